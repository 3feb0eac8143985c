/*
 * Describes the navigation action from the user picker to the add/edit user screen, carrying a
 * single UserInfo argument under "UserInfo". getArguments turns that value into a Bundle, and the
 * action id together with the argument defines equality and the hash.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cards;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;

import java.io.Serializable;
import java.util.HashMap;

public class SelectUserToAssignCardFragmentDirections
{
	
	public static ActionSelectUserFragmentToAddEditUserFragment actionSelectUserFragmentToAddEditUserFragment(UserInfo UserInfo)
	{
		return new ActionSelectUserFragmentToAddEditUserFragment(UserInfo);
	}
	
	public static class ActionSelectUserFragmentToAddEditUserFragment implements NavDirections
	{
		private final HashMap arguments = new HashMap();
		
		@SuppressWarnings("unchecked")
		private ActionSelectUserFragmentToAddEditUserFragment(UserInfo UserInfo)
		{
			// The key is stored even for a null value, so getArguments always writes a "UserInfo"
			// entry.
			arguments.put("UserInfo", UserInfo);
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
			ActionSelectUserFragmentToAddEditUserFragment that = (ActionSelectUserFragmentToAddEditUserFragment) object;
			if (arguments.containsKey("UserInfo") != that.arguments.containsKey("UserInfo")) {
				return false;
			}
			if (getUserInfo() != null ? !getUserInfo().equals(that.getUserInfo()) : that.getUserInfo() != null) {
				return false;
			}
			if (getActionId() != that.getActionId()) {
				return false;
			}
			
			return true;
		}
		
		@Override
		public int getActionId() {
			return R.id.action_selectUserFragment_to_addEditUserFragment;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Bundle getArguments()
		{
			Bundle __result = new Bundle();
			if (arguments.containsKey("UserInfo")) {
				UserInfo UserInfo = (UserInfo) arguments.get("UserInfo");
				// A null value takes the Parcelable branch because of the null check, so the
				// Serializable branch is reached only for a non-null value when UserInfo is not
				// Parcelable.
				if (Parcelable.class.isAssignableFrom(UserInfo.class) || UserInfo == null) {
					__result.putParcelable("UserInfo", (Parcelable) Parcelable.class.cast(UserInfo));
				}
				else if (Serializable.class.isAssignableFrom(UserInfo.class)) {
					__result.putSerializable("UserInfo", (Serializable) Serializable.class.cast(UserInfo));
				}
				else {
					// Reached only for a non-null value of a type that is neither Parcelable nor
					// Serializable.
					throw new UnsupportedOperationException(UserInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
				}
			}
			
			return __result;
		}
		
		@SuppressWarnings("unchecked")
		public UserInfo getUserInfo() {
			return (UserInfo) arguments.get("UserInfo");
		}
		
		@Override
		public int hashCode()
		{
			int _result = 1;
			_result = 31 * _result + (getUserInfo() != null ? getUserInfo().hashCode() : 0);
			// With a null user the hash is 31 after the first step, then 31 * 31 + actionId, which
			// is 961 plus the action id.
			_result = 31 * _result + getActionId();
			
			return _result;
		}
		
		@Override
		public String toString()
		{
			return "ActionSelectUserFragmentToAddEditUserFragment(actionId=" +
					getActionId() + "){" +
					"UserInfo=" + getUserInfo() +
					"}";
		}
	}
}
