/*
 * Brings stored form data up to the current migration level on a given SQLite database, as a bus
 * request. executeOrThrow reads the stored level, and runMigrations applies each step whose target
 * is above that level, in ascending order, saving the new level after each step. A failure is
 * logged as a warning and turned into a failure reply. Success returns an empty success reply.
 */
package com.norvatra.dragon.events.forms;

import app.dragon.helpers.AppLogger;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.cloud.AbstractFormRequest;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.ixrovan.FormDataMigrator;
import app.ixrovan.CollectionCaptureMigrator;

public class FormDataMigrationRequest extends AbstractFormRequest<Void> {
    private final String TAG = FormDataMigrationRequest.class.getSimpleName();

    /**
     * The database handed to both migrators; this class neither opens nor closes it.
     */
    private SQLiteDatabase db;

    public FormDataMigrationRequest(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception exception) {
        AppLogger.warn(TAG, "Form migration failure", exception);
        return new FormDataMigrationFailureResponse(exception);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void oid) {
        return new FormDataMigrationSuccessResponse();
    }

    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        runMigrations(eventBus, localStorage, localStorage.getMigrationLevel());
        return null;
    }

    /**
     * Runs every migration step above the stored level and records each level reached.
     */
    private void runMigrations(EventBus eventBus, LocalStorage localStorage, int migrationLevel) {

        int targetLevel;

        // The steps are plain ifs, not else-ifs, and both compare against the level read at the
        // start. A device at level 5 runs both steps and ends at 17, while one at 13 to 16 runs
        // only the second.
        if (migrationLevel < 13) {
            targetLevel = 13;

            String deviceId = localStorage.getDeviceId();
            String clientAppVersion = localStorage.getAppVersion();

            new FormDataMigrator(db, eventBus, deviceId, clientAppVersion).migrate();

            // The level is saved right after its step, so a later run that reads 13 skips this
            // step even if the next step failed.
            localStorage.setMigrationLevel(targetLevel);
        }

        if (migrationLevel < 17) {
            targetLevel = 17;

            new CollectionCaptureMigrator(db, eventBus).migrate();

            localStorage.setMigrationLevel(targetLevel);
        }

    }
}
