package com.zenravel.libesmartvirtualcard.controller.importer;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.export.ExportData;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.controller.sync.strategy.GroupSync;
import com.zenravel.libesmartvirtualcard.controller.sync.strategy.ReaderSync;
import com.zenravel.libesmartvirtualcard.controller.task.DecryptResultTask;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;

/**
 * Import of card data (EKIF/ESIF) from the clip board table: announces the start and queues the
 * decryption, which reports its errors; decrypted data is applied by apply().
 */
public class DataImporter {
    public static void importData(int importType, byte[] password) {
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                .sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                        .putExtra(Intent.EXTRA_RETURN_RESULT, LibEsmartVirtualCard.IMPORT_START));
        new DecryptResultTask(importType, password).enqueue();
    }

    /**
     * The group of the data (made if absent) takes the imported user id, its readers are bound to
     * it; the sync strategies flag what the import touched. Ends with IMPORT_STOP.
     */
    public static void apply(ExportData data) {
        GroupSync groupSync = new GroupSync(1);
        ReaderSync readerSync = new ReaderSync();
        groupSync.resetImportFlags();
        readerSync.resetImportFlags();
        GroupRel group = new GroupRel();
        group.setGroupId(data.getGroupId());
        GroupRel local = groupSync.fetch(group);
        if (local != null)
            group = local;
        group.setUserId(data.getUserId());
        group.setImportTimeStamp(System.currentTimeMillis());
        ManagerRegistry.getManager(GroupManager.class).save(group);
        groupSync.markUpdated(group);
        for (String readerId : data.getReaderIds()) {
            Reader2 reader = new Reader2();
            reader.setReaderId(readerId);
            Reader2 known = readerSync.fetch(reader);
            if (known != null)
                reader = known;
            reader.setGroupId(group.getGroupId());
            readerSync.markUpdated(reader);
        }
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                .sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                        .putExtra(Intent.EXTRA_RETURN_RESULT, LibEsmartVirtualCard.IMPORT_STOP));
    }
}
