/*
 * Lists the readers stored for the current reader definition, opens a bottom-sheet dialog when a
 * row is activated, and deletes a selected row after confirmation. A CursorLoader with id 1 feeds
 * the adapter. It is restarted on resume, on a loader-invalidated broadcast about Reader, on a
 * change signalled by the activity-scoped ReaderChangedViewModel, and after a delete ends.
 * Selecting a row opens a contextual action mode whose delete item shows a ConfirmDialog.
 * Confirming launches a DeleteReaderOperation through the shared operation host under the key
 * ReadersFragment.op1. Setup is spread over onAttach, onCreate, onCreateView and onResume, and
 * each step relies on what the previous one cached.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.operations.DeleteReaderOperation;
import com.zenravel.esmartconfigurator.model.dataStates.ReaderChangedViewModel;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.adapters.ReadersAdapter;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own loader callback, item-activation listener and confirm-dialog listener,
 * so the loader, the selection tracker and ConfirmDialog all call back into this instance.
 */
public class ReadersFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, OnItemActivatedListener<Long>, ConfirmDialog.OnConfirmDialogClickListener {
    /**
     * Handler to the activity where this fragment is embedded
     */
    private AppCompatActivity activityHandle;
    /**
     * View where reader rows are displayed
     */
    private RecyclerView readersList;
    /**
     * Signals when no entries are present for the actual configuration
     */
    private ConstraintLayout noRows;
    /**
     * Adapter for data rows to be displayed
     */
    private ReadersAdapter adapter;
    /**
     * Object holding selected items
     */
    private SelectionTracker<Long> tracker;
    /**
     * Navigation controller used by the operation callbacks
     */
    private NavController navController;
    /**
     * Reader definition of the controller
     */
    private ReaderDefinition readerDefinitionContext;
    /**
     * State of a reader (supported by the attached controller)
     */
    private ReaderChangedViewModel readerChanged;
    /**
     * Items selection action mode
     */
    private ActionMode actionMode;

