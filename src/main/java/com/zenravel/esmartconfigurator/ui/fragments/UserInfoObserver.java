/*
 * Receives the user-info result for DeviceSelectorFragment: success restores the app title and
 * refreshes the fragment's auth-dependent UI, while failure hides the access section, redraws the
 * avatar and shows the error dialog.
 */
package com.zenravel.esmartconfigurator.ui.fragments;

import android.view.View;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

class UserInfoObserver extends ProgressDialogOnShowOperationObserver<OperationResult> {
	
	DeviceSelectorFragment fragment;
	
	UserInfoObserver(DeviceSelectorFragment mFragment){
		// Takes the fragment's navController, so it must be built after onResume has assigned it.
		super(mFragment.getLifecycle(), mFragment.navController);
		fragment = mFragment;
		// The super constructor ran installObservers before fragment was set.
		installObservers();
	}
	
	@Override public void installObservers (){
		// Skipped while fragment is still null during the super constructor; the explicit call in
		// the constructor registers the observer.
		if (fragment != null)
		ErrorDialog.observe(fragment.activityHandle, new ErrorDialogObserver(this));
	}
	
	@Override public void onOperationEnd (OperationResult result){
		fragment.activityHandle.getSupportActionBar().setDisplayShowTitleEnabled(true);
		fragment.activityHandle.getSupportActionBar().setTitle(R.string.app_name);
		fragment.refreshElementsByAuthState();
	}
	
	@Override public void onOperationError (Throwable t){
		fragment.esmartAccessSection.setVisibility(View.GONE);
		fragment.displayAvatar();
		ErrorDialog.navigateTo(fragment.activityHandle, fragment.navController, t);
	}
}
