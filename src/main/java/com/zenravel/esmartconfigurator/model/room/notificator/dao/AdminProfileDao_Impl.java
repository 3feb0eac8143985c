/*
 * Stores and loads UserInfoDescription records in the UserInfo table of a Room database, and runs
 * the user searches and listings that AdminProfileDao declares. Two prepared adapters handle
 * writes, and both bind the same thirteen columns in the same order. Single-row lookups read the
 * first matching row column by column and turn the stored blobs back into a Bitmap and a UUID
 * through one shared Converter. The listing and search queries return raw cursors whose rows begin
 * with a 1 or 2 tag, so a header row with a count and a label can come before the data rows in one
 * result. Insert, update and both deletes each run inside their own transaction on the database
 * passed to the constructor.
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

/**
 * Implements the DAO on the RoomDatabase it is given. Every statement in this class runs on that
 * one database, and the two adapters built in the constructor are reused on every call rather than
 * rebuilt.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AdminProfileDao_Impl implements AdminProfileDao {
  // Database that compiles and runs every statement here; the write methods also begin and end
  // their transactions on it.
  private final RoomDatabase __db;

  // One Converter instance is shared by the binders and the readers, so the bytes written for an
  // avatar or UUID come from the same conversion that later decodes them or is matched against
  // them.
  private final Converter __converter = new Converter();

  // Prepared insert used by insert(); its SQL and parameter order are fixed once in the
  // constructor.
  private final EntityInsertionAdapter<UserInfoDescription> __insertionAdapterOfUserInfoDescription;

  // Prepared update used by update(); it binds one parameter beyond the thirteen columns to fill
  // the WHERE key.
  private final EntityDeletionOrUpdateAdapter<UserInfoDescription> __updateAdapterOfUserInfoDescription;

  public AdminProfileDao_Impl(RoomDatabase __db) {
    // The adapters take the database in their constructors, so the field has to be set before they
    // are built.
    this.__db = __db;
    // OR IGNORE skips a row that breaks a table constraint instead of failing the call. nullif(?,
    // 0) on _id turns a bound id of 0 into NULL, so 0 means "no id yet": id 0 writes NULL into
    // _id, while id 7 writes 7.
    this.__insertionAdapterOfUserInfoDescription = new EntityInsertionAdapter<UserInfoDescription>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `UserInfo` (`_id`,`OWNER`,`DATE_TIME_CREATE`,`FIRST_NAME`,`LAST_NAME`,`MIDDLE_NAME`,`PHONE`,`EMAIL`,`AVATAR_URL`,`PUSH_ENABLED`,`DETAIL`,`AVATAR`,`UUID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoDescription value) {
        // Parameter numbers follow the column list in createQuery: 1 is _id, 2 is OWNER, and so on
        // through 13 for UUID. Changing the order on one side without the other stores values in
        // the wrong columns. The id is a primitive, so it is bound with no null check.
        stmt.bindLong(1, value.getId());
        // Each nullable field binds SQL NULL when it is absent, because bindLong and bindString
        // need a real value.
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
        // The flag is stored as an integer, 1 for true and 0 for false; the readers turn any
        // non-zero value back into true.
        _tmp = value.getPushEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getDetail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDetail());
        }
        // The avatar is stored as a blob of whatever bytes the converter produces. If the
        // converter returns null, the column is written as NULL.
        final byte[] _tmp_1 = __converter.fromBitmap(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp_1);
        }
        // The UUID is also stored as converter bytes, so lookups by UUID must convert their key
        // the same way to find this row.
        final byte[] _tmp_2 = __converter.fromUUID(value.getUuid());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp_2);
        }
      }
    };
    // Sets all thirteen columns, _id included, on the row whose _id equals the entity's id. OR
    // IGNORE skips an update that would break a constraint instead of raising an error.
    this.__updateAdapterOfUserInfoDescription = new EntityDeletionOrUpdateAdapter<UserInfoDescription>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `UserInfo` SET `_id` = ?,`OWNER` = ?,`DATE_TIME_CREATE` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`MIDDLE_NAME` = ?,`PHONE` = ?,`EMAIL` = ?,`AVATAR_URL` = ?,`PUSH_ENABLED` = ?,`DETAIL` = ?,`AVATAR` = ?,`UUID` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoDescription value) {
        // Bindings 1 to 13 match the insert adapter exactly, so both writes store each field the
        // same way.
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
        final byte[] _tmp_1 = __converter.fromBitmap(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, _tmp_1);
        }
        final byte[] _tmp_2 = __converter.fromUUID(value.getUuid());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, _tmp_2);
        }
        // Parameter 14 fills the WHERE clause. It is the same id as parameter 1, so the row keeps
        // its key. An entity whose id matches no row changes nothing and adds 0 to the count.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  @Override
  public long insert(final UserInfoDescription userInfo) {
    // Room rejects this blocking call while the thread is inside a suspending transaction. The
    // check comes first so that no transaction is opened before the call can fail.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the row id that the insert statement reports for this entity.
      final long _result = __insertionAdapterOfUserInfoDescription.insertAndReturnId(userInfo);
      // This is marked before the return; if insertAndReturnId throws, the mark is skipped and
      // endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long save(final UserInfoDescription user) {
    // Hands the work to the interface's default save body in DefaultImpls and passes this DAO, so
    // that body can call back into the methods implemented here.
    return AdminProfileDao.DefaultImpls.save(AdminProfileDao_Impl.this, user);
  }

  @Override
  public UserInfoDescription getUserByUUID(final UUID uuid) {
    // The key is the converted UUID blob, so a row is found only when its stored bytes equal the
    // converter's output for this UUID.
    final String _sql = "SELECT * FROM UserInfo WHERE UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final byte[] _tmp = __converter.fromUUID(uuid);
    // If the converter returns null, NULL is bound. UUID = NULL is never true in SQL, so no row is
    // found and the method returns null.
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindBlob(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument tells DBUtil not to copy the cursor, and null passes no cancellation
    // signal. The cursor is read in place and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading, so the code does not rely on
      // the column order of SELECT *. A missing column throws here, before any value is read.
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
      // Only the first row is read. Any further matches are ignored, and an empty result gives
      // null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        // _id is read as a primitive long with no null check, matching the non-null id the entity
        // is built with.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpOwner;
        // Nullable columns are checked with isNull first, because getLong and getString cannot
        // report a NULL cell by returning null.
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
        // Any non-zero stored value reads as true: 1 or 5 gives true, and 0 gives false.
        _tmpPushEnabled = _tmp_1 != 0;
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final Bitmap _tmpAvatar;
        final byte[] _tmp_2;
        // The blob is read only when the cell holds a value; otherwise null is passed to the
        // converter, which decides what Bitmap results.
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        _tmpAvatar = __converter.toBitmap(_tmp_2);
        final UUID _tmpUuid;
        final byte[] _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getBlob(_cursorIndexOfUuid);
        }
        // The UUID is decoded from its blob by the same converter that encoded it on write.
        _tmpUuid = __converter.toUUID(_tmp_3);
        // Arguments are positional: id, owner, creation time, first, last and middle name, phone,
        // email, avatar URL, push flag, detail, avatar, UUID. Swapping two arguments of the same
        // type would still compile but would put data in the wrong fields.
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar,_tmpUuid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor on every path. release hands the query object back to
      // Room's pool, so _statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfoDescription getUserById(final long id) {
    // Follows the same reading path as getUserByUUID, but the key is the integer _id instead of
    // the UUID blob.
    final String _sql = "SELECT * FROM UserInfo WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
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
      // The result is null when no row has this id.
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
        final Bitmap _tmpAvatar;
        final byte[] _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        _tmpAvatar = __converter.toBitmap(_tmp_1);
        final UUID _tmpUuid;
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfUuid);
        }
        _tmpUuid = __converter.toUUID(_tmp_2);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar,_tmpUuid);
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
  public UserInfoDescription getAdminUserInfoById(final long id) {
    // Adds an owner filter to the id lookup. A row matches only when OWNER is NULL or equals the
    // empty string, so a row that has an owner returns null even when its id matches.
    final String _sql = "SELECT * FROM UserInfo Where _id = ? AND (OWNER = \"\" OR OWNER isNULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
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
        final Bitmap _tmpAvatar;
        final byte[] _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        _tmpAvatar = __converter.toBitmap(_tmp_1);
        final UUID _tmpUuid;
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfUuid);
        }
        _tmpUuid = __converter.toUUID(_tmp_2);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar,_tmpUuid);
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
  public UserInfoDescription getAdminUserInfoByEmail(final String email) {
    // Uses the same ownerless filter as getAdminUserInfoById, keyed by EMAIL instead. A null email
    // binds NULL, which equals no stored value, so the result is null. If several ownerless rows
    // share the email, only the first one returned is used.
    final String _sql = "SELECT * FROM UserInfo Where EMAIL = ? AND (OWNER = \"\" OR OWNER isNULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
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
        final Bitmap _tmpAvatar;
        final byte[] _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        _tmpAvatar = __converter.toBitmap(_tmp_1);
        final UUID _tmpUuid;
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfUuid);
        }
        _tmpUuid = __converter.toUUID(_tmp_2);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar,_tmpUuid);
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
  public UserInfoDescription getUserInfoByEmailForOwner(final String email, final Long ownerId) {
    // ownerId is bound twice so one statement covers both cases. With ownerId 5, OWNER = 5 picks
    // that owner's row and the second branch is false. With null, OWNER = NULL is never true, and
    // the second branch picks rows that have no owner.
    final String _sql = "SELECT * FROM UserInfo Where EMAIL = ? And (OWNER = ? or (OWNER is null and ? is Null))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
    }
    // Parameters 2 and 3 must get the same value; their null handling mirrors the two branches of
    // the WHERE clause.
    if (ownerId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, ownerId);
    }
    if (ownerId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, ownerId);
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
        final Bitmap _tmpAvatar;
        final byte[] _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        }
        _tmpAvatar = __converter.toBitmap(_tmp_1);
        final UUID _tmpUuid;
        final byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfUuid);
        }
        _tmpUuid = __converter.toUUID(_tmp_2);
        _result = new UserInfoDescription(_tmpId,_tmpOwner,_tmpDateTimeCreate,_tmpFirstName,_tmpLastName,_tmpMiddleName,_tmpPhone,_tmpEmail,_tmpAvatarUrl,_tmpPushEnabled,_tmpDetail,_tmpAvatar,_tmpUuid);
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
  public Cursor getSearchedUsersForCardAssign(final String query_string, final long ownerId) {
    // Runs a full-text search over UserInfoFts, joined to UsersMixedView on docid = _id and
    // limited to one owner. The first row is a header: 1, the match count, 'SEARCH', then seven
    // nulls that pad it to the ten columns of a data row so UNION ALL can join them. Each match
    // follows, tagged 2. The header appears even with zero matches; three matches give four rows,
    // the first carrying count 3.
    final String _sql = "With search As ( select    _id,    OWNER,    FIRST_NAME,    LAST_NAME,    MIDDLE_NAME,    EMAIL,    AVATAR_URL,    AVATAR,    PUSH_ENABLED  from (  Select * From UsersMixedView Join UserInfoFts On (UsersMixedView._id = UserInfoFts.docid)  Where UserInfoFts MATCH ? And OWNER = ?  )  )  Select 1, cnt, 'SEARCH', null, null, null, null, null, null, null from (select count(*) as cnt from search)  union all  select 2, * from search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // query_string goes straight to MATCH, so it is read as full-text query syntax; null binds
    // NULL.
    if (query_string == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, query_string);
    }
    int _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    // The open cursor goes to the caller, who must close it; no rows are read here.
    return __db.query(_statement);
  }

  @Override
  public Cursor getUsersForCardAssign(final long ownerId) {
    // Uses the same header-plus-rows layout as getSearchedUsersForCardAssign, but with no text
    // match: it returns every UsersMixedView row for the owner, and a header with count 0 when
    // there are none.
    final String _sql = "With search As ( select    _id,    OWNER,    FIRST_NAME,    LAST_NAME,    MIDDLE_NAME,    EMAIL,    AVATAR_URL,    AVATAR,    PUSH_ENABLED  from  UsersMixedView Where OWNER = ?  )  Select 1, cnt, 'SEARCH', null, null, null, null, null, null, null from (select count(*) as cnt from search)  union all  select 2, * from search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    // As with the search variant, the caller owns and must close the returned cursor.
    return __db.query(_statement);
  }

  @Override
  public Cursor getUsersView(final long ownerId, final String sortOrder) {
    // Builds up to four blocks: an 'ACTIVE' header, the owner's active users, an 'INACTIVE'
    // header, then the inactive users. Each header appears only when its count is above zero, and
    // inactive rows get two trailing nulls to match the active rows' width. A sortOrder of "1"
    // sorts by DATE_TIME_CREATE. Any other value sorts by upper-cased first, then last, then
    // middle name, so names compare without regard to case.
    final String _sql = " Select 1, cnt, 'ACTIVE', null, null, null, null, null, null, null, null from (select count(*) as cnt From UsersActiveView Where OWNER = ?) where cnt > 0  Union All Select 2, * from ( select * from UsersActiveView Where OWNER = ?  Order By  Case When ? = \"1\" Then DATE_TIME_CREATE  Else Upper(FIRST_NAME) End,  Case When ? <> \"1\" Then Upper(LAST_NAME) End,  Case When ? <> \"1\" Then Upper(MIDDLE_NAME) End ) Union All  Select 1, cnt, 'INACTIVE', null, null, null, null, null, null, null, null from (select count(*) as cnt From UsersInactiveView Where OWNER = ?) where cnt > 0  Union All Select 2, * from ( select *, null, null from UsersInactiveView Where OWNER = ?  Order By  Case When ? = \"1\" Then DATE_TIME_CREATE  Else Upper(FIRST_NAME) End,  Case When ? <> \"1\" Then Upper(LAST_NAME) End,  Case When ? <> \"1\" Then Upper(MIDDLE_NAME) End  )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    // The ten parameters follow placeholder order: ownerId at 1, 2, 6 and 7, and sortOrder at 3,
    // 4, 5, 8, 9 and 10. Moving a placeholder in the SQL means renumbering these bindings.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 3;
    // With a null sortOrder, ? = "1" is NULL, so the first key falls to the ELSE branch (first
    // name). ? <> "1" is also NULL, so the last- and middle-name keys are NULL for every row, and
    // ordering comes from first name alone.
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    // When sortOrder is "1", this key and the next are NULL for every row, leaving creation time
    // as the only sort key.
    _argIndex = 4;
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    _argIndex = 5;
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    _argIndex = 6;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 7;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 8;
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    _argIndex = 9;
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    _argIndex = 10;
    if (sortOrder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortOrder);
    }
    // The caller gets the open cursor and must close it.
    return __db.query(_statement);
  }

  @Override
  public Cursor searchUser(final String query_string, final long ownerId) {
    // Searches the owner's active and inactive users with the same MATCH text. Inactive rows are
    // padded with nulls where CardInfo and PUSH_ENABLED would be, and the merged set is ordered by
    // FIRST_NAME, then LAST_NAME. As in the other searches, an always-present header row tagged 1
    // carries the total count and 'SEARCH', and each match follows tagged 2.
    final String _sql = "With search As ( select _id, DATE_TIME_CREATE, OWNER, FIRST_NAME, LAST_NAME, MIDDLE_NAME, AVATAR_URL, AVATAR, CardInfo, PUSH_ENABLED  from (  Select * From UsersActiveView Join UserInfoFts On (UsersActiveView._id = UserInfoFts.docid)  Where UserInfoFts MATCH ? And UsersActiveView.OWNER = ?  )  union ALL  select _id, DATE_TIME_CREATE, OWNER, FIRST_NAME, LAST_NAME, MIDDLE_NAME, AVATAR_URL, AVATAR,  null, null  from ( Select * From UsersInactiveView Join UserInfoFts On (UsersInactiveView._id = UserInfoFts.docid)  Where UserInfoFts MATCH ? And UsersInactiveView.OWNER = ?  )  Order By FIRST_NAME, LAST_NAME )  Select 1, cnt, 'SEARCH', null, null, null, null, null, null, null, null from (select count(*) as cnt from search)  union all  select 2, * from search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The query string fills placeholders 1 and 3 and ownerId fills 2 and 4, once for each half of
    // the union.
    if (query_string == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, query_string);
    }
    int _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    _argIndex = 3;
    if (query_string == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query_string);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, ownerId);
    // The open cursor goes to the caller, who must close it.
    return __db.query(_statement);
  }

  // Applies each entity's update inside one transaction and returns the total number of rows
  // changed. An entity whose id matches no row adds 0, and an empty array returns 0. If any update
  // throws, the earlier ones in the batch roll back with it.
  @Override
  public int update(final UserInfoDescription... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the prepared update once per entity and adds up the affected-row
      // counts.
      _total += __updateAdapterOfUserInfoDescription.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the rows whose _id is in the array and returns how many were removed. The IN list gets
  // one placeholder per element, so three ids give "_id in (?,?,?)". A null element binds NULL,
  // which matches no row. A null array throws on .length before any SQL runs.
  @Override
  public int deleteByIds(final Long[] usersId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from UserInfo WHERE _id in (");
    final int _inputSize = usersId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement depends on the element count, so it is compiled anew on each call rather than
    // kept.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in array order, matching the order they were appended.
    for (Long _item : usersId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction; if the delete fails, endTransaction in
    // finally rolls it back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the owner's rows whose _id is not in the array, so only the listed ids survive for
  // that owner; rows of other owners are left alone. Returns the number of rows removed.
  @Override
  public int deleteByNotIds(final Long[] usersId, final long ownerId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from UserInfo WHERE _id not in (");
    final int _inputSize = usersId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The owner condition is appended after the closing bracket, so its placeholder comes after
    // every list placeholder.
    _stringBuilder.append(") And OWNER = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null element makes NOT IN give NULL for every unlisted row, so when the array holds a
    // null, nothing is deleted.
    for (Long _item : usersId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The owner's index is 1 plus the array length. For ids [4, 9] the SQL reads "_id not in (?,?)
    // And OWNER = ?", with the owner bound at 3.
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

  // Lists no type converters to be supplied from outside; the Converter this class uses is created
  // by its own field initializer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
