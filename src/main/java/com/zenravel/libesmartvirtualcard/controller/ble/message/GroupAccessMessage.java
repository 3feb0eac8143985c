/*
 * Parses a group access payload into the fields AccessMessage.execute uses, and marks the reader
 * as under group access.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import java.util.Arrays;

import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import app.ui.util.HexEncoder;

public class GroupAccessMessage extends AccessMessage
{

	public GroupAccessMessage(byte[] msg,Reader2 comm)
	{
		super(msg,comm);
		readerId= HexEncoder.toHexString(Arrays.copyOfRange(payload, 1, 5), false);
		// The short id covers bytes 1–3, the same bytes that start the reader id.
		shortId=HexEncoder.toHexString(Arrays.copyOfRange(payload, 1, 4), false);
		byte[] temp=new byte[5];
		System.arraycopy(payload, 5, temp, 0, temp.length);
		groupId=GroupRel.toGroupId(temp);
		reader.setGroupId(groupId);
		// The config id runs from byte 10 up to, but not including, the last (flags) byte. The
		// factory's 11-byte minimum keeps its length at zero or more, e.g. 14 bytes give a 3-byte
		// config id.
		configId=new byte[payload.length-11];
		System.arraycopy(payload, 10, configId, 0, configId.length);
		comm.setGroupAccess(true);
	}
	
}
