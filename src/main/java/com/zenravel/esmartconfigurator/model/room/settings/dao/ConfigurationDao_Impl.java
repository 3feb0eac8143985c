/*
 * Implements ConfigurationDao on a Room database for the Configurations table by pairing two
 * reusable statement adapters with queries built per call. The constructor creates an insertion
 * adapter and an update adapter, each binding all sixteen entity fields by position; insert and
 * update run these inside a transaction. getConfigurationById maps one cursor row back into a
 * Configuration, and deleteByIds builds an IN list sized to its argument. Each of the four
 * interface methods first runs Room's transaction guard, and the write methods commit only after
 * setTransactionSuccessful, so an exception rolls their changes back.
 */
package com.zenravel.esmartconfigurator.model.room.settings.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigurationDao_Impl implements ConfigurationDao {
  // Database handle shared by both adapters and every query; all transactions are begun and ended
  // on it.
  private final RoomDatabase __db;

  // Reusable insert statement for Configurations; its bind order must follow the column list in
  // createQuery, since parameters are matched by position only.
  private final EntityInsertionAdapter<Configuration> __insertionAdapterOfConfiguration;

  // Reusable UPDATE statement keyed on _id; handleMultiple on it returns the total number of rows
  // changed.
  private final EntityDeletionOrUpdateAdapter<Configuration> __updateAdapterOfConfiguration;

  public ConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfiguration = new EntityInsertionAdapter<Configuration>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and raise an exception, which
        // propagates out of insert before the transaction is marked successful.
        return "INSERT OR ABORT INTO `Configurations` (`_id`,`CONFIG_NAME`,`CONFIG_DESCRIPTION`,`ARTICLE`,`DATE_TIME_RECEIVE`,`CONFIG_ID`,`PROTOCOL_VERSION`,`KEY_TYPE`,`SIGNATURE_TYPE`,`DEVICE_SUB_TYPE`,`VECTOR`,`CONFIGURATION`,`SIGNATURE`,`RAW_DATA`,`CRC32`,`TLV_CONTAINERS`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Configuration value) {
        // A null id binds NULL to _id; if _id is the table's integer primary key, SQLite assigns
        // the next row id, which insertAndReturnId then returns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getConfigName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getConfigName());
        }
        if (value.getConfigDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConfigDescription());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getArticle());
        }
        // The receive time, the four version and type fields and CRC32 have no null branch and are
        // always bound as integers.
        stmt.bindLong(5, value.getDateTimeReceive());
        if (value.getConfigId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConfigId());
        }
        stmt.bindLong(7, value.getProtocolVersion());
        stmt.bindLong(8, value.getKeyType());
        stmt.bindLong(9, value.getSignatureType());
        stmt.bindLong(10, value.getDeviceSubType());
        if (value.getVector() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindBlob(11, value.getVector());
        }
        if (value.getConfiguration() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getConfiguration());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, value.getSignature());
        }
        if (value.getRawData() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getRawData());
        }
        // CRC32 goes through bindLong and is read back with getLong, so the full long value
        // round-trips unchanged.
        stmt.bindLong(15, value.getCrc32());
        if (value.getTlvContainers() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindBlob(16, value.getTlvContainers());
        }
      }
    };
    this.__updateAdapterOfConfiguration = new EntityDeletionOrUpdateAdapter<Configuration>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites _id with the entity's own id and the WHERE clause matches that
        // same id, so the key never changes; the seventeenth parameter is the WHERE value.
        return "UPDATE OR ABORT `Configurations` SET `_id` = ?,`CONFIG_NAME` = ?,`CONFIG_DESCRIPTION` = ?,`ARTICLE` = ?,`DATE_TIME_RECEIVE` = ?,`CONFIG_ID` = ?,`PROTOCOL_VERSION` = ?,`KEY_TYPE` = ?,`SIGNATURE_TYPE` = ?,`DEVICE_SUB_TYPE` = ?,`VECTOR` = ?,`CONFIGURATION` = ?,`SIGNATURE` = ?,`RAW_DATA` = ?,`CRC32` = ?,`TLV_CONTAINERS` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Configuration value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getConfigName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getConfigName());
        }
        if (value.getConfigDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConfigDescription());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getArticle());
        }
        stmt.bindLong(5, value.getDateTimeReceive());
        if (value.getConfigId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConfigId());
        }
        stmt.bindLong(7, value.getProtocolVersion());
        stmt.bindLong(8, value.getKeyType());
        stmt.bindLong(9, value.getSignatureType());
        stmt.bindLong(10, value.getDeviceSubType());
        if (value.getVector() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindBlob(11, value.getVector());
        }
        if (value.getConfiguration() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getConfiguration());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, value.getSignature());
        }
        if (value.getRawData() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getRawData());
        }
        stmt.bindLong(15, value.getCrc32());
        if (value.getTlvContainers() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindBlob(16, value.getTlvContainers());
        }
        // Binding NULL here makes the WHERE read _id = NULL, which SQL never treats as true, so an
        // entity without an id updates nothing and adds 0 to the count.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Configuration configuration) {
    // Room's guard, which throws if this blocking call is made while a suspending transaction is
    // active on a different context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row; an aborted insert throws before the
      // next line, so nothing is committed.
      final long _result = __insertionAdapterOfConfiguration.insertAndReturnId(configuration);
      // Marking success before returning is what lets endTransaction in the finally block commit;
      // without it the insert would be rolled back with no error.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Configuration... configurations) {
    __db.assertNotSuspendingTransaction();
    // Accumulates the change count; with a single handleMultiple call it equals that call's
    // result, e.g. three entities of which one has a null id gives 2.
    int _total = 0;
    __db.beginTransaction();
    try {
      // All entities are updated in one transaction, so an exception on the third also rolls back
      // the first two.
      _total += __updateAdapterOfConfiguration.handleMultiple(configurations);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Configuration getConfigurationById(final long id) {
    // Lookup by _id value; only the first row of the result is ever read.
    final String _sql = "SELECT * FROM Configurations Where _id = ?";
    // Takes a pooled query object sized for one argument; it must be released exactly once after
    // use, which the finally block does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; the returned cursor belongs to this method and is
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the table's physical column order does not matter; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfConfigName = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIG_NAME");
      final int _cursorIndexOfConfigDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIG_DESCRIPTION");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "ARTICLE");
      final int _cursorIndexOfDateTimeReceive = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_RECEIVE");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIG_ID");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "PROTOCOL_VERSION");
      final int _cursorIndexOfKeyType = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_TYPE");
      final int _cursorIndexOfSignatureType = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNATURE_TYPE");
      final int _cursorIndexOfDeviceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_SUB_TYPE");
      final int _cursorIndexOfVector = CursorUtil.getColumnIndexOrThrow(_cursor, "VECTOR");
      final int _cursorIndexOfConfiguration = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIGURATION");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "SIGNATURE");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "RAW_DATA");
      final int _cursorIndexOfCrc32 = CursorUtil.getColumnIndexOrThrow(_cursor, "CRC32");
      final int _cursorIndexOfTlvContainers = CursorUtil.getColumnIndexOrThrow(_cursor, "TLV_CONTAINERS");
      final Configuration _result;
      // An empty result makes moveToFirst false, so an unknown id yields null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // Nullable columns are checked with isNull first so a stored NULL becomes a Java null
        // instead of a number, string or blob.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpConfigName;
        if (_cursor.isNull(_cursorIndexOfConfigName)) {
          _tmpConfigName = null;
        } else {
          _tmpConfigName = _cursor.getString(_cursorIndexOfConfigName);
        }
        final String _tmpConfigDescription;
        if (_cursor.isNull(_cursorIndexOfConfigDescription)) {
          _tmpConfigDescription = null;
        } else {
          _tmpConfigDescription = _cursor.getString(_cursorIndexOfConfigDescription);
        }
        final byte[] _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getBlob(_cursorIndexOfArticle);
        }
        final long _tmpDateTimeReceive;
        // Read without an isNull check, matching the primitive values the constructor takes for
        // these columns.
        _tmpDateTimeReceive = _cursor.getLong(_cursorIndexOfDateTimeReceive);
        final String _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getString(_cursorIndexOfConfigId);
        }
        final int _tmpProtocolVersion;
        _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
        final int _tmpKeyType;
        _tmpKeyType = _cursor.getInt(_cursorIndexOfKeyType);
        final int _tmpSignatureType;
        _tmpSignatureType = _cursor.getInt(_cursorIndexOfSignatureType);
        final int _tmpDeviceSubType;
        _tmpDeviceSubType = _cursor.getInt(_cursorIndexOfDeviceSubType);
        final byte[] _tmpVector;
        if (_cursor.isNull(_cursorIndexOfVector)) {
          _tmpVector = null;
        } else {
          _tmpVector = _cursor.getBlob(_cursorIndexOfVector);
        }
        final byte[] _tmpConfiguration;
        if (_cursor.isNull(_cursorIndexOfConfiguration)) {
          _tmpConfiguration = null;
        } else {
          _tmpConfiguration = _cursor.getBlob(_cursorIndexOfConfiguration);
        }
        final byte[] _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getBlob(_cursorIndexOfSignature);
        }
        final byte[] _tmpRawData;
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _tmpRawData = null;
        } else {
          _tmpRawData = _cursor.getBlob(_cursorIndexOfRawData);
        }
        final long _tmpCrc32;
        _tmpCrc32 = _cursor.getLong(_cursorIndexOfCrc32);
        final byte[] _tmpTlvContainers;
        if (_cursor.isNull(_cursorIndexOfTlvContainers)) {
          _tmpTlvContainers = null;
        } else {
          _tmpTlvContainers = _cursor.getBlob(_cursorIndexOfTlvContainers);
        }
        // Arguments follow the same order as the insert column list; swapping two same-typed
        // arguments, such as two byte arrays, would still compile yet put data in the wrong field.
        _result = new Configuration(_tmpId,_tmpConfigName,_tmpConfigDescription,_tmpArticle,_tmpDateTimeReceive,_tmpConfigId,_tmpProtocolVersion,_tmpKeyType,_tmpSignatureType,_tmpDeviceSubType,_tmpVector,_tmpConfiguration,_tmpSignature,_tmpRawData,_tmpCrc32,_tmpTlvContainers);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both run even if mapping throws: the cursor is closed first, then the pooled query is
      // handed back.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final long[] ids) {
    // Same Room guard as in insert, applied before the statement is compiled.
    __db.assertNotSuspendingTransaction();
    // Builds one placeholder per id: for ids {4, 9, 12} the SQL becomes DELETE from Configurations
    // WHERE _id in (?,?,?) with 4, 9 and 12 bound to positions 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Configurations WHERE _id in (");
    // A null array fails here with a NullPointerException before any SQL runs.
    StringUtil.appendPlaceholders(_stringBuilder, ids.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on every call because the SQL text depends on ids.length, so unlike the adapters it
    // cannot be reused.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Elements are primitive longs, so every position is bound as a number and none can be NULL.
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The row count from executeUpdateDelete is discarded; callers get no indication of how many
      // rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that no type converters are needed, since every field maps directly to an SQLite
  // integer, text or blob.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
