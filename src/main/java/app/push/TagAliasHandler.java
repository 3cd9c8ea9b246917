/*
 * Handler that resends push requests for TagAliasHelper. Each accepted message bumps the shared
 * static sequence and stores its payload in the helper's sequence map under the new number. It
 * then calls sendAction with the helper's context. A wrong payload type or a null context is
 * logged and nothing is sent.
 */
package app.push;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.helper.Logger;

/**
 * Resends push actions. When what is 2 the payload is a mobile number String, and when it is 1 a
 * TagAliasEntry.
 */
public class TagAliasHandler extends Handler {
    public final TagAliasHelper helper;

    public TagAliasHandler(TagAliasHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value matches no case and is ignored.
        switch (msg.what) {
            case 2:
                // instanceof is already false for null; a bad payload is logged and dropped
                // without a resend.
                if (msg.obj == null || !(msg.obj instanceof String)) {
                    Logger.w("JIGUANG-TagAliasHelper", "#unexcepted - msg obj was incorrect");
                    break;
                }

                Logger.i("JIGUANG-TagAliasHelper", "retry set mobile number");
                // Each retry gets a fresh number, and the payload is stored under it before
                // sending.
                TagAliasHelper.sequence++;
                String mobileNumber = (String) msg.obj;
                TagAliasHelper.getSequenceMap(helper).put(TagAliasHelper.sequence, mobileNumber);
                if (TagAliasHelper.getContext(helper) != null) {
                    helper.sendAction(TagAliasHelper.getContext(helper), TagAliasHelper.sequence, mobileNumber);
                } else {
                    Logger.e("JIGUANG-TagAliasHelper", "#unexcepted - context was null");
                }
                break;
            case 1:
                // Same steps as the mobile-number case, with a TagAliasEntry payload.
                if (msg.obj == null || !(msg.obj instanceof TagAliasHelper.TagAliasEntry)) {
                    Logger.w("JIGUANG-TagAliasHelper", "#unexcepted - msg obj was incorrect");
                    break;
                }

                Logger.i("JIGUANG-TagAliasHelper", "on delay time");
                TagAliasHelper.sequence++;
                TagAliasHelper.TagAliasEntry entity = (TagAliasHelper.TagAliasEntry) msg.obj;
                TagAliasHelper.getSequenceMap(helper).put(TagAliasHelper.sequence, entity);
                if (TagAliasHelper.getContext(helper) != null) {
                    helper.sendAction(TagAliasHelper.getContext(helper), TagAliasHelper.sequence, entity);
                } else {
                    Logger.e("JIGUANG-TagAliasHelper", "#unexcepted - context was null");
                }
                break;
        }
    }
}
