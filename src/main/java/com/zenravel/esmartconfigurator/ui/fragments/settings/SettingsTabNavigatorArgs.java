/*
 * Holds the navigation arguments of the settings tab screen: a ReaderDefinition plus a line
 * position and a box position, read from a Bundle into a private map. An instance can only be
 * obtained through fromBundle. It throws when any of the three keys is missing or the definition
 * is null, so every instance holds all three entries. The getters, equals, hashCode and toString
 * all read back from that map.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class SettingsTabNavigatorArgs {
  /**
   * Raw map keyed by the same strings as the Bundle; the positions are stored as boxed Integer
   * values.
   */
  private final HashMap arguments = new HashMap();

  private SettingsTabNavigatorArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SettingsTabNavigatorArgs fromBundle(@NonNull Bundle bundle) {
    SettingsTabNavigatorArgs __result = new SettingsTabNavigatorArgs();
    // Sets the class loader so a parcelled ReaderDefinition can be unmarshalled when bundle.get
    // runs.
    bundle.setClassLoader(SettingsTabNavigatorArgs.class.getClassLoader());
    if (bundle.containsKey("ReaderDefinition")) {
      // Throws UnsupportedOperationException unless ReaderDefinition can be stored in a Bundle as
      // Parcelable or Serializable.
      if (!Parcelable.class.isAssignableFrom(ReaderDefinition.class) && !Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
        throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      ReaderDefinition readerDefinition = (ReaderDefinition) bundle.get("ReaderDefinition");
      if (readerDefinition == null) {
        throw new IllegalArgumentException("Argument \"ReaderDefinition\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ReaderDefinition", readerDefinition);
    } else {
      throw new IllegalArgumentException("Required argument \"ReaderDefinition\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("readerDefinitionLinePosition")) {
      // The key is checked first because getInt returns 0 for an absent key, which would otherwise
      // pass as a valid position.
      int readerDefinitionLinePosition = bundle.getInt("readerDefinitionLinePosition");
      __result.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
    } else {
      throw new IllegalArgumentException("Required argument \"readerDefinitionLinePosition\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("readerDefinitionBoxPosition")) {
      int readerDefinitionBoxPosition = bundle.getInt("readerDefinitionBoxPosition");
      __result.arguments.put("readerDefinitionBoxPosition", readerDefinitionBoxPosition);
    } else {
      throw new IllegalArgumentException("Required argument \"readerDefinitionBoxPosition\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public ReaderDefinition getReaderDefinition() {
    return (ReaderDefinition) arguments.get("ReaderDefinition");
  }

  @SuppressWarnings("unchecked")
  public int getReaderDefinitionBoxPosition() {
    // The cast unboxes the stored Integer. It would throw NullPointerException for an absent key,
    // which fromBundle rules out.
    return (int) arguments.get("readerDefinitionBoxPosition");
  }

  @SuppressWarnings("unchecked")
  public int getReaderDefinitionLinePosition() {
    return (int) arguments.get("readerDefinitionLinePosition");
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
    result = 31 * result + getReaderDefinitionLinePosition();
    result = 31 * result + getReaderDefinitionBoxPosition();
    return result;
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
    SettingsTabNavigatorArgs that = (SettingsTabNavigatorArgs) object;
    // Each argument is compared first by key presence, then by value. The definition is compared
    // with equals and may be null on both sides.
    if (arguments.containsKey("ReaderDefinition") != that.arguments.containsKey("ReaderDefinition")) {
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
    if (arguments.containsKey("readerDefinitionBoxPosition") != that.arguments.containsKey("readerDefinitionBoxPosition")) {
      return false;
    }
    if (getReaderDefinitionBoxPosition() != that.getReaderDefinitionBoxPosition()) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    // Lists all three arguments through their getters.
    return "SettingsTabNavigatorArgs{"
        + "ReaderDefinition=" + getReaderDefinition()
        + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition()
        + ", readerDefinitionBoxPosition=" + getReaderDefinitionBoxPosition()
        + "}";
  }
}
