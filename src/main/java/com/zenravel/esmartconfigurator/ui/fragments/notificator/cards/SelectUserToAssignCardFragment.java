package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b.m.b.c_2;
import b.o.d.j0;
import b.o.d.k0;
import b.o.d.s;
import b.o.d.x;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.model.room.notificator.dao.UserInfoDao;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsOperation;
import com.zenravel.esmartconfigurator.ui.Navigator;
import com.zenravel.esmartconfigurator.ui.adapters.cardAssignUsersList.CardAssignUsersListAdapter;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.SelectUsersFragment;

import org.jetbrains.annotations.NotNull;

import d.a.d_2;
import d.a.g.b_2;

import e.l.j_2;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("FieldCanBeLocal")
public final class SelectUserToAssignCardFragment extends SelectUsersFragment
{
	private final int menuId = R.menu.cards_assign_user_list;
	private UserInfoDescription selectedUser;
	private x<SectionedRecyclerItem> currentSelection = new x<>();
	
	public SelectUserToAssignCardFragment () {
		super();
	}
	
	/**
	 * Looks the user up in the database off the main thread. If no row matches, nothing is emitted
	 * and the sheet still closes, so the caller gets no "SelectedUser" result.
	 */
	private void userSelected(SectionedRecyclerItem item)
	{
		new d.a.b_2<UserInfoDescription>() {
			@Override
			protected void subscribeActual(d_2<? super UserInfoDescription> emitter) {
				
				UserInfoDao userInfoDao = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao();
				UserInfoDescription userInfoDescription = userInfoDao.getUserById(item.getId());
				
				// A missing user skips onNext, but onComplete below still runs.
				if (userInfoDescription != null) {
					emitter.onNext(userInfoDescription);
				}
				
				emitter.onComplete();
			}
			
		}
				.subscribeOn(d.a.n.a.a())
				.observeOn(d.a.f.b.a.a())
				.subscribe(new d_2<UserInfoDescription>() {
					@Override
					public void onSubscribe(b_2 d) { }
					
					@Override
					public void onNext(UserInfoDescription userInfo)
					{
						// Hand the chosen user back to the card assignment screen
						androidx.navigation.fragment.a.a(SelectUserToAssignCardFragment.this)
								.f(R.id.assignCardToUserFragment).d().h("SelectedUser", userInfo);
					}
					
					@Override
					public void onError(Throwable e) { }
					
					@Override
					public void onComplete()
					{
						// Runs after onNext, so the result is already stored on the back-stack
						// entry before navigating back.
						Navigator.getInstance().onBackPressed(getBottomSheetDialog(),
								androidx.navigation.fragment.a.a(SelectUserToAssignCardFragment.this));
					}
				});
	}
	
	@Override
	protected <W extends SectionedRecyclerItem> j0.c_2<W> buildPredicate()
	{
		// Allows one selected item at a time. Position 0 and items of type 1 can never change
		// selection state.
		return new j0.c_2<W>() {
			@Override
			public boolean canSelectMultiple() {
				return false;
			}
			
			@Override
			public boolean canSetStateAtPosition(int position, boolean nextState) {
				return position > 0;
			}
			
			@Override
			public boolean canSetStateForKey(@NonNull W key, boolean nextState) {
				return key.getType() != 1;
			}
		};
	}
	
	@Override
	protected int getMenuId()
	{
		return menuId;
	}
	
	@Override
	public void invokeLoadOperation(boolean forceNetwork)
	{
		// The operation is looked up under a fixed key. While one is already launched, repeated
		// calls do not schedule a second load.
		ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation =
				ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("SelectPushReceiversDialog.op1");
		
		if (!operation.launched()) {
			operation.scheduleAction(new CardsClientsOperation(forceNetwork))
					.launch();
		}
	}
	
	@SuppressLint("UseRequireInsteadOfGet")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The main list and the search list get separate adapters, told apart by the "plain" and
		// "search" tags.
		setAdapter(new CardAssignUsersListAdapter(null, "plain", true));
		setSearchAdapter(new CardAssignUsersListAdapter(null, "search", false));
		
