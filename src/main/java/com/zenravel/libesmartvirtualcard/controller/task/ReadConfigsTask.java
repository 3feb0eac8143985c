/*
 * Asks BleConfigManager to reread the configuration of every reader in the ReaderStore, logging
 * the count and each reader's name.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

/**
 * Rereads the configuration of all readers.
 *
 */
public class ReadConfigsTask extends BaseTask {
    public ReadConfigsTask() {
        super();
    }

    @Override
    protected void execute() {
        LibEsmartVirtualCard.Log("ReReadConfigs...");
        // An empty store only logs a count of 0 and rereads nothing; readers are handled one at a
        // time in array order.
        com.zenravel.libesmartvirtualcard.model.Reader2[] readers = ModelRegistry.get(ReaderStore.class).getAll();
        LibEsmartVirtualCard.Log("Readers:" + readers.length);
        for(com.zenravel.libesmartvirtualcard.model.Reader2 reader : readers) {
            LibEsmartVirtualCard.Log("Reread for:" + reader.getName());
            BleConfigManager.rereadConfig(reader);
        }
    }
}
