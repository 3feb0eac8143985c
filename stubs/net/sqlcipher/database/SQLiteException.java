/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: SQLCipher's native library cannot load
 * on a host JVM, so these net.sqlcipher classes hand on to Android's own SQLite (android.database.sqlite).
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
