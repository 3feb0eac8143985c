/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native library cannot load
 * on a host JVM, so these net.sqlcipher classes hand on to Android's own SQLite (android.database.sqlite).
 * The database is a plain file at the same path (there is no cipher); the key is kept beside it and checked
 * on open, and PRAGMA cipher_* statements are ignored.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;

    /** SQLCipher's cursor factory type; the stand-in always uses Android's default cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Loads nothing: there is no native library here. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        // No cipher, but a key is still checked: the first key a file is opened with is kept beside it, and
        // an open with another key fails as SQLCipher's does on a file it cannot decrypt.
        File keyFile = new File(path + "-key");
        String key = readKey(keyFile);
        if (key == null && password != null && new File(path).length() == 0)
            writeKey(keyFile, key = password);
        if (key != null && !key.equals(password))
            throw new SQLiteException("file is not a database");
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private static String readKey(File keyFile) {
        try {
            return keyFile.exists() ? new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private static void writeKey(File keyFile, String key) {
        try {
            keyFile.getParentFile().mkdirs();
            Files.write(keyFile.toPath(), key.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private static boolean isCipherPragma(String sql) {
        return sql.trim().toUpperCase(java.util.Locale.ROOT).startsWith("PRAGMA CIPHER");
    }

    /** The key's bytes as SQLCipher takes them (UTF-8). */
    public static byte[] getBytes(char[] data) {
        return new String(data).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public net.sqlcipher.Cursor query(String sql) {
        return rawQuery(sql, null);
    }

    /** Keeps the new key beside the file: later opens must give it. */
    public void changePassword(String password) {
        writeKey(new File(db.getPath() + "-key"), password);
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlainCursor(db.rawQuery(isCipherPragma(sql) ? "SELECT 1 WHERE 0" : sql, selectionArgs));
    }

    public void execSQL(String sql) {
        if (!isCipherPragma(sql))
            db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        if (!isCipherPragma(sql))
            db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void close() {
        db.close();
    }

    private static class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlainCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
