/*
 * Ties the shared cards-list operation to the fragment: a finished operation reloads the local
 * cursor through restartLoader, a failure opens the error dialog, and an error listener is
 * registered on the activity. installObservers does nothing while fragment is still null during
 * super construction, so the constructor calls it again once the field is set.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import kotlin.jvm.internal.Intrinsics;

public final class ListCardsOperationObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {
	final ListCardsFragment fragment;
	
	ListCardsOperationObserver(ListCardsFragment fragment, Lifecycle lifecycle, NavController navController) {
		super(lifecycle, navController);
		this.fragment = fragment;
		// The super constructor ran installObservers before fragment was set.
		installObservers();
	}
	
	@Override
	public void onOperationEnd(@NonNull OperationResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		fragment.restartLoader();
	}
	
	@Override
	public void installObservers() {
		if (fragment == null) return;
		AppCompatActivity activityHandle_ = fragment.activityHandle;
		Intrinsics.checkNotNull(activityHandle_);
		ErrorDialog.observe(activityHandle_, new ListCardsErrorObserver(fragment));
	}
	
	@Override
	public void onOperationError(@NonNull Throwable cause) {
		AppCompatActivity activityHandle_ = fragment.activityHandle;
		NavController navController = fragment.navController;
		// Uses the NavController captured in the fragment's last onResume to open the error dialog
		// for this cause.
		ErrorDialog.navigateTo(activityHandle_, navController, cause);
	}
	
}
