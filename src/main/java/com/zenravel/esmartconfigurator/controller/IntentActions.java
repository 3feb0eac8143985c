/*
 * Shared action names for local broadcasts between the application, background work and screens,
 * plus a three-stage enum for reporting action progress. EsmartConfigurator sends ACTION_APP_INIT
 * after every library init callback, and PushServiceDelegate filters for
 * EXTERNAL_STORAGE_ACCESS_RESPONSE.
 */
package com.zenravel.esmartconfigurator.controller;

/**
 * Action strings are prefixed with this class's full name, e.g.
 * "com.zenravel.esmartconfigurator.controller.IntentActions.ACTION_APP_INIT". Renaming or moving the
 * class changes every value sent and filtered.
 */
public class IntentActions {
    /**
     * Carries no outcome by itself; receivers read EsmartConfigurator.getAppState, and only the
     * warning path adds a "LibCode" extra.
     */
    public static final String ACTION_APP_INIT = IntentActions.class.getName() + ".ACTION_APP_INIT";
    public static final String ACTION_IMPORT = IntentActions.class.getName() + ".ACTION_IMPORT";
    public static final String ACTION_LOAD_CONFIGURATION = IntentActions.class.getName() + ".ACTION_LOAD_CONFIGURATION";
    public static final String ACTION_DELETE_CONFIGURATION = IntentActions.class.getName() + ".ACTION_DELETE_CONFIGURATION";
    public static final String ACTION_LOAD_READER = IntentActions.class.getName() + ".ACTION_LOAD_READER";
    public static final String ACTION_SAVE_READER = IntentActions.class.getName() + ".ACTION_SAVE_READER";
    public static final String ACTION_DELETE_READER = IntentActions.class.getName() + ".ACTION_DELETE_READER";
    public static final String ACTION_LOADER_INVALIDATED = IntentActions.class.getName() + ".ACTION_LOADER_INVALIDATED";
    public static final String INVOKE_CAMERA_APPLICATION = IntentActions.class.getName() + ".INVOKE_CAMERA_APPLICATION";
    public static final String EXTERNAL_STORAGE_WRITE_REQUIRED = IntentActions.class.getName() + ".EXTERNAL_STORAGE_WRITE_REQUIRED";
    /**
     * PushServiceDelegate reacts when this broadcast carries "android.intent.extra.RETURN_RESULT"
     * equal to 0 by registering again with the last stored login.
     */
    public static final String EXTERNAL_STORAGE_ACCESS_RESPONSE = IntentActions.class.getName() + ".EXTERNAL_STORAGE_ACCESS_RESPONSE";
    public static final String ACTION_SAVE_CONFIGURATION = IntentActions.class.getName() + ".ACTION_SAVE_CONFIGURATION";
    public static final String REQUEST_PERMISSION_RESPONSE = IntentActions.class.getName() + ".REQUEST_PERMISSION_RESPONSE";

    public enum ACTION_STATE {
        START,
        DONE,
        ERROR
    }
}
