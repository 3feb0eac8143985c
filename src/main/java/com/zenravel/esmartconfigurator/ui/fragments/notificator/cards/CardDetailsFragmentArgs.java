/*
 * Reads the card-details screen's required CardId from an incoming Bundle and exposes it as a
 * long, with value equality and hashing over that id. Instances come only from fromBundle, which
 * rejects a Bundle lacking the key, so getCardId can always unbox its stored value.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class CardDetailsFragmentArgs {
  @SuppressWarnings("unused")
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unused")
  private CardDetailsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CardDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CardDetailsFragmentArgs __result = new CardDetailsFragmentArgs();
    bundle.setClassLoader(CardDetailsFragmentArgs.class.getClassLoader());
    // Only presence is checked; if the key holds a non-long value, Bundle.getLong returns 0
    // instead of failing.
    if (bundle.containsKey("CardId")) {
      long cardId;
      cardId = bundle.getLong("CardId");
      __result.arguments.put("CardId", cardId);
    } else {
      throw new IllegalArgumentException("Required argument \"CardId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCardId() {
    return (long) arguments.get("CardId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CardDetailsFragmentArgs that = (CardDetailsFragmentArgs) object;
    if (arguments.containsKey("CardId") != that.arguments.containsKey("CardId")) {
      return false;
    }
    if (getCardId() != that.getCardId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits as Long.hashCode does; for CardId 1L << 32 the fold gives 1
    // and the result is 31 + 1 = 32.
    result = 31 * result + (int)(getCardId() ^ (getCardId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "CardDetailsFragmentArgs{"
        + "CardId=" + getCardId()
        + "}";
  }
}
