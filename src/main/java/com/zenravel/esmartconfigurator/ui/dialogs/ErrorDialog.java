package com.zenravel.esmartconfigurator.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.c_2;
import androidx.fragment.app.d_2;
import androidx.lifecycle.i_2;
import androidx.navigation.NavController;
import androidx.navigation.s;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.model.dataStates.ErrorDialogButtonStatesViewModel;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;
import com.zenravel.esmartconfigurator.ui.Navigator;

/**
 * Shows the mapped message for an error. A positive click reaches the optional listener first and
 * then the shared view model, a negative click only the view model, and other buttons only the
 * click record.
 */
public class ErrorDialog extends d_2 implements android.content.DialogInterface.OnClickListener {
	public static final String DIALOG_TAG = ErrorDialog.class.getName();
	/**
	 * Static and shared by all instances. It is assigned only on the first cleanupViewModel call,
	 * and later calls reuse it whatever activity they pass.
	 */
	private static ErrorDialogButtonStatesViewModel buttonsStateViewModel = null;
	private c_2 activityHandle;
	private Throwable error;
	private OnErrorDialogClickListener listener;

	/**
	 * Clears the earlier selection so a button result from a previous dialog is not delivered
	 * again.
	 */
	private static void cleanupViewModel(c_2 activity) {
		if (buttonsStateViewModel == null) {
			buttonsStateViewModel = ErrorDialogButtonStatesViewModel.Companion.instanceForOwner(activity);
		}
		buttonsStateViewModel.select(null);
	}

	public static void navigateTo(c_2 activity, NavController navController, Throwable err) {
		err.printStackTrace();
		// A decoded value of 1 clears the stored token and the logged-in admin before the dialog
		// is shown.
		if (ErrorMapper.Companion.decodeThrowable(err) == 1) {
			Environment.getEnvironment().setAuthorizedToken(null);
			Environment.getEnvironment().setLoggedInAdmin(null);
		}
		Bundle w = new Bundle();
		// onCreate reads the error back under this same "error" key.
		w.putSerializable("error", err);
		cleanupViewModel(activity);
		navController.p(R.id.errorDialogDestination, w);
	}

	public static ErrorDialog newInstance() {
		return new ErrorDialog();
	}

	/**
	 * The selection is cleared before o is registered, so o does not start with a result left by
	 * an earlier dialog.
	 */
	public static void observe(c_2 activity, SingleObserver<ErrorDialogContext> o) {
		cleanupViewModel(activity);
		ErrorDialogButtonStatesViewModel.Companion.instanceForOwner(activity).getData().i(activity, o);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		activityHandle = (c_2) getActivity();
		Navigator.getInstance().dismissDialogs(activityHandle, this);
	}

	public void onClick(android.content.DialogInterface dialog, int which) {
		androidx.navigation.f_2 navController = s.a(activityHandle, R.id.main_content).m();
		if (navController != null) {
			navController.d().h("ErrorDialog.ButtonClicked", which);
		}
		// buttonsStateViewModel is assigned only through navigateTo or observe; before either has
		// run it is null here.
		switch (which) {
		case android.content.DialogInterface.BUTTON_POSITIVE:
			if (listener != null) {
				listener.onPositiveClick();
			}
			buttonsStateViewModel.select(new ErrorDialogContext(android.content.DialogInterface.BUTTON_POSITIVE, error));
			break;
		case android.content.DialogInterface.BUTTON_NEGATIVE:
			buttonsStateViewModel.select(new ErrorDialogContext(android.content.DialogInterface.BUTTON_NEGATIVE, error));
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over arguments. With neither one present, any value given
		// to setError is kept.
		if (savedInstanceState != null) {
			this.error = (Throwable) savedInstanceState.getSerializable("error");
		} else {
			Bundle args = getArguments();
			if (args != null) {
				this.error = (Throwable) args.getSerializable("error");
			}
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		b_2.a dialogBuilder = new b_2.a(activityHandle);
		dialogBuilder.f(ErrorMapper.Companion.messageFromThrowable(error));
		return dialogBuilder.j(R.string.OK, this).a();
	}

	public void onDetach() {
		activityHandle = null;
		super.onDetach();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("error", error);
	}

	public void onStart() {
		super.onStart();
		androidx.navigation.f_2 navController = s.a(activityHandle, R.id.main_content).m();
		if (navController != null) {
			navController.d().h("Lifecycle.Event", i_2.b_2.ON_START);
		}
	}

	/**
	 * Accepts only a RuntimeException, while navigateTo passes any Throwable through the
	 * arguments.
	 */
	public ErrorDialog setError(RuntimeException error) {
		this.error = error;
		return this;
	}

	public interface OnErrorDialogClickListener {
		void onPositiveClick();
	}
}
