package com.zenravel.libesmartvirtualcard.controller.apdu.ins;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;
import com.zenravel.libesmartvirtualcard.controller.apdu.exception.UnsupportedInsException;

/**
 * ISO commands the card answers. data is the APDU after CLA and INS (P1, P2, Lc, data).
 */
public class InsCommandFactory {
    public static final byte INS_SELECT = (byte) 0xA4;

    public static InsCommand create(ApduService service, byte ins, byte[] data) throws UnsupportedInsException {
        switch (ins) {
            case INS_SELECT:
                return new SelectCommand(service, data);
            default:
                throw new UnsupportedInsException(ins);
        }
    }
}
