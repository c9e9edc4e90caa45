/*
 * Connects to the auth service through ClientBase by supplying the hooks it reads: service
 * descriptor, start action, minimum APK version and an extras bundle. An account counts as
 * configured only when both a name and scopes are present. When a binder arrives,
 * createServiceInterface reuses a local AuthServiceProxy if the binder holds one, otherwise it
 * wraps the binder in a new proxy.
 */
package auth;

import connection.ConnectionCallbacks;
import connection.OnConnectionFailedListener;

import authapi.AuthApis;
import authapi.ApiClientCallbacks;

import auth.signin.ClientBase;
import auth.signin.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

public final class AuthServiceClient extends ClientBase {
    /**
     * One bundle exists per client, and every getExtras call returns this same instance, so
     * changes made to it persist.
     */
    private final Bundle extras = new Bundle();

    public AuthServiceClient(
            Context context, Looper looper, ClientSettings settings, ApiClientCallbacks callbacks,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, settings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected final Bundle getExtras() {
        return this.extras;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final boolean isAccountConfigured() {
        ClientSettings settings = this.getClientSettings();
        // An empty account name or an empty scope set under AuthApis.KEY gives false.
        return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getScopes(AuthApis.KEY).isEmpty();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface yields an object only for a binder in this process; otherwise it
        // returns null and a new proxy is built.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (iInterface instanceof AuthServiceProxy) {
            return (AuthServiceProxy)iInterface;
        }
        return new AuthServiceProxy(binder);
    }
}
