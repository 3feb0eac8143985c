/*
 * Shows the logged-in admin's cards in a sectioned RecyclerView fed by a CursorLoader over the
 * content provider, and turns taps on rows into navigation. On resume an actuality check either
 * reloads the cursor from local data or launches the shared server operation, whose end handler
 * restarts the loader. onLoadFinished swaps the new cursor into the adapter and reports false to
 * the shared DataChangedViewModel. Pull-to-refresh and a true changed flag also launch the server
 * operation, which is not started again while still running. Taps are routed by row type to the
 * assign-card bottom sheet, the order-cards screen or card details.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card;
import com.zenravel.esmartconfigurator.restapi.operations.CardsAllOperation;
import com.zenravel.esmartconfigurator.ui.adapters.cardsList.CardsListAdapter;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ListCardsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, OnItemActivatedListener<SectionedRecyclerItem> {

	
	// Set in onAttach only when the context is an AppCompatActivity
	@SuppressWarnings("NullableProblems")
	@Nullable AppCompatActivity activityHandle;
	
	@NonNull
	public static final Companion Companion = new Companion(null);
	
	// region properties
	
	private DataChangedViewModel dataChanged;
	/**
	 * Created in onCreate with no cursor; the loader callbacks swap cursors in and out, and
	 * onItemActivated reads rows from it by position.
	 */
	private CardsListAdapter adapter;
	private RecyclerView list;
	private SelectionTracker<SectionedRecyclerItem> tracker;
	private SwipeRefreshLayout cardsListSwipeRefresh;
	/**
	 * Assigned on each onResume and read through this package-visible field by the error and
	 * operation observers, so it is null before the first resume.
	 */
	NavController navController;
	
	// endregion properties
	
	// region fragment lifecycle
	@Override
	public void onAttach(@NonNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		
		if (context instanceof AppCompatActivity) {
			activityHandle = (AppCompatActivity) context;
		}
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.adapter = new CardsListAdapter(null);
		AppCompatActivity activityHandle = this.activityHandle;
		// Fails fast when onAttach received a context that is not an AppCompatActivity, because
		// the view model below is scoped to that activity.
		Intrinsics.checkNotNull(activityHandle);
		// Scoping to the activity lets this fragment share one DataChangedViewModel instance with
		// any other component that asks the same activity's provider for it.
		ViewModel _viewModel = new ViewModelProvider(activityHandle).get(DataChangedViewModel.class);
		Intrinsics.checkNotNullExpressionValue(_viewModel, "ViewModelProvider(activityHandle!!).get(DataChangedViewModel::class.java)");
		this.dataChanged = (DataChangedViewModel) _viewModel;
	}
	
	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View _view = inflater.inflate(R.layout.fragment_cards_list, container, false);
		Intrinsics.checkNotNullExpressionValue(_view, "inflater.inflate(R.layout.fragment_cards_list, container, false)");
		return _view;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		this.list = (RecyclerView) view.findViewById(R.id.cardsList);
		this.cardsListSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.cardsListSwipeRefresh);
		this.cardsListSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Dismiss the standard swipe refresh, independently from whether the server has sent new data or not
                SwipeRefreshLayout interim = ListCardsFragment.this.cardsListSwipeRefresh;
                interim.setRefreshing(false);
                // Passes false, unlike the actuality and data-changed paths, which pass true.
                ListCardsFragment.this.reloadFromServer(false);
			}
		});
		
		// Setup the linear vertical LayoutManager
		AppCompatActivity activityHandle = this.activityHandle;
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activityHandle);
		((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
		this.list.setLayoutManager(layoutManager);
		this.list.setAdapter(this.adapter);
		// Setup tracker
		CardsListAdapter.Companion companion = CardsListAdapter.Companion;
		CardsListAdapter cardsListAdapterInstance = this.adapter;
		RecyclerView givenRecycler = this.list;
		ItemKeyProvider<SectionedRecyclerItem> keyProvider = companion.keyProvider(cardsListAdapterInstance, givenRecycler);
		// Get detailsLookup from companion and given recycler
		ItemDetailsLookup<SectionedRecyclerItem> detailsLookup = companion.detailsLookup(this.list);
		// Selection keys are stored as Parcelables so the selection can be saved with instance
		// state; SectionedRecyclerItem is Parcelable, as this factory demands.
		StorageStrategy<SectionedRecyclerItem> storage = StorageStrategy.createParcelableStorage(SectionedRecyclerItem.class);
		// Registering this fragment as the activation listener is what routes a tap on an item to
		// onItemActivated; the id string names this tracker's saved state.
		SelectionTracker.Builder<SectionedRecyclerItem> builder = new SelectionTracker.Builder<>("my-selection-id", this.list, keyProvider, detailsLookup, storage).withOnItemActivatedListener(this);
		SelectionTracker<SectionedRecyclerItem> build = builder.build();
		Intrinsics.checkNotNullExpressionValue(build, "Builder(\n" + "\t\t\t\t\"my-selection-id\",\n" + "\t\t\t\tlist,\n" + "\t\t\t\tCardsListAdapter.keyProvider(adapter, list),\n" + "\t\t\t\tCardsListAdapter.detailsLookup(list),\n" + "\t\t\t\tStorageStrategy.createParcelableStorage(SectionedRecyclerItem::class.java)\n" + "\t\t)\n" + "\t\t.withOnItemActivatedListener(this)\n" + "\t\t.build()");
		this.tracker = build;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppCompatActivity activityHandle = this.activityHandle;
		Intrinsics.checkNotNull(activityHandle);
		// Resolved from the activity's main_content host on each resume and kept for the observers
		// created below.
		NavController navController = Navigation.findNavController(activityHandle, R.id.main_content);
		Intrinsics.checkNotNullExpressionValue(navController, "findNavController(activityHandle!!, R.id.main_content)");
		this.navController = navController;
		// Install the Progress Indicator
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op1 = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("CardsListFragment.op1");
		// Bind the operation to this fragment
		op1.bindToViewContext(this);
		Lifecycle lifecycle = this.getLifecycle();
		// The operation is looked up under the same key reloadFromServer uses, so this observer
		// receives results of launches from refresh, actuality checks and data changes; a new
		// observer is attached on each resume.
		op1.attachResultConsumer(new ListCardsOperationObserver(this, lifecycle, this.navController));
		// Card's class name is the key for the check: when local data counts as current only the
		// cursor is reloaded, otherwise the server operation runs and its end reloads the cursor
		// through ListCardsOperationObserver.
		new ActualityChecker().setOnDataActualAction(new ActualityChecker.OnCheckAction() {
			@Override
			public void action() {
				// Swap the cursor loader
				ListCardsFragment.this.restartLoader();
			}
		}).setOnDataNotActualAction(new ActualityChecker.OnCheckAction() {
			@Override
			public void action() {
				// Ask for re-calling online
				ListCardsFragment.this.reloadFromServer(true);
			}
		}).performCheck(Card.class.getName());
	}
	
	/**
	 * Loader id 1 is the only loader used here: initLoader creates it the first time, and later
	 * calls use restartLoader so a fresh query runs, for example after the server operation ends;
	 * package-private so ListCardsOperationObserver can call it.
	 */
	final void restartLoader() {
		// Check if has Loader, if yes perform swap
		if ((androidx.loader.content.Loader) LoaderManager.getInstance(this).getLoader(0x01) == null) {
			// Init the loader
			LoaderManager.getInstance(this).initLoader(0x01, null, this);
		}
		else {
			// Restart loader (the result will be inserted into adapter below)
			LoaderManager.getInstance(this).restartLoader(0x01, null, this);
		}
	}
	// endregion fragment lifecycle
	
	// region fragment interactions
	
	@Override
	public boolean onItemActivated(@NonNull ItemDetailsLookup.ItemDetails<SectionedRecyclerItem> item, @NonNull MotionEvent e) {
		NavDirections directions;
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(e, "e");
		SectionedRecyclerItem obj = item.getSelectionKey();
		Intrinsics.checkNotNull(obj);
		int objType = obj.getType();
		// Row type selects the destination; a type not listed leaves the switch without
		// navigating, yet the tap is still reported as handled.
		switch (objType) {
			case 2:
				// fallthrough deliberately
			case 4:
				// Fill arguments of assign card
				Bundle bundle = new Bundle();
				SectionedRecyclerItem selectionKey = item.getSelectionKey();
				Intrinsics.checkNotNull(selectionKey);
				// Reads the row at the key's adapter position; if no cursor is returned the bundle
				// stays empty and the sheet opens without card arguments.
				Cursor givenCursor = this.adapter.cursorOnPosition(selectionKey.getPosition());
				if (givenCursor != null) {
					// Column 3 is boxed to Integer and stored as a Serializable under
					// CardLifetime.
					bundle.putSerializable("CardLifetime", Integer.valueOf(givenCursor.getInt(3)));
					SectionedRecyclerItem selectionKey2 = item.getSelectionKey();
					Intrinsics.checkNotNull(selectionKey2);
					// Only type 4 rows also pass column 1 as AssignedCardId; type 2 rows send just
					// the lifetime.
					if (selectionKey2.getType() == 4) {
						bundle.putLong("AssignedCardId", givenCursor.getLong(1));
					}
				}
				DataChangedViewModel dataChanged = this.dataChanged;
				LifecycleOwner lifecycleOwner = this;
				Observer<Boolean> observer = dataChangedObserver;
				// Starts listening for the shared changed flag before opening the sheet, with this
				// fragment as lifecycle owner, so a true value set later triggers a server reload;
				// each such tap registers the same observer instance again.
				dataChanged.getChanged().observe(lifecycleOwner, observer);
				// Wraps the cards graph, the assignCardToUserFragment destination and the bundle
				// built above for the bottom sheet dialog.
				directions = ListCardsFragmentDirections.actionCardsListFragmentToBottomSheetNavigationDialog(new BottomSheetNavigationDialog.DialogArguments(R.navigation.cards, R.id.assignCardToUserFragment, bundle));
				Intrinsics.checkNotNullExpressionValue(directions, "actionCardsListFragmentToBottomSheetNavigationDialog(BottomSheetNavigationDialog.DialogArguments(R.navigation.cards, R.id.assignCardToUserFragment, bundle))");
				NavHostFragment.findNavController(this).navigate(directions);
				break;
			case 3:
				NavHostFragment.findNavController(this).navigate(R.id.action_cardsListFragment_to_orderNewCardsFragment2);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				SectionedRecyclerItem selectionKey3 = item.getSelectionKey();
				Intrinsics.checkNotNull(selectionKey3);
				// Detail rows carry the card id in the selection key itself, so no cursor lookup
				// is needed; a null id fails fast before navigating.
				Long element = selectionKey3.getId();
				Intrinsics.checkNotNull(element);
				directions = ListCardsFragmentDirections.actionCardsListFragmentToCardDetailsFragment(element.longValue());
				Intrinsics.checkNotNullExpressionValue(directions, "actionCardsListFragmentToCardDetailsFragment(item.selectionKey!!.id!!)");
				NavHostFragment.findNavController(this).navigate(directions);
				break;
		}
		return true;
	}
	
	// endregion
	
	// region loader callbacks

	// Reloads from the server when the data is marked as changed
	private final Observer<Boolean> dataChangedObserver = (new Observer<Boolean>() {
		@Override
		public void onChanged(@Nullable Boolean t) {
			// Only call the changing if the data is explicitly shown to be updated
			Boolean isChanged = t;
			if (isChanged != null && /* unboxing */ isChanged.booleanValue()) {
				// Passes true; once the reloaded cursor arrives, onLoadFinished reports false,
				// which this observer ignores.
				ListCardsFragment.this.reloadFromServer(true);
			}
		}
	});
	
	
	@NonNull
	@Override
	public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
		// Queries the cards-list URI with no projection, selection or sort order, passing the
		// logged-in admin's email as the single selection argument for the provider to apply; the
		// context comes from EsmartConfigurator.getInstance() rather than the activity.
		return new CursorLoader(EsmartConfigurator.getInstance(), ConfiguratorContentProvider.CARDS_LIST_ADAPTER_CONTENT_URI, (String[]) null, (String) null, new String[]{Environment.getEnvironment().getLoggedInAdmin().getEmail()}, (String) null);
	}
	
	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
		Intrinsics.checkNotNullParameter(loader, "loader");
		this.adapter.swapCursor(data);
		DataChangedViewModel dataChanged = this.dataChanged;
		// Reports false to DataChangedViewModel after each load; dataChangedObserver acts only on
		// true, so this value never starts another reload.
		dataChanged.select(false);
	}
	
	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		Intrinsics.checkNotNullParameter(loader, "loader");
		// Drops the cursor when the loader is reset so the adapter stops reading from it.
		this.adapter.swapCursor((Cursor) null);
	}
	
	// endregion loader callbacks
	
	/**
	 * Companion object
	 */
	public static final class Companion {
		
		private Companion() {
		}
		
		public /* synthetic */ Companion(DefaultConstructorMarker it) {
			this();
		}
		
	}
	
	/**
	 * Looks up the same keyed operation onResume binds and starts a new CardsAllOperation only
	 * when none is running, so refreshes or flag changes that arrive during a load are dropped
	 * rather than queued; the flag is handed to the operation unchanged.
	 */
	public final void reloadFromServer(boolean markAsChanged) {
		// Launch only if the operation is not already running
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op1 = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("CardsListFragment.op1");
		if (!op1.launched()) {
			op1.scheduleAction(new CardsAllOperation(markAsChanged)).launch();
		}
	}
	
}
