/*
 * Reads the arguments for the add/edit user screen from a Bundle and keeps them in a private map,
 * so callers get typed values through getters instead of raw bundle keys. An instance can only be
 * built through fromBundle. It requires the "UserInfo" key and stores false for "Deletable" when
 * that key is absent, so both keys are always present afterwards. equals, hashCode and toString
 * all read through the same two getters.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;

import java.io.Serializable;
import java.util.HashMap;

public class AddEditUserFragmentArgs {
  /**
   * Keyed by the argument names used in the Bundle; it is filled once in fromBundle and only read
   * after that.
   */
  private final HashMap arguments = new HashMap();

  private AddEditUserFragmentArgs() {
  }

  @NonNull
  public static AddEditUserFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AddEditUserFragmentArgs __outArgs = new AddEditUserFragmentArgs();
    // Setting this class's loader before any read lets bundle.get unmarshal the UserInfo object,
    // whose class comes from the app and not from the platform.
    bundle.setClassLoader(AddEditUserFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("UserInfo")) {
      UserInfo UserInfo;
      // The test checks the declared class, not the stored value, so it gives the same result on
      // every call. A null stored under the key passes through as a null UserInfo.
      if (Parcelable.class.isAssignableFrom(UserInfo.class) || Serializable.class.isAssignableFrom(UserInfo.class)) {
        UserInfo = (UserInfo) bundle.get("UserInfo");
      } else {
        throw new UnsupportedOperationException(UserInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __outArgs.arguments.put("UserInfo", UserInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"UserInfo\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("Deletable")) {
      boolean Deletable;
      Deletable = bundle.getBoolean("Deletable");
      __outArgs.arguments.put("Deletable", Deletable);
    } else {
      // Storing the default keeps the key present, so the unboxing cast in getDeletable never
      // meets a missing value.
      __outArgs.arguments.put("Deletable", false);
    }
    return __outArgs;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public UserInfo getUserInfo() {
    return (UserInfo) arguments.get("UserInfo");
  }

  @SuppressWarnings("unchecked")
  public boolean getDeletable() {
    // Unboxes the stored Boolean; fromBundle always puts one in the map, either read from the
    // Bundle or the false default.
    return (boolean) arguments.get("Deletable");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    AddEditUserFragmentArgs that = (AddEditUserFragmentArgs) object;
    if (arguments.containsKey("UserInfo") != that.arguments.containsKey("UserInfo")) {
      return false;
    }
    if (getUserInfo() != null ? !getUserInfo().equals(that.getUserInfo()) : that.getUserInfo() != null) {
      return false;
    }
    if (arguments.containsKey("Deletable") != that.arguments.containsKey("Deletable")) {
      return false;
    }
    if (getDeletable() != that.getDeletable()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUserInfo() != null ? getUserInfo().hashCode() : 0);
    // With a null UserInfo and Deletable true, the result is 31 * (31 * 1 + 0) + 1 = 962.
    result = 31 * result + (getDeletable() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AddEditUserFragmentArgs{"
        + "UserInfo=" + getUserInfo()
        + ", Deletable=" + getDeletable()
        + "}";
  }
}
