/*
 * Lets the user pick push receivers from a list of cards with users, with a separate search list,
 * and shows a merged-avatar summary of what is picked. Both cursor loaders query the content
 * provider with the authorized login id, and the search loader also passes the search string.
 * processSelection gathers the picked cards and their user infos on an IO thread, then hands them
 * to the avatar populator on the main thread. The last data shown is kept and published to an
 * activity-scoped view model on moving back. restoreSelection reselects a card set saved in
 * another view model.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.push;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.selection.OnItemActivatedListener;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.model.dataStates.PushReceiversIndexesViewModel;
import com.zenravel.esmartconfigurator.model.dataStates.PushReceiversSelectionViewModel;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.operations.CardsAndClientsOperation;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.adapters.pushReceiversList.PushReceiversListAdapter;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.SelectUsersFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class SelectPushReceiversFragment extends SelectUsersFragment
{
	/**
	 * Fixed to the push receivers list menu in the constructor and returned by getMenuId.
	 */
	private final int menuId;
	private AvatarPopulator avatarPopulator;
	/**
	 * Last data given to the avatar populator. It stays null until a selection has been populated,
	 * and in that case onMovingBackHook publishes null.
	 */
	private PushReceiversSelectionViewModel.DataForPopulation avatarPopulatorData;

	public SelectPushReceiversFragment()
	{
		menuId = R.menu.push_receivers_list;
	}

	@Override
	protected int getMenuId()
	{
		return menuId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The plain list and the search list each get their own adapter, so each also needs its
		// own tracker below.
		setAdapter(new PushReceiversListAdapter(null, "plain", true));
		setSearchAdapter(new PushReceiversListAdapter(null, "search", false));
	}

	@Override
	public boolean onMovingBackHook()
	{
		// The activity-scoped view model outlives this fragment, so the latest merged-avatar data
		// stays available after going back.
		new ViewModelProvider(getActivityHandle()).get(PushReceiversSelectionViewModel.class).select(avatarPopulatorData);
		return true;
	}

	@Override
	public void invokeLoadOperation(boolean refresh)
	{
		// The operation is looked up by a fixed key, so every call reaches the same operation and
		// its launched state.
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation loadOperation = ProgressDialogOnShowOperationHost.Companion.getInstance()
				.getOperation("SelectPushReceiversDialog.op1");

		// do not start the loading again while it is still running
		if(!loadOperation.launched())
			loadOperation.scheduleAction(new CardsAndClientsOperation(refresh)).launch();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Loader id 1 is the plain list and any other id is the search list. The login id is
		// formatted with Locale.US so the digits stay ASCII, for example 42 becomes "42". For
		// search, the search string comes first and the login id second.
		if(id == 1)
			return new CursorLoader(
				EsmartConfigurator.getInstance(),
				ConfiguratorContentProvider.PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI,
				null,
				null,
				new String[]{String.format(Locale.US, "%d", Environment.getEnvironment().getAuthorizedLoginId())},
				null
			);
		else
			return new CursorLoader(
				EsmartConfigurator.getInstance(),
				ConfiguratorContentProvider.PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI,
				null,
				null,
				new String[]{getSearchString(), String.format(Locale.US, "%d", Environment.getEnvironment().getAuthorizedLoginId())},
				null
			);
	}

	// the fragment itself handles item activation
	public OnItemActivatedListener<CardWithUserRecyclerItem> getListener()
	{
		// The cast through the raw type drops the generic check, so only the interface itself is
		// checked at runtime.
		return (OnItemActivatedListener<CardWithUserRecyclerItem>) (OnItemActivatedListener) this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getToolbar().setTitle(getString(R.string.pushReceiversTitle));

		// Created here because the icon view exists only once the view is built.
		// populateMergedAvatars needs this populator.
		avatarPopulator = new AvatarPopulator(getLargeSubtitledIconView());

		getLargeSubtitledIconView().setTitle(getString(R.string.pushReceiversNotSelectedYet));
		// Before anything is picked, the subtitle uses the zero-count declension form, formatted
		// with 0 and an empty string.
		getLargeSubtitledIconView().setSubTitle(String.format(Converters.getDeclension(new String[]{"pushReceiversSelectedNo0", "pushReceiversSelectedNo1", "pushReceiversSelectedNo2"}, 0, true), 0, ""));
	}

	/**
	 * The cast of the first element holds because collectDataForMergedAvatars puts only
	 * CardWithUserRecyclerItem values in it.
	 */
	public void populateMergedAvatars(Pair<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>> data, int selectionSize)
	{
		PushReceiversSelectionViewModel.DataForPopulation population = new PushReceiversSelectionViewModel.DataForPopulation
		(
			(SparseArray<CardWithUserRecyclerItem>) data.getFirst(),
			data.getSecond(),
			selectionSize
		);
		avatarPopulatorData = population;
		avatarPopulator.processData$app_configuratorRelease(population);
	}

	/**
	 * Called off the main thread by processSelection because it reads the database. Cards are
	 * keyed by adapter position, and user infos are keyed by user id. Items that are not cards are
	 * skipped.
	 */
	public Pair<SparseArray<CardWithUserRecyclerItem>, HashMap<Long, UserInfoDescription>> collectDataForMergedAvatars(Iterable<? extends SectionedRecyclerItem> cardIds)
	{
		HashMap<Long, UserInfoDescription> cardsSelectedInfos = new HashMap<>();
		SparseArray<CardWithUserRecyclerItem> selectedCards = new SparseArray<>();

		try
		{
			// featOff is paired with featOn in the finally block, so featOn runs even when a
			// lookup throws.
			EsmartConfiguratorDatabase.Companion.featOff();

			for(SectionedRecyclerItem it : cardIds)
			{
				if(it instanceof CardWithUserRecyclerItem)
				{
					long userId = ((CardWithUserRecyclerItem) it).getMUserId();

					// Each user is loaded once. If two cards belong to user 7, there is one lookup
					// and both cards are kept.
					if(!cardsSelectedInfos.containsKey(userId))
					{
						UserInfoDescription loaded = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().getUserById(userId);

						// A user missing from the database is left out of the map, but that user's
						// card is still kept.
						if(loaded != null)
							cardsSelectedInfos.put(userId, loaded);
					}

					// Two items with the same position keep only the later one.
					selectedCards.put(it.getPosition(), (CardWithUserRecyclerItem) it);
				}
			}
		}
		finally
		{
			EsmartConfiguratorDatabase.Companion.featOn();
		}

		return new Pair<>(selectedCards, cardsSelectedInfos);
	}

	@Override
	public void processSelection(Iterable<? extends SectionedRecyclerItem> selectionList)
	{
		// Selections that arrive while the adapter is not ready, the fragment is not resumed, or
		// the processing flag is raised are dropped. The collection runs on the IO scheduler, and
		// its result is delivered on the main thread.
		if(getAdapter().ready() && isResumed() && !getSelectionProcessingSemaphoreStop())
			new Observable<Pair<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>>()
			{
				@Override
				protected void subscribeActual(Observer<? super Pair<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>> observer)
				{
					Pair<SparseArray<CardWithUserRecyclerItem>, HashMap<Long, UserInfoDescription>> collected = collectDataForMergedAvatars(selectionList);

					if(collected != null)
					{
						observer.onNext(collected);
					}
				}
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Pair<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>>()
			{
				@Override
				public void onSubscribe(Disposable disposable)
				{
				}

				@Override
				public void onNext(Pair<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>> with)
				{
					// The fragment may have paused while the IO work ran, so the result is shown
					// only if it is still resumed. The count covers every item in selectionList,
					// not only cards.
					if(SelectPushReceiversFragment.this.isResumed())
						populateMergedAvatars(with, CollectionsKt.count(selectionList));
				}

				@Override
				public void onError(Throwable e)
				{
				}

				@Override
				public void onComplete()
				{
				}
			});
	}

	@Override
	public void restoreSelection()
	{
		// The stored value is read through a raw cast, and restoring happens only when the value
		// is non-null.
		SparseArray<CardWithUserRecyclerItem> restoredCards = (SparseArray) new ViewModelProvider(getActivityHandle()).get(PushReceiversIndexesViewModel.class).getChanged().getValue();

		if(restoredCards != null)
		{
			// Clearing the stored value means it is restored only once.
			new ViewModelProvider(getActivityHandle()).get(PushReceiversIndexesViewModel.class).select(null);

			ArrayList<SectionedRecyclerItem> tempItemSelection = new ArrayList<>();

			int size = restoredCards.size();
			for(int i = 0; i < size; i++)
			{
				restoredCards.keyAt(i);
				CardWithUserRecyclerItem item = restoredCards.valueAt(i);

				// Looks up the adapter's key for each restored card's id, so the tracker is given
				// the adapter's own items.
				tempItemSelection.add(getAdapter().getItemKey(item.getId().longValue()));
			}

			// keep the restored selection from being processed as a user change
			setSelectionProcessingSemaphoreStop(true);

			// The flag raised just above makes processSelection ignore this programmatic
			// selection.
			getTracker().setItemsSelected(tempItemSelection, true);

			setSelectionProcessingSemaphoreStop(false);
		}
	}

	@Override
	public SelectionTracker<SectionedRecyclerItem> provideTracker(RecyclerView list)
	{
		// The id string keeps this tracker's saved state apart from the search tracker's.
		// Parcelable storage lets the selection survive state saving.
		SelectionTracker tracker = new SelectionTracker.Builder<>(
			"my-selection-id",
			list,
			PushReceiversListAdapter.Companion.keyProvider((PushReceiversListAdapter) getAdapter(), list),
			PushReceiversListAdapter.Companion.detailsLookup(list),
			StorageStrategy.createParcelableStorage(CardWithUserRecyclerItem.class)
		)
			.withSelectionPredicate(buildPredicate())
			.withOnItemActivatedListener(getListener())
			.build();

		((PushReceiversListAdapter) getAdapter()).setTracker(tracker);
		return tracker;
	}

	@Override
	public SelectionTracker<SectionedRecyclerItem> provideSearchTracker(RecyclerView list)
	{
		// Built like the plain tracker, but with its own id and the search adapter's keys. Unlike
		// the plain tracker, it is not handed to its adapter.
		SelectionTracker tracker = new SelectionTracker.Builder<>(

			"my-searchPick-selection-id",
			list,
			PushReceiversListAdapter.Companion.keyProvider((PushReceiversListAdapter) getSearchAdapter(), list),
			PushReceiversListAdapter.Companion.detailsLookup(list),
			StorageStrategy.createParcelableStorage(CardWithUserRecyclerItem.class)
		)
			.withSelectionPredicate(buildPredicate())
			.withOnItemActivatedListener(getListener())
			.build();

		return tracker;
	}
}
