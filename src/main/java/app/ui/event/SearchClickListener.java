/*
 * Search button handler: it checks the typed keywords and then sends them, together with the
 * stored user info, to the activity's help search as a JSON string.
 */
package app.ui.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bradatro.htappfuture.test.SpeakTestAty;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchClickListener implements View.OnClickListener {
    public final SpeakTestAty activity;

    public SearchClickListener(SpeakTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Input with one character or fewer after trimming is rejected; for example, " a " trims
        // to length 1 and only the message is shown.
        if (SpeakTestAty.getSpeakEdit(activity).getText().toString().trim().length() <= 1) {
            SpeakTestAty.showMessage(activity, activity.TAG, "当前输入的查询关键字字数太少，请重新输入。");
        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject();
            try {
                // Uses the "data" string from the userinfo preferences, or an empty string if that
                // key is absent.
                jsonObject.put("userInfo", sharedPreferences.getString("data", ""));
                jsonObject.put("keyWords", SpeakTestAty.getSpeakEdit(activity).getText().toString().trim());
                SpeakTestAty.searchHelp(activity, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
