/*
 * Provides a Parcelable result receiver that sends its Binder when written to a parcel.
 * writeToParcel creates a BinderReceiver on first use and writes its binder, and the copy read
 * back from the parcel holds a proxy to that binder. Results that reach BinderReceiver go to
 * deliverResult, posted to the handler when there is one and otherwise run on the calling binder
 * thread. deliverResult does nothing here, so subclasses override it.
 */
package app.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

	final boolean local;
	final Handler handler;
	IResultReceiver receiver;

	public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
		public ResultReceiver createFromParcel(Parcel source) {
			return new ResultReceiver(source);
		}

		public ResultReceiver[] newArray(int size) {
			return new ResultReceiver[size];
		}
	};

	class BinderReceiver extends IResultReceiver.Stub {
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			if (handler != null) {
				// Posting moves delivery onto the handler's thread and returns at once.
				handler.post(new DeliverRunnable(resultCode, resultData));
			} else {
				deliverResult(resultCode, resultData);
			}
		}
	}

	class DeliverRunnable implements Runnable {
		final int resultCode;
		final Bundle resultData;

		DeliverRunnable(int resultCode, Bundle resultData) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}

		public void run() {
			deliverResult(resultCode, resultData);
		}
	}

	/**
	 * A copy read from a parcel has no handler and is marked not local; its receiver is whatever
	 * asInterface returns for the binder read here.
	 */
	ResultReceiver(Parcel in) {
		local = false;
		handler = null;
		receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
	}
	
	protected void deliverResult(int resultCode, Bundle resultData) {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Locking on this makes concurrent writes share one BinderReceiver instead of each
		// creating its own.
		synchronized (this) {
			if (receiver == null) {
				receiver = new BinderReceiver();
			}
			dest.writeStrongBinder(receiver.asBinder());
		}
	}
}
