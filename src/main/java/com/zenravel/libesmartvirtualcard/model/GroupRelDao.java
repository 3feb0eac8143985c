/*
 * Maps GroupRel objects to rows of the SQLite table "Groups" through greenDAO, and back.
 * Properties fixes each column's position and name, createTable builds the matching schema, the
 * two bindValues overloads fill insert and update statements, and the readEntity methods rebuild
 * or refresh objects from a cursor. One shared cardModeConverter turns the CardMode field into an
 * integer column and back. Column positions must agree everywhere: a property with ordinal n sits
 * at cursor offset + n, is bound at statement index n + 1, and is the (n + 1)th column in CREATE
 * TABLE.
 */
package com.zenravel.libesmartvirtualcard.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenravel.libesmartvirtualcard.external.CardMode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Groups".
*/
public class GroupRelDao extends AbstractDao<GroupRel, Long> {

    /**
     * createTable writes the table name as a literal rather than using this constant, so a rename
     * has to change both places.
     */
    public static final String TABLENAME = "Groups";

    /**
     * Properties of entity GroupRel, mapped to the columns of table "Groups".
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; it maps to "_id", which readKey
         * and the id steps in bindValues and readEntity all use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive boolean columns are stored as INTEGER NOT NULL holding 1 or 0, and any nonzero
         * value reads back as true.
         */
        public final static Property Enabled = new Property(1, boolean.class, "enabled", false, "ENABLED");
        public final static Property CreationTimeStamp = new Property(2, long.class, "creationTimeStamp", false, "CREATION_TIME_STAMP");
        /**
         * GROUP_ID has a unique index, so inserting a second row with the same non-null group id
         * makes SQLite reject the insert.
         */
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property KeyId = new Property(5, int.class, "keyId", false, "KEY_ID");
        public final static Property UserId = new Property(6, byte[].class, "userId", false, "USER_ID");
        /**
         * Byte properties are stored as INTEGER; readEntity reads them with getShort and casts to
         * byte, so a stored 200 comes back as -56.
         */
        public final static Property DefTapArea = new Property(7, byte.class, "defTapArea", false, "DEF_TAP_AREA");
        public final static Property DefNotificationArea = new Property(8, byte.class, "defNotificationArea", false, "DEF_NOTIFICATION_AREA");
        public final static Property AdminEMail = new Property(9, String.class, "adminEMail", false, "ADMIN_EMAIL");
        public final static Property AdminPhone = new Property(10, String.class, "adminPhone", false, "ADMIN_PHONE");
        public final static Property HelpText = new Property(11, String.class, "helpText", false, "HELP_TEXT");
        public final static Property HelpTextInt = new Property(12, String.class, "helpTextInt", false, "HELP_TEXT_INT");
        public final static Property UpdatedByLastImport = new Property(13, boolean.class, "updatedByLastImport", false, "UPDATED_BY_LAST_IMPORT");
        public final static Property ImportTimeStamp = new Property(14, long.class, "importTimeStamp", false, "IMPORT_TIME_STAMP");
        public final static Property KeyData = new Property(15, byte[].class, "keyData", false, "KEY_DATA");
        public final static Property KeyVersion = new Property(16, byte[].class, "keyVersion", false, "KEY_VERSION");
        public final static Property AesKeyData = new Property(17, byte[].class, "aesKeyData", false, "AES_KEY_DATA");
        public final static Property AesBleKeyData = new Property(18, byte[].class, "aesBleKeyData", false, "AES_BLE_KEY_DATA");
        public final static Property AesNfcKeyData = new Property(19, byte[].class, "aesNfcKeyData", false, "AES_NFC_KEY_DATA");
        public final static Property ExchangeVersion = new Property(20, String.class, "exchangeVersion", false, "EXCHANGE_VERSION");
        public final static Property KeyDataGenerateDateTime = new Property(21, long.class, "keyDataGenerateDateTime", false, "KEY_DATA_GENERATE_DATE_TIME");
        public final static Property VerifyDoneTimeStamp = new Property(22, long.class, "verifyDoneTimeStamp", false, "VERIFY_DONE_TIME_STAMP");
        public final static Property ExpireCheckTimeStamp = new Property(23, long.class, "expireCheckTimeStamp", false, "EXPIRE_CHECK_TIME_STAMP");
        public final static Property Expire = new Property(24, int.class, "expire", false, "EXPIRE");
        public final static Property ExpireTimeZoneId = new Property(25, String.class, "expireTimeZoneId", false, "EXPIRE_TIME_ZONE_ID");
        public final static Property Expired = new Property(26, boolean.class, "expired", false, "EXPIRED");
        public final static Property ActivationId = new Property(27, String.class, "activationId", false, "ACTIVATION_ID");
        /**
         * Unlike the primitive int columns, this one is nullable (Integer), because the entity
         * holds a CardMode object that may be null.
         */
        public final static Property CardMode = new Property(28, Integer.class, "cardMode", false, "CARD_MODE");
        public final static Property CardModesEnabled = new Property(29, int.class, "cardModesEnabled", false, "CARD_MODES_ENABLED");
    }

    /**
     * Used by both bindValues overloads and both readEntity methods, so the integer written for a
     * mode must convert back to the same mode.
     */
    private final CardMode.CardModeConverter cardModeConverter = new CardMode.CardModeConverter();

    /**
     * The DaoConfig supplies the column list and prepared statements that greenDAO binds through
     * the bindValues methods below.
     */
    public GroupRelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so calling this with
        // true on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields become NOT NULL columns and object fields nullable ones; "_id"
        // INTEGER PRIMARY KEY aliases the rowid, so a NULL id on insert makes SQLite pick one.
        db.execSQL("CREATE TABLE " + constraint + "\"Groups\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENABLED\" INTEGER NOT NULL ," + // 1: enabled
                "\"CREATION_TIME_STAMP\" INTEGER NOT NULL ," + // 2: creationTimeStamp
                "\"GROUP_ID\" TEXT," + // 3: groupId
                "\"GROUP_NAME\" TEXT," + // 4: groupName
                "\"KEY_ID\" INTEGER NOT NULL ," + // 5: keyId
                "\"USER_ID\" BLOB," + // 6: userId
                "\"DEF_TAP_AREA\" INTEGER NOT NULL ," + // 7: defTapArea
                "\"DEF_NOTIFICATION_AREA\" INTEGER NOT NULL ," + // 8: defNotificationArea
                "\"ADMIN_EMAIL\" TEXT," + // 9: adminEMail
                "\"ADMIN_PHONE\" TEXT," + // 10: adminPhone
                "\"HELP_TEXT\" TEXT," + // 11: helpText
                "\"HELP_TEXT_INT\" TEXT," + // 12: helpTextInt
                "\"UPDATED_BY_LAST_IMPORT\" INTEGER NOT NULL ," + // 13: updatedByLastImport
                "\"IMPORT_TIME_STAMP\" INTEGER NOT NULL ," + // 14: importTimeStamp
                "\"KEY_DATA\" BLOB," + // 15: keyData
                "\"KEY_VERSION\" BLOB," + // 16: keyVersion
                "\"AES_KEY_DATA\" BLOB," + // 17: aesKeyData
                "\"AES_BLE_KEY_DATA\" BLOB," + // 18: aesBleKeyData
                "\"AES_NFC_KEY_DATA\" BLOB," + // 19: aesNfcKeyData
                "\"EXCHANGE_VERSION\" TEXT," + // 20: exchangeVersion
                "\"KEY_DATA_GENERATE_DATE_TIME\" INTEGER NOT NULL ," + // 21: keyDataGenerateDateTime
                "\"VERIFY_DONE_TIME_STAMP\" INTEGER NOT NULL ," + // 22: verifyDoneTimeStamp
                "\"EXPIRE_CHECK_TIME_STAMP\" INTEGER NOT NULL ," + // 23: expireCheckTimeStamp
                "\"EXPIRE\" INTEGER NOT NULL ," + // 24: expire
                "\"EXPIRE_TIME_ZONE_ID\" TEXT," + // 25: expireTimeZoneId
                "\"EXPIRED\" INTEGER NOT NULL ," + // 26: expired
                "\"ACTIVATION_ID\" TEXT," + // 27: activationId
                "\"CARD_MODE\" INTEGER," + // 28: cardMode
                "\"CARD_MODES_ENABLED\" INTEGER NOT NULL );"); // 29: cardModesEnabled
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_Groups_GROUP_ID ON \"Groups\"" +
                " (\"GROUP_ID\" ASC);");
    }

    /**
     * Binds every field at index ordinal + 1; keep this in step with the other bindValues
     * overload, which takes greenDAO's own statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupRel entity) {
        // Statements are reused between entities and null fields are skipped rather than bound, so
        // without this a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which SQLite treats as NULL, so the row gets a new rowid that
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // true binds 1 and false binds 0, matching the != 0 test used when reading back.
        stmt.bindLong(2, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(3, entity.getCreationTimeStamp());
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            // Because of the unique index on GROUP_ID, a duplicate non-null groupId makes the
            // insert fail.
            stmt.bindString(4, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
        stmt.bindLong(6, entity.getKeyId());
 
        byte[] userId = entity.getUserId();
        if (userId != null) {
            stmt.bindBlob(7, userId);
        }
        // The byte is widened to long with its sign kept, so -56 is stored as -56, and the cast on
        // reading returns the same byte.
        stmt.bindLong(8, entity.getDefTapArea());
        stmt.bindLong(9, entity.getDefNotificationArea());
 
        String adminEMail = entity.getAdminEMail();
        if (adminEMail != null) {
            stmt.bindString(10, adminEMail);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(11, adminPhone);
        }
 
        String helpText = entity.getHelpText();
        if (helpText != null) {
            stmt.bindString(12, helpText);
        }
 
        String helpTextInt = entity.getHelpTextInt();
        if (helpTextInt != null) {
            stmt.bindString(13, helpTextInt);
        }
        stmt.bindLong(14, entity.getUpdatedByLastImport() ? 1L: 0L);
        stmt.bindLong(15, entity.getImportTimeStamp());
 
        byte[] keyData = entity.getKeyData();
        if (keyData != null) {
            // Blob fields are bound only when non-null; a null array stays NULL in the column and
            // reads back as null.
            stmt.bindBlob(16, keyData);
        }
 
        byte[] keyVersion = entity.getKeyVersion();
        if (keyVersion != null) {
            stmt.bindBlob(17, keyVersion);
        }
 
        byte[] aesKeyData = entity.getAesKeyData();
        if (aesKeyData != null) {
            stmt.bindBlob(18, aesKeyData);
        }
 
        byte[] aesBleKeyData = entity.getAesBleKeyData();
        if (aesBleKeyData != null) {
            stmt.bindBlob(19, aesBleKeyData);
        }
 
        byte[] aesNfcKeyData = entity.getAesNfcKeyData();
        if (aesNfcKeyData != null) {
            stmt.bindBlob(20, aesNfcKeyData);
        }
 
        String exchangeVersion = entity.getExchangeVersion();
        if (exchangeVersion != null) {
            stmt.bindString(21, exchangeVersion);
        }
        stmt.bindLong(22, entity.getKeyDataGenerateDateTime());
        stmt.bindLong(23, entity.getVerifyDoneTimeStamp());
        stmt.bindLong(24, entity.getExpireCheckTimeStamp());
        // Widened from int; readEntity reads it back with getInt, so the full int range is kept.
        stmt.bindLong(25, entity.getExpire());
 
        String expireTimeZoneId = entity.getExpireTimeZoneId();
        if (expireTimeZoneId != null) {
            stmt.bindString(26, expireTimeZoneId);
        }
        stmt.bindLong(27, entity.getExpired() ? 1L: 0L);
 
        String activationId = entity.getActivationId();
        if (activationId != null) {
            stmt.bindString(28, activationId);
        }
 
        CardMode cardMode = entity.getCardMode();
        if (cardMode != null) {
            // Only a non-null mode is converted; a null mode leaves the column NULL, which
            // readEntity turns back into null without calling the converter.
            stmt.bindLong(29, cardModeConverter.convertToDatabaseValue(cardMode));
        }
        // Bound even when cardMode is null, as it is a primitive int and its column is NOT NULL.
        stmt.bindLong(30, entity.getCardModesEnabled());
    }

    /**
     * Same mapping as the SQLiteStatement overload, written against greenDAO's Database wrapper; a
     * change to one needs the same change in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupRel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Same 1/0 encoding as the other overload.
        stmt.bindLong(2, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(3, entity.getCreationTimeStamp());
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
        stmt.bindLong(6, entity.getKeyId());
 
        byte[] userId = entity.getUserId();
        if (userId != null) {
            stmt.bindBlob(7, userId);
        }
        stmt.bindLong(8, entity.getDefTapArea());
        stmt.bindLong(9, entity.getDefNotificationArea());
 
        String adminEMail = entity.getAdminEMail();
        if (adminEMail != null) {
            stmt.bindString(10, adminEMail);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(11, adminPhone);
        }
 
        String helpText = entity.getHelpText();
        if (helpText != null) {
            stmt.bindString(12, helpText);
        }
 
        String helpTextInt = entity.getHelpTextInt();
        if (helpTextInt != null) {
            stmt.bindString(13, helpTextInt);
        }
        stmt.bindLong(14, entity.getUpdatedByLastImport() ? 1L: 0L);
        stmt.bindLong(15, entity.getImportTimeStamp());
 
        byte[] keyData = entity.getKeyData();
        if (keyData != null) {
            stmt.bindBlob(16, keyData);
        }
 
        byte[] keyVersion = entity.getKeyVersion();
        if (keyVersion != null) {
            stmt.bindBlob(17, keyVersion);
        }
 
        byte[] aesKeyData = entity.getAesKeyData();
        if (aesKeyData != null) {
            stmt.bindBlob(18, aesKeyData);
        }
 
        byte[] aesBleKeyData = entity.getAesBleKeyData();
        if (aesBleKeyData != null) {
            stmt.bindBlob(19, aesBleKeyData);
        }
 
        byte[] aesNfcKeyData = entity.getAesNfcKeyData();
        if (aesNfcKeyData != null) {
            stmt.bindBlob(20, aesNfcKeyData);
        }
 
        String exchangeVersion = entity.getExchangeVersion();
        if (exchangeVersion != null) {
            stmt.bindString(21, exchangeVersion);
        }
        stmt.bindLong(22, entity.getKeyDataGenerateDateTime());
        stmt.bindLong(23, entity.getVerifyDoneTimeStamp());
        stmt.bindLong(24, entity.getExpireCheckTimeStamp());
        stmt.bindLong(25, entity.getExpire());
 
        String expireTimeZoneId = entity.getExpireTimeZoneId();
        if (expireTimeZoneId != null) {
            stmt.bindString(26, expireTimeZoneId);
        }
        stmt.bindLong(27, entity.getExpired() ? 1L: 0L);
 
        String activationId = entity.getActivationId();
        if (activationId != null) {
            stmt.bindString(28, activationId);
        }
 
        CardMode cardMode = entity.getCardMode();
        if (cardMode != null) {
            // Same null rule for cardMode as the other overload.
            stmt.bindLong(29, cardModeConverter.convertToDatabaseValue(cardMode));
        }
        stmt.bindLong(30, entity.getCardModesEnabled());
    }

    @Override
    public Long getKey(GroupRel entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so a null entity throws; a null id means the
     * entity has no key yet.
     */
    @Override
    public boolean hasKey(GroupRel entity) {
        return entity.getId() != null;
    }

    /**
     * After an insert, the new rowid is written into the entity and returned as its key; an entity
     * inserted with a null id that receives rowid 7 ends with id 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupRel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Reads column n from offset + n, so offset is where this entity's columns start in a wider
     * row; the argument order must match GroupRel's constructor parameter order.
     */
    @Override
    public GroupRel readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so NULL gives null, while primitive
        // columns are read directly.
        GroupRel entity = new GroupRel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // enabled
            cursor.getLong(offset + 2), // creationTimeStamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupName
            cursor.getInt(offset + 5), // keyId
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // userId
            (byte) cursor.getShort(offset + 7), // defTapArea
            (byte) cursor.getShort(offset + 8), // defNotificationArea
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // adminEMail
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // adminPhone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // helpText
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // helpTextInt
            cursor.getShort(offset + 13) != 0, // updatedByLastImport
            cursor.getLong(offset + 14), // importTimeStamp
            cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15), // keyData
            cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16), // keyVersion
            cursor.isNull(offset + 17) ? null : cursor.getBlob(offset + 17), // aesKeyData
            cursor.isNull(offset + 18) ? null : cursor.getBlob(offset + 18), // aesBleKeyData
            cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19), // aesNfcKeyData
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // exchangeVersion
            cursor.getLong(offset + 21), // keyDataGenerateDateTime
            cursor.getLong(offset + 22), // verifyDoneTimeStamp
            cursor.getLong(offset + 23), // expireCheckTimeStamp
            cursor.getInt(offset + 24), // expire
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // expireTimeZoneId
            cursor.getShort(offset + 26) != 0, // expired
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // activationId
            cursor.isNull(offset + 28) ? null : cardModeConverter.convertToEntityProperty(cursor.getInt(offset + 28)), // cardMode
            cursor.getInt(offset + 29) // cardModesEnabled
        );
        return entity;
    }
    
    /**
     * Refreshes an existing object in place, with the same per-column rules as the
     * constructor-based readEntity; the two must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, GroupRel entity, int offset) {
        // A NULL id sets the entity's id to null rather than to 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Any nonzero stored value counts as true, not just 1.
        entity.setEnabled(cursor.getShort(offset + 1) != 0);
        entity.setCreationTimeStamp(cursor.getLong(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeyId(cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        // getShort then a byte cast keeps only the low 8 bits, as in the constructor-based
        // readEntity.
        entity.setDefTapArea((byte) cursor.getShort(offset + 7));
        entity.setDefNotificationArea((byte) cursor.getShort(offset + 8));
        entity.setAdminEMail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdminPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHelpText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHelpTextInt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedByLastImport(cursor.getShort(offset + 13) != 0);
        entity.setImportTimeStamp(cursor.getLong(offset + 14));
        entity.setKeyData(cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15));
        entity.setKeyVersion(cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16));
        entity.setAesKeyData(cursor.isNull(offset + 17) ? null : cursor.getBlob(offset + 17));
        entity.setAesBleKeyData(cursor.isNull(offset + 18) ? null : cursor.getBlob(offset + 18));
        entity.setAesNfcKeyData(cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19));
        entity.setExchangeVersion(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setKeyDataGenerateDateTime(cursor.getLong(offset + 21));
        entity.setVerifyDoneTimeStamp(cursor.getLong(offset + 22));
        entity.setExpireCheckTimeStamp(cursor.getLong(offset + 23));
        entity.setExpire(cursor.getInt(offset + 24));
        entity.setExpireTimeZoneId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExpired(cursor.getShort(offset + 26) != 0);
        entity.setActivationId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The isNull check comes first, so a NULL column gives a null mode instead of converting
        // an integer read from NULL.
        entity.setCardMode(cursor.isNull(offset + 28) ? null : cardModeConverter.convertToEntityProperty(cursor.getInt(offset + 28)));
        // A primitive int column, so it is read directly without a null check.
        entity.setCardModesEnabled(cursor.getInt(offset + 29));
    }

    /**
     * Entities have setters, so greenDAO may refresh them in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh a cached entity through the setter-based readEntity
        // instead of building a new object.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column 0 at the given offset, so a key can be found without building the
        // entity; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
