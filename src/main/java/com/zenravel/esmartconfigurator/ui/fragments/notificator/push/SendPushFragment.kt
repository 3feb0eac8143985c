/*
 * Shows a screen for composing a push message and sending it to recipients picked in a bottom
 * sheet dialog, and decides whether composing is possible at all. On resume it attaches result
 * handlers to two shared progress-dialog operations, "op1" for loading cards and clients and "op2"
 * for sending. It then either reads the user count from the local database through a published
 * observable or starts the load operation. Whichever answer arrives goes through
 * changeViewVisibility, which swaps the compose panel and the no-users panel. The selection comes
 * back through an activity-scoped view model, and dialog buttons report through the saved state of
 * the notificator tab back stack entry.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.push

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.zenravel.esmartconfigurator.ConfiguratorDirections
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.model.ErrorDialogContext
import com.zenravel.esmartconfigurator.model.dataStates.PushReceiversIndexesViewModel
import com.zenravel.esmartconfigurator.model.dataStates.PushReceiversSelectionViewModel
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.restapi.operations.CardsAndClientsOperation
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.restapi.operations.PushNotificationCustomOperation
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.tools.SingleObserver
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog
import com.zenravel.esmartconfigurator.ui.tools.ActualityChecker
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView

import io.reactivex.Observable
import io.reactivex.Observer as RxObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers

/**
 * A simple [Fragment] subclass.
 */
class SendPushFragment : Fragment(), LargeSubtitledIconView.OnIconClickListener {

    /**
     * Icon view that opens the recipient picker; avatarPopulator draws the current selection into
     * it.
     */
    private lateinit var largeSubtitledIconView: LargeSubtitledIconView
    /**
     * Set in onAttach only when the host is an AppCompatActivity; the many activityHandle!! uses
     * below depend on that.
     */
    internal var activityHandle : AppCompatActivity? = null
    private lateinit var avatarPopulator: AvatarPopulator
    private lateinit var pushTitle : EditText
    private lateinit var pushMessage : EditText
    private lateinit var pushReceiveConfirm : SwitchCompat
    private lateinit var pushSubmit : Button
    private lateinit var composeMessageView : ConstraintLayout
    private lateinit var noActiveUsersView : TextView
    /**
     * Null until the database check, the load operation or restored state answers; onIconClick
     * does nothing while it is null or false.
     */
    internal var pushUsersExists : Boolean? = null
    internal lateinit var navController: NavController
    private lateinit var tabNavController: NavController
    /**
     * Activity-scoped, so the recipient selection dialog and this fragment work on the same
     * instance.
     */
    private lateinit var pushReceiversSelectionViewModel: PushReceiversSelectionViewModel


    /**
     * Current recipient selection; its positionIndex size drives the submit button, and it is
     * cleared after a successful send.
     */
    private var pushReceiversSelection : PushReceiversSelectionViewModel.DataForPopulation? = null
    /**
     * Only restored in onCreate and saved in onSaveInstanceState.
     */
    private var pushReceivers : ArrayList<UserInfo> = ArrayList()

    companion object{

        // Emits whether the authorized login has more than one card with a user
        private val pushUsersDetectorObservable : Observable<Boolean> = object : ConnectableObservable<Boolean>() {
            // connect does no work, so subscribing to this object itself runs subscribeActual.
            override fun connect(connection: Consumer<in Disposable>) {

            }

            // Runs on the io scheduler and delivers on the main thread because of the
            // subscribeOn/observeOn chain below; it emits one value and does not call onComplete.
            override fun subscribeActual(observer: RxObserver<in Boolean>?) {
                val database = EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                // Requires an authorized login id, because the !! throws if it is null.
                val cache = database.cardDao().getCardsWithUser(Environment.getEnvironment().authorizedLoginId!!.toLong())
                // For example, a count of 1 emits false and a count of 2 emits true.
                observer!!.onNext(cache.count > 1)
            }

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Lives in the companion, so every instance of this fragment shares it; onCreate replaces
        // it only on a fresh start, without saved state.
        private var pushUsersDetectorObservablePublished: ConnectableObservable<Boolean>? = null

    }

    /**
     * Filled only if the subscriber's onSubscribe is called; onPause disposes it together with the
     * connection.
     */
    internal var pushUsersDetectorObservableDisposable : Disposable? = null
    private var pushUsersDetectorConnection : Disposable? = null

    /**
     * true shows the hand-pointer icon, the "choose users" texts and the compose panel; false
     * shows the no-user icon, the disabled texts and the no-active-users panel. It also makes this
     * fragment the icon click listener.
     */
    internal fun changeViewVisibility(toEnable: Boolean){
        largeSubtitledIconView.consumeBitmapIcon(BitmapFactory.decodeResource(this.resources, if (toEnable) R.drawable.hand_pointer  else R.drawable.no_user), ColorStateList.valueOf(ContextCompat.getColor(EsmartConfigurator.getInstance(), R.color.tint)))
        largeSubtitledIconView.title = getString(if (toEnable) R.string.chooseUsersForPush  else R.string.noActiveUsersForPush)
        largeSubtitledIconView.subTitle = getString(if (toEnable) R.string.noUsersSelectedForPush  else R.string.pushSubmitDisabled)
        composeMessageView.visibility = if (toEnable) View.VISIBLE else View.GONE
        noActiveUsersView.visibility = if (toEnable) View.GONE else View.VISIBLE
        largeSubtitledIconView.onIconClickListener = this
    }

    /**
     * Attached to both title and message, but pushSubmitEnabler only looks at the message.
     */
    private val commonTextWatcher = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            pushSubmitEnabler()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {

        }
    }

