/*
 * Finds a nearby reader over BLE while the phone advertises a virtual card, or loads one already
 * stored when opened with an "id" argument. It collects the reader's config id, firmware version,
 * article and, on newer firmware, its serial number, then saves it to the database and lists the
 * configurations matching that config id. Local broadcasts from the card library and from the
 * LoadReader, SaveReader and LoadConfiguration tasks drive the flow, while searchState moves from
 * progress to waitMasterCard. The details panel and the cursor loader start only once both
 * bleAttributesLoaded and dbAttributesLoaded are true. Tapping a listed configuration loads it and
 * navigates to the push-data screen, and backing out through the bottom sheet saves the reader
 * first.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.loader.content.CursorLoader;
import org.apache.maven.artifact.versioning.ComparableVersion;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.selection.ItemKeyProvider;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.tasks.LoadConfiguration;
import com.zenravel.esmartconfigurator.controller.tasks.LoadReader;
import com.zenravel.esmartconfigurator.controller.tasks.SaveReader;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.dataStates.ReaderChangedViewModel;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.ISBCToast;
import com.zenravel.esmartconfigurator.ui.adapters.TargetedConfigurationsAdapter;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.tools.NFCWatchDog;
import com.zenravel.esmartconfigurator.ui.views.MasterCard;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the cursor loader's callback, the selection tracker's activation listener and the
 * bottom sheet's back hook, so all three route their events into this fragment's state.
 */
public class CheckConfigId extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, OnItemActivatedListener<Long>, BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook {
    private Toolbar toolbar;
    private TargetedConfigurationsAdapter adapter;
    /**
     * Picks which panel switchViewByState shows and which restore branches run. It is saved across
     * recreation under "SearchState".
     */
    private SearchReaderState searchState;
    /**
     * Reader id taken from the BLE ready broadcast (or restored). It is passed to LoadReader, to
     * the version and serial requests and to a new SaveReader when no stored record exists.
     */
    private String identifier;
    private byte[] article;
    private String firmwareVersion;
    private String readerSerial;
    private ReaderType type;
    private Reader reader;
    private NavController navigator;
    private NavController tabNavigator;
    /**
     * Hex config id, from the BLE broadcast or from the stored reader. It is the loader's only
     * selection argument, and dbReaderLoadedReceiver treats null as "no BLE data yet".
     */
    private String configId;
    private MasterCard masterCard;
    private TitledHeaderView headerView;
    private ConstraintLayout searchReader;
    private ConstraintLayout readerDetails;
    private EditText readerName;
    private TextView readerFirmwareVersion;
    private TextView readerArticle;
    private FrameLayout readerAttributesProgress;
    private LinearLayout readerSerialView;
    private SelectionTracker<Long> tracker;
    private AppCompatActivity activityHandle;
    private ImageView readerAnimation;
    private RecyclerView configurationsList;
    /**
     * Retry timer for version requests. It is cancelled when the version arrives or the fragment
     * is destroyed.
     */
    private Timer versionTimer;
    /**
     * True from the accepted BLE ready event until the version (or serial) is known. It blocks a
     * second ready event from restarting the lookup and keeps the attributes progress visible.
     */
    private boolean determiningReaderAttributes;
    /**
     * Set once by onMovingBackHook. After that, a finished save closes the fragment.
     */
    private boolean backAction;
    /**
     * The two flags together gate onAttributesLoaded. BLE data, or a stored reader standing in for
     * it, sets the first, and a completed DB load or save sets the second.
     */
    private boolean bleAttributesLoaded;
    private boolean dbAttributesLoaded;

    private final String READER_VERSION_FOR_SERIAL = "2.24.0.0";
    private BottomSheetNavigationDialog bottomSheetDialog;


