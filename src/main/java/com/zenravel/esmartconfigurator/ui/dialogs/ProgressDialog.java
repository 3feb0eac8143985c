package com.zenravel.esmartconfigurator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.fragment.app.d_2;
import androidx.lifecycle.i_2;
import androidx.navigation.s;

import com.zenravel.esmartconfigurator.R;

/**
 * Dialog with a progress message that cannot be cancelled.
 */
public class ProgressDialog extends d_2 {
	public static final String DIALOG_TAG = ProgressDialog.class.getName();
	private androidx.fragment.app.e_2 activity;
	private String message;

	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message is read only from the arguments, which the fragment keeps across recreation.
		// Without a "message" argument the R.string.progress text is shown.
		if (getArguments() != null) {
			message = getArguments().getString("message");
		}
	}

	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		b_2.a dialogBuilder = new b_2.a(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_progress, null, false);
		TextView messageView = (TextView) dialogView.findViewById(R.id.progressMessage);
		messageView.setText((message == null) ? getString(R.string.progress) : message);
		dialogBuilder.n(dialogView);
		// Back and outside touches do not dismiss it, so code has to close it.
		setCancelable(false);
		return dialogBuilder.a();
	}

	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public void onStart() {
		super.onStart();
		androidx.navigation.f_2 navController = s.a(activity, R.id.main_content).m();
		if (navController != null) {
			navController.d().h("Lifecycle.Event", i_2.b_2.ON_START);
		}
	}
}
