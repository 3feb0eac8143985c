/*
 * Shows a title and a message in an alert with one OK button and writes the clicked button to the
 * previous back-stack entry's SavedStateHandle under "MessageDialog.ButtonClicked". Both strings
 * come from saved state on recreation and otherwise from the arguments, and onSaveInstanceState
 * stores them again. The Kotlin Intrinsics checks throw if either string is missing. onAttach
 * keeps the host in activityHandle until onDetach, and onCreateDialog, onClick and onStart check
 * that it is non-null before using it.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.Navigator;

public final class MessageDialog extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Holds no members beyond its constructors.
	 */
	public static final Companion Companion = new Companion(null);
	private static final String DIALOG_TAG = "javaClass";
	private AppCompatActivity activityHandle;
	private String title, message;

	public void onAttach(Context context) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		// The context is cast directly, so a host that is not an AppCompatActivity throws
		// ClassCastException.
		activityHandle = (AppCompatActivity) context;
		Navigator.getInstance().dismissDialogs(activityHandle, this);
	}

	public void onClick(DialogInterface dialog, int which) {
		kotlin.jvm.internal.Intrinsics.checkNotNull(activityHandle);
		androidx.navigation.NavBackStackEntry navController = Navigation.findNavController(activityHandle, R.id.main_content).getPreviousBackStackEntry();
		if (navController != null) {
			navController.getSavedStateHandle().set("MessageDialog.ButtonClicked", which);
		}
	}

	@SuppressLint({ "UseRequireInsteadOfGet" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When neither saved state nor arguments exist, both fields stay null and the alert is
		// built without a title or message.
		if (savedInstanceState != null) {
			String title = savedInstanceState.getString("title");
			// Throws when the key is absent or null; the next check repeats the test with the
			// expression text for its message.
			kotlin.jvm.internal.Intrinsics.checkNotNull(title);
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "savedInstanceState.getString(\"title\")!!");
			this.title = title;
			String message = savedInstanceState.getString("message");
			kotlin.jvm.internal.Intrinsics.checkNotNull(message);
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "savedInstanceState.getString(\"message\")!!");
			this.message = message;
		} else if (getArguments() != null) {
			String title = getArguments().getString("title");
			kotlin.jvm.internal.Intrinsics.checkNotNull(title);
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "arguments!!.getString(\"title\")!!");
			this.title = title;
			String message = getArguments().getString("message");
			kotlin.jvm.internal.Intrinsics.checkNotNull(message);
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "arguments!!.getString(\"message\")!!");
			this.message = message;
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		kotlin.jvm.internal.Intrinsics.checkNotNull(activityHandle);
		// The OK button reports to this fragment's onClick, which writes
		// DialogInterface.BUTTON_POSITIVE (-1) for the screen below.
		AlertDialog dialog = new AlertDialog.Builder(activityHandle).setTitle(title).setMessage(message).setPositiveButton(R.string.OK, this).create();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dialog, "Builder(activityHandle!!)\n\t\t\t\t.setTitle(title)\n\t\t\t\t.setMessage(message)\n\t\t\t\t.setPositiveButton(R.string.OK, this).create()");
		return dialog;
	}

	public void onDetach() {
		activityHandle = null;
		super.onDetach();
	}

	public void onSaveInstanceState(Bundle outState) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
		super.onSaveInstanceState(outState);
		// onCreate reads these two keys back when the fragment is recreated.
		outState.putString("title", title);
		outState.putString("message", message);
	}

	public void onStart() {
		super.onStart();
		kotlin.jvm.internal.Intrinsics.checkNotNull(activityHandle);
		// Posts ON_START to the screen beneath so it can react while this dialog is visible.
		androidx.navigation.NavBackStackEntry navController = Navigation.findNavController(activityHandle, R.id.main_content).getPreviousBackStackEntry();
		if (navController != null) {
			navController.getSavedStateHandle().set("Lifecycle.Event", Lifecycle.Event.ON_START);
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
