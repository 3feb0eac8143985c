/*
 * Handles the result of the delete operation "UsersAddDialog.op1" for one AddEditUserFragment and
 * is created in its onResume. On success it flags changed data and pops the tab navigator directly
 * instead of calling popBack. On failure it opens the error dialog on the main controller, and the
 * DeleteUserErrorObserver registered here handles that dialog's outcome.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

final class DeleteUserOperationObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {

	final AddEditUserFragment
			fragment;

	DeleteUserOperationObserver(final AddEditUserFragment fragment, final Lifecycle lifecycle, final NavController navController) {
		super(lifecycle, navController);
		this.fragment = fragment;
		// The super constructor ran installObservers before fragment was set.
		installObservers();
	}

	@Override
	public void installObservers() {
		// The null check makes the early call from the super constructor do nothing.
		if (fragment == null) return;
		ErrorDialog.observe(fragment.activityHandle, new DeleteUserErrorObserver(fragment));
	}

	/**
	 * Unlike a save, a delete always leaves through tabNavController, whatever the current
	 * destination is.
	 */
	@Override public void onOperationEnd(final OperationResult operationResult) {
		fragment.dataChanged.select(true);
		fragment.tabNavController.popBackStack();
	}

	@Override public void onOperationError(final Throwable throwable) {
		ErrorDialog.navigateTo(fragment.activityHandle, fragment.navController, throwable);
	}

}
