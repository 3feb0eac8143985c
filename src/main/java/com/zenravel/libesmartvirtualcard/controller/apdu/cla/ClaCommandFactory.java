/*
 * Picks the handler for a proprietary-class APDU by its INS byte.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu.cla;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;
import com.zenravel.libesmartvirtualcard.controller.apdu.exception.UnsupportedInsException;

/**
 * Proprietary class 0x80. data is the APDU after CLA (INS, P1, P2, Lc, data).
 */
public class ClaCommandFactory {
    public static final byte CLA_PROPRIETARY = (byte) 0x80;
    public static final byte INS_GET_USER_ID = (byte) 0xCA;

    public static boolean isSupported(byte cla) {
        return cla == CLA_PROPRIETARY;
    }

    public static ClaCommand create(ApduService service, byte cla, byte[] data) throws UnsupportedInsException {
        // An empty array gives INS 0, which matches no command and throws UnsupportedInsException;
        // only INS 0xCA builds GetUserIdCommand.
        byte ins = data.length > 0 ? data[0] : 0;
        if (ins == INS_GET_USER_ID)
            return new GetUserIdCommand(service, data);
        throw new UnsupportedInsException(ins);
    }
}
