/*
 * Drives a two-step screen that either assigns a blank card of a requested lifetime to a chosen
 * user or cancels the assignment of a card passed by id. A companion-level replayed stream reads
 * the card and its user from the database off the main thread. It is built in onCreate, subscribed
 * in onViewCreated and connected in onResume, and the replay keeps the result for the views
 * recreated later. Assign, revoke and client refresh run as named progress-dialog operations whose
 * results move the screen to step 1. A data-changed signal is sent to the activity view model when
 * the user navigates back.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation
import com.zenravel.esmartconfigurator.model.ErrorDialogContext
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription
import com.zenravel.esmartconfigurator.restapi.operations.ActivationRevokeOperation
import com.zenravel.esmartconfigurator.restapi.operations.ActivationSendOperation
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsOperation
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.tools.SingleObserver
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Registers itself as a back hook on the enclosing bottom sheet so leaving the screen can publish
 * pending data changes.
 */
class AssignCardToUserFragment : Fragment(), BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook {
    /**
     * Set only when the attaching context is an AppCompatActivity; later calls dereference it with
     * !!, so another host would fail in onViewCreated.
     */
    internal var activityHandle: AppCompatActivity? = null
    private var bottomSheetDialog: BottomSheetNavigationDialog? = null
    /**
     * -1 selects assign mode; any value above -1 is the id of an assigned card and selects revoke
     * mode, for the button label, the click action and the user row lock.
     */
    private var assignedCardId = -1L
    /**
     * Read from arguments in onCreate; a missing argument reads as 0 through Bundle.getInt.
     */
    private var cardLifetime = -1

    private lateinit var userRow: ConstraintLayout
    private lateinit var cellUserIcon: ImageView
    private lateinit var cellUserTitle: TextView
    private lateinit var cellUserSubTitle: TextView

    /**
     * True when this creation built a new fetch stream, so onResume must connect it to trigger the
     * database read.
     */
    private var launchFetchCardInfo = false

