/*
 * Syncs local reader records with readers from the hub through the SyncStrategy steps, always as a
 * full sync. resetImportFlags clears the import flag on every reader row; markUpdated and merge
 * set it again, and getReadersSummary counts the flagged rows. fetch finds the local reader by
 * reader id, and isUnmatched reports every local reader as unmatched.
 */
package com.zenravel.libesmartvirtualcard.controller.sync.strategy;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.Entity;
import com.zenravel.libesmartvirtualcard.model.ReaderDao;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import org.greenrobot.greendao.query.CountQuery;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReaderSync implements SyncStrategy
{
    @Override
    public boolean isFullSync()
    {
        return true;
    }
    @Override
    public void resetImportFlags()
    {
        String sql = String.format("UPDATE %s SET %s=?",
                DatabaseManager.getDaoSession().getReaderDao().getTablename(),
                ReaderDao.Properties.UpdatedByLastImport.columnName);

        // Zero is written to every row, as the statement has no WHERE clause.
        Object[] updateValues = {0};

        DatabaseManager.getDaoSession().getDatabase().execSQL(sql, updateValues);
    }

    @Override
    public void markUpdated(Entity component) {
        Reader2 reader = (Reader2) component;

        reader.setUpdatedByLastImport(true);
        reader.setUpdatedAt(Calendar.getInstance().getTimeInMillis());

        // Unlike merge, this persists the change right away.
        ManagerRegistry.getManager(ReaderManager.class).update(reader);
    }

    @Override
    public boolean isUnmatched(Entity localComponent)
    {
        // Returns true for any reader, without a lookup.
        return true;
    }

    @Override
    public void merge(Entity localComponent, Entity hubComponent)
    {
        Reader2 currReader = (Reader2) localComponent;
        Reader2 newReader = (Reader2) hubComponent;

        // Copies every hub field, nulls included, and sets the import flag, but neither saves the
        // reader nor sets UpdatedAt.
        currReader.setReaderId(newReader.getReaderId());
        currReader.setName(newReader.getName());
        currReader.setSerialNumber(newReader.getSerialNumber());
        currReader.setStatus(newReader.getStatus());
        currReader.setLocation(newReader.getLocation());
        currReader.setAddress(newReader.getAddress());
        currReader.setModel(newReader.getModel());
        currReader.setFirmware(newReader.getFirmware());
        currReader.setUpdatedByLastImport(true);
    }

    @Override
    public Reader2 fetch(Entity component)
    {
        Reader2 reader = (Reader2) component;
        // Null when no local reader has that id.
        return ManagerRegistry.getManager(ReaderManager.class).findById(reader.getReaderId());
    }

    public Map<String, Object> getReadersSummary()
    {
        // Counts the readers flagged by the last import.
        CountQuery<Reader2> qb = DatabaseManager.getDaoSession().getReaderDao().queryBuilder()
                .where(ReaderDao.Properties.UpdatedByLastImport.eq(true)).buildCount();

        // ReadersAffected holds the count as a long, zero when no reader is flagged.
        Map<String, Object> map = new HashMap<>();

        //seta os totais
        map.put("ReadersAffected", qb.count());

        return map;
    }
}
