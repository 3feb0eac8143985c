package com.zenravel.esmartconfigurator.ui.fragments.notificator.push;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.b0;
import androidx.recyclerview.widget.RecyclerView;

import b.m.b.b_2;
import b.m.b.c_2;
import b.o.d.a0;
import b.o.d.j0;
import b.o.d.k0;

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

import d.a.d_2;
import d.a.f.b.a;

import e.l.j_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receiver picker for push notifications. It keeps two lists, a plain one and a search one, each
 * with its own adapter and selection tracker.
 */
public final class SelectPushReceiversFragment extends SelectUsersFragment
{
	private final int menuId;
	private AvatarPopulator avatarPopulator;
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

		setAdapter(new PushReceiversListAdapter(null, "plain", true));
		setSearchAdapter(new PushReceiversListAdapter(null, "search", false));
	}

	@Override
	public boolean onMovingBackHook()
	{
		// Hands the last merged-avatar data to the activity-scoped view model so the previous
		// screen can read it. This is null if no selection has been processed yet.
		new b0(getActivityHandle()).a(PushReceiversSelectionViewModel.class).select(avatarPopulatorData);
		return true;
	}

	@Override
	public void invokeLoadOperation(boolean refresh)
	{
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation loadOperation = ProgressDialogOnShowOperationHost.Companion.getInstance()
				.getOperation("SelectPushReceiversDialog.op1");

		// do not start the loading again while it is still running
		if(!loadOperation.launched())
			loadOperation.scheduleAction(new CardsAndClientsOperation(refresh)).launch();
	}

	@Override
	public c_2<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Id 1 loads the full list with the login id as the only selection argument. Any other id
		// loads the search list, passing the search string first and then the login id.
		if(id == 1)
			return new b_2(
				EsmartConfigurator.getInstance(),
				ConfiguratorContentProvider.PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI,
				null,
				null,
				new String[]{String.format("%d", Environment.getEnvironment().getAuthorizedLoginId())},
				null
			);
		else
			return new b_2(
				EsmartConfigurator.getInstance(),
				ConfiguratorContentProvider.PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI,
				null,
				null,
				new String[]{getSearchString(), String.format("%d", Environment.getEnvironment().getAuthorizedLoginId())},
				null
			);
	}

	// the fragment itself handles item activation
	public a0<CardWithUserRecyclerItem> getListener()
	{
		return (a0<CardWithUserRecyclerItem>) (a0) this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getToolbar().setTitle(getString(R.string.pushReceiversTitle));

		avatarPopulator = new AvatarPopulator(getLargeSubtitledIconView());

		getLargeSubtitledIconView().setTitle(getString(R.string.pushReceiversNotSelectedYet));
		// Fills the subtitle for a count of zero before any selection exists. Both the declension
		// index and the format argument are 0.
		getLargeSubtitledIconView().setSubTitle(String.format(Converters.getDeclension(new String[]{"pushReceiversSelectedNo0", "pushReceiversSelectedNo1", "pushReceiversSelectedNo2"}, 0, true), 0, ""));
	}

	public void populateMergedAvatars(e.e_2<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>> data, int selectionSize)
	{
		PushReceiversSelectionViewModel.DataForPopulation population = new PushReceiversSelectionViewModel.DataForPopulation
		(
			(SparseArray<CardWithUserRecyclerItem>) data.c(),
			data.d(),
			selectionSize
		);
		// Stored before populating, so going back always publishes the most recently shown data.
		avatarPopulatorData = population;
		avatarPopulator.processData$app_configuratorRelease(population);
	}

	/**
	 * Builds the data for the merged avatars from the selected cards. Items that are not cards are
	 * skipped. Cards are keyed by adapter position. Each user is looked up at most once. Users
	 * missing from the database are left out of the map. Empty input gives two empty collections.
	 */
	public e.e_2<SparseArray<CardWithUserRecyclerItem>, HashMap<Long, UserInfoDescription>> collectDataForMergedAvatars(Iterable<? extends SectionedRecyclerItem> cardIds)
	{
		HashMap<Long, UserInfoDescription> cardsSelectedInfos = new HashMap<>();
		SparseArray<CardWithUserRecyclerItem> selectedCards = new SparseArray<>();

		try
		{
			// Paired with featOn in the finally block, so featOn runs even if a lookup throws.
			EsmartConfiguratorDatabase.Companion.featOff();

			for(SectionedRecyclerItem it : cardIds)
			{
				if(it instanceof CardWithUserRecyclerItem)
				{
					long userId = ((CardWithUserRecyclerItem) it).getMUserId();

					if(!cardsSelectedInfos.containsKey(userId))
					{
						// This is a database query on the calling thread. From processSelection it
						// runs on the subscribeOn scheduler.
						UserInfoDescription loaded = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().getUserById(userId);

						if(loaded != null)
							cardsSelectedInfos.put(userId, loaded);
					}

					selectedCards.put(it.getPosition(), (CardWithUserRecyclerItem) it);
				}
			}
		}
		finally
		{
			EsmartConfiguratorDatabase.Companion.featOn();
		}

		return new e.e_2<>(selectedCards, cardsSelectedInfos);
	}

	@Override
	public void processSelection(Iterable<? extends SectionedRecyclerItem> selectionList)
	{
		// Skips the work while the adapter is not ready, while the fragment is not resumed, or
		// while restoreSelection is applying its own selection.
		if(getAdapter().ready() && isResumed() && !getSelectionProcessingSemaphoreStop())
			new d.a.b_2<e.e_2<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>>()
			{
				@Override
				protected void subscribeActual(d_2<? super e.e_2<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>> observer)
				{
					e.e_2<SparseArray<CardWithUserRecyclerItem>, HashMap<Long, UserInfoDescription>> collected = collectDataForMergedAvatars(selectionList);

					if(collected != null)
					{
						observer.onNext(collected);
					}
				}
			}
			.subscribeOn(d.a.n.a.a())
			.observeOn(a.a())
			.subscribe(new d_2<e.e_2<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>>>()
			{
				@Override
				public void onSubscribe(d.a.g.b_2 disposable)
				{
				}

				@Override
				public void onNext(e.e_2<? extends SparseArray<? extends SectionedRecyclerItem>, ? extends HashMap<Long, UserInfoDescription>> with)
				{
					// Checked again because the result arrives after a thread hop, and by then the
					// fragment may no longer be resumed.
					if(SelectPushReceiversFragment.this.isResumed())
						populateMergedAvatars(with, j_2.r(selectionList));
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
		SparseArray<CardWithUserRecyclerItem> restoredCards = (SparseArray) new b0(getActivityHandle()).a(PushReceiversIndexesViewModel.class).getChanged().f();

		if(restoredCards != null)
		{
			// Clears the stored indexes so the same selection is restored only once.
			new b0(getActivityHandle()).a(PushReceiversIndexesViewModel.class).select(null);

			ArrayList<SectionedRecyclerItem> tempItemSelection = new ArrayList<>();

			int size = restoredCards.size();
			for(int i = 0; i < size; i++)
			{
				restoredCards.keyAt(i);
				CardWithUserRecyclerItem item = restoredCards.valueAt(i);

				// Resolves each restored card by id against the current adapter's item.
				tempItemSelection.add(getAdapter().getItemKey(item.getId().longValue()));
			}

			// keep the restored selection from being processed as a user change
			setSelectionProcessingSemaphoreStop(true);

			getTracker().r(tempItemSelection, true);

			// Reset right after applying, so later selection changes by the user are processed
			// again.
			setSelectionProcessingSemaphoreStop(false);
		}
	}

	@Override
	public j0<SectionedRecyclerItem> provideTracker(RecyclerView list)
	{
		// Only this tracker is handed to the adapter. The search tracker is not.
		j0 tracker = new j0.a<>(
			"my-selection-id",
			list,
			PushReceiversListAdapter.Companion.keyProvider((PushReceiversListAdapter) getAdapter(), list),
			PushReceiversListAdapter.Companion.detailsLookup(list),
			k0.d(CardWithUserRecyclerItem.class)
		)
			.c(buildPredicate())
			.b(getListener())
			.a();

		((PushReceiversListAdapter) getAdapter()).setTracker(tracker);
		return tracker;
	}

	@Override
	public j0<SectionedRecyclerItem> provideSearchTracker(RecyclerView list)
	{
		j0 tracker = new j0.a<>(
			"my-searchPick-selection-id",
			list,
			PushReceiversListAdapter.Companion.keyProvider((PushReceiversListAdapter) getSearchAdapter(), list),
			PushReceiversListAdapter.Companion.detailsLookup(list),
			k0.d(CardWithUserRecyclerItem.class)
		)
			.c(buildPredicate())
			.b(getListener())
			.a();

		return tracker;
	}
}
