/*
 * Reads the required "dialogArguments" entry out of a Bundle into an instance that keeps it in a
 * private map, and gives value-based equals, hashCode and toString over that one entry. The
 * constructor is private, so fromBundle is the only way to get an instance, and any instance it
 * returns holds a non-null DialogArguments.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class BottomSheetNavigationDialogArgs {
  private final HashMap arguments = new HashMap();

  private BottomSheetNavigationDialogArgs() {
  }

  @SuppressWarnings("unchecked")
  public static BottomSheetNavigationDialogArgs fromBundle(Bundle bundle) {
    BottomSheetNavigationDialogArgs __result = new BottomSheetNavigationDialogArgs();
    // The Bundle's class loader is set to this class's loader so that the stored DialogArguments
    // object can be rebuilt with the app's own classes.
    bundle.setClassLoader(BottomSheetNavigationDialogArgs.class.getClassLoader());
    if (bundle.containsKey("dialogArguments")) {
      // The value is read only when DialogArguments is Parcelable or Serializable; otherwise
      // UnsupportedOperationException is thrown.
      if (Parcelable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class) || Serializable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class)) {
        BottomSheetNavigationDialog.DialogArguments dialogArguments = (BottomSheetNavigationDialog.DialogArguments) bundle.get("dialogArguments");
        // A key that is present but maps to null is rejected here, while a key that is absent is
        // rejected by the outer else.
        if (dialogArguments == null) {
          throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("dialogArguments", dialogArguments);
      } else {
        throw new UnsupportedOperationException(BottomSheetNavigationDialog.DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"dialogArguments\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public BottomSheetNavigationDialog.DialogArguments getDialogArguments() {
    return (BottomSheetNavigationDialog.DialogArguments) arguments.get("dialogArguments");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BottomSheetNavigationDialogArgs that = (BottomSheetNavigationDialogArgs) object;
    // Two instances are equal when both have or both lack the entry and their values are equal by
    // equals, or both are null.
    if (arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
      return false;
    }
    if (getDialogArguments() != null ? !getDialogArguments().equals(that.getDialogArguments()) : that.getDialogArguments() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash uses only dialogArguments, the same field equals compares, so equal instances give
    // equal hashes.
    result = 31 * result + (getDialogArguments() != null ? getDialogArguments().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BottomSheetNavigationDialogArgs{"
        + "dialogArguments=" + getDialogArguments()
        + "}";
  }
}
