/*
 * Saves a DataState keyed by its DATA_TYPE and OWNER pair. The static helper looks the pair up,
 * inserts when it is absent, and otherwise reuses the stored _id and updates the row, returning
 * that row id or -1.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState;

import org.jetbrains.annotations.NotNull;

@Dao
public interface DataStateDao {


    long save(DataState dataState);

    final class DefaultImpls {
        public static long save(@NotNull final DataStateDao dao, @NotNull final DataState dataState) {
            final long result;
            // A second save for the same type and owner overwrites that row's columns, ETAG and
            // DATE_TIME_ACTUALITY included, instead of adding a row.
            final DataState oldDataState = dao.getDataState(dataState.getDataType(), dataState.getOwner());
            if (oldDataState == null) {
                result = dao.insert(dataState);
                //todo create info that dataState save
            } else {
                dataState.setId(oldDataState.getId());
                long isUpdate = dao.update(dataState);
                // -1 also covers an update that changed no row.
                if (isUpdate > 0) {
                    result = dataState.getId();
                    //todo create info that dataState was update

                } else result = -1;
            }
            return result;
        }
    }


    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(DataState dataState);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    int update(DataState... dataState);


    @Query("SELECT * FROM DataState WHERE OWNER = :UUIDowner And DATA_TYPE = :dataType ")
    DataState getDataState(String dataType,  long UUIDowner);


}
