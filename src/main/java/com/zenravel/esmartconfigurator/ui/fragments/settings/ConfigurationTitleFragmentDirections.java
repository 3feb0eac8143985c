/*
 * Describes the navigation action from the configuration-title screen to a bottom-sheet navigation
 * dialog, carrying one DialogArguments value. The static factory is the only entry point. Its
 * constructor refuses null and keeps the value in a private map, and getArguments copies it into a
 * fresh Bundle under "dialogArguments" when navigation runs. getActionId names the
 * navigation-graph action to follow, and equality and hashing include that id, so actions with
 * equal arguments but different ids are not equal.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog.DialogArguments;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigurationTitleFragmentDirections {
  @NonNull
  public static ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2 actionConfigurationTitleFragmentToBottomSheetNavigationDialog2(
      @NonNull DialogArguments dialogArguments) {
    // The constructor is private, so this factory is the only path to an instance and the only way
    // past the null check.
    return new ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2(dialogArguments);
  }

  public static class ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2 implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2(
        @NonNull DialogArguments dialogArguments) {
      // The annotation on the parameter does not stop a null at runtime; this test makes a null
      // fail at construction.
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
      // The key is always present, since the constructor stores it unconditionally.
      if (arguments.containsKey("dialogArguments")) {
        DialogArguments dialogArguments = (DialogArguments) arguments.get("dialogArguments");
        // Parcelable is preferred to Serializable. Because the test is on the declared class, the
        // chosen branch is fixed for every call.
        if (Parcelable.class.isAssignableFrom(DialogArguments.class) || dialogArguments == null) {
          __result.putParcelable("dialogArguments", Parcelable.class.cast(dialogArguments));
        } else if (Serializable.class.isAssignableFrom(DialogArguments.class)) {
          __result.putSerializable("dialogArguments", Serializable.class.cast(dialogArguments));
        } else {
          // Reached only if DialogArguments implements neither interface; a Bundle has no way to
          // hold such a value.
          throw new UnsupportedOperationException(DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // The id of the navigation-graph action this direction represents; navigating with the
      // action uses this id together with the Bundle from getArguments.
      return R.id.action_configurationTitleFragment_to_bottomSheetNavigationDialog2;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DialogArguments getDialogArguments() {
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
      ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2 that = (ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2) object;
      if (arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
        return false;
      }
      // Arguments are compared with equals, not identity, so separately built actions with equal
      // DialogArguments match.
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
      // With a DialogArguments hash of h, the result is 31 * (31 + h) plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionConfigurationTitleFragmentToBottomSheetNavigationDialog2(actionId=" + getActionId() + "){"
          + "dialogArguments=" + getDialogArguments()
          + "}";
    }
  }
}
