package com.zenravel.esmartconfigurator.controller.dataManagers;

import java.util.HashMap;

/**
 * To manage all the types of {@link DataManager} objects
 */
public abstract class DataManager {

    /**
     * {@link DataManager} {@link HashMap}
     */
    private static HashMap<Class, DataManager> managers = new HashMap<>();

    /**
     * To get the {@link DataManager} object with given {@link Class} parameters
     * @param manager {@link Class} of the {@link DataManager}
     * @param <Manager> the given {@link DataManager} type
     * @return the given {@link DataManager} object
     */
    public static <Manager extends DataManager> Manager getManager(Class<Manager> manager) {

        // One instance per class is cached until purgeManagers(). Creation uses the public
        // no-argument constructor, and the map is not synchronized.
        DataManager object = managers.get(manager);

        // create manager object
        if (object == null) {
            try {
                object = manager.newInstance();
                // add it to managers
                managers.put(manager, object);
            } catch (Exception e) {
                // If creation fails, nothing is cached and null is returned, so the next call
                // tries again.
                e.printStackTrace();
            }
        }

        return manager.cast(object);
    }

    /**
     * To purge all managers
     */
    public static void purgeManagers() {
        // After this, getManager() builds new instances.
        managers.clear();
    }
}
