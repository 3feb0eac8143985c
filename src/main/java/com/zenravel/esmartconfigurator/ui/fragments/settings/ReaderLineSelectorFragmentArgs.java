/*
 * Parses and holds the single input of the line selector, a non-null reader definition: fromBundle
 * reads it from a Bundle and getReaderDefinition exposes it. ReaderBoxSelectorFragment also reads
 * its definition through this class, since both fragments use the "readerDefinition" key. Equality
 * and hashing depend only on that definition.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class ReaderLineSelectorFragmentArgs {
  private final HashMap arguments = new HashMap();

  private ReaderLineSelectorFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ReaderLineSelectorFragmentArgs fromBundle(Bundle bundle) {
    ReaderLineSelectorFragmentArgs __result = new ReaderLineSelectorFragmentArgs();
    // The bundle needs this class loader to rebuild the ReaderDefinition with the app's classes.
    bundle.setClassLoader(ReaderLineSelectorFragmentArgs.class.getClassLoader());
    // Rejects an absent key and a null value alike with IllegalArgumentException, so every
    // returned instance carries a definition.
    if (bundle.containsKey("readerDefinition")) {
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  public ReaderDefinition getReaderDefinition() {
    // Never returns null for an instance created by fromBundle.
    return (ReaderDefinition) arguments.get("readerDefinition");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ReaderLineSelectorFragmentArgs that = (ReaderLineSelectorFragmentArgs) object;
    // Key presence is compared before the value, so an instance holding the key and one lacking it
    // are never equal.
    if (arguments.containsKey("readerDefinition") != that.arguments.containsKey("readerDefinition")) {
      return false;
    }
    if (getReaderDefinition() != null ? !getReaderDefinition().equals(that.getReaderDefinition()) : that.getReaderDefinition() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the definition's hash; for example, a hash of 5 gives 36.
    result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ReaderLineSelectorFragmentArgs{"
        + "readerDefinition=" + getReaderDefinition()
        + "}";
  }
}
