/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SupportFactory (Room's open-helper factory): SQLCipher's
 * native library cannot load on a host JVM, so Room's databases open through Android's own SQLite. The key
 * is accepted and ignored (there is no cipher), so the key hook has nothing to run before or after.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();

    public SupportFactory(byte[] passphrase, SQLiteDatabaseHook hook) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return factory.create(configuration);
    }
}
