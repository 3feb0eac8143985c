/*
 * Holds the app's back navigation logic in a lazily created singleton shared by the activity and
 * its fragments. A back press at the device selector or splash screen, or with an empty child back
 * stack, goes through a two-press exit. Otherwise the last child fragment handles it, or the
 * scheduled back action runs, or the deepest nested navigation controller is popped.
 * getLastChildController walks primary navigation fragments and NestedNavHostFragmentHolder hosts
 * down to that deepest controller. It also shows and hides the action bar and saves and restores
 * its visibility.
 */
package com.zenravel.esmartconfigurator.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.tasks.ShutDownTask;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Navigator {
    /**
     * Created on the first getInstance call.
     */
    private static Navigator instance;

    /**
     * Time in milliseconds of the last first back press at an exit point; it is 0 until one
     * happens.
     */
    private long mBackPressed;
    /**
     * The action passed to the latest onBackPressed call. Each call replaces it, so a hardware
     * back with null clears an action left by an up press.
     */
    private ScheduledBackAction backAction;

    private Navigator() {
    }

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Recurses through the primary navigation fragment of each host's child manager, descending
     * into a holder's nested host or a nested NavHostFragment. It returns the controller of the
     * first host whose primary fragment is neither.
     */
    private NavController getLastChildController(NavHostFragment parentNavigatorHostFragment) {
        Fragment navHostChildFormParent = parentNavigatorHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        if(navHostChildFormParent instanceof NestedNavHostFragmentHolder){
            NavHostFragment nestedNavHostFragment = ((NestedNavHostFragmentHolder)navHostChildFormParent).
                    getNestedNavHostFragment();
            return getLastChildController(nestedNavHostFragment);

        }else if(navHostChildFormParent instanceof NavHostFragment){
            return getLastChildController((NavHostFragment)navHostChildFormParent);
        }
        return parentNavigatorHostFragment.getNavController();
    }

    /**
     * Dismisses each DialogFragment in the activity's fragment manager except the one given; with
     * except null, none is excluded.
     */
    public void dismissDialogs(AppCompatActivity activity, DialogFragment except) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Iterator<Fragment> iterator = Collections.unmodifiableList(fragments).iterator(); iterator.hasNext(); ) {
            Fragment fragment = iterator.next();
            if (fragment instanceof DialogFragment && !fragment.equals(except)) {
                DialogFragment dialog = (DialogFragment) fragment;
                dialog.dismiss();
            }
        }
    }

    void doubleTapOnExit(AppCompatActivity activity){
        NavController navigator = Navigation.findNavController(activity,
                R.id.main_content);
        // A second press within 2000 ms exits. For example, a first press at 10000 stores 10000; a
        // press at 11500 exits, since 12000 > 11500. A press at 12500 does not, and shows the
        // toast again with a new timestamp.
        if (mBackPressed + 2000 > System.currentTimeMillis()) {
            AppState currentAppState = EsmartConfigurator.getInstance().getAppState();
            // ShutDownTask runs only when the app is ready or in error and this activity is the
            // task root; the pop through the selector and finish happen in either case.
            if (currentAppState == AppState.ready ||
                    currentAppState == AppState.error) {
                if (activity.isTaskRoot()) {
                    ShutDownTask task = new ShutDownTask();
                    task.invoke();
                }
            }
            navigator.popBackStack(R.id.deviceSelectorFragment, true);
            activity.finish();
        } else {
            ISBCToast.showToast(2, activity,
                    activity.getString(R.string.doubleBackToExit), Toast.LENGTH_SHORT);
            mBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * A scheduled action replaces the default pop. Without one, the deepest nested controller is
     * popped when it has a previous entry, and otherwise the main controller pops.
     */
    public void execNavigateBackAction(AppCompatActivity activity){
        if(backAction != null) {
            backAction.execBackAction();
        }else {
            NavHostFragment navHost = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();

            if (navHost != null) {
                NavController navigator = getLastChildController(navHost);
                if(navigator.getPreviousBackStackEntry() != null)
                    navigator.popBackStack();
                else
                    Navigation.findNavController(activity, R.id.main_content)
                            .popBackStack();
            } else {
                Navigation.findNavController(activity, R.id.main_content)
                        .popBackStack();
            }
        }
    }

    void handleRestoreState(AppCompatActivity activity, Bundle savedInstanceState) {
        // A missing "vis" key reads as false, so the bar is hidden when nothing was saved.
        boolean vis = savedInstanceState.getBoolean("vis");
        if(vis)
            showActionBar(activity);
        else
            hideActionBar(activity);
    }

    void handleSaveState(AppCompatActivity activity, Bundle outState){
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            outState.putBoolean("vis", actionBar.isShowing());
        }
    }

    public void hideActionBar(AppCompatActivity activity) {
        if(activity.getSupportActionBar() != null)
            activity.getSupportActionBar().hide();
    }

    /**
     * Hides the keyboard for the focused view, then pops the fragment manager's own back stack
     * rather than a NavController's.
     */
    public void navigateBack(AppCompatActivity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) EsmartConfigurator.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        activity.getSupportFragmentManager().popBackStack();
    }

    // On the start destinations a double tap exits; otherwise the last child fragment
    // may handle back itself, or the scheduled back action runs.
    public void onBackPressed(AppCompatActivity activity, ScheduledBackAction backAction){
        this.backAction = backAction;
        NavController navigator = Navigation.findNavController(activity, R.id.main_content);
        NavDestination currentDestination = navigator.getCurrentDestination();
        if((currentDestination != null &&
                (currentDestination.getId() == R.id.deviceSelectorFragment ||
                        currentDestination.getId() == R.id.splashFragment))){
            doubleTapOnExit(activity);
        }else {
            if (currentDestination != null) {
                String currentDestinationKey = navigator.getCurrentDestination().getNavigatorName();
                Object defaultNavigator = navigator.getNavigatorProvider().getNavigator(currentDestinationKey);
                if (defaultNavigator instanceof FragmentNavigator) {
                    Fragment activeFragment = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
                    if (activeFragment != null) {
                        // The top child entry's name is used as a fragment tag, so a child
                        // transaction must be added with a name equal to its tag for its handler
                        // to be found.
                        int childBack = activeFragment.getChildFragmentManager().getBackStackEntryCount();
                        if (childBack > 0) {
                            String lastChildKey = activeFragment.getChildFragmentManager().getBackStackEntryAt(childBack - 1).getName();
                            Fragment lastChild = activeFragment.getChildFragmentManager().findFragmentByTag(lastChildKey);
                            if (lastChild instanceof BackNavigationHandler) {
                                ((BackNavigationHandler) lastChild).doOnBackPressed();
                            } else
                                execNavigateBackAction(activity);
                        } else {
                            // With an empty child back stack, back from a fragment destination is
                            // treated as an exit attempt.
                            doubleTapOnExit(activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * For dialogs holding their own nested controller. At the nested graph's start destination,
     * the dialog's own entry is popped from its hosting controller; deeper in the graph, only the
     * nested controller pops.
     */
    public void onBackPressed(AppCompatDialogFragment activity, NavController navigator){
        NavBackStackEntry currentEntry;

        if((currentEntry=navigator.getCurrentBackStackEntry()) != null && currentEntry.getDestination().getId() == navigator.getGraph().getStartDestinationId())
            NavHostFragment.findNavController(activity).popBackStack();
        else
            navigator.popBackStack();
    }

    public void showActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null && !actionBar.isShowing())
            actionBar.show();
    }

    /**
     * Implemented by fragments that hold an inner NavHostFragment, so getLastChildController can
     * descend into it.
     */
    public interface NestedNavHostFragmentHolder {
        NavHostFragment getNestedNavHostFragment();
    }

}
