/*
 * Lets the user create, edit or delete one user record held in userInfo. That record comes from
 * saved state, the navigation arguments or the previous back-stack entry, or is built lazily on
 * the first edit or avatar choice. Text watchers copy each field edit into userInfo and refresh
 * the toolbar. The toolbar's save item schedules a create or update on the shared operation
 * "UsersAddDialog.op0". Deletion waits for a confirm-dialog result read from the tab navigator
 * entry's saved state, then runs on "UsersAddDialog.op1". Contact import asks for READ_CONTACTS,
 * gets the answer as a local broadcast, then fills userInfo from the contacts provider.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.zenravel.esmartconfigurator.ConfiguratorDirections;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;

import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsCreateOperation;
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsDeleteOperation;
import com.zenravel.esmartconfigurator.restapi.operations.CardsClientsUpdateOperation;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;
import com.zenravel.esmartconfigurator.ui.views.AvatarEditableView;

import java.util.Calendar;
import java.util.List;

/**
 * Handles toolbar clicks and avatar choices itself. The package-private fields navController,
 * tabNavController, activityHandle and dataChanged are read directly by the operation and error
 * observer classes in this package.
 */
public final class AddEditUserFragment extends Fragment implements Toolbar.OnMenuItemClickListener, AvatarEditableView.ChoiceListener {

	public static final Companion
			Companion = new Companion();

	private Toolbar
			toolbar;

	/**
	 * Both are resolved from the activity in onViewCreated, so they are null before the view
	 * exists. navController drives the global dialogs; tabNavController is used to leave this
	 * screen.
	 */
	NavController
			navController,
			tabNavController;

	private AvatarEditableView
			avatarEditableView;

	private ConstraintLayout
			deleteSection;

	private EditText
			firstName,
			lastName,
			middleName,
			phone,
			email;

	/**
	 * Set in onAttach only when the context is an AppCompatActivity. It supplies the content
	 * resolver, package manager, permission checks and the ViewModel scope.
	 */
	AppCompatActivity
			activityHandle;

	/**
	 * Activity-scoped, so the result observers' select(true) is visible to other screens of the
	 * same activity.
	 */
	DataChangedViewModel
			dataChanged;

	/**
	 * Comes from the navigation arguments or from saved state. The delete section is shown only
	 * when this is true and userInfo has a positive id.
	 */
	private boolean
			canDeleteUser;

	/**
	 * Stays null for a new user until something is typed, a contact is imported or an avatar is
	 * chosen. While it is null, updateMenu hides the save item.
	 */
	private UserInfo
			userInfo;

	/**
	 * Holds the Uri returned by capturePhoto and is saved across recreation, so the camera result
	 * for request 45393 can still find the photo.
	 */
	private Uri
			capturedPhotoFile;

	/**
	 * Registered only between onStart and onStop. It acts only on CALLER_CODE 1024, the same
	 * request code used in onMenuItemClick. It opens the picker only when the first permission is
	 * READ_CONTACTS and it was granted; any other answer does nothing, and the user must tap the
	 * item again.
	 */
	private final BroadcastReceiver
			permissionsReceiver = new BroadcastReceiver() {
		@Override public void onReceive(final Context context, final Intent intent) {
			if (intent != null && 1024 == intent.getIntExtra("CALLER_CODE", 0)) {
				final String[] permissions = intent.getStringArrayExtra("PERMISSION");
				final int[] grantedPermissions = intent.getIntArrayExtra(Intent.EXTRA_RETURN_RESULT);
				if (permissions != null && permissions.length > 0 &&
						"android.permission.READ_CONTACTS".equals(permissions[0]) &&
						grantedPermissions != null && grantedPermissions.length > 0 &&
						PackageManager.PERMISSION_GRANTED == grantedPermissions[0]) {
					pickContacts();
				}
			}
		}
	};

	/**
	 * ConfirmDialog's result is read under "ConfirmDialog.ButtonClicked" from the saved state
	 * handle of the notificatorTabNavigator entry. Removing this owner's observers first means
	 * calls from onResume and from every delete click leave one registration.
	 */
	private void engageObserverForConfirmDeletion() {
		final NavBackStackEntry currentEntry = navController.getBackStackEntry(R.id.notificatorTabNavigator);
		final LiveData<Integer> liveData = currentEntry.getSavedStateHandle().getLiveData("ConfirmDialog.ButtonClicked");
		if (liveData.hasObservers()) liveData.removeObservers(this);
		liveData.observe(this, confirmDialogButtonClickedObserver);
	}

	/**
	 * Request code 1 routes the picked contact to the contact branch of onActivityResult.
	 */
	private void pickContacts() {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		startActivityForResult(intent, 1);
	}

