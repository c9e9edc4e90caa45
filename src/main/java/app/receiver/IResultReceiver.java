/*
 * Defines a Binder interface that passes a result code and an optional Bundle between processes.
 * Stub is the receiving side: asInterface hands back the local object when the binder lives in
 * this process and otherwise wraps it in Proxy, and onTransact unpacks transaction 1 and calls
 * onReceiveResult. Proxy is the sending side: it writes the interface token, the code, a presence
 * flag and then the bundle, and sends them one-way. Both sides must keep the same transaction
 * code, field order and DESCRIPTOR, or the reader misparses the parcel.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface
{
    public abstract static class Stub extends Binder implements IResultReceiver
    {

        public static IResultReceiver asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            // This returns non-null only for a Stub in this process, because the Stub constructor
            // attached itself under the same DESCRIPTOR.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if(local != null && (local instanceof IResultReceiver))
                return (IResultReceiver)local;
            else
                return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Calls in this range must carry the token that Proxy writes first, and
            // enforceInterface throws if it is absent or different.
            if(code >= 1 && code <= 0xffffff)
                data.enforceInterface(DESCRIPTOR);
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // This code lies outside the checked range, so no token is needed, and the reply is
            // just DESCRIPTOR.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;

            case 1:
                int resultCode = data.readInt();
                // The bundle is read as an int flag followed by the bundle, the same order Proxy
                // writes, and a flag of 0 yields null.
                android.os.Bundle bundle = (Bundle)ParcelUtils.readParcelable(data, Bundle.CREATOR);
                onReceiveResult(resultCode, bundle);
                return true;
            }
        }

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        private static class Proxy
            implements IResultReceiver
        {

            public IBinder asBinder()
            {
                return mRemote;
            }

            // Sends the result to the remote receiver as a one-way call.
            public void onReceiveResult(int resultCode, Bundle resultData)
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if(resultData != null)
                    {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY the call returns without waiting for the receiver, and the
                    // reply parcel is null, so nothing comes back.
                    mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                }
                catch(RemoteException e)
                {
                    // the remote side is gone; the result is dropped
                }
                finally
                {
                    // Recycling happens in finally, so the parcel goes back to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }

            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }
        }
    }

    public static abstract class ParcelUtils
    {

        /**
         * Any nonzero flag means a value follows, and 0 means null, matching the 1 or 0 that Proxy
         * writes.
         */
        private static Object readParcelable(Parcel parcel, android.os.Parcelable.Creator creator)
        {
            if(parcel.readInt() != 0)
                return creator.createFromParcel(parcel);
            else
                return null;
        }

        public ParcelUtils()
        {
        }
    }


    /**
     * The descriptor is built when the class loads, with every '$' replaced by '.'.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    public abstract void onReceiveResult(int i, Bundle bundle);

}
