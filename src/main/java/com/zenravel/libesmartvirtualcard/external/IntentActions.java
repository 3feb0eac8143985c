/*
 * Holds the string names the library uses for broadcast actions and their extras, plus the
 * notification request codes, so that senders and receivers match on shared constants.
 */
package com.zenravel.libesmartvirtualcard.external;

/**
 * Действия и ключи широковещательных сообщений библиотеки.
 * Values are prefixed with this class's full name.
 */
public class IntentActions {
	/**
	 * Each action is the class name, a dot and the constant's name. For example, BLE_SERVICE_EVENT
	 * becomes com.zenravel.libesmartvirtualcard.external.IntentActions.BLE_SERVICE_EVENT. The
	 * prefix is computed from the class at run time, so compare against these fields rather than
	 * literals.
	 */
	public static final String BLE_SERVICE_EVENT = IntentActions.class.getName() + ".BLE_SERVICE_EVENT";
	public static final String SERVICE_EVENT = IntentActions.class.getName() + ".SERVICE_EVENT";
	public static final String NEAREST_READER_SELECTED = IntentActions.class.getName() + ".NEAREST_READER_SELECTED";
	public static final String EXPORT_RESULT = IntentActions.class.getName() + ".EXPORT_RESULT";
	public static final String IMPORT_STATUS_UPDATE = IntentActions.class.getName() + ".IMPORT_STATUS_UPDATE";
	public static final String ACTION_NOTIFICATION_SUSPEND_CLICK = IntentActions.class.getName() + ".ACTION_NOTIFICATION_SUSPEND_CLICK";
	public static final String ACTION_NOTIFICATION_CLICK = IntentActions.class.getName() + ".ACTION_NOTIFICATION_CLICK";
	/**
	 * Extras of SERVICE_EVENT and IMPORT_STATUS_UPDATE
	 */
	public static final String IMPORT_ERROR_MESSAGE = "IMPORT_ERROR_MESSAGE";
	/**
	 * Extra keys, unlike the actions, carry no prefix: each value equals the constant's own name.
	 */
	public static final String GROUP_DELETED = "GROUP_DELETED";
	public static final String GROUP_CRUTCH_CLEARED = "GROUP_CRUTCH_CLEARED";
	public static final String GROUP_EXPIRED = "GROUP_EXPIRED";
	public static final String ACTIVE_GROUP_EXIST = "ACTIVE_GROUP_EXIST";
	/**
	 * Request codes of the notification's pending intents
	 */
	public static final int ACTION_NOTIFICATION_SUSPEND_CODE = 1;
	/**
	 * The two codes differ so that the suspend intent and the click intent of the notification are
	 * kept apart.
	 */
	public static final int ACTION_NOTIFICATION_CODE = 2;
}
