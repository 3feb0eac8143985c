/*
 * Holds one reader as stored columns plus in-memory state about the current exchange and its link.
 * Many fields have second or third names over one field, such as getReaderId for identifier and
 * getFirmware for readerVersion. setStatus is the one setter with a side effect: it also stamps
 * statusChangeDateTime with the current time. A ConnectionInfo object is created with each Reader2
 * and is updated in place rather than replaced.
 */
package com.zenravel.libesmartvirtualcard.model;

/**
 * Entity of table "Readers": a BLE reader met by the engine. The fields after the stored ones
 * describe the current exchange with the reader and live in memory only.
 */
public class Reader2 extends EntityBase {
    /**
     * Null until a row id is assigned.
     */
    private Long id;
    /**
     * Held as a signed byte, so its values lie between -128 and 127.
     */
    private byte rssi;
    private byte tapArea;
    private byte notificationArea;
    private ZoneInfo currentZone;
    private long lastSeen;
    private String identifier;
    private String groupId;
    /**
     * Null in a reader made with the no-arg constructor.
     */
    private ReaderStatus status;
    private String readerVersion;
    private Long readerSerial;
    private byte[] readerNumericVersion;
    private byte[] readerArticle;
    private String displayName;
    /**
     * vibration, autoTalk, manualTalk and forceContinuousRSSI are stored booleans that default to
     * false.
     */
    private boolean vibration;
    private boolean autoTalk;
    private boolean manualTalk;
    private boolean forceContinuousRSSI;
    private String deviceAddress;
    /**
     * A byte, so it holds -128 to 127; byte arithmetic that goes past 127 and is cast back wraps
     * to -128, and setCounter accepts any byte.
     */
    private byte counter;
    /**
     * The millisecond time of the last setStatus call, unless the constructor or
     * setStatusChangeDateTime overwrote it.
     */
    private long statusChangeDateTime;
    private boolean openEngaged;
    private boolean reConfigEngaged;
    private byte reTryCount;
    private boolean configured;
    private boolean updatedByLastImport;
    private long importTimeStamp;
    private ReaderKeyInfo keyInfo;

    // in memory only
    private final ConnectionInfo connectionInfo = new ConnectionInfo();
    /**
     * The full constructor does not cover this field or the ones below, so they read 0, false or
     * null until set.
     */
    private byte type;
    private Long lastAccess;
    private byte[] pendingConfigId;
    private boolean groupAccess;
    private boolean sendingUserId;
    private boolean flagCleared;
    private byte touchModeValue;
    private byte handsFreeModeValue;
    private long updatedAt;
    private String location;
    private String model;

    /**
     * Leaves every field at its default: status is null and statusChangeDateTime is 0.
     */
    public Reader2() {
    }

    /**
     * Sets status directly, not through setStatus, so statusChangeDateTime keeps the value passed
     * in rather than the current time. In-memory fields keep their defaults, and connectionInfo is
     * a new, empty ConnectionInfo.
     */
    public Reader2(Long id, byte rssi, byte tapArea, byte notificationArea, ZoneInfo currentZone, long lastSeen,
                   String identifier, String groupId, ReaderStatus status, String readerVersion, Long readerSerial,
                   byte[] readerNumericVersion, byte[] readerArticle, String displayName, boolean vibration,
                   boolean autoTalk, boolean manualTalk, boolean forceContinuousRSSI, String deviceAddress,
                   byte counter, long statusChangeDateTime, boolean openEngaged, boolean reConfigEngaged,
                   byte reTryCount, boolean configured, boolean updatedByLastImport, long importTimeStamp,
                   ReaderKeyInfo keyInfo) {
        this.id = id;
        this.rssi = rssi;
        this.tapArea = tapArea;
        this.notificationArea = notificationArea;
        this.currentZone = currentZone;
        this.lastSeen = lastSeen;
        this.identifier = identifier;
        this.groupId = groupId;
        this.status = status;
        this.readerVersion = readerVersion;
        this.readerSerial = readerSerial;
        this.readerNumericVersion = readerNumericVersion;
        this.readerArticle = readerArticle;
        this.displayName = displayName;
        this.vibration = vibration;
        this.autoTalk = autoTalk;
        this.manualTalk = manualTalk;
        this.forceContinuousRSSI = forceContinuousRSSI;
        this.deviceAddress = deviceAddress;
        this.counter = counter;
        this.statusChangeDateTime = statusChangeDateTime;
        this.openEngaged = openEngaged;
        this.reConfigEngaged = reConfigEngaged;
        this.reTryCount = reTryCount;
        this.configured = configured;
        this.updatedByLastImport = updatedByLastImport;
        this.importTimeStamp = importTimeStamp;
        this.keyInfo = keyInfo;
    }

