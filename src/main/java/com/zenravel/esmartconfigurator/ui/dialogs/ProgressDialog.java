/*
 * Shows a dialog that cannot be cancelled, built from an inflated progress layout whose text is
 * the "message" argument or, without one, the default progress string. onStart posts
 * Lifecycle.Event.ON_START to the previous back-stack entry's SavedStateHandle so the screen
 * underneath can react.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;

public class ProgressDialog extends DialogFragment {
	public static final String DIALOG_TAG = ProgressDialog.class.getName();
	/**
	 * Set in onAttach and cleared in onDetach; onCreateDialog and onStart use it in between.
	 */
	private androidx.fragment.app.FragmentActivity activity;
	private String message;

	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message comes only from the arguments; when there are none it stays null and the
		// default text is shown.
		if (getArguments() != null) {
			message = getArguments().getString("message");
		}
	}

	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent, so the root view's layout_ attributes are not applied; the
		// builder places the view.
		View dialogView = inflater.inflate(R.layout.dialog_progress, null, false);
		TextView messageView = (TextView) dialogView.findViewById(R.id.progressMessage);
		messageView.setText((message == null) ? getString(R.string.progress) : message);
		dialogBuilder.setView(dialogView);
		// Because the fragment is not cancelable, back presses and touches outside do not dismiss
		// it; it has to be dismissed by code.
		setCancelable(false);
		return dialogBuilder.create();
	}

	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public void onStart() {
		super.onStart();
		androidx.navigation.NavBackStackEntry navController = Navigation.findNavController(activity, R.id.main_content).getPreviousBackStackEntry();
		if (navController != null) {
			navController.getSavedStateHandle().set("Lifecycle.Event", Lifecycle.Event.ON_START);
		}
	}
}
