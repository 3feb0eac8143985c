/*
 * Shows a nested navigation graph inside a bottom sheet dialog that fills the screen height. The
 * graph id, start destination and arguments arrive as DialogArguments, and onViewCreated inflates
 * that graph into the child NavHostFragment. Registered back hooks run when back is pressed and
 * when the outer tab controller returns to the entry that opened the dialog. A back press reaches
 * Navigator only if every hook returns true. On dismissal, the entry left on top of the outer
 * controller gets a DialogDismiss flag in its saved state.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.ui.Navigator

class BottomSheetNavigationDialog : BottomSheetDialogFragment(), Navigator.NestedNavHostFragmentHolder {

  /**
   * Returning false vetoes the back move, and the hooks after it are then not called.
   */
  interface BottomSheetDialogMovingBackHook {
    fun onMovingBackHook(): Boolean
  }

  /**
   * Fields are written and read back in the same order; the bundle is read with !! because the
   * constructor needs a non-null one.
   */
  open class DialogArguments(val graphId: Int, val startDestination: Int, val arguments: Bundle) : Parcelable {

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
      parcel.writeInt(graphId)
      parcel.writeInt(startDestination)
      parcel.writeBundle(arguments)
    }

    companion object {
      /**
       * JvmField exposes CREATOR as a static field, where the Parcelable machinery looks for it.
       */
      @JvmField val CREATOR = object : Parcelable.Creator<DialogArguments> {
        override fun createFromParcel(parcel: Parcel): DialogArguments {
          return DialogArguments(parcel.readInt(), parcel.readInt(), parcel.readBundle()!!)
        }

        override fun newArray(i: Int): Array<DialogArguments?> {
          return arrayOfNulls(i)
        }
      }
    }
  }

  companion object {
    /**
     * Starts at the fragment's parent, so the nearest enclosing dialog is returned, never the
     * fragment itself; null once the top is reached.
     */
    fun searchDialog(fragment: Fragment): BottomSheetNavigationDialog? {
      var f: Fragment? = fragment
      var parent: BottomSheetNavigationDialog? = null
      do {
        f = f?.parentFragment
        if (f is BottomSheetNavigationDialog) {
          parent = f
          break
        }
      } while (f != null)
      return parent
    }
  }

  /**
   * Hooks run in insertion order; a hook added twice runs twice, and removal drops only its first
   * occurrence.
   */
  private val movingBackHooks = mutableListOf<BottomSheetDialogMovingBackHook>()

  // Runs the back hooks when the tab navigation returns to the entry that opened this dialog.
  private val destinationChangedListener = NavController.OnDestinationChangedListener { _, destination, _ ->
    if (destination.label.toString() == prevEntry)
      callOnMovingBackHooks()
  }
  /**
   * Label of the entry below this dialog on the tab controller; it is the string "null" when there
   * is no such entry or label, since a null label is turned into text.
   */
  private lateinit var prevEntry: String

  /**
   * Set only for an AppCompatActivity context; onViewCreated dereferences it with !!, so any other
   * context fails there.
   */
  private var activityHandle: AppCompatActivity? = null

  private lateinit var rootNavigationController: NavController

  private lateinit var tabNavigationController: NavController

  private lateinit var navHostFragment: NavHostFragment

  /**
   * Controller of the nested host inside the sheet, separate from tabNavigationController, which
   * shows the dialog itself.
   */
  private lateinit var navigationController: NavController

  override fun getNestedNavHostFragment() = navHostFragment

  fun addOnMovingBackHook(movingBackHook: BottomSheetDialogMovingBackHook) {
    movingBackHooks.add(movingBackHook)
  }

  /**
   * Returns true when no hooks are registered.
   */
  fun callOnMovingBackHooks(): Boolean {
    for (hook in movingBackHooks)
      if (!hook.onMovingBackHook())
        return false
    return true
  }

  fun deleteOnBackPressHook(movingBackHook: BottomSheetDialogMovingBackHook) {
    movingBackHooks.remove(movingBackHook)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is AppCompatActivity)
      activityHandle = context
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Style 0 is STYLE_NORMAL; only the theme changes.
    setStyle(0, R.style.CustomBottomSheetDialogTheme)
  }

  @SuppressLint("UseRequireInsteadOfGet")
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = object : BottomSheetDialog(context!!, theme) {
      // A vetoing hook swallows the press; otherwise Navigator handles it with the nested
      // controller.
      override fun onBackPressed() {
        if (callOnMovingBackHooks())
          Navigator.getInstance().onBackPressed(this@BottomSheetNavigationDialog, navigationController)
      }
    }

    // Peek height equals the screen height, so the collapsed state is as tall as the expanded one.
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    dialog.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels

    return dialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_users_bottom_sheet_navigation_dialog, container, false)
  }

  override fun onDestroyView() {
    // The tab controller outlives this view and the listener refers to this fragment, so it must
    // be removed here.
    tabNavigationController.removeOnDestinationChangedListener(destinationChangedListener)
    super.onDestroyView()
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Marks the controller's current entry with DialogDismiss once the controller has popped this
    // dialog's own entry (its id is the dialog's tag), so the entry that opened the dialog gets it.
    val nav = NavHostFragment.findNavController(this)
    // Posted so that the check runs after dismissal has popped this dialog's entry.
    Handler(Looper.getMainLooper()).post {
      nav.currentBackStackEntry?.takeIf { it.id != tag && it.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
        ?.savedStateHandle?.set("DialogDismiss", true)
    }
    super.onDismiss(dialog)
  }

  override fun onStart() {
    super.onStart()
    (requireView().parent as? ViewGroup)?.run {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
  }

  @SuppressLint("UseRequireInsteadOfGet")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    rootNavigationController = Navigation.findNavController(activityHandle!!, R.id.main_content)
    tabNavigationController = NavHostFragment.findNavController(this)
    prevEntry = (tabNavigationController.previousBackStackEntry?.destination?.label).toString()
    navHostFragment = childFragmentManager.findFragmentById(R.id.dialog_content) as NavHostFragment
    navigationController = navHostFragment.navController
    // Must follow the prevEntry assignment. The controller calls the listener at once with its
    // current destination, this dialog, which is not the entry that opened it.
    tabNavigationController.addOnDestinationChangedListener(destinationChangedListener)
    val inflater = navigationController.navInflater
    // Arguments are required; a dialog opened without them throws here.
    val dialogArgs = BottomSheetNavigationDialogArgs.fromBundle(arguments!!)
    val graph = inflater.inflate(dialogArgs.dialogArguments.graphId)
    // The start destination is replaced before setGraph, so the nested controller opens that
    // destination with the given bundle as its arguments.
    graph.setStartDestination(dialogArgs.dialogArguments.startDestination)
    navigationController.setGraph(graph, dialogArgs.dialogArguments.arguments)
  }

}
