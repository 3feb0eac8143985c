/*
 * Reads and writes group rows through greenDAO and keeps a GroupCache from ModelRegistry in step.
 * Lookups try the cache and fill it from the database on a miss, while DAO writes update the cache
 * afterwards. Raw SQLCipher updates in updateGroupRow and restoreDefaultGroup bypass the DAO, so
 * they detach the DAO's entities and evict the group from GroupCache, sending later reads back to
 * the table. A Timer runs GroupExpirationTask, which marks groups expired and can broadcast the
 * first one found. Deletion, default-group reset and expiry are announced as SERVICE_EVENT local
 * broadcasts.
 */
package com.zenravel.libesmartvirtualcard.controller.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import app.resources.drawable.BleResources;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.external.Group;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.DaoSession;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.GroupRelDao;
import com.zenravel.libesmartvirtualcard.model.cache.GroupCache;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;
import org.greenrobot.greendao.query.CursorQuery;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Функции менеджера групп сервиса.
 *
 */
public class GroupManager extends BaseManager {

    /**
     * Whether the running check uses the one-second interval; set by startExpirationCheck.
     */
    private boolean fastCheck;
    /**
     * At most one timer is kept, because each startExpirationCheck cancels the previous one.
     */
    private Timer checkTimer;

    /**
     * Returns true for every entity, so insertGroup and updateGroup always write.
     */
    private boolean canModify(GroupRel entity) {
        return true;
    }

    public void onValuesChanged(ContentValues values) {
    }

    public void insertGroup(GroupRel entity) {
        if(canModify(entity)) {
            // greenDAO insert returns the new row id. Only a positive id puts the entity into the
            // cache.
            long id = DatabaseManager.getDaoSession().getGroupRelDao().insert(entity);

            if(id > 0) {
                // Обновляем кэш после обновления БД
                ModelRegistry.get(GroupCache.class).put(entity);
            }
        }
    }

    /**
     * A cache miss falls through to the database, and only a found group is cached. A missing id
     * is therefore looked up in the table again on each call.
     */
    public GroupRel getGroup(String groupId) {
        GroupCache cache = ModelRegistry.get(GroupCache.class);

        // Запрос в кэш
        GroupRel groupRel = cache.get(groupId);
        if(groupRel == null) {
            // Запрос из БД
            groupRel = loadGroupFromDb(groupId);

            if(groupRel != null) {
                cache.put(groupRel);
            }
        }

        return groupRel;
    }

    /**
     * Bypasses the cache. Returns null without a DAO session or for a null id, and unique() also
     * gives null when no row has that GroupId.
     */
    public GroupRel loadGroupFromDb(String groupId) {
        GroupRel groupRel = null;
        DaoSession session = DatabaseManager.getDaoSession();

        if(session != null && groupId != null) {
            groupRel = session.getGroupRelDao()
                    .queryBuilder()
                    .where(GroupRelDao.Properties.GroupId.eq("?"))
                    .build()
                    .setParameter(0, groupId)
                    .unique();
        }

        return groupRel;
    }

    /**
     * Группа по идентификатору (кэш, затем БД)
     */
    public GroupRel findById(String groupId) {
        return getGroup(groupId);
    }

    public void update(GroupRel entity) {
        updateGroup(entity);
    }

    /**
     * Вставка новой группы или обновление существующей
     */
    public void save(GroupRel entity) {
        // A null id means the row does not exist yet.
        if(entity.getId() == null) {
            insertGroup(entity);
        } else {
            updateGroup(entity);
        }
    }

    public boolean isFastCheck(){ return fastCheck;}
    /**
     * A null selection returns all rows, and COMPLETE returns only rows with a UserId. Any other
     * string returns null without querying, as does a missing DAO session. The caller closes the
     * cursor.
     */
    public Cursor queryGroups(String selection) {
        Cursor cursor = null;

        if(DatabaseManager.getDaoSession() != null) {
            QueryBuilder<GroupRel> builder = DatabaseManager.getDaoSession()
                    .getGroupRelDao()
                    .queryBuilder();

            CursorQuery query;
            if(selection != null) {
                if(selection.equals("COMPLETE")) {
                    query = builder.where(GroupRelDao.Properties.UserId.isNotNull()).buildCursor();
                } else {
                    return null;
                }
            } else {
                query = builder.buildCursor();
            }

            cursor = query.query();
        }

        return cursor;
    }

    /**
     * Matches GroupId, not the primary key, against the first argument. An empty array returns
     * every row.
     */
    public Cursor queryGroupsById(String[] selectionArgs) {
        Cursor cursor = null;

        if(DatabaseManager.getDaoSession() != null) {
            QueryBuilder<GroupRel> queryBuilder = DatabaseManager.getDaoSession()
                    .getGroupRelDao()
                    .queryBuilder();

            CursorQuery query;
            if(selectionArgs.length > 0) {
                query = queryBuilder.where(GroupRelDao.Properties.GroupId.eq("?")).buildCursor();
                query.setParameter(0, selectionArgs[0]);
            } else {
                query = queryBuilder.buildCursor();
            }

            cursor = query.query();
        }

        return cursor;
    }

