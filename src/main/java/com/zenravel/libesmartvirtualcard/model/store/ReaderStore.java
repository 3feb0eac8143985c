package com.zenravel.libesmartvirtualcard.model.store;

import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The readers the BLE engine currently knows, by device address.
 */
public class ReaderStore {
    /** A reader not heard from for this long is no longer visible. */
    public static final long VISIBLE_TIMEOUT = 10000;

    private final LinkedHashMap<String, Reader2> readers = new LinkedHashMap<>();

    public synchronized void put(Reader2 reader) {
        readers.put(reader.getDeviceAddress(), reader);
    }

    public synchronized Reader2 getByAddress(String address) {
        return readers.get(address);
    }

    public synchronized Reader2[] getAll() {
        return readers.values().toArray(new Reader2[0]);
    }

    public synchronized Reader2[] getVisibleReaders() {
        long since = System.currentTimeMillis() - VISIBLE_TIMEOUT;
        ArrayList<Reader2> visible = new ArrayList<>();
        for (Reader2 reader : readers.values())
            if (reader.getLastSeen() >= since)
                visible.add(reader);
        return visible.toArray(new Reader2[0]);
    }

    /** The visible reader with the strongest signal (RSSI compared as 0..255, as in the notification). */
    public synchronized Reader2 getNearest() {
        Reader2 nearest = null;
        for (Reader2 reader : getVisibleReaders())
            if (nearest == null || (reader.getRssi() & 0xFF) > (nearest.getRssi() & 0xFF))
                nearest = reader;
        return nearest;
    }

    /** Forgets every link: the readers stay known but are no longer connected. */
    public synchronized void cancelConnections() {
        for (Reader2 reader : readers.values()) {
            reader.getConnectionInfo().setConnected(false);
            reader.setStatus(ReaderStatus.ROAMING);
        }
    }

    /** Drops readers that are no longer visible. */
    public synchronized void removeInvisible() {
        long since = System.currentTimeMillis() - VISIBLE_TIMEOUT;
        readers.values().removeIf(reader -> reader.getLastSeen() < since);
    }
}
