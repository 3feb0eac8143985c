package com.zenravel.libesmartvirtualcard.controller.importer;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.task.DecryptResultTask;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Import of card data (EKIF/ESIF) from the clip board table: announces the start and queues the
 * decryption, which reports its errors.
 */
public class DataImporter {
    public static void importData(int importType, byte[] password) {
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                .sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                        .putExtra(Intent.EXTRA_RETURN_RESULT, LibEsmartVirtualCard.IMPORT_START));
        new DecryptResultTask(importType, password).enqueue();
    }
}
