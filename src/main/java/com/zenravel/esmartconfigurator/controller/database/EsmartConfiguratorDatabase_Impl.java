/*
 * Builds and checks the SQLite schema behind EsmartConfiguratorDatabase and hands out its DAO
 * objects. createOpenHelper wraps a RoomOpenHelper whose delegate creates six tables and seven
 * views. One of the tables is an FTS4 index over UserInfo, kept in step by four triggers. The same
 * delegate checks an existing file against the expected definitions and turns on foreign keys each
 * time the database opens. Every table and view definition appears twice, once as creation SQL and
 * once as the expected shape in onValidateSchema, so both copies must change together. Six
 * volatile fields cache the DAOs, each built on first request, while clearAllTables and
 * createInvalidationTracker work on the same table names.
 */
package com.zenravel.esmartconfigurator.controller.database;

import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.zenravel.esmartconfigurator.model.room.notificator.dao.AdminProfileDao;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.AdminProfileDao_Impl;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.CardDao;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.CardDao_Impl;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.DataStateDao;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.DataStateDao_Impl;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.UserInfoDao;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.UserInfoDao_Impl;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ConfigurationDao;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ConfigurationDao_Impl;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ReaderDao;
import com.zenravel.esmartconfigurator.model.room.settings.dao.ReaderDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class. Its open helper, invalidation tracker and DAO getters all hang off the
 * RoomDatabase base class, which calls createOpenHelper and createInvalidationTracker during
 * initialisation.
 */
@SuppressWarnings("ALL")
public final class EsmartConfiguratorDatabase_Impl extends EsmartConfiguratorDatabase {
  /**
   * Cache for the ReaderDao instance. It stays null until readerDao() is first called, and it is
   * volatile so the double-checked read outside the lock sees a fully built object.
   */
  private volatile ReaderDao _readerDao;

  /**
   * Lazily filled cache for configurationDao(), guarded the same way as _readerDao.
   */
  private volatile ConfigurationDao _configurationDao;

  /**
   * Lazily filled cache for userInfoDao().
   */
  private volatile UserInfoDao _userInfoDao;

  /**
   * Lazily filled cache for adminProfileDao().
   */
  private volatile AdminProfileDao _adminProfileDao;

  /**
   * Lazily filled cache for cardDao().
   */
  private volatile CardDao _cardDao;

  /**
   * Lazily filled cache for dataStateDao().
   */
  private volatile DataStateDao _dataStateDao;

