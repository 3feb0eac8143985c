/*
 * Stores and reads Card rows of the Cards table in a Room database, and builds sectioned cursors
 * for card list screens. Writes go through two statement adapters that the constructor creates
 * once. Each adapter binds every Card column by position, and each write runs inside a transaction
 * that the calling method opens and closes. Single-table reads bind their parameters, run the
 * query, and map each cursor row field by field into a new Card, using the shared Converter to
 * turn USER_ID blobs back into UUIDs. The Cursor-returning methods instead hand back raw
 * multi-section result sets whose first column tags each row as a header or an item kind, and the
 * caller must close them. The seven methods that write rows or map them into Cards first assert
 * that they are not running inside a suspending transaction.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenravel.esmartconfigurator.controller.database.Converter;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements CardDao over one RoomDatabase and keeps no per-call state. Each query method builds
 * or acquires its own statement, while the two adapters are shared by every insert and update
 * call.
 */
public final class CardDao_Impl implements CardDao {
  /**
   * The database that runs every query and transaction here. Both adapters are built over this
   * same instance, so they share its connection and transactions.
   */
  private final RoomDatabase __db;

  /**
   * Converts between UUID user ids and the byte arrays stored in USER_ID. Both adapters use it
   * when binding, and every row mapping uses it when reading.
   */
  private final Converter __converter = new Converter();

  /**
   * Holds the INSERT statement text and its binding rules; only insert uses it.
   */
  private final EntityInsertionAdapter<Card> __insertionAdapterOfCard;

