/*
 * Checks that, after TH.init, resuming an activity sets ProcessBridge's foregroundPid to this
 * process's pid and stopping it sets it back to 0. Registration of the lifecycle listener finishes
 * on another thread, so the test first polls the application's callback list until
 * ActivityLifecycleListener.getInstance() is in it. After each lifecycle change it runs the
 * BackgroundWorker handler's looper, because the report reaches the bridge through that handler
 * rather than on the main thread.
 */
package keepalive.active;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.baidu.techain.ac.TH;
import com.bradatro.htappfuture.main.UserPrivacyAty;

import keepalive.bridge.ProcessBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Once the push SDK has started, an activity's resume and stop reach the SDK's bridge through its provider. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundStateTest {

    @Test
    public void theProcessInFrontThenInTheBackgroundIsReported() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed pid lets the assertion below recognise the value that was reported.
        ShadowProcess.setPid(4242);
        TH.init(app, "appKey", "secKey", 100019);
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        // Polls for up to 1500 × 10 ms, about 15 seconds of real time, because registration does
        // not run on the main looper.
        for (int i = 0; i < 1500 && !joined(callbacks); i++) {
            Thread.sleep(10);
        }

        ActivityController<UserPrivacyAty> screen = Robolectric.buildActivity(UserPrivacyAty.class).setup();
        // Running the worker's queued messages delivers the resume report before the bridge is
        // read.
        shadowOf(BackgroundWorker.getHandler().getLooper()).idle();
        assertEquals(4242, ProcessBridge.getInstance().foregroundPid);

        screen.pause().stop();
        shadowOf(BackgroundWorker.getHandler().getLooper()).idle();
        assertEquals(0, ProcessBridge.getInstance().foregroundPid);
    }

    private static boolean joined(List<?> callbacks) {
        // The list is read while holding its lock, because the other thread may be adding to it at
        // the same moment.
        synchronized (callbacks) {
            return callbacks.contains(ActivityLifecycleListener.getInstance());
        }
    }
}
