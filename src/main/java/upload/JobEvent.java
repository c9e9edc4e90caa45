/*
 * Progress snapshot of an upload batch, built by UploadStatusTracker.snapshot. That method feeds
 * each key and its status through addEntry, then sets the result code and retry count. The counts
 * drive the progress figures and the formatted message. setError separately records status text,
 * an exception and error strings.
 */
package upload;

import app.progress.ProgressEvent;
import app.logging3.Loggable;

import android.content.Context;

import com.norvatra.dragon.exceptions.DragonRequestException;

public class JobEvent implements ProgressEvent, Loggable {
	
	private final int messageResId;
	
	/**
	 * Key of the first PENDING entry, in the order addEntry is called.
	 */
	private String firstPendingKey;
	
	private int pendingCount;
	
	private int successCount;
	
	private int failureCount;
	
	private int processingCount;
	
	private String statusText;
	
	private String errorInfo;
	
	private String errorDetails;
	
	private Exception exception;
	
	private int resultCode;
	
	private int retryCount;

	public JobEvent(int resId) {
		pendingCount = 0;
		successCount = 0;
		failureCount = 0;
		processingCount = 0;
		statusText = "";
		errorInfo = null;
		errorDetails = null;
		exception = null;
		resultCode = 0;
		retryCount = 0;
		messageResId = resId;
	}
	
	public void setError(String text, Exception e, String info, String details) {
		statusText = text;
		exception = e;
		errorInfo = info;
		errorDetails = details;
	}
	
	public void addEntry(String key, UploadStatusTracker.Status status) {
		// A null status makes this switch throw NullPointerException; any other status raises
		// exactly one counter.
		switch (status) {
		case PENDING:
			pendingCount += 1;
			// Only the first pending key is kept; later pending keys just raise the count.
			if (firstPendingKey == null) {
				firstPendingKey = key;
			}
			break;
		case SUCCESS:
			successCount += 1;
			break;
		case FAILURE:
			failureCount += 1;
			break;
		case PROCESSING:
			processingCount += 1;
			break;
		default:
			break;
		}

	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	@Override
	public String compileMessage(Context context) {
		int message = messageResId;
		// The position shown is one past the number of finished entries: 2 successes and 1 failure
		// out of 7 entries format as 4 and 7 in the resource's two arguments.
		int progress = getProgress() + 1;
		int max = getMax();
		Object[] args = new Object[2];
		args[0] = Integer.valueOf(progress);
		args[1] = Integer.valueOf(max);
		return context.getString(message, args);
	}
	
	public String getErrorCode(String param) {
		String errorCode = null;
		Exception e = exception;
		// Only a DragonRequestException supplies a code; any other exception, or none, gives null.
		if (e instanceof DragonRequestException) {
			DragonRequestException dragonEx = (DragonRequestException) e;
			errorCode = dragonEx.getErrorCode(param);
		}

		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public String getStatusText() {
		return statusText;
	}

	@Override
	public int getMax() {
		// The total counts every status, including entries still processing.
		int sum = pendingCount + successCount + failureCount;
		int result = sum + processingCount;
		return result;
	}

	@Override
	public int getProgress() {
		// Only finished entries, whether they succeeded or failed, count as progress.
		return successCount + failureCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public String getFirstPendingKey() {
		return firstPendingKey;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public boolean hasPending() {
		boolean hasPending;
		// True while anything is pending or processing: 0 pending with 1 processing still returns
		// true.
		if (pendingCount <= 0) {
			if (processingCount <= 0) {
				hasPending = false;
			} else {
				hasPending = true;
			}
		} else {
			hasPending = true;
		}

		return hasPending;
	}

	public void setResultCode(int code) {
		resultCode = code;
	}

	public void setRetryCount(int count) {
		retryCount = count;
	}

	@Override
	public Object[] toLogObject() {
		// Label and value pairs alternate, four of each.
		Object[] logItem = new Object[8];
		int pendingCount = this.pendingCount;
		logItem[0] = "pending";
		logItem[1] = Integer.valueOf(pendingCount);
		logItem[2] = "success";
		logItem[3] = Integer.valueOf(successCount);
		logItem[4] = "failure";
		logItem[5] = Integer.valueOf(failureCount);
		logItem[6] = "processing";
		int processingCount = this.processingCount;
		logItem[7] = Integer.valueOf(processingCount);
		return logItem;
	}
}