		// Without arguments, selectedUser stays null and nothing is restored. fromBundle throws if
		// the bundle lacks "selectedUser".
		if (getArguments() != null) {
			selectedUser = SelectUserToAssignCardFragmentArgs.fromBundle(getArguments()).getSelectedUser();
		}
	}
	
	@NotNull
	@Override
	public c_2<Cursor> onCreateLoader(int id, Bundle args)
	{
		b.m.b.b_2 cursorLoader;
		
		// Loader id 1 loads the full list for the authorized login id. Any other id runs the
		// search, whose selection args must stay in order: search string, then login id.
		if (id == 1) {
			cursorLoader = new b.m.b.b_2(
					EsmartConfigurator.getInstance(),
					ConfiguratorContentProvider.CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI,
					null,
					null,
					new String[]{String.format("%d", Environment.getEnvironment().getAuthorizedLoginId())},
					null
			);
		}
		else {
			cursorLoader = new b.m.b.b_2(
					EsmartConfigurator.getInstance(),
					ConfiguratorContentProvider.CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI,
					null,
					null,
					new String[]{getSearchString(), String.format("%d", Environment.getEnvironment().getAuthorizedLoginId())},
					null
			);
		}
		
		return cursorLoader;
	}
	
	@Override
	public boolean onItemActivated(@NotNull s.a<SectionedRecyclerItem> item, @NotNull MotionEvent e)
	{
		if (item.getSelectionKey() != null) {
			// In search mode, the key comes from the search list. It is mapped by id to the main
			// adapter's item, because the main tracker is the one that takes it.
			SectionedRecyclerItem selectedItem = getSearchMode$app_configuratorRelease() ?
					getAdapter().getItemKey(item.getSelectionKey().getId()) :
					item.getSelectionKey();
			
			if (selectedItem != null) {
				getTracker().q(selectedItem);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		boolean handled = false;
		
		if (!super.onMenuItemClick(item)) {
			handled = (item != null) && (item.getItemId() == R.id.addUser);
			
			if (handled) {
				androidx.navigation.fragment.a.a(this).t(
						SelectUserToAssignCardFragmentDirections.actionSelectUserFragmentToAddEditUserFragment(null));
			}
		}
		
		return handled;
	}
	
	@Override
	public boolean onMovingBackHook()
	{
		return true;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getToolbar().setTitle(getString(R.string.userToCardAssignTitle));
		getLargeSubtitledIconView().setTitle(getString(R.string.cardReceiverNotSelectedYet));
		getLargeSubtitledIconView().setSubTitle("");
	}
	
	@Override
	public void processSelection(@NotNull Iterable<? extends SectionedRecyclerItem> selectionList)
	{
		c_2<Cursor> cursorLoader = b.m.a.a.b(this).c(getLoaderId());
		
		// Acts only while a loader exists for getLoaderId, the loader check passes and the view is
		// attached.
		if ((cursorLoader != null) && !cursorLoader.k() && (getView() != null)) {
			// An emptied selection gets the previous item handed back to the tracker, so the list
			// does not end up with nothing chosen.
			if ((currentSelection.size() > 0) && j_2.r(selectionList) == 0) {
				getTracker().q(j_2.s(currentSelection));
			}
			else if ((j_2.r(selectionList) > 0) && !getSelectionProcessingSemaphoreStop()) {
				userSelected(j_2.s(selectionList));
			}
		}
		
		getTracker().e(currentSelection);
	}
	
	@Override
	public j0<SectionedRecyclerItem> provideSearchTracker(@NotNull RecyclerView list)
	{
		// The search tracker uses its own selection id, separate from the main tracker's. Only the
		// main tracker is given to the adapter.
		j0<SectionedRecyclerItem> tracker = new j0.a<SectionedRecyclerItem>(
				"my-searchPick-selection-id",
				list,
				CardAssignUsersListAdapter.Companion.keyProvider((CardAssignUsersListAdapter) getSearchAdapter(), list),
				CardAssignUsersListAdapter.Companion.detailsLookup(list),
				k0.d(SectionedRecyclerItem.class)
		)
				.c(buildPredicate())
				.b(this)
				.a();
		
		return tracker;
	}
	
	@Override
	public j0<SectionedRecyclerItem> provideTracker(@NotNull RecyclerView list)
	{
		j0<SectionedRecyclerItem> tracker = new j0.a<SectionedRecyclerItem>(
				"my-selection-id",
				list,
				CardAssignUsersListAdapter.Companion.keyProvider((CardAssignUsersListAdapter) getAdapter(), list),
				CardAssignUsersListAdapter.Companion.detailsLookup(list),
				k0.d(SectionedRecyclerItem.class)
		)
				.c(buildPredicate())
				.b(this)
				.a();
		
		((CardAssignUsersListAdapter) getAdapter()).setTracker(tracker);
		
		return tracker;
	}
	
	@Override
	public void restoreSelection()
	{
		if (selectedUser != null) {
			// Nothing is restored if the previously chosen user is not in the loaded list.
			SectionedRecyclerItem selectedUserItem = getAdapter().getItemKey(selectedUser.getId());
			
			if (selectedUserItem != null) {
				ArrayList<SectionedRecyclerItem> selectionList = new ArrayList<>();
				selectionList.add(selectedUserItem);
				
				// The semaphore is held only around this programmatic select so processSelection
				// ignores it. It is lowered right after.
				setSelectionProcessingSemaphoreStop(true);
				getTracker().r(selectionList, true);
				setSelectionProcessingSemaphoreStop(false);
				
				// Scrolls to the restored user. This throws if the list has no layout manager yet.
				Objects.requireNonNull(getList().getLayoutManager())
						.I1(getList(), null, selectedUserItem.getPosition());
			}
		}
	}
}
