package com.zenravel.esmartconfigurator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.c_2;
import androidx.fragment.app.d_2;
import androidx.lifecycle.i_2;
import androidx.navigation.s;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.Navigator;

/**
 * Dialog showing a title and a message, with one button whose click is only recorded.
 */
public final class MessageDialog extends d_2 implements DialogInterface.OnClickListener {
	public static final Companion Companion = new Companion(null);
	private static final String DIALOG_TAG = "javaClass";
	private c_2 activityHandle;
	private String title, message;

	public void onAttach(Context context) {
		e.q.c.h_2.e(context, "context");
		super.onAttach(context);
		// The context itself is cast, so attaching to a host that is not a c_2 throws
		// ClassCastException.
		activityHandle = (c_2) context;
		Navigator.getInstance().dismissDialogs(activityHandle, this);
	}

	public void onClick(DialogInterface dialog, int which) {
		e.q.c.h_2.c(activityHandle);
		androidx.navigation.f_2 navController = s.a(activityHandle, R.id.main_content).m();
		if (navController != null) {
			navController.d().h("MessageDialog.ButtonClicked", which);
		}
	}

	@SuppressLint({ "UseRequireInsteadOfGet" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over arguments. With neither one present, title and message
		// stay null.
		if (savedInstanceState != null) {
			String title = savedInstanceState.getString("title");
			e.q.c.h_2.c(title);
			e.q.c.h_2.d(title, "savedInstanceState.getString(\"title\")!!");
			this.title = title;
			String message = savedInstanceState.getString("message");
			e.q.c.h_2.c(message);
			e.q.c.h_2.d(message, "savedInstanceState.getString(\"message\")!!");
			this.message = message;
		} else if (getArguments() != null) {
			String title = getArguments().getString("title");
			e.q.c.h_2.c(title);
			e.q.c.h_2.d(title, "arguments!!.getString(\"title\")!!");
			this.title = title;
			String message = getArguments().getString("message");
			e.q.c.h_2.c(message);
			e.q.c.h_2.d(message, "arguments!!.getString(\"message\")!!");
			this.message = message;
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		e.q.c.h_2.c(activityHandle);
		b_2 dialog = new b_2.a(activityHandle).m(title).f(message).j(R.string.OK, this).a();
		e.q.c.h_2.d(dialog, "Builder(activityHandle!!)\n\t\t\t\t.setTitle(title)\n\t\t\t\t.setMessage(message)\n\t\t\t\t.setPositiveButton(R.string.OK, this).create()");
		return dialog;
	}

	public void onDetach() {
		activityHandle = null;
		super.onDetach();
	}

	public void onSaveInstanceState(Bundle outState) {
		e.q.c.h_2.e(outState, "outState");
		super.onSaveInstanceState(outState);
		// Stored under the keys onCreate reads back, so a recreated dialog keeps its text.
		outState.putString("title", title);
		outState.putString("message", message);
	}

	public void onStart() {
		super.onStart();
		e.q.c.h_2.c(activityHandle);
		androidx.navigation.f_2 navController = s.a(activityHandle, R.id.main_content).m();
		if (navController != null) {
			navController.d().h("Lifecycle.Event", i_2.b_2.ON_START);
		}
	}

	/**
	 * Holds no state, and the public constructor ignores its argument.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(e.q.c.f_2 marker) {
			this();
		}
	}
}
