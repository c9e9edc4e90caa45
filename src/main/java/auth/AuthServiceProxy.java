/*
 * Proxy around a remote IBinder, tagged with the auth service descriptor that AuthServiceClient
 * queries.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy extends AuthBinderBase implements IInterface {
    AuthServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
