/*
 * Builds the navigation requests that leave the reader line selector screen. One request leads to
 * the box selector and carries a reader definition and a line position. The other leads to the
 * settings tab navigator and carries those two plus a box position. Each static factory method
 * calls a private constructor, which rejects a null definition and stores every argument in a
 * private map. getArguments later copies that map into a Bundle, and getActionId names the
 * navigation action to run; equals, hashCode and toString all read the same map through the
 * getters.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;

import java.io.Serializable;
import java.util.HashMap;

public class ReaderLineSelectorFragmentDirections {
  /**
   * Route to the box selector; the line position is passed through with no range check, so callers
   * must supply a valid one.
   */
  public static ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment
      actionReaderLineSelectorFragmentToReaderBoxSelectorFragment(
      @NonNull ReaderDefinition readerDefinition, int readerDefinitionLinePosition) {
    return new ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment(readerDefinition, readerDefinitionLinePosition);
  }

  /**
   * Route to the settings tab navigator; neither position is validated here, and a null definition
   * fails in the constructor with IllegalArgumentException.
   */
  public static ActionReaderLineSelectorFragmentToSettingsTabNavigator actionReaderLineSelectorFragmentToSettingsTabNavigator(
      @NonNull ReaderDefinition readerDefinition, int readerDefinitionLinePosition,
      int readerDefinitionBoxPosition) {
    return new ActionReaderLineSelectorFragmentToSettingsTabNavigator(readerDefinition, readerDefinitionLinePosition, readerDefinitionBoxPosition);
  }

  public static class ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment implements NavDirections {
    /**
     * Raw map from argument name to value, filled only by the constructor, so every key that the
     * getters and getArguments look up is present once an instance exists.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment(
        @NonNull ReaderDefinition readerDefinition, int readerDefinitionLinePosition) {
      // The NonNull annotation is not enforced at runtime, so this explicit check is what makes a
      // null definition fail at construction instead of later during bundling or comparison.
      if (readerDefinition == null) {
        throw new IllegalArgumentException("Argument \"readerDefinition\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("readerDefinition", readerDefinition);
      // The int is autoboxed to Integer here and unboxed again by the (int) casts in getArguments
      // and in the getter.
      this.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("readerDefinition")) {
        ReaderDefinition readerDefinition = (ReaderDefinition) arguments.get("readerDefinition");
        // The branch is chosen by the declared class, not by the instance, so when
        // ReaderDefinition implements Parcelable it is always bundled with putParcelable.
        if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || readerDefinition == null) {
          __result.putParcelable("readerDefinition", Parcelable.class.cast(readerDefinition));
        } else if (Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
          // Fallback for a ReaderDefinition that is Serializable but not Parcelable; it is stored
          // under the same key, only with Serializable storage.
          __result.putSerializable("readerDefinition", Serializable.class.cast(readerDefinition));
        } else {
          // Reached only when ReaderDefinition implements neither interface, because a Bundle
          // cannot hold an arbitrary object; the failure appears when navigation asks for the
          // arguments, not at construction.
          throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("readerDefinitionLinePosition")) {
        int readerDefinitionLinePosition = (int) arguments.get("readerDefinitionLinePosition");
        __result.putInt("readerDefinitionLinePosition", readerDefinitionLinePosition);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    @IdRes
    public int getActionId() {
      // Navigation graph action for this route; it is fixed for every instance of the class, yet
      // equals and hashCode still fold it in.
      return R.id.action_readerLineSelectorFragment_to_readerBoxSelectorFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ReaderDefinition getReaderDefinition() {
      // The cast is unchecked because the map is raw; the constructor only ever stores a
      // ReaderDefinition under this key.
      return (ReaderDefinition) arguments.get("readerDefinition");
    }

    @SuppressWarnings("unchecked")
    public int getReaderDefinitionLinePosition() {
      // Unboxing cannot meet a null here, because the constructor always stores this key.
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
      ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment that = (ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment) object;
      // Key presence is compared before each value; since the constructor fills every key, these
      // checks always agree and the value comparisons decide.
      if (arguments.containsKey("readerDefinition") != that.arguments.containsKey("readerDefinition")) {
        return false;
      }
      // Definitions are compared with ReaderDefinition.equals, so two requests count as equal only
      // as far as that method says their definitions are.
      if (getReaderDefinition() != null ? !getReaderDefinition().equals(that.getReaderDefinition()) : that.getReaderDefinition() != null) {
        return false;
      }
      if (arguments.containsKey("readerDefinitionLinePosition") != that.arguments.containsKey("readerDefinitionLinePosition")) {
        return false;
      }
      if (getReaderDefinitionLinePosition() != that.getReaderDefinitionLinePosition()) {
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
      // Standard 31-multiplier fold in which int overflow wraps silently. For example, a
      // definition hashing to 10 with line position 2 gives 31*1+10 = 41, then 41*31+2 = 1273,
      // then 1273*31 plus the action id.
      result = 31 * result + (getReaderDefinition() != null ? getReaderDefinition().hashCode() : 0);
      result = 31 * result + getReaderDefinitionLinePosition();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and each argument; the definition is rendered by its own toString.
      return "ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment(actionId=" + getActionId() + "){"
          + "readerDefinition=" + getReaderDefinition()
          + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition()
          + "}";
    }
  }

  /**
   * Same pattern as the box selector route, with a third int argument for the box position.
   */
  public static class ActionReaderLineSelectorFragmentToSettingsTabNavigator implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionReaderLineSelectorFragmentToSettingsTabNavigator(
        @NonNull ReaderDefinition readerDefinition, int readerDefinitionLinePosition,
        int readerDefinitionBoxPosition) {
      if (readerDefinition == null) {
        throw new IllegalArgumentException("Argument \"ReaderDefinition\" is marked as non-null but was passed a null value.");
      }
      // The definition is kept under "ReaderDefinition" with a capital R, and this class stores,
      // bundles, reads and compares it under exactly that key.
      this.arguments.put("ReaderDefinition", readerDefinition);
      this.arguments.put("readerDefinitionLinePosition", readerDefinitionLinePosition);
      this.arguments.put("readerDefinitionBoxPosition", readerDefinitionBoxPosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("ReaderDefinition")) {
        ReaderDefinition readerDefinition = (ReaderDefinition) arguments.get("ReaderDefinition");
        if (Parcelable.class.isAssignableFrom(ReaderDefinition.class) || readerDefinition == null) {
          __result.putParcelable("ReaderDefinition", Parcelable.class.cast(readerDefinition));
        } else if (Serializable.class.isAssignableFrom(ReaderDefinition.class)) {
          __result.putSerializable("ReaderDefinition", Serializable.class.cast(readerDefinition));
        } else {
          throw new UnsupportedOperationException(ReaderDefinition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("readerDefinitionLinePosition")) {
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
    @SuppressWarnings("unchecked")
    @IdRes
    public int getActionId() {
      // Action id of the settings tab navigator route, the same for every instance.
      return R.id.action_readerLineSelectorFragment_to_settingsTabNavigator;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ReaderDefinition getReaderDefinition() {
      return (ReaderDefinition) arguments.get("ReaderDefinition");
    }

    @SuppressWarnings("unchecked")
    public int getReaderDefinitionLinePosition() {
      return (int) arguments.get("readerDefinitionLinePosition");
    }

    @SuppressWarnings("unchecked")
    public int getReaderDefinitionBoxPosition() {
      // Same unboxing guarantee as the line position: the constructor always stores this key.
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
      ActionReaderLineSelectorFragmentToSettingsTabNavigator that = (ActionReaderLineSelectorFragmentToSettingsTabNavigator) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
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
      return "ActionReaderLineSelectorFragmentToSettingsTabNavigator(actionId=" + getActionId() + "){"
          + "ReaderDefinition=" + getReaderDefinition()
          + ", readerDefinitionLinePosition=" + getReaderDefinitionLinePosition()
          + ", readerDefinitionBoxPosition=" + getReaderDefinitionBoxPosition()
          + "}";
    }
  }
}
