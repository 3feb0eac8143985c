/*
 * Navigation action from the configurations list to the configuration title screen, carrying one
 * required Configuration argument. The static factory builds the action, getActionId names the
 * navigation action, and getArguments packs the argument into a Bundle for the destination.
 * equals, hashCode and toString depend only on the configuration and the action id.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigurationsFragmentDirections {
  public static ActionConfigurationsFragmentToConfigurationTitleFragment actionConfigurationsFragmentToConfigurationTitleFragment(
      Configuration configuration) {
    return new ActionConfigurationsFragmentToConfigurationTitleFragment(configuration);
  }

  public static class ActionConfigurationsFragmentToConfigurationTitleFragment implements NavDirections {
    /**
     * Arguments keyed by name; the constructor always puts "configuration", so the map holds
     * exactly that entry.
     */
    private final HashMap arguments = new HashMap();

    private ActionConfigurationsFragmentToConfigurationTitleFragment(
        Configuration configuration) {
      // Null is rejected at construction, so an action always carries a configuration.
      if (configuration == null) {
        throw new IllegalArgumentException("Argument \"configuration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("configuration", configuration);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("configuration")) {
        Configuration configuration = (Configuration) arguments.get("configuration");
        // The storage form depends on the Configuration class: Parcelable is checked first, then
        // Serializable; any other type fails when arguments are requested.
        if (Parcelable.class.isAssignableFrom(Configuration.class) || configuration == null) {
          __result.putParcelable("configuration", Parcelable.class.cast(configuration));
        } else if (Serializable.class.isAssignableFrom(Configuration.class)) {
          __result.putSerializable("configuration", Serializable.class.cast(configuration));
        } else {
          throw new UnsupportedOperationException(Configuration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_configurationsFragment_to_configurationTitleFragment;
    }

    @SuppressWarnings("unchecked")
    public Configuration getConfiguration() {
      return (Configuration) arguments.get("configuration");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Equal only to the same class, with an equal configuration and the same action id.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionConfigurationsFragmentToConfigurationTitleFragment that = (ActionConfigurationsFragmentToConfigurationTitleFragment) object;
      if (arguments.containsKey("configuration") != that.arguments.containsKey("configuration")) {
        return false;
      }
      if (getConfiguration() != null ? !getConfiguration().equals(that.getConfiguration()) : that.getConfiguration() != null) {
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
      // Combined with factor 31, e.g. configuration hash h and action id a give (31 + h) * 31 + a.
      result = 31 * result + (getConfiguration() != null ? getConfiguration().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionConfigurationsFragmentToConfigurationTitleFragment(actionId=" + getActionId() + "){"
          + "configuration=" + getConfiguration()
          + "}";
    }
  }
}
