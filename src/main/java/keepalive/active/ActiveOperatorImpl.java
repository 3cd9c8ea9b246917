/*
 * Local operator for this process: enter and exit add or remove the activity lifecycle listener,
 * and the query reports whether an activity of this process is visible to the user.
 */
package keepalive.active;

import android.os.RemoteException;

public final class ActiveOperatorImpl extends ActiveOperator.Stub{
    @Override
    public final void enterActive() throws RemoteException {
        ActiveManager.registerLifecycle();
    }

    @Override
    public final void exitActive() throws RemoteException {
        ActiveManager.unregisterLifecycle();
    }

    @Override
    public final boolean isActive() throws RemoteException {
        return ActiveManager.isForeground();
    }
}
