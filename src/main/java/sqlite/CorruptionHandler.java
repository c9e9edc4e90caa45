/*
 * Handles SQLite corruption reports by deleting the affected database files. A closed database
 * loses only its own file; an open one first lists its attached databases, is closed, and then has
 * every listed file deleted, with its own path as the fallback when the list could not be read.
 * Deletion failures are logged and not thrown.
 */
package sqlite;

import app.dragon.helpers.AppLogger;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.File;
import java.util.List;

public class CorruptionHandler implements DatabaseErrorHandler {
    private final String tag = "DatabaseErrorHandler";

    public CorruptionHandler() {
    }

    private void deleteDatabaseFile(String fileName) {
        // In-memory and blank paths have no file on disk to delete.
        if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
            return;
        }
        AppLogger.error(tag, "Deleting the database", "FilePath", fileName);
        try {
            // SQLiteDatabase.deleteDatabase also removes the journal, WAL and shared-memory files
            // that sit beside the database.
            SQLiteDatabase.deleteDatabase(new File(fileName));
        } catch (Exception e) {
            // print warning and ignore exception
            AppLogger.warn(tag, "Deleting database file failed", e, "FilePath", fileName);
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        AppLogger.error(tag, "Corruption reported by SQLite", "filePath", dbObj.getPath());

        // a closed database is deleted right away
        if (!dbObj.isOpen()) {
            deleteDatabaseFile(dbObj.getPath());
            return;
        }

        List<Pair<String, String>> attachedDbs = null;
        try {
            // prepare the list of attached databases
            try {
                // The list must be read before close, since a closed database cannot be queried;
                // SQLite's list also includes the main database, so its file is deleted too.
                attachedDbs = dbObj.getAttachedDbs();
            } catch (SQLiteException e) {
                // ignore, attachedDbs remains null
            }
            // Close the database
            try {
                dbObj.close();
            } catch (SQLiteException e) {
                // ignore
            }
        } finally {
            if (attachedDbs != null) {
                for (Pair<String, String> p : attachedDbs) {
                    // second field is the path associated with the database
                    deleteDatabaseFile(p.second);
                }
            } else {
                deleteDatabaseFile(dbObj.getPath());
            }
        }
    }
}
