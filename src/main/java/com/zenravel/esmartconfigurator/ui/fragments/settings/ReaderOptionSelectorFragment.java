/*
 * Shared base for settings screens that list reader options vertically and let rows be selected.
 * When attached it keeps the hosting AppCompatActivity, turns on an options menu filled from
 * reader_info, and inflates its own list layout. Once the view exists it finds the NavController
 * of the main_content host, binds the adapter a subclass supplied, and builds a SelectionTracker
 * keyed by the adapter's Long item ids. Row activation goes to onItemActivated, which concrete
 * subclasses implement, since this class is abstract.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.adapters.ReaderOptionSelectorAdapter;
import com.zenravel.esmartconfigurator.ui.adapters.cellHolders.CellViewHolder;

public abstract class ReaderOptionSelectorFragment extends Fragment
		implements OnItemActivatedListener<Long> {
	/**
	 * Set in onAttach only when the host context is an AppCompatActivity and otherwise left null,
	 * yet onViewCreated uses it both for the NavController lookup and for the layout manager.
	 */
	private AppCompatActivity activityHandle = null;
	protected NavController navController;
	private RecyclerView readerOptionSelectorRecycler;
	/**
	 * Must be supplied through setAdapter before onViewCreated runs, because that method binds it
	 * to the list and the key provider calls getItemId on it.
	 */
	protected ReaderOptionSelectorAdapter adapter;
	private SelectionTracker<Long> tracker;

	/**
	 * Accessors are final, so subclasses share these fields but cannot change how they are read or
	 * written.
	 */
	protected final AppCompatActivity getActivityHandle() {
		return activityHandle;
	}

	protected final NavController getNavController() {
		return navController;
	}

	protected final void setNavController(@NonNull NavController navController) {
		this.navController = navController;
	}

	protected final ReaderOptionSelectorAdapter getAdapter() {
		return adapter;
	}

	protected final void setAdapter(@NonNull ReaderOptionSelectorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			activityHandle = (AppCompatActivity) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu below would not be invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		inflater.inflate(R.menu.reader_info, menu);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reader_option_selector, container, false);
	}

	@Override
	@SuppressLint("UseRequireInsteadOfGet")
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The lookup goes through the activity, not this fragment, so it finds the controller of
		// the main_content host view.
		setNavController(Navigation.findNavController(activityHandle, R.id.main_content));
		readerOptionSelectorRecycler = view.findViewById(R.id.readerOptionSelectorRecycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityHandle);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		readerOptionSelectorRecycler.setLayoutManager(linearLayoutManager);
		// Whatever setAdapter stored is bound here; a null would leave the list empty and make key
		// lookups fail once the tracker runs.
		readerOptionSelectorRecycler.setAdapter(getAdapter());
		// Keys are the adapter's stable item ids; every item may be selected, several at once
		tracker = new SelectionTracker.Builder<Long>(
			"my-selection-id",
			readerOptionSelectorRecycler,
			new ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {
				@Override
				public Long getKey(int position) {
					// The key for a position is the adapter's item id, so an id must stay tied to
					// the same item when the list changes.
					return getAdapter().getItemId(position);
				}

				@Override
				public int getPosition(@NonNull Long key) {
					// findViewHolderForItemId gives null for items with no bound view, and the
					// provider maps that to NO_POSITION, which the SCOPE_MAPPED scope allows for
					// off-screen keys.
					RecyclerView.ViewHolder viewHolder = readerOptionSelectorRecycler.findViewHolderForItemId(key);
					return viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getLayoutPosition();
				}
			},
			new ItemDetailsLookup<Long>() {
				@Override
				public ItemDetailsLookup.ItemDetails<Long> getItemDetails(@NonNull MotionEvent e) {
					View v = readerOptionSelectorRecycler.findChildViewUnder(e.getX(), e.getY());
					if (v != null) {
						RecyclerView.ViewHolder holder =
							readerOptionSelectorRecycler.getChildViewHolder(v);
						// Only CellViewHolder rows supply item details; a touch on any other
						// holder is treated as a touch outside every item.
						if (holder instanceof CellViewHolder) {
							return ((CellViewHolder) holder).getItemDetails();
						}
					}
					// Returning null tells the selection library that the touch was not on a
					// selectable item.
					return null;
				}
			},
			StorageStrategy.createLongStorage())
			.withOnItemActivatedListener(this)
			.withSelectionPredicate(new SelectionTracker.SelectionPredicate<Long>() {
				@Override
				public boolean canSetStateForKey(@NonNull Long key, boolean nextState) { return true; }
				@Override
				public boolean canSetStateAtPosition(int position, boolean nextState) { return true; }
				@Override
				public boolean canSelectMultiple() { return true; }
			}).build();
	}
}
