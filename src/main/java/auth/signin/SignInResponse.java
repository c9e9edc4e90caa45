/*
 * Parcelable reply holding a version, a service binder, a ConnectionResult and two flags. It is
 * written as a tagged object with field ids 1 to 5, which SignInResponseCreator reads back.
 * getService builds the RemoteService from the binder on each call.
 */
package auth.signin;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public final class SignInResponse extends ParcelableBase {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int version;
    final IBinder serviceBinder;
    private final boolean flagOne;
    private final ConnectionResult connectionResult;
    private final boolean flagTwo;

    SignInResponse(int version, IBinder serviceBinder, ConnectionResult connectionResult, boolean flagOne, boolean flagTwo) {
        this.version = version;
        this.serviceBinder = serviceBinder;
        this.connectionResult = connectionResult;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    /**
     * Only the connection result and the services are compared, so two responses that differ only
     * in version or flags count as equal.
     */
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignInResponse)) {
            return false;
        }
        SignInResponse signInResponse = (SignInResponse) other;
        if (this.connectionResult.equals(signInResponse.connectionResult)) {
            if (Equality.areEqual(getService(), signInResponse.getService())) {
                return true;
            }
        }
        return false;
    }

    public final RemoteService getService() {
        IBinder iBinder = this.serviceBinder;
        // A missing binder yields null; otherwise Stub.asInterface wraps the binder, so separate
        // calls may return separate wrapper objects.
        return iBinder == null ? null : RemoteService.Stub.asInterface(iBinder);
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, this.version);
        ParcelWriter.writeBinder(dest, 2, this.serviceBinder, false);
        ParcelWriter.writeParcelable(dest, 3, this.connectionResult, flags, false);
        // The flags go out as ids 4 and 5, in the order the creator's cases expect.
        ParcelWriter.writeBoolean(dest, 4, this.flagOne);
        ParcelWriter.writeBoolean(dest, 5, this.flagTwo);
        ParcelWriter.finishObject(dest, start);
    }
}
