/*
 * Hosts the main navigation graph and routes incoming intents, the toolbar check action, back and
 * up presses, and permission requests. A file or content intent hands its URI to the shared
 * Environment; a later one also returns to the device selector. An http or https link with data
 * clears the task and goes through the deep link handler. Back and up presses are passed to the
 * Navigator singleton, and up adds an action that returns to the device selector. Permission
 * requests arrive as local broadcasts, and their results go back out as local broadcasts.
 */
package com.zenravel.esmartconfigurator.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavArgument;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.NavType;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.ConfiguratorDirections;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.tasks.InitTask;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.tools.NFCWatchDog;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import java.util.Arrays;
import java.util.Objects;

public class ConfiguratorActivity extends AppCompatActivity {

    /**
     * Request code that marks the write-storage request, so its result is answered with the
     * storage-specific broadcast rather than the generic permission response.
     */
    private static final int EXTERNAL_STORAGE_WRITE_AccessCode = 4096;

    /**
     * Controller of the main_content host, set in onCreate and used for the check dialog and for
     * deep links.
     */
    private NavController navigator;
    /**
     * Category named by the last permission request broadcast; it is attached to the next
     * storage-permission result and then cleared, so each request's category is used once.
     */
    private String permissionTargetCategory;

    /**
     * Gets the input method service from the application object rather than an activity, so this
     * can be called statically with only a window token.
     */
    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) EsmartConfigurator.getInstance().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_CLEAR_TASK only to http or https intents that carry data, and reports
     * whether it did; any other scheme, a null scheme or missing data leaves the intent untouched
     * and returns false.
     */
    private boolean updateTaskFlagForDeepLinkIntent(Intent intent) {
        String scheme = intent.getScheme();
        // The deep links should start on a cleared task stack
        if ((!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) || intent.getData() == null)
            return false;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return true;
    }

    @Override
    public void onBackPressed() {
        Navigator.getInstance().onBackPressed(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent initialIntent = getIntent();
        // The scheme is read up front and reused below to decide whether the launch intent is a
        // file import.
        String scheme = initialIntent.getScheme();
        updateTaskFlagForDeepLinkIntent(initialIntent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurator);
        navigator = ((NavHostFragment)Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.main_content))).getNavController();
        // Each destination change reads an optional boolean fullScreen argument, whose default
        // value decides whether the action bar is hidden; a destination without it, or with a
        // non-boolean type, shows the bar.
        navigator.addOnDestinationChangedListener((navController, destination, arguments) -> {
            boolean fullScreen = false;
            NavArgument arg;
            if((arg = (NavArgument) destination.getArguments().get("fullScreen")) != null && (NavType<?>) arg.getType() == NavType.BoolType)
                fullScreen = (boolean)arg.getDefaultValue();
            boolean finalFullScreen = fullScreen;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(finalFullScreen)
                        Navigator.getInstance().hideActionBar(ConfiguratorActivity.this);
                    else
                        Navigator.getInstance().showActionBar(ConfiguratorActivity.this);
                }
            });
        });
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if ("file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)){
              // A task relaunched from the recents list gets its original intent again with
              // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set; skipping that case stops the same file
              // from being queued for import a second time.
              if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                  Environment.getEnvironment().setFileToImport(getIntent().getData());
              }
            }
        }
        // local broadcast manager
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(permissionsCallReceiver, new IntentFilter(IntentActions.EXTERNAL_STORAGE_WRITE_REQUIRED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so storage requests are only heard
        // while this activity exists.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionsCallReceiver);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return this intent rather than the launch intent.
        setIntent(newIntent);
        String scheme = newIntent.getScheme();
        if ("file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)){
            // Stops advertising and stores the file, then navigates single top to the device
            // selector, popping everything above it. The selector is left visible with one
            // instance.
            LibEsmartVirtualCard.stopAdvertise();
            Environment.getEnvironment().setFileToImport(newIntent.getData());
            Navigation.findNavController(this,
                    R.id.main_content).navigate(R.id.deviceSelectorFragment, null,
                    new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.deviceSelectorFragment, false)
                            .build());
        } else {
            // Any other intent reaches the deep link handler only when it is http or https with
            // data; everything else is ignored here.
            if (updateTaskFlagForDeepLinkIntent(newIntent)) {
                navigator.handleDeepLink(newIntent);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order: first Bluetooth permission, adapter present and enabled (orange
        // toast), then BLE support (warning toast), then the NFC check. The check-config dialog
        // opens only when all of them pass.
        if(item.getItemId() == R.id.checkConfigId){
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if(!Environment.isBTPermissions() || btAdapter == null || !btAdapter.isEnabled()){
                ISBCToast.showToast(2, this, getString(R.string.btDisabled), Toast.LENGTH_SHORT);
            }else if(!Environment.getEnvironment().isBLESupported()) {
                ISBCToast.showToast(1, this, getString(R.string.notSupported), Toast.LENGTH_SHORT);
            }else {
                if(NFCWatchDog.fireCheck(this, () -> {})) {
                    if (navigator.getCurrentDestination() != null) {
                        // Skipping when the bottom sheet is already current stops repeated taps
                        // from stacking a second dialog.
                        if(navigator.getCurrentDestination().getId() != R.id.bottomSheetNavigationDialog) {
                            ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog navigation = ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(new BottomSheetNavigationDialog.DialogArguments(R.navigation.check_config_id, R.id.checkConfigId2, new Bundle()));
                            navigator.navigate(navigation);
                        }
                    }
                }
            }
        }
        // Always delegates, so the framework's default item handling still runs after the check
        // action.
        return super.onOptionsItemSelected(item);
    }

    // Permissions stuff
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage path: sends EXTERNAL_STORAGE_ACCESS_RESPONSE with result 0 when the first grant
        // is PERMISSION_GRANTED and -1 otherwise, and the first permission as subject. For
        // example, permissions {WRITE_EXTERNAL_STORAGE} with grantResults {PERMISSION_DENIED}
        // gives -1.
        if(requestCode == EXTERNAL_STORAGE_WRITE_AccessCode) {
            if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent result = new Intent(IntentActions.EXTERNAL_STORAGE_ACCESS_RESPONSE);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    result.putExtra(Intent.EXTRA_RETURN_RESULT, 0);
                } else {
                    result.putExtra(Intent.EXTRA_RETURN_RESULT, -1);
                }
                result.putExtra(Intent.EXTRA_SUBJECT, permissions[0]);

                // The category lets receivers filter for their own request; clearing it stops a
                // later request without a category from reusing it.
                if (permissionTargetCategory != null) {
                    result.addCategory(permissionTargetCategory);
                    permissionTargetCategory = null;
                }
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            }
        }else {
            // Any other request code is forwarded as is: permission names, grant results and the
            // request code as CALLER_CODE, so each caller can match its own request.
            Intent intent = new Intent(IntentActions.REQUEST_PERMISSION_RESPONSE);
            intent.putExtra("PERMISSION", permissions);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, grantResults);
            intent.putExtra("CALLER_CODE", requestCode);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Handles write-storage permission requests from other components; the target category is
     * stored before the action check so the result can be routed back.
     */
    private BroadcastReceiver permissionsCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            permissionTargetCategory = intent.getStringExtra("TARGET_CATEGORY");
            if(IntentActions.EXTERNAL_STORAGE_WRITE_REQUIRED.equals(action)){
                ActivityCompat.requestPermissions(ConfiguratorActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, EXTERNAL_STORAGE_WRITE_AccessCode);
            }
        }};

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores action bar visibility from the flag stored in onSaveInstanceState.
        Navigator.getInstance().handleRestoreState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the app state is closed on resume, an InitTask is started.
        if (EsmartConfigurator.getInstance().getAppState() == AppState.closed) {
            InitTask task = new InitTask();
            task.invoke();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Navigator.getInstance().handleSaveState(this, outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up runs the same back logic as the hardware back key but supplies an action; Navigator
        // runs it only in place of its own default pop.
        Navigator.getInstance().onBackPressed(this, new ScheduledBackAction() {
            @Override
            public void execBackAction() {
                LibEsmartVirtualCard.stopAdvertise();
                NavController navigator = Navigation.findNavController(ConfiguratorActivity.this, R.id.main_content);
                boolean defaultAnimation = true;
                NavDestination currentDestination = navigator.getCurrentDestination();
                if(currentDestination != null){
                    NavArgument verticalSlideArg;
                    // A true verticalSlide boolean argument on the current destination swaps the
                    // horizontal slides for a fade in and vertical slides; an absent or
                    // non-boolean argument keeps the horizontal set.
                    if((verticalSlideArg = (NavArgument) currentDestination.getArguments().get("verticalSlide")) != null) {
                        if ((NavType<?>) verticalSlideArg.getType() == NavType.BoolType) {
                            defaultAnimation = !(boolean) verticalSlideArg.getDefaultValue();
                        }
                    }
                }
                // Single top with popUpTo the selector, not inclusive, clears everything above the
                // existing selector instead of pushing another one.
                NavOptions.Builder navOptions = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.deviceSelectorFragment, false);
                if(defaultAnimation)
                    navOptions.setEnterAnim(R.anim.slide_in_left).setExitAnim(R.anim.slide_out_right).setPopEnterAnim(R.anim.slide_in_right).setPopExitAnim(R.anim.slide_out_left);
                else
                    navOptions.setEnterAnim(android.R.anim.fade_in).setExitAnim(R.anim.slide_out_down).setPopEnterAnim(android.R.anim.fade_in).setPopExitAnim(R.anim.slide_in_up);
                navigator.navigate(R.id.deviceSelectorFragment, null, navOptions.build());
            }
        });

        // Returns true, because up counts as handled whichever branch Navigator took.
        return true;
    }
}
