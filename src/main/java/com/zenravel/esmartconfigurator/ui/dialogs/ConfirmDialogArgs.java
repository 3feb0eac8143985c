/*
 * Reads four required values (title, message, and a positive and a negative
 * ConfirmDialog.ButtonDescription) out of a Bundle into a private map, and exposes them through
 * typed getters with value-based equals, hashCode and toString. The constructor is private, so
 * fromBundle is the only way to get an instance. It throws IllegalArgumentException as soon as any
 * key is absent, so every instance it returns holds all four keys, though any of their values may
 * still be null.
 */
package com.zenravel.esmartconfigurator.ui.dialogs;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class ConfirmDialogArgs {
	/**
	 * Raw map keyed by argument name; each getter casts its value back, so every key must only
	 * ever hold the type its getter expects.
	 */
	private final HashMap arguments = new HashMap();

	private ConfirmDialogArgs() {
	}

	public static ConfirmDialogArgs fromBundle(Bundle bundle) {
		ConfirmDialogArgs __result = new ConfirmDialogArgs();
		// Gives the bundle the app's class loader so the Parcelable or Serializable
		// ButtonDescription values can be unmarshalled into the app's own classes.
		bundle.setClassLoader(ConfirmDialogArgs.class.getClassLoader());
		// Only the key's presence is checked, so a key stored with a null value passes and null is
		// kept.
		if (bundle.containsKey("title")) {
			String title;
			title = bundle.getString("title");
			__result.arguments.put("title", title);
		} else {
			throw new IllegalArgumentException(
					"Required argument \"title\" is missing and does not have" + " an android:defaultValue");
		}
		if (bundle.containsKey("message")) {
			String message;
			message = bundle.getString("message");
			__result.arguments.put("message", message);
		} else {
			throw new IllegalArgumentException(
					"Required argument \"message\" is missing and does not have" + " an android:defaultValue");
		}
		if (bundle.containsKey("positiveButtonDescription")) {
			ConfirmDialog.ButtonDescription positiveButtonDescription;
			// The test is on the class, not on the value, so it gives the same answer on every
			// call; it decides once for the type whether the value can be read as an object at
			// all.
			if (Parcelable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)
					|| Serializable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)) {
				// Bundle.get returns Object; a value of any other type stored under this key makes
				// the cast throw ClassCastException.
				positiveButtonDescription = (ConfirmDialog.ButtonDescription) bundle.get("positiveButtonDescription");
			} else {
				throw new UnsupportedOperationException(
						ConfirmDialog.ButtonDescription.class.getName() + " must implement Parcelable or Serializable or" + " must be an Enum.");
			}
			__result.arguments.put("positiveButtonDescription", positiveButtonDescription);
		} else {
			throw new IllegalArgumentException(
					"Required argument \"positiveButtonDescription\" is missing and does not have" + " an android:defaultValue");
		}
		if (bundle.containsKey("negativeButtonDescription")) {
			ConfirmDialog.ButtonDescription negativeButtonDescription;
			if (Parcelable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)
					|| Serializable.class.isAssignableFrom(ConfirmDialog.ButtonDescription.class)) {
				negativeButtonDescription = (ConfirmDialog.ButtonDescription) bundle.get("negativeButtonDescription");
			} else {
				throw new UnsupportedOperationException(
						ConfirmDialog.ButtonDescription.class.getName() + " must implement Parcelable or Serializable or" + " must be an Enum.");
			}
			__result.arguments.put("negativeButtonDescription", negativeButtonDescription);
		} else {
			throw new IllegalArgumentException(
					"Required argument \"negativeButtonDescription\" is missing and does not have" + " an android:defaultValue");
		}
		// Keys are checked in the order title, message, positive, negative, so the first missing
		// one names the exception.
		return __result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		ConfirmDialogArgs that = (ConfirmDialogArgs) object;
		// Key presence is compared before values because each getter returns null both for an
		// absent key and for a key stored with null, and equality must tell those two apart.
		if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
			return false;
		}
		if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
			return false;
		}
		if (arguments.containsKey("message") != that.arguments.containsKey("message")) {
			return false;
		}
		if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
			return false;
		}
		if (arguments.containsKey("positiveButtonDescription") != that.arguments.containsKey("positiveButtonDescription")) {
			return false;
		}
		if (getPositiveButtonDescription() != null ? !getPositiveButtonDescription().equals(that.getPositiveButtonDescription()) : that.getPositiveButtonDescription() != null) {
			return false;
		}
		if (arguments.containsKey("negativeButtonDescription") != that.arguments.containsKey("negativeButtonDescription")) {
			return false;
		}
		if (getNegativeButtonDescription() != null ? !getNegativeButtonDescription().equals(that.getNegativeButtonDescription()) : that.getNegativeButtonDescription() != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the four values with the multiplier 31, using 0 for null; with all four null the
		// result is 1, 31, 961, 29791 and finally 923521. Key presence is not hashed, which still
		// fits equals, since equal objects hold equal values.
		int result = 1;
		result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
		result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
		result = 31 * result + (getPositiveButtonDescription() != null ? getPositiveButtonDescription().hashCode() : 0);
		result = 31 * result + (getNegativeButtonDescription() != null ? getNegativeButtonDescription().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Null values print as "null".
		return "ConfirmDialogArgs{" + "title=" + getTitle() + ", message=" + getMessage() + ", positiveButtonDescription="
				+ getPositiveButtonDescription() + ", negativeButtonDescription=" + getNegativeButtonDescription() + "}";
	}

	/**
	 * Returns null when the key is absent or stored with null.
	 */
	@SuppressWarnings("unchecked")
	public String getTitle() {
		return (String) arguments.get("title");
	}

	@SuppressWarnings("unchecked")
	public String getMessage() {
		return (String) arguments.get("message");
	}

	@SuppressWarnings("unchecked")
	public ConfirmDialog.ButtonDescription getPositiveButtonDescription() {
		return (ConfirmDialog.ButtonDescription) arguments.get("positiveButtonDescription");
	}

	@SuppressWarnings("unchecked")
	public ConfirmDialog.ButtonDescription getNegativeButtonDescription() {
		return (ConfirmDialog.ButtonDescription) arguments.get("negativeButtonDescription");
	}
}
