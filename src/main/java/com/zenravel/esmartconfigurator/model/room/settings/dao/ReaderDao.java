/*
 * Persistence contract for Reader rows: insert, batch update, bulk delete by ids, and single-row
 * lookup by numeric id or identifier string.
 */
package com.zenravel.esmartconfigurator.model.room.settings.dao;

import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;

public interface ReaderDao {

    long insert(Reader reader);

    int update(Reader... readers);

    void deleteByIds(Long[] ids);

    Reader loadReader(long id);

    Reader loadReader(String id);

}
