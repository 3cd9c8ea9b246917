/*
 * Keeps one process-wide record of the push alias, tags and mobile number, which change only when
 * sendAction runs while the device is online. handleAction stores the context, records the entry
 * under its sequence and sends it at once. Each sendAction removes its sequence first. When
 * offline, it posts the entry or number to TagAliasHandler with a delay instead of applying it.
 * The static getSequenceMap and getContext accessors expose the map and the last context.
 */
package app.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import cn.jpush.android.helper.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 极光推送别名、标签处理：记录设置的别名和标签（action 2 设置，3 删除）。
 * 无网络时不生效，一分钟后由 TagAliasHandler 重试（标签别名 what 1，手机号 what 2）。
 */
public class TagAliasHelper {
    private static final String TAG = "JIGUANG-TagAliasHelper";
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static int sequence = 1;
    private static TagAliasHelper instance;

    private final SparseArray<Object> sequenceMap = new SparseArray<Object>();
    private final TagAliasHandler handler = new TagAliasHandler(this);
    private Context context;
    public String alias;
    public String mobileNumber;
    public final Set<String> tags = new LinkedHashSet<String>();

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized TagAliasHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasHelper();
        }
        return instance;
    }

    public static SparseArray<Object> getSequenceMap(TagAliasHelper helper) {
        return helper.sequenceMap;
    }

    public static Context getContext(TagAliasHelper helper) {
        return helper.context;
    }

    public void handleAction(Context context, int sequence, TagAliasEntry entry) {
        // Only this path stores the context; the mobile-number sendAction never sets it.
        this.context = context;
        sequenceMap.put(sequence, entry);
        sendAction(context, sequence, entry);
    }

    public void sendAction(Context context, int sequence, TagAliasEntry entry) {
        // Removal happens before the network check, so an offline entry waiting for retry is no
        // longer in sequenceMap.
        sequenceMap.remove(sequence);
        if (!isConnected(context)) {
            retry(1, entry);
            return;
        }
        if (entry.action == ACTION_SET) {
            // enabled decides whether the alias changes, while tags are replaced every time. For
            // example, tags {a,b} with a SET of {c} become {c}, and with null tags they become
            // empty.
            if (entry.enabled) {
                alias = entry.alias;
            }
            tags.clear();
            if (entry.tags != null) {
                tags.addAll(entry.tags);
            }
        } else if (entry.action == ACTION_DELETE) {
            if (entry.enabled) {
                alias = null;
            }
            // Removes only the listed tags: {a,b,c} minus {b,x} leaves {a,c}. Null tags leave the
            // set unchanged.
            if (entry.tags != null) {
                tags.removeAll(entry.tags);
            }
        }
        // An action other than 2 or 3 changes nothing but is still logged here.
        Logger.i(TAG, "action " + entry.action + " done, alias:" + alias + " tags:" + tags);
    }

    public void sendAction(Context context, int sequence, String mobileNumber) {
        sequenceMap.remove(sequence);
        if (!isConnected(context)) {
            retry(2, mobileNumber);
            return;
        }
        this.mobileNumber = mobileNumber;
    }

    private void retry(int what, Object obj) {
        Logger.i(TAG, "no network, retry after 60s");
        // The delay is 1000 * 60 = 60,000 ms, and the message object is the entry or the number as
        // given.
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), 1000 * 60);
    }

    private static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network counts as offline and leads to a retry.
        return info != null && info.isConnected();
    }

    /**
     * Plain holder filled by the caller. action should be ACTION_SET or ACTION_DELETE, and tags
     * may be null.
     */
    public static class TagAliasEntry {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean enabled;
    }
}
