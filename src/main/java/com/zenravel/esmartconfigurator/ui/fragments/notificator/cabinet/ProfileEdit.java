/*
 * Lets the logged-in admin edit their first name, last name and avatar, then sends them as a
 * UserInfoUpdateOperation through the shared progress-dialog operation stored under
 * "ProfileEdit.op0". onCreate builds the fragment's own AdminProfile from the logged-in admin, or
 * restores it from saved state. The avatar chooser and the activity results write into that
 * instance. onResume binds the operation and attaches a ProfileEditOperationObserver, which sets
 * scheduledDataChangedSignal on success. onDestroy then reports the change through
 * ProfileAttributesChangedViewModel. A text watcher on both name fields re-runs
 * onPrepareOptionsMenu, which enables saving only when both names are non-empty.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel;
import com.zenravel.esmartconfigurator.model.dataStates.ProfileAttributesChangedViewModel;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.restapi.operations.UserInfoUpdateOperation;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;
import com.zenravel.esmartconfigurator.ui.views.AvatarEditableView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ProfileEdit extends Fragment implements AvatarEditableView.ChoiceListener, Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    /**
     * The profile being edited. Its names and avatar fill the views and the update request, and it
     * is saved under "AdminProfile" so it survives recreation.
     */
    private AdminProfile adminProfile;
    /**
     * Set in onAttach only when the host is an AppCompatActivity. It is package-visible so both
     * observers can reach the activity.
     */
    AppCompatActivity activityHandle;

    private AvatarEditableView avatarEditableView;
    private EditText firstName;
    private EditText lastName;
    private TextView email;
    private LinearLayout changePasswordButton;

    /**
     * Activity-scoped view model obtained in onCreateView; onDestroy signals it after a successful
     * save.
     */
    private ProfileAttributesChangedViewModel profileChanged;

    /**
     * Assigned in onResume from the activity's main_content host. The toolbar back button and the
     * observers navigate with it.
     */
    public NavController navController;

    public final NavController getNavController() {
        return this.navController;
    }

    public final void setNavController(@NotNull NavController navController) {
        this.navController = navController;
    }

    /**
     * Uri returned by capturePhoto. It is kept until the camera result arrives and is written to
     * the saved state, so a recreated fragment can still decode the photo.
     */
    private Uri capturedPhotoFile;
    /**
     * Set by ProfileEditOperationObserver when the update succeeds and read in onDestroy. It is
     * saved and restored so recreation does not lose it.
     */
    boolean scheduledDataChangedSignal = false;

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // -1 is Activity.RESULT_OK; 45393 is the request code used for camera capture
        if (resultCode == -1) {
            Bitmap bitmap;
            // A camera result is decoded from the stored capturedPhotoFile. Any other request code
            // is treated as a gallery pick and decoded from the result intent.
            if (requestCode == 45393) {
                bitmap = ImagesToolkit.Companion.onPhotoArrived(resultCode, this.capturedPhotoFile);
            } else {
                bitmap = ImagesToolkit.Companion.onPhotoPicked(resultCode, resultIntent);
            }

            // The bitmap goes into the profile as well as the view, so the save request and the
            // saved state carry it.
            this.adminProfile.setAvatar(bitmap);
            this.avatarEditableView.consumeBitmap(bitmap);
        }

    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // For any other host, activityHandle stays null; onCreateView, onResume and the observers
        // dereference it.
        if (context instanceof AppCompatActivity) {
            this.activityHandle = (AppCompatActivity) context;
        }

    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onChoicePerformed(int choiceCode) {
        // Choice codes from AvatarEditableView: 1 takes a camera photo, 2 picks from the gallery,
        // 3 removes the avatar. Other codes do nothing.
        switch(choiceCode) {
            case 1:
                // With no camera the choice is only logged, and capturedPhotoFile keeps its
                // previous value.
                if (!this.activityHandle.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                    Log.d(EsmartConfigurator.LOG_TAG, "no camera capable");
                } else {
                    this.capturedPhotoFile = ImagesToolkit.Companion.capturePhoto(this, 45393);
                }
                break;
            case 2:
                ImagesToolkit.Companion.selectPhoto(this);
                break;
            case 3:
                // Clearing both the bitmap and the URL leaves the profile with no avatar source,
                // and the view shows its default image.
                this.adminProfile.setAvatar(null);
                this.adminProfile.setAvatarUrl(null);
                this.avatarEditableView.resetBitmapToDefault();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AdminProfile loggedInAdmin = Environment.getEnvironment().getLoggedInAdmin();
            this.adminProfile = new AdminProfile(loggedInAdmin, Environment.getEnvironment().getLoggedInAdmin().getToken());
        } else {
            // The key can be missing because onSaveInstanceState writes it only while a view
            // exists. In that case the profile is rebuilt from the logged-in admin, as on a fresh
            // start.
            if (savedInstanceState.containsKey("AdminProfile")) {
                Parcelable savedProfile = savedInstanceState.getParcelable("AdminProfile");
                Objects.requireNonNull(savedProfile);
                this.adminProfile = (AdminProfile)savedProfile;
            } else {
                AdminProfile loggedInAdmin = Environment.getEnvironment().getLoggedInAdmin();
                this.adminProfile = new AdminProfile(loggedInAdmin, Environment.getEnvironment().getLoggedInAdmin().getToken());
            }

            // A missing key yields a null Uri and a false flag.
            this.capturedPhotoFile = (Uri)savedInstanceState.getParcelable("ProfileEdit.capturedPhotoFile");
            this.scheduledDataChangedSignal = savedInstanceState.getBoolean("scheduledDataChangedSignal");
        }
    }

    @Override
    @Nullable
    @SuppressLint("UseRequireInsteadOfGet")
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cabinet_profile_edit, container, false);
        this.toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.getString(R.string.cabinetAuthorisation));
        this.toolbar.inflateMenu(R.menu.profile_edit);
        this.toolbar.setOnMenuItemClickListener(this);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ProfileEdit.this.getNavController().navigateUp();
            }
        });
        this.avatarEditableView = (AvatarEditableView)root.findViewById(R.id.avatarEditableView);
        // The avatar view restores its own state from the same bundle that onSaveInstanceState
        // filled through onSaveState.
        this.avatarEditableView.onCreate(savedInstanceState);
        this.avatarEditableView.onAttach(this);
        this.avatarEditableView.setChoiceListener(this);
        // A restored or newly picked avatar is shown; otherwise the default image is used.
        if (this.adminProfile.getAvatar() != null) {
            this.avatarEditableView.consumeBitmap(this.adminProfile.getAvatar());
        } else {
            this.avatarEditableView.resetBitmapToDefault();
        }

        this.firstName = (EditText)root.findViewById(R.id.cabinet_profileEdit_firstName_value);
        // This watcher is added before setText and the last-name watcher after it, so the fills
        // trigger no menu refresh (lastName is not bound yet at the first one); typing in either
        // field does.
        this.firstName.addTextChangedListener(this.commonTextWatcher);
        this.firstName.setText(this.adminProfile.getFirstName());
        this.lastName = (EditText)root.findViewById(R.id.cabinet_profileEdit_lastName_value);
        this.lastName.setText(this.adminProfile.getLastName());
        this.lastName.addTextChangedListener(this.commonTextWatcher);
        this.email = (TextView)root.findViewById(R.id.cabinet_profileEdit_email_value);
        this.email.setText(this.adminProfile.getEmail());
        this.changePasswordButton = (LinearLayout)root.findViewById(R.id.cabinet_profileEdit_rowPassword);
        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                NavHostFragment.findNavController(ProfileEdit.this).navigate(R.id.action_profileEdit_to_passwordChange);
            }
        });
        // Scoped to the activity so this fragment shares the view model with anything else that
        // uses the same activity scope.
        this.profileChanged = (new ViewModelProvider(Objects.requireNonNull(this.activityHandle))).get(ProfileAttributesChangedViewModel.class);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The signal is sent only after a successful save, when the fragment is finally destroyed
        // following navigateUp.
        if (this.scheduledDataChangedSignal) {
            DataChangedViewModel profileChanged = this.profileChanged;
            profileChanged.select(true);
        }

    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public boolean onMenuItemClick(@Nullable MenuItem item) {
        if (item != null && item.getItemId() == R.id.profileSaveMenuItem) {
            // The keyboard is hidden through the root view's window token. A null token is passed
            // if the view is gone.
            View view = this.getView();
            IBinder windowToken = null;
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    windowToken = rootView.getWindowToken();
                }
            }

            ConfiguratorActivity.hideKeyboard(windowToken);
            // Uses the same key as onResume, so the observer attached there receives this
            // operation's result.
            ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("ProfileEdit.op0");
            String firstNameValue = this.firstName.getText().toString();
            String lastNameValue = this.lastName.getText().toString();
            Bitmap avatar = this.adminProfile.getAvatar();
            // Only the current field texts and the profile's avatar bitmap are sent; the other
            // three arguments are null.
            operation.scheduleAction(new UserInfoUpdateOperation(firstNameValue, null, lastNameValue, null, null, avatar)).launch();
            return true;
        } else {
            // Other items are left unhandled so the toolbar can pass them on.
            return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // saving is allowed only when both names are filled in
        CharSequence firstNameText = this.firstName.getText();
        boolean on = firstNameText.length() > 0;
        if (on) {
            CharSequence lastNameText = this.lastName.getText();
            on = lastNameText.length() > 0;
        }

        // Only the save item is toggled. For example, first name "Ann" with an empty last name
        // leaves it disabled.
        int i = 0;

        for(int size = menu.size(); i < size; ++i) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() == R.id.profileSaveMenuItem) {
                menuItem.setEnabled(on);
            }
        }

    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onResume() {
        super.onResume();
        ActionBar actionBar = this.activityHandle.getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.cabinet_profileEdit_title);
        // The controller is looked up again on every resume, so the back button and observers use
        // the current host.
        NavController controller = Navigation.findNavController(this.activityHandle, R.id.main_content);
        this.setNavController(controller);
        // Rebinding on each resume ties the shared operation to this fragment instance. A fresh
        // observer is created with its current lifecycle and controller.
        ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("ProfileEdit.op0").bindToViewContext(this);
        Lifecycle lifecycle = this.getLifecycle();
        NavController currentController = this.getNavController();
        operation.attachResultConsumer(new ProfileEditOperationObserver(this, lifecycle, currentController));
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The avatar view and profile exist only after onCreateView, so they are written only
        // while a view is present.
        if (this.getView() != null) {
            this.avatarEditableView.onSaveState(outState);
            outState.putParcelable("AdminProfile", this.adminProfile);
        }

        if (this.capturedPhotoFile != null) {
            outState.putParcelable("ProfileEdit.capturedPhotoFile", this.capturedPhotoFile);
        }

        outState.putBoolean("scheduledDataChangedSignal", this.scheduledDataChangedSignal);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    public final void optionsMenuUpdater() {
        // The watcher fires during onCreateView's first setText, before lastName is bound; this
        // guard skips that call. The toolbar owns its menu, so onPrepareOptionsMenu is called here
        // directly rather than through the activity's options menu.
        if (this.toolbar != null && this.lastName != null) {
            this.onPrepareOptionsMenu(this.toolbar.getMenu());
        }
    }

    /**
     * One watcher is shared by both name fields, and only afterTextChanged does any work.
     */
    private final TextWatcher commonTextWatcher = new TextWatcher() {
        public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(@Nullable Editable s) {
            ProfileEdit.this.optionsMenuUpdater();
        }
    };
}
