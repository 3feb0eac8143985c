/*
 * Navigation directions for three global actions, each packaging its arguments for the Navigation
 * library: a bottom-sheet navigator dialog, a confirm dialog and a message dialog. Instances come
 * only from the static factory methods, because every constructor is private. Each action keeps
 * its values in a private HashMap keyed by argument name. getArguments copies those values into a
 * Bundle under the same keys, choosing putParcelable or putSerializable by the declared class, and
 * getActionId returns a fixed action id. equals, hashCode and toString all work from the stored
 * values plus that action id.
 */
package com.zenravel.esmartconfigurator;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import java.io.Serializable;
import java.util.HashMap;

public class ConfiguratorDirections {

    /**
     * dialogArguments must be non-null; otherwise the constructor throws IllegalArgumentException
     * before any action exists.
     */
    public static ActionGlobalBottomSheetNavigatorDialog actionGlobalBottomSheetNavigatorDialog(
            BottomSheetNavigationDialog.DialogArguments dialogArguments) {
        return new ActionGlobalBottomSheetNavigatorDialog(dialogArguments);
    }

    /**
     * None of the four values is checked, so a null is stored under its key as given.
     */
    public static ActionGlobalConfirmDialog actionGlobalConfirmDialog(
            String title, String message,
            ConfirmDialog.ButtonDescription positiveButtonDescription,
            ConfirmDialog.ButtonDescription negativeButtonDescription) {
        return new ActionGlobalConfirmDialog(title, message, positiveButtonDescription, negativeButtonDescription);
    }

    /**
     * Neither string is checked for null.
     */
    public static ActionGlobalMessageDialog actionGlobalMessageDialog(String title,
                                                                      String message) {
        return new ActionGlobalMessageDialog(title, message);
    }

    public static class ActionGlobalBottomSheetNavigatorDialog implements NavDirections {
        /**
         * Argument name to value; after construction the single key is always present and its
         * value is never null.
         */
        private final HashMap arguments = new HashMap();

        private ActionGlobalBottomSheetNavigatorDialog(
                BottomSheetNavigationDialog.DialogArguments dialogArguments) {
            if (dialogArguments == null) {
                throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");
            }
            // Because this constructor is the only writer, the containsKey check in getArguments
            // always passes for this action.
            this.arguments.put("dialogArguments", dialogArguments);
        }

        @Override
        public Bundle getArguments() {
            Bundle args = new Bundle();
            if (this.arguments.containsKey("dialogArguments")) {
                BottomSheetNavigationDialog.DialogArguments dialogArguments = (BottomSheetNavigationDialog.DialogArguments) this.arguments.get("dialogArguments");
                // The path depends on the declared class, not the runtime object: if
                // DialogArguments implements Parcelable the value goes in with putParcelable, and
                // a null value takes the same path and stores null under the key.
                if (Parcelable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class) || dialogArguments == null) {
                    args.putParcelable("dialogArguments", (Parcelable) Parcelable.class.cast(dialogArguments));
                } else {
                    // Reached only for a non-null value whose class is not Parcelable; a class
                    // that is neither Parcelable nor Serializable fails here when the Bundle is
                    // built, not when the action is created.
                    if (!Serializable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class)) {
                        throw new UnsupportedOperationException(BottomSheetNavigationDialog.DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    args.putSerializable("dialogArguments", (Serializable) Serializable.class.cast(dialogArguments));
                }
            }

            return args;
        }

        @Override
        public int getActionId() {
            // Fixed id of the global action in the generated R class; it is compared in equals and
            // folded into hashCode.
            return R.id.action_global_BottomSheetNavigatorDialog;
        }

        public BottomSheetNavigationDialog.DialogArguments getDialogArguments() {
            return (BottomSheetNavigationDialog.DialogArguments) this.arguments.get("dialogArguments");
        }

        /**
         * Equal only for the exact same class, matching key presence, null-safe equal
         * dialogArguments and the same action id, with false returned at the first difference.
         */
        @Override
        public boolean equals(Object object) {
            boolean isEqual;
            if (this == object) {
                isEqual = true;
            } else if (object != null && ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog.class == object.getClass()) {
                ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog that = (ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog) object;
                if (this.arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
                    return false;
                }

                if (this.getDialogArguments() != null) {
                    if (!this.getDialogArguments().equals(that.getDialogArguments())) {
                        return false;
                    }
                } else if (that.getDialogArguments() != null) {
                    return false;
                }

                if (this.getActionId() != that.getActionId()) {
                    return false;
                }

                isEqual = true;
            } else {
                isEqual = false;
            }

            return isEqual;
        }

