/*
 * Shows a full-height bottom sheet where the user picks a card type and a number of cards, then
 * orders them through a shared background operation. The order runs as the operation keyed
 * "OrderNewCardsFragment.op0". onResume attaches an OrderNewCardsOperationObserver to it, and on
 * success that observer sets step to 1 so the form is swapped for the second view. step is saved
 * in the instance state and read back in onCreateView, so the shown view survives recreation. The
 * observers in this package read navController and activityHandle directly, so both must be set
 * before an operation result arrives.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.CardsOrderNewOperation;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.views.NumberStepper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class
OrderNewCardsDialog extends BottomSheetDialogFragment
        implements NumberStepper.OnNumberChanged {

    /**
     * Assigned in each onResume; the error observer uses it to pop back to the notificator tab
     * navigator.
     */
    NavController navController;
    AppCompatActivity activityHandle;
    private TextView cardsNumber;
    private Button cardsOrderButton;
    private RadioGroup cardTypeSelector;
    private Toolbar toolbar;
    private NumberStepper cardsNumberSelector;
    private NestedScrollView step0;
    private ConstraintLayout step1;
    /**
     * 0 shows the order form (step0), 1 shows step1; no other value changes the views.
     */
    int step;

    @Override
    public void onAttach(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // activityHandle is set only when the context is an AppCompatActivity. Otherwise it keeps its earlier
        // value.
        if (context instanceof AppCompatActivity) {
            activityHandle = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the style in onCreate comes before onCreateDialog, so the bottom sheet dialog is
        // built with this theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetChoiceDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        // Opens the sheet fully expanded, and a peek height equal to the screen height keeps it
        // from settling half-collapsed.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(
         Resources.getSystem().getDisplayMetrics().heightPixels
        );

        return dialog;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Restores the step before the views exist; the views are updated later, in onResume
        // through updateStepView.
        if (savedInstanceState != null)
            step = savedInstanceState.getInt("step");

        View view = inflater.inflate(
                R.layout.fragment_cards_order_new, container, false);

        Intrinsics.checkNotNullExpressionValue(view,
                "inflater.inflate(R.layout.fragment_cards_order_new, container, false)");

        return view;
    }

    @Override
    public void onNumberChanged(int value) {
        // Formats with the default locale so the digits follow the user's locale.
        cardsNumber.setText(
                String.format(Locale.getDefault(), "%d",
                        new Object[]{ value })
        );
        // Ordering zero cards is blocked, since 0 is the stepper's low limit.
        cardsOrderButton.setEnabled(
                value != 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on activityHandle having been set in onAttach; the controller must be assigned
        // before the observer below is built, because the observer takes it as an argument.
        navController = Navigation.findNavController(
                activityHandle,
                R.id.main_content);

        // Syncs the label and the button with the stepper's current value on each resume, before
        // the step view is refreshed.
        onNumberChanged(
                cardsNumberSelector.getValue()
        );
        updateStepView();

        // Looks up the same operation key as the order button, so an order started before
        // recreation reports to this dialog instance. A new observer is attached on each resume.
        ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation =
                ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation(
                        "OrderNewCardsFragment.op0")
                .bindToViewContext(this);

        operation.attachResultConsumer(
                new OrderNewCardsOperationObserver(
                    this,
                    getLifecycle(),
                    navController));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        Intrinsics.checkNotNullParameter(outState, "outState");

        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreateView, so a dialog that already ordered reopens on step 1.
        outState.putInt("step", step);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = requireView();
        // Stretch the bottom sheet container to the full available height.

        ViewGroup container;
        ViewParent parentView = view.getParent();
        if (parentView instanceof ViewGroup)
            container = (ViewGroup) parentView;
        else {
            return;
        }
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the sheet's container fills the parent's
        // height; if the parent is not a ViewGroup, the method returns first and nothing is
        // resized.
        container.getLayoutParams().height = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
            public final void onClick(View view) {
                // Pops back to the cards list and keeps it (inclusive false), which closes this
                // dialog.
                NavHostFragment.findNavController(OrderNewCardsDialog.this).popBackStack(R.id.cardsListFragment,

                        false);
            }
        });
        toolbar.setTitle(getString(R.string.cards_orderCards_title));
        step0 = view.findViewById(R.id.cards_orderCards_step0);
        step1 = view.findViewById(R.id.cards_orderCards_step1);

        cardsNumber =
                view.findViewById(
                        R.id.cards_orderCards_numberPicker_consumer);

        cardTypeSelector =
                view.findViewById(R.id.cardTypeSelector);

        cardsOrderButton =
                view.findViewById(
                        R.id.cards_orderCards_button);
        cardsOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CardsOrderNewOperation operationObj = null;

                ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation =
                        ProgressDialogOnShowOperationHost.Companion.getInstance()
                                .getOperation("OrderNewCardsFragment.op0");
                // A new order is scheduled only while the shared operation is not running, so
                // repeated taps do not send duplicate orders.
                if (!operation.launched()) {
                    int numberOfCards =
                            cardsNumberSelector.getValue();

                    int cardType =
                            cardTypeSelector.getCheckedRadioButtonId();
                    // Card validity in seconds, -1 for test cards
                    int cardDuration = 0;
                    switch (cardType) {
                        case R.id.testCards:
                            cardDuration = -1;
                            break;
                        case R.id.oneDayCards:
                            cardDuration = 24 * 3600;
                            break;
                        case R.id.monthCards:
                            cardDuration = 30 * 24 * 3600;
                            break;
                    }
                    operationObj =
                            new CardsOrderNewOperation(
                                    numberOfCards, cardDuration);

                    // The result of the launch reaches the OrderNewCardsOperationObserver attached
                    // in onResume, not this click handler.
                    operation.scheduleAction(
                            operationObj).launch();
                }
            }
        });
        cardsNumberSelector =
                view.findViewById(R.id.cardNumberSelector);
        // Limits the stepper to 0 through 32768 cards; onNumberChanged then enables the button for
        // any value above 0.
        cardsNumberSelector.setLowLimit(0);
        cardsNumberSelector.setHiLimit(32768);
        cardsNumberSelector.setNumberChangedListener(this);
    }

    /**
     * Shows exactly one of the two step views; any step other than 0 or 1 leaves both views as
     * they were.
     */
    public final void updateStepView() {

        switch (step) {
            case 0:
                step0.setVisibility(View.VISIBLE);
                step1.setVisibility(View.GONE);
                break;
            case 1:
                step0.setVisibility(View.GONE);
                step1.setVisibility(View.VISIBLE);
                break;
        }
    }
}
