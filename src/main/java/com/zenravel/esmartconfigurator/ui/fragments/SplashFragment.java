/*
 * Shows the splash screen for at least a minimum time, then navigates once to the device selector
 * when the application reports that it is ready. Readiness is checked on resume and also arrives
 * as a local broadcast, registered between onStart and onStop. If that broadcast comes with any
 * other state, an error dialog opens instead. onAppReady runs a background thread that sleeps off
 * any remaining display time, then posts the navigation to the activity's main looper. Launch
 * time, remaining display time and the navigation flag are saved with the instance state, so a
 * recreated fragment keeps its timing.
 */
package com.zenravel.esmartconfigurator.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;

public class SplashFragment extends Fragment {

    private long launchTime;
    private long showTime;
    /**
     * Static, so it is shared by every instance. It stops a second navigation when both onResume
     * and the broadcast report readiness.
     */
    private static boolean navigationStart;

    /**
     * Static host reference, set in onAttach and read from the background thread in onAppReady.
     */
    private static ConfiguratorActivity activity;

    public SplashFragment() {
        // Required empty public constructor
    }

    private BroadcastReceiver appInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any state other than ready is treated as a failure, and the extra named Error is
            // cast to RuntimeException to fill the dialog.
            if (EsmartConfigurator.getInstance().getAppState() == AppState.ready) {
                onAppReady();
            } else {
                // emostra/aprie il dialogo d'errore con l'errore(runtime exception) come messaggio
                ErrorDialog.newInstance()
                        .setError((RuntimeException) intent.getSerializableExtra("Error"))
                        .show(getActivity().getSupportFragmentManager(), ErrorDialog.DIALOG_TAG);
            }
        }
    };

    private void onAppReady() {
        // The flag is tested and set before the worker starts, so a repeat call while the thread
        // is sleeping returns at once.
        if (!navigationStart) { // Navigazione avvenuta solo 1 volta
            navigationStart = true;
            new Thread() {
                public void run() {
                    try {
                        long currentTime = System.nanoTime() / 1000000L;

                        // Se la transizione al momento della creazione è più veloce del tempo minimo di visualizzazione
                        //      aspetta fino al raggiungimento dello stesso.
                        if (currentTime - launchTime < showTime) {
                            // Milliseconds taken from the monotonic nanoTime. Example: launchTime
                            // 5000, currentTime 5300 and showTime 1000 make it sleep 1000 - 300 =
                            // 700 ms.
                            sleep(showTime - (currentTime - launchTime));
                        }
                        // Navigazione al deviceselector
                        if(activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
                            // Navigation is posted to the main looper because the NavController
                            // must be driven from the UI thread, not from this worker.
                            Handler handler = new Handler(activity.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    Navigation.findNavController(activity, R.id.main_content).navigate(R.id.action_splashFragment_to_deviceSelectorFragment);
                                }
                            });
                            // Once navigation is queued, no minimum wait remains, and this zero is
                            // what gets saved if the fragment is recreated.
                            showTime = 0;
                        } else {
                            // With no usable activity, or with state already saved, the flag is
                            // cleared so that the next resume or broadcast can retry.
                            navigationStart = false;
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof ConfiguratorActivity) {
            activity = (ConfiguratorActivity)context;
        }
        // This line overwrites whatever the instanceof branch set. The cast throws
        // ClassCastException if the host is a different activity type.
        activity = (ConfiguratorActivity)getActivity();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the flag is cleared, launch time is recorded in milliseconds and the
        // minimum display time is 1000 ms.
        if (savedInstanceState == null) {
            navigationStart = false;
            launchTime = System.nanoTime()/1000000L;
            showTime = 1000;
        } else {
            // Stays true only if the static flag is still true as well. After a restart that
            // resets statics, the flag is false, so navigation can happen again.
            navigationStart = navigationStart && savedInstanceState.getBoolean("NavigationStarted");
            launchTime = savedInstanceState.getLong("LaunchTime");
            showTime = savedInstanceState.getLong("ShowTime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Nasconde la toolbar
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the app became ready before the receiver was registered, so no
        // broadcast would arrive.
        if (EsmartConfigurator.getInstance().getAppState() == AppState.ready) {
            onAppReady();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("LaunchTime", launchTime);
        outState.putBoolean("NavigationStarted", navigationStart);
        outState.putLong("ShowTime", showTime);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and removed in onStop, so readiness and error broadcasts are handled
        // only while the fragment is started.
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(appInitReceiver, new IntentFilter(IntentActions.ACTION_APP_INIT));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(appInitReceiver);

        super.onStop();
    }
}
