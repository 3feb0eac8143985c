/*
 * Maps ZoneInfo entities to the ZONE_INFO table, which has no primary key column. The DAO's key
 * type is Void, and the key methods return null or false, so the row id SQLite assigns on insert
 * is dropped. The four properties map by ordinal to bind index ordinal + 1 and cursor column
 * offset + ordinal. ZoneInfo values are also stored as BLOBs in the Readers table through
 * ZoneInfoConverter.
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
 * DAO for table "ZONE_INFO".
*/
public class ZoneInfoDao extends AbstractDao<ZoneInfo, Void> {

    public static final String TABLENAME = "ZONE_INFO";

    /**
     * Properties of entity ZoneInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ZONE is nullable; the two byte halves and the flag are primitives stored in NOT
         * NULL INTEGER columns.
         */
        public final static Property Zone = new Property(0, String.class, "zone", false, "ZONE");
        public final static Property ZoneHI = new Property(1, byte.class, "zoneHI", false, "ZONE_HI");
        public final static Property ZoneLO = new Property(2, byte.class, "zoneLO", false, "ZONE_LO");
        public final static Property WasOpenInZone = new Property(3, boolean.class, "wasOpenInZone", false, "WAS_OPEN_IN_ZONE");
    }


    public ZoneInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE is skipped for an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_INFO\" (" +
                "\"ZONE\" TEXT," + // 0: zone
                "\"ZONE_HI\" INTEGER NOT NULL ," + // 1: zoneHI
                "\"ZONE_LO\" INTEGER NOT NULL ," + // 2: zoneLO
                "\"WAS_OPEN_IN_ZONE\" INTEGER NOT NULL );"); // 3: wasOpenInZone
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ZoneInfo entity) {
        // Clearing bindings lets a null zone bind NULL instead of a value left from an earlier use
        // of the statement.
        stmt.clearBindings();
 
        String zone = entity.getZone();
        if (zone != null) {
            stmt.bindString(1, zone);
        }
        // zoneHI and zoneLO are bytes widened to long, keeping their sign; readEntity casts
        // getShort back to byte.
        stmt.bindLong(2, entity.getZoneHI());
        stmt.bindLong(3, entity.getZoneLO());
        // The flag is stored as 1 or 0 and read back as true when nonzero.
        stmt.bindLong(4, entity.getWasOpenInZone() ? 1L: 0L);
    }

    /**
     * Must mirror the DatabaseStatement overload index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZoneInfo entity) {
        stmt.clearBindings();
 
        String zone = entity.getZone();
        if (zone != null) {
            stmt.bindString(1, zone);
        }
        stmt.bindLong(2, entity.getZoneHI());
        stmt.bindLong(3, entity.getZoneLO());
        stmt.bindLong(4, entity.getWasOpenInZone() ? 1L: 0L);
    }

    /**
     * With no key column there is nothing to write back, so the new row id is discarded.
     */
    @Override
    protected final Void updateKeyAfterInsert(ZoneInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ZoneInfo entity) {
        return null;
    }

    /**
     * No ZoneInfo is ever reported as having a key.
     */
    @Override 
    public boolean hasKey(ZoneInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @SuppressWarnings("Duplicates")
    @Override
    public ZoneInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow property order (zone, zoneHI, zoneLO, wasOpenInZone), read
        // from offset onward.
        ZoneInfo entity = new ZoneInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // zone
            (byte) cursor.getShort(offset + 1), // zoneHI
            (byte) cursor.getShort(offset + 2), // zoneLO
            cursor.getShort(offset + 3) != 0 // wasOpenInZone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZoneInfo entity, int offset) {
        entity.setZone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setZoneHI((byte) cursor.getShort(offset + 1));
        entity.setZoneLO((byte) cursor.getShort(offset + 2));
        entity.setWasOpenInZone(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key can be read.
        return null;
    }    
    

}