    /**
     * Maps a touch point to the selection details of the row under it. It returns null over empty
     * space or non-cell rows, so such touches select nothing.
     */
    private class ConfigurationDetailsLookup extends androidx.recyclerview.selection.ItemDetailsLookup<Long> {
        @Override
        public androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails<Long> getItemDetails(MotionEvent e) {
            View view = configurationsList.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = configurationsList.getChildViewHolder(view);
                if (viewHolder instanceof CellViewHolder)
                    return ((CellViewHolder) viewHolder).getItemDetails();
            }
            return null;
        }
    }

    // content provider
    @NonNull
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection is null and only the selection args carry configId, so the content
        // provider URI decides how it filters. The loader is started only from onAttributesLoaded,
        // after configId is known.
        return new CursorLoader(
                EsmartConfigurator.getInstance(),
                ConfiguratorContentProvider.CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI,
                null, null, new String[]{configId}, null);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // The list stays INVISIBLE until the first result, then is hidden (GONE) when no
        // configuration matches.
        adapter.swapCursor(data);
        configurationsList.setVisibility(data.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the adapter's cursor so the loader can close the old one.
        adapter.swapCursor(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an AppCompatActivity, since the cast throws otherwise.
        activityHandle = (AppCompatActivity) getActivity();
        // The dialog and its hook are created per attach and the hook is removed again in
        // onDetach.
        bottomSheetDialog = BottomSheetNavigationDialog.Companion.searchDialog(this);
        bottomSheetDialog.addOnMovingBackHook(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three receivers live from onCreate to onDestroy, unlike loadConfigurationReceiver,
        // which follows the view lifetime.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(libraryBleReceiver, new IntentFilter(com.zenravel.libesmartvirtualcard.external.IntentActions.BLE_SERVICE_EVENT));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(dbReaderLoadedReceiver, new IntentFilter(IntentActions.ACTION_LOAD_READER));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(dbReaderSavedReceiver, new IntentFilter(IntentActions.ACTION_SAVE_READER));
        NFCWatchDog.registerReceiver(nfcReceiver);
        // On a fresh start, an "id" argument means a stored reader is shown without searching
        // (idle state). With no argument the BLE search starts.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey("id")) {
                long id = getArguments().getLong("id");
                new LoadReader(Long.valueOf(id)).invoke();
                searchState = SearchReaderState.idle;
            } else
                searchState = SearchReaderState.progress;
        } else {
            // configId and identifier are restored only in waitMasterCard, matching the keys
            // onSaveInstanceState writes only in that state (configId is written always but read
            // only here).
            searchState = (SearchReaderState) savedInstanceState.getSerializable("SearchState");
            if (searchState == SearchReaderState.waitMasterCard) {
                configId = savedInstanceState.getString("ConfigId");
                identifier = savedInstanceState.getString("Identifier");
            }
        }
        // Starts with no cursor. onLoadFinished supplies one once attributes are loaded.
        adapter = new TargetedConfigurationsAdapter(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_check_config_id, container, false);

        toolbar = fragmentView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.checkConfigIdFragmentTitle));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });

        readerAnimation = fragmentView.findViewById(R.id.readerAnimation);
        searchReader = fragmentView.findViewById(R.id.searchReader);
        headerView = fragmentView.findViewById(R.id.headerView);
        readerDetails = fragmentView.findViewById(R.id.readerDetails);
        readerName = fragmentView.findViewById(R.id.readerName);
        readerFirmwareVersion = fragmentView.findViewById(R.id.readerFirmwareVersion);
        readerArticle = fragmentView.findViewById(R.id.readerArticle);
        masterCard = fragmentView.findViewById(R.id.masterCard);
        readerAttributesProgress = fragmentView.findViewById(R.id.readerAttributesProgress);
        readerSerialView = fragmentView.findViewById(R.id.rowSerial);
        configurationsList = fragmentView.findViewById(R.id.configurationsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityHandle);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        configurationsList.setLayoutManager(linearLayoutManager);
        configurationsList.setAdapter(adapter);
        configurationsList.setVisibility(View.INVISIBLE);
        // Keys are the adapter's item ids. A key maps back to a position only while its row is
        // laid out, otherwise -1.
        tracker = new SelectionTracker.Builder<>("my-selection-id", configurationsList, new ItemKeyProvider<Long>(0) {
            @Nullable
            @Override
            public Long getKey(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getPosition(@NonNull Long key) {
                RecyclerView.ViewHolder viewHolder = configurationsList.findViewHolderForItemId(key);
                return viewHolder == null ? -1 : viewHolder.getLayoutPosition();
            }
        }, new ConfigurationDetailsLookup(), StorageStrategy.createLongStorage()).withOnItemActivatedListener(this).build();
        adapter.setTracker(tracker);
        // View fields are refilled only in waitMasterCard. The article is shown in hex here until
        // onAttributesLoaded replaces it with the readable form.
        if (savedInstanceState != null) {
            determiningReaderAttributes = savedInstanceState.getBoolean("DeterminingReaderVersion");
            if (searchState == SearchReaderState.waitMasterCard) {
                readerName.setHint(savedInstanceState.getString("Hint"));
                reader = savedInstanceState.getParcelable("Reader");
                if (reader != null)
                    readerName.setText(reader.getName());
                firmwareVersion = savedInstanceState.getString("FirmwareVersion");
                readerSerial = savedInstanceState.getString("ReaderSerial");
                readerFirmwareVersion.setText(firmwareVersion);
                article = savedInstanceState.getByteArray("Article");
                readerArticle.setText(article == null ? "ER1XXX" : Converters.byteArrayToHexString(article));
            }
            bleAttributesLoaded = savedInstanceState.getBoolean("BleAttributesLoaded");
            dbAttributesLoaded = savedInstanceState.getBoolean("DbAttributesLoaded");
            tracker.onRestoreInstanceState(savedInstanceState);
        }

        // Registered per view because its handler navigates through getView(). It is unregistered
        // in onDestroyView.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(loadConfigurationReceiver, new IntentFilter(IntentActions.ACTION_LOAD_CONFIGURATION));
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(libraryBleReceiver);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(dbReaderLoadedReceiver);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(dbReaderSavedReceiver);
        NFCWatchDog.unRegisterReceiver(nfcReceiver);
        // Stops a pending retry so requestVersion no longer posts to this fragment after it is
        // destroyed.
        if (versionTimer != null) {
            versionTimer.cancel();
            versionTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(loadConfigurationReceiver);
    }

    @Override
    public void onDetach() {
        // Undoes the hook registered in onAttach so the dialog stops calling into a detached
        // fragment.
        bottomSheetDialog.deleteOnBackPressHook(this);
        super.onDetach();
    }

    @Override
    public boolean onItemActivated(@NonNull androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails<Long> item,
                                   @NonNull MotionEvent e) {
        // Loading a configuration needs Bluetooth enabled plus the BT permissions, then a passing
        // NFCWatchDog.fireCheck. A failed BT check only shows a toast.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean pairedBt = (btAdapter != null) && btAdapter.isEnabled();
        if (!Environment.isBTPermissions() || !pairedBt)
            ISBCToast.showToast(2, activityHandle, getString(R.string.btDisabled), 0);
        else if (NFCWatchDog.fireCheck(activityHandle, new NFCWatchDog.OnCancelHandler() {
            @Override
            public void onCancel() {

            }
        })) {
            // Null or -1 keys are skipped. Activation is always reported as handled by returning
            // true.
            Long configurationId = item.getSelectionKey();
            if (configurationId != null && configurationId != -1)
                (new LoadConfiguration(configurationId)).invoke();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Navigators are looked up on each resume. The tab container is used for closing only when
        // the layout has one.
        navigator = Navigation.findNavController(activityHandle, R.id.main_content);
        if (activityHandle.findViewById(R.id.settings_tab_content) != null)
            tabNavigator = Navigation.findNavController(activityHandle, R.id.settings_tab_content);
        // While searching, the animation runs and the phone advertises in hands-free card mode so
        // the reader can respond. In waitMasterCard only the card is redrawn.
        if (searchState == SearchReaderState.progress) {
            ((AnimationDrawable) readerAnimation.getDrawable()).start();
            LibEsmartVirtualCard.setCardMode(CardMode.HANDS_FREE);
            LibEsmartVirtualCard.startAdvertise();
        } else if (searchState == SearchReaderState.waitMasterCard)
            drawConfigId();
        switchViewByState();
        // Does nothing unless both load flags are already set, for example after restore.
        onAttributesLoaded();
        // If the NFC check is cancelled, the search ends and the fragment goes back.
        if (searchState == SearchReaderState.progress) {
            NFCWatchDog.fireCheck(activityHandle, new NFCWatchDog.OnCancelHandler() {
                @Override
                public void onCancel() {
                    doBackDueToNFC();
                }
            });
        }
    }

    private void closeFragment() {
        // Closes in the tab container when present, otherwise in the main one.
        NavController targetNavigator = tabNavigator != null ? tabNavigator : navigator;
        targetNavigator.popBackStack();
    }

    private BroadcastReceiver libraryBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Accepted only once per lookup: not already determining and no firmware yet. The
            // result byte is masked to 0..255, so a byte of -40 becomes 216 and passes the 205
            // check, while 100 is ignored.
            if (intent.getBooleanExtra("READY_FOR_PUSH_DATA", false)) {
                if (!determiningReaderAttributes && (firmwareVersion == null)) {
                    identifier = intent.getStringExtra("READER_ID");
                    int returnValue = intent.getByteExtra("android.intent.extra.RETURN_RESULT", (byte) 0) & 0xFF;
                    if (returnValue > 205) {
                        configId = Converters.byteArrayToHexString(intent.getByteArrayExtra("READER_CONFIG_ID"));
                        // The flag makes dbReaderLoadedReceiver call requestVersion instead of
                        // marking DB data loaded.
                        determiningReaderAttributes = true;
                        new LoadReader(identifier).invoke();
                    }
                }
            } else if (intent.getBooleanExtra("READER_VERSION_DETERMINED", false)) {
                // Version arrived, so the retry loop ends here.
                if (versionTimer != null) {
                    versionTimer.cancel();
                    versionTimer = null;
                }
                article = intent.getByteArrayExtra("READER_ARTICLE");
                type = ReaderType.getReaderTypeByArticle(article);
                firmwareVersion = intent.getStringExtra("READER_VERSION");
                ComparableVersion firmwareVersionNumber = new ComparableVersion(firmwareVersion);
                // New enough firmware needs one more round-trip for the serial, finished in the
                // READER_SERIAL_DETERMINED branch. Older firmware finishes right away below.
                if (firmwareVersionNumber.compareTo(new ComparableVersion(READER_VERSION_FOR_SERIAL)) >= 0)
                    LibEsmartVirtualCard.determineReaderSerial(identifier);
                else {
                    // The state must change before saveReader, which saves nothing while still in
                    // progress. The broadcast tells reader lists to reload.
                    LibEsmartVirtualCard.stopAdvertise();
                    bleAttributesLoaded = true;
                    searchState = SearchReaderState.waitMasterCard;
                    saveReader();
                    drawConfigId();
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(new Intent(IntentActions.ACTION_LOADER_INVALIDATED).putExtra("DataClass", Reader.class));
                    determiningReaderAttributes = false;
                }
            } else if (intent.getBooleanExtra("READER_SERIAL_DETERMINED", false)) {
                // The serial is formatted as a decimal in the default locale. A missing extra
                // yields "0".
                readerSerial = String.format(Locale.getDefault(), "%d", intent.getLongExtra("READER_SERIAL", 0L));
                determiningReaderAttributes = false;
                bleAttributesLoaded = true;
                searchState = SearchReaderState.waitMasterCard;
                saveReader();
                drawConfigId();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(new Intent(IntentActions.ACTION_LOADER_INVALIDATED).putExtra("DataClass", Reader.class));
            } else if (intent.hasExtra("State")) {
                // Bluetooth turning off matters only during the search, where it ends the screen
                // with a toast.
                if (searchState == SearchReaderState.progress) {
                    int state = intent.getIntExtra("State", 0);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        ISBCToast.showToast(2, activityHandle, getString(R.string.btDisabled), 0);
                        closeFragment();
                    }
                }
            }
        }
    };

    private BroadcastReceiver dbReaderLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentActions.ACTION_STATE state = (IntentActions.ACTION_STATE) intent.getSerializableExtra("STATE");
            // Only the DONE state is handled. Other states are ignored.
            switch (state) {
                case DONE:
                    reader = intent.getParcelableExtra("Reader");
                    if (reader != null) {
                        readerName.setText(reader.getName());
                        // A null configId means no BLE data came in (opened by id), so the stored
                        // record supplies every attribute and moves straight to waitMasterCard.
                        // After a BLE search only the stored name is taken.
                        if (configId == null) {
                            configId = reader.getConfigId();
                            firmwareVersion = reader.getFirmwareVersion();
                            readerSerial = reader.getSerialNumber();
                            article = reader.getArticle();
                            type = ReaderType.getReaderTypeByDeviceSubType(reader.getType());
                            bleAttributesLoaded = true;
                            searchState = SearchReaderState.waitMasterCard;
                            drawConfigId();
                        }
                    }
                    // In the BLE path the version is requested next and dbAttributesLoaded waits
                    // for the save to finish. Otherwise the DB load completes the attributes.
                    if (determiningReaderAttributes)
                        requestVersion();
                    else {
                        dbAttributesLoaded = true;
                        onAttributesLoaded();
                        drawConfigId();
                    }
            }
        }
    };

    private BroadcastReceiver dbReaderSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentActions.ACTION_STATE state = (IntentActions.ACTION_STATE) intent.getSerializableExtra("STATE");
            if (state == IntentActions.ACTION_STATE.DONE) {
                // The saved record replaces the local one so later saves update it instead of
                // inserting a new one.
                reader = intent.getParcelableExtra("Reader");
                dbAttributesLoaded = true;
                onAttributesLoaded();
                switchViewByState();
                drawConfigId();
                // Only a save started by the back hook closes the screen, after signalling through
                // ReaderChangedViewModel that readers changed.
                if (backAction) {
                    ViewModelProvider provider = new ViewModelProvider(activityHandle);
                    ReaderChangedViewModel readerChanged = provider.get(ReaderChangedViewModel.class);
                    readerChanged.select(true);
                    closeFragment();
                }
            }
        }
    };

    private BroadcastReceiver loadConfigurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentActions.ACTION_STATE state = (IntentActions.ACTION_STATE) intent.getSerializableExtra("STATE");
            if (state == IntentActions.ACTION_STATE.DONE) {
                Bundle args = new Bundle();
                // Hands the loaded configuration to the push-data destination unchanged.
                Parcelable configuration = intent.getParcelableExtra("Configuration");
                args.putParcelable("Configuration", configuration);
                Navigation.findNavController(getView()).navigate(R.id.action_checkConfigId2_to_pushData2, args);
            }
        }
    };

    private void doBackDueToNFC() {
        // Stops advertising before leaving, since the search cannot continue with NFC on.
        LibEsmartVirtualCard.stopAdvertise();
        ISBCToast.showToast(2, activityHandle, getString(R.string.nfcShouldOff), 0);
        navigator.popBackStack();
    }

    /**
     * NFC being switched on while this fragment lives ends it through doBackDueToNFC.
     */
    private NFCWatchDog.NfcStateOnReceiver nfcReceiver = new NFCWatchDog.NfcStateOnReceiver(new NFCWatchDog.OnNfcStateOnHandler() {
        @Override
        public void onNfcStateON() {
            doBackDueToNFC();
        }
    });

    /**
     * Returns true only while still searching, when nothing is saved. Otherwise it updates the
     * existing record (name, firmware, serial) or inserts one from the collected fields and
     * returns false, and dbReaderSavedReceiver handles completion.
     */
    private boolean saveReader() {
        boolean result = true;
        if (searchState != SearchReaderState.progress) {
            if (reader != null) {
                reader.setName(readerName.getText().toString());
                reader.setFirmwareVersion(firmwareVersion);
                reader.setSerialNumber(readerSerial);
                new SaveReader(reader).invoke();
            } else
                new SaveReader(identifier, type, readerName.getText().toString(), configId, firmwareVersion, readerSerial, article).invoke();
            result = false;
        }
        return result;
    }

    /**
     * Fills the details once both sources are in. The serial row shows only for firmware at or
     * above the threshold with a known serial, and initLoader with id 1 reuses an already started
     * loader.
     */
    private void onAttributesLoaded() {
        if (bleAttributesLoaded && dbAttributesLoaded) {
            readerAttributesProgress.setVisibility(View.GONE);
            readerArticle.setText(article == null ? "ER1XXX" : ReaderType.getReadableArticle(article));
            readerFirmwareVersion.setText(firmwareVersion);
            ComparableVersion firmwareVersionNumber = new ComparableVersion(firmwareVersion);
            headerView.bind(article, firmwareVersionNumber);
            if ((firmwareVersionNumber.compareTo(new ComparableVersion(READER_VERSION_FOR_SERIAL)) >= 0) && (readerSerial != null)) {
                readerSerialView.setVisibility(View.VISIBLE);
                TextView value = readerSerialView.findViewById(R.id.readerSerial);
                value.setText(readerSerial);
            } else
                readerSerialView.setVisibility(View.GONE);
            readerName.setHint(String.format(Locale.getDefault(), EsmartConfigurator.getInstance().getString(R.string.ReaderNamePlaceHolder), ""));
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, null, this);
        }
    }

    private void switchViewByState() {
        if (searchState == SearchReaderState.progress) {
            searchReader.setVisibility(View.VISIBLE);
            readerDetails.setVisibility(View.GONE);
        } else {
            // Outside the search, dragging the bottom sheet is disabled so it cannot be swiped
            // away mid-flow.
            com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) bottomSheetDialog.getDialog();
            dialog.getBehavior().setDraggable(false);
            searchReader.setVisibility(View.GONE);
            readerDetails.setVisibility(View.VISIBLE);
            // Progress stays visible while the version or serial is still pending.
            readerAttributesProgress.setVisibility(determiningReaderAttributes ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends a version request and retries every 3000 ms. Each timer tick posts back to the main
     * thread through searchReader, and the loop runs until the version broadcast or onDestroy
     * cancels versionTimer.
     */
    private void requestVersion() {
        LibEsmartVirtualCard.determineReaderVersion(identifier);
        versionTimer = new Timer();
        TimerTask requestTask = new TimerTask() {
            @Override
            public void run() {
                searchReader.post(new Runnable() {
                    @Override
                    public void run() {
                        requestVersion();
                    }
                });
            }
        };
        versionTimer.schedule(requestTask, 3000L);
    }

    private void drawConfigId() {
        // Shows the firmware and the formatted config id, trimmed, on the master card.
        masterCard.draw(firmwareVersion, Converters.formattedConfigId(configId).trim());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys mirror what onCreate and onCreateView read back, and the per-reader values
        // are written only in waitMasterCard.
        outState.putSerializable("SearchState", searchState);
        outState.putString("ConfigId", configId);
        outState.putBoolean("DeterminingReaderVersion", determiningReaderAttributes);
        tracker.onSaveInstanceState(outState);
        if (searchState == SearchReaderState.waitMasterCard) {
            outState.putString("Identifier", identifier);
            outState.putParcelable("Reader", reader);
            outState.putByteArray("Article", article);
            outState.putString("FirmwareVersion", firmwareVersion);
            outState.putString("ReaderSerial", readerSerial);
        }
        outState.putBoolean("BleAttributesLoaded", bleAttributesLoaded);
        outState.putBoolean("DbAttributesLoaded", dbAttributesLoaded);
    }

    @Override
    public boolean onMovingBackHook() {
        boolean result = false;
        // Only the first back attempt acts. It stops advertising and returns saveReader's result,
        // so it is true only when still searching, and every later call returns false.
        if (!backAction) {
            backAction = true;
            LibEsmartVirtualCard.stopAdvertise();
            result = saveReader();
        }
        return result;
    }
}
