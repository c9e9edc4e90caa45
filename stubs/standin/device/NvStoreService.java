package standin.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import app.dragon.helpers.NvManager;
import app.dragon.helpers.NvManager2;

import com.android.internal.os.IIkeNvManagerService;

/**
 * Stand-in for the unit's vendor NV store, the system binder service
 * "com.android.internal.os.IIkeNvManagerService": answers getNvItem (the first call code after
 * FIRST_CALL_TRANSACTION) with the item's bytes from its data, a properties file of item names
 * (UNIT_VERSION, CAMERA_SERIAL, the *_CALIBRATION_VALUES ...) and values, where "\n" separates the
 * values of a calibration item. An item it doesn't hold is answered as absent. The host registers
 * it with the platform's service manager under NvManager2.SERVICE_NAME; callers in the same process
 * may get it as the local interface and read the items directly.
 */
public class NvStoreService extends Binder implements IIkeNvManagerService, NvManager {
    static final String DESCRIPTOR = "com.android.internal.os.IIkeNvManagerService";
    static final int TRANSACTION_GET_NV_ITEM = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final Map<String, byte[]> items = new ConcurrentHashMap<>();

    public NvStoreService(File data) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(data, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        for (String name : properties.stringPropertyNames()) {
            put(name, properties.getProperty(name));
        }
    }

    public void put(String item, String value) {
        items.put(item, value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public NvManager2.NvRecord getNvItem(String item) {
        byte[] value = items.get(item);
        return value == null ? null : new NvManager2.NvRecord(item, value);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_GET_NV_ITEM) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String item = data.readString();
        byte[] value = items.get(item);
        reply.writeNoException();
        if (value == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            new NvManager2.NvRecord(item, value).writeToParcel(reply, 0);
        }
        return true;
    }
}
