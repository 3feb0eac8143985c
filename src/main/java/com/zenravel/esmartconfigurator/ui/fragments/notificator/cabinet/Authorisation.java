/*
 * A login screen fragment that sits inside a BottomSheetNavigationDialog. The login button is
 * enabled only while both the email and the password fields are non-empty. Pressing it starts a
 * UserAuthorizationOperation on the shared progress operation "Authorisation.op0". Each onResume
 * binds result handlers to that operation: success sets scheduledDataChangedSignal and navigates
 * up, and failure opens an ErrorDialog. When the arguments hold a non-empty "hash", an
 * EmailConfirmationOperation runs on "Authorisation.op1". When the bottom sheet moves back, the
 * hook pushes true to the activity-scoped AuthorizationChangedViewModel only if a login succeeded.
 * The flag is kept across recreation through saved state.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.ErrorDialogContext;
import com.zenravel.esmartconfigurator.model.dataStates.AuthorizationChangedViewModel;
import com.zenravel.esmartconfigurator.restapi.operations.EmailConfirmationOperation;
import com.zenravel.esmartconfigurator.restapi.operations.EmailConfirmationOperationResult;
import com.zenravel.esmartconfigurator.restapi.operations.UserAuthorizationOperation;
import com.zenravel.esmartconfigurator.restapi.operations.UserAuthorizationOperationResult;
import com.zenravel.esmartconfigurator.tools.ErrorMapper;
import com.zenravel.esmartconfigurator.tools.SingleObserver;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import kotlin.UninitializedPropertyAccessException;

public final class Authorisation extends Fragment
        implements BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook {

    private BottomSheetNavigationDialog bottomSheetDialog;

    private Button authorisation;
    private EditText email;
    private EditText password;
    private Button forgetPassword;
    private Button registration;
    private Toolbar toolbar;

    /**
     * Set in onAttach only when the context is an AppCompatActivity. The click handlers skip their
     * work while it is null.
     */
    AppCompatActivity activityHandle;

    /**
     * Becomes true when a login succeeds and is read by onMovingBackHook. It is saved and restored
     * so the signal survives recreation of the fragment.
     */
    boolean scheduledDataChangedSignal;

    private AuthorizationChangedViewModel authorizationChanged;

    public Authorisation() {
    }

    /**
     * Example: email "a@b" and password "" give lengths 3 and 0, so the button stays disabled
     * until the password has at least one character.
     */
    public final void authorisationButtonEnabler() {
        authorisation.setEnabled(!(email.getText().length() <= 0) &&
                !(password.getText().length() <= 0));
    }

    /**
     * One watcher is shared by both fields, and it re-checks the button after every edit to either
     * of them.
     */
    private final TextWatcher commonTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int argStart, int argCount, int argAfter) {
            /* required */
        }

        @Override
        public void onTextChanged(CharSequence s, int argStart, int argBefore, int argCount) {
            /* required */
        }

        @Override
        public void afterTextChanged(Editable s) {
            authorisationButtonEnabler();
        }
    };

    /**
     * Assigned in onResume. getNavController throws UninitializedPropertyAccessException if it is
     * called before the first onResume.
     */
    public NavController navController;

    @NonNull
    public final NavController getNavController() {
        NavController controller = this.navController;
        if (controller == null)
            throw new UninitializedPropertyAccessException("navController");
        return controller;
    }

    public final void setNavController(@NonNull NavController navigator) {
        navController = navigator;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity)
            activityHandle = (AppCompatActivity) context;

        // Registers this fragment as a back hook on the enclosing bottom sheet dialog, if there is
        // one. onDetach removes the hook.
        bottomSheetDialog = BottomSheetNavigationDialog.Companion.searchDialog(this);
        if (bottomSheetDialog != null)
            bottomSheetDialog.addOnMovingBackHook(this);
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the login-success flag written by onSaveInstanceState.
        if (savedInstanceState != null)
            scheduledDataChangedSignal = savedInstanceState.getBoolean("scheduledDataChangedSignal");

        final View view = inflater.inflate(R.layout.fragment_cabinet_authorisation, container, false);

        View v = view.findViewById(R.id.toolbar);
        toolbar = (Toolbar) v;
        toolbar.setTitle(getString(R.string.cabinetAuthorisation));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Authorisation.this.getNavController().navigateUp();
            }
        });

        v = view.findViewById(R.id.cabinet_authorisation_email_value);
        email = (EditText) v;
        v = view.findViewById(R.id.cabinet_authorisation_password_value);
        password = (EditText) v;

        v = view.findViewById(R.id.cabinet_authorisation_button);
        authorisation = (Button) v;

        v = view.findViewById(R.id.cabinet_authorisation_forget_password_button);
        forgetPassword = (Button) v;
        v = view.findViewById(R.id.cabinet_authorisation_registration_button);
        registration = (Button) v;

        email.addTextChangedListener(this.commonTextWatcher);
        password.addTextChangedListener(this.commonTextWatcher);

        authorisation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(@NonNull View v) {
                if (activityHandle != null) {
                    // The keyboard is hidden using the root view's window token, which is null
                    // when there is no root view.
                    IBinder windowToken = view.getRootView() != null ? view.getRootView().getWindowToken() : null;
                    ConfiguratorActivity.hideKeyboard(windowToken);
                    // Uses the same key that onResume binds its result handler to, so the result
                    // of this launch reaches the handler of the instance that is currently
                    // resumed.
                    ProgressDialogOnShowOperation progressDialogOnShowOperation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("Authorisation.op0");
                    UserAuthorizationOperation op = new UserAuthorizationOperation(email.getText().toString(),
                            password.getText().toString());

                    progressDialogOnShowOperation.scheduleAction(op).launch();
                }
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activityHandle != null) {
                    NavHostFragment.findNavController(Authorisation.this)
                            .navigate(R.id.action_authorisation_to_passwordReset);
                }
            }
        });

        registration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activityHandle != null) {
                    NavHostFragment.findNavController(Authorisation.this)
                            .navigate(R.id.action_authorisation_to_registration);
                }
            }
        });

        // The view model is scoped to the activity, so other screens of the same activity that use
        // AuthorizationChangedViewModel see the value that onMovingBackHook selects.
        authorizationChanged = new ViewModelProvider(activityHandle).get(AuthorizationChangedViewModel.class);

        return view;
    }

    @Override
    public void onDetach() {
        if (bottomSheetDialog != null)
            bottomSheetDialog.deleteOnBackPressHook(this);
        super.onDetach();
    }

    @Override
    public boolean onMovingBackHook() {
        if (scheduledDataChangedSignal) {
            authorizationChanged.select(true);
        }
        return true;
    }

    @Override
    @SuppressLint({"UseRequireInsteadOfGet"})
    public void onResume() {
        super.onResume();
        // The controller is looked up again on each resume from the activity's main_content host.
        NavController controller = Navigation.findNavController(activityHandle, R.id.main_content);
        this.setNavController(controller);

        // A missing "hash" defaults to "", so confirmation runs only when a non-empty hash was
        // passed in.
        if (this.getArguments().getString("hash", "").length() > 0) {
            ProgressDialogOnShowOperation progressDialogOnShowOperation = ProgressDialogOnShowOperationHost.Companion
                    .getInstance().getOperation("Authorisation.op1");
            ProgressDialogOnShowOperation boundOperation = progressDialogOnShowOperation.bindToViewContext(this);
            Lifecycle lifecycle = this.getLifecycle();
            NavController confirmationController = this.getNavController();
            boundOperation.attachResultConsumer(new ProgressDialogOnShowOperationObserver<EmailConfirmationOperationResult>(lifecycle, confirmationController) {
                public void onOperationEnd(@NonNull EmailConfirmationOperationResult result) {
                    Bundle args = Authorisation.this.getArguments();
                    // Removes the hash from the arguments after success, so a later onResume does
                    // not start the confirmation again.
                    args.remove("hash");
                }

                public void onOperationError(@NonNull Throwable throwable) {
                    ErrorDialog.navigateTo(activityHandle, getNavController(), throwable);
                }
            });

            // The launched check keeps a second confirmation from starting while one is already
            // running, for example when onResume is called again. Auto-remove is set on the
            // operation before it is launched.
            if (!progressDialogOnShowOperation.launched()) {
                progressDialogOnShowOperation.scheduleAction(
                        new EmailConfirmationOperation(this.getArguments().getString("hash", ""))
                                .setAutoRemove(true))
                        .launch();
            }
        }

        // The handler is attached again on every resume, so a login started before the fragment
        // was recreated still delivers its result to the current fragment instance.
        ProgressDialogOnShowOperation rop = ProgressDialogOnShowOperationHost.Companion.getInstance()
                .getOperation("Authorisation.op0");
        rop = rop.bindToViewContext(this);
        Lifecycle authorisationLifecycle = this.getLifecycle();
        NavController authorisationController = this.getNavController();
        rop.attachResultConsumer(new ProgressDialogOnShowOperationObserver<UserAuthorizationOperationResult>(authorisationLifecycle, authorisationController) {

            public void installObservers() {
                // When ErrorMapper decodes the shown error to 1, the back stack is popped up to
                // and including bottomSheetNavigationDialog, which closes the whole sheet.
                ErrorDialog.observe(activityHandle, new SingleObserver<ErrorDialogContext>() {
                    public void onChangedSingle(ErrorDialogContext edc) {
                        if (ErrorMapper.Companion.decodeThrowable(edc == null ? null : edc.getError())
                                == 1)
                            getNavController().popBackStack(R.id.bottomSheetNavigationDialog, true);
                    }
                });
            }

            public void onOperationEnd(@NonNull UserAuthorizationOperationResult result) {
                // The flag is set before navigating up, so the back hook that runs while the sheet
                // moves back already sees the successful login.
                scheduledDataChangedSignal = true;
                getNavController().navigateUp();
            }

            public void onOperationError(@NonNull Throwable throwable) {
                ErrorDialog.navigateTo(activityHandle, getNavController(), throwable);
            }
        });
        AppCompatActivity activity = activityHandle;
        activity.getSupportActionBar().setTitle(R.string.cabinet_authorisation_title);
        // Brings the button's enabled state in line with whatever text the fields hold when the
        // fragment resumes.
        authorisationButtonEnabler();
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag under the same key that onCreateView reads back.
        outState.putBoolean("scheduledDataChangedSignal", scheduledDataChangedSignal);
    }
}
