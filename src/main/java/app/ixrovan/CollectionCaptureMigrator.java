/*
 * Copies each stored collection's capture ids into a separate set kept by storage under the
 * collection's uuid. It first reads every uuid from the collection table. It then loads each
 * collection through storage, turns its capture ids into a set and stores that set. A progress
 * event is posted once before the loop and once after each collection, and all of them carry the
 * same total.
 */
package app.ixrovan;

import app.dragon.helpers.AppLogger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.R;
import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.DataStorage;
import com.norvatra.dragon.network.Collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionCaptureMigrator {
    private DataStorage storage;
    private SQLiteDatabase database;
    private EventBus eventBus;

    public CollectionCaptureMigrator(SQLiteDatabase database, EventBus eventBus) {
        this.storage = new SQLiteDatabaseStorage(database);
        this.database = database;
        this.eventBus = eventBus;
    }

    /**
     * Returns uuids in query order. An empty table gives an empty list, so migrate posts only its
     * starting event. The cursor is closed in the finally block even if reading a row throws.
     */
    private List<String> loadCollectionUuids() {
        List<String> uuids = new ArrayList<>();

        String query = "SELECT uuid FROM collection";

        final Cursor c = database.rawQuery(query, null);

        try {
            while (c.moveToNext()) {
                uuids.add(c.getString(c.getColumnIndex("uuid")));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return uuids;
    }

    public void migrate() {
        List<String> uuids = loadCollectionUuids();

        int collectionCount = uuids.size();

        // The zero-progress event lets listeners show the total before any collection is handled.
        eventBus.post(new OnFormDataMigratedProgressEvent(0, collectionCount, R.string.captures_migration_message));

        for (int i = 0; i < collectionCount; i++) {
            Collection collection = storage.getCollection(uuids.get(i));

            // The HashSet drops duplicate capture ids and does not keep their order; for example,
            // [a, b, a] becomes {a, b}.
            Set<String> captureIds = new HashSet<>(collection.getCaptureIds());

            storage.storeSet(collection.getUuid(), captureIds);

            AppLogger.info("OnFormDataMigratedProgressEvent", "onUpgrade",
                    "collectionUuid", collection.getUuid(),
                    "migratedCount", i + 1,
                    "migratedRemaining", collectionCount);

            // The index is zero-based, so i + 1 is the number done; after the last collection it
            // equals collectionCount.
            eventBus.post(new OnFormDataMigratedProgressEvent(i + 1, collectionCount, R.string.captures_migration_message));
        }
    }
}
