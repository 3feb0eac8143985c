/*
 * Receives an error dialog result once, through SingleObserver. When ErrorMapper decodes the error
 * to 1, it pops the main navigation stack up to and including notificatorTabNavigator. It is
 * registered by DeleteUserOperationObserver for the delete flow.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

final class DeleteUserErrorObserver extends SingleObserver<ErrorDialogContext> {

	final AddEditUserFragment
			fragment;

	DeleteUserErrorObserver(final AddEditUserFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A null context passes null to decodeThrowable; any other decoded value leaves navigation
	 * unchanged.
	 */
	@Override public void onChangedSingle(final ErrorDialogContext errorDialogContext) {
		if (ErrorMapper.Companion.decodeThrowable(errorDialogContext == null ? null : errorDialogContext.getError()) == 1) {
			fragment.navController.popBackStack(R.id.notificatorTabNavigator, true);
		}
	}

}
