/*
 * Observer that UserInfoObserver registers for error-dialog events on the fragment's activity;
 * each single delivery of an error-dialog context only writes a log line.
 */
package com.zenravel.esmartconfigurator.ui.fragments;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.tools.SingleObserver;

class ErrorDialogObserver extends SingleObserver<ErrorDialogContext> {
	final UserInfoObserver outerObserver;
	
	ErrorDialogObserver(UserInfoObserver observer){
		outerObserver = observer;
	}
	
	@Override public void onChangedSingle (ErrorDialogContext context){
		EsmartConfigurator.Log("fired: DeviceSelectorFragment");
	}
}
