/*
 * Holds one reader group as stored columns plus extra in-memory and hub fields, and converts it to
 * the app-facing Group. Many accessors are second names for one field (getName and getGroupName,
 * getTapArea and getDefTapArea), so writing through either changes both. AppSession.Credential
 * reads getVersion, getUserId, getKeyData and getAesNfcKeyData from it to build what the card
 * shows a reader. isLocked combines enabled and expired.
 */
package com.zenravel.libesmartvirtualcard.model;

import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.Group;

import app.ui.util.HexEncoder;

/**
 * Entity of table "Groups": a reader group (the card) with its keys and expiry.
 * The fields after the stored ones live in memory only.
 */
public class GroupRel extends EntityBase {
    /**
     * Null until a row id is assigned; the no-arg constructor leaves it unset.
     */
    private Long id;
    private boolean enabled;
    private long creationTimeStamp;
    private String groupId;
    private String groupName;
    private int keyId;
    /**
     * Passed by reference into each Group from toGroup and into AppSession credentials.
     */
    private byte[] userId;
    private byte defTapArea;
    private byte defNotificationArea;
    private String adminEMail;
    private String adminPhone;
    private String helpText;
    private String helpTextInt;
    private boolean updatedByLastImport;
    private long importTimeStamp;
    /**
     * Key bytes that AppSession.Credential uses as keyV1; they are read under the names keyData
     * and keys.
     */
    private byte[] keyData;
    private byte[] keyVersion;
    private byte[] aesKeyData;
    private byte[] aesBleKeyData;
    /**
     * Key bytes that AppSession.Credential uses as keyV2.
     */
    private byte[] aesNfcKeyData;
    /**
     * Defaults to "3.0" for groups made with the no-arg constructor. The full constructor replaces
     * it with its argument, even when that argument is null. This is the version given to Group
     * and to AppSession.Credential.
     */
    private String exchangeVersion = "3.0";
    private long keyDataGenerateDateTime;
    private long verifyDoneTimeStamp;
    private long expireCheckTimeStamp;
    private int expire;
    private String expireTimeZoneId;
    /**
     * Feeds isLocked and Group.isExpired; stays false for a new group until it is set.
     */
    private boolean expired;
    private String activationId;
    /**
     * Null for a group from the no-arg constructor. CardMode.CardModeConverter stores null as a
     * null column and maps an out-of-range stored number back to null.
     */
    private CardMode cardMode;
    private int cardModesEnabled;

    // in memory only
    private int flags;
    private byte touchModeValue;
    private byte handsFreeModeValue;
    // hub data used by GroupSync
    private long deletedAt;
    private long updatedAt;
    private boolean retained;
    private String code;
    private byte[] data;
    private long startTime;
    private long endTime;
    private String hubId;
    private int type;
    private int inventoryCount;
    private int inventoryLimit;
    private int configVersion;
    private String title;
    private String subtitle;
    private String logo;
    private String background;
    private long activatedAt;
    private String activationDevice;

    /**
     * Starts a new group enabled, unexpired and stamped with the current time in milliseconds, so
     * isLocked is false; key fields and cardMode stay null.
     */
    public GroupRel() {
        enabled = true;
        creationTimeStamp = System.currentTimeMillis();
    }

    /**
     * Restores every stored column in declaration order. In-memory and hub fields keep their
     * defaults (0, false or null), and enabled, creationTimeStamp and exchangeVersion take the
     * given values instead of the no-arg defaults.
     */
    public GroupRel(Long id, boolean enabled, long creationTimeStamp, String groupId, String groupName, int keyId,
                    byte[] userId, byte defTapArea, byte defNotificationArea, String adminEMail, String adminPhone,
                    String helpText, String helpTextInt, boolean updatedByLastImport, long importTimeStamp,
                    byte[] keyData, byte[] keyVersion, byte[] aesKeyData, byte[] aesBleKeyData, byte[] aesNfcKeyData,
                    String exchangeVersion, long keyDataGenerateDateTime, long verifyDoneTimeStamp,
                    long expireCheckTimeStamp, int expire, String expireTimeZoneId, boolean expired,
                    String activationId, CardMode cardMode, int cardModesEnabled) {
        this.id = id;
        this.enabled = enabled;
        this.creationTimeStamp = creationTimeStamp;
        this.groupId = groupId;
        this.groupName = groupName;
        this.keyId = keyId;
        this.userId = userId;
        this.defTapArea = defTapArea;
        this.defNotificationArea = defNotificationArea;
        this.adminEMail = adminEMail;
        this.adminPhone = adminPhone;
        this.helpText = helpText;
        this.helpTextInt = helpTextInt;
        this.updatedByLastImport = updatedByLastImport;
        this.importTimeStamp = importTimeStamp;
        this.keyData = keyData;
        this.keyVersion = keyVersion;
        this.aesKeyData = aesKeyData;
        this.aesBleKeyData = aesBleKeyData;
        this.aesNfcKeyData = aesNfcKeyData;
        this.exchangeVersion = exchangeVersion;
        this.keyDataGenerateDateTime = keyDataGenerateDateTime;
        this.verifyDoneTimeStamp = verifyDoneTimeStamp;
        this.expireCheckTimeStamp = expireCheckTimeStamp;
        this.expire = expire;
        this.expireTimeZoneId = expireTimeZoneId;
        this.expired = expired;
        this.activationId = activationId;
        this.cardMode = cardMode;
        this.cardModesEnabled = cardModesEnabled;
    }

