/*
 * Exception for a command APDU whose class byte has no handler; its message shows that byte in
 * hex.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu.exception;

import app.ui.util.HexEncoder;

public class UnsupportedClaException extends Exception {

    byte cla;

    public UnsupportedClaException(byte cla)
    {
        this.cla = cla;
    }

    @Override
    public String getMessage() { return "unsupported CLA received:" + HexEncoder.byteToHex(this.cla); }
}
