/*
 * Receives the result of the password-reset confirmation for a PasswordSetNew fragment. The base
 * class takes the lifecycle and nav controller. A successful result advances the fragment to step
 * 1 and redraws its views. A failure opens the error dialog.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.UserPasswordResetConfirmOperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PasswordSetNewOperationObserver extends ProgressDialogOnShowOperationObserver<UserPasswordResetConfirmOperationResult> {
    final PasswordSetNew fragment;

    @Override
    public void onOperationEnd(@NotNull UserPasswordResetConfirmOperationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // The step is set before updateStepView so that the success layout and done item appear.
        // The value is also saved if the fragment is later recreated.
        this.fragment.step = 1;
        this.fragment.updateStepView();
    }

    @Override
    public void onOperationError(Throwable throwable) {
        // This depends on the fragment's activityHandle and on a nav controller already assigned
        // by onResume.
        ErrorDialog.navigateTo(this.fragment.activityHandle, this.fragment.getNavController(), throwable);
    }


     PasswordSetNewOperationObserver(PasswordSetNew fragment, Lifecycle lifecycle, NavController navController) {
        super(lifecycle, navController);
        this.fragment = fragment;
    }

}
