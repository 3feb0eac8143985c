/*
 * Shows the logged-in administrator's name, email and rounded avatar, along with the current
 * Wiegand variant, and offers actions to edit the profile, pick a Wiegand variant and log out. One
 * flag, scheduledDataChangedSignal, records that the profile changed or the logout finished. It
 * survives recreation through the saved-state bundle and, when the bottom sheet moves back, is
 * turned into a true value on the activity-scoped AuthorizationChangedViewModel. Logout runs as a
 * keyed operation on ProgressDialogOnShowOperationHost: the logout row launches it, while onResume
 * rebinds its result consumer. The Wiegand choice arrives through the current back-stack entry's
 * SavedStateHandle and is written to Environment.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.model.WiegandVariant
import com.zenravel.esmartconfigurator.model.dataStates.AuthorizationChangedViewModel
import com.zenravel.esmartconfigurator.model.dataStates.ProfileAttributesChangedViewModel
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.restapi.operations.UserLogoutOperation
import com.zenravel.esmartconfigurator.tools.ErrorMapper
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView

import java.util.Locale

/**
 * Просмотр профиля вошедшего администратора
 */
class ProfileView : Fragment(), BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook, Toolbar.OnMenuItemClickListener {
    /**
     * Set to true by a reported profile change or by the end of the logout operation; read only in
     * onMovingBackHook, which is the one place it takes effect.
     */
    private var scheduledDataChangedSignal: Boolean = false
    private lateinit var profileChanged: ProfileAttributesChangedViewModel
    private lateinit var authorizationChanged: AuthorizationChangedViewModel
    private var activityHandle: AppCompatActivity? = null
    private var bottomSheetDialog: BottomSheetNavigationDialog? = null
    private lateinit var largeSubtitledIconView: LargeSubtitledIconView
    private lateinit var toolbar: Toolbar
    private lateinit var wiegandVariantView: LinearLayout
    private var wiegandVariantCurrentSelection: WiegandVariant? = null
    /**
     * Assigned in onResume; the toolbar navigation click and the logout observer both use it, so
     * they depend on onResume having already run.
     */
    internal lateinit var navController: NavController

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Filled only for an AppCompatActivity context. The `!!` uses in onCreateView and onResume rely on this.
        if (context is AppCompatActivity) {
            activityHandle = context as AppCompatActivity
        }
        // If an enclosing bottom sheet dialog is found, this fragment is registered so that
        // onMovingBackHook is called; onDetach passes the same fragment to deleteOnBackPressHook.
        bottomSheetDialog = BottomSheetNavigationDialog.searchDialog(this@ProfileView)
        bottomSheetDialog?.addOnMovingBackHook(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On first creation the bundle is null, so the flag keeps its false default.
        savedInstanceState?.apply {
            scheduledDataChangedSignal = getBoolean(SAVED_SIGNAL_KEY)
        }
        val result = inflater.inflate(R.layout.fragment_cabinet_profile_view, container, false)
        toolbar = result.findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.cabinetProfileView)
        toolbar.inflateMenu(R.menu.profile_view)
        toolbar.setOnMenuItemClickListener(this)
        toolbar.setNavigationOnClickListener {
            navController.popBackStack()
        }
        largeSubtitledIconView = result.findViewById(R.id.cabinet_profileView_largeSubtitledIconView)
        drawProfileInfo()

