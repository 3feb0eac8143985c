/*
 * Builds the navigation requests that leave the cards list, one for the card details screen and
 * one for the bottom sheet dialog. Each request object keeps its argument in a private map and
 * hands it over as a Bundle under the same key. The navigation library reads the action id and the
 * argument Bundle from each object. equals and hashCode compare the argument and the action id, so
 * two requests with the same values are equal.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import java.io.Serializable;
import java.util.HashMap;

public class ListCardsFragmentDirections {
    @NonNull
    public static ActionCardsListFragmentToCardDetailsFragment actionCardsListFragmentToCardDetailsFragment(long cardId) {
        return new ActionCardsListFragmentToCardDetailsFragment(cardId);
    }

    @NonNull
    public static ActionCardsListFragmentToBottomSheetNavigationDialog actionCardsListFragmentToBottomSheetNavigationDialog(@NonNull BottomSheetNavigationDialog.DialogArguments dialogArguments) {
        return new ActionCardsListFragmentToBottomSheetNavigationDialog(dialogArguments);
    }

    public static class ActionCardsListFragmentToCardDetailsFragment implements NavDirections {
        @NonNull
        private final HashMap arguments = new HashMap();

        private ActionCardsListFragmentToCardDetailsFragment(long cardId) {
            // The long is autoboxed to Long here and unboxed again in getArguments and getCardId.
            this.arguments.put("CardId", cardId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("CardId")) {
                long CardId = (Long) this.arguments.get("CardId");
                // The Bundle key "CardId" must match the key the destination reads its argument
                // from.
                __result.putLong("CardId", CardId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_cardsListFragment_to_cardDetailsFragment;
        }

        @SuppressWarnings("unchecked")
        public long getCardId() {
            // Unboxes the stored Long; the constructor always stores it, so the result is never
            // null.
            return (long) this.arguments.get("CardId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCardsListFragmentToCardDetailsFragment that = (ActionCardsListFragmentToCardDetailsFragment)object;
            // The key-presence check runs before the value comparison, so requests are equal only
            // when both carry the argument.
            if (this.arguments.containsKey("CardId") != that.arguments.containsKey("CardId")) {
                return false;
            }
            if (getCardId() != that.getCardId()) {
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
            // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves; for cardId 5
            // this gives 5, so result becomes 31 * 1 + 5 = 36 before the action id is mixed in.
            result = 31 * result + (int)(getCardId() ^ (getCardId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCardsListFragmentToCardDetailsFragment(actionId=" + getActionId() + "){" +
            "CardId=" + getCardId() +
            "}";
        }
    }

    public static class ActionCardsListFragmentToBottomSheetNavigationDialog implements NavDirections {
        @NonNull
        private final HashMap arguments = new HashMap();

        private ActionCardsListFragmentToBottomSheetNavigationDialog(@NonNull BottomSheetNavigationDialog.DialogArguments dialogArguments) {
            if (dialogArguments == null) {
                throw new IllegalArgumentException("Argument \"dialogArguments\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dialogArguments", dialogArguments);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("dialogArguments")) {
                BottomSheetNavigationDialog.DialogArguments dialogArguments = (BottomSheetNavigationDialog.DialogArguments) this.arguments.get("dialogArguments");
                // The test is on the declared class, not on the instance, so the branch is fixed
                // for every call; a null value also goes through putParcelable.
                if (Parcelable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class) || dialogArguments == null) {
                    __result.putParcelable("dialogArguments", (Parcelable) Parcelable.class.cast(dialogArguments));
                } else if (Serializable.class.isAssignableFrom(BottomSheetNavigationDialog.DialogArguments.class)) {
                    __result.putSerializable("dialogArguments", (Serializable) Serializable.class.cast(dialogArguments));
                } else {
                    // Thrown only when DialogArguments is neither Parcelable nor Serializable, so
                    // the request cannot be turned into a Bundle.
                    throw new UnsupportedOperationException(BottomSheetNavigationDialog.DialogArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_cardsListFragment_to_bottomSheetNavigationDialog;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public BottomSheetNavigationDialog.DialogArguments getDialogArguments() {
            return (BottomSheetNavigationDialog.DialogArguments) this.arguments.get("dialogArguments");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCardsListFragmentToBottomSheetNavigationDialog that = (ActionCardsListFragmentToBottomSheetNavigationDialog)object;
            if (this.arguments.containsKey("dialogArguments") != that.arguments.containsKey("dialogArguments")) {
                return false;
            }
            // Compares the arguments with their own equals and counts two nulls as equal.
            if (getDialogArguments() != null ? !getDialogArguments().equals(that.getDialogArguments()) : that.getDialogArguments() != null) {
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
            // A null argument adds 0, which matches the null handling in equals.
            result = 31 * result + (getDialogArguments() != null ? getDialogArguments().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCardsListFragmentToBottomSheetNavigationDialog(actionId=" + getActionId() + "){" +
            "dialogArguments=" + getDialogArguments() +
            "}";
        }
    }
}
