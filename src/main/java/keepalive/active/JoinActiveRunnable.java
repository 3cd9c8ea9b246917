/*
 * Runs on its own thread from startJoinActive. It stores the application context in ActiveManager,
 * then calls the app's provider with joinActive, passing this process's pid and its local operator
 * binder wrapped for parceling. joinActive is the name dispatchCall routes to handleJoinActive,
 * which files the binder under the pid so activateAll and deactivateAll can reach this process
 * later.
 */
package keepalive.active;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.baidu.techain.mutiprocess.BinderHolder;

import keepalive.Trace;
import keepalive.util.ContextInitializer;
import keepalive.util.ErrorLogger;

public final class JoinActiveRunnable implements Runnable {
    public final Context context;
    public JoinActiveRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Init is attempted even for a null context, and a failure here does not stop the
            // join.
            ContextInitializer.init(context);
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
        try {
            if (context == null) {
                return;
            }
            // ContentResolver.call was added in API 11, so the join is skipped below it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            Trace.log();
            // Set before the call so that registerLifecycle has a context when enterActive
            // arrives.
            ActiveManager.setContext(context.getApplicationContext());
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".techain.ac.provider");
            Bundle data = new Bundle();
            data.putInt("_calling_pid", Process.myPid());
            // hands this process's operator binder to the provider side
            data.putParcelable("binder_hoader", new BinderHolder(ActiveManager.getLocalOperator().asBinder()));
            resolver.call(uri, "joinActive", null, data);
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
