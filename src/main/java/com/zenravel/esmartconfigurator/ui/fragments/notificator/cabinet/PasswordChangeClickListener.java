/*
 * Handles a click on the submit button: it hides the keyboard, reads the fragment's old and new
 * password fields and launches a UserPasswordChangeOperation through the shared operation keyed
 * "ProfileEdit.op0". The result reaches the observer that the fragment attaches to the same key.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import com.zenravel.esmartconfigurator.restapi.operations.UserPasswordChangeOperation;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordChangeClickListener implements View.OnClickListener {
  /**
   * Inflated fragment root, used only to obtain a window token for hiding the keyboard.
   */
  final View fragmentView;
  final PasswordChange fragment;

  PasswordChangeClickListener(View fragmentView, PasswordChange fragment) {
    this.fragmentView = fragmentView;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    View currentView = fragmentView;
    IBinder windowToken;
    View rootView;
    // A null view or a null root gives a null token, which is passed on unchanged.
    if (currentView != null && (rootView = currentView.getRootView()) != null) {
      windowToken = rootView.getWindowToken();
    } else {
      windowToken = null;
    }
    ConfiguratorActivity.hideKeyboard(windowToken);
    // The confirm field is not read here, because the button is enabled only when it equals the
    // new password.
    ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance()
        .getOperation("ProfileEdit.op0");
    EditText oldPasswordField = fragment.oldPassword;
    if (oldPasswordField == null) {
      Intrinsics.throwUninitializedPropertyAccessException("oldPassword");
      throw null;
    }
    String oldPasswordText = oldPasswordField.getText().toString();
    EditText newPasswordField = fragment.newPassword;
    if (newPasswordField == null) {
      Intrinsics.throwUninitializedPropertyAccessException("newPassword");
      throw null;
    }
    String newPasswordText = newPasswordField.getText().toString();
    // The action is scheduled first and then launched on the same operation.
    operation.scheduleAction(new UserPasswordChangeOperation(oldPasswordText, newPasswordText)).launch();
  }
}
