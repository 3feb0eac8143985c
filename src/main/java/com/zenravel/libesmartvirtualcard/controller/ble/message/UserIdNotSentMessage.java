/*
 * Ends a user-id transfer that the reader reports as not done. It clears the sending flag,
 * releases the reader, sets it ROAMING and saves it, then broadcasts the group and reader ids with
 * EXTRA_USER_ID_SENT false.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;

class UserIdNotSentMessage extends BaseMessage
{
    public UserIdNotSentMessage(byte[] msg,Reader2 comm)
    {
        // execute reads nothing from the payload, which is why the factory sets no minimum length
        // for this type.
        super(msg,comm);
    }

    @Override
    public boolean execute() {
        reader.setSendingUserId(false);
        BleConfigManager.release(reader);
        reader.setStatus(ReaderStatus.ROAMING);
        ManagerRegistry.getManager(ReaderManager.class).update(reader);
        Intent i=new Intent(IntentActions.BLE_SERVICE_EVENT);
        i.putExtra("EXTRA_GROUP_ID",reader.getGroupId());
        i.putExtra("EXTRA_READER_ID",reader.getReaderId());
        // Receivers can tell this outcome from UserIdSentMessage only by this false value; the
        // other extras match.
        i.putExtra("EXTRA_USER_ID_SENT",false);
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
        return true;
    }
}
