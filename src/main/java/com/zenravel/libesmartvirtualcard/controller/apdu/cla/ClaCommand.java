/*
 * Base for proprietary-class command handlers: a subclass fills response and vibration in execute,
 * while prepare and finish are optional hooks around it.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu.cla;

import app.ui.util.VibrationHelper;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;

/**
 * Proprietary-class command to the card: prepared, executed, finished, then answered.
 */
public abstract class ClaCommand {
    protected final ApduService service;
    protected final byte[] data;
    /**
     * The answer is 6F00 with no vibration until execute replaces them.
     */
    protected byte[] response = {(byte) 0x6F, 0x00};
    protected VibrationHelper.VibrationType vibration = VibrationHelper.VibrationType.VIBRATE_NO;

    protected ClaCommand(ApduService service, byte[] data) {
        this.service = service;
        this.data = data;
    }

    public void prepare() {
    }

    public abstract void execute() throws Exception;

    public void finish() {
    }

    public byte[] getResponse() {
        return response;
    }

    public VibrationHelper.VibrationType getVibration() {
        return vibration;
    }
}