    /**
     * Callback used to handle contextual menu actions
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Inflates the contextual menu that holds the delete item; returning true lets the action
        // mode start.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.configuration_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, since its items never
            // vary with the selection.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the delete item is handled; any other id breaks out to return false, leaving
            // the click unhandled here.
            switch (item.getItemId()) {
                case R.id.delete:
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setListener(ReadersFragment.this);
                    dialog.setMessage(getString(tracker.getSelection().size() > 1 ? R.string.deleteReadersInfo : R.string.deleteReaderInfo));
                    // The keys are copied into an array now because mode.finish() below ends the
                    // action mode, and onDestroyActionMode clears the tracker's selection before
                    // the user answers the dialog.
                    Long[] keys = new Long[tracker.getSelection().size()];
                    int i = 0;
                    for (Long key : tracker.getSelection()) {
                        keys[i++] = key;
                    }
                    // The keys travel in the dialog's environment under KEYS and come back to
                    // onPositiveClick, so that key must match on both sides.
                    dialog.setEnvironment(Collections.unmodifiableMap(new HashMap<String, Long[]>() {
                        {
                            put("KEYS", keys);
                        }
                    }));
                    // Without an attached activity there is no fragment manager, so no dialog is
                    // shown; the action mode still finishes and the selection is still dropped.
                    if (activityHandle != null) {
                        dialog.show(activityHandle.getSupportFragmentManager(), ConfirmDialog.DIALOG_TAG);
                    }
                    mode.finish();
                    return true;

                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears any selection still present when the bar is closed another way, so rows do
            // not stay selected; nulling actionMode lets the next selection start a fresh one.
            if (!tracker.getSelection().isEmpty()) {
                tracker.clearSelection();
            }
            actionMode = null;
        }
    };

    /**
     * Listens to loader invalidation broadcasts and reloads the readers when they concern readers.
     */
    private final BroadcastReceiver loaderInvalidatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // Only broadcasts whose DataClass extra is Reader or a subclass of it trigger a
            // reload; a missing extra or any other class is ignored.
            Class dataClass = (Class) intent.getSerializableExtra("DataClass");
            if (dataClass != null && Reader.class.isAssignableFrom(dataClass)) {
                // Loader id 1 is used throughout, so restartLoader drops the old query and runs
                // onCreateLoader again.
                androidx.loader.app.LoaderManager.getInstance(ReadersFragment.this).restartLoader(1, null, ReadersFragment.this);
            }
        }
    };

    /**
     * Reloads the list when the shared view model reports true; null and false are ignored. It is
     * attached in onItemActivated.
     */
    private final Observer<Boolean> dataChangedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean dataChanged) {
            if (dataChanged != null && dataChanged) {
                androidx.loader.app.LoaderManager.getInstance(ReadersFragment.this).restartLoader(1, null, ReadersFragment.this);
            }
        }
    };

    /**
     * Looks up the operation the host singleton keeps under ReadersFragment.op1, binds it to this
     * fragment and attaches a consumer tied to the fragment lifecycle and navController, so
     * navController must be set before this runs. On success it binds again and then reloads the
     * list; on failure it routes the throwable to ErrorDialog.
     */
    private void bindDeleteReaderOperation() {
        final ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op1 =
                ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("ReadersFragment.op1");
        op1.bindToViewContext(this);
        op1.attachResultConsumer(new ProgressDialogOnShowOperationObserver<OperationResult>(getLifecycle(), navController) {
            @Override
            public void onOperationEnd(@NonNull OperationResult result) {
                bindDeleteReaderOperation();
                androidx.loader.app.LoaderManager.getInstance(ReadersFragment.this).restartLoader(1, null, ReadersFragment.this);
            }

            @Override
            public void onOperationError(@NonNull Throwable throwable) {
                ErrorDialog.navigateTo(activityHandle, navController, throwable);
            }
        });
    }

    /**
     * Triggers run of the DeleteReader operation
     */
    private void launchDeleteConfigurationOperation(Long[] keys) {
        // Uses the same host key as bindDeleteReaderOperation, so the consumer attached there
        // receives this run's result.
        ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("ReadersFragment.op1")
                .scheduleAction(new DeleteReaderOperation(keys)).launch();
    }

    /**
     * Binds items keys to positions
     */
    private final ItemDetailsLookup<Long> itemDetailsLookup = new ItemDetailsLookup<Long>() {
        // Maps a touch to the row under it. Returning null for empty space, or for a holder that
        // is not a CellViewHolder, makes the tracker treat the event as not on an item.
        @Override
        public ItemDetailsLookup.ItemDetails<Long> getItemDetails(@NonNull MotionEvent event) {
            View view = readersList.findChildViewUnder(event.getX(), event.getY());
            if (view != null) {
                RecyclerView.ViewHolder rawHolder = readersList.getChildViewHolder(view);
                if (rawHolder instanceof CellViewHolder) {
                    return ((CellViewHolder) rawHolder).getItemDetails();
                }
            }
            return null;
        }
    };

    /**
     * Allows every key and position to change state but only one item to be selected at a time.
     */
    private final SelectionTracker.SelectionPredicate<Long> selectionPredicate = new SelectionTracker.SelectionPredicate<Long>() {
        @Override
        public boolean canSetStateForKey(@NonNull Long key, boolean nextState) {
            return true;
        }

        @Override
        public boolean canSetStateAtPosition(int position, boolean nextState) {
            return true;
        }

        @Override
        public boolean canSelectMultiple() {
            return false;
        }
    };

    private final SelectionTracker.SelectionObserver<Long> selectionObserver = new SelectionTracker.SelectionObserver<Long>() {
        @Override
        public void onItemStateChanged(@NonNull Long key, boolean selected) {
            super.onItemStateChanged(key, selected);
        }

        // Keeps the action mode in step with the selection. The first selected item starts it if
        // none is running and an activity is attached. An empty selection finishes it, which runs
        // onDestroyActionMode.
        @Override
        public void onSelectionChanged() {
            super.onSelectionChanged();
            if (tracker.getSelection().isEmpty()) {
                if (actionMode != null) {
                    actionMode.finish();
                }
            } else {
                if (activityHandle != null && actionMode == null) {
                    actionMode = activityHandle.startSupportActionMode(mActionModeCallback);
                }
            }
        }
    };

    /**
     * Caches the host activity, which must be an AppCompatActivity or the cast throws, and shows
     * the up arrow when the activity has an action bar.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activityHandle = (AppCompatActivity) getActivity();
        if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
            activityHandle.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so fragments of the same activity share its
        // change flag; activityHandle must already be set by onAttach.
        readerChanged = new ViewModelProvider(activityHandle).get(ReaderChangedViewModel.class);
        // Listen to the loader invalidation broadcast sent via LocalBroadcastManager
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(loaderInvalidatedReceiver,
                new IntentFilter(IntentActions.ACTION_LOADER_INVALIDATED));
        // Look for the reader definition from the SettingsTabNavigator
        if (getParentFragment() instanceof NavHostFragment) {
            NavHostFragment settingsTabFragment = (NavHostFragment) getParentFragment();
            // The reader definition, the loader and the adapter are set up only when this fragment
            // sits in a NavHostFragment whose parent is a SettingsTabNavigator; onCreateView and
            // onCreateLoader rely on them.
            if (settingsTabFragment.getParentFragment() instanceof SettingsTabNavigator) {
                SettingsTabNavigator settingsTabNavigator = (SettingsTabNavigator) settingsTabFragment.getParentFragment();
                readerDefinitionContext = settingsTabNavigator.getReaderDefinitionContext();
                // Prepare the loader. Either re-connect with an existing one,
                // or start a new one.
                androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, null, this);
                adapter = new ReadersAdapter(null);
            }
        }
    }

    /**
     * Initializes a new loader
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader
     */
    @NonNull
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Builds the article from the first line type and that line's first box type only, turns
        // its bytes into a hex string and passes it as the single selection argument; both arrays
        // need at least one entry or indexing throws.
        String article = Converters.byteArrayToHexString(
                ReaderDefinitionUtils.articleFromDefinitions(
                        readerDefinitionContext.getReaderLineTypes()[0],
                        readerDefinitionContext.getReaderLineTypes()[0].getReaderBoxTypes()[0])
        );
        // Queries the readers adapter URI through the application context, with projection,
        // selection and sort order left null.
        return new androidx.loader.content.CursorLoader(EsmartConfigurator.getInstance(), ConfiguratorContentProvider.READERS_ADAPTER_CONTENT_URI,
                null, null, new String[]{article}, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_readers, container, false);
        readersList = (RecyclerView) view.findViewById(R.id.readersList);
        noRows = (ConstraintLayout) view.findViewById(R.id.noRows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityHandle);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        readersList.setLayoutManager(layoutManager);
        readersList.setAdapter(adapter);
        // The tracker is built here because it needs the RecyclerView, and it keys rows by adapter
        // item ids, so the adapter must already exist from onCreate.
        tracker = new SelectionTracker.Builder<>(
                "my-selection-id",
                readersList,
                new ItemKeyProvider<Long>(0) {
                    @Override
                    public Long getKey(int position) {
                        // Keys are the adapter's item ids, the same values onItemActivated later
                        // passes on as the reader id.
                        return adapter.getItemId(position);
                    }

                    @Override
                    public int getPosition(Long v) {
                        // Resolves a key only for a row that currently has a bound view holder;
                        // any other key maps to NO_POSITION.
                        RecyclerView.ViewHolder viewHolder = readersList.findViewHolderForItemId(v);
                        return viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getLayoutPosition();
                    }
                },
                itemDetailsLookup,
                StorageStrategy.createLongStorage())
                .withOnItemActivatedListener(this)
                .withSelectionPredicate(selectionPredicate)
                .build();
        tracker.addObserver(selectionObserver);
        adapter.setTracker(tracker);
        if (savedInstanceState != null) {
            // Restores the Long keys that onSaveInstanceState stored through the long storage
            // strategy.
            tracker.onRestoreInstanceState(savedInstanceState);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Unset the receiver
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(loaderInvalidatedReceiver);
        // Unregisters the receiver registered in onCreate, so the registration spans the
        // fragment's create-to-destroy lifetime rather than that of its view.
        super.onDestroy();
    }

    @Override
    public boolean onItemActivated(@NonNull ItemDetailsLookup.ItemDetails<Long> item, @NonNull MotionEvent e) {
        // Passes false to select on the shared view model, then observes its change flag with this
        // fragment as owner. Calling observe again with the same observer and owner is accepted by
        // LiveData, so activating rows repeatedly adds no duplicate.
        readerChanged.select(false);
        readerChanged.getChanged().observe(this, dataChangedObserver);
        Bundle arg = new Bundle();
        Long selectionKey = item.getSelectionKey();
        // A null key or -1 means no reader id, and nothing is navigated. For a valid id such as 7,
        // the bundle carries id=7 into the check_config_id graph at checkConfigId2, shown in the
        // bottom sheet.
        if (selectionKey != null && selectionKey != -1L) {
            arg.putSerializable("id", selectionKey);
            ReadersFragmentDirections.ActionReadersFragmentToBottomSheetNavigationDialog2 action =
                    ReadersFragmentDirections.actionReadersFragmentToBottomSheetNavigationDialog2((
                            new BottomSheetNavigationDialog.DialogArguments(R.navigation.check_config_id, R.id.checkConfigId2, arg)
                    ));
            androidx.navigation.Navigation.findNavController(getView()).navigate(action);
        }

        // Returning true marks the activation as handled even when no navigation happened.
        return true;
    }

    @Override
    public void onLoadFinished(@NonNull androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in. (The framework will take care of closing the
        // old cursor once we return.)
        adapter.swapCursor(data);
        // The empty-state view is visible only when the cursor holds exactly one row, and hidden
        // for every other count.
        noRows.setVisibility(data.getCount() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull androidx.loader.content.Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        adapter.swapCursor(null);
    }

    @Override
    public void onPositiveClick(Map<String, ?> environment) {
        // Reads back the array stored under KEYS in onActionItemClicked, where the map is built
        // with only that Long[] entry.
        launchDeleteConfigurationOperation((Long[]) environment.get("KEYS"));
    }

    /**
     * Declining needs no action, because the selection was already cleared when the action mode
     * finished.
     */
    @Override
    public void onNegativeClick() {

    }


    /**
     * Callback activated when the fragment resumes its execution.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects changes made while the fragment was not
        // showing.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(1, null, this);
        // The NavController and operation binding are set up only when the activity and its action
        // bar exist. The controller is looked up first because bindDeleteReaderOperation hands it
        // to the result consumer.
        if (activityHandle != null && activityHandle.getSupportActionBar() != null) {
            activityHandle.getSupportActionBar().setTitle(R.string.app_name);
            // Cache the navigation controller reference
            navController = androidx.navigation.Navigation.findNavController(activityHandle, R.id.main_content);
            // Setup callbacks for operations
            bindDeleteReaderOperation();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected keys in outState so that onCreateView can restore them.
        tracker.onSaveInstanceState(outState);
    }
}
