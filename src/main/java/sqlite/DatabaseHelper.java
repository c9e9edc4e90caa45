/*
 * Opens forms.db under the given directory at schema version 38, with write-ahead logging and
 * foreign keys on, and builds or migrates its schema. SQLiteOpenHelper calls onConfigure for each
 * connection, then onCreate for a new file or onUpgrade for an older version. onCreate runs the
 * dragon_db.sql asset inside runInTransaction, and onUpgrade runs one migration script per version
 * step. executeSqlScript splits a script into statements and runs them in order, stopping at the
 * first failure.
 */
package sqlite;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.AssetReader;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * This manages the creation of the database at the first launch and the upgrades with consequent updates of the schema
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "e";
    /**
     * Needed to read the creation script and the later migration scripts from assets.
     */
    private final Context context;

    public DatabaseHelper(Context context, String dbFilesDir, DatabaseErrorHandler errorHandler) {
        // Version 38 must match the last migration in onUpgrade: raising it needs a new case for
        // the previous version that migrates to the new one.
        super(context, dbFilesDir + File.separator + "forms.db", null, 38, errorHandler);
        this.context = context;
        // Write-ahead logging lets readers proceed while a write is in progress on another
        // connection.
        setWriteAheadLoggingEnabled(true); // enabled WAL mode
    }

    /**
     * Splits sql script into commands and runs each one separately.
     */
    void executeSqlScript(SQLiteDatabase db, String completeSql) {
        // The split is purely textual, so no single statement may contain a ';' inside a string
        // literal or trigger body. Example: "A;B;" yields ["A", "B"] because String.split drops
        // trailing empty strings, and whitespace-only pieces such as a lone newline are skipped
        // below.
        String[] splitCommands = completeSql.split(";");
        for (String command : splitCommands) {
            if (!command.trim().isEmpty()) {
                try {
                    db.execSQL(command);
                } catch (SQLException e) {
                    AppLogger.error(TAG, "SqLiteTransaction Failed", "query", command, e);
                    // Rethrowing stops the script, so later statements do not run and the
                    // enclosing transaction can roll back.
                    throw e;
                }
            }
        }
    }
    /**
     * Commits only when execute returns normally: any exception skips setTransactionSuccessful,
     * and endTransaction in the finally then rolls back. Only SQLiteDiskIOException is logged
     * here, and the value returned by execute is ignored.
     */
    void runInTransaction(SQLiteDatabase db, DatabaseTransaction databaseTransaction) {
        try {
            db.beginTransaction();
            databaseTransaction.execute(db);
            db.setTransactionSuccessful();
        } catch (SQLiteDiskIOException e) {
            AppLogger.error(TAG, "SqLiteTransaction Failed", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Foreign keys must be switched on for each connection; without this the ON DELETE CASCADE
        // clauses in the schema and in the migrations are not enforced.
        db.setForeignKeyConstraintsEnabled(true);
    }

    // create database at first launch
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper already wraps onCreate in its own transaction, so this one nests inside
        // it, and a failed statement rolls back the whole creation.
        runInTransaction(db, db1 -> {
            String script = AssetReader.readAssetText(context, "dragon_db.sql");
            executeSqlScript(db1, script);
            return null;
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        long time = System.currentTimeMillis();

        // cases fall through, so every migration from oldVersion onward runs
        switch (oldVersion) {
            // Adds the image path column and indexes on the form and job columns; the indexes use
            // IF NOT EXISTS, but ADD COLUMN fails if path already exists.
            case 1:
                executeSqlScript(db, "ALTER TABLE form_image_data ADD COLUMN path TEXT;" +
                        "CREATE INDEX IF NOT EXISTS form_data_form_index ON form_data(form_uuid);" +
                        "CREATE INDEX IF NOT EXISTS form_data_job_index ON form_data(job_uuid);" +
                        "CREATE INDEX IF NOT EXISTS form_image_form_index ON form_image (form_data_uuid);"
                );
            case 2:
                // A view cannot be altered in SQLite, so each view is dropped and recreated; DROP
                // VIEW without IF EXISTS fails when the view is absent.
                executeSqlScript(db, "DROP VIEW view_form_data_list;" +
                        "DROP VIEW view_job_list;" +

                        "CREATE VIEW view_form_data_list AS SELECT form_data.uuid AS data_uuid, form_data.form_uuid AS form_uuid, form_data.job_uuid AS job_uuid, job.name AS job_name, form_data.display_name AS data_display_name, form_data.uploaded_at AS data_is_uploaded, form_data.latitude AS data_latitude, form_data.longitude AS data_longitude, form_data.modified_at AS data_modified_at FROM form_data, job WHERE form_data.job_uuid = job.uuid;" +

                        "CREATE VIEW view_job_list AS SELECT job.uuid, job.name, job.form_uuid, form_schema.display_name, (SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid) AS total_data, (SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid AND form_data.uploaded_at > form_data.modified_at) AS is_job_uploaded FROM job, form_schema WHERE job.form_uuid = form_schema.uuid;");
            case 3:
                // Creates the two department mapping tables that case 4 renames and extends.
                executeSqlScript(db, "CREATE TABLE IF NOT EXISTS user_to_department (user_uuid TEXT NOT NULL," +
                        "department_uuid TEXT," +
                        "department_name TEXT," +
                        "company_uuid TEXT," +
                        "company_name TEXT);" +

                        "CREATE TABLE IF NOT EXISTS department_uuid_to_form_schema_uuids (\n" +
                        "department_uuid TEXT NOT NULL,\n" +
                        "form_uuids TEXT" +
                        ");");
            case 4:
                // Renames the case 3 tables, adds root_id and exposes it in view_form_list and
                // view_job_list. form_image_data is rebuilt by copying into a new table with six
                // listed columns, so the path column added in case 1 is not carried over.
                executeSqlScript(db, "ALTER TABLE user_to_department RENAME TO user_department;" +
                        "ALTER TABLE user_department ADD COLUMN synced_at INTEGER DEFAULT 0 NOT NULL;" +
                        "ALTER TABLE department_uuid_to_form_schema_uuids RENAME TO department_form_schema;" +
                        "ALTER TABLE form_schema ADD COLUMN root_id TEXT;" +
                        "DROP VIEW view_form_list;" +
                        "CREATE VIEW view_form_list AS SELECT uuid AS form_uuid, display_name AS form_display_name, root_id AS form_root_id FROM form_schema ORDER BY created_at DESC;" +
                        "DROP VIEW view_job_list;" +
                        "CREATE VIEW view_job_list" +
                        " AS SELECT job.uuid,job.name,job.form_uuid,form_schema.display_name,form_schema.root_id AS form_root_id,(SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid) AS total_data " +
                        ",(SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid AND form_data.uploaded_at > form_data.modified_at) AS is_job_uploaded" +
                        " FROM job, form_schema WHERE job.form_uuid = form_schema.uuid;" +
                        "ALTER TABLE form_image_data RENAME TO form_image_data_temp;" +
                        "CREATE TABLE form_image_data(" +
                        "uuid TEXT NOT NULL," +
                        "left_corner REAL DEFAULT 0 NOT NULL," +
                        "top_corner REAL DEFAULT 0 NOT NULL," +
                        "right_corner REAL DEFAULT 0 NOT NULL," +
                        "bottom_corner REAL DEFAULT 0 NOT NULL," +
                        "rotation REAL DEFAULT 0 NOT NULL," +
                        "PRIMARY KEY(uuid)" +
                        ");" +
                        "INSERT INTO form_image_data SELECT uuid,left_corner,top_corner,right_corner,bottom_corner,rotation FROM form_image_data_temp;" +
                        "DROP TABLE form_image_data_temp;");
            case 5:
                // Rows here are deleted along with their form_data row, which relies on the
                // foreign keys enabled in onConfigure.
                executeSqlScript(db, "CREATE TABLE IF NOT EXISTS productivity_tracking (" +
                        "form_data_uuid TEXT NOT NULL," +
                        "type TEXT," +
                        "tracking_action TEXT," +
                        "field TEXT," +
                        "form TEXT," +
                        "provider TEXT," +
                        "tracking_timestamp INTEGER," +
                        "tracking_value TEXT," +
                        "username TEXT," +
                        "FOREIGN KEY (form_data_uuid) REFERENCES form_data(uuid) ON DELETE CASCADE" +
                        ");");
            case 6:
                // A standalone table with no keys or references to other tables.
                executeSqlScript(db, "CREATE TABLE IF NOT EXISTS battery_logging (" +
                        "timestamp INTEGER," +
                        "temperature_celsius REAL," +
                        "health TEXT," +
                        "voltage_volts REAL," +
                        "percentage INT," +
                        "charging_type TEXT" +
                        ");");
            case 7:
                // History rows are removed when their form schema or job is deleted, again through
                // the foreign keys enabled in onConfigure.
                executeSqlScript(db,
                                "CREATE TABLE IF NOT EXISTS form_data_history (" +
                                        "form_uuid TEXT NOT NULL," +
                                        "job_uuid TEXT NOT NULL," +
                                        "json TEXT NOT NULL," +
                                        "FOREIGN KEY(form_uuid) REFERENCES form_schema(uuid) ON DELETE CASCADE,"
                                        +
                                        "FOREIGN KEY(job_uuid) REFERENCES job(uuid) ON DELETE CASCADE"
                                        +
                                        ");"
                        );
            case 8:
                // view_job_list is recreated so the new department_uuid column appears in it.
                executeSqlScript(db,

                        "ALTER TABLE job ADD COLUMN department_uuid TEXT;" +
                                "DROP VIEW view_job_list;" +
                                "CREATE VIEW view_job_list AS SELECT " +
                        "job.uuid," +
                        "job.name," +
                        "job.form_uuid," +
                        "form_schema.display_name," +
                        "form_schema.root_id AS form_root_id," +
                        "(SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid) AS total_data," +
                        "(SELECT COUNT(form_data.uuid) FROM form_data WHERE form_data.job_uuid = job.uuid AND form_data.uploaded_at > form_data.modified_at) AS is_job_uploaded," +
                        "job.department_uuid AS department_uuid " +
                        "FROM job, form_schema WHERE job.form_uuid = form_schema.uuid;"
                );
            case 9:
				// Adds a location column to the tracking table created in case 5.
				executeSqlScript(db,
					"ALTER TABLE productivity_tracking ADD COLUMN location TEXT;"
				);
			case 10:
                // Replaces the single json column with two columns: existing json moves into
                // select_list_json, and nested_list_json gets '' to satisfy NOT NULL.
                executeSqlScript(db, "ALTER TABLE form_data_history RENAME TO form_data_history_temp;" +
                        "CREATE TABLE form_data_history (" +
                        "form_uuid TEXT NOT NULL," +
                        "job_uuid TEXT NOT NULL," +
                        "select_list_json TEXT NOT NULL," +
                        "nested_list_json TEXT NOT NULL," +
                        "FOREIGN KEY(form_uuid) REFERENCES form_schema(uuid) ON DELETE CASCADE," +
                        "FOREIGN KEY(job_uuid) REFERENCES job(uuid) ON DELETE CASCADE" +
                        ");" +
                        "INSERT INTO form_data_history (form_uuid,job_uuid,select_list_json,nested_list_json) SELECT form_uuid,job_uuid,json,'' FROM form_data_history_temp;" +
                        "DROP TABLE form_data_history_temp;");
            // The CHECK limits is_copy to 0 or 1, and view_form_data_list is recreated to expose
            // the new column.
            case 11:
                //By default, a form that is added will have is_copy to false
                executeSqlScript(db, "alter table form_data add column is_copy BOOLEAN NOT NULL CHECK (is_copy IN (0,1)) default 0;" +
                                "DROP VIEW view_form_data_list;" +
                                "CREATE VIEW view_form_data_list AS SELECT form_data.uuid AS data_uuid, form_data.form_uuid AS form_uuid, " +
                                "form_data.job_uuid AS job_uuid, job.name AS job_name, form_data.display_name AS data_display_name, " +
                                "form_data.uploaded_at AS data_is_uploaded, form_data.latitude AS data_latitude, " +
                                "form_data.longitude AS data_longitude, form_data.modified_at AS data_modified_at, form_data.is_copy AS is_copy " +
                                "FROM form_data, job WHERE form_data.job_uuid = job.uuid;"
                        );
            case 12:
                // From here on, each step reads its script from assets with
                // readMigrationScript(context, from, to); for example, oldVersion 36 runs the
                // 36-to-37 and 37-to-38 scripts and then reaches the break.
                executeSqlScript(db, AssetReader.readMigrationScript(context, 12, 13)
                );
            case 13:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 13, 14)
                );
            case 14:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 14, 15)
                );
            case 15:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 15, 16)
                );
            case 16:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 16, 17)
                );
            case 17:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 17, 18)
                );
            case 18:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 18, 19));
            case 19:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 19,20)
                );
            case 20:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 20,21)
                );
            case 21:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 21,22)
                );
            case 22:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 22,23)
                );
            case 23:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 23,24)
                );
            case 24:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 24,25)
                );
            case 25:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 25,26)
                );
            case 26:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 26,27)
                );
            case 27:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 27,28)
                );
            case 28:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 28,29)
                );
            case 29:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 29,30)
                );
            case 30:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 30,31)
                );
            case 31:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 31,32)
                );
            case 32:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 32,33)
                );
            case 33:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 33,34)
                );
            case 34:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 34,35)
                );
            case 35:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 35,36)
                );
            case 36:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 36,37)
                );
            case 37:
                executeSqlScript(db, AssetReader.readMigrationScript(context, 37,38)
                );
                // Only the last case breaks; a new migration goes after it, with the break moved
                // to the end of the new case.
                break;
            // Any oldVersion without a case, such as 38 or above, runs no migration.
            default: break;



        }
        // newVersion is used only in this log line; the duration is in seconds, so 1500 elapsed
        // milliseconds are logged as 1.5.
        AppLogger.info(TAG,"DatabaseUpgrade","oldVersion",oldVersion,"newVersion",newVersion, "duration", (System.currentTimeMillis() - time) / 1000.0);


    }
}
