/*
 * Holds one zone of a reader and converts it to and from the BLOB layout described below. The
 * converter writes three header bytes and then the name, and reading splits at byte 3, so a name
 * of any length round-trips. userIdSent is not in the layout, so a loaded zone always starts with
 * it false.
 */
package com.zenravel.libesmartvirtualcard.model;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A reader zone ("TapZone", "CommandZone") with its RSSI bounds. Stored in Readers as a BLOB:
 * zoneHI, zoneLO, wasOpenInZone (0/1), then the zone name in UTF-8.
 */
public class ZoneInfo {
    private String zone;
    private byte zoneHI;
    private byte zoneLO;
    private boolean wasOpenInZone;
    /** Not stored: set once the user id has gone to the reader in this zone. */
    private boolean userIdSent;

    public ZoneInfo(String zone, byte zoneHI, byte zoneLO, boolean wasOpenInZone) {
        this.zone = zone;
        this.zoneHI = zoneHI;
        this.zoneLO = zoneLO;
        this.wasOpenInZone = wasOpenInZone;
    }

    public String getZone() { return zone; }
    public void setZone(String zone) { this.zone = zone; }
    /**
     * Returns the same field as getZone().
     */
    public String getName() { return zone; }
    public byte getZoneHI() { return zoneHI; }
    public void setZoneHI(byte zoneHI) { this.zoneHI = zoneHI; }
    public byte getZoneLO() { return zoneLO; }
    public void setZoneLO(byte zoneLO) { this.zoneLO = zoneLO; }
    public boolean getWasOpenInZone() { return wasOpenInZone; }
    public void setWasOpenInZone(boolean wasOpenInZone) { this.wasOpenInZone = wasOpenInZone; }
    public boolean isUserIdSent() { return userIdSent; }
    public void setUserIdSent(boolean userIdSent) { this.userIdSent = userIdSent; }

    public static class ZoneInfoConverter implements PropertyConverter<ZoneInfo, byte[]> {
        @Override
        public ZoneInfo convertToEntityProperty(byte[] v) {
            // A value shorter than three bytes cannot hold the header, so it loads as null.
            if (v == null || v.length < 3)
                return null;
            // Example: the bytes {10, 5, 1, 'A'} give zone "A", zoneHI 10, zoneLO 5 and
            // wasOpenInZone true. Any nonzero third byte counts as true.
            return new ZoneInfo(new String(Arrays.copyOfRange(v, 3, v.length), StandardCharsets.UTF_8), v[0], v[1], v[2] != 0);
        }

        @Override
        public byte[] convertToDatabaseValue(ZoneInfo z) {
            // A null name is stored as no bytes, so it loads back as an empty string, not null.
            byte[] name = z.getZone() == null ? new byte[0] : z.getZone().getBytes(StandardCharsets.UTF_8);
            byte[] v = new byte[3 + name.length];
            v[0] = z.getZoneHI();
            v[1] = z.getZoneLO();
            v[2] = (byte) (z.getWasOpenInZone() ? 1 : 0);
            System.arraycopy(name, 0, v, 3, name.length);
            return v;
        }
    }
}
