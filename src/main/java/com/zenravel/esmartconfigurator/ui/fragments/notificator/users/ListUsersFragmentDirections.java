/*
 * Describes the navigation action from the users list to the bottom-sheet navigation dialog, which
 * carries one DialogArguments value. The static factory is the only way to create the action. Its
 * constructor rejects null and keeps the value in a private map, and getArguments later copies
 * that map into a Bundle under the "dialogArguments" key. getActionId names the navigation-graph
 * action to follow, and equals and hashCode cover both the argument and that id.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog.DialogArguments;

import java.io.Serializable;
import java.util.HashMap;

public class ListUsersFragmentDirections {
  @NonNull
  public static ActionUsersListFragmentToBottomSheetNavigationDialog actionUsersListFragmentToBottomSheetNavigationDialog(
      @NonNull DialogArguments dialogArguments) {
    // Callers reach the private constructor only through this factory, so its null check applies
    // to every instance.
    return new ActionUsersListFragmentToBottomSheetNavigationDialog(dialogArguments);
  }

  public static class ActionUsersListFragmentToBottomSheetNavigationDialog implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionUsersListFragmentToBottomSheetNavigationDialog(@NonNull DialogArguments dialogArguments) {
      // The @NonNull annotation is not enforced at runtime, so the null test is done here and
      // fails at creation time instead of during navigation.
      if (dialogArguments == null) {
        throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dialogArguments", dialogArguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so later changes to a returned Bundle do not reach
      // this action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("dialogArguments")) {
        DialogArguments dialogArguments = (DialogArguments) arguments.get("dialogArguments");
        // Parcelable is tried before Serializable. The branch depends on how DialogArguments is
        // declared, not on the value, so every call takes the same path.
        if (Parcelable.class.isAssignableFrom(DialogArguments.class) || dialogArguments == null) {
          __result.putParcelable("dialogArguments", Parcelable.class.cast(dialogArguments));
        } else if (Serializable.class.isAssignableFrom(DialogArguments.class)) {
          __result.putSerializable("dialogArguments", Serializable.class.cast(dialogArguments));
        } else {
          // Thrown only if DialogArguments is neither Parcelable nor Serializable; a value of any
          // other type could not be placed in a Bundle.
          throw new UnsupportedOperationException(DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_usersListFragment_to_bottomSheetNavigationDialog;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DialogArguments getDialogArguments() {
      // Reads the value the constructor stored; the constructor rejects null, so this does not
      // return null.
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
      ActionUsersListFragmentToBottomSheetNavigationDialog that = (ActionUsersListFragmentToBottomSheetNavigationDialog) object;
      if (arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
        return false;
      }
      // Compares the arguments by value. Two separately built actions with equal DialogArguments
      // are equal.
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
      result = 31 * result + (getDialogArguments() != null ? getDialogArguments().hashCode() : 0);
      // With a DialogArguments hash of h, the result is 31 * (31 + h) + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUsersListFragmentToBottomSheetNavigationDialog(actionId=" + getActionId() + "){"
          + "dialogArguments=" + getDialogArguments()
          + "}";
    }
  }
}
