/*
 * Saved view state that carries a map of named Bundles on top of the parent's state. writeToParcel
 * writes the superclass data, the entry count, the names as a string array and then the Bundles as
 * a typed array. The private parcel constructor reads the same sequence back in the same order, so
 * the two must be changed together.
 */
package savedstate;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ExtendableSavedState extends AbsSavedState {
	
	/**
	 * The class-loader overload lets the superclass restore its state with the caller's loader,
	 * while the plain overload passes null.
	 */
	public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
		
		@Override
		public ExtendableSavedState createFromParcel(Parcel in) {
			return new ExtendableSavedState(in, null);
		}
		
		@Override
		public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
			return new ExtendableSavedState(in, loader);
		}
		
		@Override
		public ExtendableSavedState[] newArray(int size) {
			return new ExtendableSavedState[size];
		}
	};
	
	/**
	 * Keys are String names and values are Bundles, as the parcel code casts them. The map starts
	 * empty, or is sized from the count in the parcel.
	 */
	public final SimpleArrayMap states;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ExtendableSavedState");
		StringBuilder sb2 = sb.append("{");
		// Produces text of the form ExtendableSavedState{<hex identity hash> states=<map>}; sb2
		// and sb3 are the same builder as sb.
		String s = Integer.toHexString(System.identityHashCode(this));
		sb2.append(s);
		StringBuilder sb3 = sb.append(" states=");
		SimpleArrayMap sam = states;
		sb3.append(sam);
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		int size = states.size();
		dest.writeInt(size);
		String[] names = new String[size];
		// This local array hides the field. Its length equals the map size, so it can serve as the
		// loop bound.
		Bundle[] states = new Bundle[size];
		int i = 0;
		while (true) {
			int j = states.length;
			if (i >= j) {
				break;
			}
			SimpleArrayMap sam = this.states;
			// Each name and its Bundle are copied at the same index, so the two arrays stay
			// aligned for the reader.
			Object keyAt = sam.keyAt(i);
			String string = (String) keyAt;
			names[i] = string;
			SimpleArrayMap sam2 = this.states;
			Object valueAt = sam2.valueAt(i);
			Bundle bundle = (Bundle) valueAt;
			states[i] = bundle;
			++i;
		}
		dest.writeStringArray(names);
		dest.writeTypedArray(states, 0);
	}

	public ExtendableSavedState(Parcelable superState) {
		super(superState);
		SimpleArrayMap sam = new SimpleArrayMap();
		states = sam;
	}

	private ExtendableSavedState(Parcel in, ClassLoader loader) {
		super(in, loader);
		int size = in.readInt();
		String[] names = new String[size];
		in.readStringArray(names);
		// Both arrays are sized from the count read first, which matches the lengths that were
		// written.
		Bundle[] states = new Bundle[size];
		in.readTypedArray(states, Bundle.CREATOR);
		SimpleArrayMap sam = new SimpleArrayMap(size);
		this.states = sam;
		int i = 0;
		while (true) {
			int j = states.length;
			if (i >= j) {
				break;
			}
			SimpleArrayMap sam2 = this.states;
			String s = names[i];
			Bundle bundle = states[i];
			// Pairs the i-th name with the i-th Bundle; if a name repeats, the later Bundle
			// replaces the earlier one.
			sam2.put(s, bundle);
			++i;
		}
	}
}
