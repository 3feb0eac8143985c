/*
 * Receives the result of the profile update operation for ProfileEdit. On success it flags the
 * fragment so onDestroy broadcasts the change, then navigates up. On failure it opens the error
 * dialog, and ProfileEditErrorObserver handles that dialog's outcome.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class ProfileEditOperationObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {
	final ProfileEdit fragment;

	ProfileEditOperationObserver(ProfileEdit fragment, Lifecycle lifecycle, NavController controller) {
		super(lifecycle, controller);
		this.fragment = fragment;
		// The super constructor ran installObservers before fragment was set.
		installObservers();
	}

	@Override
	public void onOperationError(Throwable e) {
		// Uses the controller that ProfileEdit stored in onResume.
		ErrorDialog.navigateTo(this.fragment.activityHandle, this.fragment.getNavController(), e);
	}

	@Override
	public void onOperationEnd(@NotNull OperationResult result) {
		// Set before navigating up, so the flag is already true when the fragment's onDestroy
		// runs.
		this.fragment.scheduledDataChangedSignal = true;
		NavHostFragment.findNavController(this.fragment).navigateUp();
	}

	@Override
	public void installObservers() {
		// Returns early during the super constructor call, so registration happens exactly once,
		// after fragment is assigned.
		if (this.fragment == null) return;
		ErrorDialog.observe(Objects.requireNonNull(this.fragment.activityHandle), new ProfileEditErrorObserver(this.fragment));
	}
}
