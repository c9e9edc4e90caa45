/*
 * Base for binder-backed interfaces: holds the IBinder that asBinder returns and the interface
 * descriptor given at construction.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AuthBinderBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected AuthBinderBase(IBinder binder, String str) {
        this.binder = binder;
        this.descriptor = str;
    }
}
