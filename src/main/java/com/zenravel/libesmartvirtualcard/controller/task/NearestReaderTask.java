/*
 * Refreshes reader data, picks the nearest reader and broadcasts NEAREST_READER_SELECTED with its
 * id and its group's tap and notification areas.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;

/**
 * Gathers information about the nearest reader.
 *
 */
public class NearestReaderTask extends BaseTask {
    public NearestReaderTask() {
        super();
    }

    @Override
    protected void execute() {
        // Refreshed first so the nearest reader is chosen from current data.
        ManagerRegistry.getManager(ReaderManager.class).refresh();
        Reader2 reader = ModelRegistry.get(ReaderStore.class).getNearest();
        String readerId = reader == null ? null : reader.getReaderId();
        // Both areas stay 0 when there is no nearest reader or its group cannot be found.
        byte notifyArea = 0;
        byte tapArea = 0;
        if(reader != null) {
            GroupRel group = ManagerRegistry.getManager(GroupManager.class).getGroup(reader.getGroupId());
            if(group != null) {
                tapArea = group.getTapArea();
                notifyArea = group.getNotificationArea();
            }
        }
        // EXTRA_RETURN_RESULT is true only when a reader was found; otherwise READER_ID is null
        // and both areas are 0.
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.NEAREST_READER_SELECTED)
            .putExtra(Intent.EXTRA_RETURN_RESULT, reader != null)
            .putExtra("READER_ID", readerId)
            .putExtra("NotificationArea", notifyArea)
            .putExtra("TapArea", tapArea));
    }
}
