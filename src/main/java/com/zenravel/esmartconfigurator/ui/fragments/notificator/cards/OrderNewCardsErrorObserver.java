package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

/**
 * Observes error dialog results and, for error class 1, pops the navigation
 * back stack up to and including the notificator tab navigator.
 */
public final class OrderNewCardsErrorObserver extends SingleObserver<ErrorDialogContext> {
    final OrderNewCardsDialog dialog;
    OrderNewCardsErrorObserver(final OrderNewCardsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChangedSingle(final ErrorDialogContext dialogContext) {
        // A null dialog context decodes a null error. Any error class other than 1 leaves
        // navigation unchanged.
        int errorClass =
                ErrorMapper.Companion.decodeThrowable(
                        dialogContext == null ? null : dialogContext.getError());
        if (errorClass == 1)
            this.dialog.navController.popBackStack(R.id.notificatorTabNavigator, true);
    }
}
