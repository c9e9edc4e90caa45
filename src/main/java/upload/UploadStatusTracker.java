/*
 * Tracks the status of each key in one upload batch, identified by a batch id made of "fu" plus a
 * generated id. Keys are registered with addPending and updated through putStatus. snapshot turns
 * the current state into a JobEvent. reset clears everything and starts a new batch id.
 */
package upload;

import app.dragon.helpers.IdGenerator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UploadStatusTracker {
	
	private final String PREFIX = "fu";
	
	private final int messageResId;
	
	private String batchId;
	
	private Map statusByKey;
	
	private int resultCode;
	
	private int retryTotal;

	public UploadStatusTracker(int resId) {
		String batchId = "fu" + IdGenerator.nextId();
		this.batchId = batchId;
		// A LinkedHashMap keeps keys in the order they were first inserted, so snapshot, and with
		// it JobEvent's first pending key, follows registration order. Putting an existing key
		// again keeps its place.
		LinkedHashMap lhm = new LinkedHashMap();
		statusByKey = lhm;
		resultCode = 0;
		retryTotal = 0;
		messageResId = resId;
	}
	
	public void addRetries(int count) {
		// Retries accumulate across calls until reset.
		retryTotal += count;
	}
	
	public void addPending(String key) {
		boolean contains = statusByKey.containsKey(key);
		// Existing keys are left alone, so re-adding a key that already succeeded does not set it
		// back to PENDING.
		if (!contains) {
			Status status = UploadStatusTracker.Status.PENDING;
			statusByKey.put(key, status);
		}
	}

	public String getBatchId() {
		return batchId;
	}

	public JobEvent snapshot() {
		// The JobEvent holds counts copied at this moment, so later changes to the tracker do not
		// alter it.
		JobEvent jobEvent = new JobEvent(messageResId);
		Set<Map.Entry> entrySet = statusByKey.entrySet();
		
		for(Map.Entry entry : entrySet) {
			Object o = entry.getKey();
			String key = (String) o;
			o = entry.getValue();
			Status value = (Status) o;
			jobEvent.addEntry(key, value);
		}

		jobEvent.setResultCode(resultCode);
		jobEvent.setRetryCount(retryTotal);
		return jobEvent;
	}

	public boolean isEmpty() {
		return statusByKey.isEmpty();
	}

	public void reset() {
		statusByKey.clear();
		String prefix = "fu";
		// Generates a new batch id in the same way as the constructor.
		String batchId = prefix + IdGenerator.nextId();
		this.batchId = batchId;
		resultCode = 0;
		retryTotal = 0;
	}

	public void setResultCode(int code) {
		resultCode = code;
	}
	
	public void putStatus(String key, Status status) {
		statusByKey.put(key, status);
	}

	public enum Status {
		SUCCESS,
		FAILURE,
		PROCESSING,
		PENDING;
	}
}
