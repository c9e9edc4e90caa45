package app.dragon.helpers;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Reads the unit's non-volatile items (unit version, camera serial, calibration values) from the
 * vendor's NV manager system service.
 */
public class NvManager2 {
    private static final String TAG = "NvManager2";
    /**
     * The name the vendor service is registered under in the service manager.
     */
    public static final String SERVICE_NAME = "IkeNvManagerService";

    /**
     * Every read goes through this binder interface; a remote failure shows as RemoteException.
     */
    private final NvManager service;

    private NvManager2(NvManager service) {
        this.service = service;
    }

    /**
     * Null when the unit has no NV manager service.
     */
    public static NvManager2 getInstance() {
        IBinder binder = ServiceManager.getService(SERVICE_NAME);
        NvManager service = NvManager.NvManagerStub.asInterface(binder);
        return service == null ? null : new NvManager2(service);
    }

    /**
     * Null when the store holds no such item or can't be reached.
     */
    public NvRecord readRecord(String key) {
        try {
            // The call crosses into the vendor process and can fail with RemoteException.
            return service.getNvItem(key);
        } catch (RemoteException e) {
            // Failure is logged and reported as null, the same as a missing item.
            AppLogger.error(TAG, "NvReadFailed", e, "key", key);
            return null;
        }
    }

    /**
     * One NV item: its name and raw bytes.
     */
    public static class NvRecord implements Parcelable {
        private final String name;
        private final byte[] data;

        public NvRecord(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, name then data, must match the read order in createFromParcel.
            dest.writeString(name);
            dest.writeByteArray(data);
        }

        public static final Creator<NvRecord> CREATOR = new Creator<NvRecord>() {
            @Override
            public NvRecord createFromParcel(Parcel in) {
                // createByteArray reads back exactly what writeByteArray wrote, null included.
                return new NvRecord(in.readString(), in.createByteArray());
            }

            @Override
            public NvRecord[] newArray(int size) {
                return new NvRecord[size];
            }
        };
    }
}
