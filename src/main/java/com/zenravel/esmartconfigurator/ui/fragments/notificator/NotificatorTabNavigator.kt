/*
 * Hosts a bottom navigation bar over a nested NavHostFragment and keeps the two in sync in both
 * directions. Taps on the bar reach onNavigationItemSelected, which pops the nested back stack or
 * navigates. Destination changes in the nested graph move the bar's selection through a listener
 * that exists only between onResume and onPause. onViewCreated must bind the views and
 * navController before any of that runs. requestedItemId remembers the last handled tab, survives
 * recreation, and blocks repeat handling, while onStart and onStop slide the bar in and out.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.ui.Navigator

/**
 * Фрагмент для навигации между табами - карточки, создание пуша и список пользователей
 */
class NotificatorTabNavigator : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener,
    Navigator.NestedNavHostFragmentHolder {
    /**
     * Assigned only when the host is an AppCompatActivity, yet onStart and onStop read it to load
     * animations, so they rely on that host type.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var notificatorContent: ConstraintLayout
    private lateinit var navigationPanel: BottomNavigationView

    // Переменные ContainerView таба и навхоста таба
    private lateinit var navHostFragmentView: FragmentContainerView

    private lateinit var navHostFragment: NavHostFragment

    /**
     * Id of the last tab acted on, with 0 meaning none; it is saved and restored under the key
     * "requestedItemId".
     */
    private var requestedItemId = 0

    private lateinit var navController: NavController

    /**
     * Kept so that onPause removes the same instance onResume added; a fresh one is created on
     * every resume.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null


    override fun getNestedNavHostFragment(): NavHostFragment = navHostFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // AppCompatActivity нужна для SupportActionBar
        if (context is AppCompatActivity) {
            activity = context

            // Показываем стрелку на Баре
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Restored before the view exists, so the first selection after recreation is compared
        // with the tab handled before.
        savedInstanceState?.let {
            requestedItemId = it.getInt("requestedItemId")
        }

        return inflater.inflate(R.layout.fragment_notificator_tabnavigator, container, false)
    }

    /**
     * Returning false for the already-handled id makes a repeat tap a no-op, and the same check
     * stops the destination listener's programmatic selections from navigating again.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        if (requestedItemId != item.itemId) {
            requestedItemId = item.itemId

            // Аргумент OrderNumber текущего экрана определяет способ перехода к списку пользователей
            val orderNumber =
                navController.currentDestination!!.arguments.getValue("OrderNumber").defaultValue

            when (item.itemId) {
                R.id.cards -> {
                    // Pops down to the cards list but keeps it, so it ends up on top.
                    navController.popBackStack(R.id.cardsListFragment, false)
                }
                R.id.users -> {
                    // From a destination whose OrderNumber is 2 or more, the code reuses an
                    // existing users list entry. getBackStackEntry throws when that entry is
                    // absent, and the catch then navigates with slide animations and pops
                    // sendPushFragment inclusively off the stack.
                    if (orderNumber as Int >= 2) {
                        try {
                            navController.getBackStackEntry(R.id.usersListFragment)
                            navController.popBackStack(R.id.usersListFragment, false)
                        } catch (e: Exception) {
                            navController.navigate(
                                R.id.action_notificatorTabNavigator_to_usersListFragment,
                                null,
                                NavOptions.Builder()
                                    .setEnterAnim(R.anim.slide_in_left)
                                    .setExitAnim(R.anim.slide_out_right)
                                    .setPopEnterAnim(R.anim.slide_in_left)
                                    .setPopExitAnim(R.anim.slide_out_right)
                                    .setPopUpTo(R.id.sendPushFragment, true)
                                    .build()
                            )
                        }
                    } else {
                        // With OrderNumber below 2, the users list is pushed only if absent; if it
                        // is already on the stack nothing moves, although requestedItemId has
                        // already changed.
                        try {
                            navController.getBackStackEntry(R.id.usersListFragment)
                        } catch (e: Exception) {
                            navController.navigate(R.id.action_notificatorTabNavigator_to_usersListFragment)
                        }
                    }
                }
                // Navigates unconditionally, so each switch to this tab pushes a new entry.
                R.id.sendPush -> navController.navigate(
                    R.id.action_notificatorTabNavigator_to_sendPushFragment
                )
            }
            true
        } else {
            false
        }

    override fun onResume() {
        super.onResume()

        destinationListener = object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                // Setting selectedItemId calls onNavigationItemSelected. The cards case returns
                // early when already selected, and the other cases rely on requestedItemId to stop
                // re-navigation. Destinations that are not tab roots leave the bar unchanged.
                when (destination.id) {
                    R.id.cardsListFragment -> {
                        if (navigationPanel.selectedItemId != R.id.cards) {
                            navigationPanel.selectedItemId = R.id.cards
                        } else return
                    }
                    R.id.sendPushFragment -> {
                        navigationPanel.selectedItemId = R.id.sendPush
                    }
                    R.id.usersListFragment -> {
                        navigationPanel.selectedItemId = R.id.users
                    }
                    else -> return
                }
            }

        }.also { navController.addOnDestinationChangedListener(it) }
        navigationPanel.setOnNavigationItemSelectedListener(this)
    }

    override fun onPause() {
        // Pairs with the registration in onResume so that listeners do not pile up across
        // pause/resume cycles.
        destinationListener?.let { navController.removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("requestedItemId", requestedItemId)
    }


    override fun onStart() {
        super.onStart()

        // Анимация для появления нижней панели
        AnimationUtils.loadAnimation(activity, R.anim.slide_in_up).also {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // After the bar has slid in, height 0 (MATCH_CONSTRAINT) lets the constraints
                    // size the nav host against the now visible bar.
                    val params = navHostFragmentView.layoutParams as ConstraintLayout.LayoutParams
                    params.height = 0
                    navHostFragmentView.layoutParams = params
                    notificatorContent.requestLayout()

                    navigationPanel.visibility = View.VISIBLE
                }
            })
            navigationPanel.startAnimation(it)
        }

        // With nothing selected, this falls back to the cards tab; the setter also fires
        // onNavigationItemSelected once the listener is set.
        if (navigationPanel.selectedItemId == 0)
            navigationPanel.selectedItemId = R.id.cards
    }

    override fun onStop() {
        // Анимация для исчезновения нижней панели
        AnimationUtils.loadAnimation(activity, R.anim.slide_out_down).also {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    navigationPanel.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            navigationPanel.startAnimation(it)
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        notificatorContent = view.findViewById(R.id.notificatorContent)
        navigationPanel = view.findViewById(R.id.notificatorTabBottomNavigationView)
        navigationPanel.inflateMenu(R.menu.notificator_resources)

        navHostFragmentView = view.findViewById(R.id.notificator_tab_content)

            // The nav host is the child fragment in notificator_tab_content; the cast throws if it
            // is missing or of another type, and navController must be set here before onResume
            // uses it.
            childFragmentManager.findFragmentById(R.id.notificator_tab_content)
                .let { navHostFragment = it as NavHostFragment
                    navController = navHostFragment.navController
                }

    }
}
