/*
 * Builds the navigation actions that leave the device selector screen, each as a NavDirections
 * object that pairs a fixed action id with the arguments its destination needs. A static factory
 * creates each action. Its private constructor rejects a null reader definition and stores every
 * argument in a private map keyed by argument name. The navigation framework then calls
 * getActionId and getArguments, which copies that map into a Bundle under the same keys, while the
 * typed getters read the map back. equals, hashCode and toString work on the action id plus the
 * argument values.
 */
package com.zenravel.esmartconfigurator.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceSelectorFragmentDirections {
  /**
   * Creates the action to the settings tab navigator. Both positions are stored as given, with no
   * range check, and a null definition throws IllegalArgumentException.
   */
  public static ActionDeviceSelectorFragmentToSettingsTabNavigator actionDeviceSelectorFragmentToSettingsTabNavigator(
      ReaderDefinition ReaderDefinition, int readerDefinitionLinePosition,
      int readerDefinitionBoxPosition) {
    return new ActionDeviceSelectorFragmentToSettingsTabNavigator(ReaderDefinition, readerDefinitionLinePosition, readerDefinitionBoxPosition);
  }

  /**
   * Creates the action to the reader line selector, which carries only the definition.
   */
  public static ActionDeviceSelectorFragmentToReaderLineSelectorFragment actionDeviceSelectorFragmentToReaderLineSelectorFragment(
      ReaderDefinition readerDefinition) {
    return new ActionDeviceSelectorFragmentToReaderLineSelectorFragment(readerDefinition);
  }

  public static class ActionDeviceSelectorFragmentToSettingsTabNavigator implements NavDirections {
    /**
     * Raw map from argument name to boxed value. The key spelling, including the capital R of
     * ReaderDefinition, is also the Bundle key, so whoever reads the Bundle must use the same
     * name.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDeviceSelectorFragmentToSettingsTabNavigator(
        ReaderDefinition ReaderDefinition, int readerDefinitionLinePosition,
        int readerDefinitionBoxPosition) {
      if (ReaderDefinition == null) {
        throw new IllegalArgumentException("Argument \"ReaderDefinition\" is marked as non-null but was passed a null value.");
      }
      // The two ints are autoboxed to Integer here and unboxed again by the getters and by
      // getArguments.
      this.arguments.put("ReaderDefinition", ReaderDefinition);
      this.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
      this.arguments.put("readerDefinitionBoxPosition", readerDefinitionBoxPosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("ReaderDefinition")) {
        ReaderDefinition ReaderDefinition = (ReaderDefinition) arguments.get("ReaderDefinition");
        // The test is on the declared class, not on the instance, so the branch taken is the same
        // on every call. Parcelable is preferred over Serializable, and a null value also takes
        // the Parcelable path.
        if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || ReaderDefinition == null) {
          __outArguments.putParcelable("ReaderDefinition", (Parcelable) Parcelable.class.cast(ReaderDefinition));
        } else if (Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
          __outArguments.putSerializable("ReaderDefinition", (Serializable) Serializable.class.cast(ReaderDefinition));
        } else {
          // Reached only when the class implements neither interface, and then getArguments fails
          // every time it is called.
          throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("readerDefinitionLinePosition")) {
        // The cast unboxes the stored Integer. The constructor always puts this key, so the value
        // is never missing.
        __outArguments.putInt("readerDefinitionLinePosition", (int) arguments.get("readerDefinitionLinePosition"));
      }
      if (arguments.containsKey("readerDefinitionBoxPosition")) {
        __outArguments.putInt("readerDefinitionBoxPosition", (int) arguments.get("readerDefinitionBoxPosition"));
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceSelectorFragment_to_settingsTabNavigator;
    }

    @SuppressWarnings("unchecked")
    public ReaderDefinition getReaderDefinition() {
      return (ReaderDefinition) arguments.get("ReaderDefinition");
    }

    public int getReaderDefinitionLinePosition() {
      // Unboxes the Integer stored by the constructor. Since the constructor always stores it, no
      // null reaches the unboxing.
      return (int) arguments.get("readerDefinitionLinePosition");
    }

    public int getReaderDefinitionBoxPosition() {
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
      ActionDeviceSelectorFragmentToSettingsTabNavigator that = (ActionDeviceSelectorFragmentToSettingsTabNavigator) object;
      // Key presence is compared before the values, so an absent argument and a present null are
      // told apart. Every key is set in the constructor, so this check passes for any two
      // instances built through the factory.
      if (arguments.containsKey("ReaderDefinition") != that.arguments.containsKey("ReaderDefinition")) {
        return false;
      }
      // Null-safe comparison: two null definitions count as equal, and otherwise the definition's
      // own equals decides.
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
      // After the class check, both sides return the same constant, so this test alone never
      // changes the result.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the same values that equals compares, so equal actions hash alike. Example: a
      // null definition with positions 2 and 3 gives 31, then 31*31+2 = 963, then 963*31+3 =
      // 29856, and finally 29856*31 plus the action id.
      result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
      result = 31 * result + getReaderDefinitionLinePosition();
      result = 31 * result + getReaderDefinitionBoxPosition();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceSelectorFragmentToSettingsTabNavigator(actionId=" + getActionId() + "){"
          + "ReaderDefinition=" + getReaderDefinition()
          + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition()
          + ", readerDefinitionBoxPosition=" + getReaderDefinitionBoxPosition()
          + "}";
    }
  }

  public static class ActionDeviceSelectorFragmentToReaderLineSelectorFragment implements NavDirections {
    /**
     * Holds a single entry, under the lower-case key readerDefinition, unlike the capitalised key
     * of the other action.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDeviceSelectorFragmentToReaderLineSelectorFragment(
        ReaderDefinition readerDefinition) {
      if (readerDefinition == null) {
        throw new IllegalArgumentException("Argument \"readerDefinition\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("readerDefinition", readerDefinition);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("readerDefinition")) {
        ReaderDefinition readerDefinition = (ReaderDefinition) arguments.get("readerDefinition");
        // Same type-based choice as in the other action: Parcelable first, then Serializable,
        // otherwise an exception.
        if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || readerDefinition == null) {
          __outArguments.putParcelable("readerDefinition", (Parcelable) Parcelable.class.cast(readerDefinition));
        } else if (Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
          __outArguments.putSerializable("readerDefinition", (Serializable) Serializable.class.cast(readerDefinition));
        } else {
          throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_deviceSelectorFragment_to_readerLineSelectorFragment;
    }

    @SuppressWarnings("unchecked")
    public ReaderDefinition getReaderDefinition() {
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
      ActionDeviceSelectorFragmentToReaderLineSelectorFragment that = (ActionDeviceSelectorFragmentToReaderLineSelectorFragment) object;
      if (arguments.containsKey("readerDefinition") != that.arguments.containsKey("readerDefinition")) {
        return false;
      }
      // Null-safe: both null is equal, otherwise the definition's equals decides.
      if (getReaderDefinition() != null ? !getReaderDefinition().equals(that.getReaderDefinition()) : that.getReaderDefinition() != null) {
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
      // Starts from 1, adds the definition hash or 0 for null, then multiplies by 31 and adds the
      // action id.
      result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeviceSelectorFragmentToReaderLineSelectorFragment(actionId=" + getActionId() + "){"
          + "readerDefinition=" + getReaderDefinition()
          + "}";
    }
  }
}
