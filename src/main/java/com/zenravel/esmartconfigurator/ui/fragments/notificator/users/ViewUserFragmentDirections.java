/*
 * Builds the navigation action from the view-user dialog to the add-user screen. It carries a
 * nullable UserInfo and an optional Deletable flag. The factory stores UserInfo, null included,
 * and setDeletable can be chained before navigating. getArguments writes both values into a Bundle
 * under the "UserInfo" and "Deletable" keys, the same keys AddEditUserFragmentArgs.fromBundle
 * reads. When setDeletable was never called, both the Bundle and getDeletable report false.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;

import java.io.Serializable;
import java.util.HashMap;

public class ViewUserFragmentDirections {
  @NonNull
  public static ActionViewUserDialogToUsersAddFragment actionViewUserDialogToUsersAddFragment(
      @Nullable UserInfo UserInfo) {
    return new ActionViewUserDialogToUsersAddFragment(UserInfo);
  }

  public static class ActionViewUserDialogToUsersAddFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewUserDialogToUsersAddFragment(@Nullable UserInfo UserInfo) {
      // The entry is stored even when UserInfo is null, so containsKey("UserInfo") is true and
      // getArguments still writes the key.
      this.arguments.put("UserInfo", UserInfo);
    }

    @NonNull
    public ActionViewUserDialogToUsersAddFragment setDeletable(boolean Deletable) {
      this.arguments.put("Deletable", Deletable);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("UserInfo")) {
        UserInfo UserInfo = (UserInfo) arguments.get("UserInfo");
        // A null UserInfo goes through putParcelable, so the Bundle holds the key with a null
        // value. On the receiving side the key counts as present and getUserInfo returns null.
        if (Parcelable.class.isAssignableFrom(UserInfo.class) || UserInfo == null) {
          __result.putParcelable("UserInfo", Parcelable.class.cast(UserInfo));
        } else if (Serializable.class.isAssignableFrom(UserInfo.class)) {
          __result.putSerializable("UserInfo", Serializable.class.cast(UserInfo));
        } else {
          throw new UnsupportedOperationException(UserInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("Deletable")) {
        boolean Deletable = (boolean) arguments.get("Deletable");
        __result.putBoolean("Deletable", Deletable);
      } else {
        // The default is written explicitly, so the Bundle always holds the key, whether or not
        // setDeletable ran.
        __result.putBoolean("Deletable", false);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_viewUserDialog_to_usersAddFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public UserInfo getUserInfo() {
      return (UserInfo) arguments.get("UserInfo");
    }

    @SuppressWarnings("unchecked")
    public boolean getDeletable() {
      // Checking the key first avoids unboxing a missing entry when setDeletable was never called.
      return arguments.containsKey("Deletable") ? (boolean) arguments.get("Deletable") : false;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionViewUserDialogToUsersAddFragment that = (ActionViewUserDialogToUsersAddFragment) object;
      if (arguments.containsKey("UserInfo") != that.arguments.containsKey("UserInfo")) {
        return false;
      }
      if (getUserInfo() != null ? !getUserInfo().equals(that.getUserInfo()) : that.getUserInfo() != null) {
        return false;
      }
      // Key presence is compared before the value. An action with setDeletable(false) therefore
      // differs from one where it was never called, even though getDeletable returns false for
      // both.
      if (arguments.containsKey("Deletable") != that.arguments.containsKey("Deletable")) {
        return false;
      }
      if (getDeletable() != that.getDeletable()) {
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
      result = 31 * result + (getUserInfo() != null ? getUserInfo().hashCode() : 0);
      // The two cases above hash alike because only getDeletable is used, which the
      // equals/hashCode contract allows.
      result = 31 * result + (getDeletable() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionViewUserDialogToUsersAddFragment(actionId=" + getActionId() + "){"
          + "UserInfo=" + getUserInfo()
          + ", Deletable=" + getDeletable()
          + "}";
    }
  }
}
