/*
 * Work run against an open database by runInTransaction, which ignores its result.
 */
package sqlite;

import android.database.sqlite.SQLiteDatabase;

@FunctionalInterface
public interface DatabaseTransaction {
    Object execute(final SQLiteDatabase db);
}
