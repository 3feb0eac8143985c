/*
 * Opens the app's encrypted Room database, EsmartConfigurator.room, through SQLCipher and keeps
 * one instance for the whole process. getInstance builds it once, with a SQLCipher hook that keys
 * and moves the file format, a create callback that builds tables from the XML files under
 * assets/appSchema, and the 7→8 and 8→9 migrations. Both migrations run upgradeTo, which parses
 * the same XML files, creates missing tables, applies each file's update rules and seeds rows.
 * They then run createCurrentSchema, whose fixed SQL brings tables, indexes, views and FTS
 * triggers in line with the Room entities.
 */
package com.zenravel.esmartconfigurator.controller.database

import android.content.Context
import android.content.res.AssetManager
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.updateRules.AlterRule
import com.zenravel.esmartconfigurator.controller.database.updateRules.DropRule
import com.zenravel.esmartconfigurator.controller.database.updateRules.InsertRule
import com.zenravel.esmartconfigurator.controller.database.updateRules.RawSqlRule
import com.zenravel.esmartconfigurator.model.room.notificator.*
import com.zenravel.esmartconfigurator.model.room.notificator.dao.AdminProfileDao
import com.zenravel.esmartconfigurator.model.room.notificator.dao.CardDao
import com.zenravel.esmartconfigurator.model.room.notificator.dao.DataStateDao
import com.zenravel.esmartconfigurator.model.room.notificator.dao.UserInfoDao
import com.zenravel.esmartconfigurator.model.room.settings.*
import com.zenravel.esmartconfigurator.model.room.settings.dao.ConfigurationDao
import com.zenravel.esmartconfigurator.model.room.settings.dao.ReaderDao
import java.io.File
import java.util.Locale
import javax.xml.parsers.SAXParserFactory
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

/**
 * Room checks the file against schema version 9, so a file stored at version 7 or 8 opens only
 * through the two migrations registered in getInstance.
 */
@Database(
    entities = [
        ConfigurationModelRoom::class, ReaderModel::class,
        CardModelRoom::class, UserInfoModelRoom::class, UserInfoFtsDBOView::class, DataStateModelRoom::class],
    version = 9,     views = [CardsBlankModelRoom::class,
        CardsNotActivatedModelRoom::class,CardsByStatusModelRoom::class, CardsByStatusForUserModelRoom::class,
        UsersActiveDBOView::class,UsersInactiveDBOView::class, UsersByLocalOwnerDBOView::class
    ]
)
abstract class EsmartConfiguratorDatabase : RoomDatabase() {
    abstract fun cardDao(): CardDao
    abstract fun configurationDao(): ConfigurationDao
    abstract fun readerDao(): ReaderDao
    abstract fun userInfoDao(): UserInfoDao
    abstract fun adminProfileDao(): AdminProfileDao
    abstract fun dataStateDao(): DataStateDao

    companion object {
        /**
         * Carries a legacy database, copied in by createFromFile in getInstance, from version 7 to
         * 8; endVersion here is 8.
         */
        private val MIGRATION_DAO7_ROOM = object : Migration(7,8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The XML-driven upgrade runs first, so that createCurrentSchema can later update
                // the Configurations and configurationTypes tables, which it does not create
                // itself.
                upgradeTo(endVersion, db)
                // The legacy file's contents now live in EsmartConfigurator.room, so deleting it
                // stops getInstance from seeing it again.
                removeOldBD()
                createCurrentSchema(db)
            }
        }

