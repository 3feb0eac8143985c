/*
 * Builds the navigation request that moves from the assign-card screen to the user-selection
 * screen, carrying one selectedUser argument. The static factory wraps the user in an action
 * object whose arguments map is filled once in the private constructor. NavController reads
 * getActionId for the destination and getArguments for the Bundle. Equality and hashing combine
 * the stored user with the action id, so two requests with equal users compare equal.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import java.io.Serializable;
import java.util.HashMap;

public class AssignCardToUserFragmentDirections {

  @NonNull
  public static ActionAssignCardToUserFragmentToSelectUserFragment actionAssignCardToUserFragmentToSelectUserFragment(
      UserInfoDescription selectedUser) {
    return new ActionAssignCardToUserFragmentToSelectUserFragment(selectedUser);
  }

  public static class ActionAssignCardToUserFragmentToSelectUserFragment implements NavDirections {
    /**
     * Holds raw argument values keyed by name; the constructor always puts selectedUser, even when
     * it is null, so the containsKey checks below are true for every instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionAssignCardToUserFragmentToSelectUserFragment(UserInfoDescription selectedUser) {
      this.arguments.put("selectedUser", selectedUser);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("selectedUser")) {
        UserInfoDescription selectedUser = (UserInfoDescription) arguments.get("selectedUser");
        // The Bundle encoding is chosen from the declared type, not the runtime value: a null user
        // takes the Parcelable branch, where casting null succeeds and a null entry is stored,
        // while a type that is neither Parcelable nor Serializable fails here when the Bundle is
        // built rather than when the action is constructed.
        if (Parcelable.class.isAssignableFrom(UserInfoDescription.class) || selectedUser == null) {
          __outBundle.putParcelable("selectedUser", (Parcelable) Parcelable.class.cast(selectedUser));
        } else if (Serializable.class.isAssignableFrom(UserInfoDescription.class)) {
          __outBundle.putSerializable("selectedUser", (Serializable) Serializable.class.cast(selectedUser));
        } else {
          throw new UnsupportedOperationException(UserInfoDescription.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_assignCardToUserFragment_to_selectUserFragment;
    }

    @SuppressWarnings("unchecked")
    public UserInfoDescription getSelectedUser() {
      return (UserInfoDescription) arguments.get("selectedUser");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      AssignCardToUserFragmentDirections.ActionAssignCardToUserFragmentToSelectUserFragment that = (AssignCardToUserFragmentDirections.ActionAssignCardToUserFragmentToSelectUserFragment) object;
      if (arguments.containsKey("selectedUser") != that.arguments.containsKey("selectedUser")) {
        return false;
      }
      if (getSelectedUser() != null ? !getSelectedUser().equals(that.getSelectedUser()) : that.getSelectedUser() != null) {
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
      // Example: with a null user, result is 31 after this line and 961 plus the action id after
      // the next.
      result = 31 * result + (getSelectedUser() != null ? getSelectedUser().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAssignCardToUserFragmentToSelectUserFragment(actionId=" + getActionId() + "){"
          + "selectedUser=" + getSelectedUser()
          + "}";
    }
  }
}
