/*
 * Shows a Throwable's mapped message in an alert with one OK button and reports the click back to
 * the screen below. navigateTo is the entry point: it logs the error, clears the environment's
 * token and logged-in admin when the mapper returns 1, resets the shared button-state view model,
 * and navigates to the error destination with the Throwable as the "error" argument. The fragment
 * reads that error back in onCreate, writes the clicked button to the previous back-stack entry's
 * SavedStateHandle, and publishes an ErrorDialogContext through the static view model that observe
 * subscribes to.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.model.dataStates.ErrorDialogButtonStatesViewModel;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;
import com.zenravel.esmartconfigurator.ui.Navigator;

public class ErrorDialog extends DialogFragment implements android.content.DialogInterface.OnClickListener {
	public static final String DIALOG_TAG = ErrorDialog.class.getName();
	/**
	 * Static and shared by every instance; it is created once, for the first activity passed to
	 * cleanupViewModel, and reused after that, so onClick relies on navigateTo or observe having
	 * run first.
	 */
	private static ErrorDialogButtonStatesViewModel buttonsStateViewModel = null;
	private AppCompatActivity activityHandle;
	private Throwable error;
	private OnErrorDialogClickListener listener;

	/**
	 * Clearing the selection with null before a new dialog or observer keeps an earlier click's
	 * context from being read as the new one's.
	 */
	private static void cleanupViewModel(AppCompatActivity activity) {
		if (buttonsStateViewModel == null) {
			buttonsStateViewModel = ErrorDialogButtonStatesViewModel.Companion.instanceForOwner(activity);
		}
		buttonsStateViewModel.select(null);
	}

	public static void navigateTo(AppCompatActivity activity, NavController navController, Throwable err) {
		err.printStackTrace();
		// Only when the mapper classifies the error as 1 are the stored token and admin dropped;
		// any other value leaves them as they are.
		if (ErrorMapper.Companion.decodeThrowable(err) == 1) {
			Environment.getEnvironment().setAuthorizedToken(null);
			Environment.getEnvironment().setLoggedInAdmin(null);
		}
		Bundle args = new Bundle();
		// Throwable is Serializable, so it travels in the arguments; onCreate reads it back under
		// the same "error" key.
		args.putSerializable("error", err);
		cleanupViewModel(activity);
		navController.navigate(R.id.errorDialogDestination, args);
	}

	public static ErrorDialog newInstance() {
		return new ErrorDialog();
	}

	public static void observe(AppCompatActivity activity, SingleObserver<ErrorDialogContext> o) {
		cleanupViewModel(activity);
		// The observer receives the ErrorDialogContext values that onClick selects.
		o.observe(activity, ErrorDialogButtonStatesViewModel.Companion.instanceForOwner(activity).getData());
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		activityHandle = (AppCompatActivity) getActivity();
		// Asks Navigator to dismiss the activity's dialogs, passing this fragment along with the
		// activity.
		Navigator.getInstance().dismissDialogs(activityHandle, this);
	}

	public void onClick(android.content.DialogInterface dialog, int which) {
		// The previous back-stack entry is the destination beneath this dialog; when there is
		// none, nothing is written.
		androidx.navigation.NavBackStackEntry navController = Navigation.findNavController(activityHandle, R.id.main_content).getPreviousBackStackEntry();
		if (navController != null) {
			navController.getSavedStateHandle().set("ErrorDialog.ButtonClicked", which);
		}
		// Only the positive and negative buttons publish a context; any other value writes the
		// SavedStateHandle entry and nothing else.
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
		// Saved state takes priority over the arguments, so a recreated fragment keeps an error
		// set through setError, which never reaches the arguments.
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
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityHandle);
		dialogBuilder.setMessage(ErrorMapper.Companion.messageFromThrowable(error));
		return dialogBuilder.setPositiveButton(R.string.OK, this).create();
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
		androidx.navigation.NavBackStackEntry navController = Navigation.findNavController(activityHandle, R.id.main_content).getPreviousBackStackEntry();
		if (navController != null) {
			navController.getSavedStateHandle().set("Lifecycle.Event", Lifecycle.Event.ON_START);
		}
	}

	/**
	 * Sets the error directly and returns this for chaining; onSaveInstanceState keeps it across
	 * recreation.
	 */
	public ErrorDialog setError(RuntimeException error) {
		this.error = error;
		return this;
	}

	public interface OnErrorDialogClickListener {
		void onPositiveClick();
	}
}
