/*
 * Parses a card access payload into the fields AccessMessage.execute uses, and marks the reader as
 * not under group access.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import java.util.Arrays;

import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;

public class CardAccessMessage extends AccessMessage {

	public CardAccessMessage(byte[] msg,Reader2 comm)
	{
		super(msg,comm);
		// Bytes 1–8 become the reader id via the default charset and byte 9 is skipped; the group
		// id comes from 10–14 and the config id from 15–17, within the factory's 18-byte minimum.
		readerId=new String(Arrays.copyOfRange(payload,1,9));
		byte[] temp=new byte[5];
		System.arraycopy(payload, 10, temp, 0, temp.length);
		groupId=GroupRel.toGroupId(temp);
		reader.setGroupId(groupId);
		configId=new byte[3];
		System.arraycopy(payload, 15, configId, 0, configId.length);
		comm.setGroupAccess(false);
	}
}
