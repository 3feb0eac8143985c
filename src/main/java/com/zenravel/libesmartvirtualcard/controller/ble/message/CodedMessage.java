/*
 * Records the first byte of the received array as the type before subclass parsing.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import com.zenravel.libesmartvirtualcard.model.Reader2;

public abstract class CodedMessage extends BaseMessage
{
	protected byte type;
	
	public CodedMessage(byte[] msg,Reader2 comm)
	{
		super(msg,comm);
		type=payload[0];
	}
}
