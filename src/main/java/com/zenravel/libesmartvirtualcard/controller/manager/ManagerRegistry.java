package com.zenravel.libesmartvirtualcard.controller.manager;

import java.util.HashMap;

/**
 * Реестр реализованных менеджеров с функциями сервиса.
 *
 */
public class ManagerRegistry {




    /**
     * Массив реестра менеджеров.
     */
    protected static HashMap<Class, BaseManager> registry = new HashMap<Class, BaseManager>();

    /**
     * Функция получения экземпляра менеджера указанного класса. Экземпляры менеджера создается при первом вызове,
     * хранятся в реестре и возвращаются при последующих запросах.
     * @param managerType класс запрашиваемого менеджера.
     * @param <Manager> обобщенный шаблон для задания типа менеджера, индивидуальный для конкретного вызова.
     * @return искомый экземпляр менеджера.
     */
    public static <Manager extends BaseManager> Manager getManager(Class<Manager> managerType){
        BaseManager manager = registry.get(managerType);

        if(manager == null){
            try {
                manager = managerType.newInstance();
                manager.initialize();
                registry.put(managerType, manager);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        return managerType.cast(manager);
    }

    /**
     * То же, что getManager.
     */
    public static <Manager extends BaseManager> Manager get(Class<Manager> managerType){
        return getManager(managerType);
    }

    public static void releaseAll (){
        for (BaseManager manager : registry.values()) {
            manager.release();
        }

        registry.clear();
    }


}