        @Override
        public int hashCode() {
            // Fold with multiplier 31 over the same values equals compares, so equal actions hash
            // alike; a null value adds 0.
            int result = 1;
            result = 31 * result + (this.getDialogArguments() != null ? this.getDialogArguments().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id first, then the argument through its own toString.
            return "ActionGlobalBottomSheetNavigatorDialog(actionId=" + this.getActionId() + "){dialogArguments=" + this.getDialogArguments() + "}";
        }
    }

    public static class ActionGlobalMessageDialog implements NavDirections {
        /**
         * Argument name to value; both keys are always present after construction, though either
         * value may be null.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Both keys are put even for null values, so getArguments always writes both entries, and
         * a null string is stored as null.
         */
        private ActionGlobalMessageDialog(String title, String message) {
            this.arguments.put("title", title);
            this.arguments.put("message", message);
        }

        @Override
        public Bundle getArguments() {
            Bundle args = new Bundle();
            if (this.arguments.containsKey("title")) {
                String title = (String) this.arguments.get("title");
                args.putString("title",title);
            }
            if (this.arguments.containsKey("message")) {
                String message = (String) this.arguments.get("message");
                args.putString("message", message);
            }
            return args;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_messageDialog;
        }

        /**
         * Returns null both for a null title and for a missing key; equals tests containsKey
         * separately to tell these apart.
         */
        public String getTitle() {
            return (String) this.arguments.get("title");
        }

        public String getMessage() {
            return (String) this.arguments.get("message");
        }

        /**
         * For each argument, key presence must match and values must be equal, where null equals
         * only null. Title, then message, then action id are checked, and false is returned at the
         * first difference.
         */
        @Override
        public boolean equals(Object object) {
            boolean isEqual;
            if (this == object) {
                isEqual = true;
            } else if (object != null && ConfiguratorDirections.ActionGlobalMessageDialog.class == object.getClass()) {
                ConfiguratorDirections.ActionGlobalMessageDialog that = (ConfiguratorDirections.ActionGlobalMessageDialog) object;
                if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
                    return false;
                }

                if (this.getTitle() != null) {
                    if (!this.getTitle().equals(that.getTitle())) {
                        return false;
                    }
                } else if (that.getTitle() != null) {
                    return false;
                }

                if (this.arguments.containsKey("message") != that.arguments.containsKey("message")) {
                    return false;
                }

                if (this.getMessage() != null) {
                    if (!this.getMessage().equals(that.getMessage())) {
                        return false;
                    }
                } else if (that.getMessage() != null) {
                    return false;
                }

                if (this.getActionId() != that.getActionId()) {
                    return false;
                }

                isEqual = true;
            } else {
                isEqual = false;
            }

            return isEqual;
        }

        @Override
        public int hashCode() {
            // Example with both strings null: 31*1+0 = 31, then 31*31+0 = 961, then
            // 31*961+actionId = 29791+actionId.
            int result = 1;
            result = 31 * result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
            result = 31 * result + (this.getMessage() != null ? this.getMessage().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalMessageDialog(actionId=" + this.getActionId() + "){title=" + this.getTitle() + ", message=" + this.getMessage() + "}";
        }
    }

    /**
     * Carries a title, a message and two optional button descriptions for the confirm dialog, each
     * stored under its own key.
     */
    public static class ActionGlobalConfirmDialog implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGlobalConfirmDialog(
                String title,
                String message,
                ConfirmDialog.ButtonDescription positiveButtonDescription,
                ConfirmDialog.ButtonDescription negativeButtonDescription) {
            // All four keys are always stored, nulls included, so the Bundle from getArguments
            // always holds four entries.
            this.arguments.put("title", title);
            this.arguments.put("message", message);
            this.arguments.put("positiveButtonDescription", positiveButtonDescription);
            this.arguments.put("negativeButtonDescription", negativeButtonDescription);
        }

        public String getTitle() {
            return (String) this.arguments.get("title");
        }

        public String getMessage() {
            return (String) this.arguments.get("message");
        }

        /**
         * The cast matches what the constructor put under this key; no other code writes the map.
         */
        public ConfirmDialog.ButtonDescription getPositiveButtonDescription() {
            return (ConfirmDialog.ButtonDescription) this.arguments.get("positiveButtonDescription");
        }

        public ConfirmDialog.ButtonDescription getNegativeButtonDescription() {
            return (ConfirmDialog.ButtonDescription) this.arguments.get("negativeButtonDescription");
        }

