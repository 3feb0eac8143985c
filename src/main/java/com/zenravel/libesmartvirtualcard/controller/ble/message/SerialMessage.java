/*
 * Stores either a serial number or a version string on the reader, releases the reader and
 * broadcasts its serial.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SerialMessage extends BaseMessage {

	public SerialMessage(byte[] payload,Reader2 comm)
	{
		super(payload,comm);
	}
    @Override
    public boolean execute() {
        // Marker 1 means an 8-byte little-endian serial follows, e.g. bytes 01 00 00 00 00 00 00
        // 00 after the marker give 1.
        if(payload[0]==1)
        {
            ByteBuffer buffer= ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(payload,1,8);
            // After put the position is 8, so getLong without rewinding would have no bytes left
            // and throw.
            buffer.rewind();
            reader.setSerial(buffer.getLong());
        }
        else
        {
            // With any other marker the whole payload, marker included, becomes the version text,
            // and the broadcast below carries whatever serial the reader already held.
            reader.setVersion(new String(payload));
            reader.setNumericVersion(null);
        }

        BleConfigManager.release(reader);
        Intent i = new Intent(IntentActions.BLE_SERVICE_EVENT);
        i.putExtra("READER_SERIAL_DETERMINED", true);
        i.putExtra("READER_ID", reader.getReaderId());
        i.putExtra("READER_SERIAL", reader.getSerial());
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
        return true;
    }
}
