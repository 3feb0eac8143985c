/*
 * Records the reader's type and name, saves the reader, then starts authentication for a reader
 * without a group or releases one that has a group.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import org.spongycastle.util.Arrays;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.Reader2;

public class ReaderNameMessage extends CodedMessage {

    public ReaderNameMessage(byte[] msg, Reader2 comm)
    {
        super(msg,comm);
    }

    @Override
    public boolean execute() {
        reader.setType(type);
        if(reader.getReaderId()==null || reader.getReaderId().length()==0)
            reader.setReaderId(new String(Arrays.copyOfRange(payload, 1, payload.length-1)));
        else
        {
            // A reader that already has an id keeps it and is persisted instead.
            BleConfigManager.persist(reader);
        }

            ManagerRegistry.getManager(ReaderManager.class).update(reader);
            if(reader.getGroupId() == null || reader.getGroupId().length()==0)
            {
                BleConfigManager.sendAuthenticationRequest(reader);
            }
            else
            {
                    BleConfigManager.release(reader);
            }

        return true;
    }
}
