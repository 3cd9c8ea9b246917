/*
 * Handles the help-list response: it parses the JSON into SpeakInfo and refills the activity's
 * help list, then has the activity build its list view.
 */
package app.ui.event;

import com.bradatro.htappfuture.entity.SpeakInfo;
import com.bradatro.htappfuture.test.SpeakTestAty;

public class SpeakLoadCallback implements e.p.a.b.c_2 {
    public final SpeakTestAty activity;

    public SpeakLoadCallback(SpeakTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void a(String response, Exception error) {
        if (error == null) {
            try {
                SpeakInfo speakInfo = new com.google.gson.Gson().fromJson(response, SpeakInfo.class);
                // Clearing before addAll makes a good response replace the old entries rather than
                // append to them.
                SpeakTestAty.getHelpList(activity).clear();
                SpeakTestAty.getHelpList(activity).addAll(speakInfo.getHelpList());
                SpeakTestAty.initList(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
                // On a parse failure or a request error, initList still runs so the list view is
                // set up anyway.
                SpeakTestAty.initList(activity);
            }
        } else {
            SpeakTestAty.initList(activity);
        }
    }
}
