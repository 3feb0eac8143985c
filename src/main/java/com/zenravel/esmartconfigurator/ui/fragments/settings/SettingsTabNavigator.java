/*
 * Hosts a nested navigation graph under a bottom tab bar with two tabs, configurations and
 * readers, and keeps the bar's selection and visibility in step with the nested NavController. On
 * attach it reads the navigation arguments and builds a ReaderDefinition from the chosen line and
 * box, exposed through getReaderDefinitionContext. Tab taps drive the NavController through
 * onNavigationItemSelected. The destination listener works the other way: it marks the matching
 * tab when a tab root is reached and hides the bar anywhere else. Showing and hiding run as slide
 * animations whose listeners resize the content container, so it takes the bar's space while the
 * bar is gone.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.Navigator;

import java.util.Objects;

public class SettingsTabNavigator extends Fragment implements BottomNavigationView.OnItemSelectedListener, Navigator.NestedNavHostFragmentHolder {

    /**
     * Cached in onAttach and used again in onViewCreated to load the hide animation, so onAttach
     * must have run first.
     */
    private AppCompatActivity activity;

    // Content
    private ConstraintLayout settingsContent;

    // Navigation
    private NavController navController;
    private BottomNavigationView navigationPanel;
    private NavHostFragment navHostFragment;
    private FragmentContainerView navHostFragmentView;
    private NavController.OnDestinationChangedListener destinationChangedListener;

    //Animation
    private Animation showTabBarAnimation;
    private Animation hideTabBarAnimation;

    /**
     * Stays null when the fragment was attached without arguments.
     */
    private ReaderDefinition readerDefinitionContext;
    /**
     * Indexes into the reader's line types and, for the box position, into that line's box types,
     * both copied from the arguments.
     */
    private int readerDefinitionLinePosition;
    private int readerDefinitionBoxPosition;


    /**
     * Id of the last tab acted on. It starts at 0, which matches no menu id, so the first
     * selection always proceeds.
     */
    private int requestedItemId;

    /**
     * Always plays, even when the bar is already hidden; the listener sets GONE only when the
     * slide-out ends.
     */
    private void hideTabBar(){
        navigationPanel.startAnimation(hideTabBarAnimation);
    }

    private void showTabBar(){
        // The bar becomes VISIBLE only at the end of the slide-in, so checking for GONE keeps
        // repeated calls from replaying the animation on a bar that is already shown.
        if(navigationPanel.getVisibility() == View.GONE)
            navigationPanel.startAnimation(showTabBarAnimation);
    }

    @Override
    public NavHostFragment getNestedNavHostFragment() {
        return navHostFragment;
    }

    public ReaderDefinition getReaderDefinitionContext() {
        return readerDefinitionContext;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        activity = ((AppCompatActivity) getActivity());
        if (activity != null && activity.getSupportActionBar() != null) activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded here, while the hide animation is loaded in onViewCreated, because onViewCreated
        // attaches a listener to this one and needs it non-null.
        showTabBarAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);

        if(getArguments() != null) {
            SettingsTabNavigatorArgs args = SettingsTabNavigatorArgs.fromBundle(getArguments());

            ReaderDefinition readerDefinition = args.getReaderDefinition();

            ReaderLineDefinition readerLineDefinition = ReaderDefinitionUtils.lineDefinitionByType(
                    readerDefinition.getReaderLineTypes()[args.getReaderDefinitionLinePosition()].getLineType()
            );

            ReaderBoxDefinition readerBoxDefinition = ReaderDefinitionUtils.boxDefinitionByType(
                    readerDefinition.getReaderLineTypes()[args.getReaderDefinitionLinePosition()].getReaderBoxTypes()[args.getReaderDefinitionBoxPosition()].getReaderBoxType()
            );

            // A new definition combining the original's series with the looked-up line and box
            // definitions.
            readerDefinitionContext = ReaderDefinition.Companion.factoryBuildInstance(
                    readerDefinition.getReaderSerie(),
                    readerLineDefinition,
                    readerBoxDefinition
            );

            readerDefinitionLinePosition = args.getReaderDefinitionLinePosition();
            readerDefinitionBoxPosition = args.getReaderDefinitionBoxPosition();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_tabnavigator, container, false);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Repeat selections of the same id, including the programmatic ones made by the
        // destination listener, stop here and report false, so navigation is not triggered twice.
        if(requestedItemId == item.getItemId())
            return false;

        requestedItemId = item.getItemId();

        // Configurations pops back to its root destination and keeps it, while readers pushes
        // forward through an action.
        if(item.getItemId() == R.id.configurations) {
            navController.popBackStack(R.id.configurationsFragment, false);
        } else if(item.getItemId() == R.id.readers) {
            navController.navigate(R.id.action_settingsTabNavigator_to_readersFragment);
        }


        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        showTabBar();

        // A selected id of 0 means nothing is selected yet, as on first start. Setting the id
        // routes through onNavigationItemSelected and pops to configurationsFragment.
        if(navigationPanel.getSelectedItemId() == 0) //Activate Configurations Tab
            navigationPanel.setSelectedItemId(R.id.configurations);
    }

    @Override
    public void onStop() {
        // Slides the bar out before the fragment stops, so showTabBar in onStart finds it GONE and
        // plays the slide-in.
        hideTabBar();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Content
        settingsContent = view.findViewById(R.id.settingsContent);

        //Navigation
        navigationPanel = view.findViewById(R.id.settingsTabBottomNavigationView);
        // The listener is registered before the menu is inflated, so selections caused by
        // inflation already reach it.
        navigationPanel.setOnItemSelectedListener(this);
        navigationPanel.inflateMenu(R.menu.reader_resources);

        navHostFragmentView = view.findViewById(R.id.settings_tab_content);

        //Animation
        showTabBarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // In a ConstraintLayout, height 0 means sized by constraints. The container
                // shrinks back beside the bar once the bar has slid in, and the bar turns VISIBLE
                // only then.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) navHostFragmentView.getLayoutParams();
                layoutParams.height = 0;
                navHostFragmentView.setLayoutParams(layoutParams);

                settingsContent.requestLayout(); //Update layout

                navigationPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //Animation
        hideTabBarAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_down);
        hideTabBarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start of the slide-out, the container grows to the parent's height so the
                // content covers the area the bar is leaving. The bar goes GONE only when the
                // slide-out ends.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) navHostFragmentView.getLayoutParams();
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                navHostFragmentView.setLayoutParams(layoutParams);

                settingsContent.requestLayout(); //Update layout
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigationPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Bind NavController
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(R.id.settings_tab_content);
        // Throws NullPointerException if the layout has no NavHostFragment at
        // settings_tab_content.
        Objects.requireNonNull(navHostFragment);
        navController = ((NavHostFragment) navHostFragment).getNavController();

        // The configurations root re-selects only when its tab is not already selected, because
        // the selection would otherwise pop the back stack again. The readers root always sets its
        // tab, relying on the requestedItemId guard. Every other destination returns early, so
        // showTabBar is not reached.
        destinationChangedListener = new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                //Any destination other than the tab roots hides the tab bar
                switch (destination.getId()) {
                    case R.id.configurationsFragment:
                        if(navigationPanel.getSelectedItemId() != R.id.configurations) navigationPanel.setSelectedItemId(R.id.configurations);
                        break;
                    case R.id.readersFragment:
                        navigationPanel.setSelectedItemId(R.id.readers);
                        break;
                    default:
                        hideTabBar();
                        return;
                }
                showTabBar();
            }
        };
        navController.addOnDestinationChangedListener(destinationChangedListener);
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener so the controller stops calling into views that belong to the
        // destroyed view hierarchy.
        if (navController != null && destinationChangedListener != null)
            navController.removeOnDestinationChangedListener(destinationChangedListener);
        super.onDestroyView();
    }
}
