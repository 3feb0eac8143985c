/*
 * Sets or clears the flag of the nearest reader, saves it through ReaderManager and has
 * BleConfigManager reread its config.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

/**
 * Sets Reader-specific flag.
 *
 */
public class SetReaderFlagTask extends BaseTask {
    private boolean enabled;

    public SetReaderFlagTask(boolean enabled) {
        super();
        this.enabled = enabled;
    }

    @Override
    protected void execute() {
        // The nearest reader is looked up when the task runs; with none, the task does nothing.
        Reader2 reader = ModelRegistry.get(ReaderStore.class).getNearest();
        if(reader != null) {
            reader.setFlag(enabled);
            // flagCleared is always the inverse of flag, so true gives flag true and flagCleared
            // false.
            reader.setFlagCleared(!enabled);
            ManagerRegistry.getManager(ReaderManager.class).updateReader(reader);
            BleConfigManager.rereadConfig(reader);
        }
    }
}
