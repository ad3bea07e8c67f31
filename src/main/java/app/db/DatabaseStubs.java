/*
 * Provides static database helpers: the upgrade check always reports false and the execute call
 * always throws UnsupportedOperationException.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseStubs {

    public DatabaseStubs() {
        super();
    }

    public static boolean needsUpgrade(SupportSQLiteDatabase db) {
        return false;
    }

    public static void execute(SupportSQLiteDatabase db, String sql, Object[] bindArgs) {
        throw new UnsupportedOperationException();
    }
}
