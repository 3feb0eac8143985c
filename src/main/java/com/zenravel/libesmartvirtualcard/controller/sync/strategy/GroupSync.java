/*
 * Syncs locally stored groups with groups sent by the hub through the SyncStrategy steps.
 * resetImportFlags clears the import flag on every group row; markUpdated and merge set it again
 * on the groups an import touches, and getAffectedSummary reads the flagged rows back. merge
 * copies hub values onto the local group, stamps it for deletion when the hub sends no data, saves
 * it and records a GroupActivation row, which isUnmatched later looks up by group and activation
 * id. The mode given at construction decides whether fetch skips unconfigured groups.
 */
package com.zenravel.libesmartvirtualcard.controller.sync.strategy;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.GroupActivation;
import com.zenravel.libesmartvirtualcard.model.GroupActivationsDao;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.GroupRelDao;
import com.zenravel.libesmartvirtualcard.model.Entity;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.CloseableListIterator;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GroupSync implements SyncStrategy
{
    /**
     * 1 means full sync and 2 partial; 2 is only the field default, since the constructor always
     * overwrites it.
     */
    private int mode = 2;


    public GroupSync(int syncMode)
    {
        mode = syncMode;
    }


    @Override
    public boolean isFullSync()
    {
        return mode==1;
    }


    @Override
    public void resetImportFlags()
    {
        String sql = String.format("UPDATE %s SET %s=?",
                DatabaseManager.getDaoSession().getGroupRelDao().getTablename(),
                GroupRelDao.Properties.UpdatedByLastImport.columnName);

        // Zero clears the flag in every row, as the statement has no WHERE clause.
        Object[] updateValues = {0};

        DatabaseManager.getDaoSession().getDatabase().execSQL(sql, updateValues);
    }


    @Override
    public void markUpdated(Entity component)
    {
        GroupRel group = (GroupRel) component;
        long currTimestamp = Calendar.getInstance().getTimeInMillis();

        // A group the import touched is live, so it carries no deletion stamp.
        group.setDeletedAt(0);
        group.setUpdatedByLastImport(true);
        group.setUpdatedAt(currTimestamp);

        // Persists through update, whereas merge persists through save.
        ManagerRegistry.getManager(GroupManager.class).update(group);
    }


    @Override
    public boolean isUnmatched(Entity localComponent)
    {
        GroupRel localGroup = (GroupRel) localComponent;
        // Looks for an activation already recorded for this exact group and activation id pair.
        QueryBuilder<GroupActivation> qbAct = DatabaseManager.getDaoSession().getGroupActivationsDao().queryBuilder();
        Query<GroupActivation> actList = qbAct.where(
                /* where */ GroupActivationsDao.Properties.GroupId.eq(localGroup.getGroupId()),
                GroupActivationsDao.Properties.ActivationId.eq(localGroup.getActivationId()))
                .build();

        try
        {
            // True when no such row exists; merge inserts one, so the same pair is matched
            // afterwards.
            return actList.unique()==null;
        }
        catch (DaoException e)
        {
            // greenDAO's unique throws when more than one row matches, so a duplicated pair counts
            // as matched.
            return false;
        }
    }


    @Override
    public void merge(Entity localComponent, Entity hubComponent)
    {
        GroupRel currGroup = (GroupRel) localComponent;
        GroupRel newGroup = (GroupRel) hubComponent;

        //verifica se o grupo veio sem dados
        if (newGroup.getData()==null)
        {
            //se sim, marca no objeto atual para remoção
            currGroup.setDeletedAt(Calendar.getInstance().getTimeInMillis());
        }
        else
        {
            //se não, mantém o grupo
            currGroup.setRetained(true);
        }

        //atualiza os dados básicos do grupo
        currGroup.setCode(newGroup.getCode());
        currGroup.setName(newGroup.getName());
        currGroup.setData(newGroup.getData());
        currGroup.setStartTime(newGroup.getStartTime());
        currGroup.setEndTime(newGroup.getEndTime());
        currGroup.setUpdatedByLastImport(true);
        currGroup.setUpdatedAt(Calendar.getInstance().getTimeInMillis());

        //atualiza o id do hub e os contadores, somente se vieram preenchidos do servidor
        if(newGroup.getHubId()!=null)
        {
            currGroup.setHubId(newGroup.getHubId());
        }
        // Type is copied unconditionally, unlike the hub id before it; a zero or negative count or
        // limit keeps the local value.
        currGroup.setType(newGroup.getType());
        if (newGroup.getInventoryCount() > 0)
            currGroup.setInventoryCount(newGroup.getInventoryCount());
        if (newGroup.getInventoryLimit() > 0)
            currGroup.setInventoryLimit(newGroup.getInventoryLimit());

        //atualiza a configuração só se o grupo não tiver sido marcado para remoção
        if (newGroup.getData()!=null)
        {
            // A group stamped for deletion keeps its old config version.
            currGroup.setConfigVersion(newGroup.getConfigVersion());
        }

        // Title, subtitle, logo and background keep their local values when the hub sends null or
        // an empty string.
        if (newGroup.getTitle()!=null && newGroup.getTitle().length()>0)
        {
            currGroup.setTitle(newGroup.getTitle());
        }

        if (newGroup.getSubtitle()!=null && newGroup.getSubtitle().length()>0)
        {
            currGroup.setSubtitle(newGroup.getSubtitle());
        }

        if(newGroup.getLogo()!=null && newGroup.getLogo().length()>0)
        {
            currGroup.setLogo(newGroup.getLogo());
        }

        if(newGroup.getBackground()!=null && newGroup.getBackground().length()>0)
        {
            currGroup.setBackground(newGroup.getBackground());
        }

        //atualiza os dados de ativação, se ainda não estavam presentes
        if (currGroup.getActivatedAt()==0 && currGroup.getData()!=null)
        {
            // getData already holds the hub value set above, so these fields are filled only for a
            // group the hub sent with data and that was never activated.
            currGroup.setActivationDevice(newGroup.getActivationDevice());
            currGroup.setTimeZone(newGroup.getTimeZone());
            // getTimeInMillis returns the current epoch instant, so the stored activation time is
            // the same whatever zone newGroup names; the zone itself is kept in the TimeZone
            // field.
            Calendar act = Calendar.getInstance();
            act.setTimeZone(TimeZone.getTimeZone(newGroup.getTimeZone()));
            currGroup.setActivatedAt(act.getTimeInMillis());
            currGroup.setActivationId(newGroup.getActivationId());
        }

        //salva as alterações realizadas
        ManagerRegistry.getManager(GroupManager.class).save(currGroup);

        //registra a ativação do grupo
        GroupActivation act = new GroupActivation(null, newGroup.getGroupId(), newGroup.getActivationId(), Calendar.getInstance().getTimeInMillis());
        // Inserted on every merge, even for a group just stamped for deletion; merging the same
        // pair twice leaves two rows, which isUnmatched then reports as matched.
        DatabaseManager.getDaoSession().getGroupActivationsDao().insert(act);
    }


    @Override
    public GroupRel fetch(Entity component)
    {
        GroupRel currGroup = (GroupRel) component;

        // Looks up by groupId alone; the passed object only supplies the id.
        currGroup = ManagerRegistry.getManager(GroupManager.class).findById(currGroup.getGroupId());

        //no modo parcial, ignora grupos inexistentes ou sem configuração
        if (mode==2 && (
                currGroup==null || currGroup.getConfigVersion()==0))
        {
            // In mode 1 a found group is returned even with config version 0, and a missing one
            // still yields null.
            currGroup = null;
        }

        return currGroup;
    }


    public Map<String, Object> getAffectedSummary()
    {
        QueryBuilder<GroupRel> qb = DatabaseManager.getDaoSession().getGroupRelDao().queryBuilder();

        qb = qb.where(GroupRelDao.Properties.UpdatedByLastImport.eq("TRUE"));
        qb = qb.orderCustom(GroupRelDao.Properties.UpdatedByLastImport, "DESC");

        Query<GroupRel> qbResult = qb.build();
        CloseableListIterator<GroupRel> result = qbResult.listIterator();

        Map<String, Object> map = new HashMap<>();
        int count = 0;

        // With no flagged rows the map comes back empty, without any count keys.
        if (result.hasNext())
        {
            Map<String, String> groups = new HashMap<>();

            while (result.hasNext())
            {
                GroupRel rGroup = result.next();

                //grava somente o primeiro grupo afetado
                if (count==0)
                {
                    map.put("FirstAffectedGroupId", rGroup.getGroupId());
                }
                // Keyed by name, so rows sharing a name collapse: names A, A, B give
                // GroupsAffected 2 while count reaches 3, and the later id wins for A.
                groups.put(rGroup.getName(), rGroup.getGroupId());
                count++;
            }

            //seta os totais
            map.put("GroupsAffected", groups.size());
            map.put("GroupsNames", groups);
        }

        try
        {
            // Close failures are ignored, since the map is already built.
            result.close();
        }
        catch (Exception e) { }

        return map;
    }
}
