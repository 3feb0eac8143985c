/*
 * Receives the card order result for OrderNewCardsDialog: success moves the dialog to step 1, and
 * failure opens the error dialog through the dialog's activity and NavController. When it is
 * built, it registers an OrderNewCardsErrorObserver for the error dialog's result.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import kotlin.jvm.internal.Intrinsics;

public final class OrderNewCardsOperationObserver extends
        ProgressDialogOnShowOperationObserver<OperationResult> {

    final OrderNewCardsDialog dialog;
    OrderNewCardsOperationObserver(
            final OrderNewCardsDialog dialog,
            Lifecycle lc, NavController nc) {
        super(lc, nc);
        this.dialog = dialog;
        // The super constructor ran installObservers before dialog was set.
        installObservers();
    }

    @Override
    public void installObservers() {
        // Makes the call from the super constructor a no-op; registration happens in this
        // constructor's own call, once dialog is set.
        if (dialog == null) return;
        ErrorDialog.observe(dialog.activityHandle,
                new OrderNewCardsErrorObserver(dialog));
    }

    @Override
    public void onOperationEnd(OperationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Sets step before updateStepView so the second view replaces the form, and
        // onSaveInstanceState keeps it.
        dialog.step = 1;
        dialog.updateStepView();
    }

    @Override
    public void onOperationError(Throwable th) {
        // Needs the dialog's activityHandle and navController, which onAttach and onResume set.
        ErrorDialog.navigateTo(
                dialog.activityHandle,
                dialog.navController,
                th);
    }
}
