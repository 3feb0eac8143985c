/*
 * Reacts to each error dialog context it receives. When the mapped error code is 1, it records the
 * sign-out for the fragment's back hook and pops the back stack up to and including the
 * bottom-sheet navigation dialog.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

public final class PasswordChangeErrorObserver extends SingleObserver<ErrorDialogContext> {
  final PasswordChange fragment;

  PasswordChangeErrorObserver(PasswordChange fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onChangedSingle(ErrorDialogContext context) {
    // Error code 1 ends the session: close the sheet and sign out on the way back
    if (ErrorMapper.Companion.decodeThrowable(context == null ? null : context.getError()) == 1) {
      // The flag is set before the pop so that it is already in place whenever the back hook runs.
      fragment.scheduledDataChangedSignal = true;
      fragment.getNavController().popBackStack(R.id.bottomSheetNavigationDialog, true);
    }
  }
}