	/**
	 * Used by the toolbar back arrow and after a successful save. Away from the start destination
	 * it pops up to and including usersAddEditFragment. If that destination is not on the stack,
	 * popBackStack returns false and one entry is popped instead.
	 */
	final void popBack() {
		final NavBackStackEntry lastEntry = NavHostFragment.findNavController(this).getCurrentBackStackEntry();
		// at the start destination of the graph the tab navigator has to go back instead
		if (lastEntry.getDestination().getId() == NavHostFragment.findNavController(this).getGraph().getStartDestinationId()) {
			tabNavController.popBackStack();
		} else {
			if (!NavHostFragment.findNavController(this).popBackStack(R.id.usersAddEditFragment, true)) NavHostFragment.findNavController(this).popBackStack();
		}
	}

	/**
	 * The picker item is visible only while userInfo is null and some app resolves a contact
	 * ACTION_PICK. The save item is visible only once userInfo exists. For example, a fresh add
	 * screen shows the picker and hides save; the first keystroke creates userInfo, which hides
	 * the picker and shows save, disabled until the required fields are filled.
	 */
	private void updateMenu() {
		final boolean canEnable = userInfo!=null;
		final Menu menu = toolbar.getMenu();
		final int sz = menu.size();
		for (int i=0; i<sz; i++) {
			final MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.userPickFromContacts) {
				final Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				// An empty list means no app can handle the pick, so the item stays hidden even
				// for a new user.
				final List<ResolveInfo> resolveInfoList = activityHandle.getPackageManager().queryIntentActivities(intent, 0);
				if (!resolveInfoList.isEmpty()) {
					item.setVisible(!canEnable);
				} else {
					item.setVisible(false);
				}
			}
			if (item.getItemId() == R.id.userSave) {
				item.setVisible(canEnable);
				if (canEnable) {
					updateSaveButtonState(item);
				}
			}
		}
	}

	/**
	 * Save is enabled only when first name and last name are non-null and non-empty and email is
	 * non-empty. For example, first "Ann", last "Lee", email "" leaves it disabled.
	 */
	private void updateSaveButtonState(final MenuItem item) {
		item.setEnabled(userInfo.getFirstName() != null && userInfo.getFirstName().length() > 0 &&
				userInfo.getLastName() != null && userInfo.getLastName().length() > 0 &&
				userInfo.getEmail().length() > 0);
	}

	/**
	 * Reads the email rows for this contact id and returns data1 of the first row, or null when
	 * there is no row or no cursor. The finally block closes the cursor on every path.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	public final String loadEmail(String id) {
		Cursor c = activityHandle.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "mimetype = ? AND contact_id = ?", new String[]{"vnd.android.cursor.item/email_v2", id}, null);
		try {
			if (c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex("data1"));
			return null;
		} finally {
			if (c != null) {
				c.close();
			}

		}
	}

	/**
	 * Returns the structured-name columns data2, data3 and data5, which onActivityResult takes as
	 * first, last and middle name. With no name row it returns a triple of nulls, so callers can
	 * unpack it without null checks.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	public final kotlin.Triple<String, String, String> loadName(String id) {
		Cursor c = activityHandle.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "mimetype = ? AND contact_id = ?", new String[]{"vnd.android.cursor.item/name", id}, null);
		try {
			if (c != null && c.moveToFirst()) {
				return new kotlin.Triple<>(c.getString(c.getColumnIndex("data2")), c.getString(c.getColumnIndex("data3")), c.getString(c.getColumnIndex("data5")));
			} else {
				return new kotlin.Triple<>(null, null, null);
			}
		} finally {
			if (c != null) {
				c.close();
			}

		}
	}

	/**
	 * Same pattern as loadEmail for phone rows; only the first number is returned.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	public final String loadPhone(String id) {
		Cursor c = activityHandle.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "mimetype = ? AND contact_id = ?", new String[]{"vnd.android.cursor.item/phone_v2", id}, null);

		try {
			if (c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex("data1"));
			return null;
		} finally {
			if (c != null) {
				c.close();
			}

		}
	}

	/**
	 * Only RESULT_OK is handled. Request 1 is the contact pick; every other request code is
	 * treated as an image result.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				final Uri contactData=data.getData();
				if (contactData != null)
				{
					final Cursor cursor = activityHandle.getContentResolver().query(contactData, null, null, null, null);
					try
					{
						if(cursor!=null && cursor.moveToFirst())
						{
							// The contact's _ID keys the separate name, phone and email queries.
							final String id =cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

							final String phoneNo;
							final String email;

							final kotlin.Triple<String, String, String> names = loadName(id);
							final String contactFirstName = names.getFirst();
							final String contactLastName = names.getSecond();
							final String contactMiddleName = names.getThird();

							// The phone table is queried only when HAS_PHONE_NUMBER is non-zero.
							if (cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)) != 0)
							{
								phoneNo = loadPhone(id);
							} else {
								phoneNo = null;
							}

							email = loadEmail(id);

							// Replaces any existing userInfo with a new record: id 0, owner set to
							// the authorized login, and creation time now. With id 0 the save item
							// later creates rather than updates. A missing email becomes "".
							userInfo = new UserInfo(0L,
									Environment.getEnvironment().getAuthorizedLoginId(),
									Calendar.getInstance().getTimeInMillis(),
									contactFirstName,
									contactLastName,
									contactMiddleName,
									phoneNo,
									email == null ? "" : email,
									null,
									false,
									null,
									null,
									null);

							// setText fires the CommonTextWatchers, which may write the shown text
							// back into the new userInfo and call updateMenu themselves.
							firstName.setText(contactFirstName);
							lastName.setText(contactLastName);
							middleName.setText(contactMiddleName);
							this.email.setText(email);
							phone.setText(phoneNo);

							updateMenu();
						}
					}
					finally
					{
						if (cursor!=null) cursor.close();
					}
				}
			} else {
				// Request 45393 is the camera capture started in onChoicePerformed and is read
				// from capturedPhotoFile; any other code is read as a picked image from data.
				Bitmap destBitmap = null;
				if (requestCode == 45393) {
					destBitmap = ImagesToolkit.Companion.onPhotoArrived(resultCode, capturedPhotoFile);
				} else {
					destBitmap = ImagesToolkit.Companion.onPhotoPicked(resultCode, data);
				}
				// An avatar chosen before any typing still creates the record, so the avatar is
				// kept and the save item appears.
				if (userInfo == null) {
					userInfo = UserInfo.Companion.createInstance(Environment.getEnvironment().getAuthorizedLoginId().longValue());
				}
				if (userInfo != null) {
					userInfo.setAvatar(destBitmap);
				}
				avatarEditableView.consumeBitmap(destBitmap);
				updateMenu();
			}
		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			activityHandle = (AppCompatActivity) context;
		}
	}

	/**
	 * Choice 1 starts a camera capture only when the device reports any camera. Choice 2 starts
	 * image selection. Choice 3 clears both the in-memory bitmap and the avatar URL and shows the
	 * default image.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	@Override
	public void onChoicePerformed(final int id) {
		switch (id) {
			case 1:
				if (activityHandle.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
					capturedPhotoFile = ImagesToolkit.Companion.capturePhoto(this, 45393);
				} else {
					Log.d(EsmartConfigurator.LOG_TAG, "no camera capable");
				}
				break;

			case 2:
				ImagesToolkit.Companion.selectPhoto(this);
				break;

			case 3:
				if (userInfo != null) userInfo.setAvatar(null);
				if (userInfo != null) userInfo.setAvatarUrl(null);
				avatarEditableView.resetBitmapToDefault();
				break;
		}
	}

	/**
	 * Saved state takes priority over the navigation arguments.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// canDeleteUser is restored only together with a saved UserInfo; otherwise it keeps
			// its default of false.
			if (savedInstanceState.containsKey("UserInfo")) {
				userInfo = savedInstanceState.getParcelable("UserInfo");
				canDeleteUser = savedInstanceState.getBoolean("canDeleteUser");
			}
			capturedPhotoFile = savedInstanceState.getParcelable("UsersAdd.capturedPhotoFile");
		} else if (getArguments() != null) {
			final AddEditUserFragmentArgs intents = AddEditUserFragmentArgs.fromBundle(getArguments());
			// A new UserInfo is built, so setters called here act on this fragment's instance and
			// not on the one held in the arguments.
			// A null UserInfo (a new user) leaves userInfo null.
			if (intents.getUserInfo() != null)

			userInfo = new UserInfo(intents.getUserInfo().getId(),

					intents.getUserInfo().getOwner(),
					intents.getUserInfo().getDateTimeCreate(),
					intents.getUserInfo().getFirstName(),
					intents.getUserInfo().getLastName(),
					intents.getUserInfo().getMiddleName(),
					intents.getUserInfo().getPhone(),
					intents.getUserInfo().getEmail(),
					intents.getUserInfo().getAvatarUrl(),
					intents.getUserInfo().getPushEnabled(),
					intents.getUserInfo().getDetail(),
					intents.getUserInfo().getAvatar(),
					intents.getUserInfo().getUuid());
			// The arguments are cleared after copying, so they are read only once.
			canDeleteUser = intents.getDeletable();
			getArguments().clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_users_add, container, false);
	}

	/**
	 * Returns true for the two items handled here and false for any other item.
	 */
	@SuppressLint("UseRequireInsteadOfGet")
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final Integer mid = item == null ? null : item.getItemId();
		if (mid != null && mid == R.id.userPickFromContacts) {
			// When the permission is missing, the answer to request 1024 arrives through
			// permissionsReceiver, not through this method.
			if (ContextCompat.checkSelfPermission(activityHandle, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activityHandle, new String[]{"android.permission.READ_CONTACTS"}, 1024);
			} else {
				pickContacts();
			}
			return true;
		}
		if (mid != null && mid == R.id.userSave) {
			ConfiguratorActivity.hideKeyboard(getView() == null ? null : getView().getRootView().getWindowToken());
			final ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("UsersAddDialog.op0");
			// A positive id means a stored record and gives an update; id 0, as from a contact
			// import, gives a create. The result reaches the AddUserOperationObserver attached in
			// onResume.
			operation.scheduleAction(userInfo.getId() > 0 ?
					new CardsClientsUpdateOperation(userInfo) :
					new CardsClientsCreateOperation(userInfo)).launch();
			return true;
		}
		return false;
	}

	/**
	 * Attaches result consumers on every resume: op0 carries save results and op1 carries delete
	 * results. It also re-arms the confirm-dialog observer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("UsersAddDialog.op0").bindToViewContext(this).attachResultConsumer(new AddUserOperationObserver(this, getLifecycle(),navController));
		ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("UsersAddDialog.op1").bindToViewContext(this).attachResultConsumer(new DeleteUserOperationObserver(this, getLifecycle(),navController));
		engageObserverForConfirmDeletion();
	}

	/**
	 * avatarEditableView is set only in onViewCreated, hence the view check. userInfo is parcelled
	 * with its bitmap, and the log line records that bitmap's byte count.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getView() != null) {
			avatarEditableView.onSaveState(outState);
		}
		if (userInfo != null) {
			outState.putParcelable("UserInfo", userInfo);
			EsmartConfigurator.Log("[userinfo] bitmap size:" + (userInfo.getAvatar()!=null ? userInfo.getAvatar().getByteCount() : null));
		}
		outState.putBoolean("canDeleteUser", canDeleteUser);
		// The Uri is written only when non-null; onCreate then reads null back when it is absent.
		if (capturedPhotoFile!=null) {
			outState.putParcelable("UsersAdd.capturedPhotoFile", capturedPhotoFile);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Answers to the READ_CONTACTS request come back through the activity as a local broadcast.
		LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(permissionsReceiver, new IntentFilter(IntentActions.REQUEST_PERMISSION_RESPONSE));
	}

	/**
	 * Unregistering before super means a permission answer that arrives while the fragment is
	 * stopped is not received by it.
	 */
	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(permissionsReceiver);
		super.onStop();
	}

	/**
	 * The text watchers are added only after the fields are filled from userInfo, so that initial
	 * fill does not pass through them. Fields are filled only on first creation; after recreation
	 * the EditTexts keep their own restored text.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		navController = Navigation.findNavController(activityHandle, R.id.main_content);
		tabNavController = Navigation.findNavController(activityHandle, R.id.notificator_tab_content);

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				popBack();
			}
		});
		toolbar.inflateMenu(R.menu.users_add);
		toolbar.setOnMenuItemClickListener(this);

		avatarEditableView = view.findViewById(R.id.avatarEditableView);
		avatarEditableView.onCreate(savedInstanceState);
		firstName = view.findViewById(R.id.users_add_firstName_value);
		lastName = view.findViewById(R.id.users_add_lastName_value);
		middleName = view.findViewById(R.id.users_add_middleName_value);
		email = view.findViewById(R.id.users_add_email_value);
		phone = view.findViewById(R.id.users_add_phone_value);
		if (userInfo != null && savedInstanceState==null) {
			firstName.setText(userInfo.getFirstName());
			lastName.setText(userInfo.getLastName());
			middleName.setText(userInfo.getMiddleName());
			email.setText(userInfo.getEmail());
			phone.setText(userInfo.getPhone());
			if (userInfo.getAvatar() != null) {
				avatarEditableView.consumeBitmap(userInfo.getAvatar());
			} else {
				avatarEditableView.resetBitmapToDefault();
			}
		}
		deleteSection = view.findViewById(R.id.deleteUserSection);
		firstName.addTextChangedListener(new CommonTextWatcher(firstName));
		lastName.addTextChangedListener(new CommonTextWatcher(lastName));
		middleName.addTextChangedListener(new CommonTextWatcher(middleName));
		email.addTextChangedListener(new CommonTextWatcher(email));
		phone.addTextChangedListener(new CommonTextWatcher(phone));

		avatarEditableView.onAttach(this);
		avatarEditableView.setChoiceListener(this);

		// On first creation, a UserInfo stored in the previous entry's saved state handle replaces
		// userInfo. It is read after the fields were filled, so it affects the title, menu and
		// delete section.
		final NavBackStackEntry prevBackState = NavHostFragment.findNavController(this).getPreviousBackStackEntry();
		if (savedInstanceState == null && prevBackState != null && prevBackState.getSavedStateHandle().contains("UserInfo")) {
			userInfo = prevBackState.getSavedStateHandle().get("UserInfo");
		}
		// Title reads edit for a non-zero id and add otherwise.
		toolbar.setTitle(getString(userInfo != null && userInfo.getId() != 0 ? R.string.usersEditUser : R.string.usersAddNewTitle));
		updateMenu();
		this.dataChanged = new ViewModelProvider(activityHandle).get(DataChangedViewModel.class);
		// Shown only for a stored user (id > 0) that was marked deletable.
		deleteSection.setVisibility(userInfo != null && userInfo.getId() > 0 && canDeleteUser ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.users_add_delete_label).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				final ConfiguratorDirections.ActionGlobalConfirmDialog dialog = ConfiguratorDirections.actionGlobalConfirmDialog(
						getString(R.string.confirmDeleteUserTitle),
						getString(R.string.confirmDeleteUserMessage),
						new ConfirmDialog.ButtonDescription(R.style.ConfirmDialogPositiveButtonDestructive, getString(R.string.delete)),
						new ConfirmDialog.ButtonDescription(R.style.ConfirmDialogPositiveButtonNeutral, getString(R.string.cancel))
				);
				// Re-arming before navigating ensures the observer is in place when the dialog
				// writes its result.
				engageObserverForConfirmDeletion();
				navController.navigate(dialog);
			}
		});
	}

	public static final class Companion {
		private Companion() {
		}
	}

	/**
	 * One watcher per field. beforeTextChanged records the old text, and afterTextChanged acts
	 * only when the new text differs. It creates userInfo lazily, writes the value into the member
	 * matching the field's view id, and refreshes the menu. For example, typing "A" into an empty
	 * first name compares "" with "A", creates the record, sets first name "A" and calls
	 * updateMenu.
	 */
	private final class CommonTextWatcher implements TextWatcher {
		private String prevValue;

		private final EditText field;

		public CommonTextWatcher(final EditText field) {
			this.field = field;
		}

		@Override
		public void afterTextChanged(final Editable s) {
			if (!kotlin.jvm.internal.Intrinsics.areEqual(prevValue, String.valueOf(s))) {
				if (userInfo == null) {
					userInfo = UserInfo.Companion.createInstance(Environment.getEnvironment().getAuthorizedLoginId().longValue());
				}
				switch (field.getId()) {
					case R.id.users_add_firstName_value:
						userInfo.setFirstName(String.valueOf(s));
						break;

					case R.id.users_add_lastName_value:
						userInfo.setLastName(String.valueOf(s));
						break;

					case R.id.users_add_middleName_value:
						userInfo.setMiddleName(String.valueOf(s));
						break;

					case R.id.users_add_email_value:
						userInfo.setEmail(String.valueOf(s));
						break;

					case R.id.users_add_phone_value:
						userInfo.setPhone(String.valueOf(s));
						break;
				}
				updateMenu();
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			prevValue = s == null ? null : s.toString();
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}
	}

	/**
	 * Only the value -1 starts the delete; any other value is ignored and stays in the handle. The
	 * delete runs on op1, and its outcome reaches the DeleteUserOperationObserver attached in
	 * onResume.
	 */
	private final Observer<Integer>
			confirmDialogButtonClickedObserver = new Observer<Integer>() {
		@Override
		public void onChanged(final Integer integer) {
			if (integer!=null && -1 == integer.intValue()) {
				final NavBackStackEntry currentEntry = navController.getBackStackEntry(R.id.notificatorTabNavigator);
				// consume the dialog result so it is not delivered again
				currentEntry.getSavedStateHandle().remove("ConfirmDialog.ButtonClicked");

				ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("UsersAddDialog.op1").scheduleAction(new CardsClientsDeleteOperation(userInfo)).launch();
			}
		}
	};

}
