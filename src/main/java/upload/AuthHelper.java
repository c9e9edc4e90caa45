/*
 * Schedules background uploads. Each request is stored in the shared UploadQueue. A unique
 * one-time WorkManager job named BACKGROUND_UPLOAD_WORK is then enqueued, which runs
 * BackgroundUploadWorker once a network connection exists. Cancelling clears the queue and cancels
 * that same unique job.
 */
package upload;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.norvatra.dragon.workers.BackgroundUploadWorker;

public abstract class AuthHelper {

	public static void cancelBackgroundUpload(Context context) {
		UploadQueue.getInstance().clear();
		WorkManager.getInstance(context).cancelUniqueWork("BACKGROUND_UPLOAD_WORK");
	}

	public static void enqueueUpload(Context context, String instructionUri, String rawData) {
		// The entry is queued before work is requested, so it is already in place when a newly
		// enqueued worker starts.
		UploadQueue.getInstance().add(instructionUri, rawData);
		AuthHelper.enqueueWork(context);
	}

	private static void enqueueWork(Context context) {
		WorkManager workManager = WorkManager.getInstance(context);
		NetworkType networkType = NetworkType.CONNECTED ;
		// The job runs only while the device has a connected network.
		Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkType).build();
		Class workerClass = BackgroundUploadWorker.class;
		OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(workerClass);
		OneTimeWorkRequest request = (OneTimeWorkRequest) requestBuilder.setConstraints(constraints).build();
		ExistingWorkPolicy workPolicy = ExistingWorkPolicy.KEEP ;
		// an already queued upload run is kept rather than replaced
		workManager.enqueueUniqueWork("BACKGROUND_UPLOAD_WORK", workPolicy, request);
	}
}
