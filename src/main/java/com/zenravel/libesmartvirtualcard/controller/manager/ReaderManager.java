/*
 * Keeps BLE links and stored readers in step. Lookups try the in-memory ReaderStore first and then
 * the reader table, and readers that are found or saved are put back in the store. getConnection
 * also creates a ROAMING reader for an unknown address, so every device gets a reader.
 */
package com.zenravel.libesmartvirtualcard.controller.manager;

import android.bluetooth.BluetoothDevice;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.model.DaoSession;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.ReaderDao;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import java.util.List;

/**
 * Менеджер считывателей: связывает соединения BLE со считывателями из списка и из БД.
 */
public class ReaderManager extends BaseManager {

    private ReaderStore readers() {
        return ModelRegistry.get(ReaderStore.class);
    }

    /**
     * Считыватель за данным устройством: из списка, иначе из БД по адресу, иначе новый.
     */
    public Reader2 getConnection(BluetoothDevice device) {
        String address = device.getAddress();
        Reader2 reader = readers().getByAddress(address);
        if (reader == null) {
            // When the reader is not in the store, the address is looked up in the reader table
            // and the first match is used.
            reader = queryOne(ReaderDao.Properties.DeviceAddress.columnName, address);
            if (reader == null) {
                reader = new Reader2();
                reader.setDeviceAddress(address);
                reader.setStatus(ReaderStatus.ROAMING);
            }
            readers().put(reader);
        }
        return reader;
    }

    public void assignShortId(Reader2 reader, String shortId) {
        // The short id only fills an empty or missing display name; a name that is already set is
        // kept.
        if (reader.getDisplayName() == null || reader.getDisplayName().length() == 0)
            reader.setDisplayName(shortId);
    }

    /**
     * Считыватель получил доступ: время доступа и сохранение.
     */
    public void update(Reader2 reader) {
        // The access time is set before saving, so the stored row carries it.
        reader.setLastAccess(System.currentTimeMillis());
        updateReader(reader);
    }

    /**
     * Сохранение считывателя в БД (вставка или замена).
     */
    public void updateReader(Reader2 reader) {
        DaoSession session = DatabaseManager.getDaoSession();
        // insertOrReplace either adds the row or overwrites it. Without a session nothing is
        // saved, but the store is still updated.
        if (session != null)
            session.getReaderDao().insertOrReplace(reader);
        // Readers without an address are saved to the table only.
        if (reader.getDeviceAddress() != null)
            readers().put(reader);
    }

    /**
     * Убирает из списка считыватели, которые больше не видны.
     */
    public void refresh() {
        readers().removeInvisible();
    }

    public Reader2 findById(String readerId) {
        // A null readerId matches no reader in the store, and queryOne returns null for it.
        for (Reader2 reader : readers().getAll())
            if (readerId != null && readerId.equals(reader.getReaderId()))
                return reader;
        return queryOne(ReaderDao.Properties.Identifier.columnName, readerId);
    }

    /**
     * Новая реклама: прежние соединения потеряны.
     */
    public void onAdvertisingStarted() {
        readers().cancelConnections();
    }

    private Reader2 queryOne(String column, String value) {
        DaoSession session = DatabaseManager.getDaoSession();
        if (session == null || value == null)
            return null;
        List<Reader2> found = session.getReaderDao().queryRaw("WHERE T.\"" + column + "\" = ?", value);
        // Only the first matching row is returned. The result is null when there is no session, no
        // value or no match.
        return found.isEmpty() ? null : found.get(0);
    }
}
