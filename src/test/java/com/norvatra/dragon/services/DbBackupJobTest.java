/*
 * Schedules the backup job and checks its constraints. It then writes a row so the forms database
 * files exist, runs the job service directly, and waits for it to finish. Finally it compares
 * forms.db and its -wal and -shm files byte for byte with their copies in the backups folder.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.dragon.helpers.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The database backup job: scheduled hourly when idle, it leaves copies of forms.db and its WAL
 * files in the backups folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DbBackupJobTest {

    @Test
    public void backupJobCopiesTheDatabaseFiles() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AsyncDbBackupService.scheduleBackup(context);
        // The test expects scheduleBackup to use this job id. If nothing is pending under it,
        // getPendingJob returns null and the next line fails.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(222587);
        // Both conditions must hold: a periodic job that was not idle-only would fail here.
        assertTrue(job.isPeriodic() && job.isRequireDeviceIdle());

        File dbFolder = FileUtils.getDatabaseFolder(context);
        DatabaseHelper helper = new DatabaseHelper(context, dbFolder.getAbsolutePath(), new CorruptionHandler());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues job1 = new ContentValues();
        job1.put("uuid", "job-1");
        job1.put("name", "Pole 7");
        // The row is inserted with insertOrThrow, so a failed insert fails the test. The final
        // count of 3 expects all three database files to exist after this write.
        db.insertOrThrow("job", null, job1);

        AsyncDbBackupService service = Robolectric.buildService(AsyncDbBackupService.class).create().get();
        // The job is started with null parameters. The loop polls up to 100 times at 50 ms, about
        // 5 seconds, for jobFinished, because the work does not finish inside onStartJob.
        service.onStartJob(null);
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());

        File backups = FileUtils.getBackupsFolder(context);
        int copied = 0;
        for (String name : new String[]{"forms.db", "forms.db-wal", "forms.db-shm"}) {
            File original = new File(dbFolder, name);
            // The loop itself skips absent files, but the count asserted below still requires all
            // three to be present and identical.
            if (original.exists()) {
                assertArrayEquals(name, Files.readAllBytes(original.toPath()),
                        Files.readAllBytes(new File(backups, name).toPath()));
                copied++;
            }
        }
        assertTrue(new File(backups, "forms.db").exists());
        assertEquals(3, copied);
        helper.close();
    }
}
