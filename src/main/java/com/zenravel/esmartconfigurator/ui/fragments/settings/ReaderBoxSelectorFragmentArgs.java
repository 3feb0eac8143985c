/*
 * Parses and holds the two inputs of the box selector: a reader definition and the index of a line
 * within it. fromBundle is the only way to build an instance. It validates both keys and copies
 * their values into a private map, which the typed getters then read back. equals, hashCode and
 * toString are built from those same two values.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class ReaderBoxSelectorFragmentArgs {
  /**
   * Maps each argument name to its value. fromBundle either fills both keys or throws, so the
   * getters never find a missing entry on an instance it returned.
   */
  private final HashMap arguments = new HashMap();

  private ReaderBoxSelectorFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ReaderBoxSelectorFragmentArgs fromBundle(Bundle bundle) {
    ReaderBoxSelectorFragmentArgs __result = new ReaderBoxSelectorFragmentArgs();
    // The bundle needs this class loader to unmarshal the app's ReaderDefinition type when it is
    // read.
    bundle.setClassLoader(ReaderBoxSelectorFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("readerDefinition")) {
      // Accepts ReaderDefinition only if it is Parcelable or Serializable, the forms a Bundle can
      // hold it in. The check depends only on the type, so it gives the same outcome on every
      // call.
      if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
        ReaderDefinition readerDefinition = (ReaderDefinition) bundle.get("readerDefinition");
        if (readerDefinition == null) {
          throw new IllegalArgumentException("Argument \"readerDefinition\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("readerDefinition", readerDefinition);
      } else {
        throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"readerDefinition\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("readerDefinitionLinePosition")) {
      int readerDefinitionLinePosition = bundle.getInt("readerDefinitionLinePosition");
      __result.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
    } else {
      throw new IllegalArgumentException("Required argument \"readerDefinitionLinePosition\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public ReaderDefinition getReaderDefinition() {
    return (ReaderDefinition) arguments.get("readerDefinition");
  }

  @SuppressWarnings("unchecked")
  public int getReaderDefinitionLinePosition() {
    // Unboxes the stored Integer. fromBundle always stores it, so this never meets a null on an
    // instance it created.
    return (int) arguments.get("readerDefinitionLinePosition");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ReaderBoxSelectorFragmentArgs that = (ReaderBoxSelectorFragmentArgs) object;
    // Two instances are equal only if the same keys are present in both and each value matches.
    // Key presence is compared before the values.
    if (arguments.containsKey("readerDefinition") != that.arguments.containsKey("readerDefinition")) {
      return false;
    }
    if (getReaderDefinition() != null ? !getReaderDefinition().equals(that.getReaderDefinition()) : that.getReaderDefinition() != null) {
      return false;
    }
    if (arguments.containsKey("readerDefinitionLinePosition") != that.arguments.containsKey("readerDefinitionLinePosition")) {
      return false;
    }
    if (getReaderDefinitionLinePosition() != that.getReaderDefinitionLinePosition()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
    result = 31 * result + getReaderDefinitionLinePosition();
    return result;
  }

  @Override
  public String toString() {
    return "ReaderBoxSelectorFragmentArgs{"
        + "readerDefinition=" + getReaderDefinition()
        + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition()
        + "}";
  }
}
