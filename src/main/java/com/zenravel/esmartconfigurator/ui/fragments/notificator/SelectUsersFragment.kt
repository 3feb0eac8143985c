/*
 * An abstract fragment that shows a selectable list of receivers from a Loader cursor, with a
 * toolbar search that swaps in a second list and collapses the info header. Subclasses supply both
 * adapters, both selection trackers, the load operation and the handling of selection changes.
 * onViewCreated wires the toolbar, search view, swipe refresh, lists and trackers. restartLoader
 * either runs loader 1 or 2, chosen by searchMode, or asks the subclass to load data first.
 * onLoadFinished routes each cursor to the main or search adapter by loader id. searchMode and
 * selectionProcessingSemaphoreStop are state shared with subclasses and drive most branches.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.MutableSelection
import androidx.recyclerview.selection.OnItemActivatedListener
import androidx.recyclerview.selection.SelectionTracker

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.model.ErrorDialogContext
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.tools.SingleObserver
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView

import java.util.regex.Pattern

/**
 * The fragment is its own listener for toolbar menu clicks, search query text, loader callbacks,
 * item activation and the bottom sheet's moving-back hook.
 */
abstract class SelectUsersFragment: Fragment(),
    Toolbar.OnMenuItemClickListener,
    SearchView.OnQueryTextListener,
    LoaderManager.LoaderCallbacks<Cursor>,
    OnItemActivatedListener<SectionedRecyclerItem>,
    BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook
{
companion object{

}

    // Set only in onAttach, and only when the context is an AppCompatActivity. onViewCreated and
    // toggleSearchModeEnabled dereference it with !!, so they require such an activity.
    protected var activityHandle: AppCompatActivity? = null
        private set
    // Subclasses override this with the menu resource that onViewCreated inflates into the
    // toolbar.
    protected open val menuId: Int = 0

    // Obtained in onAttach, where this fragment registers itself as a moving-back hook. onDetach
    // removes that hook.
    protected var bottomSheetDialog: BottomSheetNavigationDialog? =  null
        private set

    // Both adapters are lateinit and are attached to the lists in onViewCreated, so a subclass
    // must assign them before that call.
    protected lateinit var adapter: SectionedRecyclerAdapter<out SectionedRecyclerItem>
    protected lateinit var searchAdapter: SectionedRecyclerAdapter<out SectionedRecyclerItem>

    // Holds the query rewritten as terms that each end in an asterisk, or null when the query has
    // no words. onQueryTextChange builds it.
    protected var searchString: String? = null
        private set

    // True while the search field has focus. It picks the loader id, makes buildPredicate refuse
    // selection changes, and sets the direction of searchAnimation.
    internal var searchMode = false
        private set

    @SuppressLint("UseRequireInsteadOfGet")
    fun searchAnimation(){
        // Clears any animation deferred by the focus listener, so onResume does not replay one
        // that already ran.
        scheduledSearchAnimation = false

        // A cached height of 0 means it has not been measured yet. A view that measures to 0 is
        // measured again on every call.
        if (largeSubtitledIconViewHeight == 0){
            var notificatorContentHeight = 0

            // Outside search mode, the content height comes from measuring it against the window
            // width and the bottom sheet's peek height. In search mode, its current laid-out
            // height is used.
            if (!searchMode){
                val wmlp = WindowManager.LayoutParams()
                wmlp.copyFrom(bottomSheetDialog?.dialog?.window?.attributes)

                ConfiguratorActivity.hideKeyboard(view?.rootView?.windowToken)

                val widthMeasureSpec = MeasureSpec.makeMeasureSpec(wmlp.width, MeasureSpec.AT_MOST)
                // Requires the dialog to be a material BottomSheetDialog; any other type throws
                // ClassCastException here.
                val heightMeasureSpec = MeasureSpec.makeMeasureSpec((bottomSheetDialog?.dialog as com.google.android.material.bottomsheet.BottomSheetDialog).behavior.peekHeight, MeasureSpec.EXACTLY)
                notificatorContent.measure(widthMeasureSpec, heightMeasureSpec)
                notificatorContentHeight = notificatorContent.measuredHeight
            }
            else{
                notificatorContentHeight = notificatorContent.height
            }

            // The info view is measured with the content's width and height as upper bounds, so
            // the cached height never exceeds the content height.
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(notificatorContent.width, MeasureSpec.AT_MOST)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(notificatorContentHeight, MeasureSpec.AT_MOST)

            largeSubtitledIconView.measure(widthMeasureSpec, heightMeasureSpec)
            largeSubtitledIconViewHeight = largeSubtitledIconView.measuredHeight
        }

        // For example, with a cached height of 240 px, entering search animates 240→0 and leaving
        // animates 0→240.
        val searchAnimationAnimator = when {
            searchMode -> ValueAnimator.ofInt(largeSubtitledIconViewHeight, 0)
            else -> ValueAnimator.ofInt(0, largeSubtitledIconViewHeight)
        }
        // On each frame, the animated value is written into the layout params, and the params are
        // reassigned so the view lays out again.
        searchAnimationAnimator.addUpdateListener{animator ->
            val layoutParams = largeSubtitledIconView.layoutParams
            layoutParams.height = animator.animatedValue as Int
            largeSubtitledIconView.layoutParams = layoutParams
        }
        searchAnimationAnimator.duration = 300
        searchAnimationAnimator.interpolator = AccelerateDecelerateInterpolator()
        searchAnimationAnimator.start()
    }

    // Set by the search focus listener when focus changes while the fragment is not resumed.
    // onResume then runs the deferred animation.
    private var scheduledSearchAnimation = false
    private var largeSubtitledIconViewHeight = 0

    protected lateinit var tabNavController: NavController
    protected lateinit var navController: NavController

    protected lateinit var tracker: SelectionTracker<SectionedRecyclerItem>
    private var searchTracker: SelectionTracker<out SectionedRecyclerItem>?  = null
    // Loader id 1 feeds the main list and id 2 feeds the search list. onLoadFinished and
    // onLoaderReset branch on these same values.
    val loaderId: Int
    get() =
        when(searchMode){
            false -> 1
            true -> 2
        }

    // Splits the text on single whitespace characters, skips empty pieces and appends "* " to each
    // word. For example, "ann  lee" becomes "ann* lee* ". Any resulting words trigger a loader
    // restart.
    override fun onQueryTextChange(newText: String?): Boolean {
        if (!newText.isNullOrEmpty() && newText.isNotEmpty()) {
            var parsedString = ""
            for (x in newText.split(Pattern.compile("\\s"))) {
                if (x.trim().isNotEmpty()) {
                    parsedString += x.trim() + "* "
                }
            }
            // Text made only of whitespace leaves parsedString empty and falls through to clearing
            // the search.
            if (parsedString.isNotEmpty()) {
                searchString = parsedString
                restartLoader()
                return true
            }
        }
        // With no usable words, the search list is emptied without starting a loader.
        searchString = null
        searchAdapter.swapCursor(null)
        return true
    }


    // Submitting is consumed and does nothing, because results already update on every text
    // change.
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }


    // While mode is true, hides every toolbar item except the search item. When mode is false,
    // shows them all again. An empty menu is left unchanged.
    fun switchSearchMode(menu: Menu, mode: Boolean){
        val size = menu.size()

        if (size > 0){
            for(x in 0 until size){
                val item = menu.getItem(x)
                if (item != searchActionMenuItem){
                    item.isVisible = !mode
                }
            }
        }
    }

    private lateinit var searchActionMenuItem: MenuItem

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when(item?.itemId ?: 0){
            // Consumed with no action; search behaviour comes from the listeners on its action
            // view.
            R.id.receiverSearch -> return true
            R.id.selectAll -> {
                // Ignored until the adapter reports ready, but the click is still reported as
                // handled.
                if (adapter.ready()) {
                    item?.isChecked = !(item?.isChecked ?: false)
                    updateSelectAllButtonIcon(item)

                    //Выбрать всё
                    val list = mutableListOf<SectionedRecyclerItem>()
                    val itemCount = adapter.itemCount
                    if (itemCount > 0){
                        // Collects a key for every adapter position. Bound holders supply the key
                        // from their item details, and positions with no holder use
                        // adapter.getItemKey. Items of type 1 are left out, and bound holders of
                        // other classes give null and are skipped.
                        var x = 0
                        do{
                            val list_vh = this.list.findViewHolderForAdapterPosition(x)
                            val list_item = when(list_vh == null){
                                true -> adapter.getItemKey(x) as SectionedRecyclerItem?
                                false -> {
                                    if (list_vh is RecyclerViewAvataredWithSubtitleViewHolder<*, *>) {
                                        list_vh.details!!.selectionKey as SectionedRecyclerItem
                                    }
                                    else{
                                        null
                                    }
                                }
                            }
                            if (list_item != null){
                                if (list_item.type != 1){
                                    list.add(list_item)
                                }
                            }
                            x++
                        }
                        while(x < itemCount)
                    }
                    if (item?.isChecked ?: false){
                        // The flag is true only while setItemsSelected runs, so selection
                        // callbacks fired by this bulk change can tell it apart from single taps.
                        selectionProcessingSemaphoreStop = true
                        tracker.setItemsSelected(list, true)
                        selectionProcessingSemaphoreStop = false
                    }
                    else{
                        // Unchecking clears the whole selection, not just the collected items.
                        tracker.clearSelection()
                    }
                    // Rebinds every row so the visible holders show the new selection state.
                    adapter.notifyDataSetChanged()
                }
                return true
            }
            else -> return false
        }
    }


    protected lateinit var toolbar: Toolbar

    private lateinit var notificatorContent: ConstraintLayout
    protected lateinit var largeSubtitledIconView: LargeSubtitledIconView

    private lateinit var receiversListSwipeRefresh: SwipeRefreshLayout
    private lateinit var searchList: RecyclerView
    protected lateinit var list: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_select_receivers, container, false)
    }

    // The order matters here: navigation, toolbar and search listeners come first, then the lists
    // with their adapters, then the trackers built on those lists. Any saved selection is restored
    // last, once the main tracker exists.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = androidx.navigation.Navigation.findNavController(activityHandle!!, R.id.main_content)
        tabNavController = androidx.navigation.Navigation.findNavController(activityHandle!!, R.id.notificator_tab_content)

        notificatorContent = view.findViewById(R.id.notificatorContent)

        toolbar = view.findViewById(R.id.toolbar)
        //Toolbar
        toolbar.setNavigationOnClickListener {
            // The toolbar's navigation icon pops the tab navigator's back stack, not the main one.
            tabNavController.popBackStack()
        }
        toolbar.inflateMenu(menuId)
        toolbar.setOnMenuItemClickListener(this)

        //Поиск
        searchActionMenuItem = toolbar.menu.findItem(R.id.receiverSearch)
        (searchActionMenuItem.actionView as SearchView).setOnQueryTextListener(this)
        (searchActionMenuItem.actionView as SearchView).setOnQueryTextFocusChangeListener {
            // Focus on the search field switches search mode on, and losing focus switches it off.
            // Gaining focus also restarts the loader, now under id 2. The header animation runs at
            // once if resumed, otherwise it waits for onResume.
            _, hasFocus ->
            toggleSearchModeEnabled(hasFocus)

            if (hasFocus){
                restartLoader()
            }
            if (this.isResumed) {
                searchAnimation()
            }
            else{
                scheduledSearchAnimation = true
            }
        }

        (searchActionMenuItem.actionView as SearchView).setOnCloseListener {
            // Restores the hidden toolbar items. Returning true tells SearchView the listener
            // overrides its default close behaviour of clearing and iconifying the field.
            switchSearchMode(toolbar.menu, false)
            return@setOnCloseListener true
        }

        (searchActionMenuItem.actionView as SearchView).setOnSearchClickListener {
            // Opening the search field hides the other toolbar items.
            switchSearchMode(toolbar.menu, true)
        }

        val selectAllItem = toolbar.menu.findItem(R.id.selectAll)

        // The select-all item is optional in the menu; when present, its icon is set to match its
        // initial checked state.
        selectAllItem?.also {
            updateSelectAllButtonIcon(it)
        }

        //Info
        largeSubtitledIconView = view.findViewById(R.id.largeSubtitledIconView)
        // The header shows a placeholder bitmap tinted with the app's tint colour.
        largeSubtitledIconView.consumeBitmapIcon(
                BitmapFactory.decodeResource(resources, R.drawable.receivers_placeholder),
                ColorStateList.valueOf(ContextCompat.getColor(EsmartConfigurator.getInstance(), R.color.tint))
        )

        receiversListSwipeRefresh = view.findViewById(R.id.receiversListSwipeRefresh)
        receiversListSwipeRefresh.setOnRefreshListener {
            // The refresh spinner is dismissed at once, and the subclass load runs with isRestart
            // false, unlike the true passed from restartLoader.
            receiversListSwipeRefresh.isRefreshing = false
            invokeLoadOperation(false)
        }

        //Список
        val layoutManager = LinearLayoutManager(activityHandle)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        list = view.findViewById(R.id.receiversList)
        list.layoutManager = layoutManager
        list.adapter = adapter

        val searchLayoutManager = LinearLayoutManager(activityHandle)
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        searchList = view.findViewById(R.id.receiversSearchList)
        searchList.layoutManager = searchLayoutManager
        searchList.adapter = searchAdapter

        // Only the main tracker gets selectionObserver. The search tracker is created here and set
        // to null when search mode ends.
        tracker = provideTracker(this.list)
        tracker.addObserver(selectionObserver)
        searchTracker = provideSearchTracker(this.searchList)

        // Restores only the main tracker, matching onSaveInstanceState, which saves only that one.
        if (savedInstanceState != null) {
            tracker.onRestoreInstanceState(savedInstanceState)
        }
    }

    // Builds a predicate that refuses every selection change while searchMode is true and allows
    // all changes otherwise. In search mode, taps are handled by onItemActivated instead of
    // selection.
    protected open fun <W: SectionedRecyclerItem>buildPredicate(): SelectionTracker.SelectionPredicate<W>{
        return object: SelectionTracker.SelectionPredicate<W>(){
            override fun canSelectMultiple(): Boolean {
                return !searchMode
            }

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                return !searchMode
            }

            override fun canSetStateForKey(key: W, nextState: Boolean): Boolean {
                return !searchMode
            }
        }
    }

    // Mirrors each item's new state into its key and into the bound view holder, if any. After
    // each change, it passes a snapshot of the whole selection to processSelection.
    private val selectionObserver = object : SelectionTracker.SelectionObserver<SectionedRecyclerItem>(){
        override fun onItemStateChanged(key: SectionedRecyclerItem, selected: Boolean) {
            super.onItemStateChanged(key, selected)
            // The holder is found by stable id, so key.id must be non-null. Rows that are off
            // screen have no holder and pick up the state from the key when they are bound.
            key.setSelectionState(selected)
            (list.findViewHolderForItemId(key.id!!)
                    as RecyclerViewAvataredWithSubtitleViewHolder<*, *>?)?.setSelected(selected)
        }

        override fun onSelectionChanged() {
            // The selection is copied so processSelection gets a snapshot that later tracker
            // changes do not alter.
            val items = MutableSelection<SectionedRecyclerItem>()
            tracker.copySelection(items)

            processSelection(items)
        }
    }

    // Called with true from restartLoader when the UserInfo data is not current, and with false
    // from swipe refresh.
    abstract fun invokeLoadOperation(isRestart: Boolean)
    abstract fun provideSearchTracker(list: RecyclerView): SelectionTracker<SectionedRecyclerItem>
    abstract fun provideTracker(list: RecyclerView): SelectionTracker<SectionedRecyclerItem>

    protected var selectionProcessingSemaphoreStop: Boolean = false
    abstract fun restoreSelection()
    abstract fun processSelection(items: Iterable<out SectionedRecyclerItem?>?)

    // Sets the select_all drawable's state to checked or not checked (the negated attribute), then
    // uses drawable.current, the child drawable that matches that state.
    private fun updateSelectAllButtonIcon(item: MenuItem?){
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.select_all, EsmartConfigurator.getInstance().getTheme())!!
        drawable.state = IntArray(1){
            when(item?.isChecked ?: false) {
                true -> android.R.attr.state_checked
                false -> -android.R.attr.state_checked
            }
        }
        item?.icon = drawable.current
    }

    // If the UserInfo data is current, starts the loader for loaderId, or restarts it if one
    // already exists. Otherwise it asks the subclass to load data. onOperationEnd in onResume
    // calls this again once an operation finishes.
    protected fun restartLoader(){
        ActualityChecker()
            .setOnDataActualAction(object: ActualityChecker.OnCheckAction{
                override fun action() {
                    when (LoaderManager.getInstance(this@SelectUsersFragment).getLoader<Cursor>(loaderId)) {
                        null -> LoaderManager.getInstance(this@SelectUsersFragment).initLoader(loaderId, null, this@SelectUsersFragment)
                        else -> LoaderManager.getInstance(this@SelectUsersFragment).restartLoader(loaderId, null, this@SelectUsersFragment)
                    }
                }
            })
            .setOnDataNotActualAction(object: ActualityChecker.OnCheckAction{
                override fun action() {
                    invokeLoadOperation(true)
                }
            })
            .performCheck(UserInfo::class.java.name)
    }

    // Loader 1 empties the search list, shows the new cursor in the main list and lets the
    // subclass restore its selection. It then rebinds all rows with the flag raised. Any other id
    // only feeds the search list.
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        when (loader.id) {
            1 -> {
                searchAdapter.swapCursor(null)
                adapter.swapCursor(cursor, false)

                restoreSelection()

                selectionProcessingSemaphoreStop = true
                adapter.notifyDataSetChanged()
                selectionProcessingSemaphoreStop = false
            }
            else -> {
                searchAdapter.swapCursor(cursor)
            }
        }
    }

    // The matching tracker's selection is cleared before its adapter drops the cursor, so no
    // selected keys outlive their rows.
    override fun onLoaderReset(loader: Loader<Cursor>) {
        when (loader.id) {
            1 -> {
                tracker.clearSelection()
                adapter.swapCursor(null)
            }
            else -> {
                searchTracker?.clearSelection()
                searchAdapter.swapCursor(null)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other context leaves activityHandle null.
        when (context) {
            is AppCompatActivity -> activityHandle = context
        }

        bottomSheetDialog = BottomSheetNavigationDialog.searchDialog(this)
        bottomSheetDialog?.addOnMovingBackHook(this)
    }

    override fun onDetach() {
        // Removes the hook registered in onAttach.
        bottomSheetDialog?.deleteOnBackPressHook(this)
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the main list's selection is saved; the search list's selection is not kept.
        tracker.onSaveInstanceState(outState)
    }

    // Entering search pans the window for the keyboard, turns off swipe refresh, raises the search
    // list above the main list and empties it. Leaving search does the reverse: it drops the
    // search tracker, restores the toolbar items and collapses the search view.
    fun toggleSearchModeEnabled(value: Boolean){
        searchMode = value

        if (value){
            activityHandle!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            receiversListSwipeRefresh.isEnabled = false
            list.visibility = View.INVISIBLE
            list.elevation = 0f
            searchList.visibility = View.VISIBLE
            searchList.elevation = 1f
            searchAdapter.swapCursor(null)
        }
        else{
            searchTracker?.clearSelection()
            searchTracker = null

            receiversListSwipeRefresh.isEnabled = true
            list.visibility = View.VISIBLE
            list.elevation = 1f
            searchList.elevation = 0f
            searchList.visibility = View.INVISIBLE

            activityHandle!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

            switchSearchMode(toolbar.menu, false)

            searchActionMenuItem.collapseActionView()
        }
    }

    // In search mode, a tapped result is matched by id to a key in the main adapter. Search then
    // closes, and the matching item is selected and scrolled into view in the main list. Outside
    // search, a tap toggles the item's selection. The event is always reported as handled.
    override fun onItemActivated(item: ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>, e: MotionEvent): Boolean {
        when(searchMode) {
            true -> {
                // The tapped item must have a selection key with an id, or this throws.
                val newKey = adapter.getItemKey(item.selectionKey?.id!!)
                toggleSearchModeEnabled(false)

                // When the main adapter has no matching key, search just closes and nothing is
                // selected.
                if (newKey != null){
                    tracker.select(newKey)
                    adapter.notifyDataSetChanged()
                    list.layoutManager!!.smoothScrollToPosition(list, null, newKey.position)
                }
            }
            false -> {
                when(tracker.isSelected(item.selectionKey)){
                    false -> tracker.select(item.selectionKey!!)
                    true ->tracker.deselect(item.selectionKey!!)
                }
            }
        }
        return true
    }

    fun crutchOnSwipeRefreshLayout(recyclerView: RecyclerView){
        // Swipe refresh is allowed only while the list is scrolled to its top
        var lastCompletelyVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        // When no item is fully visible (for example, one tall row), the first partly visible item
        // is used instead. If that is item 0 but the list has scrolled, it counts as position 1,
        // so the list is treated as not at the top.
        if (lastCompletelyVisibleItemPosition < 0){
            lastCompletelyVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (lastCompletelyVisibleItemPosition == 0 && recyclerView.computeVerticalScrollOffset() > 0)
                lastCompletelyVisibleItemPosition = 1
        }
        if (lastCompletelyVisibleItemPosition > 0){
            receiversListSwipeRefresh.isEnabled = false
        }
        else{
            receiversListSwipeRefresh.isEnabled = true

            // At the top, a drag that starts while a refresh is running is stopped, so the list
            // does not scroll during the refresh.
            if (list.scrollState == RecyclerView.SCROLL_STATE_DRAGGING){
                if (receiversListSwipeRefresh.isRefreshing) {
                    list.stopScroll()
                }
            }
        }
    }

    // Re-checks whether swipe refresh may be enabled each time the scroll state changes.
    private val swipeRefreshScrollListener = object: RecyclerView.OnScrollListener(){

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            crutchOnSwipeRefreshLayout(recyclerView)
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        super.onResume()
        // Looks up the shared operation by its key and binds it to this fragment, so its result
        // reaches this fragment while it is resumed.
        val operation = ProgressDialogOnShowOperationHost
            .getInstance()
            .getOperation("SelectPushReceiversDialog.op1")
        operation.bindToViewContext(this)
        operation.attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(
            lifecycle,
            navController
        ) {
            // A finished operation is followed by restartLoader, which now finds the data current
            // and loads the list.
            override fun onOperationEnd(result: OperationResult) {
                super.onOperationEnd(result)
                restartLoader()
            }

            override fun onOperationError(error: Throwable?) {
                ErrorDialog.navigateTo(activityHandle, navController, error)
            }

            override fun installObservers() {
                // When the error dialog reports an error that ErrorMapper decodes as 1, navigation
                // pops back past notificatorTabNavigator, that destination included.
                ErrorDialog.observe(activityHandle!!, object: SingleObserver<ErrorDialogContext?>(){
                    override fun onChangedSingle(t: ErrorDialogContext) {
                        when(ErrorMapper.decodeThrowable(t?.error)){
                            1 -> navController.popBackStack(R.id.notificatorTabNavigator, true)
                        }

                    }
                })
            }
        })

        // Runs a header animation that was deferred while the fragment was not resumed.
        if (scheduledSearchAnimation){
            searchAnimation()
        }

        // Reapplies the views, keyboard mode and toolbar for the current searchMode, so a
        // recreated view matches the state.
        toggleSearchModeEnabled(searchMode)

        // Removing before adding keeps a single registration across repeated resumes.
        list.removeOnScrollListener(swipeRefreshScrollListener)
        list.addOnScrollListener(swipeRefreshScrollListener)

        // The list is reloaded, or the data fetched first, on every resume.
        restartLoader()
    }
}