        /**
         * Same per-argument scheme as the message dialog, extended to the two button descriptions,
         * with the action id compared last.
         */
        @Override
        public boolean equals(Object object) {
            boolean isEqual;
            if (this == object) {
                isEqual = true;
            } else if (object != null && ConfiguratorDirections.ActionGlobalConfirmDialog.class == object.getClass()) {
                ConfiguratorDirections.ActionGlobalConfirmDialog that = (ConfiguratorDirections.ActionGlobalConfirmDialog) object;
                if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
                    return false;
                }

                if (this.getTitle() != null) {
                    if (!this.getTitle().equals(that.getTitle())) {
                        return false;
                    }
                } else if (that.getTitle() != null) {
                    return false;
                }

                if (this.arguments.containsKey("message") != that.arguments.containsKey("message")) {
                    return false;
                }

                if (this.getMessage() != null) {
                    if (!this.getMessage().equals(that.getMessage())) {
                        return false;
                    }
                } else if (that.getMessage() != null) {
                    return false;
                }

                if (this.arguments.containsKey("positiveButtonDescription") != that.arguments.containsKey("positiveButtonDescription")) {
                    return false;
                }

                if (this.getPositiveButtonDescription() != null) {
                    if (!this.getPositiveButtonDescription().equals(that.getPositiveButtonDescription())) {
                        return false;
                    }
                } else if (that.getPositiveButtonDescription() != null) {
                    return false;
                }

                if (this.arguments.containsKey("negativeButtonDescription") != that.arguments.containsKey("negativeButtonDescription")) {
                    return false;
                }

                if (this.getNegativeButtonDescription() != null) {
                    if (!this.getNegativeButtonDescription().equals(that.getNegativeButtonDescription())) {
                        return false;
                    }
                } else if (that.getNegativeButtonDescription() != null) {
                    return false;
                }

                if (this.getActionId() != that.getActionId()) {
                    return false;
                }

                isEqual = true;
            } else {
                isEqual = false;
            }

            return isEqual;
        }

        @Override
        public int hashCode() {
            // Folds title, message, positive, negative and action id in that order. Reordering the
            // steps changes the hash values but not equality, and each null value adds 0 at its
            // step.
            int result = 1;
            result = 31 * result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
            result = 31 * result + (this.getMessage() != null ? this.getMessage().hashCode() : 0);
            result = 31 * result + (this.getPositiveButtonDescription() != null ? this.getPositiveButtonDescription().hashCode() : 0);
            result = 31 * result + (this.getNegativeButtonDescription() != null ? this.getNegativeButtonDescription().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalConfirmDialog(actionId=" + this.getActionId() + "){title=" + this.getTitle() + ", message=" + this.getMessage() + ", positiveButtonDescription=" + this.getPositiveButtonDescription() + ", negativeButtonDescription=" + this.getNegativeButtonDescription() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_global_confirmDialog;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changing it does not alter this action's
            // stored values.
            Bundle args = new Bundle();
            if (this.arguments.containsKey("title")) {
                String title = (String) this.arguments.get("title");
                args.putString("title", title);
            }

            if (this.arguments.containsKey("message")) {
                String message = (String) this.arguments.get("message");
                args.putString("message", message);
            }

            if (this.arguments.containsKey("positiveButtonDescription")) {
                ConfirmDialog.ButtonDescription positiveButtonDescription = (ConfirmDialog.ButtonDescription) this.arguments.get("positiveButtonDescription");
                // Same declared-class test as the bottom-sheet action: the description goes in as
                // a Parcelable when ButtonDescription implements Parcelable or when the value is
                // null; otherwise it must be Serializable.
                if (Parcelable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class) || positiveButtonDescription == null) {
                    args.putParcelable("positiveButtonDescription", (Parcelable) Parcelable.class.cast(positiveButtonDescription));
                } else {
                    // Only a non-null description of a class that is neither Parcelable nor
                    // Serializable reaches this throw, and it does so while the Bundle is being
                    // built.
                    if (!Serializable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)) {
                        throw new UnsupportedOperationException(ConfirmDialog.ButtonDescription.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    args.putSerializable("positiveButtonDescription", (Serializable) Serializable.class.cast(positiveButtonDescription));
                }
            }

            if (this.arguments.containsKey("negativeButtonDescription")) {
                ConfirmDialog.ButtonDescription negativeButtonDescription = (ConfirmDialog.ButtonDescription) this.arguments.get("negativeButtonDescription");
                // Handled exactly like the positive description, but under its own key, so each
                // button travels separately.
                if (Parcelable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class) || negativeButtonDescription == null) {
                    args.putParcelable("negativeButtonDescription", (Parcelable) Parcelable.class.cast(negativeButtonDescription));
                } else {
                    if (!Serializable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)) {
                        throw new UnsupportedOperationException(ConfirmDialog.ButtonDescription.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    args.putSerializable("negativeButtonDescription", (Serializable) Serializable.class.cast(negativeButtonDescription));
                }
            }

            // Holds title and message as strings and both descriptions as Parcelable or
            // Serializable values under their argument names.
            return args;
        }
    }
}
