/*
 * Process-wide FIFO of uploads waiting to be sent, created lazily on the first getInstance call.
 * Producers add or requeue entries, and a consumer drains them with poll, which returns null once
 * the queue is empty.
 */
package upload;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UploadQueue {

	private static UploadQueue instance;

	private final ConcurrentLinkedQueue pending;

	private UploadQueue() {
		pending = new ConcurrentLinkedQueue();
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create a single instance.
	 */
	public static synchronized UploadQueue getInstance() {
		if (instance == null) {
			instance = new UploadQueue();
		}

		return instance;
	}

	public synchronized boolean add(String instructionUri, String rawData) {
		UploadQueue.Entry entry = new UploadQueue.Entry(instructionUri, rawData);
		// The queue is unbounded, so offer always returns true.
		return pending.offer(entry);
	}

	/**
	 * Puts an entry whose upload did not finish back on the queue, for the next run.
	 */
	public synchronized boolean requeue(String captureId, String collectionId) {
		return add(captureId, collectionId);
	}

	public synchronized void clear() {
		pending.clear();
	}

	/**
	 * Not synchronized; it depends on ConcurrentLinkedQueue to handle concurrent removal.
	 */
	public UploadQueue.Entry poll() {
		Object obj = pending.poll();
		return (UploadQueue.Entry) obj;
	}

	public static class Entry {
		
		public String captureId;
		
		public String collectionId;
		
		public Entry(String instructionUri, String rawData) {
			// The first constructor argument becomes captureId and the second becomes
			// collectionId.
			captureId = instructionUri;
			collectionId = rawData;
		}
	}
}
