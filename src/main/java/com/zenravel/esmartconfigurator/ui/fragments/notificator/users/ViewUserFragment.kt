/*
 * Shows one user's details and the cards assigned to them. onCreate reads the "UserId" argument
 * and gets the activity-scoped DataChangedViewModel. onViewCreated wires the toolbar, restores
 * saved state and, when no user is cached or a modification was flagged, reads the user from the
 * Room database on an IO thread. The result comes back on the main thread, where it fills the
 * avatar and title and starts cursor loader 1. onLoadFinished hands the cursor to the adapter,
 * toggles the empty label and recolours the subtitle. userInfo must be set before the loader
 * starts, because onCreateLoader dereferences it with !!.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users

import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.navigation.Navigation
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.OnItemActivatedListener
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.ui.adapters.cardsList.CardsListAdapter
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/** A [Fragment] that shows a [UserInfo] and the cards assigned to that user */
@Suppress("unused")
class ViewUserFragment : Fragment(),
    Toolbar.OnMenuItemClickListener,
    LargeSubtitledIconView.OnSubtitleClickListener,
    LoaderManager.LoaderCallbacks<Cursor>,
    OnItemActivatedListener<SectionedRecyclerItem> {
    /**
     * Set in onAttach only when the host is an AppCompatActivity. onCreate and onViewCreated
     * dereference it with !!, so any other host throws a NullPointerException.
     */
    private var activityHandle: AppCompatActivity? = null
    private lateinit var tracker: SelectionTracker<SectionedRecyclerItem>
    private lateinit var adapter: CardsListAdapter
    private lateinit var dataChanged: DataChangedViewModel
    private lateinit var largeSubtitledIconView: LargeSubtitledIconView
    private lateinit var noCardsForUserLabel: TextView
    private lateinit var rootNavigationController: NavController
    private lateinit var tabNavigationController: NavController
    private lateinit var navigationController: NavController
    private lateinit var list: RecyclerView
    private lateinit var toolbar: Toolbar
    /**
     * Read from the "UserId" argument in onCreate. Bundle.getLong yields 0 when the key is absent,
     * and it stays null only when there are no arguments.
     */
    private var userInfoId: Long? = null
    /**
     * Null until it is restored from saved state or loaded from the database. restartLoader,
     * populateTitle and populateSubtitleView do nothing while it is null.
     */
    private var userInfo: UserInfo? = null
    /**
     * When true the subtitle shows the email. When false it shows the push-notification status
     * text, and a subtitle click flips it.
     */
    private var subtitleDisplayEmail = true
    /**
     * Set by dataChangedObserver and kept across saved state. When true, onViewCreated re-reads
     * the user from the database even if a cached copy was restored.
     */
    private var scheduledUserModificationEvent = false
    /**
     * Stays true until the loader returns a cursor with rows. It also decides whether the edit
     * screen is told the user is deletable.
     */
    private var noCards = true
    /**
     * Held so that onDestroyView can cancel the database query before its result reaches views
     * that no longer exist.
     */
    private var userQueryDisposable: Disposable? = null

    /**
     * Registered only from the edit menu item. A null value is treated as false.
     */
    private val dataChangedObserver = Observer<Boolean> {
        scheduledUserModificationEvent = it ?: false
    }

    /**
     * Uses loader id 1. The first call initialises the loader, and later calls restart it so the
     * query runs again with the current user's uuid. It is skipped while userInfo is null, because
     * onCreateLoader would throw.
     */
    private fun restartLoader() {
        if (userInfo != null) {
            if (LoaderManager.getInstance(this).getLoader<Any>(1) == null)
                LoaderManager.getInstance(this).initLoader<Cursor>(1, null, this)
            else
                LoaderManager.getInstance(this).restartLoader<Cursor>(1, null, this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            activityHandle = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) userInfoId = requireArguments().getLong("UserId")
        adapter = CardsListAdapter(null)
        // The ViewModel is scoped to the activity, so other fragments of that activity see the
        // same instance.
        dataChanged = ViewModelProvider(activityHandle!!).get<DataChangedViewModel>(DataChangedViewModel::class.java)
    }

    /**
     * The selection arguments go in this order: the authorized login id, then the user's uuid.
     * Locale.US keeps the digits ASCII, so login id 42 becomes "42" whatever the device locale.
     */
    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        return CursorLoader(
            EsmartConfigurator.getInstance(),
            ConfiguratorContentProvider.CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI,
            null,
            null,
            arrayOf(
                String.format(
                    Locale.US,
                    "%d",
                    Environment.getEnvironment().authorizedLoginId
                ),
                java.lang.String.valueOf(userInfo!!.uuid)
            ),
            null
        )
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_users_view, viewGroup, false)
    }

    override fun onItemActivated(
        itemDetails: ItemDetailsLookup.ItemDetails<SectionedRecyclerItem>,
        motionEvent: MotionEvent
    ): Boolean {
        // The !! throws if the item has no selection key.
        val type = itemDetails.selectionKey!!.type
        // Card items are only looked up, no action is taken on activation
        if (type == 2 || type == 4 || type == 5 || type == 6 || type == 7) {
            itemDetails.selectionKey!!.id
        }
        // The activation is always reported as handled, whatever the item type.
        return true
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Both a null cursor and a cursor with zero rows count as "no cards".
        this.noCards = (cursor == null || cursor.count == 0)
        adapter.swapCursor(cursor)
        noCardsForUserLabel.visibility = if (!noCards) View.GONE else View.VISIBLE
        populateSubtitleView()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        if (menuItem == null) return false
        when (menuItem.itemId) {
            R.id.userEdit -> {
                // Consumes the click without navigating while the user has not loaded yet.
                val currentUserInfo = this.userInfo ?: return true
                dataChanged.changed.observe(this, dataChangedObserver)
                val action = ViewUserFragmentDirections.actionViewUserDialogToUsersAddFragment(
                    currentUserInfo
                )
                // The edit screen is allowed to delete the user only when no cards are assigned.
                action.setDeletable(noCards)
                navigationController.navigate(action)
                return true
            }
            else -> return false
        }
    }

    /**
     * Saves the user only once it is loaded. The keys must match the ones onViewCreated reads
     * back.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        if (userInfo != null) {
            bundle.putParcelable("UserInfo", userInfo)
        }
        bundle.putBoolean("subtitleDisplayEmail", subtitleDisplayEmail)
        bundle.putBoolean("scheduledUserModificationEvent", scheduledUserModificationEvent)
    }

    override fun onSubtitleClick() {
        subtitleDisplayEmail = !subtitleDisplayEmail
        populateSubtitleView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Three controllers are used: the activity's main content host, the notificator tab host,
        // and the host that contains this fragment.
        rootNavigationController = Navigation.findNavController(activityHandle!!, R.id.main_content)
        tabNavigationController = Navigation.findNavController(activityHandle!!, R.id.notificator_tab_content)
        navigationController = NavHostFragment.findNavController(this)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When this fragment's host is on its start destination, back pops the tab
                // controller instead. Otherwise it pops back past this fragment, inclusive. The !!
                // throws if the back stack is empty.
                if (navigationController.currentBackStackEntry!!.destination.id == navigationController.graph.startDestinationId) {
                    tabNavigationController.popBackStack()
                } else {
                    navigationController.popBackStack(R.id.viewUserFragment, true)
                }
            }
        })
        toolbar.title = getString(R.string.usersViewUserTitle)
        toolbar.inflateMenu(R.menu.users_view)
        toolbar.setOnMenuItemClickListener(this)
        largeSubtitledIconView = view.findViewById(R.id.largeSubtitledIconView)
        // State is restored before populateAvatar and populateTitle run, so a restored user
        // appears immediately without a database read.
        if (bundle != null) {
            scheduledUserModificationEvent = bundle.getBoolean("scheduledUserModificationEvent")
            if (bundle.containsKey("UserInfo")) {
                userInfo = bundle.getParcelable("UserInfo")
            }
            subtitleDisplayEmail = bundle.getBoolean("subtitleDisplayEmail")
        }
        largeSubtitledIconView.onSubtitleClickListener = this
        list = view.findViewById(R.id.cardsList)
        noCardsForUserLabel = view.findViewById(R.id.noCardsForUserLabel)
        populateAvatar()
        populateTitle()
        // The user is re-read when nothing was restored, or when an edit was flagged and the
        // restored copy may be stale.
        if (userInfo == null || scheduledUserModificationEvent) {
            // This Observable emits at most one user and never calls onComplete. If the id matches
            // no row, nothing is emitted at all. A null id goes to onError, which the subscriber
            // below ignores, so the screen stays empty.
            object : Observable<UserInfo>() {
                override fun subscribeActual(observer: io.reactivex.Observer<in UserInfo>) {
                    if (userInfoId != null) {
                        val userInfoDescription = EsmartConfiguratorDatabase.getInstance(
                            EsmartConfigurator.getInstance()
                        ).userInfoDao().getUserById(userInfoId!!)
                        if (userInfoDescription != null) {
                            observer.onNext(
                                UserInfo(
                                    userInfoDescription.id,
                                    userInfoDescription.owner,
                                    userInfoDescription.dateTimeCreate,
                                    userInfoDescription.firstName,
                                    userInfoDescription.lastName,
                                    userInfoDescription.middleName,
                                    userInfoDescription.phone,
                                    userInfoDescription.email,
                                    userInfoDescription.avatarUrl,
                                    userInfoDescription.pushEnabled,
                                    userInfoDescription.detail,
                                    userInfoDescription.avatar,
                                    userInfoDescription.uuid
                                )
                            )
                        }
                        return
                    }
                    observer.onError(RuntimeException("UserId null"))
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<UserInfo> {
                    override fun onComplete() {}

                    override fun onSubscribe(disposable: Disposable) {
                        userQueryDisposable = disposable
                    }

                    override fun onError(throwable: Throwable) {}

                    // Runs on the main thread. It clears the modification flag through the shared
                    // ViewModel and resets the subtitle to email for the fresh data. It then
                    // starts the loader, which onViewCreated skipped while userInfo was null.
                    override fun onNext(userInfo: UserInfo) {
                        this@ViewUserFragment.userInfo = userInfo
                        dataChanged.select(false)
                        populateAvatar()
                        populateTitle()
                        subtitleDisplayEmail = true
                        restartLoader()
                    }
                })
        }
        // The cards list is laid out vertically in a LinearLayoutManager.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        list.layoutManager = linearLayoutManager
        list.adapter = adapter
        val keyPrivider = CardsListAdapter.keyProvider(adapter, list)
        val detailsLookup = CardsListAdapter.detailsLookup(list)
        // Selection keys are SectionedRecyclerItem objects stored as Parcelables, so the selection
        // can be kept across saved state.
        val builder : SelectionTracker.Builder<SectionedRecyclerItem> = SelectionTracker.Builder(
            "my-selection-id",
            list,
            keyPrivider,
            detailsLookup,
            StorageStrategy.createParcelableStorage(SectionedRecyclerItem::class.java)
        )
        // Only the activation listener is attached, so taps on items reach onItemActivated.
        tracker = builder.withOnItemActivatedListener(this).build()
        // Starts the loader straight away when the user was restored from state. Otherwise it is a
        // no-op and the onNext above starts it.
        restartLoader()
    }

    override fun onDestroyView() {
        // Disposing here stops a late database result from touching views after the view is
        // destroyed.
        userQueryDisposable?.dispose()
        userQueryDisposable = null
        super.onDestroyView()
    }

    fun populateAvatar() {
        // A stored avatar bitmap is shown rounded. Without one, the stock person icon is shown
        // tinted with R.color.tint.
        if (userInfo?.avatar != null) {
            largeSubtitledIconView.consumeBitmapIcon(ImagesToolkit.makeBitmapRounded(userInfo!!.avatar!!))
        } else {
            largeSubtitledIconView.consumeBitmapIcon(
                BitmapFactory.decodeResource(resources, R.drawable.ic_person_black_24dp),
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        EsmartConfigurator.getInstance(),
                        R.color.tint
                    )
                )
            )
        }
    }

    /**
     * With no cards, the subtitle is forced to the email and can no longer be clicked. It does not
     * become clickable again within this method, even after cards load.
     */
    fun populateSubtitleView() {
        var i: Int
        if (userInfo != null) {
            if (noCards) {
                subtitleDisplayEmail = true
                largeSubtitledIconView.subtitleClickable = false
            }
            largeSubtitledIconView.subTitle = (
                if (subtitleDisplayEmail) userInfo!!.email else getString(
                    if (userInfo!!.pushEnabled) R.string.notificationsEnabled else R.string.notificationsDisabled
                )
            )
            // The colour is chosen in this order: no cards gives subText; otherwise push disabled
            // gives pushDisabled; otherwise pushEnabled. For example, a user with cards and push
            // off gets pushDisabled.
            i = if (!userInfo!!.pushEnabled || noCards) {
                if (noCards) R.color.subText else R.color.pushDisabled
            } else {
                R.color.pushEnabled
            }
            // The themed getColor overload exists only from API 23. Older devices use the
            // deprecated single-argument form.
            largeSubtitledIconView.subTitleColor = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    resources.getColor(
                        i,
                        EsmartConfigurator.getInstance().theme
                    )
                else
                    resources.getColor(i)
            )
        }
    }

    /**
     * Shows "first last" in the default locale. A null name is printed as "null" by %s.
     */
    fun populateTitle() {
        if (userInfo != null) {
            largeSubtitledIconView.title = (
                String.format(
                    Locale.getDefault(),
                    "%s %s",
                    *arrayOf<Any?>(userInfo?.firstName, userInfo?.lastName)
                )
            )
        }
    }

    companion object
}