  /**
   * Holds the full-row UPDATE keyed by _id and its binding rules; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Card> __updateAdapterOfCard;

  /**
   * The adapters are created here, before any call, so their SQL and binding order stay fixed for
   * the object's life. They are built over the same database that is passed in.
   */
  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign the key. For example,
        // a Card with id 0 is inserted without a key of its own, while a Card with id 5 is stored
        // with key 5. If key 5 already exists, OR ABORT stops the statement and the insert throws.
        return "INSERT OR ABORT INTO `Cards` (`_id`,`OWNER`,`DATE_TIME_CREATE`,`BATCH_ID`,`BATCH_DATE_TIME`,`IDENTIFIER`,`LIFE_TIME_DURATION`,`ACTIVATION_DATE_TIME`,`ACTIVATION_ID`,`ACTIVATION_EXPIRE`,`STATUS`,`USER_ID`,`CARD_ID`,`ENDPOINT_DEVICE`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOwner());
        stmt.bindLong(3, value.getDateTimeCreate());
        stmt.bindLong(4, value.getBatchId());
        stmt.bindLong(5, value.getBatchDateTime());
        // Nullable fields are bound as SQL NULL explicitly, because Android's bindBlob and
        // bindString reject a null value.
        if (value.getIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getIdentifier());
        }
        stmt.bindLong(7, value.getLifeTimeDuration());
        stmt.bindLong(8, value.getActivationDateTime());
        if (value.getActivationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActivationId());
        }
        stmt.bindLong(10, value.getActivationExpire());
        stmt.bindLong(11, value.getStatus());
        // USER_ID holds the converter's byte form of the UUID. A null result is written as NULL,
        // which is the state getBlankCards selects for.
        final byte[] _tmp = __converter.fromUUID(value.getUserId());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp);
        }
        stmt.bindLong(13, value.getCardId());
        if (value.getEndpointDevice() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEndpointDevice());
        }
      }
    };
    this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column of the row whose _id equals the Card's id, _id included. The id
        // is therefore bound twice: once as the new _id and once as the WHERE key.
        return "UPDATE OR ABORT `Cards` SET `_id` = ?,`OWNER` = ?,`DATE_TIME_CREATE` = ?,`BATCH_ID` = ?,`BATCH_DATE_TIME` = ?,`IDENTIFIER` = ?,`LIFE_TIME_DURATION` = ?,`ACTIVATION_DATE_TIME` = ?,`ACTIVATION_ID` = ?,`ACTIVATION_EXPIRE` = ?,`STATUS` = ?,`USER_ID` = ?,`CARD_ID` = ?,`ENDPOINT_DEVICE` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOwner());
        stmt.bindLong(3, value.getDateTimeCreate());
        stmt.bindLong(4, value.getBatchId());
        stmt.bindLong(5, value.getBatchDateTime());
        if (value.getIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getIdentifier());
        }
        stmt.bindLong(7, value.getLifeTimeDuration());
        stmt.bindLong(8, value.getActivationDateTime());
        if (value.getActivationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActivationId());
        }
        stmt.bindLong(10, value.getActivationExpire());
        stmt.bindLong(11, value.getStatus());
        final byte[] _tmp = __converter.fromUUID(value.getUserId());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp);
        }
        stmt.bindLong(13, value.getCardId());
        if (value.getEndpointDevice() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEndpointDevice());
        }
        // Slot 15 feeds the WHERE clause. Because slot 1 receives the same id, the row keeps its
        // key.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  /**
   * Reports no converter types. The only converter this class uses, __converter, is constructed
   * directly in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(Card item) {
    // Rejects a call made from inside a suspending transaction on this thread, because this method
    // blocks.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps the single insert. setTransactionSuccessful is reached only when
    // insertAndReturnId returns normally, so endTransaction in the finally block either commits or
    // rolls back.
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the new row. When the Card's id was 0, this is
      // the key the database assigned.
      final long _result = __insertionAdapterOfCard.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long save(Card item) {
    // The body lives in the interface's DefaultImpls. This instance is passed in as the receiver,
    // so that body runs against this database.
    return CardDao.DefaultImpls.save(this, item);
  }

  @Override
  public int update(Card... items) {
    __db.assertNotSuspendingTransaction();
    // All items share one transaction. An exception on any item rolls back the items already
    // updated in the same call.
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the bound UPDATE once per item and adds up the changed-row counts. A
      // Card whose id matches no row adds 0, so three cards with one unknown id return 2. An empty
      // array returns 0.
      _total += __updateAdapterOfCard.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the owner's cards whose _id is not in ids, keeping only the listed ones. Cards of
   * other owners are never touched, because OWNER is part of the same WHERE clause.
   */
  @Override
  public int deleteByNotIds(final Long[] ids, final long owner) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the IN list needs one placeholder per id. For example,
    // ids {3, 7} give "DELETE from Cards WHERE _id not in (?,?) And OWNER = ?".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Cards WHERE _id not in (");
    // With an empty array the list becomes "()". SQLite accepts an empty list as matching nothing,
    // so every card of the owner is deleted.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") And OWNER = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled as a plain statement because only its change count is needed, not a cursor.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Ids fill slots 1 to n in array order. A null element is bound as NULL; under SQL rules a
    // NULL in a NOT IN list makes the test NULL for every unlisted row, so none of those rows are
    // deleted.
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The owner takes the slot after the last id, n + 1, matching its place at the end of the SQL.
    // For ids {3, 7} that is slot 3.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, owner);
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted. For example, if owner 2 has cards 3, 7 and 9 and ids
      // are {3, 7}, card 9 is deleted and the result is 1.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the owner's unassigned cards of one lifetime: STATUS 0, no USER_ID, and the given
   * LIFE_TIME_DURATION. When nothing matches, the result is an empty array, not null.
   */
  @Override
  public Card[] getBlankCards(final long owner, final int lifeTimeDuration) {
    final String _sql = "Select * from Cards Where Cards.STATUS = 0  And Cards.USER_ID is NULL  And Cards.LIFE_TIME_DURATION = ?  And Cards.OWNER = ? ";
    // Acquires a pooled statement with two argument slots. release in the finally block returns it
    // to the pool, so it must not be kept past this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // lifeTimeDuration goes in slot 1 and owner in slot 2, the order their placeholders appear in
    // the SQL. Swapping the two would match other rows without any error.
    _statement.bindLong(_argIndex, lifeTimeDuration);
    _argIndex = 2;
    _statement.bindLong(_argIndex, owner);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. The cursor is
    // closed in the finally block even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than position, so the column order of SELECT * does
      // not matter. A renamed or dropped column makes this lookup throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_ID");
      final int _cursorIndexOfBatchDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_DATE_TIME");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfLifeTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "LIFE_TIME_DURATION");
      final int _cursorIndexOfActivationDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_DATE_TIME");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfActivationExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_EXPIRE");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_ID");
      final int _cursorIndexOfEndpointDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "ENDPOINT_DEVICE");
      // The array is sized from the row count up front and filled in cursor order, so _index ends
      // equal to its length.
      final Card[] _result = new Card[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final Card _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpOwner;
        _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        final long _tmpDateTimeCreate;
        _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        final int _tmpBatchId;
        // BATCH_ID, LIFE_TIME_DURATION, STATUS and CARD_ID are read as int, so Card receives them
        // in int range even though the adapters bind them with bindLong.
        _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
        final long _tmpBatchDateTime;
        _tmpBatchDateTime = _cursor.getLong(_cursorIndexOfBatchDateTime);
        final byte[] _tmpIdentifier;
        // Nullable columns are checked with isNull first, so a SQL NULL becomes Java null instead
        // of an empty array or string.
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final int _tmpLifeTimeDuration;
        _tmpLifeTimeDuration = _cursor.getInt(_cursorIndexOfLifeTimeDuration);
        final long _tmpActivationDateTime;
        _tmpActivationDateTime = _cursor.getLong(_cursorIndexOfActivationDateTime);
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final long _tmpActivationExpire;
        _tmpActivationExpire = _cursor.getLong(_cursorIndexOfActivationExpire);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final UUID _tmpUserId;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfUserId);
        }
        // The raw USER_ID bytes, or null, are turned back into a UUID by the same converter that
        // wrote them.
        _tmpUserId = __converter.toUUID(_tmp);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpEndpointDevice;
        if (_cursor.isNull(_cursorIndexOfEndpointDevice)) {
          _tmpEndpointDevice = null;
        } else {
          _tmpEndpointDevice = _cursor.getString(_cursorIndexOfEndpointDevice);
        }
        // The constructor arguments follow the same field order that the adapters' bind methods
        // use.
        _item = new Card(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpBatchId,_tmpBatchDateTime,_tmpIdentifier,_tmpLifeTimeDuration,_tmpActivationDateTime,_tmpActivationId,_tmpActivationExpire,_tmpStatus,_tmpUserId,_tmpCardId,_tmpEndpointDevice);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the query's resources whether the
      // method returned or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a card by CARD_ID, not _id. If no row matches, the result is null. If several rows
   * match, only the first row the cursor yields is mapped.
   */
  @Override
  public Card getCardByCardId(final int cardId) {
    final String _sql = "SELECT * FROM Cards Where CARD_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_ID");
      final int _cursorIndexOfBatchDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_DATE_TIME");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfLifeTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "LIFE_TIME_DURATION");
      final int _cursorIndexOfActivationDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_DATE_TIME");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfActivationExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_EXPIRE");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_ID");
      final int _cursorIndexOfEndpointDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "ENDPOINT_DEVICE");
      final Card _result;
      // moveToFirst is false on an empty result, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpOwner;
        _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        final long _tmpDateTimeCreate;
        _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        final int _tmpBatchId;
        _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
        final long _tmpBatchDateTime;
        _tmpBatchDateTime = _cursor.getLong(_cursorIndexOfBatchDateTime);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final int _tmpLifeTimeDuration;
        _tmpLifeTimeDuration = _cursor.getInt(_cursorIndexOfLifeTimeDuration);
        final long _tmpActivationDateTime;
        _tmpActivationDateTime = _cursor.getLong(_cursorIndexOfActivationDateTime);
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final long _tmpActivationExpire;
        _tmpActivationExpire = _cursor.getLong(_cursorIndexOfActivationExpire);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final UUID _tmpUserId;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfUserId);
        }
        _tmpUserId = __converter.toUUID(_tmp);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpEndpointDevice;
        if (_cursor.isNull(_cursorIndexOfEndpointDevice)) {
          _tmpEndpointDevice = null;
        } else {
          _tmpEndpointDevice = _cursor.getString(_cursorIndexOfEndpointDevice);
        }
        _result = new Card(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpBatchId,_tmpBatchDateTime,_tmpIdentifier,_tmpLifeTimeDuration,_tmpActivationDateTime,_tmpActivationId,_tmpActivationExpire,_tmpStatus,_tmpUserId,_tmpCardId,_tmpEndpointDevice);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same mapping as getCardByCardId but is keyed on _id. It returns null when the id is
   * absent, for example after deleteByNotIds has removed that row.
   */
  @Override
  public Card getCardById(final long id) {
    final String _sql = "SELECT * FROM Cards Where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_ID");
      final int _cursorIndexOfBatchDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_DATE_TIME");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfLifeTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "LIFE_TIME_DURATION");
      final int _cursorIndexOfActivationDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_DATE_TIME");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfActivationExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_EXPIRE");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_ID");
      final int _cursorIndexOfEndpointDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "ENDPOINT_DEVICE");
      final Card _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpOwner;
        _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        final long _tmpDateTimeCreate;
        _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        final int _tmpBatchId;
        _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
        final long _tmpBatchDateTime;
        _tmpBatchDateTime = _cursor.getLong(_cursorIndexOfBatchDateTime);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final int _tmpLifeTimeDuration;
        _tmpLifeTimeDuration = _cursor.getInt(_cursorIndexOfLifeTimeDuration);
        final long _tmpActivationDateTime;
        _tmpActivationDateTime = _cursor.getLong(_cursorIndexOfActivationDateTime);
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final long _tmpActivationExpire;
        _tmpActivationExpire = _cursor.getLong(_cursorIndexOfActivationExpire);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final UUID _tmpUserId;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfUserId);
        }
        _tmpUserId = __converter.toUUID(_tmp);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpEndpointDevice;
        if (_cursor.isNull(_cursorIndexOfEndpointDevice)) {
          _tmpEndpointDevice = null;
        } else {
          _tmpEndpointDevice = _cursor.getString(_cursorIndexOfEndpointDevice);
        }
        _result = new Card(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpBatchId,_tmpBatchDateTime,_tmpIdentifier,_tmpLifeTimeDuration,_tmpActivationDateTime,_tmpActivationId,_tmpActivationExpire,_tmpStatus,_tmpUserId,_tmpCardId,_tmpEndpointDevice);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one Card per matching row, in the order the database returns them rather than the
   * order of ids. Ids without a row are skipped, a repeated id yields its row only once, and a
   * null element matches nothing.
   */
  @Override
  public Card[] getCardsByIds(final Long[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * From Cards WHERE _id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The slot count equals the number of ids, because the IN list is the only parameter. For
    // example, three ids acquire a statement with three slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_ID");
      final int _cursorIndexOfBatchDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "BATCH_DATE_TIME");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "IDENTIFIER");
      final int _cursorIndexOfLifeTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "LIFE_TIME_DURATION");
      final int _cursorIndexOfActivationDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_DATE_TIME");
      final int _cursorIndexOfActivationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_ID");
      final int _cursorIndexOfActivationExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVATION_EXPIRE");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "CARD_ID");
      final int _cursorIndexOfEndpointDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "ENDPOINT_DEVICE");
      // The result holds exactly the rows found, so its length can be smaller than ids.length.
      final Card[] _result = new Card[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final Card _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpOwner;
        _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        final long _tmpDateTimeCreate;
        _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        final int _tmpBatchId;
        _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
        final long _tmpBatchDateTime;
        _tmpBatchDateTime = _cursor.getLong(_cursorIndexOfBatchDateTime);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final int _tmpLifeTimeDuration;
        _tmpLifeTimeDuration = _cursor.getInt(_cursorIndexOfLifeTimeDuration);
        final long _tmpActivationDateTime;
        _tmpActivationDateTime = _cursor.getLong(_cursorIndexOfActivationDateTime);
        final String _tmpActivationId;
        if (_cursor.isNull(_cursorIndexOfActivationId)) {
          _tmpActivationId = null;
        } else {
          _tmpActivationId = _cursor.getString(_cursorIndexOfActivationId);
        }
        final long _tmpActivationExpire;
        _tmpActivationExpire = _cursor.getLong(_cursorIndexOfActivationExpire);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final UUID _tmpUserId;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfUserId);
        }
        _tmpUserId = __converter.toUUID(_tmp);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpEndpointDevice;
        if (_cursor.isNull(_cursorIndexOfEndpointDevice)) {
          _tmpEndpointDevice = null;
        } else {
          _tmpEndpointDevice = _cursor.getString(_cursorIndexOfEndpointDevice);
        }
        _item_1 = new Card(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpBatchId,_tmpBatchDateTime,_tmpIdentifier,_tmpLifeTimeDuration,_tmpActivationDateTime,_tmpActivationId,_tmpActivationExpire,_tmpStatus,_tmpUserId,_tmpCardId,_tmpEndpointDevice);
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a raw cursor over one owner's cards that are assigned to one user, grouped by status 0
   * to 6. For each group that has cards, the SQL lists a header row tagged 1, carrying the count
   * and a status label, before that group's card rows, which are tagged 5 to 11 for statuses 0 to
   * 6. A group with no cards produces no rows at all.
   */
  @Override
  public Cursor getCardsForUser(final long owner, final byte[] userId) {
    // Each CTE narrows the view to one status for the owner. The user filter is applied
    // afterwards, in both the count query and the item query of each group.
    final String _sql = "WITH "
            + " status_0 As (Select * From CardsByStatusForUserView Where STATUS = 0 And OWNER = ?), "
            + " status_1 As (Select * From CardsByStatusForUserView Where STATUS = 1 And OWNER = ?), "
            + " status_2 As (Select * From CardsByStatusForUserView Where STATUS = 2 And OWNER = ?), "
            + " status_3 As (Select * From CardsByStatusForUserView Where STATUS = 3 And OWNER = ?), "
            + " status_4 As (Select * From CardsByStatusForUserView Where STATUS = 4 And OWNER = ?), "
            + " status_5 As (Select * From CardsByStatusForUserView Where STATUS = 5 And OWNER = ?), "
            + " status_6 As (Select * From CardsByStatusForUserView Where STATUS = 6 And OWNER = ?) "
            + " Select 1, cnt, null, null, null, 'NOT_ACTIVATED', null From (select count(*) as cnt from status_0 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 5, * From status_0 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'ACTIVATED', null From (select count(*) as cnt from status_1 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 6, * From status_1 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'EXPIRED', null From (select count(*) as cnt from status_2 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 7, * From status_2 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'SUSPENDED', null From (select count(*) as cnt from status_3 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 8, * From status_3 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'REVOKED', null From (select count(*) as cnt from status_4 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 9, * From status_4 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'DELETED_BY_USER', null From (select count(*) as cnt from status_5 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 10, * From status_5 Where hex(USER_ID) = hex(?) "
            + " UNION all Select 1, cnt, null, null, null, 'DELETED_BY_ADMIN', null From (select count(*) as cnt from status_6 Where hex(USER_ID) = hex(?)) Where cnt > 0 "
            + " UNION all Select 11, * From status_6 Where hex(USER_ID) = hex(?) ";
    // Acquires 21 slots. The seven owner placeholders come first because the CTEs precede the
    // body, followed by fourteen user id placeholders, two per status group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 21);
    int _argIndex = 1;
    // Every owner slot receives the same value, one slot per status CTE.
    _statement.bindLong(_argIndex, owner);
    _argIndex = 2;
    _statement.bindLong(_argIndex, owner);
    _argIndex = 3;
    _statement.bindLong(_argIndex, owner);
    _argIndex = 4;
    _statement.bindLong(_argIndex, owner);
    _argIndex = 5;
    _statement.bindLong(_argIndex, owner);
    _argIndex = 6;
    _statement.bindLong(_argIndex, owner);
    _argIndex = 7;
    _statement.bindLong(_argIndex, owner);
    // Slots 8 to 21 all receive the same userId bytes, or NULL when userId is null. Their number
    // must equal the count of hex(?) placeholders in the SQL. The matching is done on hex text, so
    // a user with two status-1 cards yields a header (1, 2, …, 'ACTIVATED') followed by two rows
    // tagged 6.
    _argIndex = 8;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 9;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 10;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 11;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 12;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 13;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 14;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 15;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 16;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 17;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 18;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 19;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 20;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    _argIndex = 21;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, userId);
    }
    // The cursor is returned unread; the caller owns it and must close it.
    return __db.query(_statement);
  }

  /**
   * Returns a cursor over the owner's cards joined to the UserInfo row whose UUID equals the
   * card's USER_ID, limited to users with PUSH_ENABLED = 1. The first part always yields exactly
   * one row tagged 1, holding the match count and the label 'ACTIVE', even when the count is 0.
   * Each match then appears as a row tagged 2.
   */
  @Override
  public Cursor getCardsWithUser(final long owner) {
    // The search CTE has ten columns, so the header row pads with eight nulls after the tag, count
    // and label to reach eleven. The unqualified UUID resolves to UserInfo.UUID, since Cards has
    // no column of that name.
    final String _sql = "With search As "
            + "( Select Cards._id, Cards.ACTIVATION_DATE_TIME, Cards.ENDPOINT_DEVICE, UserInfo._id, UserInfo.FIRST_NAME, UserInfo.LAST_NAME, UserInfo.MIDDLE_NAME, UserInfo.AVATAR_URL, UserInfo.AVATAR, UserInfo.UUID "
            + "From Cards, UserInfo "
            + "Where Cards.USER_ID = UUID And Cards.OWNER = ? And UserInfo.PUSH_ENABLED = 1 "
            + ") "
            + " Select 1, cnt, 'ACTIVE', null, null, null, null, null, null, null, null from (select count(*) as cnt from search) "
            + " Union ALL "
            + " Select 2, * from search";
    // The only parameter is the owner, in slot 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, owner);
    return __db.query(_statement);
  }

  /**
   * Uses the same layout as getCardsWithUser, labelled 'SEARCH', but keeps only users whose
   * UserInfoFts row, joined on docid equal to UserInfo._id, matches searchText. The text goes to
   * MATCH unchanged, so any full-text query syntax it contains is interpreted by SQLite.
   */
  @Override
  public Cursor getSearchedCardsWithUser(final String searchText, final long owner) {
    // The two _id columns are aliased CardId and UserId, so the cursor exposes them under distinct
    // names.
    final String _sql = "With search As (Select Cards._id as CardId, Cards.ACTIVATION_DATE_TIME, Cards.ENDPOINT_DEVICE, UserInfo._id as UserId, UserInfo.FIRST_NAME, UserInfo.LAST_NAME, UserInfo.MIDDLE_NAME, UserInfo.AVATAR_URL, UserInfo.AVATAR, UserInfo.UUID From Cards, UserInfo Join UserInfoFts On (UserInfo._id = UserInfoFts.docid) "
            + " Where UserInfoFts MATCH ? And Cards.USER_ID = UUID And Cards.OWNER = ? And UserInfo.PUSH_ENABLED = 1  Order By UserInfo.FIRST_NAME, UserInfo.LAST_NAME) "
            + " Select 1, cnt, 'SEARCH', null, null, null, null, null, null, null, null from (select count(*) as cnt from search) "
            + " Union ALL "
            + " Select 2, * from search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // searchText fills slot 1 for MATCH and owner fills slot 2, in the order their placeholders
    // appear.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, owner);
    return __db.query(_statement);
  }

  /**
   * Builds a sectioned cursor for the account whose UserInfo.EMAIL equals email, reaching owner
   * ids through UserInfo. The first column tags each row. 0 is a single leading all-null row. 1 is
   * a section header carrying a count and a label. 2 is a blank-card row carrying a count and
   * LIFE_TIME_DURATION. 3 is an 'ORDER' row that appears only when the account has no blank cards.
   * 4 is a not-activated card. 5 to 10 are cards of statuses 1 to 6.
   */
  @Override
  public Cursor getCardsView(final String email) {
    // Every branch yields seven columns so that UNION ALL lines up, with section labels always in
    // the sixth. The BLANK header has no cnt > 0 filter, so it appears even without blank cards;
    // in that case sum returns NULL. A tag-4 row carries _id, LIFE_TIME_DURATION, STATUS,
    // IDENTIFIER and USER_ID.
    final String _sql = "WITH "
            + " status_1 As (Select * From CardsByStatusView Where STATUS = 1 And EMAIL = ?), "
            + " status_2 As (Select * From CardsByStatusView Where STATUS = 2 And EMAIL = ?), "
            + " status_3 As (Select * From CardsByStatusView Where STATUS = 3 And EMAIL = ?), "
            + " status_4 As (Select * From CardsByStatusView Where STATUS = 4 And EMAIL = ?), "
            + " status_5 As (Select * From CardsByStatusView Where STATUS = 5 And EMAIL = ?), "
            + " status_6 As (Select * From CardsByStatusView Where STATUS = 6 And EMAIL = ?) "
            + " Select 0, null, null, null, null, null, null "
            + " UNION all "
            + " Select 1, (select sum(cnt) from CardsBlankView as v, UserInfo as u "
            + " Where v.OWNER = u._id and u.EMAIL = ?) as cnt, null, null, null, 'BLANK', null "
            + " union all "
            + " Select 2, cnt, null, LIFE_TIME_DURATION, null, null, null From CardsBlankView as v, UserInfo as u "
            + " Where v.OWNER = u._id and u.EMAIL = ? "
            + " union all "
            + " Select 3, null as cnt, null, null, null, 'ORDER', null Where not exists (select 1 from CardsBlankView as v, UserInfo as u "
            + " Where v.OWNER = u._id and u.EMAIL = ?) "
            + " UNION all "
            + " Select 1, (select count(*) from CardsNotActivatedView as v, UserInfo as u "
            + " Where v.OWNER = u._id and u.EMAIL =  ?) as cnt, null, null, null, 'NOT_ACTIVATED', null Where cnt > 0 "
            + " UNION all "
            + " Select 4, v._id, v.LIFE_TIME_DURATION, v.STATUS, v.IDENTIFIER, v.USER_ID, NULL From CardsNotActivatedView as v, UserInfo as u "
            + " Where v.OWNER = u._id and u.EMAIL = ? "
            + " UNION all Select 1, cnt, null, null, null, 'ACTIVATED', null From (select count(*) as cnt from status_1) Where cnt > 0 "
            + " UNION all Select 5, * From status_1 "
            + " UNION all Select 1, cnt, null, null, null, 'EXPIRED', null From (select count(*) as cnt from status_2) Where cnt > 0 "
            + " UNION all Select 6, * From status_2 "
            + " UNION all Select 1, cnt, null, null, null, 'SUSPENDED', null From (select count(*) as cnt from status_3) Where cnt > 0 "
            + " UNION all Select 7, * From status_3 "
            + " UNION all Select 1, cnt, null, null, null, 'REVOKED', null From (select count(*) as cnt from status_4) Where cnt > 0 "
            + " UNION all Select 8, * From status_4 "
            + " UNION all Select 1, cnt, null, null, null, 'DELETED_BY_USER', null From (select count(*) as cnt from status_5) Where cnt > 0 "
            + " UNION all Select 9, * From status_5 "
            + " UNION all Select 1, cnt, null, null, null, 'DELETED_BY_ADMIN', null From (select count(*) as cnt from status_6) Where cnt > 0 "
            + " UNION all Select 10, * From status_6 ";
    // Acquires 11 slots, all bound to email: six for the status CTEs, then three for the blank
    // sections, then two for the not-activated sections, in the order the placeholders appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
    int _argIndex = 1;
    // A null email is bound as NULL, and EMAIL = NULL is never true, so every email-filtered
    // section is empty. Only the leading row, a BLANK header with a NULL count, and the ORDER row
    // remain.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 3;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 4;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 5;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 6;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 7;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 8;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 9;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 10;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 11;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // The cursor is returned unread; the caller owns it and must close it.
    return __db.query(_statement);
  }
}
