/*
 * Reacts to error-dialog events from the cards list by decoding the carried throwable, or null,
 * through ErrorMapper and, when the code is 1, popping the back stack up to and including the
 * notificator tab graph. It reads the fragment's navController at event time, so it relies on
 * onResume having set it.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

public final class ListCardsErrorObserver extends SingleObserver<ErrorDialogContext> {
	final ListCardsFragment fragment;
	
	ListCardsErrorObserver(ListCardsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onChangedSingle(@Nullable ErrorDialogContext value) {
		ErrorMapper.Companion cmp = ErrorMapper.Companion;
		int errCode = cmp.decodeThrowable(value != null ? value.getError() : null);
		if (errCode == 1) {
			NavController navController = fragment.navController;
			navController.popBackStack(R.id.notificatorTabNavigator, true);
		}
	}
	
}
