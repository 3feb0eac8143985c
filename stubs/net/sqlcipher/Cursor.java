/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor: SQLCipher's native library cannot load on a host JVM,
 * so these net.sqlcipher classes hand on to Android's own SQLite (android.database.sqlite).
 */
package net.sqlcipher;

/** The cursor type SQLCipher's rawQuery returns; here a plain Android cursor. */
public interface Cursor extends android.database.Cursor {
}
