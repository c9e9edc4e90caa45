/*
 * Rebuilds an AccountRequest from a tagged parcel by reading field headers up to the object's end
 * offset and dispatching on each field id. Fields may arrive in any order, and unknown ids are
 * skipped. Missing fields leave version and sessionId at 0 and both accounts null.
 */
package auth.signin;

import parcel.ParcelReader;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequestCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        Account account = null;
        GoogleSignInAccount signInAccount = null;
        int version = 0;
        int sessionId = 0;
        // end comes from the object header, so the loop stops at this object's boundary even if
        // more data follows in the parcel.
        while (parcel.dataPosition() < end) {
            int next = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(next)) {
                case 1:
                    version = ParcelReader.readInt(parcel, next);
                    break;
                case 2:
                    account = (Account) ParcelReader.readParcelable(parcel, next, Account.CREATOR);
                    break;
                case 3:
                    sessionId = ParcelReader.readInt(parcel, next);
                    break;
                case 4:
                    signInAccount = (GoogleSignInAccount) ParcelReader.readParcelable(parcel, next, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    // Skipping keeps an unknown field from stopping the read of later ones.
                    ParcelReader.skipField(parcel, next);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new AccountRequest(version, account, sessionId, signInAccount);
    }

    public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}
