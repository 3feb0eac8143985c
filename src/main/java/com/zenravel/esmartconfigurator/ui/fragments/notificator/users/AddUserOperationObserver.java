/*
 * Handles the result of the save operation "UsersAddDialog.op0" for one AddEditUserFragment and is
 * created in its onResume. On success it flags changed data through the activity-scoped view model
 * and leaves the screen with popBack. On failure it opens the error dialog on the main controller,
 * and the AddUserErrorObserver registered here handles that dialog's outcome.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

final class AddUserOperationObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {

	final AddEditUserFragment
			fragment;

	AddUserOperationObserver(final AddEditUserFragment fragment, final Lifecycle lifecycle, final NavController navController) {
		super(lifecycle, navController);
		this.fragment = fragment;
		// The super constructor ran installObservers before fragment was set.
		installObservers();
	}

	@Override
	public void installObservers() {
		// The null check makes the early call from the super constructor do nothing.
		if (fragment == null) return;
		ErrorDialog.observe(fragment.activityHandle, new AddUserErrorObserver(fragment));
	}

	/**
	 * dataChanged is set before leaving the screen.
	 */
	@Override public void onOperationEnd(final OperationResult operationResult) {
		fragment.dataChanged.select(true);
		fragment.popBack();
	}

	@Override public void onOperationError(final Throwable throwable) {
		ErrorDialog.navigateTo(fragment.activityHandle, fragment.navController, throwable);
	}

}
