/*
 * Sends a binary payload to one stored reader and then posts a TransferTimeoutReceiver to the
 * EventBus. That receiver listens for BLE_SERVICE_EVENT broadcasts: each next-chunk event resets
 * its clock, a user-id-sent event ends the wait, and ten seconds without a chunk make it broadcast
 * EXTRA_SEND_BINARY_TIMEOUT.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.EventBus;
import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import java.util.Calendar;

/**
 * Sends binary data to a reader and watches the transfer for a timeout.
 *
 */
public class ExportTransferTask extends BaseTask {
    private String readerId;
    private byte[] payload;

    public ExportTransferTask(String readerId, byte[] payload) {
        super();
        this.readerId = readerId;
        this.payload = payload;
    }

    @Override
    protected void execute() {
        // When no reader matches, nothing is sent and no watchdog is posted.
        for(com.zenravel.libesmartvirtualcard.model.Reader2 reader : ModelRegistry.get(ReaderStore.class).getAll()) {
            if(reader.getReaderId().equals(readerId)) {
                BleConfigManager.sendBinary(reader, payload);
                EventBus.getInstance().post(new TransferTimeoutReceiver());
                break;
            }
        }
    }

    public static class TransferTimeoutReceiver extends BroadcastReceiver implements Runnable {
        /**
         * Volatile because onReceive() writes these while the loop in run() reads them.
         */
        private volatile long lastChunkTime;
        private volatile boolean waiting;

        public TransferTimeoutReceiver() {
            // The clock starts at construction, so the ten-second window counts from creation, not
            // from when run() starts.
            lastChunkTime = Calendar.getInstance().getTimeInMillis();
            waiting = true;
        }

        public void onReceive(Context ctx, Intent intent) {
            // Only one extra is honoured per intent; a chunk event takes precedence over a
            // user-id-sent event.
            if(intent.getBooleanExtra("TRANSFER_NEXT_CHUNK", false)) {
                lastChunkTime = Calendar.getInstance().getTimeInMillis();
            } else if(intent.getBooleanExtra("EXTRA_USER_ID_SENT", false)) {
                waiting = false;
            }
        }

        public void run() {
            boolean timeout = false;
            try {
                LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                        .registerReceiver(this, new IntentFilter(IntentActions.BLE_SERVICE_EVENT));
                Calendar lastTime = Calendar.getInstance();
                Calendar now;
                // Times out when the last chunk is older than now minus 10 s: a last chunk at
                // 100000 ms and now at 110500 ms give 100500 > 100000, a timeout. Checks run once
                // a second, so detection can lag by up to a second.
                while(waiting) {
                    now = Calendar.getInstance();
                    lastTime.setTimeInMillis(lastChunkTime);
                    now.add(Calendar.SECOND, -10);
                    timeout = lastTime.getTimeInMillis() < now.getTimeInMillis();
                    if(timeout) {
                        break;
                    }
                    // An interrupt is ignored and the loop goes on polling.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            } finally {
                // Unregistering before the timeout broadcast keeps this receiver from seeing its
                // own event on the same action; this runs after both a timeout and a normal end.
                LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).unregisterReceiver(this);
                if (timeout) {
                    LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                            .sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
                                    .putExtra("EXTRA_SEND_BINARY_TIMEOUT", true));
                }
            }
        }
    }
}
