/*
 * Persistence contract for Configuration rows: insert returning a row id, batch update, lookup by
 * numeric id, and bulk deletion by ids.
 */
package com.zenravel.esmartconfigurator.model.room.settings.dao;

import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

public interface ConfigurationDao {

    long insert(Configuration configuration);

    int update(Configuration... configurations);

    Configuration getConfigurationById(long id);

    void deleteByIds(long[] ids);

}
