/*
 * Shows a bottom sheet list whose items come from the previous navigation back-stack entry and
 * reports the tapped item back through that same entry. onViewCreated reads the SheetItem array
 * stored there under "Items", builds the adapter and a SelectionTracker whose predicate forbids
 * selection, so a tap arrives as an activation in onItemActivated. That method writes the tapped
 * item's id under "Choice" into the previous entry's SavedStateHandle and pops the sheet. The
 * navigator and items set in onViewCreated must exist before any activation.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.SheetItem;
import com.zenravel.esmartconfigurator.ui.adapters.SheetListAdapter;

/**
 * ChoiceListBottomSheetDialog is a bottom sheet dialog with a list to choose from
 */
public final class ChoiceListBottomSheetDialog extends BottomSheetDialogFragment implements OnItemActivatedListener<Long> {

	/**
	 * Set only when the attaching context is an AppCompatActivity, otherwise it stays null; it is
	 * passed to the layout manager, the adapter and the nav controller lookup.
	 */
	private AppCompatActivity activity;
	private RecyclerView recyclerView;
	private SheetListAdapter adapter;
	private SelectionTracker<Long> tracker;
	private final SelectionTracker.SelectionPredicate<Long> selection = new NoSelectionPredicate();
	private SheetItem[] items;
	public NavController navigator;

	public final NavController getNavigator() {
		return navigator;
	}

	public final void setNavigator(@NonNull NavController navigator) {
		this.navigator = navigator;
	}


	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			activity = (AppCompatActivity) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the custom bottom sheet theme; setStyle has to run before the dialog is created,
		// which is why it sits in onCreate.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetChoiceDialogTheme);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_sheet_avatar_source, container);
		recyclerView = view.findViewById(R.id.actionSheet);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		return view;
	}

	@Override
	public boolean onItemActivated(@NonNull ItemDetailsLookup.ItemDetails<Long> item, @NonNull MotionEvent e) {
		NavBackStackEntry navBackStackEntry = getNavigator().getPreviousBackStackEntry();
		if (navBackStackEntry != null) {
			SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
			if (savedStateHandle != null) {
				// The selection key comes from adapter.getItemId and is narrowed to int as an
				// index into items, so each item id must equal its array position.
				savedStateHandle.set("Choice", items[(int)(long)item.getSelectionKey()].getId());
			}
		}
		// Pops the sheet whether or not a result was stored.
		getNavigator().navigate(R.id.action_avatarSourceBottomDialog_pop);
		return true;
	}

	@Override
	@SuppressLint("UseRequireInsteadOfGet")
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setNavigator(Navigation.findNavController(activity, R.id.main_content));
		NavBackStackEntry navBackStackEntry = navigator.getPreviousBackStackEntry();
		// The previous entry is the screen that opened the sheet; it must have put the array under
		// "Items" before navigating here.
		items = navBackStackEntry.getSavedStateHandle().get("Items");
		adapter = new SheetListAdapter(activity, items);
		recyclerView.setAdapter(adapter);
		// Keys are the adapter's item ids, kept as longs through createLongStorage.
		tracker = new SelectionTracker.Builder<>(
				"sheet-selection-id",
				recyclerView,
				new ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {

					@Nullable
					@Override
					public Long getKey(int position) {
						return adapter.getItemId(position);
					}

					@Override
					public int getPosition(@NonNull Long key) {
						RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(key);
						// A key whose row is not currently laid out yields NO_POSITION.
						return (viewHolder == null) ? RecyclerView.NO_POSITION : viewHolder.getLayoutPosition();
					}
				},
				new ItemDetailsLookup<Long>() {
					@Nullable
					@Override
					public ItemDetails<Long> getItemDetails(@NonNull MotionEvent e) {
						View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
						if (v != null) {
							RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
							// Touches over empty space or another holder type return null and are
							// not treated as items.
							if (holder instanceof SheetListAdapter.SheetViewHolder){
								return ((SheetListAdapter.SheetViewHolder) holder).getDetails();
							}
						}
						return null;
					}
				},
				StorageStrategy.createLongStorage()
		).withSelectionPredicate(selection).withOnItemActivatedListener(this).build();
	}
}
