/*
 * Lists the stored configurations for one reader article inside a settings tab, lets the user
 * multi-select rows to delete them, and loads a configuration when a row is activated. The reader
 * definition and the line and box positions come from the arguments of the SettingsTabNavigator
 * that hosts this fragment's NavHostFragment. They build the hex article passed to a CursorLoader
 * on the configurations content URI, and the loader's cursor feeds the adapter. A SelectionTracker
 * drives a contextual action mode whose delete item opens a ConfirmDialog; a positive click
 * launches a shared delete operation, and its completion restarts loader 1. Activating a row
 * starts LoadConfiguration, and a DONE broadcast then navigates to the title screen and subscribes
 * to the shared data-changed flag, which also restarts the loader.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.selection.ItemKeyProvider;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.operations.DeleteConfigurationOperation;
import com.zenravel.esmartconfigurator.controller.tasks.LoadConfiguration;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.ISBCToast;
import com.zenravel.esmartconfigurator.ui.adapters.ConfigurationsAdapter;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;
import com.zenravel.esmartconfigurator.ui.tools.NFCWatchDog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConfigurationsFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>,OnItemActivatedListener<Long>, ConfirmDialog.OnConfirmDialogClickListener {
    /**
     * Host activity captured in onAttach; used for the action bar, the action mode, toasts and
     * dialogs, and null-checked at several of those uses.
     */
    private AppCompatActivity activityHandle;
    private RecyclerView configurationsList;
    private ConstraintLayout noRows;
    /**
     * Index into the reader definition's line types; together with boxPosition it selects the
     * article whose configurations are listed and requested by email.
     */
    private int linePosition;
    /**
     * Index into the box types of the line chosen by linePosition.
     */
    private int boxPosition;
    private ReaderDefinition readerDefinitionContext;
    private NavController navController;
    private ConfigurationsAdapter adapter;
    /**
     * Activity-scoped flag shared with other screens; true asks this list to reload and
     * onLoadFinished sets it back to false.
     */
    private DataChangedViewModel dataChanged;

    /**
     * Reloads only on true; since onLoadFinished then posts false, each true value causes one
     * reload and the following false is ignored.
     */
    private final Observer<Boolean> dataChangedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if(aBoolean != null && aBoolean)
                androidx.loader.app.LoaderManager.getInstance(ConfigurationsFragment.this).restartLoader(1, null, ConfigurationsFragment.this);
        }
    };

    /**
     * Handles ACTION_LOAD_CONFIGURATION broadcasts, and is registered only between onResume and
     * onPause.
     */
    private final BroadcastReceiver loadConfigurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the DONE state acts; a missing STATE extra is null and compares unequal, so it
            // is ignored.
            if(((IntentActions.ACTION_STATE)intent.getSerializableExtra("STATE")) == IntentActions.ACTION_STATE.DONE) {
                // The list starts watching the shared changed flag only once a load has completed,
                // with this fragment as lifecycle owner.
                dataChanged.getChanged().observe(ConfigurationsFragment.this, dataChangedObserver);
                // Navigation happens only while resumed and only when the current graph is the
                // settings graph, so a late broadcast doesn't push a screen onto another graph.
                if (isResumed()) {
                    NavController navController = Navigation.findNavController(getView());
                    if(navController.getGraph().getId() == R.id.settings_graph) {
                        navController.navigate(ConfigurationsFragmentDirections.actionConfigurationsFragmentToConfigurationTitleFragment((Configuration) intent.getParcelableExtra("Configuration")));
                    }
                }
            }
        }
    };

    /**
     * Built in onCreateView; its keys are adapter item ids, stored as Long.
     */
    private SelectionTracker<Long> tracker;

    /**
     * Every key and position may change state and several rows may be selected at once.
     */
    private final SelectionTracker.SelectionPredicate<Long> selectionPredicate = new SelectionTracker.SelectionPredicate<Long>() {

        @Override
        public boolean canSetStateForKey(Long key, boolean nextState) {
            return true;
        }

        @Override
        public boolean canSetStateAtPosition(int i, boolean b) {
            return true;
        }

        @Override
        public boolean canSelectMultiple() {
            return true;
        }
    };

    /**
     * Maps a touch point to the row under it; returns null for empty space or a holder that is not
     * a CellViewHolder, which the selection library treats as touching no item.
     */
    private final androidx.recyclerview.selection.ItemDetailsLookup<Long> itemDetailsLookup = new androidx.recyclerview.selection.ItemDetailsLookup<Long>() {
        @Override
        public androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails<Long> getItemDetails(MotionEvent motionEvent) {
            View view = configurationsList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if(view != null) {
                RecyclerView.ViewHolder holder = configurationsList.getChildViewHolder(view);
                if(holder instanceof CellViewHolder)
                    return ((CellViewHolder)holder).getItemDetails();
            }
            return null;
        }
    };

    /**
     * Keeps the contextual bar in step with the selection: the first selected row starts it and an
     * empty selection finishes it.
     */
    private final SelectionTracker.SelectionObserver<Long> selectionObserver = new SelectionTracker.SelectionObserver<Long>() {
        @Override
        public void onItemStateChanged(Long key, boolean selected) {
            super.onItemStateChanged(key, selected);
        }

        @Override
        public void onSelectionChanged() {
            super.onSelectionChanged();
            if(tracker.getSelection().isEmpty()){
                if(actionMode != null)
                    actionMode.finish();
            }else{
                // The actionMode null check stops a second bar starting while one is already
                // shown.
                if(activityHandle != null && actionMode == null){
                    actionMode = activityHandle.startSupportActionMode(mActionModeCallback);
                }
            }
        }
    };

    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    private final ActionMode.Callback mActionModeCallback =
            new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.configuration_context_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.delete:
                            ConfirmDialog confirmDialog = new ConfirmDialog();
                            confirmDialog.setListener(ConfigurationsFragment.this);
                            // The plural message is chosen when more than one row is selected,
                            // e.g. 3 selected rows use deleteConfigurations and 1 uses
                            // deleteConfiguration.
                            confirmDialog.setMessage(getString(tracker.getSelection().size() > 1 ? R.string.deleteConfigurations : R.string.deleteConfiguration));
                            int index = 0;
                            // Copies the selected keys into a primitive array in selection
                            // iteration order, e.g. selection {7, 12} becomes [7, 12].
                            final long[] list = new long[tracker.getSelection().size()];
                            for(Long id: tracker.getSelection()){
                                list[index] = id;
                                index++;
                            }
                            // The keys travel in the dialog payload under "KEYS"; onPositiveClick
                            // reads them back under the same name and casts them to long[].
                            confirmDialog.setEnvironment(new HashMap<String, long[]>(){{put("KEYS",list);}});
                            if(activityHandle != null)
                                confirmDialog.show(activityHandle.getSupportFragmentManager(), ConfirmDialog.DIALOG_TAG);
                            // Finishing the bar clears the selection through onDestroyActionMode,
                            // which is why the keys were copied into the payload first.
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Also covers the bar being closed with back or done, so rows don't stay
                    // selected without the bar.
                    if (!tracker.getSelection().isEmpty()) {
                        tracker.clearSelection();
                    }
                    actionMode = null;
                }
            };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an AppCompatActivity.
        activityHandle = (AppCompatActivity)getActivity();
        if(activityHandle != null && activityHandle.getSupportActionBar() != null)
            activityHandle.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity so the same changed flag is seen by other fragments of that
        // activity.
        dataChanged = new ViewModelProvider(activityHandle).get(DataChangedViewModel.class);
        // Arguments are read only when nested in a NavHostFragment whose parent is
        // SettingsTabNavigator; otherwise the fields keep their defaults, and no loader or adapter
        // is created.
        if(getParentFragment() instanceof NavHostFragment) {
            NavHostFragment navHostFragment = (NavHostFragment) getParentFragment();
            if (navHostFragment.getParentFragment() instanceof SettingsTabNavigator) {
                readerDefinitionContext = SettingsTabNavigatorArgs.fromBundle(navHostFragment.getParentFragment().getArguments()).getReaderDefinition();
                linePosition = SettingsTabNavigatorArgs.fromBundle(navHostFragment.getParentFragment().getArguments()).getReaderDefinitionLinePosition();
                boxPosition = SettingsTabNavigatorArgs.fromBundle(navHostFragment.getParentFragment().getArguments()).getReaderDefinitionBoxPosition();
                // Loader id 1 is the same id that every restartLoader call in this class uses.
                androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, null, this);
                // The adapter starts without a cursor; onLoadFinished swaps one in.
                adapter = new ConfigurationsAdapter(null);
            }
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        NavHostFragment navHostFragment = (NavHostFragment) getParentFragment();
        // The selection arguments are the hex form of the article bytes for the chosen line and
        // box types, followed by two fixed values. Projection, selection and sort order are null,
        // so the provider for this URI decides them.
        return new androidx.loader.content.CursorLoader(EsmartConfigurator.getInstance(),ConfiguratorContentProvider.CONFIGURATIONS_ADAPTER_CONTENT_URI,null,null,
                new String[]{
                        Converters.byteArrayToHexString(ReaderDefinitionUtils.articleFromDefinitions(
                        this.readerDefinitionContext.getReaderLineTypes()[this.linePosition],
                                this.readerDefinitionContext.getReaderLineTypes()[this.linePosition].getReaderBoxTypes()[this.boxPosition])),
                        "2",
                        "1"
                },null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_configurations, container, false);
        configurationsList = root.findViewById(R.id.configurationsList);
        noRows = root.findViewById(R.id.noRows);

        // Turns the HTML noConfigurations text into spans, so that its first link can be replaced
        // with a custom click action.
        TextView noRowsText = root.findViewById(R.id.noConfigurationsText);
        CharSequence sequence = Html.fromHtml(getString(R.string.noConfigurations));
        SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);

        final URLSpan[] urls = ssb.getSpans(0, sequence.length(), URLSpan.class);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                    // The link's URL, with the subject appended as a query, becomes the intent
                    // data, and the subject is also put in EXTRA_SUBJECT. The subject is the
                    // request subject string followed by the readable form of the current article.
                    final URLSpan currentUrl = urls[0];
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    byte[] article = ReaderDefinitionUtils.articleFromDefinitions(readerDefinitionContext.getReaderLineTypes()[linePosition],readerDefinitionContext.getReaderLineTypes()[linePosition].getReaderBoxTypes()[boxPosition]);
                    String subject = String.format(Locale.getDefault(), "%s %s", getString(R.string.configurationRequestEmailSubject),
                            ReaderType.getReadableArticle(article));
                    emailIntent.setData(Uri.parse(currentUrl.getURL()+"?subject="+subject));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
                    try {
                        startActivity(Intent.createChooser(emailIntent, ""));
                    } catch (Exception ex) {
                    }
            }
        }, ssb.getSpanStart(urls[0]), ssb.getSpanEnd(urls[0]), ssb.getSpanFlags(urls[0]));
        // The new clickable span copies the link's start, end and flags; removing the original
        // URLSpan leaves only the custom handler on that text.
        ssb.removeSpan(urls[0]);
        noRowsText.setText(ssb);
        // Without LinkMovementMethod, the clickable span would not receive taps.
        noRowsText.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(RecyclerView.VERTICAL);
        configurationsList.setLayoutManager(lm);
        configurationsList.setAdapter(adapter);

        // The key provider returns adapter item ids. getPosition finds only rows that currently
        // have a view holder, and gives -1 for a key whose row is not bound.
        tracker = new SelectionTracker.Builder<>(
                "my-selection-id",
                configurationsList,
                new ItemKeyProvider<Long>(0) {
                    @Override
                    public Long getKey(int i) {
                        return adapter.getItemId(i);
                    }

                    @Override
                    public int getPosition(Long key) {
                        RecyclerView.ViewHolder viewHolder = configurationsList.findViewHolderForItemId(key);
                        return viewHolder == null ? -1 : viewHolder.getLayoutPosition();
                    }
                },
                itemDetailsLookup,
                StorageStrategy.createLongStorage()).withOnItemActivatedListener(this)
                .withSelectionPredicate(selectionPredicate)
                .build();
        tracker.addObserver(selectionObserver);
        adapter.setTracker(tracker);
        // Restoring must follow build, so a selection from before recreation reappears.
        if(savedInstanceState != null)
            tracker.onRestoreInstanceState(savedInstanceState);

        return root;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Resetting the flag means the next true value posted by another screen triggers a fresh
        // reload.
        dataChanged.select(false);
        // A one-row cursor shows the empty-state panel; any other count, including 0, hides it.
        if(data.getCount() == 1){
            //no configurations at all
            noRows.setVisibility(View.VISIBLE);
        }else{
            noRows.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset.
        adapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(activityHandle != null && activityHandle.getSupportActionBar() != null){
            activityHandle.getSupportActionBar().setTitle(R.string.app_name);
            // The NavController is looked up again on each resume and the delete operation is
            // rebound to this view context, so results reach the current instance.
            navController = Navigation.findNavController(activityHandle,R.id.main_content);
            bindDeleteConfigurationOperation();
        }
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(loadConfigurationReceiver,new IntentFilter(IntentActions.ACTION_LOAD_CONFIGURATION));
    }

    @Override
    public boolean onItemActivated(androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails<Long> item, MotionEvent e) {
        // Checks run in order: Bluetooth permission, adapter present and enabled, BLE support,
        // then NFC. Only when all pass is the configuration loaded, and true is returned in every
        // case so the activation is consumed.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(!Environment.isBTPermissions() || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
            ISBCToast.showToast(2, activityHandle, getString(R.string.btDisabled), Toast.LENGTH_SHORT);
        }else{
            //if ble not supported -> not allow to load configuration
            if(!Environment.getEnvironment().isBLESupported()) {
                ISBCToast.showToast(1, activityHandle, getString(R.string.notSupported), Toast.LENGTH_SHORT);
                return true;
            }
            //check before whether nfc enabled
            if(!NFCWatchDog.fireCheck((AppCompatActivity)this.getActivity(), () -> {})) return true;
            Long key = item.getSelectionKey();
            // A null key or a key of -1 loads nothing.
            if(key != null && key != -1) {
                new LoadConfiguration(key).invoke();
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tracker is null if the view was never created, so there is then no selection to
        // save.
        if(tracker != null)
            tracker.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(loadConfigurationReceiver);
        super.onPause();
    }

    @Override
    public void onPositiveClick(Map<String, ?> payload) {
        // The long[] stored under "KEYS" by the delete menu action.
        launchDeleteConfigurationOperation((long[]) payload.get("KEYS"));
    }

    @Override
    public void onNegativeClick() {

    }

    private static final String KEY_OPERATION = "ConfigurationsFragment.op1";
    /**
     * Fetches the delete operation shared under KEY_OPERATION and attaches a result consumer. Each
     * callback calls this method again, re-attaching a fresh consumer for the next run.
     */
    private void bindDeleteConfigurationOperation() {
        final ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation(KEY_OPERATION);
        op.bindToViewContext(this);
        op.attachResultConsumer(new ProgressDialogOnShowOperationObserver<OperationResult>(getLifecycle(), navController) {
            @Override
            public void onOperationError(Throwable error) {
                bindDeleteConfigurationOperation();
                // Shows the error through the error dialog, using the controller looked up in
                // onResume.
                ErrorDialog.navigateTo(activityHandle,navController,error);
                return;
            }
            @Override
            public void onOperationEnd(OperationResult result) {
                bindDeleteConfigurationOperation();
                // Reloads the list so deleted rows disappear.
                androidx.loader.app.LoaderManager.getInstance(ConfigurationsFragment.this).restartLoader(1, null, ConfigurationsFragment.this);
                return;
            }
        });
    }
    private void launchDeleteConfigurationOperation(long[] key) {
        DeleteConfigurationOperation op = new DeleteConfigurationOperation(key);
        // Schedules and launches on the same keyed operation that bindDeleteConfigurationOperation
        // attached to, so the result reaches this fragment.
        ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation(KEY_OPERATION).scheduleAction(op).launch();
    }
}
