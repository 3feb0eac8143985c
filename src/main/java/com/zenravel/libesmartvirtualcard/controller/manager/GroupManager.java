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
import com.zenravel.libesmartvirtualcard.model.cache.ModelRegistry;

import i.b.a.k.f_2;
import i.b.a.k.j_2;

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

    private boolean fastCheck;
    private Timer checkTimer;

    private boolean canModify(GroupRel entity) {
        return true;
    }

    public void onValuesChanged(ContentValues values) {
    }

    public void insertGroup(GroupRel entity) {
        if(canModify(entity)) {
            long id = DatabaseManager.getDaoSession().getGroupRelDao().s(entity);

            if(id > 0) {
                // Обновляем кэш после обновления БД
                ModelRegistry.getModel(GroupCache.class).put(entity);
            }
        }
    }

    public GroupRel getGroup(String groupId) {
        GroupCache cache = ModelRegistry.getModel(GroupCache.class);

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

    public GroupRel loadGroupFromDb(String groupId) {
        GroupRel groupRel = null;
        DaoSession session = DatabaseManager.getDaoSession();

        if(session != null && groupId != null) {
            groupRel = session.getGroupRelDao()
                    .C()
                    .m(GroupRelDao.Properties.GroupId.a("?"))
                    .c()
                    .i(0, groupId)
                    .j();
        }

        return groupRel;
    }

    public boolean isFastCheck(){ return fastCheck;}
    public Cursor queryGroups(String selection) {
        Cursor cursor = null;

        if(DatabaseManager.getDaoSession() != null) {
            j_2<GroupRel> builder = DatabaseManager.getDaoSession()
                    .getGroupRelDao()
                    .C();

            f_2 query;
            if(selection != null) {
                if(selection.equals("COMPLETE")) {
                    query = builder.m(GroupRelDao.Properties.UserId.b()).e();
                } else {
                    return null;
                }
            } else {
                query = builder.e();
            }

            cursor = query.f();
        }

        return cursor;
    }

    public Cursor queryGroupsById(String[] selectionArgs) {
        Cursor cursor = null;

        if(DatabaseManager.getDaoSession() != null) {
            j_2<GroupRel> queryBuilder = DatabaseManager.getDaoSession()
                    .getGroupRelDao()
                    .C();

            f_2 query;
            if(selectionArgs.length > 0) {
                query = queryBuilder.m(GroupRelDao.Properties.GroupId.a("?")).e();
                query.g(0, selectionArgs[0]);
            } else {
                query = queryBuilder.e();
            }

            cursor = query.f();
        }

        return cursor;
    }

    public int deleteGroup(String[] selectionArgs) {
        String groupId = selectionArgs[0];
        GroupRel instance = getGroup(groupId);

        if(instance != null) {
            // Удаляем группу
            DatabaseManager.getDaoSession().getGroupRelDao().f(instance);
            // Очищаем кэш
            DatabaseManager.getDaoSession().getGroupRelDao().j();
            // Удаляем из кэша
            ModelRegistry.getModel(GroupCache.class).remove(groupId);

            Intent intent = new Intent(IntentActions.SERVICE_EVENT).putExtra(IntentActions.GROUP_DELETED, true);
            b.n.a.a.b(LibEsmartVirtualCard.getCurrentRuntimeContext()).d(intent);
        }

        return 1;
    }

    public void updateGroup(GroupRel entity) {
        if(canModify(entity)) {
            DatabaseManager.getDaoSession().getGroupRelDao().G(entity);
            // Обновляем кэш после обновления БД
            ModelRegistry.getModel(GroupCache.class).put(entity);
        }
    }

    /**
     * Запустить таймер для проверки группы на время действия
     * @param fast быстрая проверка
     * @param notify высылать уведомление
     */
    public void startExpirationCheck(boolean fast, boolean notify) {
        if(checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        checkTimer = new Timer();

        long interval = fast ? 1000 : 60000;

        GroupExpirationTask task = new GroupExpirationTask(notify);

        checkTimer.scheduleAtFixedRate(task, 0, interval);
        fastCheck = fast;
    }

    public int updateGroupRow(ContentValues values){
        int res = 0;
        i.b.a.h.a wrapper = DatabaseManager.getDaoSession().a();

        if(wrapper instanceof i.b.a.h.c_2) {
            SQLiteDatabase db = ((i.b.a.h.c_2) wrapper).e();

            String where = String.format("%s = ?", GroupRelDao.Properties.Id.e);
            String[] selectionArgs = new String[] { values.getAsString(GroupRelDao.Properties.Id.e) };

            res = db.update("Groups", values, where, selectionArgs);
            if(res > 0) {
                DatabaseManager.getDaoSession().getGroupRelDao().j();
                ModelRegistry.getModel(GroupCache.class).remove(values.getAsString(GroupRelDao.Properties.GroupId.e));
            }
        }

        return res;
    }

    public int restoreDefaultGroup(){
        String defaultGroupID = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getString(BleResources.libPinnedGroupId);

        int updated = 0;
        i.b.a.h.a wrapper = DatabaseManager.getDaoSession().a();

        if(wrapper instanceof i.b.a.h.c_2) {
            SQLiteDatabase db = ((i.b.a.h.c_2) wrapper).e();

            String whereClause = String.format("%s = ?",GroupRelDao.Properties.GroupId.e);
            ContentValues values = new ContentValues();
            values.put(GroupRelDao.Properties.GroupName.e,"Базовая группа");
            values.put(GroupRelDao.Properties.AdminEMail.e,"admin@mail.example");
            values.put(GroupRelDao.Properties.AdminPhone.e,"80000000000");
            values.put(GroupRelDao.Properties.UserId.e,(String) null);
            values.put(GroupRelDao.Properties.DefTapArea.e,227);
            values.put(GroupRelDao.Properties.DefNotificationArea.e,198);
            values.put(GroupRelDao.Properties.UpdatedByLastImport.e,0);
            values.put(GroupRelDao.Properties.ImportTimeStamp.e, Calendar.getInstance().getTimeInMillis());
            values.put(GroupRelDao.Properties.Enabled.e,1);
            values.put(GroupRelDao.Properties.ExchangeVersion.e,"3.0");
            values.put(GroupRelDao.Properties.KeyDataGenerateDateTime.e,0);
            values.put(GroupRelDao.Properties.VerifyDoneTimeStamp.e,0);
            values.put(GroupRelDao.Properties.Expire.e,0);
            values.put(GroupRelDao.Properties.Expired.e,false);
            values.put(GroupRelDao.Properties.ExpireCheckTimeStamp.e,0);

            updated = db.update("Groups", values, whereClause, new String[]{defaultGroupID});
            if (updated > 0){
                Intent intent = new Intent(IntentActions.SERVICE_EVENT).putExtra(IntentActions.GROUP_CRUTCH_CLEARED, true);
                b.n.a.a.b(LibEsmartVirtualCard.getCurrentRuntimeContext()).d(intent);

                DatabaseManager.getDaoSession().getGroupRelDao().j();
                ModelRegistry.getModel(GroupCache.class).remove(defaultGroupID);
            }
        }

        return  updated;
    }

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

            Cursor cursor = manager.queryGroups("COMPLETE");
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            if (count > 0) {
                GroupRel instance;

                for (int i = 0; i < count; i++) {
                    if (cursor.moveToPosition(i)) {
                        instance = daoSession.getGroupRelDao().D(cursor, 0);
                        if (!instance.isExpired() && instance.getExpire() > 0) {
                            Calendar timeStamp = Calendar.getInstance();
                            String timeZoneId = instance.getTimeZoneId();

                            if (timeZoneId == null) {
                                timeZoneId = "GMT";
                            }
                            timeStamp.setTimeZone(TimeZone.getTimeZone(timeZoneId));

                            if(instance.getExpireCheckTimeStamp() < timeStamp.getTimeInMillis()) {
                                Calendar current = Calendar.getInstance();
                                current.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                                current.setTimeInMillis(instance.getImportTimeStamp());
                                current.add(Calendar.SECOND, instance.getExpire());

                                if(current.getTimeInMillis() < timeStamp.getTimeInMillis()) {
                                    instance.setExpired(true);
                                }

                                instance.setExpireCheckTimeStamp(timeStamp.getTimeInMillis());
                            } else {
                                instance.setExpired(true);
                            }

                            daoSession.getGroupRelDao().G(instance);
                            ModelRegistry.getModel(GroupCache.class).put(instance);
                            LibEsmartVirtualCard.Log( "GroupExpirationCheckTimerTask expired:" + instance);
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
                    Intent intent = new Intent(IntentActions.SERVICE_EVENT)
                            .putExtra(IntentActions.GROUP_EXPIRED, true)
                            .putExtra(Intent.EXTRA_RETURN_RESULT, expiredGroup);

                    b.n.a.a.b(LibEsmartVirtualCard.getCurrentRuntimeContext()).d(intent);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
