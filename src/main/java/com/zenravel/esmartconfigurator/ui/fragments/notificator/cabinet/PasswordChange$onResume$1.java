package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import androidx.appcompat.app.c_2;
import androidx.lifecycle.i_2;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import e.q.c.h_2;

/**
 * Consumer for the password change operation, created anew on each resume of the fragment.
 */
public final class PasswordChange$onResume$1 extends ProgressDialogOnShowOperationObserver<OperationResult> {
  final PasswordChange fragment;

  PasswordChange$onResume$1(PasswordChange fragment, i_2 lifecycle, NavController controller) {
    super(lifecycle, controller);
    this.fragment = fragment;
  }

  @Override
  public void installObservers() {
    c_2 activity = fragment.activityHandle;
    h_2.c(activity);
    ErrorDialog.observe(activity, new PasswordChange$onResume$1$installObservers$1(fragment));
  }

  @Override
  public void onOperationEnd(OperationResult result) {
    h_2.e(result, "result");
    // Because step is saved with the instance, the success view persists, and the flag makes
    // leaving the sheet sign the admin out.
    fragment.step = 1;
    fragment.updateStepView();
    fragment.scheduledDataChangedSignal = true;
  }

  @Override
  public void onOperationError(Throwable error) {
    // Any failure is shown through the shared error dialog.
    ErrorDialog.navigateTo(fragment.activityHandle, fragment.getNavController$app_configuratorRelease(), error);
  }
}
