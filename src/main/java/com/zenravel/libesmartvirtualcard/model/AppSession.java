package com.zenravel.libesmartvirtualcard.model;

/**
 * The NFC session with a reader: opened by SELECT with the credential of the active group,
 * closed when the reader goes away.
 */
public class AppSession {
    private static final AppSession instance = new AppSession();

    private Credential credential;

    public static AppSession getInstance() {
        return instance;
    }

    public synchronized void open(Credential credential) {
        this.credential = credential;
    }

    public synchronized boolean isOpen() {
        return credential != null;
    }

    public synchronized void close() {
        credential = null;
    }

    public synchronized Credential getCredential() {
        return credential;
    }

    /**
     * What the card shows the reader: the user id and the keys of its group.
     * Version "1.0" cards use the group key data, "2.0" cards the NFC AES key.
     */
    public static class Credential {
        private final String version;
        private final byte[] userId;
        private final byte[] keyV1;
        private final byte[] keyV2;

        public Credential(GroupRel group) {
            version = group.getVersion();
            userId = group.getUserId();
            keyV1 = group.getKeyData();
            keyV2 = group.getAesNfcKeyData();
        }

        public String getVersion() { return version; }
        public byte[] getUserId() { return userId; }
        public byte[] getKeyV1() { return keyV1; }
        public byte[] getKeyV2() { return keyV2; }
    }
}