    /**
     * Looks the group up through getGroup, so it may briefly enter the cache before removal.
     * Returns 1 whether or not a group was found, and broadcasts GROUP_DELETED only when one was
     * deleted.
     */
    public int deleteGroup(String[] selectionArgs) {
        String groupId = selectionArgs[0];
        GroupRel instance = getGroup(groupId);

        if(instance != null) {
            // Удаляем группу
            DatabaseManager.getDaoSession().getGroupRelDao().delete(instance);
            // Очищаем кэш
            DatabaseManager.getDaoSession().getGroupRelDao().detachAll();
            // Удаляем из кэша
            ModelRegistry.get(GroupCache.class).remove(groupId);

            // The broadcast is sent only after the row and its cache entry are gone.
            Intent intent = new Intent(IntentActions.SERVICE_EVENT).putExtra(IntentActions.GROUP_DELETED, true);
            LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
        }

        return 1;
    }

    /**
     * The DAO update comes first, then the cache receives the same entity object.
     */
    public void updateGroup(GroupRel entity) {
        if(canModify(entity)) {
            DatabaseManager.getDaoSession().getGroupRelDao().update(entity);
            // Обновляем кэш после обновления БД
            ModelRegistry.get(GroupCache.class).put(entity);
        }
    }

    /**
     * Запустить таймер для проверки группы на время действия
     * @param fast быстрая проверка
     * @param notify высылать уведомление
     */
    public void startExpirationCheck(boolean fast, boolean notify) {
        // Cancelling the old timer before replacing it keeps only one check schedule running.
        if(checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        checkTimer = new Timer();

        // Interval in milliseconds: 1000 for fast checks, 60000 otherwise. The first run starts at
        // once (delay 0) on the timer's own thread.
        long interval = fast ? 1000 : 60000;

        GroupExpirationTask task = new GroupExpirationTask(notify);

        checkTimer.scheduleAtFixedRate(task, 0, interval);
        fastCheck = fast;
    }

    /**
     * Updates the Groups row whose primary key is in values, directly through SQLCipher. Returns
     * the affected row count, or 0 when the DAO database is not an EncryptedDatabase. values must
     * carry the Id column, and its GroupId is used for cache eviction.
     */
    public int updateGroupRow(ContentValues values){
        int res = 0;
        Database wrapper = DatabaseManager.getDaoSession().getDatabase();

        if(wrapper instanceof EncryptedDatabase) {
            SQLiteDatabase db = ((EncryptedDatabase) wrapper).getSQLiteDatabase();

            String where = String.format("%s = ?", GroupRelDao.Properties.Id.columnName);
            String[] selectionArgs = new String[] { values.getAsString(GroupRelDao.Properties.Id.columnName) };

            res = db.update("Groups", values, where, selectionArgs);
            if(res > 0) {
                // The raw update skips greenDAO, so every entity held by the DAO is detached and
                // the cached group evicted, stopping later reads from returning old values.
                DatabaseManager.getDaoSession().getGroupRelDao().detachAll();
                ModelRegistry.get(GroupCache.class).remove(values.getAsString(GroupRelDao.Properties.GroupId.columnName));
            }
        }

        return res;
    }

    /**
     * Resets the row whose GroupId is the libPinnedGroupId resource to fixed defaults. Returns the
     * number of updated rows, which is 0 without an EncryptedDatabase.
     */
    public int restoreDefaultGroup(){
        String defaultGroupID = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getString(BleResources.libPinnedGroupId);

        int updated = 0;
        Database wrapper = DatabaseManager.getDaoSession().getDatabase();

        if(wrapper instanceof EncryptedDatabase) {
            SQLiteDatabase db = ((EncryptedDatabase) wrapper).getSQLiteDatabase();

            String whereClause = String.format("%s = ?",GroupRelDao.Properties.GroupId.columnName);
            ContentValues values = new ContentValues();
            values.put(GroupRelDao.Properties.GroupName.columnName,"Базовая группа");
            values.put(GroupRelDao.Properties.AdminEMail.columnName,"admin@mail.example");
            values.put(GroupRelDao.Properties.AdminPhone.columnName,"80000000000");
            // A null UserId and an Expire of 0 keep this row out of GroupExpirationTask, which
            // reads only COMPLETE groups with a positive Expire.
            values.put(GroupRelDao.Properties.UserId.columnName,(String) null);
            values.put(GroupRelDao.Properties.DefTapArea.columnName,227);
            values.put(GroupRelDao.Properties.DefNotificationArea.columnName,198);
            values.put(GroupRelDao.Properties.UpdatedByLastImport.columnName,0);
            // The import time becomes now, in epoch milliseconds.
            values.put(GroupRelDao.Properties.ImportTimeStamp.columnName, Calendar.getInstance().getTimeInMillis());
            values.put(GroupRelDao.Properties.Enabled.columnName,1);
            values.put(GroupRelDao.Properties.ExchangeVersion.columnName,"3.0");
            values.put(GroupRelDao.Properties.KeyDataGenerateDateTime.columnName,0);
            values.put(GroupRelDao.Properties.VerifyDoneTimeStamp.columnName,0);
            values.put(GroupRelDao.Properties.Expire.columnName,0);
            values.put(GroupRelDao.Properties.Expired.columnName,false);
            values.put(GroupRelDao.Properties.ExpireCheckTimeStamp.columnName,0);

            updated = db.update("Groups", values, whereClause, new String[]{defaultGroupID});
            // The broadcast and cache eviction happen only if the row existed.
            if (updated > 0){
                Intent intent = new Intent(IntentActions.SERVICE_EVENT).putExtra(IntentActions.GROUP_CRUTCH_CLEARED, true);
                LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);

                DatabaseManager.getDaoSession().getGroupRelDao().detachAll();
                ModelRegistry.get(GroupCache.class).remove(defaultGroupID);
            }
        }

        return  updated;
    }

