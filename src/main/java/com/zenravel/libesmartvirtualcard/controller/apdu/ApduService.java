/*
 * Answers each command APDU an NFC reader sends to the emulated card. The first byte picks the
 * path: a class byte the CLA factory supports runs a ClaCommand through prepare, execute, finish,
 * getResponse and a vibration; class 0x00 runs an InsCommand chosen by the second byte; any other
 * byte ends as 6E00. No command is processed until CardController reports ready. When the link
 * ends, onDeactivated closes the shared AppSession if it is open.
 */
package com.zenravel.libesmartvirtualcard.controller.apdu;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;

import app.ui.util.HexEncoder;
import app.ui.util.VibrationHelper;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.apdu.exception.UnsupportedClaException;
import com.zenravel.libesmartvirtualcard.controller.apdu.ins.InsCommand;
import com.zenravel.libesmartvirtualcard.controller.apdu.ins.InsCommandFactory;
import com.zenravel.libesmartvirtualcard.controller.apdu.cla.ClaCommand;
import com.zenravel.libesmartvirtualcard.controller.apdu.cla.ClaCommandFactory;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.AppSession;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ApduService extends HostApduService
{
    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras)
    {
        LibEsmartVirtualCard.setInstance(getApplicationContext());

        byte[] response;

        LibEsmartVirtualCard.Log("APDU","<==\n" + HexEncoder.bytesToHex(apdu, true));

        try
        {
            // An empty APDU throws here, and the generic catch answers it with 6F00.
            byte cla = apdu[0];

            //só processa os comandos se o controlador estiver pronto
            if(CardController.getInstance().isReady()) {
                // The factory check comes before the 0x00 branch, so a supported class byte takes
                // precedence.
                if (ClaCommandFactory.isSupported(cla)) {
                    // The command gets every byte after CLA; the INS path below strips two bytes
                    // instead.
                    ClaCommand claCommand = ClaCommandFactory.create(this, cla, Arrays.copyOfRange(apdu, 1, apdu.length));

                    claCommand.prepare();

                    // Failures inside execute are printed and swallowed, finish still runs, and
                    // whatever getResponse then holds is returned; only errors from creation,
                    // prepare or later steps reach the outer catch.
                    try {
                        claCommand.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        claCommand.finish();
                    }

                    response = claCommand.getResponse();

                    VibrationHelper.vibrate(claCommand.getVibration());

                } else if (cla == (byte) 0x00) {
                    // This path has no prepare or finish step; a one-byte APDU of 0x00 fails at
                    // apdu[1] and ends as 6F00.
                    InsCommand insCommand = InsCommandFactory.create(this, apdu[1], Arrays.copyOfRange(apdu, 2, apdu.length));
                    insCommand.execute();
                    response = insCommand.getResponse();
                } else {
                    throw new UnsupportedClaException(apdu[0]);
                }
            }
            else {
                // While the controller is not ready, every APDU gets 6A81 whatever its class.
                response = new byte[]{(byte) 0x6A, (byte) 0x81};
            }
        }
        catch (UnsupportedClaException e)
        {
            // 6E00 is the ISO 7816 status word for an unsupported class byte.
            response = new byte[]{(byte) 0x6E, (byte) 0x00};
            LibEsmartVirtualCard.Log("APDU", e.getMessage());
            LibEsmartVirtualCard.Log("APDU","ex 1 ==>\n" + HexEncoder.bytesToHex(response, true));
            return response;
        }
        catch (Exception e)
        {
            // Any other exception, including one from the factories or the INS command, becomes
            // 6F00.
            response = new byte[]{(byte) 0x6F, (byte) 0x00};
            LibEsmartVirtualCard.Log("APDU","msg:" + e);
            LibEsmartVirtualCard.Log("APDU","ex 2 ==>\n" + HexEncoder.bytesToHex(response, true));
            return response;
        }

        // A null response is still returned, only without the log line.
        if(response!=null) {
            LibEsmartVirtualCard.Log("APDU",
                    "direct ==>\n" + HexEncoder.bytesToHex(response, true));
        }
        return response;
    }

    @Override
    public void onDeactivated(int reason)
    {
        LibEsmartVirtualCard.Log("APDU","deactivated..." + reason);
        if (AppSession.getInstance().isOpen())
        {
            AppSession.getInstance().close();
        }
    }
}
