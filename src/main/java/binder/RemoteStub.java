/*
 * Server side of a binder interface: the constructor registers the stub under its descriptor, and
 * onTransact routes each incoming call to dispatchTransaction, which subclasses override and which
 * reports false for codes it does not handle.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(
            int code,
            Parcel data,
            Parcel reply,
            int flags
    ) throws RemoteException {
        return false;
    }

    @Override
    public final boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags
    ) throws RemoteException {
        // Codes above 0xFFFFFF (IBinder.LAST_CALL_TRANSACTION) are system transactions that Binder
        // tries first, and if it declines, they reach dispatchTransaction without a token check;
        // other codes must carry this stub's token, or enforceInterface throws.
        if (code > 0xFFFFFF) {
            boolean status = super.onTransact(code, data, reply, flags);
            if (status) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
