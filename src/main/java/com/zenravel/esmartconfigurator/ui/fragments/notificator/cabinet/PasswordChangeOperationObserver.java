/*
 * Consumes the outcome of the password-change operation behind the progress dialog. Success
 * switches the fragment to step 1 and schedules the sign-out, and failure is handed to the error
 * dialog. Its error observer, registered on the activity, is what lets error code 1 end the
 * session.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordChangeOperationObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {
  final PasswordChange fragment;

  PasswordChangeOperationObserver(PasswordChange fragment, Lifecycle lifecycle, NavController controller) {
    super(lifecycle, controller);
    this.fragment = fragment;
    // The super constructor ran installObservers before fragment was set.
    installObservers();
  }

  @Override
  public void installObservers() {
    // Returns early on the first call, while fragment is still null, so only the explicit call in
    // the constructor registers the observer.
    if (fragment == null) return;
    AppCompatActivity activity = fragment.activityHandle;
    Intrinsics.checkNotNull(activity);
    ErrorDialog.observe(activity, new PasswordChangeErrorObserver(fragment));
  }

  @Override
  public void onOperationEnd(OperationResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    // The step is assigned before updateStepView reads it. The flag then makes the next back move
    // sign out.
    fragment.step = 1;
    fragment.updateStepView();
    fragment.scheduledDataChangedSignal = true;
  }

  @Override
  public void onOperationError(Throwable error) {
    // Forwards the error with the host activity and the current controller, and leaves the step
    // and the flag unchanged.
    ErrorDialog.navigateTo(fragment.activityHandle, fragment.getNavController(), error);
  }
}
