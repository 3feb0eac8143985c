/*
 * Builds the navigation request that leads from the box selector to the settings tab navigator.
 * The static factory returns an action storing the reader definition, line index and box index in
 * a map. getArguments packs those values into a Bundle and getActionId names the action, and a
 * NavController needs both to navigate. Equality, hashing and the string form cover the three
 * values plus the action id.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class ReaderBoxSelectorFragmentDirections {
  /**
   * The only public way to create the action. It throws IllegalArgumentException for a null
   * definition, and it stores both indices as given, without range checks.
   */
  public static ActionReaderBoxSelectorFragmentToSettingsTabNavigator actionReaderBoxSelectorFragmentToSettingsTabNavigator(
      ReaderDefinition ReaderDefinition, int readerDefinitionLinePosition,
      int readerDefinitionBoxPosition) {
    return new ActionReaderBoxSelectorFragmentToSettingsTabNavigator(ReaderDefinition, readerDefinitionLinePosition, readerDefinitionBoxPosition);
  }

  public static class ActionReaderBoxSelectorFragmentToSettingsTabNavigator implements NavDirections {
    /**
     * Holds the values under the keys "ReaderDefinition" (capital R),
     * "readerDefinitionLinePosition" and "readerDefinitionBoxPosition". getArguments writes them
     * to the Bundle under these same keys.
     */
    private final HashMap arguments = new HashMap();

    private ActionReaderBoxSelectorFragmentToSettingsTabNavigator(
        ReaderDefinition ReaderDefinition, int readerDefinitionLinePosition,
        int readerDefinitionBoxPosition) {
      // This null check lets getArguments and the getters assume a definition is always stored.
      if (ReaderDefinition == null) {
        throw new IllegalArgumentException("Argument \"ReaderDefinition\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ReaderDefinition", ReaderDefinition);
        this.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
        this.arguments.put("readerDefinitionBoxPosition", readerDefinitionBoxPosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor puts all three keys, so for any instance each containsKey test here is
      // true.
      if (arguments.containsKey("ReaderDefinition")) {
        ReaderDefinition ReaderDefinition = (ReaderDefinition) arguments.get("ReaderDefinition");
        // Uses putParcelable when the type is Parcelable, falls back to putSerializable, and
        // otherwise throws UnsupportedOperationException. The null test only matters for a null
        // stored value, which the constructor rejects.
        if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || ReaderDefinition == null) {
          __result.putParcelable("ReaderDefinition", Parcelable.class.cast(ReaderDefinition));
        } else if (Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
          __result.putSerializable("ReaderDefinition", Serializable.class.cast(ReaderDefinition));
        } else {
          throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("readerDefinitionLinePosition")) {
        // Unboxes the Integer the constructor stored; the same holds for the box index below.
        int readerDefinitionLinePosition = (int) arguments.get("readerDefinitionLinePosition");
        __result.putInt("readerDefinitionLinePosition", readerDefinitionLinePosition);
      }
      if (arguments.containsKey("readerDefinitionBoxPosition")) {
        int readerDefinitionBoxPosition = (int) arguments.get("readerDefinitionBoxPosition");
        __result.putInt("readerDefinitionBoxPosition", readerDefinitionBoxPosition);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // ReaderBoxSelectorFragment passes this same resource id straight to navigate instead of
      // calling this method.
      return R.id.action_readerBoxSelectorFragment_to_settingsTabNavigator;
    }

    @SuppressWarnings("unchecked")
    public ReaderDefinition getReaderDefinition() {
      return (ReaderDefinition) arguments.get("ReaderDefinition");
    }

      @SuppressWarnings("unchecked")
      public int getReaderDefinitionLinePosition() {
          return (int) arguments.get("readerDefinitionLinePosition");
      }

      @SuppressWarnings("unchecked")
      public int getReaderDefinitionBoxPosition() {
          // Like the line index, this value comes from the factory arguments unchanged.
          // ReaderBoxSelectorFragment fills it with the tapped row's position.
          return (int) arguments.get("readerDefinitionBoxPosition");
      }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionReaderBoxSelectorFragmentToSettingsTabNavigator that = (ActionReaderBoxSelectorFragmentToSettingsTabNavigator) object;
      if (arguments.containsKey("ReaderDefinition") != that.arguments.containsKey("ReaderDefinition")) {
        return false;
      }
      // Definitions are compared with equals. The two indices and the action id follow, and each
      // value is compared only after key presence matches in both maps.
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
        return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
      result = 31 * result + getReaderDefinitionLinePosition();
      result = 31 * result + getReaderDefinitionBoxPosition();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionReaderBoxSelectorFragmentToSettingsTabNavigator(actionId=" + getActionId() + "){"
          + "ReaderDefinition=" + getReaderDefinition()
          + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition() +
              ", readerDefinitionBoxPosition=" + getReaderDefinitionBoxPosition()
          + "}";
    }
  }
}
