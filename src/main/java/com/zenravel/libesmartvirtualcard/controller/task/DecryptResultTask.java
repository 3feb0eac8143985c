/*
 * Decrypts an imported payload with DecryptUtil and either applies it through DataImporter or
 * broadcasts an IMPORT_STATUS_UPDATE carrying an error message.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.crypto.importdata.DecryptResult;
import com.zenravel.libesmartvirtualcard.controller.crypto.importdata.DecryptUtil;
import com.zenravel.libesmartvirtualcard.controller.export.ExportData;
import com.zenravel.libesmartvirtualcard.controller.importer.DataImporter;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Decrypts imported data and applies it, or broadcasts an error if that fails.
 *
 */
public class DecryptResultTask extends BaseTask {
    /**
     * Passed unchanged to DecryptUtil.decrypt together with the payload.
     */
    private int operationType;
    private byte[] payload;

    public DecryptResultTask(int operationType, byte[] payload) {
        super();
        this.operationType = operationType;
        this.payload = payload;
    }

    @Override
    protected void execute() {
        // Decrypted data is applied; a null result sends nothing, and an unsuccessful result
        // gets a fixed message.
        DecryptResult decryptResult = DecryptUtil.decrypt(operationType, payload);
        String errorMessage = null;
        if(decryptResult != null) {
            if (decryptResult.isSuccess()) {
                // A successful decrypt with no result reports the result's own error message; if
                // that message is also null, nothing is broadcast.
                if (decryptResult.getResult() == null) {
                    errorMessage = decryptResult.getErrorMessage();
                } else {
                    // The result must be an ExportData; any other type throws ClassCastException
                    // here, which BaseTask.run prints and swallows, so no broadcast follows.
                    DataImporter.apply((ExportData) decryptResult.getResult());
                }
            } else {
                errorMessage = "Import data decryption error";
            }
        }
        // Broadcast only on failure; a successful import sends nothing from this task, and every
        // error is sent with the return result value 3.
        if(errorMessage != null) {
            LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                    .putExtra(Intent.EXTRA_RETURN_RESULT, 3)
                    .putExtra(IntentActions.IMPORT_ERROR_MESSAGE, errorMessage));
        }
    }
}
