/*
 * Stores and reads user-info records in the UserInfo SQLite table through Room. An insertion
 * adapter and an update adapter are built once in the constructor against the shared RoomDatabase,
 * and each binds every entity field to numbered placeholders. Single-record lookups map a row back
 * into a UserInfoDescription, while list lookups return a raw Cursor that the caller must close.
 * The one Converter instance is used by both adapters and by every row reader, turning Bitmap and
 * UUID values into byte blobs and back. Several list queries put a header row whose first column
 * is 1 (holding a count and a label) before data rows whose first column is 2, so readers must
 * branch on that first column.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenravel.esmartconfigurator.controller.database.Converter;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfoDao {
  // Database handle used for every statement, transaction and suspending-transaction assertion in
  // this DAO.
  private final RoomDatabase __db;

  // Holds the INSERT statement text and its binder; insert() runs it inside its own transaction.
  private final EntityInsertionAdapter<UserInfoDescription> __insertionAdapterOfUserInfoDescription;

  // Holds the UPDATE statement text and its binder; update() applies it to each entity passed in.
  private final EntityDeletionOrUpdateAdapter<UserInfoDescription> __updateAdapterOfUserInfoDescription;

  // Shared by both bind methods and the three single-row readers, so blobs written for AVATAR and
  // UUID are decoded by the same rules when read back.
  private final Converter __converter = new Converter();

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR IGNORE, a row that breaks a table constraint is skipped rather than
    // raising an error, and insertAndReturnId then yields -1 instead of a row id.
    this.__insertionAdapterOfUserInfoDescription = new EntityInsertionAdapter<UserInfoDescription>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity not yet saved, carrying id 0, is
        // inserted without an explicit key; any other id, for example 42, is written as given.
        return "INSERT OR IGNORE INTO `UserInfo` (`_id`,`OWNER`,`DATE_TIME_CREATE`,`FIRST_NAME`,`LAST_NAME`,`MIDDLE_NAME`,`PHONE`,`EMAIL`,`AVATAR_URL`,`PUSH_ENABLED`,`DETAIL`,`AVATAR`,`UUID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoDescription value) {
        // The id is a primitive long, so it is bound unconditionally; each bind position must stay
        // in step with the column order in createQuery.
        stmt.bindLong(1, value.getId());
        // Nullable fields bind SQL NULL when absent, because a boxed null cannot be passed to
        // bindLong or bindString.
        if (value.getOwner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOwner());
        }
        if (value.getDateTimeCreate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDateTimeCreate());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMiddleName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarUrl());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; the readers below treat any nonzero value as true.
        _tmp = value.getPushEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getDetail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDetail());
        }
        final byte[] _tmp_1;
        // The Bitmap is serialized to bytes by the converter, and a null result is stored as a
        // NULL column.
        _tmp_1 = __converter.fromBitmap(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp_1);
        }
        final byte[] _tmp_2;
        // The UUID is written as a blob; getUserByUUID encodes its argument the same way so the
        // bytes compare equal.
        _tmp_2 = __converter.fromUUID(value.getUuid());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp_2);
        }
      }
    };
    // Rows are matched by _id. With UPDATE OR IGNORE, an update that would break a constraint is
    // skipped for that row and is not counted in the result.
    this.__updateAdapterOfUserInfoDescription = new EntityDeletionOrUpdateAdapter<UserInfoDescription>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `UserInfo` SET `_id` = ?,`OWNER` = ?,`DATE_TIME_CREATE` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`MIDDLE_NAME` = ?,`PHONE` = ?,`EMAIL` = ?,`AVATAR_URL` = ?,`PUSH_ENABLED` = ?,`DETAIL` = ?,`AVATAR` = ?,`UUID` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoDescription value) {
        // Positions 1 to 13 mirror the insertion binder; _id is rewritten with its own value.
        stmt.bindLong(1, value.getId());
        if (value.getOwner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOwner());
        }
        if (value.getDateTimeCreate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDateTimeCreate());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMiddleName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarUrl());
        }
        final int _tmp;
        _tmp = value.getPushEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getDetail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDetail());
        }
        final byte[] _tmp_1;
        _tmp_1 = __converter.fromBitmap(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp_1);
        }
        final byte[] _tmp_2;
        _tmp_2 = __converter.fromUUID(value.getUuid());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp_2);
        }
        // Placeholder 14 is the WHERE key. It takes the same id as position 1, so an update never
        // moves a row to a different key.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  // Returns an empty list, so the database builder needs no converter instance for this DAO; its
  // Converter is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the new row id, or -1 when OR IGNORE skipped the row.
  @Override
  public long insert(final UserInfoDescription user) {
    // Fails fast if a suspending (coroutine) transaction is open on this database, since this
    // blocking call would run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUserInfoDescription.insertAndReturnId(user);
      // Marking success before endTransaction lets the insert commit; if an exception skips this
      // line, endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UserInfoDescription... users) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement once per element and adds up the affected rows. For
      // example, three users where one id has no row give 2.
      _total += __updateAdapterOfUserInfoDescription.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Full-text search over UserInfoFts, joined once to active users and once to inactive users of
  // the given owner. The result starts with a header row (1, match count, 'SEARCH'), even when the
  // count is 0, followed by one row per match tagged 2. Inactive matches carry NULL in the
  // CardInfo and PUSH_ENABLED positions so both branches have the same width. For example, 3
  // active and 2 inactive matches give 6 rows, and the header count is 5.
  @Override
  public Cursor searchUser(final String search, final long ownerId) {
    // The union inside the CTE is ordered by FIRST_NAME then LAST_NAME. The header selects 11
    // columns, which matches 2 plus the ten columns chosen in each branch, so the outer UNION ALL
    // lines up.
    final String _sql = "\nWith search As\n(\n\tselect\n\t\t_id,\n\t\tDATE_TIME_CREATE,\n\t\tOWNER,\n\t\tFIRST_NAME,\n\t\tLAST_NAME,\n\t\tMIDDLE_NAME,\n\t\tAVATAR_URL,\n\t\tAVATAR,\n\t\tCardInfo,\n\t\tPUSH_ENABLED\n\tfrom\n\t(\n\t\tSelect\n\t\t\t*\n\t\tFrom \n\t\t\tUsersActiveView Join UserInfoFts On (UsersActiveView._id = UserInfoFts.docid)\n\t\tWhere \n\t\t\tUserInfoFts MATCH ?\n\t\t\tAnd UsersActiveView.OWNER = ?\n\t)\n\tunion ALL\n\tselect\n\t\t_id,\n\t\tDATE_TIME_CREATE,\n\t\tOWNER,\n\t\tFIRST_NAME,\n\t\tLAST_NAME,\n\t\tMIDDLE_NAME,\n\t\tAVATAR_URL,\n\t\tAVATAR,\n\t\t null,\n\t\t null\n\tfrom\n\t(\n\t\tSelect\n\t\t\t*\n\t\tFrom \n\t\t\tUsersInactiveView Join UserInfoFts On (UsersInactiveView._id = UserInfoFts.docid)\n\t\tWhere \n\t\t\tUserInfoFts MATCH ?\n\t\t\tAnd UsersInactiveView.OWNER = ?\n\t)\n\tOrder By\n\t\tFIRST_NAME,\n\t\tLAST_NAME\n)\nSelect 1, cnt, 'SEARCH', null, null, null, null, null, null, null, null from (select count(*) as cnt from search) \n\tunion all\n\tselect 2, *  from search\n";
    // The argument count must equal the number of ? markers in the SQL, which is four here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders 1 and 2 belong to the active branch and 3 and 4 to the inactive branch, so the
    // same search text and owner are bound twice.
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, ownerId);
    return __db.query(_statement);
  }

  // Lists an owner's users in up to four sections: an ACTIVE header, the active rows, an INACTIVE
  // header, and the inactive rows. A header appears only when its count is above 0. For example, 2
  // active and 0 inactive users give the ACTIVE header (1, 2, 'ACTIVE') plus two data rows, and no
  // INACTIVE rows at all.
  @Override
  public Cursor getUsersView(final long ownerId, final String sortingField) {
    // A sortingField of "1" orders by DATE_TIME_CREATE. Any other value orders case-insensitively
    // by first, last, then middle name. When it is null, the comparisons yield NULL, so the first
    // CASE falls to its ELSE branch and the other two give NULL, which leaves the order by first
    // name only. Inactive rows are padded with two NULLs so their width matches the active rows.
    final String _sql = "\r\nSelect 1, cnt, 'ACTIVE', null, null, null, null, null, null, null, null from (select count(*) as cnt\r\n            From UsersActiveView\r\n            Where OWNER = ?) where cnt > 0 \r\n\tUnion All\r\nSelect 2, * from (\r\n        select * from UsersActiveView\r\n\t\tWhere OWNER = ? \r\n\t\tOrder By \r\n\t\t\tCase When ? = \"1\" Then DATE_TIME_CREATE \r\n\t\t\tElse Upper(FIRST_NAME) End, \r\n\t\t\tCase When ? <> \"1\" Then Upper(LAST_NAME) End,\r\n\t\t\tCase When ? <> \"1\" Then Upper(MIDDLE_NAME) End )\r\nUnion All \r\nSelect 1, cnt, 'INACTIVE', null, null, null, null, null, null, null, null from (select count(*) as cnt \r\n            From UsersInactiveView\r\n            Where OWNER = ?) where cnt > 0\r\n\tUnion All\r\nSelect 2, * from (\r\n\t\tselect *, null, null from UsersInactiveView\r\n            Where OWNER = ? \r\n            Order By \r\n\t\t\tCase When ? = \"1\" Then DATE_TIME_CREATE \r\n\t\t\tElse Upper(FIRST_NAME) End, \r\n\t\t\tCase When ? <> \"1\" Then Upper(LAST_NAME) End,\r\n\t\t\tCase When ? <> \"1\" Then Upper(MIDDLE_NAME) End\r\n\t)\r\n";
    // There are ten placeholders in SQL order: owner, owner, sort ×3, then owner, owner, sort ×3
    // for the inactive half. The binds below must follow exactly that sequence.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    // Positions 1 and 2 are the owner for the active count and for the active rows.
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 3;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    _argIndex = 4;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    _argIndex = 5;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    // Positions 6 and 7 repeat the owner for the inactive count and rows; 8 to 10 repeat the sort
    // key.
    _argIndex = 6;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 7;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 8;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    _argIndex = 9;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    _argIndex = 10;
    if (sortingField == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortingField);
    }
    return __db.query(_statement);
  }

  // Every user of the owner from UsersMixedView, with no text filter. A 'SEARCH' header with the
  // row count is always emitted first, then data rows tagged 2. The header has 10 columns, which
  // matches 2 plus the nine selected columns.
  @Override
  public Cursor getUsersForCardAssign(final long ownerId) {
    final String _sql = "\nWith search As\n(\n\tselect\n\t\t_id,\n\t\tOWNER,\n\t\tFIRST_NAME,\n\t\tLAST_NAME,\n\t\tMIDDLE_NAME,\n\t\tEMAIL,\n\t\tAVATAR_URL,\n\t\tAVATAR,\n\t\tPUSH_ENABLED\n\tfrom \n\t\tUsersMixedView\n\tWhere \n\t\tOWNER = ?\n) \nSelect 1, cnt, 'SEARCH', null, null, null, null, null, null, null from (select count(*) as cnt from search) \n\tunion all\n\tselect 2, *  from search\n";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return __db.query(_statement);
  }

  // Same shape as getUsersForCardAssign, but restricted to UserInfoFts rows that MATCH the search
  // text. The header count reflects only the matched rows.
  @Override
  public Cursor getSearchedUsersForCardAssign(final String search, final long ownerId) {
    final String _sql = "\nWith search As\n(\n\tselect\n\t\t_id,\n\t\tOWNER,\n\t\tFIRST_NAME,\n\t\tLAST_NAME,\n\t\tMIDDLE_NAME,\n\t\tEMAIL,\n\t\tAVATAR_URL,\n\t\tAVATAR,\n\t\tPUSH_ENABLED\n\tfrom\n\t(\n\t\tSelect\n\t\t\t*\n\t\tFrom \n\t\t\tUsersMixedView Join UserInfoFts On (UsersMixedView._id = UserInfoFts.docid)\n\t\tWhere \n\t\t\tUserInfoFts MATCH ?\n\t\t\tAnd OWNER = ?\n\t)\n)\nSelect 1, cnt, 'SEARCH', null, null, null, null, null, null, null from (select count(*) as cnt from search) \n\tunion all\n\tselect 2, *  from search\n";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    return __db.query(_statement);
  }

  // Deletes the rows whose _id appears in userIds and returns how many were removed. The array
  // must be non-null, because its length is read directly.
  @Override
  public int deleteByIds(final Long[] userIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled per call because the IN list needs one placeholder per id. For example,
    // 3 ids give "DELETE from UserInfo WHERE _id in (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from UserInfo WHERE _id in (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null element binds NULL, and a NULL in an IN list never equals an _id, so it deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction begins; only its execution runs
    // inside the transaction.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the given owner's rows whose _id is not in userIds, keeping only the listed ones.
  // Under SQL NOT IN rules, a null element makes the test NULL for every row, so nothing is
  // deleted.
  @Override
  public int deleteByNotIds(final Long[] userIds, final long ownerId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from UserInfo WHERE _id not in (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The owner placeholder comes after the N id placeholders. For example, ids {5, 9} and owner 3
    // give "... not in (?,?) And OWNER = ?", bound 5, 9, 3.
    _stringBuilder.append(") And OWNER = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : userIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The owner index is derived from the input size, so it stays correct for any number of ids,
    // including none (index 1).
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, ownerId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row with this _id, or null when there is none.
  @Override
  public UserInfoDescription getUserById(final long id) {
    final String _sql = "\nSELECT * FROM UserInfo WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Column indexes are looked up by name once, before reading. getColumnIndexOrThrow throws if
    // the table lacks a column, rather than returning a wrong value.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "MIDDLE_NAME");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PHONE");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR_URL");
      final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "PUSH_ENABLED");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "DETAIL");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "UUID");
      final UserInfoDescription _result;
      // Only the first row is read. If moveToFirst finds no row, the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        }
        final Long _tmpDateTimeCreate;
        if (_cursor.isNull(_cursorIndexOfDateTimeCreate)) {
          _tmpDateTimeCreate = null;
        } else {
          _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpMiddleName;
        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
          _tmpMiddleName = null;
        } else {
          _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        final boolean _tmpPushEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPushEnabled);
        // Any nonzero stored value maps to true, which matches the 1/0 written by the binders.
        _tmpPushEnabled = _tmp != 0;
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final byte[] _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        final Bitmap _tmpAvatar_1;
        // Bytes read from AVATAR go back through the same converter that encoded them on write; a
        // NULL column hands it null.
        _tmpAvatar_1 = __converter.toBitmap(_tmpAvatar);
        final byte[] _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getBlob(_cursorIndexOfUuid);
        }
        final UUID _tmpUuid_1;
        _tmpUuid_1 = __converter.toUUID(_tmpUuid);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar_1,_tmpUuid_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the first row with this email for the given owner, or for rows with no owner when
  // ownerId is null. Returns null if nothing matches.
  @Override
  public UserInfoDescription getUserInfoByEmailForOwner(final String email, final Long ownerId) {
    // OWNER = ? is never true for a null parameter, so the third placeholder, bound to the same
    // value, enables the "OWNER is null" branch. For example, ownerId 7 matches only OWNER 7, and
    // null matches only ownerless rows. A null email never equals EMAIL, so no row matches.
    final String _sql = "\nSELECT * FROM UserInfo Where EMAIL = ? And (OWNER = ? or (OWNER is null and ? is Null))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, ownerId);
    }
    // Position 3 repeats the owner for the "? is Null" test; both positions must receive the same
    // value.
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, ownerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "MIDDLE_NAME");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PHONE");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR_URL");
      final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "PUSH_ENABLED");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "DETAIL");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "UUID");
      final UserInfoDescription _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        }
        final Long _tmpDateTimeCreate;
        if (_cursor.isNull(_cursorIndexOfDateTimeCreate)) {
          _tmpDateTimeCreate = null;
        } else {
          _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpMiddleName;
        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
          _tmpMiddleName = null;
        } else {
          _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        final boolean _tmpPushEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPushEnabled);
        _tmpPushEnabled = _tmp != 0;
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final byte[] _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        final Bitmap _tmpAvatar_1;
        _tmpAvatar_1 = __converter.toBitmap(_tmpAvatar);
        final byte[] _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getBlob(_cursorIndexOfUuid);
        }
        final UUID _tmpUuid_1;
        _tmpUuid_1 = __converter.toUUID(_tmpUuid);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar_1,_tmpUuid_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the first row whose UUID blob equals the encoded argument, or returns null if there is
  // none.
  @Override
  public UserInfoDescription getUserByUUID(final UUID uuid) {
    final String _sql = "\nSELECT * FROM UserInfo WHERE UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final byte[] _tmp;
    // The argument is encoded with the same converter used on write, so equal UUIDs produce equal
    // blobs. If the converter yields null, NULL is bound, and "UUID = NULL" matches no row.
    _tmp = __converter.fromUUID(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "OWNER");
      final int _cursorIndexOfDateTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_TIME_CREATE");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "MIDDLE_NAME");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PHONE");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR_URL");
      final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "PUSH_ENABLED");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "DETAIL");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "UUID");
      final UserInfoDescription _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getLong(_cursorIndexOfOwner);
        }
        final Long _tmpDateTimeCreate;
        if (_cursor.isNull(_cursorIndexOfDateTimeCreate)) {
          _tmpDateTimeCreate = null;
        } else {
          _tmpDateTimeCreate = _cursor.getLong(_cursorIndexOfDateTimeCreate);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpMiddleName;
        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
          _tmpMiddleName = null;
        } else {
          _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        final boolean _tmpPushEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPushEnabled);
        _tmpPushEnabled = _tmp_1 != 0;
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final byte[] _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        final Bitmap _tmpAvatar_1;
        _tmpAvatar_1 = __converter.toBitmap(_tmpAvatar);
        final byte[] _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getBlob(_cursorIndexOfUuid);
        }
        final UUID _tmpUuid_1;
        _tmpUuid_1 = __converter.toUUID(_tmpUuid);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar_1,_tmpUuid_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the default body declared on UserInfoDao, passing this instance as its receiver, and
  // returns its long result unchanged.
  @Override
  public long save(final UserInfoDescription userInfo) {
    return UserInfoDao.DefaultImpls.save(UserInfoDao_Impl.this,userInfo);
  }
}
