package com.zenravel.libesmartvirtualcard.controller;

/**
 * Broadcast actions of the library's own tasks.
 */
public class ServiceActions {
    public static final String ACTION_SUBTASK_SUCCESS = ServiceActions.class.getName() + ".ACTION_SUBTASK_SUCCESS";
    public static final String ACTION_SUBTASK_FAILURE = ServiceActions.class.getName() + ".ACTION_SUBTASK_FAILURE";
}
