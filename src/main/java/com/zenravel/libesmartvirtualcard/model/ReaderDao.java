/*
 * Maps Reader2 entities to the Readers table and back for greenDAO. The Properties ordinals fix
 * each column's position: bindValues binds property n at statement index n + 1, and both
 * readEntity forms read property n from cursor column offset + n. The table definition, the two
 * bindValues overloads and the two readers must therefore keep the same 28-column order. Three
 * converters turn the ZoneInfo, ReaderStatus and ReaderKeyInfo fields into BLOB or INTEGER values
 * and back. An insert leaves a null id unbound, and updateKeyAfterInsert then copies SQLite's new
 * row id into the entity.
 */
package com.zenravel.libesmartvirtualcard.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Readers".
*/
public class ReaderDao extends AbstractDao<Reader2, Long> {

    /**
     * Table name used in the CREATE statements below; it differs from the entity class name
     * Reader2.
     */
    public static final String TABLENAME = "Readers";

    /**
     * Properties of entity Reader2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Byte-typed properties sit in INTEGER columns and are read back with getShort followed by
         * a byte cast; because the bound value is the sign-extended byte, a stored -56 returns as
         * -56.
         */
        public final static Property Rssi = new Property(1, byte.class, "rssi", false, "RSSI");
        public final static Property TapArea = new Property(2, byte.class, "tapArea", false, "TAP_AREA");
        public final static Property NotificationArea = new Property(3, byte.class, "notificationArea", false, "NOTIFICATION_AREA");
        /**
         * Declared as byte[] because the column holds the BLOB that currentZoneConverter makes
         * from the entity's ZoneInfo.
         */
        public final static Property CurrentZone = new Property(4, byte[].class, "currentZone", false, "CURRENT_ZONE");
        public final static Property LastSeen = new Property(5, long.class, "lastSeen", false, "LAST_SEEN");
        public final static Property Identifier = new Property(6, String.class, "identifier", false, "IDENTIFIER");
        public final static Property GroupId = new Property(7, String.class, "groupId", false, "GROUP_ID");
        /**
         * Declared as Integer because statusConverter stores the ReaderStatus as a nullable
         * INTEGER.
         */
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property ReaderVersion = new Property(9, String.class, "readerVersion", false, "READER_VERSION");
        /**
         * A nullable Long, unlike the primitive long time fields, so its column allows NULL.
         */
        public final static Property ReaderSerial = new Property(10, Long.class, "readerSerial", false, "READER_SERIAL");
        /**
         * Version and article bytes are stored raw as BLOBs with no converter.
         */
        public final static Property ReaderNumericVersion = new Property(11, byte[].class, "readerNumericVersion", false, "READER_NUMERIC_VERSION");
        public final static Property ReaderArticle = new Property(12, byte[].class, "readerArticle", false, "READER_ARTICLE");
        public final static Property DisplayName = new Property(13, String.class, "displayName", false, "DISPLAY_NAME");
        /**
         * Boolean properties occupy INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property Vibration = new Property(14, boolean.class, "vibration", false, "VIBRATION");
        public final static Property AutoTalk = new Property(15, boolean.class, "autoTalk", false, "AUTO_TALK");
        public final static Property ManualTalk = new Property(16, boolean.class, "manualTalk", false, "MANUAL_TALK");
        public final static Property ForceContinuousRSSI = new Property(17, boolean.class, "forceContinuousRSSI", false, "FORCE_CONTINUOUS_RSSI");
        public final static Property DeviceAddress = new Property(18, String.class, "deviceAddress", false, "DEVICE_ADDRESS");
        public final static Property Counter = new Property(19, byte.class, "counter", false, "COUNTER");
        public final static Property StatusChangeDateTime = new Property(20, long.class, "statusChangeDateTime", false, "STATUS_CHANGE_DATE_TIME");
        public final static Property OpenEngaged = new Property(21, boolean.class, "openEngaged", false, "OPEN_ENGAGED");
        public final static Property ReConfigEngaged = new Property(22, boolean.class, "reConfigEngaged", false, "RE_CONFIG_ENGAGED");
        public final static Property ReTryCount = new Property(23, byte.class, "reTryCount", false, "RE_TRY_COUNT");
        public final static Property Configured = new Property(24, boolean.class, "configured", false, "CONFIGURED");
        public final static Property UpdatedByLastImport = new Property(25, boolean.class, "updatedByLastImport", false, "UPDATED_BY_LAST_IMPORT");
        public final static Property ImportTimeStamp = new Property(26, long.class, "importTimeStamp", false, "IMPORT_TIME_STAMP");
        /**
         * Last column: bind index 28 and cursor column offset + 27.
         */
        public final static Property KeyInfo = new Property(27, byte[].class, "keyInfo", false, "KEY_INFO");
    }

    /**
     * Converters are per-DAO instances used in both directions: convertToDatabaseValue in
     * bindValues and convertToEntityProperty in readEntity.
     */
    private final ZoneInfo.ZoneInfoConverter currentZoneConverter = new ZoneInfo.ZoneInfoConverter();
    private final ReaderStatus.ReaderStatusConverter statusConverter = new ReaderStatus.ReaderStatusConverter();
    private final ReaderKeyInfo.KeyInfoConverter keyInfoConverter = new ReaderKeyInfo.KeyInfoConverter();

    public ReaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Prefix added to the table statement and both index statements when ifNotExists is true,
        // so calling this again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive entity fields are NOT NULL, while object-typed fields, including
        // the converter-backed ones, allow NULL. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so
        // SQLite assigns an increasing id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"Readers\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RSSI\" INTEGER NOT NULL ," + // 1: rssi
                "\"TAP_AREA\" INTEGER NOT NULL ," + // 2: tapArea
                "\"NOTIFICATION_AREA\" INTEGER NOT NULL ," + // 3: notificationArea
                "\"CURRENT_ZONE\" BLOB," + // 4: currentZone
                "\"LAST_SEEN\" INTEGER NOT NULL ," + // 5: lastSeen
                "\"IDENTIFIER\" TEXT," + // 6: identifier
                "\"GROUP_ID\" TEXT," + // 7: groupId
                "\"STATUS\" INTEGER," + // 8: status
                "\"READER_VERSION\" TEXT," + // 9: readerVersion
                "\"READER_SERIAL\" INTEGER," + // 10: readerSerial
                "\"READER_NUMERIC_VERSION\" BLOB," + // 11: readerNumericVersion
                "\"READER_ARTICLE\" BLOB," + // 12: readerArticle
                "\"DISPLAY_NAME\" TEXT," + // 13: displayName
                "\"VIBRATION\" INTEGER NOT NULL ," + // 14: vibration
                "\"AUTO_TALK\" INTEGER NOT NULL ," + // 15: autoTalk
                "\"MANUAL_TALK\" INTEGER NOT NULL ," + // 16: manualTalk
                "\"FORCE_CONTINUOUS_RSSI\" INTEGER NOT NULL ," + // 17: forceContinuousRSSI
                "\"DEVICE_ADDRESS\" TEXT," + // 18: deviceAddress
                "\"COUNTER\" INTEGER NOT NULL ," + // 19: counter
                "\"STATUS_CHANGE_DATE_TIME\" INTEGER NOT NULL ," + // 20: statusChangeDateTime
                "\"OPEN_ENGAGED\" INTEGER NOT NULL ," + // 21: openEngaged
                "\"RE_CONFIG_ENGAGED\" INTEGER NOT NULL ," + // 22: reConfigEngaged
                "\"RE_TRY_COUNT\" INTEGER NOT NULL ," + // 23: reTryCount
                "\"CONFIGURED\" INTEGER NOT NULL ," + // 24: configured
                "\"UPDATED_BY_LAST_IMPORT\" INTEGER NOT NULL ," + // 25: updatedByLastImport
                "\"IMPORT_TIME_STAMP\" INTEGER NOT NULL ," + // 26: importTimeStamp
                "\"KEY_INFO\" BLOB);"); // 27: keyInfo
        // Indexes support looking up readers by IDENTIFIER and by DEVICE_ADDRESS.
        db.execSQL("CREATE INDEX " + constraint + "IDX_Reader_Identifier ON \"Readers\"" +
                " (\"IDENTIFIER\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Reader_DeviceAddress ON \"Readers\"" +
                " (\"DEVICE_ADDRESS\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Reader2 entity) {
        // Clearing first makes every field skipped below as null bind NULL rather than a value
        // left from an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so an insert lets SQLite choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Byte fields widen to long with sign extension, so a byte of -56 is bound as -56.
        stmt.bindLong(2, entity.getRssi());
        stmt.bindLong(3, entity.getTapArea());
        stmt.bindLong(4, entity.getNotificationArea());
 
        ZoneInfo currentZone = entity.getCurrentZone();
        if (currentZone != null) {
            // The converter serializes the ZoneInfo to a BLOB; a null zone leaves the column NULL.
            stmt.bindBlob(5, currentZoneConverter.convertToDatabaseValue(currentZone));
        }
        // lastSeen, statusChangeDateTime and importTimeStamp are primitive longs bound as they are
        // into NOT NULL columns.
        stmt.bindLong(6, entity.getLastSeen());
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(7, identifier);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }
 
        // ReaderStatus is stored through statusConverter as an integer; readEntity reverses it
        // with getInt.
        ReaderStatus status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, statusConverter.convertToDatabaseValue(status));
        }
 
        String readerVersion = entity.getReaderVersion();
        if (readerVersion != null) {
            stmt.bindString(10, readerVersion);
        }
 
        // readerSerial is a nullable Long, so a missing serial stays NULL and is not stored as 0.
        Long readerSerial = entity.getReaderSerial();
        if (readerSerial != null) {
            stmt.bindLong(11, readerSerial);
        }
 
        // Raw byte arrays go straight into BLOB columns.
        byte[] readerNumericVersion = entity.getReaderNumericVersion();
        if (readerNumericVersion != null) {
            stmt.bindBlob(12, readerNumericVersion);
        }
 
        byte[] readerArticle = entity.getReaderArticle();
        if (readerArticle != null) {
            stmt.bindBlob(13, readerArticle);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(14, displayName);
        }
        // Booleans are written as 1L or 0L; readEntity treats any nonzero value as true.
        stmt.bindLong(15, entity.getVibration() ? 1L: 0L);
        stmt.bindLong(16, entity.getAutoTalk() ? 1L: 0L);
        stmt.bindLong(17, entity.getManualTalk() ? 1L: 0L);
        stmt.bindLong(18, entity.getForceContinuousRSSI() ? 1L: 0L);
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(19, deviceAddress);
        }
        // Parameters 20 to 27 keep the ordinal-plus-one mapping; counter and reTryCount are bytes
        // like rssi.
        stmt.bindLong(20, entity.getCounter());
        stmt.bindLong(21, entity.getStatusChangeDateTime());
        stmt.bindLong(22, entity.getOpenEngaged() ? 1L: 0L);
        stmt.bindLong(23, entity.getReConfigEngaged() ? 1L: 0L);
        stmt.bindLong(24, entity.getReTryCount());
        stmt.bindLong(25, entity.getConfigured() ? 1L: 0L);
        stmt.bindLong(26, entity.getUpdatedByLastImport() ? 1L: 0L);
        stmt.bindLong(27, entity.getImportTimeStamp());
 
        // Index 28 is the last parameter, matching KEY_INFO as the table's final column.
        ReaderKeyInfo keyInfo = entity.getKeyInfo();
        if (keyInfo != null) {
            stmt.bindBlob(28, keyInfoConverter.convertToDatabaseValue(keyInfo));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; a column
     * added to one overload must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Reader2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRssi());
        stmt.bindLong(3, entity.getTapArea());
        stmt.bindLong(4, entity.getNotificationArea());
 
        ZoneInfo currentZone = entity.getCurrentZone();
        if (currentZone != null) {
            stmt.bindBlob(5, currentZoneConverter.convertToDatabaseValue(currentZone));
        }
        stmt.bindLong(6, entity.getLastSeen());
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(7, identifier);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }
 
        ReaderStatus status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, statusConverter.convertToDatabaseValue(status));
        }
 
        String readerVersion = entity.getReaderVersion();
        if (readerVersion != null) {
            stmt.bindString(10, readerVersion);
        }
 
        Long readerSerial = entity.getReaderSerial();
        if (readerSerial != null) {
            stmt.bindLong(11, readerSerial);
        }
 
        byte[] readerNumericVersion = entity.getReaderNumericVersion();
        if (readerNumericVersion != null) {
            stmt.bindBlob(12, readerNumericVersion);
        }
 
        byte[] readerArticle = entity.getReaderArticle();
        if (readerArticle != null) {
            stmt.bindBlob(13, readerArticle);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(14, displayName);
        }
        stmt.bindLong(15, entity.getVibration() ? 1L: 0L);
        stmt.bindLong(16, entity.getAutoTalk() ? 1L: 0L);
        stmt.bindLong(17, entity.getManualTalk() ? 1L: 0L);
        stmt.bindLong(18, entity.getForceContinuousRSSI() ? 1L: 0L);
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(19, deviceAddress);
        }
        stmt.bindLong(20, entity.getCounter());
        stmt.bindLong(21, entity.getStatusChangeDateTime());
        stmt.bindLong(22, entity.getOpenEngaged() ? 1L: 0L);
        stmt.bindLong(23, entity.getReConfigEngaged() ? 1L: 0L);
        stmt.bindLong(24, entity.getReTryCount());
        stmt.bindLong(25, entity.getConfigured() ? 1L: 0L);
        stmt.bindLong(26, entity.getUpdatedByLastImport() ? 1L: 0L);
        stmt.bindLong(27, entity.getImportTimeStamp());
 
        ReaderKeyInfo keyInfo = entity.getKeyInfo();
        if (keyInfo != null) {
            stmt.bindBlob(28, keyInfoConverter.convertToDatabaseValue(keyInfo));
        }
    }

    /**
     * Runs after an insert: it writes SQLite's row id into the entity and returns it as the key,
     * so an entity inserted with a null id holds its assigned id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Reader2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity whose id is still null.
     */
    @Override
    public Long getKey(Reader2 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only when its id is non-null, as after an insert or a load.
     */
    @Override 
    public boolean hasKey(Reader2 entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true; Reader2 has a setter for every column, and the in-place readEntity below uses
     * them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new Reader2 from the 28 columns starting at offset, which lets them begin anywhere
     * in the row, e.g. after another entity's columns in a joined query.
     */
    @SuppressWarnings("Duplicates")
    @Override
    public Reader2 readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties order exactly; nullable columns are checked with isNull
        // first so that NULL becomes null instead of a primitive read, while NOT NULL columns are
        // read directly.
        Reader2 entity = new Reader2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            (byte) cursor.getShort(offset + 1), // rssi
            (byte) cursor.getShort(offset + 2), // tapArea
            (byte) cursor.getShort(offset + 3), // notificationArea
            cursor.isNull(offset + 4) ? null : currentZoneConverter.convertToEntityProperty(cursor.getBlob(offset + 4)), // currentZone
            cursor.getLong(offset + 5), // lastSeen
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // identifier
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupId
            cursor.isNull(offset + 8) ? null : statusConverter.convertToEntityProperty(cursor.getInt(offset + 8)), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // readerVersion
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // readerSerial
            cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // readerNumericVersion
            cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // readerArticle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // displayName
            cursor.getShort(offset + 14) != 0, // vibration
            cursor.getShort(offset + 15) != 0, // autoTalk
            cursor.getShort(offset + 16) != 0, // manualTalk
            cursor.getShort(offset + 17) != 0, // forceContinuousRSSI
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // deviceAddress
            (byte) cursor.getShort(offset + 19), // counter
            cursor.getLong(offset + 20), // statusChangeDateTime
            cursor.getShort(offset + 21) != 0, // openEngaged
            cursor.getShort(offset + 22) != 0, // reConfigEngaged
            (byte) cursor.getShort(offset + 23), // reTryCount
            cursor.getShort(offset + 24) != 0, // configured
            cursor.getShort(offset + 25) != 0, // updatedByLastImport
            cursor.getLong(offset + 26), // importTimeStamp
            cursor.isNull(offset + 27) ? null : keyInfoConverter.convertToEntityProperty(cursor.getBlob(offset + 27)) // keyInfo
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Reader2 from the same columns, including setting id to
     * null when _id is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Reader2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRssi((byte) cursor.getShort(offset + 1));
        entity.setTapArea((byte) cursor.getShort(offset + 2));
        entity.setNotificationArea((byte) cursor.getShort(offset + 3));
        // A NULL CURRENT_ZONE sets the zone to null without calling the converter.
        entity.setCurrentZone(cursor.isNull(offset + 4) ? null : currentZoneConverter.convertToEntityProperty(cursor.getBlob(offset + 4)));
        entity.setLastSeen(cursor.getLong(offset + 5));
        entity.setIdentifier(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A NULL STATUS gives a null ReaderStatus, and a non-null integer goes through
        // statusConverter.
        entity.setStatus(cursor.isNull(offset + 8) ? null : statusConverter.convertToEntityProperty(cursor.getInt(offset + 8)));
        entity.setReaderVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReaderSerial(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setReaderNumericVersion(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        entity.setReaderArticle(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setDisplayName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Booleans are rebuilt from their stored 1 or 0 by a nonzero test.
        entity.setVibration(cursor.getShort(offset + 14) != 0);
        entity.setAutoTalk(cursor.getShort(offset + 15) != 0);
        entity.setManualTalk(cursor.getShort(offset + 16) != 0);
        entity.setForceContinuousRSSI(cursor.getShort(offset + 17) != 0);
        entity.setDeviceAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCounter((byte) cursor.getShort(offset + 19));
        entity.setStatusChangeDateTime(cursor.getLong(offset + 20));
        entity.setOpenEngaged(cursor.getShort(offset + 21) != 0);
        entity.setReConfigEngaged(cursor.getShort(offset + 22) != 0);
        entity.setReTryCount((byte) cursor.getShort(offset + 23));
        entity.setConfigured(cursor.getShort(offset + 24) != 0);
        entity.setUpdatedByLastImport(cursor.getShort(offset + 25) != 0);
        entity.setImportTimeStamp(cursor.getLong(offset + 26));
        entity.setKeyInfo(cursor.isNull(offset + 27) ? null : keyInfoConverter.convertToEntityProperty(cursor.getBlob(offset + 27)));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