    /** State of the GATT link to the reader. */
    public static class ConnectionInfo {
        /**
         * Null and false until set; setStatus does not touch them.
         */
        private byte[] configId;
        private boolean connected;

        public byte[] getConfigId() { return configId; }
        public void setConfigId(byte[] configId) { this.configId = configId; }
        public boolean isConnected() { return connected; }
        public void setConnected(boolean connected) { this.connected = connected; }
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public byte getRssi() { return rssi; }
    public void setRssi(byte rssi) { this.rssi = rssi; }
    public byte getTapArea() { return tapArea; }
    public void setTapArea(byte tapArea) { this.tapArea = tapArea; }
    public byte getNotificationArea() { return notificationArea; }
    public void setNotificationArea(byte notificationArea) { this.notificationArea = notificationArea; }
    public ZoneInfo getCurrentZone() { return currentZone; }
    public void setCurrentZone(ZoneInfo currentZone) { this.currentZone = currentZone; }
    /**
     * A read-only second name for currentZone.
     */
    public ZoneInfo getZone() { return currentZone; }
    public long getLastSeen() { return lastSeen; }
    public void setLastSeen(long lastSeen) { this.lastSeen = lastSeen; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    /**
     * identifier under another name; setReaderId and setIdentifier write the same field.
     */
    public String getReaderId() { return identifier; }
    public void setReaderId(String readerId) { this.identifier = readerId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public ReaderStatus getStatus() { return status; }
    /**
     * Every call stamps the current time, even when the same status is set again.
     */
    public void setStatus(ReaderStatus status) {
        this.status = status;
        // To keep a specific change time, call setStatusChangeDateTime after setStatus, not
        // before, or this line overwrites it.
        this.statusChangeDateTime = System.currentTimeMillis();
    }
    public String getReaderVersion() { return readerVersion; }
    public void setReaderVersion(String readerVersion) { this.readerVersion = readerVersion; }
    /**
     * getVersion, getFirmware and getReaderVersion, with their setters, all share readerVersion.
     */
    public String getVersion() { return readerVersion; }
    public void setVersion(String version) { this.readerVersion = version; }
    public String getFirmware() { return readerVersion; }
    public void setFirmware(String firmware) { this.readerVersion = firmware; }
    public Long getReaderSerial() { return readerSerial; }
    public void setReaderSerial(Long readerSerial) { this.readerSerial = readerSerial; }
    /**
     * Three names share readerSerial. The getters return a Long that is null until set, and
     * unboxing it then throws NullPointerException; setSerial takes a primitive long and boxes it.
     */
    public Long getSerial() { return readerSerial; }
    public void setSerial(long serial) { this.readerSerial = serial; }
    public Long getSerialNumber() { return readerSerial; }
    public void setSerialNumber(Long serialNumber) { this.readerSerial = serialNumber; }
    public byte[] getReaderNumericVersion() { return readerNumericVersion; }
    public void setReaderNumericVersion(byte[] v) { this.readerNumericVersion = v; }
    /**
     * A second name pair for readerNumericVersion.
     */
    public byte[] getNumericVersion() { return readerNumericVersion; }
    public void setNumericVersion(byte[] v) { this.readerNumericVersion = v; }
    public byte[] getReaderArticle() { return readerArticle; }
    public void setReaderArticle(byte[] readerArticle) { this.readerArticle = readerArticle; }
    /**
     * A second name pair for readerArticle.
     */
    public byte[] getArticle() { return readerArticle; }
    public void setArticle(byte[] article) { this.readerArticle = article; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    /**
     * getName and setName work on displayName.
     */
    public String getName() { return displayName; }
    public void setName(String name) { this.displayName = name; }
    public boolean getVibration() { return vibration; }
    public void setVibration(boolean vibration) { this.vibration = vibration; }
    public boolean getAutoTalk() { return autoTalk; }
    public void setAutoTalk(boolean autoTalk) { this.autoTalk = autoTalk; }
    public boolean getManualTalk() { return manualTalk; }
    public void setManualTalk(boolean manualTalk) { this.manualTalk = manualTalk; }
    public boolean getForceContinuousRSSI() { return forceContinuousRSSI; }
    public void setForceContinuousRSSI(boolean v) { this.forceContinuousRSSI = v; }
    /** The reader flag is continuous RSSI reporting. */
    public void setFlag(boolean flag) { this.forceContinuousRSSI = flag; }
    /**
     * flagCleared is a separate in-memory field; setFlag does not change it.
     */
    public void setFlagCleared(boolean flagCleared) { this.flagCleared = flagCleared; }
    public boolean isFlagCleared() { return flagCleared; }
    public String getDeviceAddress() { return deviceAddress; }
    public void setDeviceAddress(String deviceAddress) { this.deviceAddress = deviceAddress; }
    /**
     * A second name pair for deviceAddress.
     */
    public String getAddress() { return deviceAddress; }
    public void setAddress(String address) { this.deviceAddress = address; }
    public byte getCounter() { return counter; }
    public void setCounter(byte counter) { this.counter = counter; }
    public long getStatusChangeDateTime() { return statusChangeDateTime; }
    /**
     * Overrides the time that setStatus recorded.
     */
    public void setStatusChangeDateTime(long v) { this.statusChangeDateTime = v; }
    public boolean getOpenEngaged() { return openEngaged; }
    public void setOpenEngaged(boolean openEngaged) { this.openEngaged = openEngaged; }
    public boolean getReConfigEngaged() { return reConfigEngaged; }
    public void setReConfigEngaged(boolean reConfigEngaged) { this.reConfigEngaged = reConfigEngaged; }
    public byte getReTryCount() { return reTryCount; }
    public void setReTryCount(byte reTryCount) { this.reTryCount = reTryCount; }
    public boolean getConfigured() { return configured; }
    public void setConfigured(boolean configured) { this.configured = configured; }
    public boolean getUpdatedByLastImport() { return updatedByLastImport; }
    public void setUpdatedByLastImport(boolean v) { this.updatedByLastImport = v; }
    public long getImportTimeStamp() { return importTimeStamp; }
    public void setImportTimeStamp(long importTimeStamp) { this.importTimeStamp = importTimeStamp; }
    public ReaderKeyInfo getKeyInfo() { return keyInfo; }
    public void setKeyInfo(ReaderKeyInfo keyInfo) { this.keyInfo = keyInfo; }

    /**
     * Returns the same object that was created with this Reader2, so changes made through it stick
     * and every later caller sees them.
     */
    public ConnectionInfo getConnectionInfo() { return connectionInfo; }
    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; }
    /**
     * A boxed Long that is null until set, unlike lastSeen, which is a primitive defaulting to 0.
     */
    public Long getLastAccess() { return lastAccess; }
    public void setLastAccess(Long lastAccess) { this.lastAccess = lastAccess; }
    /**
     * An in-memory config id separate from ConnectionInfo's configId; setting one does not change
     * the other.
     */
    public byte[] getPendingConfigId() { return pendingConfigId; }
    public void setPendingConfigId(byte[] pendingConfigId) { this.pendingConfigId = pendingConfigId; }
    public boolean isGroupAccess() { return groupAccess; }
    public void setGroupAccess(boolean groupAccess) { this.groupAccess = groupAccess; }
    public boolean isSendingUserId() { return sendingUserId; }
    public void setSendingUserId(boolean sendingUserId) { this.sendingUserId = sendingUserId; }
    /**
     * touchModeValue and handsFreeModeValue are in-memory only and read 0 until set.
     */
    public byte getTouchModeValue() { return touchModeValue; }
    public void setTouchModeValue(byte value) { this.touchModeValue = value; }
    public byte getHandsFreeModeValue() { return handsFreeModeValue; }
    public void setHandsFreeModeValue(byte value) { this.handsFreeModeValue = value; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
