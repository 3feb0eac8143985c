/*
 * Runs the screen that finds a nearby reader over Bluetooth, checks that it matches the selected
 * Configuration, and uploads that configuration's raw data to it. Library events arrive through
 * LocalBroadcastManager receivers. Each event moves the shared searchState and then redraws
 * through switchViewByState, which also controls the push menu item. The usual path runs like
 * this: advertising starts in onResume, a ready event leads to lockOnNearestReader, the lock event
 * leads to requestVersion, and the version event runs the firmware and article checks. From there
 * the state goes to waitMasterCard, then to readyToPush, the menu click starts sendBinary, and the
 * user-id event ends the upload as success or error. State is saved in onSaveInstanceState and
 * restored in onCreate.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.ISBCToast;
import com.zenravel.esmartconfigurator.ui.Navigator;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.tools.NFCWatchDog;
import com.zenravel.esmartconfigurator.ui.views.MasterCard;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import org.apache.maven.artifact.versioning.ComparableVersion;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.spongycastle.util.Arrays;

/**
 * Also serves as the error dialog's positive-click listener, the toolbar menu listener and a
 * bottom-sheet back hook that stops advertising.
 */
public class PushData extends Fragment implements ErrorDialog.OnErrorDialogClickListener, Toolbar.OnMenuItemClickListener,
        BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook {

    private Toolbar toolbar;
    private ConstraintLayout searchReader;
    private NestedScrollView pushData;
    private TextView pushText;
    private ImageView readerAnimation;
    private MasterCard masterCard;
    /**
     * Comes from the fragment arguments or the saved state. It supplies the key type, protocol
     * version, expected config id, article and the raw bytes to upload.
     */
    private Configuration configuration;
    private NavController navigator;
    /**
     * Set only when the activity has a settings tab container; backPress uses it in place of the
     * main navigator.
     */
    private NavController tabNavigator;
    private androidx.appcompat.app.AppCompatActivity activityHandle;
    /**
     * Reader id taken from the lock broadcast and used for the version request and sendBinary. It
     * is saved only once the search has left the progress state.
     */
    private String identifier;
    /**
     * Hex config id shown on the master card: the reader's id when the reader is accepted, or the
     * configuration's own id when it is rejected.
     */
    private String configId;
    private String firmwareVersion;
    private byte[] article;
    /**
     * Retry timer for the version request. It is cancelled and cleared when the version event
     * arrives.
     */
    private Timer versionTimer;
    private TitledHeaderView headerView;
    /**
     * Tells switchViewByState which rejection text to show. It must be set whenever searchState
     * becomes readerIncompatible.
     */
    private ErrorStateDetail errorStateDetail;
    /**
     * Single state that drives the views and the menu. A fresh fragment starts at progress.
     */
    private SearchReaderState searchState;
    private BottomSheetNavigationDialog bottomSheetDialog;

    /**
     * Handles BLE service events. Branches that fall through end in the shared switchViewByState
     * call at the bottom; branches that return skip it.
     */
    private final BroadcastReceiver libraryBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ready events count only while still searching, so repeated ready broadcasts after a
            // reader is chosen are ignored.
            if (intent.getBooleanExtra("READY_FOR_PUSH_DATA", false) && searchState == SearchReaderState.progress) {
                // Masking makes the byte unsigned. For example, (byte) 0xE0 becomes 224 and passes
                // the check below, while as a signed byte it would be -32 and fail.
                int resultCode = intent.getByteExtra("android.intent.extra.RETURN_RESULT", (byte) 0x00) & 0xFF;

                // Results at or below the threshold return with no state change, so the search
                // screen stays up.
                if (resultCode > 0xCD) {
                    String readerConfigId = Converters.byteArrayToHexString(intent.getByteArrayExtra("READER_CONFIG_ID"));

                    String requiredConfigId = configuration.getConfigId();

                    // Key type 1 needs a non-null expected id equal to the reader's id. Key type 2
                    // accepts a configuration with no id, or an equal id. Key type 3 accepts any
                    // reader. Any other key type is rejected here.
                    if((configuration.getKeyType() == 1 && requiredConfigId != null && requiredConfigId.equals(readerConfigId)) ||
                       (configuration.getKeyType() == 2 && (requiredConfigId == null || requiredConfigId.equals(readerConfigId))) ||
                       (configuration.getKeyType() == 3)) {
                        // Returns without redrawing, so the search view stays visible until the
                        // lock broadcast reaches nearestReaderLockedReceiver.
                        searchState = SearchReaderState.readerSelected;
                        configId = readerConfigId;
                        LibEsmartVirtualCard.lockOnNearestReader();
                        return;
                    } else {
                        searchState = SearchReaderState.readerIncompatible;
                        // On a mismatch the card shows the id the configuration expects, not the
                        // reader's id.
                        configId = configuration.getConfigId();

                        if (configuration.getProtocolVersion() == 2) {
                            firmwareVersion = "2.24.0.0";
                        } else {
                            firmwareVersion = "";
                        }

                        drawConfigId();
                        errorStateDetail = ErrorStateDetail.WrongConfigId;

                        // Advertising stops, and the fall-through redraw shows the incompatible
                        // screen.
                        LibEsmartVirtualCard.stopAdvertise();
                    }
                } else {
                    return;
                }
            } else if (intent.getBooleanExtra("READER_VERSION_DETERMINED", false)) {

                // Stops the retry loop in requestVersion so determineReaderVersion is not
                // requested again.
                if(versionTimer != null) {
                    versionTimer.cancel();
                    versionTimer = null;
                }

                // Article and version are stored for checkArticle and for the card drawing.
                article = intent.getByteArrayExtra("READER_ARTICLE");
                firmwareVersion = intent.getStringExtra("READER_VERSION");
                drawConfigId();

                if(configuration.getKeyType() == 3) {

                    boolean versionIsOutOfDate;

                    if(configuration.getProtocolVersion() == 2) {
                        versionIsOutOfDate = new ComparableVersion(firmwareVersion)
                                .compareTo(new ComparableVersion("2.24.0.0")) < 0;
                    } else {
                        versionIsOutOfDate = new ComparableVersion(firmwareVersion)
                                .compareTo(new ComparableVersion("2.24.0.0")) >= 0;
                    }


                    if(versionIsOutOfDate) {
                        searchState = SearchReaderState.readerIncompatible;
                        errorStateDetail = ErrorStateDetail.WrongFirmware;

                        LibEsmartVirtualCard.stopAdvertise();
                    } else {
                        checkArticle();
                    }

                } else if(configuration.getKeyType() == 2
                          || configuration.getKeyType() == 1) {
                    if (configuration.getProtocolVersion() == 2) {

                        if (new ComparableVersion(firmwareVersion)
                                .compareTo(new ComparableVersion("2.24.0.0")) < 0) {
                            searchState = SearchReaderState.readerIncompatible;
                            errorStateDetail = ErrorStateDetail.WrongFirmware;

                            LibEsmartVirtualCard.stopAdvertise();
                        } else {
                            checkArticle();
                        }

                    } else {
                        if (new ComparableVersion(firmwareVersion)
                                .compareTo(new ComparableVersion("2.11.1.0")) < 0) {
                            searchState = SearchReaderState.waitMasterCard;
                        } else if (new ComparableVersion(firmwareVersion)
                                .compareTo(new ComparableVersion("2.24.0.0")) >= 0) {
                            searchState = SearchReaderState.readerIncompatible;
                            errorStateDetail = ErrorStateDetail.WrongFirmware;

                            LibEsmartVirtualCard.stopAdvertise();
                        } else {
                            checkArticle();
                        }
                    }
                }

                // Reached either from the old-firmware path or from a matching article; the
                // library is asked to read the reader configuration again.
                if(searchState == SearchReaderState.waitMasterCard) {
                    LibEsmartVirtualCard.requestReReadConfig();
                }

            } else if (intent.getBooleanExtra("PUSH_DATA", false)) {
                // Redrawing in this state shows the push menu item and enables it.
                searchState = SearchReaderState.readyToPush;
            } else if (intent.getBooleanExtra("TRANSFER_NEXT_CHUNK", false)) {
                // Only redraws the view
            } else if (intent.hasExtra("EXTRA_USER_ID_SENT")) {
                // Final upload outcome. The view is redrawn here and advertising stopped before
                // returning, so the shared redraw is skipped.
                boolean isERCDSuccessfullySent = intent.getBooleanExtra("EXTRA_USER_ID_SENT", false);
                searchState = isERCDSuccessfullySent ? SearchReaderState.uploadSuccess : SearchReaderState.uploadError;
                switchViewByState();
                LibEsmartVirtualCard.stopAdvertise();
                return;
            } else if (intent.getBooleanExtra("EXTRA_SEND_BINARY_TIMEOUT", false)) {
                // The Timeout detail is recorded, but the uploadError screen uses its own generic
                // error text.
                searchState = SearchReaderState.uploadError;
                errorStateDetail = ErrorStateDetail.Timeout;
                switchViewByState();
                LibEsmartVirtualCard.stopAdvertise();
                return;
            } else if (intent.hasExtra("State")) {
                // Any other Bluetooth state value is ignored without a redraw.
                if (intent.getIntExtra("State", 0x00) == 0x0A) { // STATE_OFF
                    ISBCToast.showToast(2, activityHandle, getString(R.string.btDisabled), 0);
                    navigator.popBackStack();
                }
                return;
            } else {
                // Unknown events change nothing and do not redraw.
                return;
            }

            // Shared redraw for the ready, version, push and chunk events; the chunk event only
            // lands here.
            switchViewByState();
        }
    };

    /**
     * Answers lockOnNearestReader. On success it keeps the reader id and starts asking for the
     * version; on failure the state stays at readerSelected.
     */
    private final BroadcastReceiver nearestReaderLockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("android.intent.extra.RETURN_RESULT", false)) {
                identifier = intent.getStringExtra("READER_ID");
                requestVersion();
            }
        }
    };

    /**
     * Reason shown on the incompatible screen. WrongNothing falls to the switch's empty case and
     * leaves the default texts.
     */
    private enum ErrorStateDetail {
        WrongNothing,
        WrongConfigId,
        WrongFirmware,
        WrongArticle,
        Timeout
    }

    /**
     * False clears any running pulse and resets the icon to full opacity; true starts the pulse
     * animation from resources.
     */
    private void animateIconPulse(boolean flag) {
        if(!flag)
        {
            headerView.getHeaderIcon().clearAnimation();
            headerView.getHeaderIcon().setAlpha(1F);
        }
        else
        {
            headerView.getHeaderIcon().startAnimation(AnimationUtils.loadAnimation(headerView.getHeaderIcon().getContext(), R.anim.header_icon_pulse));
        }
    }

    private void backPress() {
        NavController navController = tabNavigator != null ? tabNavigator : navigator;
        navController.popBackStack();
    }

    /**
     * Compares the reader article bytes with the configuration's. A mismatch rejects the reader
     * and stops advertising; a match moves on to waiting for the master card.
     */
    private void checkArticle() {
        if(!Arrays.areEqual(article, configuration.getArticle())) {
            searchState = SearchReaderState.readerIncompatible;
            errorStateDetail = ErrorStateDetail.WrongArticle;

            LibEsmartVirtualCard.stopAdvertise();
        } else {
            searchState = SearchReaderState.waitMasterCard;
        }
    }

    /**
     * Turning NFC on aborts the screen in every state except uploading, so a running transfer is
     * not cut off.
     */
    private final NFCWatchDog.NfcStateOnReceiver nfcReceiver = new NFCWatchDog.NfcStateOnReceiver(new NFCWatchDog.OnNfcStateOnHandler() {
        @Override
        public void onNfcStateON() {
            if (searchState != SearchReaderState.uploading) {
                doBackDueToNFC();
            }
        }
    });

    /**
     * Pops the main navigator, not the tab navigator, after stopping advertising and showing the
     * NFC warning.
     */
    private void doBackDueToNFC() {
        LibEsmartVirtualCard.stopAdvertise();
        ISBCToast.showToast(2, activityHandle, getString(R.string.nfcShouldOff), 0);
        navigator.popBackStack();
    }

    /**
     * Splits the hex id into upper-case pairs, each followed by a space. For example, "0a1b2c"
     * becomes "0A 1B 2C ", and a trailing single character is dropped because the regex only
     * matches full pairs.
     */
    private void drawConfigId() {
        if(configId != null) {
            Pattern regex = Pattern.compile("(.{2})");
            Matcher matcher = regex.matcher(configId);

            StringBuilder tmpString = new StringBuilder();
            while (matcher.find()) {
                tmpString.append(matcher.group().toUpperCase().concat(" "));
            }

            masterCard.draw(firmwareVersion, tmpString.toString());
        }
    }

    /**
     * Asks for the reader version and schedules the same call again after 3000 ms on the UI thread
     * through pushData.post. This repeats until the version event cancels versionTimer.
     */
    private void requestVersion() {
        LibEsmartVirtualCard.determineReaderVersion(identifier);
        versionTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                pushData.post(new Runnable() {
                    public void run() {
                        requestVersion();
                    }
                });
            }
        };

        versionTimer.schedule(task, 3000);
    }

    /**
     * The progress state shows only the search layout and returns early. Every other state shows
     * the push layout and fills in the icon, title and message, starting from empty defaults.
     */
    private void switchViewByState() {
        SearchReaderState state = searchState;
        if(state == SearchReaderState.progress) {
            searchReader.setVisibility(View.VISIBLE);
            pushData.setVisibility(View.GONE);
            return;
        } else {
            searchReader.setVisibility(View.GONE);
            pushData.setVisibility(View.VISIBLE);
        }

        int icon = R.color.transparent;
        int message = R.string.noText;
        int title = R.string.no_text;

        // Shows the push menu item; it stays disabled because the state is not readyToPush.
        if(state == SearchReaderState.waitMasterCard) {
            icon = R.drawable.ic_title_style;
            message = R.string.ercdWaitingMasterCard;
            title = R.string.titleMessageWaitingMasterCard;
            updateOptionsMenu(true);
        } else if (state == SearchReaderState.readerIncompatible) {
            // Switching on a null enum throws a NullPointerException, so errorStateDetail must
            // already be set before this state is drawn.
            masterCard.setVisibility(View.GONE);

            switch(errorStateDetail) {

                case WrongNothing:
                    break;
                case WrongConfigId:
                    message = R.string.incompatibleERCDCodeWrongConfigId;
                    title = R.string.titleMessageWrongConfigId;
                    break;
                case WrongArticle:
                    message = R.string.incompatibleERCDCodeWrongArticle;
                    title = R.string.titleMessageWrongArticle;
                    break;
                case WrongFirmware:
                    message = R.string.incompatibleERCDCodeWrongFirmware;
                    title = R.string.titleMessageWrongFirmware;
                    break;
                case Timeout:
                    message = R.string.incompatibleERCDCodeTimeout;
                    animateIconPulse(false);
                    title = R.string.titleMessageUploadError;
                    break;
                default:
                    break;

            }

            // The menu item is hidden while the reader is rejected.
            updateOptionsMenu(false);
            icon = R.drawable.ic_title_cancel;
        } else if (state == SearchReaderState.readyToPush) {
            icon = R.drawable.ic_title_settings;
            message = R.string.ercdReadyToUpload;
            title = R.string.titleMessageReadyToUploadERCD;
            masterCard.setVisibility(View.GONE);
            updateOptionsMenu(true);
        } else if (state == SearchReaderState.uploading) {
            icon = R.drawable.ic_title_contactless;
            message = R.string.ercdUploadingProgress;
            title = R.string.titleMessageUploadProgress;
            masterCard.setVisibility(View.GONE);
            animateIconPulse(true);
            updateOptionsMenu(false);
        } else if (state == SearchReaderState.uploadError) {
            message = R.string.ercdUploadingError;
            animateIconPulse(false);
            icon = R.drawable.ic_title_cancel;
            title = R.string.titleMessageUploadError;
        } else if (state == SearchReaderState.uploadSuccess) {
            icon = R.drawable.ic_title_check_circle;
            message = R.string.ercdUploadingSuccess;
            title = R.string.titleMessageUploadSuccess;
            animateIconPulse(false);

            // Leaves the screen one second after success, posting backPress to the UI thread.
            Timer timer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    pushData.post(new Runnable() {
                        public void run() {
                            backPress();
                        }
                    });
                }
            };

            timer.schedule(task, 1000);
        }

        headerView.setIcon(icon);
        headerView.setOrangeTitle(getString(title));

        // The wrong-article message takes the configuration's readable article as its format
        // argument.
        if (searchState == SearchReaderState.readerIncompatible && errorStateDetail == ErrorStateDetail.WrongArticle) {
            pushText.setText(getString(message,
                    ReaderType.getReadableArticle(configuration.getArticle())));
        } else {
            pushText.setText(getString(message));
        }
    }

    /**
     * The bottom-sheet hook lets a back move through the sheet stop advertising.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityHandle = (androidx.appcompat.app.AppCompatActivity) getActivity();

        bottomSheetDialog = BottomSheetNavigationDialog.Companion.searchDialog(this);
        if(bottomSheetDialog != null) {
            bottomSheetDialog.addOnMovingBackHook(this);
        }
    }

    /**
     * A fresh start reads the configuration from the arguments and begins searching. A restore
     * also brings back the state, the error detail and the firmware; the reader id and config id
     * are read only when the saved state was past progress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null) {
            if(getArguments() != null) {
                configuration = getArguments().getParcelable("Configuration");
            }

            searchState = SearchReaderState.progress;
        } else {
            configuration = savedInstanceState.getParcelable("Configuration");
            searchState = (SearchReaderState)savedInstanceState.getSerializable("SearchState");
            errorStateDetail = (ErrorStateDetail)savedInstanceState.getSerializable("ErrorStateDetail");

            if(searchState != SearchReaderState.progress) {
                configId = savedInstanceState.getString("ConfigId");
                identifier = savedInstanceState.getString("Identifier");
            }

            firmwareVersion = savedInstanceState.getString("FirmwareVersion");
        }

        // Receivers are registered here and removed in onDestroy, so they outlive recreated views.
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(libraryBleReceiver, new IntentFilter(IntentActions.BLE_SERVICE_EVENT));
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(nearestReaderLockedReceiver, new IntentFilter(IntentActions.NEAREST_READER_SELECTED));

        NFCWatchDog.registerReceiver(nfcReceiver);
    }

    /**
     * The configuration must be non-null here because its name fills the title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_data, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.applyConfiguration));
        toolbar.inflateMenu(R.menu.push_data);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });

        // The push menu item starts hidden; switchViewByState shows it later.
        updateOptionsMenu(false);
        toolbar.setOnMenuItemClickListener(this);

        searchReader = view.findViewById(R.id.searchReader);
        pushData = view.findViewById(R.id.pushData);
        readerAnimation = view.findViewById(R.id.readerAnimation);
        masterCard = view.findViewById(R.id.masterCard);
        headerView = view.findViewById(R.id.headerView);

        TextView configTitle = view.findViewById((R.id.configurationTitle));
        configTitle.setText(configuration.getConfigName());

        pushText = view.findViewById(R.id.pushText);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(nearestReaderLockedReceiver);
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(libraryBleReceiver);
        NFCWatchDog.unRegisterReceiver(nfcReceiver);
    }

    @Override
    public void onDetach() {
        if(bottomSheetDialog != null) {
            bottomSheetDialog.deleteOnBackPressHook(this);
        }
        super.onDetach();
    }

    /**
     * The header bytes are filled in big-endian order.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pushDataMenuItem:
                // 14-byte header: upload mode, configuration length and its CRC32, followed by the raw data
                byte[] enterUploadMode;

                enterUploadMode = new byte[14];
                // Bytes 10 to 13 stay zero from this fill.
                Arrays.fill(enterUploadMode, (byte) 0x00);
                enterUploadMode[0] = 0x00;
                enterUploadMode[1] = 0x01;

                // Example: a 300-byte configuration is 0x0000012C, so bytes 2 to 5 become 00 00 01
                // 2C.
                int cfgLength = configuration.getRawData().length;
                enterUploadMode[2] = (byte)((cfgLength >> 24) & 0xFF);
                enterUploadMode[3] = (byte)((cfgLength >> 16) & 0xFF);
                enterUploadMode[4] = (byte)((cfgLength >> 8) & 0xFF);
                enterUploadMode[5] = (byte)(cfgLength & 0xFF);

                CRC32 crc32 = new CRC32();
                crc32.update(configuration.getRawData());

                // The CRC32 value fits in the low 32 bits of the long, so the shifts below take
                // exactly those four bytes.
                long cfgCrc32 = crc32.getValue();
                enterUploadMode[6] = (byte)((cfgCrc32 >> 24) & 0xFF);
                enterUploadMode[7] = (byte)((cfgCrc32 >> 16) & 0xFF);
                enterUploadMode[8] = (byte)((cfgCrc32 >> 8) & 0xFF);
                enterUploadMode[9] = (byte)(cfgCrc32 & 0xFF);

                // The header is followed by the raw data and sent to the reader locked earlier.
                byte[] result = new byte[cfgLength + 14];

                System.arraycopy(enterUploadMode, 0, result, 0, 14);
                System.arraycopy(configuration.getRawData(), 0, result, 14, cfgLength);

                LibEsmartVirtualCard.sendBinary(identifier, result);
                searchState = SearchReaderState.uploading;
                // Leaves the item visible but disabled, since the state is now uploading. The
                // uploading screen appears on the next redraw, such as a chunk event.
                updateOptionsMenu(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops advertising when the bottom sheet navigates back, and returns true.
     */
    @Override
    public boolean onMovingBackHook() {
        LibEsmartVirtualCard.stopAdvertise();
        return true;
    }

    @Override
    public void onPositiveClick() {
        Navigator.getInstance().navigateBack(activityHandle);
    }

    /**
     * Looks the navigators up again on each resume. Only while still searching does it start the
     * reader animation, hands-free card mode and advertising.
     */
    @Override
    public void onResume() {
        super.onResume();

        navigator = Navigation.findNavController(activityHandle, R.id.main_content);
        if (activityHandle.findViewById(R.id.settings_tab_content) != null) {
            tabNavigator = Navigation.findNavController(activityHandle, R.id.settings_tab_content);
        }

        if(searchState == SearchReaderState.progress ) {
            ((AnimationDrawable)readerAnimation.getDrawable()).start();
            LibEsmartVirtualCard.setCardMode(CardMode.HANDS_FREE);
            LibEsmartVirtualCard.startAdvertise();
        }

        switchViewByState();

        // The NFC check runs only while searching; cancelling it leaves the screen.
        if(searchState == SearchReaderState.progress) {
            NFCWatchDog.fireCheck(activityHandle, new NFCWatchDog.OnCancelHandler() {
                @Override
                public void onCancel() {
                    doBackDueToNFC();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("Configuration", configuration);
        outState.putSerializable("SearchState", searchState);
        outState.putSerializable("ErrorStateDetail", errorStateDetail);
        outState.putString("ConfigId", configId);

        // Mirrors the restore rule in onCreate: the reader id is kept only past progress, and the
        // firmware only when it is known.
        if(searchState != SearchReaderState.progress) {
            outState.putString("Identifier", identifier);
        }

        if(firmwareVersion != null) {
            outState.putString("FirmwareVersion", firmwareVersion);
        }
    }

    /**
     * A visible item is enabled only in readyToPush. Hiding the item leaves its enabled flag
     * unchanged.
     */
    public void updateOptionsMenu(boolean isVisible) {
        MenuItem item = toolbar.getMenu().findItem(R.id.pushDataMenuItem);
        if (item != null) {
            item.setVisible(isVisible);
            if (isVisible) {
                item.setEnabled(searchState == SearchReaderState.readyToPush);
            }
        }
    }

}
