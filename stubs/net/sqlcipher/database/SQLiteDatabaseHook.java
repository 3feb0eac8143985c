/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: SQLCipher's native library cannot load
 * on a host JVM, so these net.sqlcipher classes hand on to Android's own SQLite (android.database.sqlite).
 */
package net.sqlcipher.database;

/** Called around applying the key. The stand-in applies no key, so it never calls these. */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
