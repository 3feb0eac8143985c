/*
 * Shows one card from the local database in a bottom sheet, with its status, lifetime, assigned
 * user and displayed identifier. A card id from the navigation arguments feeds a shared, replayed
 * database query in the companion, which emits the card and its user on the main thread to
 * cardDetailsFetchObserver. When the user is missing, the observer either looks it up again in the
 * database or first runs a CardsClientsOperation through the progress host entry
 * "CardDetailsFragment.op1", whose end triggers that lookup. The successful paths end in
 * populateCardInfo, which needs card set before it runs.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation
import com.zenravel.esmartconfigurator.model.ErrorDialogContext
import com.zenravel.esmartconfigurator.model.WiegandVariant
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsOperation
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.tools.Calculations
import com.zenravel.esmartconfigurator.tools.Converters
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.tools.SingleObserver
import com.zenravel.esmartconfigurator.ui.Navigator
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers

class CardDetailsFragment: BottomSheetDialogFragment() {

    /**
     * Set when onCreate builds a new chain or when onViewCreated sees a first creation; onResume
     * connects the replayed chain only while it is true, so a restored fragment reuses the cached
     * result.
     */
    private var launchFetchCardInfo = false

    private lateinit var largeSubtitledIconView: LargeSubtitledIconView

    private lateinit var cellUserIcon: ImageView
    private lateinit var cellUserTitle: TextView
    private lateinit var cellUserSubTitle: TextView
    private lateinit var cellCardLabel: TextView
    private lateinit var cellCardValue: TextView

    /**
     * Assigned user, restored from the "user" entry of the saved state; once non-null it is not
     * replaced by the user carried in a later card emission.
     */
    private var user: UserInfoDescription? = null
    /**
     * Assigned only in cardDetailsFetchObserver.onNext; populateCardInfo and the user query both
     * read it, so they must run after the first card emission.
     */
    private lateinit var card: Card

    private lateinit var tabNavigationController: NavController
    private lateinit var toolbar: Toolbar

    /**
     * Set in onAttach only when the host is an AppCompatActivity; onResume dereferences it with
     * !!, so any other host fails there.
     */
    internal var activityHandle: AppCompatActivity? = null
    internal lateinit var navController: NavController

    /**
     * Looks up the current card's user synchronously on whichever thread subscribes, which is the
     * io scheduler via runFetchUserInfo. A card without userId, or an id with no stored user, ends
     * in onError rather than in an empty result.
     */
    private val userDetailsFetchObservable = object: ConnectableObservable<UserInfoDescription>() {
        override fun connect(connection: Consumer<in Disposable>) {
        }

        override fun subscribeActual(observer: Observer<in UserInfoDescription>) {
            val user = if (card.userId != null) {
                EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                    .userInfoDao().getUserByUUID(card.userId!!)
            } else {
                null
            }

            if (user != null) {
                observer.onNext(user)
            } else {
                observer.onError(RuntimeException("foo"))
            }
        }
    }

    /**
     * This fragment's subscription to the replayed chain, disposed in onDestroyView so a destroyed
     * view gets no more updates; the upstream connection and its cache stay alive.
     */
    private var cardDetailsFetchDisposable: Disposable? = null

    private val cardDetailsFetchObserver = object: Observer<Pair<Card, UserInfoDescription?>> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            cardDetailsFetchDisposable = d
        }

        // Example: a card with userId null arrives with second null, so the actuality check
        // decides between a direct database lookup and a client sync first.
        override fun onNext(result: Pair<Card, UserInfoDescription?>) {
            card = result.first
            if (user == null) {
                user = result.second
            }

            if (user == null) {
                // performCheck on the UserInfo class name picks one of the two actions below.
                ActualityChecker()
                    .setOnDataActualAction(object : ActualityChecker.OnCheckAction {
                        override fun action() {
                            runFetchUserInfo()
                        }
                    })
                    .setOnDataNotActualAction(object : ActualityChecker.OnCheckAction {
                        override fun action() {
                            val op1 =
                                ProgressDialogOnShowOperationHost.getInstance().getOperation("CardDetailsFragment.op1")

                            // The operation is shared by key, so one already running, for instance
                            // from a previous instance, is not started twice; its end is handled
                            // by the consumer attached in onResume.
                            if (!op1.launched()) {
                                op1.scheduleAction(CardsClientsOperation(true)).launch()
                            }
                        }
                    })
                    .performCheck(UserInfo::class.java.name)
            } else {
                populateCardInfo()
            }
        }

        override fun onError(t: Throwable) {
        }
    }

    /**
     * Both outcomes render the sheet: an error just clears user, so populateCardInfo shows the
     * not-found cell.
     */
    private val userDetailsFetchObserver = object: Observer<UserInfoDescription> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(result: UserInfoDescription) {
            user = result
            populateCardInfo()
        }

        override fun onError(t: Throwable) {
            user = null
            populateCardInfo()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is AppCompatActivity) {
            activityHandle = context
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("user")) {
                user = savedInstanceState.getParcelable("user")
            }
        }
        if (savedInstanceState == null || cardDetailsFetchObservablePublished == null) {
            // arguments!! makes the cardId argument mandatory; setCardId changes the single
            // companion observable, so it applies to whichever chain connects next.
            cardDetailsFetchObservable.setCardId(CardDetailsFragmentArgs.fromBundle(arguments!!).cardId)
            // Only a first creation, or one whose chain was lost with the process, builds the
            // chain. replay() caches the card emission so a recreated fragment gets it again on
            // subscribe without a new database query.
            cardDetailsFetchObservablePublished = cardDetailsFetchObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .replay()
            launchFetchCardInfo = true
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go to Navigator together with the tab controller instead of simply
        // dismissing the dialog.
        return object : BottomSheetDialog(context!!, theme) {
            override fun onBackPressed() {
                Navigator.getInstance().onBackPressed(this@CardDetailsFragment, this@CardDetailsFragment.tabNavigationController)
            }
        }.apply {
            // Opening expanded with a peek height equal to the full screen height keeps the sheet
            // from stopping half open; onStart also stretches its container.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            this.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_card_details, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Resolved on every resume from the activity's main_content host, so ErrorDialog and the
        // observer below use the activity-level graph rather than the tab one.
        navController = Navigation.findNavController(activityHandle!!, R.id.main_content)

        // Rebinds the shared op1 entry to this instance on each resume, so an operation started by
        // an earlier instance reports its end or error here.
        ProgressDialogOnShowOperationHost.getInstance().getOperation("CardDetailsFragment.op1")
            .bindToViewContext(this)
            .attachResultConsumer(object: ProgressDialogOnShowOperationObserver<OperationResult>(this.lifecycle, navController) {
                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)
                    // After the client sync the user is looked up again in the database.
                    runFetchUserInfo()
                }

                override fun onOperationError(e: Throwable?) {
                    ErrorDialog.navigateTo(activityHandle, navController, e)
                }

                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext?>() {
                        override fun onChangedSingle(v: ErrorDialogContext) {
                            // Pops the whole notificator tab navigator, inclusive, when the error
                            // shown decodes to 1 through ErrorMapper.
                            if (ErrorMapper.decodeThrowable(v?.error) == 1) {
                                navController.popBackStack(R.id.notificatorTabNavigator, true)
                            }
                        }
                    })
                }
            })

        if (launchFetchCardInfo) {
            // For a replay chain, connect subscribes upstream and starts the io query; a repeated
            // connect on a live connection does not query again.
            cardDetailsFetchObservablePublished!!.connect()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only the user is saved; the card comes back through the replayed emission when the chain
        // survives, or through a new query otherwise.
        user?.let {
            outState.putParcelable("user", it)
        }
    }

    override fun onDestroyView() {
        cardDetailsFetchDisposable?.dispose()
        cardDetailsFetchDisposable = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val view = requireView()
        // Returns early if the sheet is not inside a ViewGroup container; otherwise the
        // container's height is set to MATCH_PARENT.
        val parent = view.parent as? ViewGroup ?: return
        val layoutParams = parent.layoutParams

        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabNavigationController = findNavController()

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            // Pops this destination inclusively from the tab controller, which closes the sheet.
            findNavController().popBackStack(R.id.cardDetailsFragment, true)
        }

        largeSubtitledIconView = view.findViewById(R.id.largeSubtitledIconView)
        cellUserIcon = view.findViewById(R.id.cellIcon)
        cellUserTitle = view.findViewById(R.id.cellTitle)
        cellUserSubTitle = view.findViewById(R.id.cellSubTitle)
        cellCardLabel = view.findViewById(R.id.cell_label)
        cellCardValue = view.findViewById(R.id.cell_value)

        // Subscribing before onResume connects keeps the first emission from being missed; after
        // recreation the replay hands the cached pair to this new observer right away.
        cardDetailsFetchObservablePublished!!.subscribe(cardDetailsFetchObserver)

        // Only a first creation, or one that rebuilt the chain, connects in onResume; otherwise the
        // replayed result reaches the observer subscribed just above.
        launchFetchCardInfo = launchFetchCardInfo || savedInstanceState == null
    }

    fun populateCardInfo() {
        // Status 1 uses the done icon with pushEnabled tint, 2, 4, 5 and 6 the disabled key with
        // pushDisabled, 3 the key with the tint colour; any other value leaves the big icon
        // unchanged.
        val cardStatusDrawable = when(card.status) {
            1 -> Pair(R.drawable.vic_done_all_big, R.color.pushEnabled)
            2, 4, 5, 6 -> Pair(R.drawable.vic_key_disabled_big, R.color.pushDisabled)
            3 -> Pair(R.drawable.vic_key, R.color.tint)
            else -> {
                null
            }
        }

        cardStatusDrawable?.let { c ->
            largeSubtitledIconView.consumeBitmapIcon(ImagesToolkit.applyTint(EsmartConfigurator.getInstance(),
                BitmapFactory.decodeResource(resources, c.first), c.second)
            )
        }

        largeSubtitledIconView.title = Card.parsedLifeTime(card.lifeTimeDuration)
        largeSubtitledIconView.subTitle = Card.localizedExpireInfo(card)

        user?.let {
            cellUserTitle.text = String.format("%s %s", it.firstName, it.lastName)
            cellUserSubTitle.text = it.email

            // Loads the avatar off the main thread; a failure is ignored, leaving whatever image
            // the cell already had.
            ObtainAvatarOperation(1, 80, user, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<android.util.Pair<Int, Bitmap>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: android.util.Pair<Int, Bitmap>) {
                        cellUserIcon.setImageBitmap(result.second)
                    }

                    override fun onError(t: Throwable) {
                    }
                })
        } ?: run {
            // Reached for a card with no userId or a userId without a stored user.
            cellUserTitle.text = getString(R.string.card_user_not_found)
            cellUserSubTitle.text = getString(R.string.card_user_not_assigned)

            cellUserIcon.setImageBitmap(ImagesToolkit.applyTint(EsmartConfigurator.getInstance(),
                BitmapFactory.decodeResource(resources, R.drawable.error_circle_80),
                R.color.subText)
            )
        }

        // Falls back to the first configured Wiegand variant when none is selected; both the label
        // and the identifier formatting follow it.
        var wiegandVariant = Environment.getEnvironment().wiegandVariantSelection
        if (wiegandVariant == null) {
            wiegandVariant = Environment.getEnvironment().wiegandVariants[0] as WiegandVariant
        }

        cellCardLabel.text = wiegandVariant!!.label
        // The card identifier bytes become a hex string, which Calculations reformats for the
        // chosen variant.
        val input = Converters.byteArrayToHexString(card.identifier)
        cellCardValue.text = Calculations.userIdToDisplayed(input, wiegandVariant)
    }

    /**
     * Uses the card already set by the card emission; each call starts a new query, and its result
     * runs populateCardInfo again.
     */
    fun runFetchUserInfo() {
        userDetailsFetchObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(userDetailsFetchObserver)
    }

    companion object {
        // Replayed card fetch, kept across fragment recreation
        private var cardDetailsFetchObservablePublished: ConnectableObservable<Pair<Card, UserInfoDescription?>>? = null

        /**
         * A single object shared by every fragment instance, whose cardId is whatever the last
         * onCreate set. Each upstream subscription reads the card, then its user when userId is
         * present, and emits one pair without completing.
         */
        private val cardDetailsFetchObservable = object : ConnectableObservable<Pair<Card, UserInfoDescription?>>() {
            private var cardId: Long = 0

            fun setCardId(v: Long) {
                cardId = v
            }

            override fun connect(connection: Consumer<in Disposable>) {

            }

            override fun subscribeActual(observer: Observer<in Pair<Card, UserInfoDescription?>>) {
                val card = EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                    .cardDao().getCardById(cardId)

                if (card.userId != null) {
                    val user = EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                        .userInfoDao().getUserByUUID(card.userId!!)

                    observer.onNext(Pair(card, user))
                } else {
                    observer.onNext(Pair(card, null))
                }
            }
        }

    }
}