        /**
         * Same steps as the 7→8 migration with endVersion 9, minus the legacy-file removal.
         */
        private val MIGRATION_ROOM8_ROOM9 = object : Migration(8,9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                upgradeTo(endVersion, db)
                createCurrentSchema(db)
            }
        }

        /**
         * Uses the application singleton rather than a passed Context, because Migration.migrate
         * receives only the database.
         */
        private fun removeOldBD(){
            val ctx = EsmartConfigurator.getInstance()
            // Same legacy file name that getInstance checks before it calls createFromFile.
            val oldDbFile = ctx.getDatabasePath("EsmartConfigurator.db")
            if(oldDbFile.exists())
                oldDbFile.delete();
        }

        fun featOff(){
            getInstance(EsmartConfigurator.getInstance())
                .compileStatement("PRAGMA cipher_memory_security = OFF;")
                .execute()
        }
        fun featOn(){
            getInstance(EsmartConfigurator.getInstance())
                .compileStatement("PRAGMA cipher_memory_security = ON;")
                .execute()
        }


        /**
         * Written only inside the synchronized getInstance; once set, it is returned for the rest
         * of the process, and later Context arguments are ignored.
         */
        private var singleTon : EsmartConfiguratorDatabase? = null

        fun singleValueFromQuery(database: net.sqlcipher.database.SQLiteDatabase, query: String) : String
        {
            val cursor = database.query(query)
            cursor.use {
                // A cursor with no rows makes moveToFirst return false, which becomes the empty
                // result; use closes the cursor on both return paths.
                if ((null == cursor) || (!cursor.moveToFirst()))
                    return ""

                return cursor.getString(0)
            }
        }

        /**
         * Synchronized on the companion, so concurrent first calls cannot build two Room instances
         * over the same file.
         */
        @Synchronized
        fun getInstance(context: Context) : EsmartConfiguratorDatabase {

            if(null == singleTon) {
                val charArray = "0000".toCharArray()
                // SQLCipher turns the passphrase chars into the key bytes that SupportFactory
                // applies when Room opens the connection.
                val bytes = net.sqlcipher.database.SQLiteDatabase.getBytes(charArray)
                val supportFactory = SupportFactory(bytes,  object :  net.sqlcipher.database.SQLiteDatabaseHook{
                    // Set in preKey and read in postKey, which SQLCipher calls before and after
                    // keying the same connection.
                    private var dbFileExists : Boolean = false

                    // On SQLCipher 4 an existing database file is migrated once, the result is remembered in the preferences
                    override fun postKey(database: net.sqlcipher.database.SQLiteDatabase) {
                        // Example: a version string "4.5.0" gives firstDot 1, substring "4" and
                        // version 4; a version 3 string skips the block entirely.
                        val sqlCipherVersion = singleValueFromQuery(database, "PRAGMA cipher_version")
                        val firstDot = sqlCipherVersion.indexOf('.')
                        val version = sqlCipherVersion.substring(0, firstDot).toInt()
                        if(4 == version)
                        {
                            val prefs = context.getSharedPreferences("CONFIGURATOR_DB", Context.MODE_PRIVATE)
                            if(!prefs.getBoolean("Migrated", false)) {
                                // A file that was absent or empty before keying is created in the
                                // current format, so it is marked as migrated without running
                                // cipher_migrate.
                                var needMigrate = !dbFileExists
                                if (!needMigrate) {
                                    val result = singleValueFromQuery(database, "PRAGMA cipher_migrate").toInt()
                                    if (0 != result)
                                        return
                                }
                                // Once the flag is stored, every later open skips both checks,
                                // even if the file is later deleted.
                                prefs.edit().putBoolean("Migrated", true).apply();
                            }
                        }
                    }

                    // Runs before the key is applied, while the file can still be checked without
                    // decrypting it.
                    override fun preKey(database: net.sqlcipher.database.SQLiteDatabase) {
                        val dbFile = File(database.path)
                        // A zero-length file counts as missing, so a freshly created empty file is
                        // not treated as one to migrate.
                        dbFileExists = dbFile.exists() && dbFile.length() > 0
                    }
                } )
                
                val callBack = object : RoomDatabase.Callback() {
                    // Room calls this only when it creates a new file, not when it migrates or
                    // copies one, so update rules are not applied here, unlike in upgradeTo.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        val assets = EsmartConfigurator.getInstance().applicationContext.assets
                        val list = getTablesList(assets)
                        if(null != list) {
                            val factory = SAXParserFactory.newInstance()
                            // UpgradableSchema matches localName, which the parser fills only when namespace-aware.
                            factory.isNamespaceAware = true
                            val parser = factory.newSAXParser()
                            // One handler is reused for every file, and its schemaDefinition is
                            // read right after each parse, before the next file is parsed.
                            val rule = UpgradableSchema(0)
                            for (tableFileName in list) {
                                assets.open("appSchema/$tableFileName").use { `is` ->
                                    parser.parse(`is`,  rule )
                                }

                                val def = rule.schemaDefinition

                                // createTable checks again by def.tableName, so a table that
                                // already exists is not created twice.
                                if (!isTableExists(db, tableFileName)) {
                                    createTable(db, def)
                                }
                                // CONFLICT_IGNORE skips seed rows that clash with an existing
                                // primary or unique key instead of failing the create step.
                                if (null != def.rowValues) {
                                    for (values in def.rowValues) {
                                        db.insert(def.tableName, SQLiteDatabase.CONFLICT_IGNORE, values)
                                    }
                                }
                            }
                        }//ASSETS LIST
                    }//FUN

                    override fun onOpen(db: SupportSQLiteDatabase) {             }
                }//CALLBACK

                // The SQLCipher factory must be set before build, so that Room opens, creates and
                // migrates the file only through the keyed connection.
                val dbBuilder = Room.databaseBuilder(context, EsmartConfiguratorDatabase::class.java, "EsmartConfigurator.room")
                    .openHelperFactory(supportFactory)
                    .addMigrations(MIGRATION_DAO7_ROOM, MIGRATION_ROOM8_ROOM9)
                    .addCallback(callBack)

                // Only the names are looked up here; nothing is opened before build.
                val roomDbFile = context.getDatabasePath("EsmartConfigurator.room")
                val oldDbFile = context.getDatabasePath("EsmartConfigurator.db")
                // Taken only when no Room file exists yet: Room copies the legacy file into place
                // as its starting database, and the registered migrations then bring it up from
                // its stored version.
                if(!roomDbFile.exists() && oldDbFile.exists())
                    dbBuilder.createFromFile(oldDbFile)

                // build only configures Room; the file is opened, keyed, created or migrated on
                // first use, for example by a DAO call or by featOff or featOn.
                singleTon = dbBuilder.build()
            }
            return singleTon!!
        }

        /**
         * Returns null when appSchema is missing or empty; otherwise a list, possibly empty, of
         * names ending in ".xml", in the order AssetManager lists them.
         */
        private fun getTablesList(asm: AssetManager): ArrayList<String>? {
            var resList : ArrayList<String>? = null
            val dir = asm.list("appSchema")
            if (dir != null && dir.isNotEmpty()) {
                resList = ArrayList()
                for (item in dir) {
                    // Keeps names longer than four characters whose last four are ".xml":
                    // "Cards.xml" (length 9) matches at index 5, while a bare ".xml" is skipped.
                    if (item.length > 4 && item.indexOf(".xml", item.length - 4) != -1) {
                        resList.add(item)
                    }
                }
            }

            return resList
        }

        /**
         * Asks sqlite_master for a table row with that exact name, so views, indexes and virtual
         * tables do not count.
         */
        private fun isTableExists(db: SupportSQLiteDatabase, tableName : String) : Boolean {
            try {
                val selectTable = "SELECT name FROM sqlite_master WHERE type = ? AND name = ?;"
                val cursor = db.query(selectTable, arrayOf("table", tableName))
                val count = cursor.count
                cursor.close()
                // Names are unique in sqlite_master, so a count of 1 means the table exists and 0
                // means it does not.
                return count == 1
            } catch (ex: Exception) {
            }
            // Reached when the query throws, so a lookup error is reported as a missing table.
            return false
        }

        /**
         * Does work only while the stored version is below nextVersion; inside a Room migration
         * the old version is still stored, so both migrations get past the check.
         */
        fun upgradeTo(nextVersion: Int, onDb: SupportSQLiteDatabase){

            // Read before any change, only for the log line.
            val currentVersion = onDb.version

            if (onDb.needUpgrade(nextVersion)) {

                EsmartConfigurator.Log(
                    String.format(
                        Locale.getDefault(),
                        "DB Upgrade %d->%d???",
                        currentVersion,
                        nextVersion
                    )
                )

                val ctx = EsmartConfigurator.getInstance()
                val assets = ctx.applicationContext.assets
                val list = getTablesList(assets)
                if(null != list) {
                    val factory = SAXParserFactory.newInstance()
                    // UpgradableSchema matches localName, which the parser fills only when namespace-aware.
                    factory.isNamespaceAware = true
                    val parser = factory.newSAXParser()
                    // As in onCreate, one handler is reused for each file, and its result is read
                    // right after that file is parsed.
                    val rule = UpgradableSchema(0)
                    for (item in list) {
                        EsmartConfigurator.Log(
                            String.format(
                                Locale.getDefault(),
                                "Table: %s",
                                item
                            )
                        )
                        assets.open("appSchema/$item").use { `is` ->
                            parser.parse(`is`, rule)
                        }

                        val def = rule.schemaDefinition

                        // Tables are created before the rules run, so a new table gets its current
                        // definition and the AlterRule steps on it can fail harmlessly.
                        if (!isTableExists(onDb, item)) {
                            createTable(onDb, def)
                        }

                        // Rules run before seeding, so seed rows can fill columns that an
                        // AlterRule has just added.
                        applyRules(onDb, def)

                        if (null != def.rowValues) {
                            for (values in def.rowValues) {
                                // Seeding runs on every upgrade; CONFLICT_IGNORE keeps existing
                                // rows and skips duplicates.
                                onDb.insert(def.tableName, SQLiteDatabase.CONFLICT_IGNORE, values)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Runs the rules in file order against def.tableName; a file with no rules leaves the
         * table as it is.
         */
        private fun applyRules(db: SupportSQLiteDatabase, def: SchemaDefinition) {
            if (null == def.updateRules) return

            for (irule in def.updateRules) {
                EsmartConfigurator.Log(String.format(Locale.getDefault(), "Rule: %s", irule))
                // A drop ends this table's rules through the break below, so any rules listed
                // after it are not run.
                if (irule is DropRule) {
                    val dropSql = "DROP TABLE " + def.tableName
                    db.execSQL(dropSql)
                    if (irule.isRecreate()) {
                        throw RuntimeException("Not implementet yet")
                    }
                    break
                } else if (irule is AlterRule) {
                    // Each column is handled on its own, so one failed ALTER does not stop the
                    // remaining columns.
                    for (desc in irule.columns) {
                        val tmpDest = desc as AlterRule.AlterColumnDescription
                        var sqlString = ("ALTER TABLE " + def.tableName + " ADD COLUMN " + tmpDest.name + " " + tmpDest.type)
                        // Example: name PHONE, type TEXT and oldName TEL give "ALTER TABLE t ADD
                        // COLUMN PHONE TEXT" and then "UPDATE t SET PHONE = TEL"; oldName wins
                        // over defaultValue.
                        try {
                            db.execSQL(sqlString)
                            // The copy or default is written only after the ALTER succeeds,
                            // because both statements share this try.
                            if (null != tmpDest.oldName && "" != tmpDest.oldName) {
                                sqlString = "UPDATE " + def.tableName + " SET " + tmpDest.name + " = " + tmpDest.oldName
                                db.execSQL(sqlString)
                            } else if (null != tmpDest.defaultValue && "" != tmpDest.defaultValue) {
                                sqlString = "UPDATE " + def.tableName + " SET " + tmpDest.name + " = " + tmpDest.defaultValue
                                db.execSQL(sqlString)
                            }
                        } catch (ex: Exception) {
                            // sqlString holds whichever statement failed, either the ALTER or the
                            // UPDATE that followed it.
                            EsmartConfigurator.Log("Seems to broken DB Alter Rule or Rule already applied:$sqlString")
                        }
                    }
                } else if (irule is RawSqlRule) {
                    // Not wrapped in a try, so a failing raw statement throws out of applyRules
                    // and aborts the migration in progress.
                    db.execSQL((irule as RawSqlRule).getSql())
                } else if (irule is InsertRule) {
                    try {
                        // CONFLICT_IGNORE skips a row that is already present, and any other
                        // insert error is caught, so the following rules still run.
                        db.insert(def.tableName, SQLiteDatabase.CONFLICT_IGNORE, irule.getRowValues())
                    } catch (ex: Exception) {
                    }
                }
            }
        }

        /**
         * Creates nothing when the XML gave no create definition or the table is already there;
         * errors are printed and do not stop the caller's loop.
         */
        private fun createTable(db: SupportSQLiteDatabase, def: SchemaDefinition) {
            try {
                val sql = def.createDefinition
                val tblName = def.tableName
                if (!isTableExists(db, tblName) && null != sql && sql.isNotEmpty()) {
                    // Example: tableName Readers with definition "_id INTEGER PRIMARY KEY" gives
                    // "CREATE TABLE Readers (_id INTEGER PRIMARY KEY)".
                    val createSql = "CREATE TABLE " + def.tableName + " (" + def.createDefinition + ")"
                    db.execSQL(createSql)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Each statement either uses IF NOT EXISTS or IF EXISTS, or first checks the database, so
         * running it in both migrations repeats nothing and raises no error.
         */
        private fun createCurrentSchema(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `Readers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ARTICLE` BLOB, `CONFIG_ID` TEXT, `IDENTIFIER` TEXT, `TYPE` INTEGER NOT NULL, `NAME` TEXT, `FIRMWARE_VERSION` TEXT, `SERIAL_NUMBER` TEXT)")
            // Views are dropped before they are recreated below, so CREATE VIEW IF NOT EXISTS
            // writes the current definitions instead of keeping old ones.
            db.execSQL("DROP VIEW IF EXISTS `CardsBlankView`")
            db.execSQL("DROP VIEW IF EXISTS `CardsByStatusView`")
            db.execSQL("DROP VIEW IF EXISTS `CardsNotActivatedView`")
            db.execSQL("DROP VIEW IF EXISTS `CardsByStatusForUserView`")
            db.execSQL("DROP VIEW IF EXISTS `UsersActiveView`")
            db.execSQL("DROP VIEW IF EXISTS `UsersInactiveView`")            
            // The index on EMAIL and OWNER rejects a second user with the same e-mail for the same
            // owner.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `OWNER` INTEGER, `DATE_TIME_CREATE` INTEGER, `FIRST_NAME` TEXT, `LAST_NAME` TEXT, `MIDDLE_NAME` TEXT, `PHONE` TEXT, `EMAIL` TEXT NOT NULL, `AVATAR_URL` TEXT, `PUSH_ENABLED` INTEGER NOT NULL, `DETAIL` TEXT, `AVATAR` BLOB, `UUID` BLOB)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_UserInfo__id` ON `UserInfo` (`_id`)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_UserInfo_Email_Owner` ON `UserInfo` (`EMAIL`, `OWNER`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Cards` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `OWNER` INTEGER NOT NULL, `DATE_TIME_CREATE` INTEGER NOT NULL, `BATCH_ID` INTEGER NOT NULL, `BATCH_DATE_TIME` INTEGER NOT NULL, `IDENTIFIER` BLOB NOT NULL, `LIFE_TIME_DURATION` INTEGER NOT NULL, `ACTIVATION_DATE_TIME` INTEGER NOT NULL, `ACTIVATION_ID` TEXT, `ACTIVATION_EXPIRE` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `USER_ID` BLOB, `CARD_ID` INTEGER NOT NULL, `ENDPOINT_DEVICE` TEXT, FOREIGN KEY(`OWNER`) REFERENCES `UserInfo`(`_id`))")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_Card__id` ON `Cards` (`CARD_ID`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Card_Status_User_Id` ON `Cards` (`STATUS`, `USER_ID`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Card_Owner_Status` ON `Cards` (`OWNER`, `STATUS`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `DataState` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATA_TYPE` TEXT NOT NULL, `OWNER` INTEGER NOT NULL, `ETAG` TEXT, `DATE_TIME_ACTUALITY` INTEGER NOT NULL, FOREIGN KEY(`OWNER`) REFERENCES `UserInfo`(`_id`))")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_DataState_OWNER_DATA_TYPE` ON `DataState` (`OWNER`, `DATA_TYPE`)")
            db.execSQL("DROP INDEX IF EXISTS `IDX_DataState_DATA_TYPE_OWNER`")          
            // Counts status-0 cards with no USER_ID, grouped by LIFE_TIME_DURATION and OWNER.
            db.execSQL("CREATE VIEW IF NOT EXISTS `CardsBlankView` AS Select count(*) as cnt,  Cards.LIFE_TIME_DURATION,  Cards.OWNER From Cards Where Cards.STATUS = 0  And Cards.USER_ID is NULL  Group By Cards.LIFE_TIME_DURATION, Cards.OWNER")
            db.execSQL("CREATE VIEW IF NOT EXISTS `CardsByStatusView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  UserInfo.EMAIL From Cards, UserInfo  Where UserInfo._id = Cards.OWNER")			
            db.execSQL("CREATE VIEW IF NOT EXISTS `CardsNotActivatedView` AS Select Cards.*  From Cards Where Cards.STATUS = 0  And Cards.USER_ID is Not NULL")
            // These four triggers keep the content-backed UserInfoFts in step with UserInfo:
            // before an update or delete they remove the old docid, and after an insert or update
            // they index the new name columns.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_UPDATE BEFORE UPDATE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END")
            db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_DELETE BEFORE DELETE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END")
            db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_UPDATE AFTER UPDATE ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END")
            db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_INSERT AFTER INSERT ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END")
            // FTS4 with content=UserInfo stores only the index, so it is filled by the triggers
            // above.
            db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `UserInfoFts` USING FTS4(`FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT NOT NULL, `MIDDLE_NAME` TEXT, content=`UserInfo`)")
            db.execSQL("CREATE VIEW IF NOT EXISTS `UsersActiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,   Case When ((select count(C1._id) from Cards as C1 where C1.USER_ID = UserInfo.UUID )) = 1      Then          (select C2.LIFE_TIME_DURATION from Cards as C2 where C2.USER_ID = UserInfo.UUID )     Else          (select group_concat(C3._id) from Cards as C3 where C3.USER_ID = UserInfo.UUID )    End As CardInfo,    UserInfo.PUSH_ENABLED  From    UserInfo, Cards  Where    Cards.USER_ID = UserInfo.UUID  Group By    UserInfo._id")
            db.execSQL("CREATE VIEW IF NOT EXISTS `UsersInactiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR From    UserInfo  where not EXISTS     (Select 1 From Cards Where Cards.USER_ID = UserInfo.UUID)     And  UserInfo.OWNER is not null")
            db.execSQL("CREATE VIEW IF NOT EXISTS `CardsByStatusForUserView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  Cards.OWNER From Cards")
            // This view is not dropped above, so an existing UsersMixedView keeps its stored
            // definition.
            db.execSQL("CREATE VIEW IF NOT EXISTS `UsersMixedView` AS Select    UserInfo._id,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.EMAIL,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,    UserInfo.PUSH_ENABLED  From    UserInfo  Where    UserInfo.OWNER is not null")

            // Fills ARTICLE only where it is still NULL, one fixed value for each DEVICE_SUB_TYPE,
            // so values already set are never overwritten.
            db.execSQL("UPDATE `Configurations` SET ARTICLE = x'11044C' WHERE DEVICE_SUB_TYPE = '5' AND ARTICLE IS NULL")
            db.execSQL("UPDATE `Configurations` SET ARTICLE = x'1103EB' WHERE DEVICE_SUB_TYPE = '4' AND ARTICLE IS NULL")
            db.execSQL("UPDATE `Configurations` SET ARTICLE = x'110642' WHERE DEVICE_SUB_TYPE = '3' AND ARTICLE IS NULL")
            db.execSQL("UPDATE `Configurations` SET ARTICLE = x'1106A5' WHERE DEVICE_SUB_TYPE = '2' AND ARTICLE IS NULL")
            db.execSQL("UPDATE `Configurations` SET ARTICLE = x'1104B0' WHERE DEVICE_SUB_TYPE = '1' AND ARTICLE IS NULL")

            if(!db.query("select * from  pragma_table_info('configurationTypes') where name = ?",
                    arrayOf("PROTOCOL_VERSION")).use { it.moveToFirst() })
            {
                db.execSQL("ALTER TABLE `configurationTypes` ADD COLUMN PROTOCOL_VERSION INTEGER")
            }

            // The subquery reuses the _id of an existing HEADER row for that protocol version, so
            // REPLACE rewrites that row; with no match the subquery gives NULL for _id.
            db.execSQL("INSERT OR REPLACE INTO `configurationTypes` (_id, TYPE, TITLE, PROTOCOL_VERSION)" +
                    " VALUES((select _id from `configurationTypes` where TYPE = 'HEADER' AND PROTOCOL_VERSION = 2 LIMIT 1), 'HEADER', 'HeaderPost_2_24_0_0', 2)")

            db.execSQL("INSERT OR REPLACE INTO `configurationTypes` (_id, TYPE, TITLE, PROTOCOL_VERSION)" +
                    " VALUES((select _id from `configurationTypes` where TYPE = 'HEADER' AND PROTOCOL_VERSION = 1 LIMIT 1), 'HEADER', 'HeaderPre_2_24_0_0', 1)")
        }

    }
}