        wiegandVariantView = result.findViewById(R.id.cabinet_profileView_rowWiegand)
        wiegandVariantView.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_profileView_to_wiegandModeSelection)
        }

        result.findViewById<LinearLayout>(R.id.cabinet_profileView_rowLogout).setOnClickListener {
            // The same OPERATION0_KEY is used in onResume, so the launched operation and the
            // attached result consumer meet on one keyed operation.
            ProgressDialogOnShowOperationHost.getInstance().getOperation(OPERATION0_KEY)
                    .scheduleAction(UserLogoutOperation()).launch()
        }
        // Both view models are scoped to the activity, so the values they carry are shared with
        // other fragments of the same activity.
        authorizationChanged = ViewModelProvider(activityHandle!!).get(AuthorizationChangedViewModel::class.java)
        profileChanged = ViewModelProvider(activityHandle!!).get(ProfileAttributesChangedViewModel::class.java)
        return result
    }

    private fun drawProfileInfo() {
        val administrator = Environment.getEnvironment().getLoggedInAdmin()
        // The name is joined as first then last with one space; for a first name "A" and a last
        // name "B" the title becomes "A B".
        val name = String.format(Locale.getDefault(),
                "%s %s",
                administrator.firstName, administrator.lastName)
        largeSubtitledIconView.title = name
        largeSubtitledIconView.subTitle = administrator.email
        largeSubtitledIconView.consumeBitmapIcon(ImagesToolkit.makeBitmapRounded(administrator.avatar))
    }

    override fun onDetach() {
        bottomSheetDialog?.deleteOnBackPressHook(this@ProfileView)
        super.onDetach()
    }

    /**
     * Only profileEditMenuItem is handled, and it returns true; a null or any other item returns
     * false. Resetting the change value to false before observing means a stale true is not
     * replayed as a new change.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == R.id.profileEditMenuItem) {
                profileChanged.select(false)
                profileChanged.changed.observe(this, profileChangedObserver)
                NavHostFragment.findNavController(this).navigate(R.id.action_profileView_to_profileEdit)
                return true;
            }
        }
        return false
    }

    /**
     * Always reports the hook as handled; the authorization signal is sent only when the flag was
     * set.
     */
    override fun onMovingBackHook(): Boolean {
        if (scheduledDataChangedSignal) {
            authorizationChanged.select(true)
        }
        return true
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        super.onResume()
        navController = Navigation.findNavController(activity!!, R.id.main_content)

        // This runs on every resume, so after recreation the new fragment instance rebinds itself
        // and attaches a fresh observer to the still-running logout operation.
        ProgressDialogOnShowOperationHost
                .getInstance()
                .getOperation(OPERATION0_KEY)
                .bindToViewContext(this)
                .attachResultConsumer(object : ProgressDialogOnShowOperationObserver<OperationResult>(lifecycle, navController) {
                    override fun onOperationEnd(result: OperationResult) {
                        scheduledDataChangedSignal = true
                        // Pops everything up to and including the bottom sheet dialog destination.
                        navController.popBackStack(R.id.bottomSheetNavigationDialog, true)
                    }

                    override fun onOperationError(e: Throwable?) {
                        // A decoded code of 1 takes the same path as success; every other code
                        // opens ErrorDialog instead.
                        if (ErrorMapper.decodeThrowable(e) == 1) {
                            scheduledDataChangedSignal = true
                            navController.popBackStack(R.id.bottomSheetNavigationDialog, true)
                        } else {
                            ErrorDialog.navigateTo(activityHandle, navController, e)
                        }
                    }
                })

        (activityHandle!!.supportActionBar)!!.setTitle(R.string.cabinet_profileView_title)

        // A value stored under SELECTION_KEY in this entry's SavedStateHandle reaches
        // wiegandVariantListener while the view lifecycle is active.
        val viewModel = NavHostFragment.findNavController(this).currentBackStackEntry!!.savedStateHandle
        viewModel.getLiveData<WiegandVariant>(SELECTION_KEY)
                .observe(viewLifecycleOwner, wiegandVariantListener)


        wiegandVariantCurrentSelection = Environment.getEnvironment().getWiegandVariantSelection()
        // With no saved selection, the first configured variant is used; an empty variants list
        // would throw here.
        if (wiegandVariantCurrentSelection == null)
            wiegandVariantCurrentSelection = Environment.getEnvironment().getWiegandVariants().get(0)

        // Displayed as "id (sample)".
        wiegandVariantView.findViewById<TextView>(R.id.cabinet_profileView_wiegand_value).setText(String.format(Locale.getDefault(),
                "%s (%s)",
                wiegandVariantCurrentSelection!!.id,
                wiegandVariantCurrentSelection!!.sample))
    }

    /**
     * Updates only the cached selection and Environment; the text in the row is rewritten from
     * Environment on the next onResume.
     */
    private val wiegandVariantListener = Observer<WiegandVariant> {
        wiegandVariantCurrentSelection = it
        Environment.getEnvironment().setWiegandVariantSelection(it)
    }

    /**
     * A false value, such as the reset done in onMenuItemClick, is ignored; a true value sets the
     * flag and redraws the header.
     */
    private val profileChangedObserver = Observer<Boolean> {

        if (it == true) {
            scheduledDataChangedSignal = true
            drawProfileInfo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreateView under the same key.
        outState.putBoolean(SAVED_SIGNAL_KEY, scheduledDataChangedSignal)
    }

    companion object {
        private const val OPERATION0_KEY = "ProfileView.op0"
        private const val SAVED_SIGNAL_KEY = "scheduledDataChangedSignal"
        /**
         * Public, so other screens can refer to it when writing into the SavedStateHandle that
         * onResume observes.
         */
        const val SELECTION_KEY = "Wiegand.Variant.selection"
    }
}
