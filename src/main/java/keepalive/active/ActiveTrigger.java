/*
 * Runnable posted on the background worker that reports an activity resume or stop. It calls the
 * app's own provider with triggerActive or triggerBgActive, the names ActiveManager.dispatchCall
 * routes, and passes this process's pid. Any Throwable is logged.
 */
package keepalive.active;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import keepalive.Trace;
import keepalive.util.ErrorLogger;

public final class ActiveTrigger implements Runnable {
    public final Context context;
    public final boolean background;
    public final ActivityLifecycleListener listener;
    public ActiveTrigger(ActivityLifecycleListener listener, Context context, boolean background) {
        this.listener = listener;
        this.context = context;
        this.background = background;
    }

    @Override
    public final void run() {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Builds the authority from the package name in the same form JoinActiveRunnable uses,
            // so both calls reach the same provider.
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".techain.ac.provider");
            Bundle data = new Bundle();
            data.putInt("_calling_pid", Process.myPid());
            // A stop sends the background method and a resume the foreground one. The pid goes
            // under _calling_pid because handleTriggerActive reads that key.
            if (background)
                resolver.call(uri, "triggerBgActive", null, data);
            else
                resolver.call(uri, "triggerActive", null, data);
            Trace.log();
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
