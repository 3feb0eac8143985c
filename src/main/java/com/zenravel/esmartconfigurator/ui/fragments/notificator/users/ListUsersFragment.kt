/*
 * Shows a user list that a CursorLoader fills from the app's content provider. The list runs
 * either as a base list in the chosen sort order or as a search list filtered by prefix terms
 * built from the search box. Cursors arrive through the LoaderManager callbacks and are swapped
 * into UsersListAdapter, and restartLoader picks which loader runs from searchMode. A shared
 * progress operation under the key "UsersListFragment.op1" runs CardsClientsOperation on swipe
 * refresh, on stale data or when a modification is flagged, and when it ends the loader is
 * restarted. Sort choices and dialog dismissals come back through the current back stack entry's
 * savedStateHandle, and navController is only assigned in onResume.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.OnItemActivatedListener
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.model.SheetItem
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsOperation
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.ui.adapters.usersList.UsersListAdapter
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker
import com.zenravel.esmartconfigurator.model.ErrorDialogContext
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.tools.SingleObserver

import java.util.Locale
import java.util.regex.Pattern

/**
 * Acts as its own loader callback, item-activation listener and search query listener, so every
 * one of these events lands in this class.
 */
class ListUsersFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>,
    OnItemActivatedListener<SectionedRecyclerItem>, SearchView.OnQueryTextListener {

    companion object {
        /**
         * Any loader id other than baseListRequestId is built as the search loader in
         * onCreateLoader, and restartLoader uses this id whenever searchMode is true.
         */
        private const val searchListRequestId = 2
        private const val baseListRequestId = 1
    }

    /**
     * Set from dataChangedObserver, cleared when the operation ends, and saved and restored across
     * instance state. While it is true, refreshListIfNeeded launches the operation directly and
     * does not ask ActualityChecker.
     */
    var scheduledUserModificationEvent: Boolean = false

    private lateinit var adapter: UsersListAdapter

    private lateinit var tracker: SelectionTracker<SectionedRecyclerItem>

    private lateinit var noUsersLabel: TextView

    private lateinit var logoContainer: ConstraintLayout
    private lateinit var titleImage: ImageView

    /**
     * Holds the prepared query, for example "jo* sm* ", or null. It is read only when the search
     * loader is created, so a new value needs restartLoader to take effect.
     */
    private var searchString: String? = null
    /**
     * Toggled by the search view's focus changes. It decides which loader id restartLoader uses.
     */
    private var searchMode = false

    private lateinit var usersListSwipeRefresh: SwipeRefreshLayout

    private lateinit var list: RecyclerView

    private lateinit var searchActionMenuItem: MenuItem

    /**
     * Passed as the sort order of the base CursorLoader. The default "2" is the value that shows
     * the sort-by-name row as checked, and engageObserverForSortChange maps choice 1 to "2" and
     * choice 2 to "1".
     */
    private var currentSortOrder = "2"

    private lateinit var dataChanged: DataChangedViewModel

    /**
     * Assigned only when the host is an AppCompatActivity, yet later code dereferences it with !!,
     * so the fragment relies on that kind of host.
     */
    var activityHandle: AppCompatActivity? = null

    lateinit var navController: NavController

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is AppCompatActivity) activityHandle = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = UsersListAdapter(null)

        setHasOptionsMenu(true)

        // Scoped to the activity, so the same DataChangedViewModel instance is returned to
        // anything else that asks the same activity for it. This works because onAttach has
        // already set activityHandle.
        dataChanged = ViewModelProvider(activityHandle!!).get(DataChangedViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logoContainer = view.findViewById(R.id.logoContainer)
        titleImage = view.findViewById(R.id.Title)

        val resources = view.context.resources
        // Builds a drawable name from the lowercase locale language; a German locale, for
        // instance, looks for esmart_access_title_de. getIdentifier returns 0 when that name is
        // missing, which falls back to the _en drawable.
        val identifier =
            resources.getIdentifier(Locale.getDefault().language.lowercase(Locale.getDefault())
                .let { "esmart_access_title_$it" },
                "drawable",
                view.context.packageName).let {
                if (it == 0) resources.getIdentifier("esmart_access_title_en",
                    "drawable",
                    view.context.packageName)
                else it
            }
        titleImage.setImageDrawable(ContextCompat.getDrawable(EsmartConfigurator.getInstance(),
            identifier))

        usersListSwipeRefresh = view.findViewById(R.id.usersListSwipeRefresh)
        usersListSwipeRefresh.setOnRefreshListener {
            // The swipe spinner is hidden at once. The launched() check keeps a second swipe from
            // rescheduling the operation while it is still running.
            usersListSwipeRefresh.isRefreshing = false
            ProgressDialogOnShowOperationHost.instance.getOperation("UsersListFragment.op1")
                .also {
                    if (it.launched().not()) it.scheduleAction(CardsClientsOperation(false))
                        .launch()
                }
        }
        list = view.findViewById(R.id.usersList)
        list.layoutManager = LinearLayoutManager(activityHandle).also { it.orientation = LinearLayoutManager.VERTICAL }
        list.adapter = adapter
        noUsersLabel = view.findViewById(R.id.noUsersLabel)

        // Built with parcelable storage of SectionedRecyclerItem keys; a tap on an item is routed
        // to onItemActivated through withOnItemActivatedListener(this).
        tracker = SelectionTracker.Builder(
            "my-selection-id",
            list,
            UsersListAdapter.keyProvider(adapter, list),
            UsersListAdapter.detailsLookup(list),
            StorageStrategy.createParcelableStorage(SectionedRecyclerItem::class.java)
        ).withOnItemActivatedListener(this).build()

        // Restored here, before onResume calls refreshListIfNeeded, which reads the flag.
        savedInstanceState?.also {
            scheduledUserModificationEvent =
                savedInstanceState.getBoolean("scheduledUserModificationEvent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_users_list, container, false)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("scheduledUserModificationEvent", scheduledUserModificationEvent)
    }

    override fun onResume() {
        super.onResume()

        // Looked up again on every resume. Both engageObserverForSortChange below and the sort
        // menu handler depend on this assignment having happened.
        navController = Navigation.findNavController(activityHandle!!, R.id.main_content)

        // On each resume the shared operation is rebound to this fragment and gets a new result
        // consumer tied to the current lifecycle and navController.
        ProgressDialogOnShowOperationHost.instance.getOperation("UsersListFragment.op1").also {
            it.bindToViewContext(this)
            it.attachResultConsumer(object:
                ProgressDialogOnShowOperationObserver<OperationResult>(lifecycle, navController) {
                override fun installObservers() {
                    activityHandle!!.let {
                        ErrorDialog.observe(it, object : SingleObserver<ErrorDialogContext>() {
                            override fun onChangedSingle(value: ErrorDialogContext) {
                                // A decoded value of 1 pops the back stack up to and including
                                // notificatorTabNavigator; any other value leaves navigation as it
                                // is.
                                ErrorMapper.decodeThrowable(value?.error).let {
                                    when (it) {
                                        1 -> navController.popBackStack(
                                            R.id.notificatorTabNavigator,
                                            true
                                        )
                                    }
                                }
                            }
                        })
                    }
                }

                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)

                    // Clearing the flag first means the next refreshListIfNeeded goes through
                    // ActualityChecker and does not launch the operation again straight away.
                    scheduledUserModificationEvent = false

                    restartLoader()
                }

                override fun onOperationError(throwable: Throwable) {
                    ErrorDialog.navigateTo(activityHandle, navController, throwable)
                }

            })
        }

        // The list is refreshed or reloaded first, then the sort-choice observer is attached,
        // since it needs navController from the line above.
        refreshListIfNeeded()
        engageObserverForSortChange()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.users_list, menu)
        searchActionMenuItem = menu.findItem(R.id.userSearch)
        val searchViewHandle = searchActionMenuItem.actionView as SearchView
        searchViewHandle.setOnQueryTextListener(this)
        // Gaining focus enters search mode: it hides the empty label, clears the cursor and
        // disables swipe refresh. Losing focus restores the menu, collapses the view and reloads
        // the base list, because searchMode is false by then.
        searchViewHandle.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                activityHandle!!.window.apply {
                    if (hasFocus) {
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        searchMode = true
                        noUsersLabel.visibility = View.GONE
                        adapter.swapCursor(null)
                        usersListSwipeRefresh.isEnabled = false
                    } else {
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                        searchMode = false
                        switchSearchMode(menu, false)
                        searchActionMenuItem.collapseActionView()
                        usersListSwipeRefresh.isEnabled = true

                        restartLoader()
                    }
                }

                // Slides both the list and the logo up by the logo's height while searching, so a
                // 120 px logo moves both by -120, and back to 0 when focus is lost.
                usersListSwipeRefresh.animate()
                    .translationY(if (hasFocus) (-logoContainer.height).toFloat() else 0f)
                logoContainer.animate()
                    .translationY(if (hasFocus) (-logoContainer.height).toFloat() else 0f)
            }
        })
        searchViewHandle.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                switchSearchMode(menu, false)
                return true
            }
        })
        searchViewHandle.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchSearchMode(menu, true)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.listSort -> {
                // The ids of the selectable rows, 1 and 2, are the same values the "Choice"
                // observer maps to sort orders. Row 0 is a header, row 3 a spacer and row 4
                // cancel, and none of these change the order.
                val items = arrayOf(
                    SheetItem(0, SheetItem.SheetItemDecorType.TopRounded, false, R.string.sortBy),
                    SheetItem(
                        1,
                        SheetItem.SheetItemDecorType.Normal,
                        true,
                        R.string.sortByName,
                        currentSortOrder == "2"
                    ),
                    SheetItem(
                        2,
                        SheetItem.SheetItemDecorType.BottomRounded,
                        true,
                        R.string.sortByDateAdd,
                        currentSortOrder == "1"
                    ),
                    SheetItem(3, SheetItem.SheetItemDecorType.Spacer, false, 0),
                    SheetItem(4, SheetItem.SheetItemDecorType.Rounded, true, R.string.cancel)
                )

                // The bottom sheet receives its rows through this entry's saved state under
                // "Items". Its answer comes back on the same entry as "Choice".
                navController.currentBackStackEntry!!.savedStateHandle.set("Items", items)
                // Makes sure the "Choice" observer exists before the sheet opens; the hasObservers
                // guard stops a repeat call from adding a second one.
                engageObserverForSortChange()

                navController.navigate(R.id.choiceListBottomSheetDialog)

                true
            }
            R.id.userAdd -> {
                navigateWithAction(
                    ListUsersFragmentDirections.actionUsersListFragmentToBottomSheetNavigationDialog(
                        BottomSheetNavigationDialog.DialogArguments(
                            R.navigation.users,
                            R.id.usersAddEditFragment,
                            Bundle().also {
                                // A null UserInfo opens usersAddEditFragment without an existing
                                // user record.
                                it.putSerializable("UserInfo", null)
                            }
                        )
                    )
                )

                true
            }
            R.id.search -> {

                true
            }
            else -> false
        }
    }

    /**
     * A null value is treated as false, so the flag is only set by an explicit true.
     */
    private val dataChangedObserver = object: Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            scheduledUserModificationEvent = value ?: false
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The base query gets one selection argument, the authorized login id formatted with
        // Locale.US so the digits stay ASCII, for example 42 becomes "42". The search query gets
        // two arguments, the prepared search string and the same id, and no sort order.
        return if (id == baseListRequestId) CursorLoader(
            EsmartConfigurator.getInstance(),
            ConfiguratorContentProvider.USERS_LIST_ADAPTER_CONTENT_URI,
            null,
            null,
            Array(1) { "%d".format(Locale.US, Environment.getEnvironment().authorizedLoginId) },
            currentSortOrder
        )
        else CursorLoader(
            EsmartConfigurator.getInstance(),
            ConfiguratorContentProvider.USERS_SEARCH_LIST_ADAPTER_CONTENT_URI,
            null,
            null,
            Array<String?>(2) {
                return@Array when (it) {
                    0 -> searchString
                    else -> "%d".format(Locale.US, Environment.getEnvironment().authorizedLoginId)
                }
            },
            null
        )
    }

    /**
     * initLoader is used when no loader with this id exists yet. Otherwise restartLoader is needed
     * so that onCreateLoader runs again and picks up the current searchString or currentSortOrder.
     */
    fun restartLoader() {
        val loaderId = if (searchMode) searchListRequestId else baseListRequestId

        if (LoaderManager.getInstance(this).getLoader<Cursor>(loaderId) == null)
            LoaderManager.getInstance(this).initLoader(loaderId, null, this)
        else
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        adapter.swapCursor(data)

        // A null cursor gives a null count, which is not 0, so the empty label stays hidden rather
        // than shown.
        noUsersLabel.visibility = if (data?.count == 0) View.VISIBLE else View.GONE
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
    }

    /**
     * Hides every menu item except the search item when on is true and shows them again when it is
     * false; an empty menu is left untouched.
     */
    fun switchSearchMode(menu: Menu, on: Boolean) {
        val count = menu.size()
        if (count > 0) {
            (0 until count).forEach {
                val item = menu.getItem(it)

                if (item != searchActionMenuItem) item.isVisible = on.not()
            }
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // An empty query clears the shown results and does not fall back to the full list; the
        // base list only returns when the search view loses focus.
        if (newText == null || newText.isEmpty()) {
            searchString = null

            adapter.swapCursor(null)

            return true
        }

        // every word of the query becomes a prefix term for the search
        var prepareSearchString = ""
        newText.split(Pattern.compile("\\s")).forEach {
            if (it.trim().isEmpty().not()) prepareSearchString += "${it.trim()}* "
        }

        // For example "jo  sm" becomes "jo* sm* ", while input made only of whitespace leaves the
        // string empty and is handled like an empty query.
        return if (prepareSearchString.isNotEmpty()) {
            searchString = prepareSearchString

            restartLoader()

            true
        } else {
            searchString = null

            adapter.swapCursor(null)

            true
        }
    }

    private fun navigateWithAction(action: NavDirections) {
        // Listens on this fragment's back stack entry for "DialogDismiss"; only a true value
        // triggers refreshListIfNeeded, and false or null is ignored.
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("DialogDismiss")?.observe(this,
            object : Observer<Boolean?> {
                override fun onChanged(value: Boolean?) {
                    value?.takeIf { it }
                        ?.let {
                            refreshListIfNeeded()
                        }
                }
            })

        NavHostFragment.findNavController(this).navigate(action)
    }

    override fun onItemActivated(item: ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>,
                                 e: MotionEvent): Boolean {
        // select(false) is called before dataChangedObserver is attached to changed, and then the
        // viewer is opened for the tapped item.
        dataChanged.select(false)
        dataChanged.changed.observe(this, dataChangedObserver)

        navigateWithAction(
            ListUsersFragmentDirections.actionUsersListFragmentToBottomSheetNavigationDialog(
                BottomSheetNavigationDialog.DialogArguments(
                    R.navigation.users,
                    R.id.viewUserFragment,
                    Bundle().also {
                        // When the item has no selection key, -1 is passed as the UserId.
                        it.putLong("UserId", item.selectionKey?.id ?: -1)
                    }
                )
            )
        )

        return true
    }

    private fun refreshListIfNeeded() {
        // A flagged modification forces the operation to run. Otherwise ActualityChecker, keyed by
        // the UserInfo class name, decides between just reloading the cursor and running the
        // operation.
        if (scheduledUserModificationEvent) {
            ProgressDialogOnShowOperationHost.instance.getOperation("UsersListFragment.op1")
                .also {
                    if (it.launched().not()) it.scheduleAction(CardsClientsOperation(true))
                        .launch()
                }
        } else {

            ActualityChecker().setOnDataActualAction(object: ActualityChecker.OnCheckAction {
                override fun action() = restartLoader()
            }).setOnDataNotActualAction(object: ActualityChecker.OnCheckAction {
                override fun action() {
                    ProgressDialogOnShowOperationHost.instance.getOperation("UsersListFragment.op1")
                        .also {
                            if (it.launched().not()) it.scheduleAction(CardsClientsOperation(true))
                                .launch()
                        }
                }
            }).performCheck(UserInfo::class.java.name)
        }
    }

    private fun engageObserverForSortChange() {
        // This is called from onResume and from every sort-menu tap, so the hasObservers check
        // keeps observers from stacking up on the same LiveData.
        if (navController.currentBackStackEntry!!.savedStateHandle.getLiveData<Int>("Choice").hasObservers().not())
            navController.currentBackStackEntry!!.savedStateHandle.getLiveData<Int>("Choice")
                .observe(viewLifecycleOwner, object : Observer<Int?> {

                    override fun onChanged(value: Int?) {
                        (when (value) { 1 -> "2"; 2 -> "1"; else -> currentSortOrder }).also {
                            if (currentSortOrder != it) {
                                currentSortOrder = it

                                restartLoader()
                            }
                        }
                    }
                })
    }
}
