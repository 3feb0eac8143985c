/*
 * Reads the configuration argument for the configuration-title screen from a Bundle and exposes it
 * through a typed, non-null getter. fromBundle is the only way to build an instance. It refuses a
 * Bundle that lacks the "configuration" key or holds null under it, so every instance holds a
 * non-null Configuration.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigurationTitleFragmentArgs {
  private final HashMap arguments = new HashMap();

  private ConfigurationTitleFragmentArgs() {
  }

  @NonNull
  public static ConfigurationTitleFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ConfigurationTitleFragmentArgs __outArgs = new ConfigurationTitleFragmentArgs();
    // The app's class loader must be set before bundle.get, or the Configuration object could not
    // be unmarshalled.
    bundle.setClassLoader(ConfigurationTitleFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("configuration")) {
      Configuration configuration;
      // The test is on the Configuration class, not the value, so it either always passes or
      // always throws.
      if (Parcelable.class.isAssignableFrom(Configuration.class) || Serializable.class.isAssignableFrom(Configuration.class)) {
        configuration = (Configuration) bundle.get("configuration");
      } else {
        throw new UnsupportedOperationException(Configuration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key with a null value is rejected as well, which an absent-key check alone would
      // not catch.
      if (configuration == null) {
        throw new IllegalArgumentException("Argument \"configuration\" is marked as non-null but was passed a null value.");
      }
      __outArgs.arguments.put("configuration", configuration);
    } else {
      throw new IllegalArgumentException("Required argument \"configuration\" is missing and does not have an android:defaultValue");
    }
    return __outArgs;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Configuration getConfiguration() {
    // Never null for an instance from fromBundle, because both the missing and the null case throw
    // there.
    return (Configuration) arguments.get("configuration");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    ConfigurationTitleFragmentArgs that = (ConfigurationTitleFragmentArgs) object;
    if (arguments.containsKey("configuration") != that.arguments.containsKey("configuration")) {
      return false;
    }
    if (getConfiguration() != null ? !getConfiguration().equals(that.getConfiguration()) : that.getConfiguration() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a single argument the result reduces to 31 + configuration.hashCode().
    result = 31 * result + (getConfiguration() != null ? getConfiguration().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ConfigurationTitleFragmentArgs{"
        + "configuration=" + getConfiguration()
        + "}";
  }
}
