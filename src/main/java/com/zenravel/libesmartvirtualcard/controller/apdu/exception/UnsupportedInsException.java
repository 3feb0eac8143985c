/*
 * Exception carrying an instruction byte that has no handler; getMessage reports that byte in hex
 * form.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu.exception;

import app.ui.util.HexEncoder;

public class UnsupportedInsException extends Exception
{
    private byte ins;

    public UnsupportedInsException(byte ins)
    {
        this.ins = ins;
    }

    @Override
    public String getMessage() { return "unsupported INS received:" + HexEncoder.byteToHex(this.ins); }
}
