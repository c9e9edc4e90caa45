/*
 * Rebuilds a ConnectionInfo from a tagged parcel: field headers are read up to the object's end
 * offset and dispatched by id. Ids 1 to 9 map, in that same order, to the nine constructor
 * arguments. Fields 4 and 5 are longs, 6 and 7 are strings and the rest are ints. Unknown ids are
 * skipped, so extra fields don't break reading.
 */
package auth.signin;

import parcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreatorForStatus implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String clientVersion = null;
        String clientPackageName = null;
        long connectTimeout = 0;
        long keepAliveTimeout = 0;
        int statusCode = 0;
        int server = 0;
        int timezoneOffset = 0;
        int timestamp = 0;
        // balance defaults to -1 instead of 0, so an absent field 9 can be told apart from a sent
        // 0; every other missing field stays 0 or null.
        int balance = -1;
        while (parcel.dataPosition() < end) {
            int next = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(next)) {
                case 1:
                    statusCode = ParcelReader.readInt(parcel, next);
                    break;
                case 2:
                    server = ParcelReader.readInt(parcel, next);
                    break;
                case 3:
                    timezoneOffset = ParcelReader.readInt(parcel, next);
                    break;
                case 4:
                    connectTimeout = ParcelReader.readLong(parcel, next);
                    break;
                case 5:
                    keepAliveTimeout = ParcelReader.readLong(parcel, next);
                    break;
                case 6:
                    clientVersion = ParcelReader.readString(parcel, next);
                    break;
                case 7:
                    clientPackageName = ParcelReader.readString(parcel, next);
                    break;
                case 8:
                    timestamp = ParcelReader.readInt(parcel, next);
                    break;
                case 9:
                    balance = ParcelReader.readInt(parcel, next);
                    break;
                default:
                    ParcelReader.skipField(parcel, next);
                    break;
            }
        }
        // The final check uses the same end offset that bounded the loop.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionInfo(statusCode, server, timezoneOffset, connectTimeout, keepAliveTimeout, clientVersion, clientPackageName, timestamp, balance);
    }

    public final Object[] newArray(int size) {
        return new ConnectionInfo[size];
    }
}
