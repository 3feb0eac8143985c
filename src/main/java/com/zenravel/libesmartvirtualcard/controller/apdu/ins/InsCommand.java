/*
 * Base for ISO command handlers: execute must set response, which stays null until then; the
 * service and raw data are kept for subclasses.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu.ins;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;

/**
 * ISO command (CLA 0x00) to the card.
 */
public abstract class InsCommand {
    protected final ApduService service;
    protected final byte[] data;
    protected byte[] response;

    protected InsCommand(ApduService service, byte[] data) {
        this.service = service;
        this.data = data;
    }

    public abstract void execute();

    public byte[] getResponse() {
        return response;
    }
}
