/*
 * Implements DataStateDao on a RoomDatabase. The constructor builds an insert adapter and an
 * update adapter that bind a DataState's five fields to SQL parameters, and getDataState reads the
 * first matching row into a new DataState. Insert and update each run in their own transaction,
 * and save hands this object to the DataStateDao helper, which calls getDataState and then insert
 * or update back on it. Both writes use OR IGNORE, so a constraint conflict leaves the table
 * unchanged rather than throwing.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataStateDao_Impl implements DataStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataState> __insertionAdapterOfDataState;

  private final EntityDeletionOrUpdateAdapter<DataState> __updateAdapterOfDataState;

  public DataStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataState = new EntityInsertionAdapter<DataState>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an _id of 0 into NULL so SQLite assigns a new rowid; any other _id is
        // inserted as given.
        return "INSERT OR IGNORE INTO `DataState` (`_id`,`DATA_TYPE`,`OWNER`,`ETAG`,`DATE_TIME_ACTUALITY`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataState value) {
        stmt.bindLong(1, value.getId());
        if (value.getDataType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataType());
        }
        stmt.bindLong(3, value.getOwner());
        if (value.getEtag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEtag());
        }
        stmt.bindLong(5, value.getDateTimeActuality());
      }
    };
    this.__updateAdapterOfDataState = new EntityDeletionOrUpdateAdapter<DataState>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `DataState` SET `_id` = ?,`DATA_TYPE` = ?,`OWNER` = ?,`ETAG` = ?,`DATE_TIME_ACTUALITY` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataState value) {
        stmt.bindLong(1, value.getId());
        if (value.getDataType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataType());
        }
        stmt.bindLong(3, value.getOwner());
        if (value.getEtag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEtag());
        }
        stmt.bindLong(5, value.getDateTimeActuality());
        // The _id fills both the SET value and the WHERE key, so the update targets the row the
        // object already names. An _id that matches no row changes nothing and counts 0.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final DataState dataState) {
    // Rejects calls from inside a suspending transaction. The write is committed only if
    // setTransactionSuccessful runs before endTransaction, so an exception rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the new rowid, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfDataState.insertAndReturnId(dataState);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DataState... dataState) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the update for each element and sums the changed-row counts, so two
      // DataStates that each match a row give 2.
      _total += __updateAdapterOfDataState.handleMultiple(dataState);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataState getDataState(final String dataType, final long UUIDowner) {
    final String _sql = "SELECT * FROM DataState WHERE OWNER = ? And DATA_TYPE = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // OWNER goes into slot 1 and DATA_TYPE into slot 2 to follow the order of the placeholders in
    // the SQL, not the method's parameter order.
    _statement.bindLong(_argIndex, UUIDowner);
    _argIndex = 2;
    if (dataType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name and throw if a column is missing, so a schema change
      // fails here instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA_TYPE");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "ETAG");
      final int _cursorIndexOfDateTimeActuality = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_ACTUALITY");
      final DataState _result;
      // Only the first row is read, so any further rows with the same type and owner are ignored.
      // With no row the result is null, which the save helper treats as an insert.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpDataType;
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _tmpDataType = null;
        } else {
          _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        }
        final long _tmpOwner;
        _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        final String _tmpEtag;
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _tmpEtag = null;
        } else {
          _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        }
        final long _tmpDateTimeActuality;
        _tmpDateTimeActuality = _cursor.getLong(_cursorIndexOfDateTimeActuality);
        _result = new DataState(_tmpId,_tmpDataType,_tmpOwner,_tmpEtag,_tmpDateTimeActuality);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long save(DataState dataState) {
    return DataStateDao.DefaultImpls.save(DataStateDao_Impl.this, dataState);
  }
}
