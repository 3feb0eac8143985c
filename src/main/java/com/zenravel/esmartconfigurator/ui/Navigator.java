package com.zenravel.esmartconfigurator.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.a;
import androidx.appcompat.app.c_2;
import androidx.appcompat.app.h_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.d_2;
import androidx.navigation.NavController;
import androidx.navigation.f_2;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.fragment.b_2;
import androidx.navigation.k;
import androidx.navigation.s;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.tasks.ShutDownTask;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A single instance keeps the double-tap timestamp and the last scheduled back action across
 * calls.
 */
public class Navigator {
    private static Navigator instance;

    private long mBackPressed;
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
     * Follows the child chain while it is a NestedNavHostFragmentHolder or a NavHostFragment and
     * returns the controller of the deepest host reached.
     */
    private NavController getLastChildController(NavHostFragment parentNavigatorHostFragment) {
        Fragment navHostChildFormParent = parentNavigatorHostFragment.getChildFragmentManager().x0();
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
     * Dismisses every d_2 fragment except the one given; with a null except, all of them are
     * dismissed.
     */
    public void dismissDialogs(c_2 activity, d_2 except) {
        List<Fragment> fragments = activity.getSupportFragmentManager().s0();
        for (Iterator<Fragment> iterator = Collections.unmodifiableList(fragments).iterator(); iterator.hasNext(); ) {
            Fragment fragment = iterator.next();
            if (fragment instanceof d_2 && !fragment.equals(except)) {
                d_2 dialog = (d_2) fragment;
                dialog.dismiss();
            }
        }
    }

    void doubleTapOnExit(c_2 activity){
        NavController navigator = s.a(activity,
                R.id.main_content);
        // A second press within 2000 ms exits. Example: a press at 10 000 ms is stored; a press at
        // 11 500 exits; one at 12 500 only shows the toast again and restarts the window.
        // mBackPressed starts at 0, so the first press always shows the toast.
        if (mBackPressed + 2000 > System.currentTimeMillis()) {
            AppState currentAppState = EsmartConfigurator.getInstance().getAppState();
            if (currentAppState == AppState.ready ||
                    currentAppState == AppState.error) {
                // ShutDownTask runs only when the state is ready or error and this activity is the
                // task root.
                if (activity.isTaskRoot()) {
                    ShutDownTask task = new ShutDownTask();
                    task.invoke();
                }
            }
            navigator.w(R.id.deviceSelectorFragment, true);
            activity.finish();
        } else {
            ISBCToast.showToast(2, activity,
                    activity.getString(R.string.doubleBackToExit), Toast.LENGTH_SHORT);
            mBackPressed = System.currentTimeMillis();
        }
    }

    public void execNavigateBackAction(c_2 activity){
        // A scheduled action replaces the default pop; otherwise the deepest nested controller is
        // popped, falling back to main_content when its m() is null.
        if(backAction != null) {
            backAction.execBackAction();
        }else {
            NavHostFragment navHost = (NavHostFragment) activity.getSupportFragmentManager().x0();

            if (navHost != null) {
                NavController navigator = getLastChildController(navHost);
                if(navigator.m() != null)
                    navigator.v();
                else
                    s.a(activity, R.id.main_content)
                            .v();
            } else {
                s.a(activity, R.id.main_content)
                        .v();
            }
        }
    }

    void handleRestoreState(c_2 activity, Bundle savedInstanceState) {
        // A missing "vis" key reads as false and hides the action bar; handleSaveState writes the
        // key only when there is an action bar.
        boolean vis = savedInstanceState.getBoolean("vis");
        if(vis)
            showActionBar(activity);
        else
            hideActionBar(activity);
    }

    void handleSaveState(c_2 activity, Bundle outState){
        a actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            outState.putBoolean("vis", actionBar.n());
        }
    }

    public void hideActionBar(c_2 activity) {
        if(activity.getSupportActionBar() != null)
            activity.getSupportActionBar().l();
    }

    public void navigateBack(c_2 activity) {
        // Hides the keyboard before U0() removes the fragment, while the focused view still
        // exists.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) EsmartConfigurator.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        activity.getSupportFragmentManager().U0();
    }

    // On the start destinations a double tap exits; otherwise the last child fragment
    // may handle back itself, or the scheduled back action runs.
    public void onBackPressed(c_2 activity, ScheduledBackAction backAction){
        // Stored even when null, so each call replaces any action scheduled earlier.
        this.backAction = backAction;
        NavController navigator = s.a(activity, R.id.main_content);
        k currentDestination = navigator.h();
        if((currentDestination != null &&
                (currentDestination.i() == R.id.deviceSelectorFragment ||
                        currentDestination.i() == R.id.splashFragment))){
            doubleTapOnExit(activity);
        }else {
            if (currentDestination != null) {
                String currentDestinationKey = navigator.h().k();
                Object defaultNavigator = navigator.l().e(currentDestinationKey);
                // Only destinations handled by b_2 are processed; for any other destination back
                // does nothing here.
                if (defaultNavigator instanceof b_2) {
                    Fragment activeFragment = activity.getSupportFragmentManager().x0();
                    if (activeFragment != null) {
                        int childBack = activeFragment.getChildFragmentManager().m0();
                        // With no child back stack entries, back on the active fragment counts
                        // toward the double tap to exit.
                        if (childBack > 0) {
                            String lastChildKey = activeFragment.getChildFragmentManager().l0(childBack - 1).getName();
                            Fragment lastChild = activity.getSupportFragmentManager().h0(lastChildKey);
                            if (lastChild instanceof BackNavigationHandler) {
                                ((BackNavigationHandler) lastChild).doOnBackPressed();
                            } else
                                execNavigateBackAction(activity);
                        } else {
                            doubleTapOnExit(activity);
                        }
                    }
                }
            }
        }
    }

    public void onBackPressed(h_2 activity, NavController navigator){
        f_2 currentEntry;

        if((currentEntry=navigator.g()) != null && currentEntry.b().i() == navigator.j().z())
            NavHostFragment.b(activity).v();
        else
            navigator.v();
    }

    public void showActionBar(c_2 activity) {
        a actionBar = activity.getSupportActionBar();
        if(actionBar != null && !actionBar.n())
            actionBar.D();
    }

    public interface NestedNavHostFragmentHolder {
        NavHostFragment getNestedNavHostFragment();
    }

}
