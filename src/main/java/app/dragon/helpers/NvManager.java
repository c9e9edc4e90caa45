/*
 * Defines a binder interface that asks a remote service for a record by item name, in the usual
 * stub and proxy form. asInterface returns the local object when the binder lives in the same
 * process and otherwise wraps it in a proxy. The proxy writes the descriptor token and item name
 * into a parcel and runs one transaction. It then reads the record from the reply and stores it in
 * a static cache shared by every proxy. Later requests for the same name are answered from that
 * cache without contacting the service.
 */
package app.dragon.helpers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface NvManager extends IInterface {
    public NvManager2.NvRecord getNvItem(String item) throws RemoteException;

    abstract class NvManagerStub extends Binder implements NvManager {
        private static final String DESCRIPTOR = "com.android.internal.os.IIkeNvManagerService";
        /**
         * The caller and the service must agree on this code, so both sides need the same offset.
         */
        static final int TRANSACTION_getNvItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        // Records fetched from the service, cached by item name
        private static Map itemCache= new HashMap();

        /**
         * Cast an IBinder object into an NvManager interface, generating
         * a proxy if needed.
         */
        public static NvManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object in the same process is used directly, without parcel marshalling.
            if (((iin != null) && (iin instanceof NvManager))) {
                return ((NvManager) iin);
            }
            return new NvManagerProxy(obj);
        }

        private static class NvManagerProxy implements NvManager {
            private IBinder mRemote;

            NvManagerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public NvManager2.NvRecord getNvItem(String item) throws RemoteException {
                NvManager2.NvRecord _result = null;
                // Only records that were found are cached. A missing item is queried again on
                // every call, and a cached record is never refreshed.
                if (itemCache.containsKey(item)) {
                    _result = (NvManager2.NvRecord) itemCache.get(item);
                } else {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeString(item);
                        mRemote.transact(TRANSACTION_getNvItem, _data, _reply, 0);
                        // Rethrows any exception the remote side wrote into the reply before the
                        // result is read.
                        _reply.readException();
                        // A leading 0 int means the service sent no record, and null is returned.
                        if ((0 != _reply.readInt())) {
                            _result = (NvManager2.NvRecord) NvManager2.NvRecord.CREATOR.createFromParcel(_reply);
                            itemCache.put(item, _result);
                        }
                    } finally {
                        // Both parcels go back to the pool even when the transaction or
                        // unparcelling throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                }
                return _result;
            }
        }
    }
}
