/*
 * Implements ReaderDao over a Room database for the eight-column Readers table. Writes go through
 * an insertion adapter and an update adapter built once in the constructor, each binding fields by
 * position inside a transaction. Reads are two single-row lookups, by _id and by IDENTIFIER, that
 * map a cursor row into a Reader in the same way, and deletion builds an IN list sized to its id
 * array. Each of the five interface methods first calls Room's transaction guard, and writes
 * commit only when they reach setTransactionSuccessful.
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

import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderDao_Impl implements ReaderDao {
  // Database handle used for every statement and transaction in this class.
  private final RoomDatabase __db;

  // Reusable insert statement for Readers; bind positions must stay aligned with the column list
  // in createQuery.
  private final EntityInsertionAdapter<Reader> __insertionAdapterOfReader;

  // Reusable UPDATE statement matched on _id; handleMultiple returns the summed row count.
  private final EntityDeletionOrUpdateAdapter<Reader> __updateAdapterOfReader;

  public ReaderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReader = new EntityInsertionAdapter<Reader>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint conflict into an exception that leaves insert before its
        // transaction is marked successful, so the row is not committed.
        return "INSERT OR ABORT INTO `Readers` (`_id`,`TYPE`,`IDENTIFIER`,`NAME`,`CONFIG_ID`,`FIRMWARE_VERSION`,`SERIAL_NUMBER`,`ARTICLE`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reader value) {
        // NULL for _id lets SQLite assign a row id when _id is the integer primary key; that id is
        // what insert returns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // TYPE has no null branch and is always bound as an integer.
        stmt.bindLong(2, value.getType());
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getConfigId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfigId());
        }
        if (value.getFirmwareVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirmwareVersion());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSerialNumber());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getArticle());
        }
      }
    };
    this.__updateAdapterOfReader = new EntityDeletionOrUpdateAdapter<Reader>(__db) {
      @Override
      public String createQuery() {
        // _id is both set and matched with the same value, so an update never moves a row to a new
        // key; the ninth parameter is the WHERE value.
        return "UPDATE OR ABORT `Readers` SET `_id` = ?,`TYPE` = ?,`IDENTIFIER` = ?,`NAME` = ?,`CONFIG_ID` = ?,`FIRMWARE_VERSION` = ?,`SERIAL_NUMBER` = ?,`ARTICLE` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reader value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getConfigId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfigId());
        }
        if (value.getFirmwareVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirmwareVersion());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSerialNumber());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getArticle());
        }
        // With a null id the WHERE becomes _id = NULL, which never holds, so this entity changes
        // no row and contributes 0 to the total.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Reader reader) {
    // Room's guard, which throws if this blocking call is made while a suspending transaction is
    // active on a different context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id comes back from SQLite for the inserted row; if the insert aborts, the exception
      // skips the commit below.
      final long _result = __insertionAdapterOfReader.insertAndReturnId(reader);
      // Without this mark the finally block's endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Reader... readers) {
    __db.assertNotSuspendingTransaction();
    // Holds the change count from one handleMultiple call, e.g. two readers with ids and one
    // without gives 2.
    int _total = 0;
    __db.beginTransaction();
    try {
      // Every reader is updated in the same transaction, so a failure on any one rolls back all of
      // them.
      _total += __updateAdapterOfReader.handleMultiple(readers);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final Long[] ids) {
    // Guard runs before the statement is compiled, so a rejected call touches nothing.
    __db.assertNotSuspendingTransaction();
    // One placeholder per element: ids {2, null, 7} give DELETE from Readers WHERE _id in (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Readers WHERE _id in (");
    // A null array throws a NullPointerException here before any SQL runs.
    StringUtil.appendPlaceholders(_stringBuilder, ids.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call because the placeholder count varies, so it cannot be cached like the
    // adapters.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, which an IN test never matches; with {2, null, 7} only rows 2
      // and 7 are deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Reader loadReader(final long id) {
    // Lookup by _id; only the first row of the result is read.
    final String _sql = "Select * From Readers Where _id = ?";
    // Pooled query object sized for one argument, released in finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and returns a cursor owned and closed by this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name, so column order in the table is irrelevant; an absent column
      // throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIG_ID");
      final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRMWARE_VERSION");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "ARTICLE");
      final Reader _result;
      // An unknown id leaves the cursor empty, moveToFirst returns false, and the method returns
      // null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // isNull is checked first so a stored NULL reaches the Reader as a Java null instead of a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpType;
        // TYPE is read without a null check, matching the primitive int the Reader constructor
        // takes.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getString(_cursorIndexOfConfigId);
        }
        final String _tmpFirmwareVersion;
        if (_cursor.isNull(_cursorIndexOfFirmwareVersion)) {
          _tmpFirmwareVersion = null;
        } else {
          _tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        }
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final byte[] _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getBlob(_cursorIndexOfArticle);
        }
        // Arguments follow the insert column order; reordering two string arguments would compile
        // but swap their values.
        _result = new Reader(_tmpId,_tmpType,_tmpIdentifier,_tmpName,_tmpConfigId,_tmpFirmwareVersion,_tmpSerialNumber,_tmpArticle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws: the cursor is closed, then the pooled query is returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Reader loadReader(final String id) {
    // Matches on IDENTIFIER with no ORDER BY or LIMIT; if several rows share an identifier, only
    // the first row SQLite returns is used.
    final String _sql = "Select * From Readers Where IDENTIFIER = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and IDENTIFIER = NULL is never true, so this returns null even when
    // rows with a NULL identifier exist.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Cursor opened on the calling thread and closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "CONFIG_ID");
      final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRMWARE_VERSION");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "ARTICLE");
      final Reader _result;
      // Row mapping is identical to the lookup by _id; a column change must be applied to both
      // methods.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getString(_cursorIndexOfConfigId);
        }
        final String _tmpFirmwareVersion;
        if (_cursor.isNull(_cursorIndexOfFirmwareVersion)) {
          _tmpFirmwareVersion = null;
        } else {
          _tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        }
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final byte[] _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getBlob(_cursorIndexOfArticle);
        }
        // Same constructor argument order as the other lookup and the insert column list.
        _result = new Reader(_tmpId,_tmpType,_tmpIdentifier,_tmpName,_tmpConfigId,_tmpFirmwareVersion,_tmpSerialNumber,_tmpArticle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are required, since every Reader field maps directly to an SQLite integer,
  // text or blob.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
