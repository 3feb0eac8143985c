package com.zenravel.libesmartvirtualcard.controller.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.DaoMaster;
import com.zenravel.libesmartvirtualcard.model.DaoSession;

import java.util.Calendar;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Manager to initialize and setup the database.
 */
public class DatabaseManager {

    /**
     * One shared session for the process; null until a key opens the database.
     */
    private static DaoSession daoSession = null;
    private static int openStatus;

    /**
     * Creates the database connection with the given password or, if none is
     * given, with the preset DBPIN string resource
     *
     * @param password database password or null
     */
    public static void openDatabase(final String password) {
        String db_key;
        // Opens only when there is no session or it has no database; otherwise the call does
        // nothing.
        if ((daoSession == null) || (daoSession.getDatabase() == null)) {
            SQLiteDatabase.loadLibs(LibEsmartVirtualCard.getCurrentRuntimeContext());
            SQLiteOpenHelper helper = new DatabaseHelper(LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext(), "LibEsmartVirtualCardDAO.db");
            int attempts;
            {
                SharedPreferences pinPreferences = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("Pin", Context.MODE_PRIVATE);
                // Number of consecutive failed opens with a caller-supplied password, kept across
                // restarts.
                attempts = pinPreferences.getInt("Count", 0);

                boolean usePresetDbPin = false;
                try {
                    if (password == null) {
                        // The preset key is found by resource name at runtime.
                        int DBPIN = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getResources().getIdentifier("DBPIN", "string", LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getPackageName());
                        db_key = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getString(DBPIN);
                        usePresetDbPin = true;
                    } else
                        db_key = password;
                    SQLiteDatabase db = helper.getWritableDatabase(db_key);
                    openStatus = 2; //ok
                    // A successful open resets the failure count.
                    attempts = 0;
                    {
                        daoSession = new DaoMaster(new EncryptedDatabase(db)).newSession();

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // A rejected preset key does not count as a wrong PIN attempt.
                    if (usePresetDbPin) {
                        openStatus = 0; //DB is not accessible with the default PIN
                    } else {
                        openStatus = 1; //main PIN is wrong
                        attempts++;
                        SharedPreferences prefs = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("Pin", Context.MODE_PRIVATE);
                        Calendar now = Calendar.getInstance();
                        // Time of the last wrong PIN attempt.
                        prefs.edit().putLong("time", now.getTimeInMillis()).apply();
                    }
                } catch (Exception e) {
                    // Other failures report the database as not accessible.
                    openStatus = 0;
                    e.printStackTrace();
                }
                // Written after every attempt, so a success stores 0.
                pinPreferences.edit().putInt("Count", attempts).apply();
            }
        }
    }

    /**
     * Current Open Database Status: 2 opened, 1 wrong PIN, 0 preset PIN rejected
     *
     * @return
     */
    public static int getOpenStatus() {
        return openStatus;
    }

    /**
     * Changes the password of the open database after checking that the old key opens it
     *
     * @param oldKey
     * @param newKey
     * @return true if the password was changed
     */
    public static boolean changeOpenDatabasePassword(final byte[] oldKey, final byte[] newKey) {
        try {
            if (daoSession != null && daoSession.getDatabase() != null) {
                // Opening with the old key first makes a wrong old key throw before any rekey.
                final SQLiteDatabase temp = SQLiteDatabase.openDatabase(LibEsmartVirtualCard.getCurrentRuntimeContext().getDatabasePath("LibEsmartVirtualCardDAO.db").getPath(), new String(oldKey), null, SQLiteDatabase.OPEN_READONLY);
                Database db = daoSession.getDatabase();
                // The rekey runs only for this database type, but true is returned whenever the
                // old key opened the file.
                if (db instanceof EncryptedDatabase) {
                    ((EncryptedDatabase) db).getSQLiteDatabase().changePassword(new String(newKey));
                }
                temp.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes the database and drops the session; the next openDatabase opens it again.
     */
    public static void closeDatabase() {
        if (daoSession != null) {
            daoSession.getDatabase().close();
            daoSession = null;
        }
    }

    /**
     * Dao Session
     *
     * @return
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Old and new passwords are put in byte vector
     *
     * @param oldKey
     * @param newKey
     * @return
     */
    public static boolean checkAndChangePassword(final byte[] oldKey, final byte[] newKey) {
        // A null result means the old key does not open the file, and nothing is changed.
        SQLiteDatabase db = openDatabaseWithKey(oldKey);
        if (db != null) {
            db.close();
            return changeOpenDatabasePassword(oldKey, newKey);
        }
        return false;
    }

    /**
     * Opens database with password key
     *
     * @param key
     * @return
     */
    public static SQLiteDatabase openDatabaseWithKey(final byte[] key) {
        try {
            StringBuilder password = null;
            // A null key is passed on as a null password.
            if (key != null)
                password = new StringBuilder(new String(key));
            return SQLiteDatabase.openDatabase(LibEsmartVirtualCard.getCurrentRuntimeContext().getDatabasePath("LibEsmartVirtualCardDAO.db").getPath(), password != null ? password.toString() : null, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