    /** The 5 group id bytes a reader sends, as 10 upper-case hex digits. */
    public static String toGroupId(byte[] bytes) {
        return HexEncoder.toHex(bytes);
    }

    /** A disabled or expired group may not open readers. */
    public boolean isLocked() {
        // For example, enabled true with expired false gives false; enabled false or expired true
        // gives true, whatever the other is.
        return !enabled || expired;
    }

    public Group toGroup() {
        // Builds a fresh Group on each call from groupName, exchangeVersion, expired and the
        // userId array itself. Later changes to this object do not reach an earlier Group, except
        // through that shared array.
        return new Group(groupId, groupName, exchangeVersion, expired, userId);
    }

    public Group getGroupData() {
        // Same result as toGroup: a new Group on each call.
        return toGroup();
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    /**
     * A boolean getter named get rather than is; isLocked is the check that also weighs expired.
     */
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public long getCreationTimeStamp() { return creationTimeStamp; }
    public void setCreationTimeStamp(long creationTimeStamp) { this.creationTimeStamp = creationTimeStamp; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    /**
     * A second name for groupName; setName and setGroupName write the same field.
     */
    public String getName() { return groupName; }
    public void setName(String name) { this.groupName = name; }
    public int getKeyId() { return keyId; }
    public void setKeyId(int keyId) { this.keyId = keyId; }
    public byte[] getUserId() { return userId; }
    public void setUserId(byte[] userId) { this.userId = userId; }
    public byte getDefTapArea() { return defTapArea; }
    public void setDefTapArea(byte defTapArea) { this.defTapArea = defTapArea; }
    /**
     * The tap and notification areas each have a single stored field. getTapArea and setTapArea
     * work on defTapArea, and the notification pair works on defNotificationArea.
     */
    public byte getTapArea() { return defTapArea; }
    public void setTapArea(byte tapArea) { this.defTapArea = tapArea; }
    public byte getDefNotificationArea() { return defNotificationArea; }
    public void setDefNotificationArea(byte v) { this.defNotificationArea = v; }
    public byte getNotificationArea() { return defNotificationArea; }
    public void setNotificationArea(byte notificationArea) { this.defNotificationArea = notificationArea; }
    public String getAdminEMail() { return adminEMail; }
    public void setAdminEMail(String adminEMail) { this.adminEMail = adminEMail; }
    public String getAdminPhone() { return adminPhone; }
    public void setAdminPhone(String adminPhone) { this.adminPhone = adminPhone; }
    public String getHelpText() { return helpText; }
    public void setHelpText(String helpText) { this.helpText = helpText; }
    public String getHelpTextInt() { return helpTextInt; }
    public void setHelpTextInt(String helpTextInt) { this.helpTextInt = helpTextInt; }
    public boolean getUpdatedByLastImport() { return updatedByLastImport; }
    public void setUpdatedByLastImport(boolean updatedByLastImport) { this.updatedByLastImport = updatedByLastImport; }
    public long getImportTimeStamp() { return importTimeStamp; }
    public void setImportTimeStamp(long importTimeStamp) { this.importTimeStamp = importTimeStamp; }
    public byte[] getKeyData() { return keyData; }
    public void setKeyData(byte[] keyData) { this.keyData = keyData; }
    /** The group's key material; a group without keys cannot open readers. */
    public byte[] getKeys() { return keyData; }
    /**
     * Writes keyData, the same field setKeyData sets.
     */
    public void setKeys(byte[] keys) { this.keyData = keys; }
    public byte[] getKeyVersion() { return keyVersion; }
    public void setKeyVersion(byte[] keyVersion) { this.keyVersion = keyVersion; }
    public byte[] getAesKeyData() { return aesKeyData; }
    public void setAesKeyData(byte[] aesKeyData) { this.aesKeyData = aesKeyData; }
    public byte[] getAesBleKeyData() { return aesBleKeyData; }
    public void setAesBleKeyData(byte[] aesBleKeyData) { this.aesBleKeyData = aesBleKeyData; }
    public byte[] getAesNfcKeyData() { return aesNfcKeyData; }
    public void setAesNfcKeyData(byte[] aesNfcKeyData) { this.aesNfcKeyData = aesNfcKeyData; }
    public String getExchangeVersion() { return exchangeVersion; }
    public void setExchangeVersion(String exchangeVersion) { this.exchangeVersion = exchangeVersion; }
    /**
     * A read-only name for exchangeVersion; there is no setVersion, so change the value through
     * setExchangeVersion.
     */
    public String getVersion() { return exchangeVersion; }
    public long getKeyDataGenerateDateTime() { return keyDataGenerateDateTime; }
    public void setKeyDataGenerateDateTime(long v) { this.keyDataGenerateDateTime = v; }
    public long getVerifyDoneTimeStamp() { return verifyDoneTimeStamp; }
    public void setVerifyDoneTimeStamp(long v) { this.verifyDoneTimeStamp = v; }
    public long getExpireCheckTimeStamp() { return expireCheckTimeStamp; }
    public void setExpireCheckTimeStamp(long expireCheckTimeStamp) { this.expireCheckTimeStamp = expireCheckTimeStamp; }
    public int getExpire() { return expire; }
    public void setExpire(int expire) { this.expire = expire; }
    public String getExpireTimeZoneId() { return expireTimeZoneId; }
    public void setExpireTimeZoneId(String expireTimeZoneId) { this.expireTimeZoneId = expireTimeZoneId; }
    /**
     * getTimeZoneId, getTimeZone and getExpireTimeZoneId return the same value, and setTimeZone
     * and setExpireTimeZoneId both write it.
     */
    public String getTimeZoneId() { return expireTimeZoneId; }
    public String getTimeZone() { return expireTimeZoneId; }
    public void setTimeZone(String timeZone) { this.expireTimeZoneId = timeZone; }
    public boolean getExpired() { return expired; }
    /**
     * isExpired and getExpired read one field; setExpired changes what isLocked and toGroup
     * report.
     */
    public boolean isExpired() { return expired; }
    public void setExpired(boolean expired) { this.expired = expired; }
    public String getActivationId() { return activationId; }
    public void setActivationId(String activationId) { this.activationId = activationId; }
    public CardMode getCardMode() { return cardMode; }
    public void setCardMode(CardMode cardMode) { this.cardMode = cardMode; }
    /**
     * Stored and returned as given, with no check against CardMode.
     */
    public int getCardModesEnabled() { return cardModesEnabled; }
    public void setCardModesEnabled(int cardModesEnabled) { this.cardModesEnabled = cardModesEnabled; }

    /**
     * Neither constructor touches flags, touchModeValue or handsFreeModeValue, so each new object,
     * including one rebuilt from its stored columns, starts them at 0.
     */
    public void setFlags(int flags) { this.flags = flags; }
    public int getFlags() { return flags; }
    public void setTouchModeValue(byte value) { this.touchModeValue = value; }
    public byte getTouchModeValue() { return touchModeValue; }
    public void setHandsFreeModeValue(byte value) { this.handsFreeModeValue = value; }
    public byte getHandsFreeModeValue() { return handsFreeModeValue; }
    public void setDeletedAt(long deletedAt) { this.deletedAt = deletedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public void setRetained(boolean retained) { this.retained = retained; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    /**
     * startTime and endTime are separate hub fields; neither isLocked nor expired looks at them.
     */
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getHubId() { return hubId; }
    public void setHubId(String hubId) { this.hubId = hubId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getInventoryCount() { return inventoryCount; }
    public void setInventoryCount(int inventoryCount) { this.inventoryCount = inventoryCount; }
    public int getInventoryLimit() { return inventoryLimit; }
    public void setInventoryLimit(int inventoryLimit) { this.inventoryLimit = inventoryLimit; }
    public int getConfigVersion() { return configVersion; }
    public void setConfigVersion(int configVersion) { this.configVersion = configVersion; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }
    public long getActivatedAt() { return activatedAt; }
    public void setActivatedAt(long activatedAt) { this.activatedAt = activatedAt; }
    public String getActivationDevice() { return activationDevice; }
    public void setActivationDevice(String activationDevice) { this.activationDevice = activationDevice; }

    @Override
    public String toString() {
        // Prints only groupId and expired, for example GroupRel{G1, expired=true}; keys, the user
        // id and names stay out of the text.
        return "GroupRel{" + groupId + ", expired=" + expired + "}";
    }
}
