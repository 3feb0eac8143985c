package com.zenravel.libesmartvirtualcard.controller.manager;

import java.util.HashMap;

/**
 * Базовый класс для менеджеров библиотеки.
 *
 */
public abstract class BaseManager {

    protected static HashMap<Class, BaseManager> instances = new HashMap<Class, BaseManager>();

    /**
     * Конструктор по умолчанию.
     */
    public BaseManager() {
    }



    /**
     * Инициализация менеджера. Вызывается при создании экземпляра.
     */
    public void initialize(){
    }

    /**
     * Финализация менеджера. Вызывается при удалении экземпляра. По умолчанию не делает ничего.
     */
    public void release (){

    }
}