  /**
   * Produces the SupportSQLiteOpenHelper that RoomDatabase uses for every connection. All schema
   * creation, migration hooks and validation live in the anonymous delegate, and the file name and
   * helper factory come from the supplied configuration.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 passed to the Delegate is the schema version RoomOpenHelper compares with the version
    // stored in the file to decide between create, migrate or open. The two hash strings after the
    // delegate must stay consistent with the row written into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs on a fresh file, or after dropAllTables during a destructive rebuild. The CREATE VIEW
      // statements carry no IF NOT EXISTS, so the views must be absent when this runs.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The _id column is declared INTEGER with a single-column primary key. SQLite therefore
        // treats it as the rowid, and inserting a null _id assigns the next free value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Readers` (`_id` INTEGER, `TYPE` INTEGER NOT NULL, `IDENTIFIER` TEXT, `NAME` TEXT, `CONFIG_ID` TEXT, `FIRMWARE_VERSION` TEXT, `SERIAL_NUMBER` TEXT, `ARTICLE` BLOB, PRIMARY KEY(`_id`))");
        // Unique over (_id, TYPE). Because _id is already the primary key, this index adds no
        // extra restriction on duplicates, but onValidateSchema expects it to exist under exactly
        // this name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_Readers__id_TYPE` ON `Readers` (`_id`, `TYPE`)");
        // DATE_TIME_RECEIVE, PROTOCOL_VERSION, KEY_TYPE, SIGNATURE_TYPE, DEVICE_SUB_TYPE and CRC32
        // are NOT NULL. Any insert that leaves one of them null fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Configurations` (`_id` INTEGER, `CONFIG_NAME` TEXT, `CONFIG_DESCRIPTION` TEXT, `ARTICLE` BLOB, `DATE_TIME_RECEIVE` INTEGER NOT NULL, `CONFIG_ID` TEXT, `PROTOCOL_VERSION` INTEGER NOT NULL, `KEY_TYPE` INTEGER NOT NULL, `SIGNATURE_TYPE` INTEGER NOT NULL, `DEVICE_SUB_TYPE` INTEGER NOT NULL, `VECTOR` BLOB, `CONFIGURATION` BLOB, `SIGNATURE` BLOB, `RAW_DATA` BLOB, `CRC32` INTEGER NOT NULL, `TLV_CONTAINERS` BLOB, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_Configurations__id` ON `Configurations` (`_id`)");
        // EMAIL is the only NOT NULL text column. OWNER is nullable, and the views treat a null
        // OWNER as a distinct case.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `OWNER` INTEGER, `DATE_TIME_CREATE` INTEGER, `FIRST_NAME` TEXT, `LAST_NAME` TEXT, `MIDDLE_NAME` TEXT, `PHONE` TEXT, `EMAIL` TEXT NOT NULL, `AVATAR_URL` TEXT, `PUSH_ENABLED` INTEGER NOT NULL, `DETAIL` TEXT, `AVATAR` BLOB, `UUID` BLOB)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_UserInfo__id` ON `UserInfo` (`_id`)");
        // Unique over (EMAIL, OWNER). SQLite treats NULLs as distinct in unique indexes, so two
        // rows with the same EMAIL and a null OWNER are both accepted, while the same EMAIL under
        // OWNER 3 twice is rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_UserInfo_Email_Owner` ON `UserInfo` (`EMAIL`, `OWNER`)");
        // OWNER must name an existing UserInfo._id once foreign keys are enabled in onOpen. NO
        // ACTION means deleting or re-keying that user fails rather than cascading while a card
        // still points at it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cards` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `OWNER` INTEGER NOT NULL, `DATE_TIME_CREATE` INTEGER NOT NULL, `BATCH_ID` INTEGER NOT NULL, `BATCH_DATE_TIME` INTEGER NOT NULL, `IDENTIFIER` BLOB NOT NULL, `LIFE_TIME_DURATION` INTEGER NOT NULL, `ACTIVATION_DATE_TIME` INTEGER NOT NULL, `ACTIVATION_ID` TEXT, `ACTIVATION_EXPIRE` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `USER_ID` BLOB, `CARD_ID` INTEGER NOT NULL, `ENDPOINT_DEVICE` TEXT, FOREIGN KEY(`OWNER`) REFERENCES `UserInfo`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Despite the index name, the uniqueness here is on CARD_ID, not _id. Two cards with the
        // same CARD_ID cannot coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_Card__id` ON `Cards` (`CARD_ID`)");
        // Covers the STATUS plus USER_ID filters used by CardsBlankView and CardsNotActivatedView.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Card_Status_User_Id` ON `Cards` (`STATUS`, `USER_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_Card_Owner_Status` ON `Cards` (`OWNER`, `STATUS`)");
        // Same NO ACTION foreign key to UserInfo as Cards. Each row records an ETAG and a
        // DATE_TIME_ACTUALITY per owner and data type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DataState` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATA_TYPE` TEXT NOT NULL, `OWNER` INTEGER NOT NULL, `ETAG` TEXT, `DATE_TIME_ACTUALITY` INTEGER NOT NULL, FOREIGN KEY(`OWNER`) REFERENCES `UserInfo`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Allows at most one DataState row per (OWNER, DATA_TYPE) pair. A second insert for owner
        // 1 and the same DATA_TYPE fails unless the DAO replaces the row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IDX_DataState_OWNER_DATA_TYPE` ON `DataState` (`OWNER`, `DATA_TYPE`)");
        // External-content FTS4 table: it stores only the search index and reads the name columns
        // back from UserInfo by rowid. Its docid must therefore match UserInfo.rowid.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `UserInfoFts` USING FTS4(`FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT NOT NULL, `MIDDLE_NAME` TEXT, content=`UserInfo`)");
        // The BEFORE UPDATE and BEFORE DELETE triggers remove the old index entry while the old
        // names are still readable. The AFTER triggers then insert the new names, so an update is
        // reindexed as a delete plus an insert.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_UPDATE BEFORE UPDATE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_DELETE BEFORE DELETE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_UPDATE AFTER UPDATE ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_INSERT AFTER INSERT ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END");
        // One row per (LIFE_TIME_DURATION, OWNER) of cards with STATUS 0 and no USER_ID. For
        // example, three such cards with duration 30 and owner 1 give a single row with cnt 3.
        _db.execSQL("CREATE VIEW `CardsBlankView` AS Select count(*) as cnt,  Cards.LIFE_TIME_DURATION,  Cards.OWNER From Cards Where Cards.STATUS = 0  And Cards.USER_ID is NULL  Group By Cards.LIFE_TIME_DURATION, Cards.OWNER");
        // Inner join, so a card whose OWNER has no matching UserInfo row is left out. Each card
        // otherwise appears once, with its owner's EMAIL.
        _db.execSQL("CREATE VIEW `CardsByStatusView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  UserInfo.EMAIL From Cards, UserInfo  Where UserInfo._id = Cards.OWNER");
        // Cards with STATUS 0 that already carry a USER_ID: the complement of CardsBlankView
        // within status 0.
        _db.execSQL("CREATE VIEW `CardsNotActivatedView` AS Select Cards.*  From Cards Where Cards.STATUS = 0  And Cards.USER_ID is Not NULL");
        // The join on Cards.USER_ID = UserInfo.UUID keeps only users with at least one card, and
        // Group By collapses the join to one row per user. CardInfo is that card's
        // LIFE_TIME_DURATION when the user has exactly one card. Otherwise it is group_concat of
        // the card ids, so cards 5 and 9 give "5,9".
        _db.execSQL("CREATE VIEW `UsersActiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,   Case When ((select count(C1._id) from Cards as C1 where C1.USER_ID = UserInfo.UUID )) = 1      Then          (select C2.LIFE_TIME_DURATION from Cards as C2 where C2.USER_ID = UserInfo.UUID )     Else          (select group_concat(C3._id) from Cards as C3 where C3.USER_ID = UserInfo.UUID )    End As CardInfo,    UserInfo.PUSH_ENABLED  From    UserInfo, Cards  Where    Cards.USER_ID = UserInfo.UUID  Group By    UserInfo._id");
        // Users with a non-null OWNER and no card whose USER_ID equals their UUID. A user with a
        // null UUID never matches any card, so such a user is always listed here.
        _db.execSQL("CREATE VIEW `UsersInactiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR From    UserInfo  where not EXISTS     (Select 1 From Cards Where Cards.USER_ID = UserInfo.UUID)     And  UserInfo.OWNER is not null");
        // Plain projection of Cards with no filter. Status and user filtering are left to the
        // queries that read it.
        _db.execSQL("CREATE VIEW `CardsByStatusForUserView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  Cards.OWNER From Cards");
        // Every user with a non-null OWNER, whether or not cards reference them.
        _db.execSQL("CREATE VIEW `UsersMixedView` AS Select    UserInfo._id,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.EMAIL,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,    UserInfo.PUSH_ENABLED  From    UserInfo  Where    UserInfo.OWNER is not null");
        // Room's bookkeeping table. The fixed row with id 42 holds the identity hash that
        // RoomOpenHelper reads on later opens to confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61517b7fa957b78a60c9ddedaddfc561')");
      }

      // Used for destructive migration. It drops every table and view so createAllTables can
      // rebuild them, then tells each registered callback. The UserInfo triggers go with the
      // UserInfo table.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Readers`");
        _db.execSQL("DROP TABLE IF EXISTS `Configurations`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Cards`");
        _db.execSQL("DROP TABLE IF EXISTS `DataState`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInfoFts`");
        _db.execSQL("DROP VIEW IF EXISTS `CardsBlankView`");
        _db.execSQL("DROP VIEW IF EXISTS `CardsByStatusView`");
        _db.execSQL("DROP VIEW IF EXISTS `CardsNotActivatedView`");
        _db.execSQL("DROP VIEW IF EXISTS `UsersActiveView`");
        _db.execSQL("DROP VIEW IF EXISTS `UsersInactiveView`");
        _db.execSQL("DROP VIEW IF EXISTS `CardsByStatusForUserView`");
        _db.execSQL("DROP VIEW IF EXISTS `UsersMixedView`");
        // mCallbacks is null when no callbacks were added to the builder, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      // Fires after createAllTables on a brand-new file. It only forwards to the registered
      // callbacks, which can seed data at this point.
      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stores the connection before anything else, so that the invalidation tracker and
        // callbacks below see a live database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking tables and triggers that createInvalidationTracker describes, so
        // observers learn of later writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Recreates the four FTS sync triggers after a migration. The text must match
      // createAllTables exactly, or the two code paths would leave different triggers.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_UPDATE BEFORE UPDATE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_BEFORE_DELETE BEFORE DELETE ON `UserInfo` BEGIN DELETE FROM `UserInfoFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_UPDATE AFTER UPDATE ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_UserInfoFts_AFTER_INSERT AFTER INSERT ON `UserInfo` BEGIN INSERT INTO `UserInfoFts`(`docid`, `FIRST_NAME`, `LAST_NAME`, `MIDDLE_NAME`) VALUES (NEW.`rowid`, NEW.`FIRST_NAME`, NEW.`LAST_NAME`, NEW.`MIDDLE_NAME`); END");
      }

      // Removes the FTS sync triggers before migration statements run, so changes to UserInfo
      // during migration do not fire them. onPostMigrate restores them.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table and view in the opened file with the expected definition and returns
      // at the first mismatch. The failure message names the object and shows both the expected
      // and the found shape.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // In each TableInfo.Column, the third argument is NOT NULL and the fourth is the column's
        // position in the primary key, where 1 means first key column and 0 means not a key.
        final HashMap<String, TableInfo.Column> _columnsReaders = new HashMap<String, TableInfo.Column>(8);
        _columnsReaders.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsReaders.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, 1));
        _columnsReaders.put("IDENTIFIER", new TableInfo.Column("IDENTIFIER", "TEXT", false, 0, null, 1));
        _columnsReaders.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, 1));
        _columnsReaders.put("CONFIG_ID", new TableInfo.Column("CONFIG_ID", "TEXT", false, 0, null, 1));
        _columnsReaders.put("FIRMWARE_VERSION", new TableInfo.Column("FIRMWARE_VERSION", "TEXT", false, 0, null, 1));
        _columnsReaders.put("SERIAL_NUMBER", new TableInfo.Column("SERIAL_NUMBER", "TEXT", false, 0, null, 1));
        _columnsReaders.put("ARTICLE", new TableInfo.Column("ARTICLE", "BLOB", false, 0, null, 1));
        // An empty set, because Readers declares no foreign keys. A foreign key found in the file
        // would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysReaders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReaders = new HashSet<TableInfo.Index>(1);
        // Index expectations carry name, uniqueness and column order. Renaming the index in
        // createAllTables without changing it here fails validation.
        _indicesReaders.add(new TableInfo.Index("IDX_Readers__id_TYPE", true, Arrays.asList("_id", "TYPE")));
        final TableInfo _infoReaders = new TableInfo("Readers", _columnsReaders, _foreignKeysReaders, _indicesReaders);
        // TableInfo.read builds the same structure from the file's schema information, and equals
        // compares columns, foreign keys and indices.
        final TableInfo _existingReaders = TableInfo.read(_db, "Readers");
        // Returning at the first mismatch means a damaged Readers table hides any later problems
        // until it is fixed.
        if (! _infoReaders.equals(_existingReaders)) {
          return new RoomOpenHelper.ValidationResult(false, "Readers(com.zenravel.esmartconfigurator.model.room.settings.entities.Reader).\n"
                  + " Expected:\n" + _infoReaders + "\n"
                  + " Found:\n" + _existingReaders);
        }
        // 16 columns, matching the Configurations CREATE statement column for column, including
        // which six are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsConfigurations = new HashMap<String, TableInfo.Column>(16);
        _columnsConfigurations.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsConfigurations.put("CONFIG_NAME", new TableInfo.Column("CONFIG_NAME", "TEXT", false, 0, null, 1));
        _columnsConfigurations.put("CONFIG_DESCRIPTION", new TableInfo.Column("CONFIG_DESCRIPTION", "TEXT", false, 0, null, 1));
        _columnsConfigurations.put("ARTICLE", new TableInfo.Column("ARTICLE", "BLOB", false, 0, null, 1));
        _columnsConfigurations.put("DATE_TIME_RECEIVE", new TableInfo.Column("DATE_TIME_RECEIVE", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("CONFIG_ID", new TableInfo.Column("CONFIG_ID", "TEXT", false, 0, null, 1));
        _columnsConfigurations.put("PROTOCOL_VERSION", new TableInfo.Column("PROTOCOL_VERSION", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("KEY_TYPE", new TableInfo.Column("KEY_TYPE", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("SIGNATURE_TYPE", new TableInfo.Column("SIGNATURE_TYPE", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("DEVICE_SUB_TYPE", new TableInfo.Column("DEVICE_SUB_TYPE", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("VECTOR", new TableInfo.Column("VECTOR", "BLOB", false, 0, null, 1));
        _columnsConfigurations.put("CONFIGURATION", new TableInfo.Column("CONFIGURATION", "BLOB", false, 0, null, 1));
        _columnsConfigurations.put("SIGNATURE", new TableInfo.Column("SIGNATURE", "BLOB", false, 0, null, 1));
        _columnsConfigurations.put("RAW_DATA", new TableInfo.Column("RAW_DATA", "BLOB", false, 0, null, 1));
        _columnsConfigurations.put("CRC32", new TableInfo.Column("CRC32", "INTEGER", true, 0, null, 1));
        _columnsConfigurations.put("TLV_CONTAINERS", new TableInfo.Column("TLV_CONTAINERS", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigurations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigurations = new HashSet<TableInfo.Index>(1);
        _indicesConfigurations.add(new TableInfo.Index("IDX_Configurations__id", true, Arrays.asList("_id")));
        final TableInfo _infoConfigurations = new TableInfo("Configurations", _columnsConfigurations, _foreignKeysConfigurations, _indicesConfigurations);
        final TableInfo _existingConfigurations = TableInfo.read(_db, "Configurations");
        if (! _infoConfigurations.equals(_existingConfigurations)) {
          return new RoomOpenHelper.ValidationResult(false, "Configurations(com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration).\n"
                  + " Expected:\n" + _infoConfigurations + "\n"
                  + " Found:\n" + _existingConfigurations);
        }
        // UserInfo._id is expected NOT NULL because it is declared with AUTOINCREMENT NOT NULL,
        // unlike the Readers and Configurations keys.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsUserInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsUserInfo.put("OWNER", new TableInfo.Column("OWNER", "INTEGER", false, 0, null, 1));
        _columnsUserInfo.put("DATE_TIME_CREATE", new TableInfo.Column("DATE_TIME_CREATE", "INTEGER", false, 0, null, 1));
        _columnsUserInfo.put("FIRST_NAME", new TableInfo.Column("FIRST_NAME", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("LAST_NAME", new TableInfo.Column("LAST_NAME", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("MIDDLE_NAME", new TableInfo.Column("MIDDLE_NAME", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("PHONE", new TableInfo.Column("PHONE", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("EMAIL", new TableInfo.Column("EMAIL", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("AVATAR_URL", new TableInfo.Column("AVATAR_URL", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("PUSH_ENABLED", new TableInfo.Column("PUSH_ENABLED", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("DETAIL", new TableInfo.Column("DETAIL", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("AVATAR", new TableInfo.Column("AVATAR", "BLOB", false, 0, null, 1));
        _columnsUserInfo.put("UUID", new TableInfo.Column("UUID", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(2);
        _indicesUserInfo.add(new TableInfo.Index("IDX_UserInfo__id", true, Arrays.asList("_id")));
        _indicesUserInfo.add(new TableInfo.Index("IDX_UserInfo_Email_Owner", true, Arrays.asList("EMAIL", "OWNER")));
        final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInfo(com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // Cards is the only table besides DataState that the validation expects to carry a foreign
        // key.
        final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(14);
        _columnsCards.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCards.put("OWNER", new TableInfo.Column("OWNER", "INTEGER", true, 0, null, 1));
        _columnsCards.put("DATE_TIME_CREATE", new TableInfo.Column("DATE_TIME_CREATE", "INTEGER", true, 0, null, 1));
        _columnsCards.put("BATCH_ID", new TableInfo.Column("BATCH_ID", "INTEGER", true, 0, null, 1));
        _columnsCards.put("BATCH_DATE_TIME", new TableInfo.Column("BATCH_DATE_TIME", "INTEGER", true, 0, null, 1));
        _columnsCards.put("IDENTIFIER", new TableInfo.Column("IDENTIFIER", "BLOB", true, 0, null, 1));
        _columnsCards.put("LIFE_TIME_DURATION", new TableInfo.Column("LIFE_TIME_DURATION", "INTEGER", true, 0, null, 1));
        _columnsCards.put("ACTIVATION_DATE_TIME", new TableInfo.Column("ACTIVATION_DATE_TIME", "INTEGER", true, 0, null, 1));
        _columnsCards.put("ACTIVATION_ID", new TableInfo.Column("ACTIVATION_ID", "TEXT", false, 0, null, 1));
        _columnsCards.put("ACTIVATION_EXPIRE", new TableInfo.Column("ACTIVATION_EXPIRE", "INTEGER", true, 0, null, 1));
        _columnsCards.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0, null, 1));
        _columnsCards.put("USER_ID", new TableInfo.Column("USER_ID", "BLOB", false, 0, null, 1));
        _columnsCards.put("CARD_ID", new TableInfo.Column("CARD_ID", "INTEGER", true, 0, null, 1));
        _columnsCards.put("ENDPOINT_DEVICE", new TableInfo.Column("ENDPOINT_DEVICE", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCards = new HashSet<TableInfo.ForeignKey>(1);
        // The foreign key must reference UserInfo(_id) from OWNER with NO ACTION for both update
        // and delete, exactly as in the CREATE statement.
        _foreignKeysCards.add(new TableInfo.ForeignKey("UserInfo", "NO ACTION", "NO ACTION", Arrays.asList("OWNER"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCards = new HashSet<TableInfo.Index>(3);
        _indicesCards.add(new TableInfo.Index("IDX_Card__id", true, Arrays.asList("CARD_ID")));
        _indicesCards.add(new TableInfo.Index("IDX_Card_Status_User_Id", false, Arrays.asList("STATUS", "USER_ID")));
        _indicesCards.add(new TableInfo.Index("IDX_Card_Owner_Status", false, Arrays.asList("OWNER", "STATUS")));
        final TableInfo _infoCards = new TableInfo("Cards", _columnsCards, _foreignKeysCards, _indicesCards);
        final TableInfo _existingCards = TableInfo.read(_db, "Cards");
        if (! _infoCards.equals(_existingCards)) {
          return new RoomOpenHelper.ValidationResult(false, "Cards(com.zenravel.esmartconfigurator.model.room.notificator.entities.Card).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
        // DataState expects five columns, the same foreign key shape as Cards, and one unique
        // index over (OWNER, DATA_TYPE).
        final HashMap<String, TableInfo.Column> _columnsDataState = new HashMap<String, TableInfo.Column>(5);
        _columnsDataState.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsDataState.put("DATA_TYPE", new TableInfo.Column("DATA_TYPE", "TEXT", true, 0, null, 1));
        _columnsDataState.put("OWNER", new TableInfo.Column("OWNER", "INTEGER", true, 0, null, 1));
        _columnsDataState.put("ETAG", new TableInfo.Column("ETAG", "TEXT", false, 0, null, 1));
        _columnsDataState.put("DATE_TIME_ACTUALITY", new TableInfo.Column("DATE_TIME_ACTUALITY", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataState = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDataState.add(new TableInfo.ForeignKey("UserInfo", "NO ACTION", "NO ACTION", Arrays.asList("OWNER"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDataState = new HashSet<TableInfo.Index>(1);
        _indicesDataState.add(new TableInfo.Index("IDX_DataState_OWNER_DATA_TYPE", true, Arrays.asList("OWNER", "DATA_TYPE")));
        final TableInfo _infoDataState = new TableInfo("DataState", _columnsDataState, _foreignKeysDataState, _indicesDataState);
        final TableInfo _existingDataState = TableInfo.read(_db, "DataState");
        if (! _infoDataState.equals(_existingDataState)) {
          return new RoomOpenHelper.ValidationResult(false, "DataState(com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState).\n"
                  + " Expected:\n" + _infoDataState + "\n"
                  + " Found:\n" + _existingDataState);
        }
        // For the FTS table, only the set of column names and the creation SQL are compared, not
        // per-column types.
        final HashSet<String> _columnsUserInfoFts = new HashSet<String>(3);
        _columnsUserInfoFts.add("FIRST_NAME");
        _columnsUserInfoFts.add("LAST_NAME");
        _columnsUserInfoFts.add("MIDDLE_NAME");
        // The creation string here must be the same text as in createAllTables, so the content
        // option and column list match.
        final androidx.room.util.FtsTableInfo _infoUserInfoFts = new androidx.room.util.FtsTableInfo("UserInfoFts", _columnsUserInfoFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `UserInfoFts` USING FTS4(`FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT NOT NULL, `MIDDLE_NAME` TEXT, content=`UserInfo`)");
        final androidx.room.util.FtsTableInfo _existingUserInfoFts = androidx.room.util.FtsTableInfo.read(_db, "UserInfoFts");
        if (! _infoUserInfoFts.equals(_existingUserInfoFts)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInfoFts(com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoFts).\n"
                  + " Expected:\n" + _infoUserInfoFts + "\n"
                  + " Found:\n" + _existingUserInfoFts);
        }
        // Views are compared by name and stored CREATE VIEW text. Even a change in spacing between
        // this string and createAllTables fails validation.
        final ViewInfo _infoCardsBlankView = new ViewInfo("CardsBlankView", "CREATE VIEW `CardsBlankView` AS Select count(*) as cnt,  Cards.LIFE_TIME_DURATION,  Cards.OWNER From Cards Where Cards.STATUS = 0  And Cards.USER_ID is NULL  Group By Cards.LIFE_TIME_DURATION, Cards.OWNER");
        final ViewInfo _existingCardsBlankView = ViewInfo.read(_db, "CardsBlankView");
        if (! _infoCardsBlankView.equals(_existingCardsBlankView)) {
          return new RoomOpenHelper.ValidationResult(false, "CardsBlankView(com.zenravel.esmartconfigurator.model.room.notificator.view.CardsBlankView).\n"
                  + " Expected:\n" + _infoCardsBlankView + "\n"
                  + " Found:\n" + _existingCardsBlankView);
        }
        final ViewInfo _infoCardsByStatusView = new ViewInfo("CardsByStatusView", "CREATE VIEW `CardsByStatusView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  UserInfo.EMAIL From Cards, UserInfo  Where UserInfo._id = Cards.OWNER");
        final ViewInfo _existingCardsByStatusView = ViewInfo.read(_db, "CardsByStatusView");
        if (! _infoCardsByStatusView.equals(_existingCardsByStatusView)) {
          return new RoomOpenHelper.ValidationResult(false, "CardsByStatusView(com.zenravel.esmartconfigurator.model.room.notificator.view.CardsByStatusView).\n"
                  + " Expected:\n" + _infoCardsByStatusView + "\n"
                  + " Found:\n" + _existingCardsByStatusView);
        }
        final ViewInfo _infoCardsNotActivatedView = new ViewInfo("CardsNotActivatedView", "CREATE VIEW `CardsNotActivatedView` AS Select Cards.*  From Cards Where Cards.STATUS = 0  And Cards.USER_ID is Not NULL");
        final ViewInfo _existingCardsNotActivatedView = ViewInfo.read(_db, "CardsNotActivatedView");
        if (! _infoCardsNotActivatedView.equals(_existingCardsNotActivatedView)) {
          return new RoomOpenHelper.ValidationResult(false, "CardsNotActivatedView(com.zenravel.esmartconfigurator.model.room.notificator.view.CardsNotActivatedView).\n"
                  + " Expected:\n" + _infoCardsNotActivatedView + "\n"
                  + " Found:\n" + _existingCardsNotActivatedView);
        }
        // This must repeat the UsersActiveView SQL from createAllTables character for character,
        // including its runs of spaces.
        final ViewInfo _infoUsersActiveView = new ViewInfo("UsersActiveView", "CREATE VIEW `UsersActiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,   Case When ((select count(C1._id) from Cards as C1 where C1.USER_ID = UserInfo.UUID )) = 1      Then          (select C2.LIFE_TIME_DURATION from Cards as C2 where C2.USER_ID = UserInfo.UUID )     Else          (select group_concat(C3._id) from Cards as C3 where C3.USER_ID = UserInfo.UUID )    End As CardInfo,    UserInfo.PUSH_ENABLED  From    UserInfo, Cards  Where    Cards.USER_ID = UserInfo.UUID  Group By    UserInfo._id");
        final ViewInfo _existingUsersActiveView = ViewInfo.read(_db, "UsersActiveView");
        if (! _infoUsersActiveView.equals(_existingUsersActiveView)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersActiveView(com.zenravel.esmartconfigurator.model.room.notificator.view.UsersActiveView).\n"
                  + " Expected:\n" + _infoUsersActiveView + "\n"
                  + " Found:\n" + _existingUsersActiveView);
        }
        final ViewInfo _infoUsersInactiveView = new ViewInfo("UsersInactiveView", "CREATE VIEW `UsersInactiveView` AS Select    UserInfo._id,    UserInfo.DATE_TIME_CREATE,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.AVATAR_URL,    UserInfo.AVATAR From    UserInfo  where not EXISTS     (Select 1 From Cards Where Cards.USER_ID = UserInfo.UUID)     And  UserInfo.OWNER is not null");
        final ViewInfo _existingUsersInactiveView = ViewInfo.read(_db, "UsersInactiveView");
        if (! _infoUsersInactiveView.equals(_existingUsersInactiveView)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersInactiveView(com.zenravel.esmartconfigurator.model.room.notificator.view.UsersInactiveView).\n"
                  + " Expected:\n" + _infoUsersInactiveView + "\n"
                  + " Found:\n" + _existingUsersInactiveView);
        }
        final ViewInfo _infoCardsByStatusForUserView = new ViewInfo("CardsByStatusForUserView", "CREATE VIEW `CardsByStatusForUserView` AS Select   Cards._id,  Cards.LIFE_TIME_DURATION,  Cards.STATUS,  Cards.IDENTIFIER,  Cards.USER_ID,  Cards.OWNER From Cards");
        final ViewInfo _existingCardsByStatusForUserView = ViewInfo.read(_db, "CardsByStatusForUserView");
        if (! _infoCardsByStatusForUserView.equals(_existingCardsByStatusForUserView)) {
          return new RoomOpenHelper.ValidationResult(false, "CardsByStatusForUserView(com.zenravel.esmartconfigurator.model.room.notificator.view.CardsByStatusForUserView).\n"
                  + " Expected:\n" + _infoCardsByStatusForUserView + "\n"
                  + " Found:\n" + _existingCardsByStatusForUserView);
        }
        final ViewInfo _infoUsersMixedView = new ViewInfo("UsersMixedView", "CREATE VIEW `UsersMixedView` AS Select    UserInfo._id,    UserInfo.OWNER,    UserInfo.FIRST_NAME,    UserInfo.LAST_NAME,    UserInfo.MIDDLE_NAME,    UserInfo.EMAIL,    UserInfo.AVATAR_URL,    UserInfo.AVATAR,    UserInfo.PUSH_ENABLED  From    UserInfo  Where    UserInfo.OWNER is not null");
        final ViewInfo _existingUsersMixedView = ViewInfo.read(_db, "UsersMixedView");
        if (! _infoUsersMixedView.equals(_existingUsersMixedView)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersMixedView(com.zenravel.esmartconfigurator.model.room.notificator.view.UsersMixedView).\n"
                  + " Expected:\n" + _infoUsersMixedView + "\n"
                  + " Found:\n" + _existingUsersMixedView);
        }
        // Reached only when every table and view matched; the null message means there is nothing
        // to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "61517b7fa957b78a60c9ddedaddfc561", "3d81ea705238db999d908bb7314ed718");
    // A null configuration.name gives an in-memory database under SupportSQLiteOpenHelper.
    // Otherwise it is the file name, and _openCallback drives create, migrate and open.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory in the configuration decides which SQLite implementation backs the
    // helper.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction. Cards and DataState go before UserInfo, which they
   * reference; the UserInfo delete triggers clear UserInfoFts.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    // Taking the writable database first ensures the file is open and migrated before the deletes
    // run.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so a failure part-way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Readers`");
      _db.execSQL("DELETE FROM `Configurations`");
      _db.execSQL("DELETE FROM `Cards`");
      _db.execSQL("DELETE FROM `DataState`");
      _db.execSQL("DELETE FROM `UserInfo`");
      // Marks the transaction for commit. If any execSQL above throws, this is skipped and
      // endTransaction rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even when a delete throws.
      super.endTransaction();
    }
  }

  /**
   * Tells the tracker which base tables each view and the FTS table depend on, so observers of a
   * view are notified when those tables change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    // Writes reach UserInfoFts only through UserInfo's triggers, so changes to UserInfo are
    // reported to observers of UserInfoFts.
    _shadowTablesMap.put("UserInfoFts", "UserInfo");
    // View keys are lower-case because the tracker looks names up case-insensitively. A query on
    // usersactiveview is invalidated when Cards or UserInfo changes.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(7);
    HashSet<String> _set_CardsBlankView = new HashSet<String>(1);
    _set_CardsBlankView.add("Cards");
    _viewTables.put("cardsblankview", _set_CardsBlankView);
    HashSet<String> _set_CardsByStatusView = new HashSet<String>(2);
    _set_CardsByStatusView.add("Cards");
    _set_CardsByStatusView.add("UserInfo");
    _viewTables.put("cardsbystatusview", _set_CardsByStatusView);
    HashSet<String> _set_CardsNotActivatedView = new HashSet<String>(1);
    _set_CardsNotActivatedView.add("Cards");
    _viewTables.put("cardsnotactivatedview", _set_CardsNotActivatedView);
    HashSet<String> _set_UsersActiveView = new HashSet<String>(2);
    _set_UsersActiveView.add("Cards");
    _set_UsersActiveView.add("UserInfo");
    _viewTables.put("usersactiveview", _set_UsersActiveView);
    HashSet<String> _set_UsersInactiveView = new HashSet<String>(2);
    _set_UsersInactiveView.add("UserInfo");
    _set_UsersInactiveView.add("Cards");
    _viewTables.put("usersinactiveview", _set_UsersInactiveView);
    HashSet<String> _set_CardsByStatusForUserView = new HashSet<String>(1);
    _set_CardsByStatusForUserView.add("Cards");
    _viewTables.put("cardsbystatusforuserview", _set_CardsByStatusForUserView);
    HashSet<String> _set_UsersMixedView = new HashSet<String>(1);
    _set_UsersMixedView.add("UserInfo");
    _viewTables.put("usersmixedview", _set_UsersMixedView);
    // The final arguments list the real tables to watch. Views are absent from that list because
    // they resolve through _viewTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Readers","Configurations","UserInfo","Cards","DataState","UserInfoFts");
  }

  /**
   * Double-checked lazy creation. The unlocked read serves the common case, and the second null
   * check inside the lock keeps two threads from each building a ReaderDao_Impl.
   */
  @Override
  public ReaderDao readerDao() {
    if (_readerDao != null) {
      return _readerDao;
    } else {
      synchronized(this) {
        if(_readerDao == null) {
          _readerDao = new ReaderDao_Impl(this);
        }
        return _readerDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as readerDao(), returning one ConfigurationDao per database
   * instance.
   */
  @Override
  public ConfigurationDao configurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDao_Impl(this);
        }
        return _configurationDao;
      }
    }
  }

  /**
   * Lazy single UserInfoDao, built under the database's monitor on first use.
   */
  @Override
  public UserInfoDao userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  /**
   * Lazy single AdminProfileDao, created on first call and reused afterwards.
   */
  @Override
  public AdminProfileDao adminProfileDao() {
    if (_adminProfileDao != null) {
      return _adminProfileDao;
    } else {
      synchronized(this) {
        if(_adminProfileDao == null) {
          _adminProfileDao = new AdminProfileDao_Impl(this);
        }
        return _adminProfileDao;
      }
    }
  }

  /**
   * Lazy single CardDao, following the same double-checked pattern.
   */
  @Override
  public CardDao cardDao() {
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }

  /**
   * Lazy single DataStateDao, the last of the six cached DAOs.
   */
  @Override
  public DataStateDao dataStateDao() {
    if (_dataStateDao != null) {
      return _dataStateDao;
    } else {
      synchronized(this) {
        if(_dataStateDao == null) {
          _dataStateDao = new DataStateDao_Impl(this);
        }
        return _dataStateDao;
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs. RoomDatabase checks
   * this against the type converters supplied in the configuration when it initialises.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReaderDao.class, ReaderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConfigurationDao.class, ConfigurationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserInfoDao.class, UserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdminProfileDao.class, AdminProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CardDao.class, CardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DataStateDao.class, DataStateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
