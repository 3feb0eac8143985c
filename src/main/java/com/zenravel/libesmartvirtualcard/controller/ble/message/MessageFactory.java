/*
 * Turns a raw notification into a message: the first byte picks the class, the remaining bytes are
 * copied as the payload, and a per-type minimum length guards the fixed offsets each constructor
 * and execute reads. Null, empty, too short or unrecognised input yields null.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import com.zenravel.libesmartvirtualcard.model.Reader2;

public class MessageFactory
{
	public static BaseMessage create(byte[] msg, Reader2 comm)
	{
		if(msg==null || msg.length<1)
			return null;
		byte type=msg[0];
		byte[] payload=new byte[msg.length-1];
		System.arraycopy(msg, 1, payload, 0, payload.length);
		BaseMessage em=null;
		// Checked before construction because constructors index the payload directly; 0x98 and
		// unrecognised types have no minimum, and unrecognised types then fall through the switch
		// to null.
		if(!hasRequiredLength(type, payload))
			return null;
		switch(type)
		{
		case (byte)0x89: em=new GroupAccessMessage(payload, comm); break;
		case (byte)0x88: em=new CardAccessMessage(payload, comm); break;
		case (byte)0x87: em=new VersionMessage(payload, comm); break;
        case (byte)0x98: em=new UserIdNotSentMessage(payload, comm); break;
        case (byte)0x90: em=new UserIdSentMessage(payload, comm); break;
        case (byte)0x84: em=new ReaderIdentifiedMessage(payload, comm); break;
		case (byte)0x80: em=new SerialMessage(payload, comm); break;
		case (byte)0x81: em=new ReaderNameMessage(payload,comm); break;
		}
		return em;
	}

	private static boolean hasRequiredLength(byte type, byte[] payload)
	{
		switch(type)
		{
		case (byte)0x89: return payload.length>=11;
		case (byte)0x88: return payload.length>=18;
		// A payload starting with 0x81 is read up to index 11 by VersionMessage, so it needs 12
		// bytes.
		case (byte)0x87: return payload.length>=1 && (payload[0]!=(byte)0x81 || payload.length>=12);
		case (byte)0x90: return payload.length>=2;
		case (byte)0x84: return payload.length>=3;
		// A payload starting with 1 carries an 8-byte serial after that marker, so it needs 9
		// bytes.
		case (byte)0x80: return payload.length>=1 && (payload[0]!=1 || payload.length>=9);
		case (byte)0x81: return payload.length>=2;
		default: return true;
		}
	}
}
