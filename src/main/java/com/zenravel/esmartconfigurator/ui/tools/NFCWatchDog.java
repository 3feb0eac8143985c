/*
 * Helpers that make the user turn NFC off and that notice when the adapter is switched on.
 * fireCheck shows a confirm dialog while the adapter is enabled, offering the system NFC settings
 * or a cancel callback. NfcStateOnReceiver forwards adapter-on broadcasts to a handler, and
 * registerReceiver and unRegisterReceiver attach and detach it on the application instance, so the
 * same receiver object must be passed to both.
 */
package com.zenravel.esmartconfigurator.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import java.util.Map;

public class NFCWatchDog {
    /**
     * Returns true when no NFC manager or adapter exists, NFC is disabled, or activity is null,
     * meaning the caller can go on. It returns false after showing the dialog, meaning the caller
     * must wait for the user. For example, an enabled adapter with a non-null activity gives
     * false.
     */
    public static boolean fireCheck(AppCompatActivity activity, OnCancelHandler cancelHandler) {
        NfcManager nfcManager = (NfcManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager != null ? nfcManager.getDefaultAdapter() : null;
        if (nfcAdapter != null && nfcAdapter.isEnabled() && activity != null) {
            ConfirmDialog.newInstance()
                    .setMessage(activity.getString(R.string.nfcShouldOff))
                    .setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                        @Override
                        public void onPositiveClick(Map<String, ?> args) {
                            // Only opens the system NFC settings screen; this listener does not
                            // learn what the user does there.
                            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                        }

                        @Override
                        public void onNegativeClick() {
                            // cancelHandler is called without a null check, so callers that can
                            // reach the dialog must pass one.
                            cancelHandler.onCancel();
                        }
                    })
                    .setPositiveButtonResource(R.string.NFCsettings)
                    .show(activity.getSupportFragmentManager(), ConfirmDialog.DIALOG_TAG);

            return false;
        } else
            return true;
    }

    public static class NfcStateOnReceiver extends BroadcastReceiver {


        private OnNfcStateOnHandler nfcStateOnHandler;

         public NfcStateOnReceiver(OnNfcStateOnHandler nfcStateOnHandler) {
            this.nfcStateOnHandler = nfcStateOnHandler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {

                // A missing extra falls back to STATE_OFF and is ignored. Only STATE_ON reaches
                // the handler; turning-on, turning-off and off states are dropped.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                switch (state) {
                    case NfcAdapter.STATE_ON:
                        nfcStateOnHandler.onNfcStateON();
                        break;
                }

            }

        }
    }

    public interface OnCancelHandler {
        void onCancel();
    }

    public interface OnNfcStateOnHandler {
        void onNfcStateON();
    }


    public static void registerReceiver(NfcStateOnReceiver stateOnReceiver) {
        // Registered on the application instance rather than an activity, so it keeps receiving
        // until unRegisterReceiver is called with the same object.
        EsmartConfigurator.getInstance().registerReceiver(stateOnReceiver,
                new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    public static void unRegisterReceiver(NfcStateOnReceiver stateOnReceiver) {
        EsmartConfigurator.getInstance().unregisterReceiver(stateOnReceiver);
    }


}
