package com.zenravel.libesmartvirtualcard.model.store;

import java.util.HashMap;

/**
 * Registry of the library's in-memory models (reader list, caches). Like ManagerRegistry, an
 * instance is made on first request and kept.
 */
public class ModelRegistry {
    private static final HashMap<Class, Object> registry = new HashMap<>();

    public static synchronized <T> T get(Class<T> modelType) {
        Object model = registry.get(modelType);
        if (model == null) {
            try {
                model = modelType.newInstance();
                registry.put(modelType, model);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return modelType.cast(model);
    }

    public static synchronized void clear() {
        registry.clear();
    }
}
