package com.zenravel.libesmartvirtualcard.controller.apdu.cla;

import app.ui.util.VibrationHelper;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;
import com.zenravel.libesmartvirtualcard.model.AppSession;

/**
 * GET USER ID (CLA 0x80, INS 0xCA): the user id of the selected group followed by 9000, or 6985
 * when no group is selected.
 */
public class GetUserIdCommand extends ClaCommand {
    public GetUserIdCommand(ApduService service, byte[] data) {
        super(service, data);
    }

    @Override
    public void execute() {
        AppSession.Credential credential = AppSession.getInstance().getCredential();
        if (credential == null || credential.getUserId() == null) {
            response = new byte[]{(byte) 0x69, (byte) 0x85};
            vibration = VibrationHelper.VibrationType.VIBRATE_ERROR;
            return;
        }
        byte[] userId = credential.getUserId();
        response = new byte[userId.length + 2];
        System.arraycopy(userId, 0, response, 0, userId.length);
        response[userId.length] = (byte) 0x90;
        response[userId.length + 1] = 0x00;
        vibration = VibrationHelper.VibrationType.VIBRATE_SUCCESS;
    }
}
