package app.annotation;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvatra.dragon.network.fields.ProviderField;

/**
 * The "CollectionTimingEvent" a capture screen is opened with: which kind of field asked for it, the
 * field (or collection) it belongs to and, where one was chosen, the provider. It travels in the capture
 * intents and comes back with the result, so the form knows where the value lands.
 */
public class Annotation implements Parcelable {

    public enum Type {
        COLLECTION, TEXT, DATE, NUMBER, ORIENTATION, HEIGHT, LOCATION, VECTOR, ANCHOR, LINE, IMAGE,
        IKE_PHOTO, MID_SPAN, NESTED_LIST, SELECT_LIST, ASSET_TYPE
    }

    private final Type type;
    private final String id;
    private final ProviderField.Type provider;

    public Annotation(Type type, String id) {
        this(type, id, null);
    }

    public Annotation(Type type, String id, ProviderField.Type provider) {
        this.type = type;
        this.id = id;
        this.provider = provider;
    }

    /**
     * Reads in the order writeToParcel writes: type, id, provider.
     */
    protected Annotation(Parcel in) {
        int t = in.readInt();
        // Enum ordinals travel in the parcel, so reordering or inserting constants changes what a
        // stored parcel reads back as.
        type = t < 0 ? null : Type.values()[t];
        id = in.readString();
        int p = in.readInt();
        provider = p < 0 ? null : ProviderField.Type.values()[p];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for null; the parcel constructor maps any negative value back to null.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(id);
        dest.writeInt(provider == null ? -1 : provider.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Annotation> CREATOR = new Creator<Annotation>() {
        @Override
        public Annotation createFromParcel(Parcel in) {
            return new Annotation(in);
        }

        @Override
        public Annotation[] newArray(int size) {
            return new Annotation[size];
        }
    };
}
