/*
 * Builds the navigation action that leads from the readers list to the bottom-sheet dialog and
 * carries one DialogArguments value. The factory checks the value for null and stores it under the
 * key dialogArguments. getArguments copies it into a Bundle as a Parcelable or, failing that, as a
 * Serializable, while getActionId names the action in the graph. Equality, hashing and the text
 * form depend only on that value and the action id.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog.DialogArguments;

import java.io.Serializable;
import java.util.HashMap;

public class ReadersFragmentDirections {
  /**
   * Single way to build the action, since the constructor is private.
   */
  @NonNull
  public static ActionReadersFragmentToBottomSheetNavigationDialog2 actionReadersFragmentToBottomSheetNavigationDialog2(
      @NonNull DialogArguments dialogArguments) {
    return new ActionReadersFragmentToBottomSheetNavigationDialog2(dialogArguments);
  }

  public static class ActionReadersFragmentToBottomSheetNavigationDialog2 implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionReadersFragmentToBottomSheetNavigationDialog2(
        @NonNull DialogArguments dialogArguments) {
      // Rejects null at run time too, because the @NonNull annotation alone does not stop Java
      // callers.
      if (dialogArguments == null) {
        throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dialogArguments", dialogArguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("dialogArguments")) {
        DialogArguments dialogArguments = (DialogArguments) arguments.get("dialogArguments");
        // Parcelable is checked on the class first, so a class implementing both interfaces is
        // stored as Parcelable; a null value also takes this branch and is stored as a null
        // Parcelable.
        if (Parcelable.class.isAssignableFrom(DialogArguments.class) || dialogArguments == null) {
          __result.putParcelable("dialogArguments", (Parcelable) Parcelable.class.cast(dialogArguments));
        } else if (Serializable.class.isAssignableFrom(DialogArguments.class)) {
          __result.putSerializable("dialogArguments", (Serializable) Serializable.class.cast(dialogArguments));
        } else {
          // Throws when the class implements neither interface, since a Bundle could not hold the
          // value.
          throw new UnsupportedOperationException(DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies the navigation action, which NavController pairs with getArguments.
      return R.id.action_readersFragment_to_bottomSheetNavigationDialog2;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DialogArguments getDialogArguments() {
      // Returns the stored value as is; it is never null, because the constructor rejects null.
      return (DialogArguments) arguments.get("dialogArguments");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionReadersFragmentToBottomSheetNavigationDialog2 that = (ActionReadersFragmentToBottomSheetNavigationDialog2) object;
      // Two actions are equal when both hold or both lack the argument, their DialogArguments are
      // equal or both null, and their action ids match.
      if (arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
        return false;
      }
      if (getDialogArguments() != null ? !getDialogArguments().equals(that.getDialogArguments()) : that.getDialogArguments() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, an argument hash of 5 and an action id of 9 give 31*(31*1+5)+9 = 31*36+9 =
      // 1125.
      result = 31 * result + (getDialogArguments() != null ? getDialogArguments().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Produces text of the form
      // ActionReadersFragmentToBottomSheetNavigationDialog2(actionId=...){dialogArguments=...}.
      return "ActionReadersFragmentToBottomSheetNavigationDialog2(actionId=" + getActionId() + "){"
          + "dialogArguments=" + getDialogArguments()
          + "}";
    }
  }
}
