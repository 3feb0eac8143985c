/*
 * Decodes a reader's version reply, either a structured form tagged 0x81 or plain text, stores it
 * on the reader and broadcasts the version, numeric version and article.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import java.util.Locale;

public class VersionMessage extends BaseMessage {

	public VersionMessage(byte[] msg,Reader2 comm)
	{
		super(msg,comm);
	}

    @Override
    public boolean execute() {
        // The tagged form carries a 3-byte article at bytes 1–3 and eight version bytes at 4–11,
        // both within the factory's 12-byte minimum.
        if(payload[0]==(byte)0x81)
        {
            byte[] temp=new byte[3];
            System.arraycopy(payload, 1, temp, 0, temp.length);
            reader.setArticle(temp);
            temp=new byte[8];
            System.arraycopy(payload,4,temp,0,temp.length);
            reader.setNumericVersion(temp);
            // Each of the four parts is a signed big-endian 16-bit value: & binds tighter than |,
            // and the short cast drops the sign-extended high bits, e.g. 0x01 0x02 gives 258 and
            // 0xFF 0xFF gives -1.
            reader.setVersion((String.format(Locale.getDefault(),"%d.%d.%d.%d",(short)(this.payload[4]<<8|this.payload[5]&0xFF),(short)(this.payload[6]<<8|this.payload[7]&0xFF),(short)(this.payload[8]<<8|this.payload[9]&0xFF),(short)(this.payload[10]<<8|this.payload[11]&0xFF))));
        }
        else
        {
            // The plain form uses the whole payload as text; no article is set in this branch, so
            // the broadcast carries whatever article the reader held before.
            reader.setVersion(new String(this.payload));
            reader.setNumericVersion(null);
        }

        Intent i = new Intent(IntentActions.BLE_SERVICE_EVENT);
        i.putExtra("READER_VERSION_DETERMINED", true);
        i.putExtra("READER_ID", reader.getReaderId());
        i.putExtra("READER_VERSION", reader.getVersion());
        i.putExtra("READER_NUMERIC_VERSION", reader.getNumericVersion());
        i.putExtra("READER_ARTICLE", reader.getArticle());
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
        return true;
    }
}
