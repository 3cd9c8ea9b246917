/*
 * Handler that appends text from recognition messages to the activity's log view, one line per
 * message.
 */
package app.ui.event;

import android.os.Handler;
import android.os.Message;

import com.bradatro.htappfuture.test.ActivityAbstractRecog;

public class RecognitionHandler extends Handler {
    public final ActivityAbstractRecog activity;

    public RecognitionHandler(ActivityAbstractRecog activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 100 is handled, and its obj must be a j_2 or the cast fails.
        if (msg.what == 100) {
            e.d.a.a.a.b.j_2 recog = (e.d.a.a.a.b.j_2) msg.obj;
            // The object's monitor is held while its text is read and appended.
            synchronized (recog) {
                String message = recog.a();
                ActivityAbstractRecog.getLogView(activity).append(message + "\n");
            }
        }
    }
}
