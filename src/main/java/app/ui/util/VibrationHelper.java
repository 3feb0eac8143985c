/*
 * Plays short vibration patterns for card events, only when CardController reports vibration
 * enabled.
 */
package app.ui.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

public class VibrationHelper
{
    public enum VibrationType {
        VIBRATE_NO,
        VIBRATE_START,
        VIBRATE_ERROR,
        VIBRATE_SUCCESS
    }

    public static void vibrate(VibrationType type)
    {
        if (CardController.getInstance().isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.VIBRATOR_SERVICE);

            // VIBRATE_NO has no case and does nothing.
            switch (type) {
                case VIBRATE_START:
                case VIBRATE_ERROR:
                    // Start and error share one 50 ms pulse.
                    vibrator.vibrate(50);
                    break;

                case VIBRATE_SUCCESS:
                    // Blocks the calling thread about 400 ms: wait 200, pulse 50, wait 200, then a
                    // 200 ms pulse. An interrupted sleep jumps straight to that final pulse.
                    try {
                        Thread.sleep(200);
                        vibrator.vibrate(50);
                        Thread.sleep(200);
                    }
                    catch(Exception e) { }

                    vibrator.vibrate(200);
                    break;
            }
        }
    }
}
