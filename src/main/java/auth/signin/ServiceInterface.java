/*
 * Binder interface exposing a version number and a wrapped extras object; either call can fail
 * with RemoteException across the process boundary.
 */
package auth.signin;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {
    int getVersion() throws RemoteException;

    IObjectWrapper getExtras() throws RemoteException;
}
