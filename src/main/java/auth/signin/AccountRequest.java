/*
 * Parcelable request carrying an account, a session id and a sign-in account. It is written as a
 * tagged object whose field ids 1 to 4 match the ones AccountRequestCreator reads.
 */
package auth.signin;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequest extends ParcelableBase {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    final int version;
    private final Account account;
    private final int sessionId;
    private final GoogleSignInAccount signInAccount;

    /**
     * Takes the version explicitly so the creator can rebuild an instance with whatever version it
     * read from the parcel.
     */
    AccountRequest(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    public AccountRequest(Account account, int sessionId, GoogleSignInAccount signInAccount) {
        // New requests are always written with version 2.
        this(2, account, sessionId, signInAccount);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int version = this.version;
        // The start offset from beginObject is passed to finishObject, which closes the object
        // that fields 1 through 4 fill in between.
        int start = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.writeParcelable(dest, 2, this.account, flags, false);
        ParcelWriter.writeInt(dest, 3, this.sessionId);
        ParcelWriter.writeParcelable(dest, 4, this.signInAccount, flags, false);
        ParcelWriter.finishObject(dest, start);
    }
}
