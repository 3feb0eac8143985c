/*
 * Navigation action from the send-push screen to the bottom-sheet dialog, carrying one required
 * DialogArguments value. getArguments packs that value into a Bundle, as Parcelable or
 * Serializable depending on its class. Two actions are equal when their arguments are equal and
 * their action ids match.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.push;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import java.io.Serializable;
import java.util.HashMap;

public class SendPushFragmentDirections
{
	public static ActionSendPushFragmentToBottomSheetNavigationDialog actionSendPushFragmentToBottomSheetNavigationDialog
	(
		BottomSheetNavigationDialog.DialogArguments dialogArguments
	)
	{
		return new ActionSendPushFragmentToBottomSheetNavigationDialog(dialogArguments);
	}

	public static class ActionSendPushFragmentToBottomSheetNavigationDialog implements NavDirections
	{
		/**
		 * Keyed by argument name. Only "dialogArguments" is ever stored.
		 */
		private final HashMap arguments = new HashMap<>();

		private ActionSendPushFragmentToBottomSheetNavigationDialog(BottomSheetNavigationDialog.DialogArguments dialogArguments)
		{
			// Null is rejected here, so the key is always present after construction.
			if(dialogArguments == null)
				throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");

			arguments.put("dialogArguments", dialogArguments);
		}

		@Override
		public Bundle getArguments()
		{
			Bundle outBundle = new Bundle();

			if(arguments.containsKey("dialogArguments"))
			{
				BottomSheetNavigationDialog.DialogArguments transfer = (BottomSheetNavigationDialog.DialogArguments) arguments.get("dialogArguments");
				// The branch is chosen by the declared class, not the instance. A null value takes
				// the Parcelable path.
				if(Parcelable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class) || transfer == null)
				{
					outBundle.putParcelable("dialogArguments", Parcelable.class.cast(transfer));
				}
				else if(Serializable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class))
				{
					// This is the fallback for Serializable classes. A class that is neither
					// Parcelable nor Serializable makes getArguments throw.
					outBundle.putSerializable("dialogArguments", Serializable.class.cast(transfer));
				}
				else
					throw new UnsupportedOperationException(BottomSheetNavigationDialog.DialogArguments.class.getName() +
					" must implement Parcelable or Serializable or must be an Enum.");
			}

			return outBundle;
		}

		@Override
		public int getActionId() { return R.id.action_sendPushFragment_to_bottomSheetNavigationDialog; }

		public BottomSheetNavigationDialog.DialogArguments getDialogArguments() {
			return (BottomSheetNavigationDialog.DialogArguments) arguments.get("dialogArguments");
		}

		@Override
		public boolean equals(Object object) {
			if(this == object) return true;
			if(object == null || ActionSendPushFragmentToBottomSheetNavigationDialog.class != object.getClass()) return false;

			ActionSendPushFragmentToBottomSheetNavigationDialog that = (ActionSendPushFragmentToBottomSheetNavigationDialog) object;

			if(arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) return false;
			// Arguments are compared with equals, and null is equal only to null.
			if(this.getDialogArguments() != null ? !this.getDialogArguments().equals(that.getDialogArguments()) : that.getDialogArguments() != null) return false;
			return this.getActionId() == that.getActionId();
		}

		@Override
		public int hashCode()
		{
			int result = 1;

			// For an argument hash h and action id a, this gives 31 * (31 + h) + a. A null
			// argument counts as 0.
			result = 31 * result + (this.getDialogArguments() != null ? this.getDialogArguments().hashCode() : 0);
			result = 31 * result + this.getActionId();

			return result;
		}

		@Override
		public String toString()
		{
			return "ActionSendPushFragmentToBottomSheetNavigationDialog(actionId=" + this.getActionId() + "){" +
				"dialogArguments=" + this.getDialogArguments() +
				"}";
		}
	}
}
