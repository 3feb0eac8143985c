/*
 * Lets the operator pick exactly one user from a sectioned list, or from its search results, and
 * passes that user back to the card-assignment screen. Rows come from a content provider through
 * two cursor loaders, both filtered by the authorized login id, and a shared network operation
 * refreshes the data. Each selection change reaches processSelection, which loads the full user
 * record on an IO thread, stores it in the assignCardToUserFragment back stack entry's saved state
 * under "SelectedUser", and then navigates back. restoreSelection preselects the user passed in as
 * an argument and sets the semaphore flag around that call so the selection is not handled as a
 * new pick.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.MutableSelection;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;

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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("FieldCanBeLocal")
public final class SelectUserToAssignCardFragment extends SelectUsersFragment
{
	/**
	 * Menu resource handed to the parent through getMenuId.
	 */
	private final int menuId = R.menu.cards_assign_user_list;
	/**
	 * User received in the navigation arguments, or null when there were none; restoreSelection
	 * uses it to preselect a row.
	 */
	private UserInfoDescription selectedUser;
	/**
	 * Copy of the tracker's selection taken at the end of every processSelection call, so the next
	 * call can tell that the selection has just been cleared.
	 */
	private MutableSelection<SectionedRecyclerItem> currentSelection = new MutableSelection<>();
	
	public SelectUserToAssignCardFragment () {
		super();
	}
	
	/**
	 * Looks up the full record for item.getId() through the Room DAO on an IO thread and delivers
	 * it on the main thread. When no row matches, onNext never fires but onComplete still
	 * navigates back, so the sheet closes without passing a user.
	 */
	private void userSelected(SectionedRecyclerItem item)
	{
		// Emits at most one value and then completes, so onNext always runs before onComplete.
		new Observable<UserInfoDescription>() {
			@Override
			protected void subscribeActual(Observer<? super UserInfoDescription> emitter) {
				
				UserInfoDao userInfoDao = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao();
				UserInfoDescription userInfoDescription = userInfoDao.getUserById(item.getId());
				
				if (userInfoDescription != null) {
					emitter.onNext(userInfoDescription);
				}
				
				emitter.onComplete();
			}
			
		}
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<UserInfoDescription>() {
					@Override
					public void onSubscribe(Disposable d) { }
					
					@Override
					public void onNext(UserInfoDescription userInfo)
					{
						// Hand the chosen user back to the card assignment screen
						NavHostFragment.findNavController(SelectUserToAssignCardFragment.this)
								.getBackStackEntry(R.id.assignCardToUserFragment).getSavedStateHandle().set("SelectedUser", userInfo);
					}
					
					@Override
					public void onError(Throwable e) { }
					
					@Override
					public void onComplete()
					{
						// Runs after onNext on the same main-thread scheduler, so the saved-state
						// value is already set when the back navigation happens.
						Navigator.getInstance().onBackPressed(getBottomSheetDialog(),
								NavHostFragment.findNavController(SelectUserToAssignCardFragment.this));
					}
				});
	}
	
	/**
	 * Predicate shared by the plain and search trackers: one item at a time, the row at position 0
	 * can never change state, and keys whose type is 1 are refused.
	 */
	@Override
	protected <W extends SectionedRecyclerItem> SelectionTracker.SelectionPredicate<W> buildPredicate()
	{
		return new SelectionTracker.SelectionPredicate<W>() {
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
	
	/**
	 * Shares one progress-dialog operation keyed "SelectPushReceiversDialog.op1" and schedules
	 * CardsClientsOperation only when that operation is not already running, so repeated calls do
	 * not stack loads. forceNetwork is passed through unchanged.
	 */
	@Override
	public void invokeLoadOperation(boolean forceNetwork)
	{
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
		// Two adapters are created. Only the plain one is given its tracker in provideTracker.
		setAdapter(new CardAssignUsersListAdapter(null, "plain", true));
		setSearchAdapter(new CardAssignUsersListAdapter(null, "search", false));
		
		if (getArguments() != null) {
			// fromBundle throws when the "selectedUser" key is absent, so any arguments bundle
			// must contain it, though its value may be null.
			selectedUser = SelectUserToAssignCardFragmentArgs.fromBundle(getArguments()).getSelectedUser();
		}
	}
	
	@NotNull
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		CursorLoader cursorLoader;
		
		// Loader id 1 serves the plain list, and every other id serves search. The login id is
		// formatted with Locale.US, so 42 becomes "42" in ASCII digits whatever the device locale.
		// The search query additionally passes the search string as its first argument.
		if (id == 1) {
			cursorLoader = new CursorLoader(
					EsmartConfigurator.getInstance(),
					ConfiguratorContentProvider.CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI,
					null,
					null,
					new String[]{String.format(Locale.US, "%d", Environment.getEnvironment().getAuthorizedLoginId())},
					null
			);
		}
		else {
			cursorLoader = new CursorLoader(
					EsmartConfigurator.getInstance(),
					ConfiguratorContentProvider.CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI,
					null,
					null,
					new String[]{getSearchString(), String.format(Locale.US, "%d", Environment.getEnvironment().getAuthorizedLoginId())},
					null
			);
		}
		
		return cursorLoader;
	}
	
	@Override
	public boolean onItemActivated(@NotNull ItemDetailsLookup.ItemDetails<SectionedRecyclerItem> item, @NotNull MotionEvent e)
	{
		// In search mode the search row's key is mapped by id onto the plain adapter's item, so
		// the selection always lands in the main tracker. True is returned even when nothing was
		// selected, which marks the event as consumed.
		if (item.getSelectionKey() != null) {
			SectionedRecyclerItem selectedItem = getSearchMode$app_configuratorRelease() ?
					getAdapter().getItemKey(item.getSelectionKey().getId()) :
					item.getSelectionKey();
			
			if (selectedItem != null) {
				getTracker().select(selectedItem);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		boolean handled = false;
		
		// The parent gets the first chance to handle the item. Only an unhandled addUser item
		// opens the add/edit user screen, with a null UserInfo. Any other item returns false.
		if (!super.onMenuItemClick(item)) {
			handled = (item != null) && (item.getItemId() == R.id.addUser);
			
			if (handled) {
				NavHostFragment.findNavController(this).navigate(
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
		// Clears the subtitle so that only the "not selected yet" title shows.
		getLargeSubtitledIconView().setSubTitle("");
	}
	
	/**
	 * Acts only while the loader exists, has not been abandoned and the view is attached. If the
	 * tracker has just become empty while a row was selected, that row is selected again. For
	 * example, tapping the chosen user A a second time gives an empty list with currentSelection
	 * holding A, so A is re-selected. A non-empty selection starts userSelected unless the
	 * semaphore flag is set.
	 */
	@Override
	public void processSelection(@NotNull Iterable<? extends SectionedRecyclerItem> selectionList)
	{
		Loader<Cursor> cursorLoader = LoaderManager.getInstance(this).getLoader(getLoaderId());
		
		if ((cursorLoader != null) && !cursorLoader.isAbandoned() && (getView() != null)) {
			if ((currentSelection.size() > 0) && CollectionsKt.count(selectionList) == 0) {
				getTracker().select(CollectionsKt.first(currentSelection));
			}
			else if ((CollectionsKt.count(selectionList) > 0) && !getSelectionProcessingSemaphoreStop()) {
				userSelected(CollectionsKt.first(selectionList));
			}
		}
		
		// The copy is taken after the branches so that the check above compares against the
		// previous selection. It happens even when the loader or the view is missing.
		getTracker().copySelection(currentSelection);
	}
	
	/**
	 * Search tracker with its own selection id, so its saved state stays separate from the main
	 * tracker's. Unlike provideTracker, this method does not attach the tracker to its adapter.
	 */
	@Override
	public SelectionTracker<SectionedRecyclerItem> provideSearchTracker(@NotNull RecyclerView list)
	{
		SelectionTracker<SectionedRecyclerItem> tracker = new SelectionTracker.Builder<SectionedRecyclerItem>(
				"my-searchPick-selection-id",
				list,
				CardAssignUsersListAdapter.Companion.keyProvider((CardAssignUsersListAdapter) getSearchAdapter(), list),
				CardAssignUsersListAdapter.Companion.detailsLookup(list),
				StorageStrategy.createParcelableStorage(SectionedRecyclerItem.class)
		)
				.withSelectionPredicate(buildPredicate())
				.withOnItemActivatedListener(this)
				.build();
		
		return tracker;
	}
	
	/**
	 * Builds the main tracker with the shared predicate and this fragment as activation listener,
	 * and also gives the tracker to the plain adapter.
	 */
	@Override
	public SelectionTracker<SectionedRecyclerItem> provideTracker(@NotNull RecyclerView list)
	{
		SelectionTracker<SectionedRecyclerItem> tracker = new SelectionTracker.Builder<SectionedRecyclerItem>(
				"my-selection-id",
				list,
				CardAssignUsersListAdapter.Companion.keyProvider((CardAssignUsersListAdapter) getAdapter(), list),
				CardAssignUsersListAdapter.Companion.detailsLookup(list),
				StorageStrategy.createParcelableStorage(SectionedRecyclerItem.class)
		)
				.withSelectionPredicate(buildPredicate())
				.withOnItemActivatedListener(this)
				.build();
		
		((CardAssignUsersListAdapter) getAdapter()).setTracker(tracker);
		
		return tracker;
	}
	
	@Override
	public void restoreSelection()
	{
		// Does nothing if no user was passed in, or if that user's id has no row in the current
		// adapter.
		if (selectedUser != null) {
			SectionedRecyclerItem selectedUserItem = getAdapter().getItemKey(selectedUser.getId());
			
			if (selectedUserItem != null) {
				ArrayList<SectionedRecyclerItem> selectionList = new ArrayList<>();
				selectionList.add(selectedUserItem);
				
				// The flag stops processSelection from calling userSelected, which would otherwise
				// navigate back as soon as the preselected row appeared.
				setSelectionProcessingSemaphoreStop(true);
				getTracker().setItemsSelected(selectionList, true);
				setSelectionProcessingSemaphoreStop(false);
				
				// requireNonNull throws if the list has no layout manager yet. Otherwise the list
				// scrolls to the preselected row's position.
				Objects.requireNonNull(getList().getLayoutManager())
						.smoothScrollToPosition(getList(), null, selectedUserItem.getPosition());

			}
		}
	}
}
