/*
 * Looks up a reader by id in the ReaderStore and asks BleConfigManager to connect it.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

/**
 * Sends Connect command for specified Reader.
 *
 */
public class ConnectReaderTask extends BaseTask {
    private String readerId;

    public ConnectReaderTask(String readerId) {
        super();
        this.readerId = readerId;
    }

    @Override
    protected void execute() {
        // Linear scan over the stored readers; when no id matches, nothing is sent, and the break
        // stops at the first match, so only one reader is connected even if ids repeat.
        for(com.zenravel.libesmartvirtualcard.model.Reader2 reader : ModelRegistry.get(ReaderStore.class).getAll()) {
            if(reader.getReaderId().equals(readerId)) {
                BleConfigManager.connect(reader);
                break;
            }
        }
    }
}
