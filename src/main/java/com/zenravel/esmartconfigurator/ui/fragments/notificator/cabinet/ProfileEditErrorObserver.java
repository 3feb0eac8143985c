/*
 * Handles errors reported through ErrorDialog for the profile edit screen. When ErrorMapper
 * decodes the error as code 1, it sets AuthorizationChangedViewModel on the fragment's activity
 * and pops the back stack through bottomSheetNavigationDialog. Other codes are ignored here.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.model.dataStates.AuthorizationChangedViewModel;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ProfileEditErrorObserver extends SingleObserver<ErrorDialogContext> {
	final ProfileEdit fragment;

	ProfileEditErrorObserver(ProfileEdit fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onChangedSingle(@Nullable ErrorDialogContext item) {
		// A null item is decoded as a null throwable.
		int errorCode = ErrorMapper.Companion.decodeThrowable(item != null?item.getError():null);
		AppCompatActivity activity;
		if(errorCode == 1) {
			activity = this.fragment.activityHandle;
			Objects.requireNonNull(activity);
			(new ViewModelProvider(activity)).get(AuthorizationChangedViewModel.class).select(true);
			// Passing true also removes bottomSheetNavigationDialog itself, not only the
			// destinations above it.
			this.fragment.getNavController().popBackStack(R.id.bottomSheetNavigationDialog, true);
		}

	}
}