    /**
     * Runs on the Timer thread. It goes through ManagerRegistry's GroupManager and the current DAO
     * session rather than the enclosing instance's state.
     */
    public class GroupExpirationTask extends TimerTask {

        private boolean notifyOnExpired;

        GroupExpirationTask(boolean notify) {
            notifyOnExpired = notify;
        }

        @Override
        public void run() {
            LibEsmartVirtualCard.Log("GroupExpirationCheckTimerTask run");
            GroupManager manager = ManagerRegistry.getManager(GroupManager.class);
            DaoSession daoSession = DatabaseManager.getDaoSession();

            boolean needToNotify = false;
            Group expiredGroup = null;

            // Only groups with a UserId are examined. A null cursor gives a count of 0.
            Cursor cursor = manager.queryGroups("COMPLETE");
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            if (count > 0) {
                GroupRel instance;

                for (int i = 0; i < count; i++) {
                    if (cursor.moveToPosition(i)) {
                        // Reads the entity from the cursor's columns, starting at offset 0.
                        instance = daoSession.getGroupRelDao().readEntity(cursor, 0);
                        // Groups that are already expired, or that have no positive Expire in
                        // seconds, are skipped and not written back.
                        if (!instance.isExpired() && instance.getExpire() > 0) {
                            Calendar timeStamp = Calendar.getInstance();
                            String timeZoneId = instance.getTimeZoneId();

                            if (timeZoneId == null) {
                                timeZoneId = "GMT";
                            }
                            // The time zone only affects calendar fields. getTimeInMillis stays in
                            // epoch milliseconds, so all comparisons below are independent of the
                            // zone.
                            timeStamp.setTimeZone(TimeZone.getTimeZone(timeZoneId));

                            // When the last check lies before now, expiry is the import time plus
                            // Expire seconds. A group imported at T with Expire 3600, checked at T
                            // + 3,700,000 ms, is past T + 3,600,000 and is marked expired. A
                            // last-check time at or after now marks the group expired directly.
                            if(instance.getExpireCheckTimeStamp() < timeStamp.getTimeInMillis()) {
                                Calendar current = Calendar.getInstance();
                                current.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                                current.setTimeInMillis(instance.getImportTimeStamp());
                                current.add(Calendar.SECOND, instance.getExpire());

                                if(current.getTimeInMillis() < timeStamp.getTimeInMillis()) {
                                    instance.setExpired(true);
                                }

                                // Records this run so the next one compares against it.
                                instance.setExpireCheckTimeStamp(timeStamp.getTimeInMillis());
                            } else {
                                instance.setExpired(true);
                            }

                            // Every examined group is written back, expired or not, to persist the
                            // new check time. The cache receives the same object.
                            daoSession.getGroupRelDao().update(instance);
                            ModelRegistry.get(GroupCache.class).put(instance);
                            LibEsmartVirtualCard.Log( "GroupExpirationCheckTimerTask expired:" + instance);
                            // With notify, the loop stops at the first expired group, so later
                            // groups wait for the next run. Without notify, all groups are
                            // processed.
                            if(instance.isExpired() && notifyOnExpired == true) {
                                needToNotify = true;
                                expiredGroup = instance.toGroup();
                                break;
                            }
                        }
                    }
                }

                if(needToNotify) {
                    LibEsmartVirtualCard.Log("GroupExpirationCheckTimerTask postNotify");
                    // The expired group is passed as the EXTRA_RETURN_RESULT extra.
                    Intent intent = new Intent(IntentActions.SERVICE_EVENT)
                            .putExtra(IntentActions.GROUP_EXPIRED, true)
                            .putExtra(Intent.EXTRA_RETURN_RESULT, expiredGroup);

                    LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
