package com.zenravel.libesmartvirtualcard.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.controller.ble.BleAdapterController;
import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.model.GroupRel;

/**
 * Core logic: the card is active while a group with a user id that has not expired exists, and
 * BLE advertising follows that state. Listens to SERVICE_EVENT for group changes.
 */
public class CardLogicHandler {
    private static CardLogicHandler instance;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(IntentActions.ACTIVE_GROUP_EXIST) || intent.hasExtra(IntentActions.GROUP_DELETED)
                    || intent.hasExtra(IntentActions.GROUP_EXPIRED) || intent.hasExtra(IntentActions.GROUP_CRUTCH_CLEARED))
                updateAdvertising();
        }
    };

    public static synchronized CardLogicHandler getInstance() {
        if (instance == null)
            instance = new CardLogicHandler();
        return instance;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /** True when some group has a user id and has not expired. */
    public boolean isActive() {
        if (DatabaseManager.getDaoSession() == null)
            return false;
        Cursor cursor = ManagerRegistry.getManager(GroupManager.class).queryGroups("COMPLETE");
        if (cursor == null)
            return false;
        try {
            while (cursor.moveToNext()) {
                GroupRel group = DatabaseManager.getDaoSession().getGroupRelDao().readEntity(cursor, 0);
                if (!group.isExpired())
                    return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** Advertises while the card is active and the user has not switched BLE off from the notification. */
    public static void updateAdvertising() {
        EngineService engine = BleAdapterController.getEngineService();
        if (engine == null)
            return;
        if (getInstance().isActive() && !engine.isForcedOff())
            BleAdapterController.getInstance().startAdvertising();
        else if (engine.isAdvertising())
            BleAdapterController.getInstance().stopAdvertising();
    }
}
