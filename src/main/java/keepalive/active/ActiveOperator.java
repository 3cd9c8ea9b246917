/*
 * Binder interface with three calls (enter, exit, query active) in the usual AIDL shape. Stub is
 * the receiving side: it decodes transaction codes 1 to 3 and dispatches to the implementation.
 * Proxy is the sending side: it writes the interface token and transacts across processes.
 * asInterface chooses between the local object and a Proxy, so ActiveManager uses one type whether
 * the binder is local or remote. enterActive and exitActive are sent one-way; only isActive waits
 * for a reply.
 */
package keepalive.active;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActiveOperator extends IInterface {
    void enterActive() throws RemoteException;

    void exitActive() throws RemoteException;

    boolean isActive() throws RemoteException;

    abstract class Stub extends Binder implements ActiveOperator {
        public Stub() {
            // Registers the descriptor so that queryLocalInterface on this binder returns the
            // object itself, which asInterface relies on.
            attachInterface(this, "com.baidu.techain.active.IActiveOperator");
        }

        public static ActiveOperator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.baidu.techain.active.IActiveOperator");
                // A local object is used directly, with no parceling; a remote binder is wrapped
                // in a Proxy.
                return iin != null && iin instanceof ActiveOperator ? (ActiveOperator) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }
        /**
         * Fallback that Proxy uses when transact returns false; Proxy calls it only when it is
         * non-null.
         */
        public static ActiveOperator getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Codes must match the Proxy: 1 is isActive, 2 is enterActive, 3 is exitActive. Each code
         * checks the token first, so a caller with another descriptor gets a SecurityException.
         * Codes 2 and 3 write no reply because the proxy sends them one-way.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.baidu.techain.active.IActiveOperator");
                    boolean _result = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("com.baidu.techain.active.IActiveOperator");
                    this.enterActive();
                    return true;
                case 3:
                    data.enforceInterface("com.baidu.techain.active.IActiveOperator");
                    this.exitActive();
                    return true;
                // Answers descriptor queries from the binder framework.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.techain.active.IActiveOperator");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ActiveOperator {
            public IBinder remote;
            public static ActiveOperator defaultImpl;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void enterActive() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.baidu.techain.active.IActiveOperator");
                    // FLAG_ONEWAY returns without waiting and passes no reply parcel. A false
                    // return from transact falls back to the default implementation when one is
                    // set.
                    if (!this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().enterActive();
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            public final void exitActive() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.baidu.techain.active.IActiveOperator");
                    if (!this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().exitActive();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            public final boolean isActive() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.baidu.techain.active.IActiveOperator");
                    // Synchronous call: readException rethrows a remote exception before the int
                    // is read, and any nonzero int means true.
                    if (!this.remote.transact(1, data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().isActive();
                        return result;
                    }

                    _reply.readException();
                    result = _reply.readInt() != 0;
                    return result;
                } finally {
                    // Both parcels are recycled on every path, including the fallback return.
                    _reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
