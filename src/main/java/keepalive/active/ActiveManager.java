/*
 * Coordinates an active state across the app's processes. Each process sends its own
 * ActiveOperator binder through a content provider call, and handleJoinActive stores it in
 * processBinders keyed by pid. activateAll and deactivateAll set the shared active flag and push
 * enterActive or exitActive to every stored binder; in each process that registers or unregisters
 * the activity lifecycle listener. dispatchCall routes the joinActive, triggerActive and
 * triggerBgActive method names; the two trigger calls are forwarded to ProcessBridge and succeed
 * on a result code of 0. Every method catches Throwable and logs it, so a failure comes back as
 * false or as no effect, not as an exception.
 */
package keepalive.active;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.baidu.techain.mutiprocess.BinderHolder;

import keepalive.Trace;
import keepalive.bridge.ProcessBridge;
import keepalive.util.ErrorLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActiveManager {
    /**
     * Last state set by activateAll or deactivateAll. handleJoinActive reads it so that a process
     * joining while active is put into active state at once.
     */
    public static boolean active;
    /**
     * Application context stored by JoinActiveRunnable; registerLifecycle and unregisterLifecycle
     * do nothing while it is null.
     */
    public static Context context;
    /**
     * Binders of joined processes keyed by pid; a process that joins again replaces its earlier
     * entry. handleJoinActive, activateAll and deactivateAll write or iterate it under the class
     * lock.
     */
    public static Map<Integer, ActiveOperator> processBinders = new HashMap();
    /**
     * This process's own operator; its binder is what JoinActiveRunnable sends to be stored in
     * processBinders.
     */
    public static ActiveOperator localOperator = new ActiveOperatorImpl();


    public static Context setContext(Context context) {
        ActiveManager.context = context;
        return context;
    }

    public static ActiveOperator getLocalOperator() {
        return localOperator;
    }

    /**
     * Runs the join on a new thread because it makes a content provider call. The lock covers only
     * the thread start, and a Throwable from starting it is logged.
     */
    public static synchronized void startJoinActive(Context context) {
        try {
            new Thread(new JoinActiveRunnable(context)).start();
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }

    }

    /**
     * Foreground means a top activity was found and ActivityUtils.isVisibleToUser accepts it. Any
     * Throwable yields false.
     */
    public static boolean isActivityForeground() {
        try {
            Trace.log();
            Activity activity = ActivityUtils.getTopActivity(context);
            if (activity == null) {
                return false;
            } else {
                return ActivityUtils.isVisibleToUser(activity);
            }
        } catch (Throwable e) {
            ErrorLogger.log();
            return false;
        }
    }
    public static boolean isForeground() {
        return isActivityForeground();
    }

    /**
     * Adds the shared listener so resumes and stops of this process's activities post trigger
     * calls. The callback API exists from API 14, so older devices are skipped, and so is a
     * missing context.
     */
    public static void registerLifecycle() {
        try {
            Trace.log();
            if (context == null) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return;
            }

            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityLifecycleListener.getInstance());
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }

    /**
     * Removes the same singleton instance that registerLifecycle added, so the registration is
     * matched.
     */
    public static void unregisterLifecycle() {
        try {
            Trace.log();
            if (context == null) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return;
            }
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(ActivityLifecycleListener.getInstance());
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }


    /**
     * Sends code 100028 to ProcessBridge with no arguments. Returns true only when the first
     * element of the returned pair is 0.
     */
    public static boolean checkBgActive() {
        try {
            Trace.log();
            // a result code of 0 counts as success
            if (ProcessBridge.getInstance().invoke(100028, "onReceiveProcessBgActive", new Class[0]).first.intValue() == 0) {
                return true;
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
        return false;
    }

    /**
     * Sets the class loader first so the bundle can unparcel with this module's classes. It then
     * reads the caller's pid and forwards it to ProcessBridge as an int argument. A missing pid
     * reads as 0 and is still forwarded.
     */
    public static boolean handleTriggerActive(Bundle bundle) {
        try {
            Trace.log();
            bundle.setClassLoader(ActiveManager.class.getClassLoader());
            int pid = bundle.getInt("_calling_pid");
            if (ProcessBridge.getInstance().invoke(100028, "onReceiveProcessActive", new Class[]{Integer.TYPE}, pid).first.intValue() == 0) {
                return true;
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }

        return false;
    }


    /**
     * Stores the caller's operator binder under its pid; a pid of 0 (absent) or a holder without a
     * binder is ignored. If activateAll has already run, the new binder gets enterActive straight
     * away, so a late joiner matches the current state. The result is false on every path.
     */
    public static synchronized boolean handleJoinActive(Bundle bundle) {
        try {
            Trace.log();
            bundle.setClassLoader(ActiveManager.class.getClassLoader());
            int pid = bundle.getInt("_calling_pid");
            if (pid != 0) {
                {
                    BinderHolder holder = bundle.getParcelable("binder_hoader");
                    if (holder != null && holder.a != null) {
                        new StringBuilder().append(pid);
                        Trace.log();
                        {
                            // asInterface gives the local object when the binder lives in this
                            // process, and otherwise a Proxy that makes one-way calls.
                            ActiveOperator binder = ActiveOperator.Stub.asInterface(holder.a);
                            processBinders.put(pid, binder);
                            if (active) {
                                Trace.log();
                                binder.enterActive();
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }

        return false;
    }


    /**
     * Routes the method name to its handler; an unknown name returns false.
     */
    public static boolean dispatchCall(String method, Bundle data) {
        try {
            if ("joinActive".equals(method)) {
                return handleJoinActive(data);
            }

            if ("triggerActive".equals(method)) {
                return handleTriggerActive(data);
            }

            if ("triggerBgActive".equals(method)) {
                return checkBgActive();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }

        return false;
    }

    /**
     * Asks the operator stored for pid whether its process is in the foreground. A pid with no
     * entry ends in the catch and returns false.
     */
    public static boolean isProcessActive(int pid) {
        try {
            new StringBuilder().append(pid);
            Trace.log();
            if (processBinders != null) {
                return processBinders.get(pid).isActive();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
        return false;
    }

    /**
     * Sets the flag first, then calls enterActive on each stored binder. A failure for one binder
     * is logged, and the loop goes on to the rest.
     */
    public static synchronized void activateAll() {
        try {
            Trace.log();
            active = true;
            if (processBinders != null) {
                Iterator<ActiveOperator> iterator = processBinders.values().iterator();

                while (iterator.hasNext()) {
                    ActiveOperator binder = iterator.next();

                    try {
                        binder.enterActive();
                    } catch (Throwable throwable) {
                        ErrorLogger.log();
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }

    /**
     * Clears the flag and calls exitActive on each binder, so processes that join later are not
     * activated. A per-binder failure does not stop the loop.
     */
    public static synchronized void deactivateAll() {
        try {
            Trace.log();
            active = false;
            if (processBinders != null) {
                Iterator<ActiveOperator> iterator = processBinders.values().iterator();
                while (iterator.hasNext()) {
                    ActiveOperator binder = iterator.next();
                    try {
                        binder.exitActive();
                    } catch (Throwable throwable) {
                        ErrorLogger.log();
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
