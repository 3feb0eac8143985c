/*
 * Opens the library's SQLCipher database at schema version 16 and builds or upgrades its tables
 * from the XML files in the assets folder schema. On creation, greenDAO makes all tables and each
 * file's row elements are inserted. On upgrade, each file is parsed with the old version as
 * threshold, and its update rules are applied in document order. A key hook runs around keying: it
 * records whether the file already existed and, on SQLCipher 4, may set the Migrated flag in the
 * DB preferences. One SAX parser and one SchemaParser handler are reused across all files, so
 * getTable is read right after each parse.
 */
package com.zenravel.libesmartvirtualcard.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.controller.xml.ColumnList;
import com.zenravel.libesmartvirtualcard.controller.xml.ContentRow;
import com.zenravel.libesmartvirtualcard.controller.xml.RecreateFlag;
import com.zenravel.libesmartvirtualcard.controller.xml.SqlStatement;
import com.zenravel.libesmartvirtualcard.controller.xml.XmlElement;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.DaoMaster;
import com.zenravel.libesmartvirtualcard.model.GroupActivationsDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper to create/manage the local encrypted database on the device
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Versions passed to the last upgrade
     */
    private static int oldVersion;
    private static int newVersion;

    /**
     * The context is used to store the cipher migration flag.
     *
     * @param context
     * @param databaseName
     */
    public DatabaseHelper(final Context context, final String databaseName) {
        super(context, databaseName, null, 16, new SQLiteDatabaseHook() {

            // Set by preKey before the key is applied, so it describes the file as it was before
            // this open could create it; postKey reads it.
            private boolean existed;

            @Override
            public void postKey(SQLiteDatabase database) {
                String versionName = queryString(database, "PRAGMA cipher_version");
                // The major version is the text before the first dot, e.g. "4.5.0 community" gives
                // 4.
                int version = Integer.valueOf(versionName.substring(0, versionName.indexOf('.')));
                if (version == 4) {
                    SharedPreferences prefs = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
                    boolean migrated = prefs.getBoolean("Migrated", false);
                    if (!migrated && (!existed || Integer.valueOf(queryString(database, "PRAGMA cipher_migrate")) == 0))
                        prefs.edit().putBoolean("Migrated", true).apply();
                }
            }

            @Override
            public void preKey(SQLiteDatabase database) {
                File file = new File(database.getPath());
                // A zero-length file counts as absent, so it is treated like a new database.
                existed = file.exists() && file.length() > 0;
            }
        });
    }

    /**
     * Returns the names of the .xml files in assets/schema, or null when that folder lists
     * nothing; a folder holding only other files yields an empty list.
     */
    private ArrayList<String> listSchemaFiles(AssetManager assets) throws IOException {
        ArrayList<String> res = null;
        String[] assetList = assets.list("schema");
        if (assetList.length > 0) {
            res = new ArrayList<>();
            for (String file : assetList) {
                // Needs more than four characters and a trailing .xml, so "a.xml" passes while
                // ".xml" and "a.xml.bak" do not.
                if (file.length() > 4 && file.indexOf(".xml", file.length() - 4) != -1)
                    res.add(file);
            }
        }
        return res;
    }

    /**
     * SchemaParser matches element local names, which a SAX parser only reports when namespace aware.
     */
    private static SAXParserFactory newSchemaParserFactory() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    /**
     * Returns the first column of the first row as text, or an empty string when rawQuery gives no
     * cursor.
     */
    private static String queryString(SQLiteDatabase database, String query) {
        String version = "";
        Cursor versionCursor = database.rawQuery(query, new String[0]);
        if (versionCursor != null) {
            versionCursor.moveToFirst();
            version = versionCursor.getString(0);
            versionCursor.close();
        }
        return version;
    }

    /**
     * Applies the update rules parsed from one schema file to its table.
     * A drop rule ends the processing of the table.
     */
    public void applySchemaChanges(Database db, TableDefinition table) {
        // A table whose file had no drop, alter or sql element, and no kept insert element, has no
        // list.
        ArrayList<XmlElement> alterations = table.getAlterations();
        if (alterations == null)
            return;
        for (XmlElement alteration : alterations) {
            if (alteration instanceof RecreateFlag) {
                // Dropping ends the loop, so later rules for this table are not applied; a
                // recreate attribute throws after the drop.
                db.execSQL("DROP TABLE " + table.getTableName());
                if (((RecreateFlag) alteration).isRecreate())
                    throw new RuntimeException("Not implementet yet");
                break;
            } else if (alteration instanceof ColumnList) {
                ColumnList cl = (ColumnList) alteration;
                // Each column is added and back-filled in its own try, so one failing column, for
                // example one already present, is logged and the rest still run.
                for (ColumnList.Column c : cl.getColumns()) {
                    String stmt = "";
                    try {
                        stmt = "ALTER TABLE " + table.getTableName() + " ADD COLUMN " + c.name + ' ' + c.type;
                        db.execSQL(stmt);
                        // The length value, or else the constraint value, is written into every
                        // existing row of the new column; with neither, the UPDATE is skipped.
                        if (c.length != null && !c.length.equals(""))
                            stmt = "UPDATE " + table.getTableName() + " SET " + c.name + " = " + c.length;
                        else if (c.constraint != null && !c.constraint.equals(""))
                            stmt = "UPDATE " + table.getTableName() + " SET " + c.name + " = " + c.constraint;
                        else
                            continue;
                        db.execSQL(stmt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LibEsmartVirtualCard.Log("DatabaseHelper", "Seems to broken DB Alter Rule or Rule already applied:" + stmt);
                    }
                }
            } else if (alteration instanceof SqlStatement) {
                // Not caught here, so a failing statement reaches onUpgrade and aborts the
                // upgrade.
                db.execSQL(((SqlStatement) alteration).getSql());
            } else if (alteration instanceof ContentRow) {
                // The ContentValues insert needs the SQLCipher database under the greenDAO
                // wrapper. CONFLICT_IGNORE skips a row that breaks a uniqueness constraint, so
                // repeated upgrades do not duplicate rows.
                SQLiteDatabase sqldb = (SQLiteDatabase) db.getRawDatabase();
                try {
                    sqldb.insertWithOnConflict(table.getTableName(), null, ((ContentRow) alteration).getValues(), SQLiteDatabase.CONFLICT_IGNORE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the database scheme
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The true flag makes greenDAO create only the tables that do not exist yet. Seeding
        // failures are caught at the end, so creation still succeeds with the tables but possibly
        // without all rows.
        DaoMaster.createAllTables(new EncryptedDatabase(sqLiteDatabase), true);
        try {
            AssetManager assetManager = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getAssets();
            ArrayList<String> assetList = listSchemaFiles(assetManager);
            if (assetList != null) {
                SAXParser parser = newSchemaParserFactory().newSAXParser();
                // minVersion 0 keeps every update block, but only the row elements are used here;
                // alterations collected during creation are ignored.
                SchemaParser handler = new SchemaParser(0);
                for (String file : assetList) {
                    try (InputStream in = assetManager.open("schema/" + file)) {
                        parser.parse(in, handler);
                    }
                    TableDefinition table = handler.getTable();
                    // Only row elements fill getRows; insert elements become ContentRow
                    // alterations, which are applied only on upgrade.
                    if (table.getRows() != null)
                        for (ContentValues row : table.getRows()) {
                            sqLiteDatabase.insert(table.getTableName(), null, row);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade the database version
     *
     * @param sqLiteDatabase
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            EncryptedDatabase cipherDatabase = new EncryptedDatabase(sqLiteDatabase);
            // Both values go into static fields shared by all helper instances.
            this.oldVersion = oldVersion;
            DatabaseHelper.newVersion = newVersion;
            // This table is created when the upgrade crosses version 9.
            if (oldVersion < 9 && newVersion >= 9)
                GroupActivationsDao.createTable(cipherDatabase, true);
            AssetManager assetManager = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getAssets();
            ArrayList<String> assetList = listSchemaFiles(assetManager);
            if (assetList != null) {
                SAXParser parser = newSchemaParserFactory().newSAXParser();
                // Passing oldVersion as minVersion skips update blocks an earlier upgrade already
                // applied. Column errors are still tolerated and inserts still ignore
                // conflicts.
                SchemaParser handler = new SchemaParser(oldVersion);
                for (String file : assetList) {
                    try (InputStream in = assetManager.open("schema/" + file)) {
                        parser.parse(in, handler);
                    }
                    // Only alterations are applied here; the files' row elements are not inserted
                    // on upgrade.
                    applySchemaChanges(cipherDatabase, handler.getTable());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the open fails and the old version stays; the next open retries.
            throw new RuntimeException(e);
        }
    }
}
