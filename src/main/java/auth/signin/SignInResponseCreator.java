/*
 * Rebuilds a SignInResponse from a tagged parcel by reading field headers up to the object's end
 * offset and dispatching on ids 1 to 5. Unknown ids are skipped. Absent fields leave the version
 * at 0, the binder and result null, and both flags false.
 */
package auth.signin;

import parcel.ParcelReader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public final class SignInResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int versionCode = 0;
        IBinder binder = null;
        ConnectionResult result = null;
        boolean resolutionRequired = false;
        boolean suspended = false;
        while (parcel.dataPosition() < end) {
            int next = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(next)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, next);
                    break;
                case 2:
                    // Field 2 carries the raw binder; getService wraps it later.
                    binder = ParcelReader.readBinder(parcel, next);
                    break;
                case 3:
                    result = (ConnectionResult) ParcelReader.readParcelable(parcel, next, ConnectionResult.CREATOR);
                    break;
                case 4:
                    resolutionRequired = ParcelReader.readBoolean(parcel, next);
                    break;
                case 5:
                    suspended = ParcelReader.readBoolean(parcel, next);
                    break;
                default:
                    ParcelReader.skipField(parcel, next);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The boolean read under id 4 becomes flagOne and the one under id 5 becomes flagTwo,
        // matching writeToParcel.
        return new SignInResponse(versionCode, binder, result, resolutionRequired, suspended);
    }

    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
