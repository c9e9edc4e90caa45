package backup;

import com.norvatra.dragon.services.AsyncDbBackupService;

import app.dragon.helpers.AppLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the database files into the backup folder, on the caller's thread, then tells the job
 * that the backup has ended. Files that do not exist are skipped.
 */
public class DbBackupTask {
    private static final String TAG = "DbBackupTask";

    private final AsyncDbBackupService service;
    private final File backupFolder;

    public DbBackupTask(AsyncDbBackupService service, File backupFolder) {
        this.service = service;
        this.backupFolder = backupFolder;
    }

    public void execute(File... files) {
        try {
            backupFolder.mkdirs();
            for (File file : files) {
                if (file.exists()) {
                    // Copies keep their own file names, so two files with the same name overwrite
                    // each other and existing copies are replaced.
                    Files.copy(file.toPath(), new File(backupFolder, file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            // The first IOException stops the remaining files and is only logged, not rethrown.
            AppLogger.error(TAG, "Database backup failed", e);
        } finally {
            // Runs after a failure or a runtime exception too, so the job always ends.
            service.finishJob();
        }
    }
}