    private lateinit var step0: ConstraintLayout
    private lateinit var step1: ConstraintLayout
    /**
     * 0 shows the assign/revoke form and 1 the result footer; it is saved across recreation and
     * only the two success callbacks set it to 1.
     */
    internal var step: Int = 0
    internal lateinit var rootNavigationController: NavController
    private var navigationController: NavController? = null
    private lateinit var tabNavigationController: NavController
    private lateinit var toolbar: Toolbar
    private lateinit var largeSubtitledIconView: LargeSubtitledIconView
    private var assignCardButton: Button? = null
    /**
     * May come from saved state, from the database pair, from a later user lookup or from the user
     * picker result.
     */
    internal var selectedUser: UserInfoDescription? = null
    private var selectedCard: Card? = null
    /**
     * Set after a successful assign or revoke and saved with the state, so the signal still fires
     * on back after recreation.
     */
    internal var scheduledDataChangedSignal = false
    /* Step 1 */
    internal lateinit var step1Label: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            activityHandle = context
        }
        // The search and hook registration happen at attach time, before onCreate, so a back press
        // during setup is already routed here.
        bottomSheetDialog = BottomSheetNavigationDialog.searchDialog(this)
        bottomSheetDialog?.addOnMovingBackHook(this)
    }

    /**
     * Both back paths, the bottom sheet hook and the toolbar arrow, go through here and notify
     * listeners of the activity view model only after a successful operation.
     */
    override fun onMovingBackHook(): Boolean {
        if (scheduledDataChangedSignal) dataChanged.select(true)
        return true
    }

    override fun onDetach() {
        bottomSheetDialog?.deleteOnBackPressHook(this)
        super.onDetach()
    }

    /**
     * Configures the shared fetch stream from the arguments and restores the selections. The
     * stream lives in the companion, so it outlives this instance on configuration change but not
     * on process death.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state whose stream was lost with the process builds it again, as a first creation
        // does.
        val buildFetch = savedInstanceState == null || cardDetailsFetchObservablePublished == null
        arguments?.let {
            // The lifetime is set on every creation because blank-card lookups filter on it.
            cardLifetime = it.getInt(CARD_LIFETIME_ARG)
            cardDetailsFetchObservable.setLifeTime(cardLifetime)

            if (it.containsKey(ASSIGNED_CARD_ID_ARG)) {
                assignedCardId = it.getLong(ASSIGNED_CARD_ID_ARG)
                // On a restore that keeps the existing stream, the card id is left as the earlier
                // instance set it, which the replayed result already reflects.
                if (buildFetch) cardDetailsFetchObservable.setCardId(assignedCardId)
            } else {
                // Without an assigned id the stream falls back to the blank-card query.
                cardDetailsFetchObservable.setCardId(-1L)
            }
        }
        // Saved selections override whatever the replayed fetch later supplies for the user, since
        // the fetch observer keeps a non-null selectedUser.
        savedInstanceState?.let {
            if (it.containsKey(SELECTED_USER)) selectedUser = it.getParcelable(SELECTED_USER)
            if (it.containsKey(SELECTED_CARD)) selectedCard = it.getParcelable(SELECTED_CARD)
            step = it.getInt(STEP)
            scheduledDataChangedSignal = it.getBoolean(scheduledDataChangedSignalTag)
        }
        // replay() turns the cold database read into one shared read: nothing runs until connect,
        // and every subscriber, including one attached after the result arrived, receives the
        // cached pair.
        if (buildFetch) {
            cardDetailsFetchObservablePublished = cardDetailsFetchObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .replay()
        }
        // Only a fresh creation, or one that rebuilt the stream, triggers the database read; a
        // restored fragment relies on the saved selections and the stream built earlier.
        launchFetchCardInfo = buildFetch
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cards_assign_card_to_user, container, false)
    }

    /**
     * Rebinds the three named operations to this fragment on each resume so results that finished
     * while paused are still delivered, then refreshes the row and step views.
     */
    override fun onResume() {
        super.onResume()
        ProgressDialogOnShowOperationHost
            .getInstance()
            .getOperation("AssignCardToUserFragment.op1")
            .bindToViewContext(this)
            .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(
                lifecycle,
                rootNavigationController
            ) {
                // op1 refreshes client data; once done, the local user lookup is retried against
                // the updated database.
                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)
                    runFetchUserInfo()
                }

                override fun onOperationError(throwable: Throwable) {
                    ErrorDialog.navigateTo(
                        activityHandle,
                        rootNavigationController,
                        throwable
                    )
                }

                // When the error dialog reports a decoded error of 1, the whole notificator tab
                // navigator is popped, inclusive.
                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext?>() {
                        override fun onChangedSingle(t: ErrorDialogContext) {
                            if (ErrorMapper.decodeThrowable(t?.error) == 1) {
                                rootNavigationController.popBackStack(R.id.notificatorTabNavigator, true)
                            }
                        }
                    })
                }
            })
        ProgressDialogOnShowOperationHost
            .getInstance()
            .getOperation("AssignCardToUserFragment.op2")
            .bindToViewContext(this)
            .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(
                lifecycle,
                rootNavigationController
            ) {
                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)

                    // Moving to step 1 and scheduling the data-changed signal happen before the
                    // view refresh so that updateStepView shows the footer.
                    step = 1
                    scheduledDataChangedSignal = true
                    // The format string is filled with the selected user's email and parsed as
                    // HTML; the FROM_HTML_MODE_COMPACT overload exists only from API 24.
                    step1Label.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(String.format(Locale.getDefault(),
                            getString(R.string.cardAssignedToUser), selectedUser!!.email),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    } else Html.fromHtml(String.format(Locale.getDefault(),
                        getString(R.string.cardAssignedToUser), selectedUser!!.email)
                    )
                    updateStepView()
                }

                override fun onOperationError(throwable: Throwable) {
                    ErrorDialog.navigateTo(
                        activityHandle,
                        rootNavigationController,
                        throwable
                    )
                }

                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext?>() {
                        override fun onChangedSingle(t: ErrorDialogContext) {
                            if (ErrorMapper.decodeThrowable(t?.error) == 1) {
                                rootNavigationController.popBackStack(R.id.notificatorTabNavigator, true)
                            }
                        }
                    })
                }
            })
        ProgressDialogOnShowOperationHost
            .getInstance()
            .getOperation("AssignCardToUserFragment.op3")
            .bindToViewContext(this)
            .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(
                lifecycle,
                rootNavigationController
            ) {
                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)

                    // A successful revoke also shows step 1, with a fixed unassigned message
                    // instead of a user address.
                    scheduledDataChangedSignal = true
                    step = 1
                    step1Label.setText(R.string.cardUnassigned)
                    updateStepView()
                }

                override fun onOperationError(throwable: Throwable) {
                    ErrorDialog.navigateTo(
                        activityHandle,
                        rootNavigationController,
                        throwable
                    )
                }

                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext?>() {
                        override fun onChangedSingle(t: ErrorDialogContext) {
                            if (ErrorMapper.decodeThrowable(t?.error) == 1) {
                                rootNavigationController.popBackStack(R.id.notificatorTabNavigator, true)
                            }
                        }
                    })
                }
            })
        // The user can only be changed in assign mode; in revoke mode the row ignores clicks.
        userRow.setOnClickListener {
            if (assignedCardId == -1L) {
                val navController = NavHostFragment.findNavController(this).getBackStackEntry(R.id.assignCardToUserFragment)
                // Old observers and any stale result are cleared from this back stack entry before
                // observing again, so repeated clicks do not stack observers or redeliver an
                // earlier pick.
                navController.savedStateHandle.getLiveData<UserInfoDescription>(SELECTED_USER_RESULT).removeObservers(this)
                navController.savedStateHandle.remove<UserInfoDescription>(SELECTED_USER_RESULT)
                // The picker writes its choice under SELECTED_USER_RESULT on this entry's saved
                // state handle, and the observer applies it when this fragment is active again.
                navController.savedStateHandle.getLiveData<UserInfoDescription>(SELECTED_USER_RESULT).observe(this,
                    object : Observer<UserInfoDescription?> {
                        override fun onChanged(userInfoDescription: UserInfoDescription?) {
                            selectedUser = userInfoDescription
                            populateUserRow()
                        }
                    })
                // The current selection is passed to the picker, which can start from it.
                val navDirection = AssignCardToUserFragmentDirections
                    .actionAssignCardToUserFragmentToSelectUserFragment(selectedUser)
                NavHostFragment.findNavController(this).navigate(navDirection)
            }
        }
        populateUserRow()
        // Connect only after onViewCreated subscribed the observer, so the first emission reaches
        // it directly; on restore the stream is not connected again and the replay supplies the
        // cached pair.
        if (launchFetchCardInfo) cardDetailsFetchObservablePublished!!.connect()
        updateStepView()
    }

    /**
     * assignedCardId and cardLifetime are not saved because onCreate rereads them from the
     * arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedUser?.let { outState.putParcelable(SELECTED_USER, it) }
        selectedCard?.let { outState.putParcelable(SELECTED_CARD, it) }
        outState.putInt(STEP, step)
        outState.putBoolean(scheduledDataChangedSignalTag, scheduledDataChangedSignal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootNavigationController hosts the error dialog and the tab-wide pop,
        // tabNavigationController handles the toolbar back, and navigationController is this
        // fragment's own host.
        rootNavigationController = Navigation.findNavController(activityHandle!!, R.id.main_content)
        tabNavigationController = Navigation.findNavController(activityHandle!!, R.id.notificator_tab_content)
        navigationController = NavHostFragment.findNavController(this)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            onMovingBackHook()
            tabNavigationController.popBackStack()
        }
        toolbar.title = getString(R.string.assignCardToUser)
        largeSubtitledIconView = view.findViewById(R.id.largeSubtitledIconView)
        largeSubtitledIconView.consumeBitmapIcon(
            ImagesToolkit.applyTint(BitmapFactory.decodeResource(resources, R.drawable.baseline_check_circle_outline_black_48))
        )
        // The header shows the card lifetime as formatted by Card and a not-activated subtitle;
        // populateUserRow replaces the subtitle and icon once the card has a user.
        largeSubtitledIconView.title = Card.parsedLifeTime(cardLifetime)
        largeSubtitledIconView.subTitle = getString(R.string.cardNotActivatedYet)
        userRow = view.findViewById(R.id.userRow)
        userRow.isClickable = true
        cellUserIcon = view.findViewById(R.id.cellIcon)
        cellUserTitle = view.findViewById(R.id.cellTitle)
        cellUserSubTitle = view.findViewById(R.id.cellSubTitle)
        assignCardButton = view.findViewById(R.id.assign_card_to_user_assign_button)
        // For example, with an AssignedCardId argument of 42 the button reads cancelAssignment and
        // a click schedules op3 with the card's user, batch and card ids; without the argument it
        // schedules op2 with the selected user's uuid.
        assignCardButton!!.setText(if (assignedCardId > -1) R.string.cancelAssignment else R.string.assignCardToUserDo)
        assignCardButton?.setOnClickListener {
            // Both branches dereference selectedCard, and the assign branch also dereferences
            // selectedUser; populateUserRow enables the button only when both are set.
            val observableOperation = if (assignedCardId > -1) {
                ProgressDialogOnShowOperationHost
                    .getInstance()
                    .getOperation("AssignCardToUserFragment.op3")
                    .scheduleAction(ActivationRevokeOperation(
                        selectedCard!!.userId!!,
                        selectedCard!!.batchId,
                        selectedCard!!.cardId))
            } else {
                ProgressDialogOnShowOperationHost
                    .getInstance()
                    .getOperation("AssignCardToUserFragment.op2")
                    .scheduleAction(ActivationSendOperation(
                        selectedUser!!.uuid!!,
                        selectedCard!!.batchId,
                        selectedCard!!.cardId))
            }
            observableOperation.launch()
        }
        step0 = view.findViewById(R.id.assign_card_to_user_step0)
        step1 = view.findViewById(R.id.assign_card_to_user_step1)
        step1Label = view.findViewById(R.id.assign_card_to_user_section1Footer_label)

        // Each new view subscribes again; the disposable is captured in onSubscribe and disposed
        // in onDestroyView, while the replay keeps its cache for the next view.
        cardDetailsFetchObservablePublished!!.subscribe(cardDetailsFetchObserver)

        // Scoped to the activity so the signal reaches other screens sharing the same view model.
        dataChanged = ViewModelProvider(activityHandle!!).get(DataChangedViewModel::class.java)
    }

    private lateinit var dataChanged: DataChangedViewModel

    private var cardDetailsFetchDisposable: Disposable? = null

    override fun onDestroyView() {
        // The view is gone; onViewCreated subscribes again for the next view.
        cardDetailsFetchDisposable?.dispose()
        cardDetailsFetchDisposable = null
        super.onDestroyView()
    }

    /**
     * Renders the selected user, or placeholders when none is chosen, and enables the action
     * button only when both a card and a user are known. It is called from onResume, from the
     * picker result and from both fetch observers.
     */
    fun populateUserRow() {
        val user = selectedUser
        if (user != null) {
            cellUserTitle.text = String.format("%s %s", user.firstName, user.lastName)
            cellUserSubTitle.text = user.email
            // The avatar loads on the io scheduler and is set when it arrives; load errors are
            // ignored, so the row keeps its previous icon.
            ObtainAvatarOperation(1, 80, selectedUser, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : io.reactivex.Observer<Pair<Int, Bitmap>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                        override fun onNext(t: Pair<Int, Bitmap>) {
                            cellUserIcon.setImageBitmap(t.second)
                        }
                    }
                )

            // A card that already has a user gets a wait-activation subtitle and a tinted check
            // icon instead of the not-activated header.
            selectedCard?.let { card ->
                if (card.userId != null) {
                    largeSubtitledIconView.subTitle = getString(R.string.cardWaitActivation)
                    largeSubtitledIconView.consumeBitmapIcon(ImagesToolkit.applyTint(
                        EsmartConfigurator.getInstance(),
                        BitmapFactory.decodeResource(resources, R.drawable.baseline_check_circle_outline_black_48),
                        R.color.pushEnabled
                    ))
                }
            }
        } else {
            cellUserTitle.text = getString(R.string.card_user_not_selected)
            cellUserSubTitle.text = getString(R.string.card_user_email_placeholder)
            cellUserIcon.setImageBitmap(ImagesToolkit.applyTint(
                EsmartConfigurator.getInstance(),
                BitmapFactory.decodeResource(resources, R.drawable.error_circle_80),
                R.color.subText
            ))
        }
        // Also disables the button while the fetch is still pending, because selectedCard is null
        // until the first emission.
        assignCardButton!!.isEnabled = selectedCard != null && selectedUser != null
    }

    companion object {
        private const val STEP = "step"
        private const val SELECTED_USER = "selectedUser"
        private const val SELECTED_CARD = "selectedCard"
        private const val scheduledDataChangedSignalTag = "scheduledDataChangedSignal"
        private const val SELECTED_USER_RESULT = "SelectedUser"
        private const val CARD_LIFETIME_ARG = "CardLifetime"
        private const val ASSIGNED_CARD_ID_ARG = "AssignedCardId"

        // Emits the assigned card with its user, or the first blank card of the requested lifetime
        private val cardDetailsFetchObservable = object : ConnectableObservable<kotlin.Pair<Card, UserInfoDescription?>>() {
            // Mutable configuration read on each subscription; -1 in cardId selects the blank-card
            // query.
            private var cardId: Long = -1L
            private var lifeTime: Int = -1

            fun setCardId(cardId: Long) {
                this.cardId = cardId
            }

            fun setLifeTime(lifeTime: Int) {
                this.lifeTime = lifeTime
            }

            // Runs on every subscription to the source, which replay() makes once per connect, and
            // emits one pair without completing.
            override fun subscribeActual(observer: io.reactivex.Observer<in kotlin.Pair<Card, UserInfoDescription?>>) {
                if (cardId > -1) {
                    val card: Card? = EsmartConfiguratorDatabase
                        .getInstance(EsmartConfigurator.getInstance())
                        .cardDao()
                        .getCardById(cardId)
                    // The card is dereferenced with !!, so the id must exist in the database; a
                    // card with a user gets that user looked up by uuid, which may still be null
                    // if not stored locally.
                    if (card!!.userId != null) {
                        observer.onNext(kotlin.Pair(
                            card,
                            EsmartConfiguratorDatabase
                                .getInstance(EsmartConfigurator.getInstance())
                                .userInfoDao()
                                .getUserByUUID(card.userId!!)
                        ))
                    } else {
                        observer.onNext(kotlin.Pair<Card, UserInfoDescription?>(card, null))
                    }
                } else {
                    // Queries blank cards for the logged-in id and the requested lifetime and
                    // takes the first one; at least one such card is required.
                    val cards: Array<Card> = EsmartConfiguratorDatabase
                        .getInstance(EsmartConfigurator.getInstance())
                        .cardDao()
                        .getBlankCards(Environment.getEnvironment().authorizedLoginId!!.toLong(), lifeTime)
                    observer.onNext(kotlin.Pair<Card, UserInfoDescription?>(cards.first(), null))
                }
            }

            // Connecting this source does nothing; reads happen only through subscriptions, which
            // the replay wrapper makes when connected.
            override fun connect(observer: Consumer<in Disposable>) {}
        }

        /**
         * Null until the first onCreate, and null again after process death, which is how onCreate
         * tells a rebuilt process from a configuration change.
         */
        private var cardDetailsFetchObservablePublished: ConnectableObservable<kotlin.Pair<Card, UserInfoDescription?>>? = null
    }

    /**
     * Receives the card pair, keeps the card, and resolves the user before the row is drawn.
     */
    private val cardDetailsFetchObserver = object : io.reactivex.Observer<kotlin.Pair<Card, UserInfoDescription?>> {
        override fun onSubscribe(d: Disposable) {
            cardDetailsFetchDisposable = d
        }

        override fun onError(e: Throwable) = Unit

        override fun onComplete() = Unit

        // For example, a restored fragment with a selected user and a card whose userId is set
        // keeps the restored user and goes straight to populateUserRow; with no user from either
        // source it takes the lookup path below.
        override fun onNext(t: kotlin.Pair<Card, UserInfoDescription?>) {
            selectedCard = t.first
            // Cards without a user leave selectedUser as it is, so the picker's choice is not
            // overwritten.
            if (selectedCard!!.userId != null) {
                if (selectedUser == null) {
                    selectedUser = t.second
                }
                // The user is missing locally; if the cached UserInfo data counts as current, the
                // database is read again, otherwise op1 refreshes clients first and its end
                // callback runs the same read.
                if (selectedUser == null) {
                    ActualityChecker()
                        .setOnDataActualAction(object : ActualityChecker.OnCheckAction {
                            override fun action() {
                                runFetchUserInfo()
                            }
                        })
                        .setOnDataNotActualAction(object : ActualityChecker.OnCheckAction {
                            override fun action() {
                                val operation = ProgressDialogOnShowOperationHost
                                    .getInstance()
                                    .getOperation("AssignCardToUserFragment.op1")
                                // launched() prevents a second refresh while one is still running,
                                // for example after the view is recreated mid-operation.
                                if (!operation.launched()) {
                                    operation.scheduleAction(CardsClientsOperation(true))
                                        .launch()
                                }
                            }
                        })
                        .performCheck(UserInfo::class.java.name)
                    // The row is drawn later by userDetailsFetchObserver, so drawing here would
                    // show the placeholder for a card that has a user.
                    return
                }
            }
            populateUserRow()
        }
    }

    /**
     * Each call subscribes anew and performs a fresh database read on the io scheduler; the result
     * is applied on the main thread.
     */
    fun runFetchUserInfo() =
        userDetailsFetchObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(userDetailsFetchObserver)

    /**
     * Used only as a plain Observable; connect is never called, and subscribeActual runs for each
     * subscription.
     */
    private val userDetailsFetchObservable = object : ConnectableObservable<UserInfoDescription>() {
        override fun connect(observer: Consumer<in Disposable>) {}

        // Requires selectedCard to be set, so it may only run after the card fetch delivered a
        // card.
        override fun subscribeActual(observer: io.reactivex.Observer<in UserInfoDescription>) {
            val userInfo: UserInfoDescription? = if (selectedCard!!.userId != null) {
                EsmartConfiguratorDatabase
                    .getInstance(EsmartConfigurator.getInstance())
                    .userInfoDao()
                    .getUserByUUID(selectedCard!!.userId!!)
            } else {
                null
            }
            if (userInfo != null) {
                observer.onNext(userInfo)
            } else {
                // A missing user is reported as an error so the observer resets the row to the
                // not-selected state.
                observer.onError(RuntimeException("foo"))
            }
        }
    }

    private val userDetailsFetchObserver = object : io.reactivex.Observer<UserInfoDescription> {
        override fun onSubscribe(d: Disposable) = Unit


        // Any failure clears the user, which also disables the action button through
        // populateUserRow.
        override fun onError(e: Throwable) {
            selectedUser = null
            populateUserRow()
        }

        override fun onComplete() = Unit

        override fun onNext(t: UserInfoDescription) {
            selectedUser = t
            populateUserRow()
        }
    }

    /**
     * Values other than 0 and 1 leave both sections as they are.
     */
    fun updateStepView() {
        when (step) {
            0 -> {
                step0.visibility = View.VISIBLE
                step1.visibility = View.GONE
            }
            1 -> {
                step0.visibility = View.GONE
                step1.visibility = View.VISIBLE
            }
        }
    }
}
