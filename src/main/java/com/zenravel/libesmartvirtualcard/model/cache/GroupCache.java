/*
 * Maps group ids to GroupRel objects under this object's lock. A later put with the same id
 * replaces the earlier entry.
 */
package com.zenravel.libesmartvirtualcard.model.cache;

import com.zenravel.libesmartvirtualcard.model.GroupRel;

import java.util.HashMap;

/**
 * Groups read from the database, by group id.
 */
public class GroupCache {
    private final HashMap<String, GroupRel> groups = new HashMap<>();

    public synchronized void put(GroupRel group) {
        // Groups without an id are skipped, so nothing is ever stored under a null key.
        if (group.getGroupId() != null)
            groups.put(group.getGroupId(), group);
    }

    public synchronized GroupRel get(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void remove(String groupId) {
        groups.remove(groupId);
    }
}
