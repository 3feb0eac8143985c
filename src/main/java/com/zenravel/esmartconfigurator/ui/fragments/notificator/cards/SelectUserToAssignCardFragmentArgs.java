/*
 * Reads the user picker's navigation arguments from a Bundle into a map and provides equals,
 * hashCode and toString based on their values. The "selectedUser" entry is required: a missing key
 * throws, while a key present with a null value is accepted.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.os.Bundle;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import java.io.Serializable;
import java.util.HashMap;

public class SelectUserToAssignCardFragmentArgs
{
	private final HashMap arguments = new HashMap();
	
	private SelectUserToAssignCardFragmentArgs () { }
	
	@SuppressWarnings("unchecked")
	public static SelectUserToAssignCardFragmentArgs fromBundle(Bundle bundle)
	{
		SelectUserToAssignCardFragmentArgs __result = new SelectUserToAssignCardFragmentArgs();
		// Setting the class loader lets the bundle unparcel the app's own entity type.
		bundle.setClassLoader(SelectUserToAssignCardFragmentArgs.class.getClassLoader());
		if (bundle.containsKey("selectedUser")) {
			UserInfoDescription selectedUser;
			// The type check depends only on UserInfoDescription, so it either always passes or
			// always throws UnsupportedOperationException.
			if (Parcelable.class.isAssignableFrom(UserInfoDescription.class) || Serializable.class.isAssignableFrom(UserInfoDescription.class)) {
				selectedUser = (UserInfoDescription) bundle.get("selectedUser");
			}
			else {
				throw new UnsupportedOperationException(UserInfoDescription.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
			}
			__result.arguments.put("selectedUser", selectedUser);
		}
		else {
			throw new IllegalArgumentException("Required argument \"selectedUser\" is missing and does not have an android:defaultValue");
		}
		
		return __result;
	}
	
	@Override
	public boolean equals(Object object)
	{
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		SelectUserToAssignCardFragmentArgs that = (SelectUserToAssignCardFragmentArgs) object;
		// Key presence is compared before the values, so an instance without the key never equals
		// one that holds a null value.
		if (arguments.containsKey("selectedUser") != that.arguments.containsKey("selectedUser")) {
			return false;
		}
		if (getSelectedUser() != null ? !getSelectedUser().equals(that.getSelectedUser()) : that.getSelectedUser() != null) {
			return false;
		}
		
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public UserInfoDescription getSelectedUser() {
		return (UserInfoDescription) arguments.get("selectedUser");
	}
	
	@Override
	public int hashCode()
	{
		int _result = 1;
		// Only selectedUser contributes. A null user hashes to 31 * 1 + 0 = 31.
		_result = 31 * _result + (getSelectedUser() != null ? getSelectedUser().hashCode() : 0);
		
		return _result;
	}
	
	@Override
	public String toString()
	{
		return "SelectUserToAssignCardFragmentArgs{"
				+ "selectedUser=" + getSelectedUser()
				+ "}";
	}
}