    /**
     * The operation is looked up by its key in the shared host, so a load that is still running,
     * for example across a rotation, is not started a second time; the result reaches the consumer
     * attached in onResume.
     */
    private fun invokeLoadOperation(){
        val operation = ProgressDialogOnShowOperationHost.getInstance().getOperation("SendPushFragment.op1")
        if (!operation.launched())
            operation
                .scheduleAction(CardsAndClientsOperation(true))
                .launch()
    }

    private fun pushSubmitEnabler(){
        // Elvis binds tighter than >, so a missing selection counts as 0. A message "Hi" with 2
        // selected receivers enables the button; an empty message or no selection disables it.
        pushSubmit.isEnabled = pushMessage.text.toString().isNotEmpty() && pushReceiversSelection?.positionIndex?.size()?: 0 > 0
    }

    /**
     * The checker is keyed by the UserInfo class name. When the data counts as actual, users are
     * counted from the database; otherwise the cards-and-clients load runs and its result sets the
     * view state.
     */
    private fun refreshListIfNeeded(){
        val actualityChecker = ActualityChecker()
            .setOnDataActualAction(object : ActualityChecker.OnCheckAction{
                override fun action() {
                    // Null when no fresh onCreate has published the observable yet, and then
                    // nothing is counted.
                    if (pushUsersDetectorObservablePublished != null){
                        pushUsersDetectorObservablePublished!!
                            .subscribe(object : RxObserver<Boolean>{
                                override fun onComplete() {

                                }

                                // Kept so onPause can dispose the subscription.
                                override fun onSubscribe(d: Disposable) {
                                    pushUsersDetectorObservableDisposable = d
                                }

                                // Shares pushUsersExists with the load-operation path, so both
                                // answers end in the same view switch.
                                override fun onNext(t: Boolean) {
                                    pushUsersExists = t
                                    changeViewVisibility(pushUsersExists!!)
                                }

                                override fun onError(e: Throwable) {

                                }

                            })
                        // Subscribing first and connecting afterwards lets the subscriber receive
                        // the emitted value; the connection is disposed in onPause.
                        pushUsersDetectorConnection = pushUsersDetectorObservablePublished!!.connect()
                    }

                }

            })
            .setOnDataNotActualAction (object : ActualityChecker.OnCheckAction{
                override fun action() {
                    invokeLoadOperation()
                }

            })
        actualityChecker.performCheck(UserInfo::class.java.name)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity)
            activityHandle = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start publishes a new detector, while a restore only brings back the saved
        // receivers.
        if (savedInstanceState == null){
            pushUsersDetectorObservablePublished = pushUsersDetectorObservable.publish()
        }
        else{
            if (savedInstanceState.containsKey("pushReceivers")){
                pushReceivers = savedInstanceState.getParcelableArrayList("pushReceivers")!!
            }
        }
        // activityHandle must already be set by onAttach, because the !! throws otherwise.
        pushReceiversSelectionViewModel =
            ViewModelProvider(activityHandle!!)
                .get(PushReceiversSelectionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_push_send, container, false)
    }

    /**
     * Works only after users were found to exist.
     */
    override fun onIconClick() {
        if (pushUsersExists != null && pushUsersExists!!){

            largeSubtitledIconView.requestFocus()
            ConfiguratorActivity.hideKeyboard(view?.rootView?.windowToken)
            // Clears the shared selection before observing, so only a choice made in the coming
            // dialog is applied here.
            pushReceiversSelectionViewModel.select(null)
            pushReceiversSelectionViewModel.getChanged()
                .observe(this, object : Observer<PushReceiversSelectionViewModel.DataForPopulation?>{
                    override fun onChanged(t: PushReceiversSelectionViewModel.DataForPopulation?) {
                        if (t != null) {
                            pushReceiversSelection = t
                            avatarPopulator.processData(pushReceiversSelection)
                            pushSubmitEnabler()
                        }
                    }
                })
            // Seeds the indexes view model with the current positions so the dialog can show what
            // is already chosen, or with null when nothing is.
            if (pushReceiversSelection != null){
                val viewModel = ViewModelProvider(activityHandle!!).get(PushReceiversIndexesViewModel::class.java)
                viewModel.select(pushReceiversSelection!!.positionIndex)
            }
            else{
                ViewModelProvider(activityHandle!!).get(PushReceiversIndexesViewModel::class.java).select(null)
            }
            // The bottom sheet hosts the push navigation graph and starts it at the receiver
            // selection fragment, with no extra arguments.
            val args = Bundle()
            val directions = SendPushFragmentDirections.actionSendPushFragmentToBottomSheetNavigationDialog(
                BottomSheetNavigationDialog.DialogArguments(
                    R.navigation.push,
                    R.id.selectPushReceiversFragment,
                    args
                )
            )
            tabNavController.navigate(directions)
        }
    }

    /**
     * Handlers are attached on every resume, so an operation that finished while the fragment was
     * away still delivers its result to this view.
     */
    override fun onResume() {
        super.onResume()
        val operation1 = ProgressDialogOnShowOperationHost.getInstance().getOperation("SendPushFragment.op1")
        operation1
            .bindToViewContext(this)
            .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<CardsAndClientsOperation.CardsAndClientsOperationResult>(lifecycle, navController){
                override fun onOperationEnd(result: CardsAndClientsOperation.CardsAndClientsOperationResult) {
                    super.onOperationEnd(result)
                    // canOperate from the load result decides the same panel switch as the
                    // database check.
                    pushUsersExists = result.canOperate
                    changeViewVisibility(pushUsersExists!!)
                }

                override fun onOperationError(error: Throwable?) {
                    ErrorDialog.navigateTo(activityHandle, navController, error)
                }

                // On a dialog error that ErrorMapper maps to 1, the whole notificator tab
                // navigator is popped off the main back stack, inclusive.
                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext>() {

                        override fun onChangedSingle(errorContext: ErrorDialogContext) {
                            if (ErrorMapper.decodeThrowable(errorContext?.error) == 1)
                                navController.popBackStack(R.id.notificatorTabNavigator, true)
                        }
                    })
                }

            })

        // Send operation: success opens the global message dialog with a fixed title and text, and
        // an error opens the error dialog.
        val operation2 = ProgressDialogOnShowOperationHost.getInstance().getOperation("SendPushFragment.op2")
        operation2
            .bindToViewContext(this)
            .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(lifecycle, navController){
                override fun onOperationEnd(result: OperationResult) {
                    super.onOperationEnd(result)

                    val args = ConfiguratorDirections.actionGlobalMessageDialog("Успешно отправлено", "Отправка PUSH-сообщения прошла успешно")
                    navController.navigate(args)
                }

                override fun onOperationError(error: Throwable?) {
                    ErrorDialog.navigateTo(activityHandle, navController, error)
                }

                override fun installObservers() {
                    ErrorDialog.observe(activityHandle!!, object : SingleObserver<ErrorDialogContext>() {

                        override fun onChangedSingle(errorContext: ErrorDialogContext) {
                            if (ErrorMapper.decodeThrowable(errorContext?.error) == 1)
                                navController.popBackStack(R.id.notificatorTabNavigator, true)
                        }
                    })
                }

            })

        // The dialogs report button clicks as saved state on this back stack entry, which must
        // exist in navController or getBackStackEntry throws.
        val backStackEntry = navController.getBackStackEntry(R.id.notificatorTabNavigator)
        backStackEntry.savedStateHandle
            .getLiveData<Int>("MessageDialog.ButtonClicked")
            .removeObservers(this)
        // Removing old observers and the stored value before observing again stops a stale click
        // from re-running the handler and keeps a single observer per resume.
        backStackEntry.savedStateHandle
            .remove<Int>("MessageDialog.ButtonClicked")
        backStackEntry.savedStateHandle
            .getLiveData<Int>("MessageDialog.ButtonClicked")
            .observe(this, object : Observer<Int?>{

                // A click on the success dialog resets the form: message text, selection and
                // confirm switch are cleared, then the button and panels are refreshed.
                // pushUsersExists must be non-null here.
                override fun onChanged(t: Int?) {
                    pushMessage.setText("")
                    pushReceiversSelection = null
                    pushReceiveConfirm.isChecked = false
                    pushSubmitEnabler()
                    changeViewVisibility(pushUsersExists!!)
                }

            })
        // The same clear-and-reobserve order is used for the error dialog key, whose handler does
        // nothing.
        backStackEntry.savedStateHandle
            .getLiveData<Int>("ErrorDialog.ButtonClicked")
            .removeObservers(this)
        backStackEntry.savedStateHandle
            .remove<Int>("ErrorDialog.ButtonClicked")
        backStackEntry.savedStateHandle
            .getLiveData<Int>("ErrorDialog.ButtonClicked")
            .observe(this, object : Observer<Int?>{

                override fun onChanged(t: Int?) {

                }

            })

        // Runs last, after the result consumers are attached, so a load started here already has
        // its handler.
        refreshListIfNeeded()
    }

    /**
     * Ends the database subscription and connection so no result is delivered while the fragment
     * is not resumed; the next onResume subscribes and connects again.
     */
    override fun onPause() {
        super.onPause()
        pushUsersDetectorObservableDisposable?.dispose()
        pushUsersDetectorObservableDisposable = null
        pushUsersDetectorConnection?.dispose()
        pushUsersDetectorConnection = null
    }

    /**
     * Keys written here are read back in onCreate (pushReceivers) and in onViewCreated
     * (pushUsersExists and pushReceiversSelection).
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pushUsersExists?.let {
            outState.putBoolean("pushUsersExists", it)
        }
        pushReceiversSelection?.let {
            outState.putParcelable("pushReceiversSelection", it)
        }
        outState.putParcelableArrayList("pushReceivers", pushReceivers)
    }

    /**
     * Both navigation controllers are found through the activity's host views, the main content
     * host and the notificator tab host.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(activityHandle!!, R.id.main_content)
        tabNavController = Navigation.findNavController(activityHandle!!, R.id.notificator_tab_content)
        largeSubtitledIconView = view.findViewById(R.id.largeSubtitledIconView)
        // A 1x1 placeholder bitmap and empty texts stand in until changeViewVisibility sets the
        // real state.
        largeSubtitledIconView.consumeBitmapIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), ColorStateList.valueOf(ContextCompat.getColor(EsmartConfigurator.getInstance(), R.color.tint)))
        largeSubtitledIconView.title = getString(R.string.no_text)
        largeSubtitledIconView.subTitle = getString(R.string.no_text)
        avatarPopulator = AvatarPopulator(largeSubtitledIconView)
        pushTitle = view.findViewById<EditText>(R.id.push_send_pushTitle_value).apply {
            addTextChangedListener(commonTextWatcher)
        }
        pushMessage = view.findViewById<EditText>(R.id.push_send_pushMessage_value).apply {
            addTextChangedListener(commonTextWatcher)
        }
        pushReceiveConfirm = view.findViewById(R.id.pushReceiveConfirm)
        pushSubmit = view.findViewById<Button>(R.id.push_send_submitButton).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(clicked: View?) {
                    // Uses the same shared-host guard as invokeLoadOperation, so repeated taps
                    // during a send do not start it twice. The button is enabled only with a
                    // selection, which the !! below needs.
                    val operation = ProgressDialogOnShowOperationHost.getInstance().getOperation("SendPushFragment.op2")
                    if (!operation.launched())
                        operation
                            .scheduleAction(
                                PushNotificationCustomOperation(
                                    pushReceiversSelection!!.positionIndex.let {
                                        // Collects the id of each entry in index order; ids 5 and
                                        // 9 at indexes 0 and 1 give [5, 9]. An empty selection
                                        // gives an empty array.
                                        val list : ArrayList<Long> = ArrayList()
                                        val listSize = it.size()
                                        if (listSize > 0){
                                            var index = 0
                                            do {
                                                val key = it.keyAt(index)
                                                val value = it.valueAt(index)
                                                list.add(value.id!!)
                                                index++
                                            }while (index < listSize)
                                        }
                                        return@let list.toTypedArray()
                                    },
                                    pushMessage.text.toString(),
                                    pushReceiveConfirm.isChecked
                                )
                            )
                            .launch()
                }

            })
        }
        // Both panels start hidden until the user check decides which one to show.
        composeMessageView = view.findViewById<ConstraintLayout>(R.id.push_send_pushMessageCompose).apply {
            visibility = View.GONE
        }
        largeSubtitledIconView.requestFocus()
        noActiveUsersView = view.findViewById<TextView>(R.id.push_send_noUsersToReceivePush).apply {
            visibility = View.GONE
        }
        // A restored pushUsersExists sets the panels at once, with no new check needed.
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("pushUsersExists")){
                pushUsersExists = savedInstanceState.getBoolean("pushUsersExists")
                changeViewVisibility(pushUsersExists!!)
            }
            if (savedInstanceState.containsKey("pushReceiversSelection")){
                pushReceiversSelection = savedInstanceState.getParcelable("pushReceiversSelection")
            }
        }

        // Draws the restored selection, or none, into the icon view.
        avatarPopulator.processData(pushReceiversSelection)
    }

}
