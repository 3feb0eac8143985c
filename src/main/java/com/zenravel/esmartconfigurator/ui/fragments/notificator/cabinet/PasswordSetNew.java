/*
 * Runs a two-step password reset inside a fragment. Step 0 collects a new password twice and sends
 * it, with the "hash" argument, as a reset confirmation. Step 1 shows a success view with a done
 * menu item. The set button schedules the request on the shared operation keyed
 * "PasswordSetNew.op0". onResume binds that operation to this fragment and attaches a
 * PasswordSetNewOperationObserver, which moves step to 1 on success. The step value is saved
 * across recreation, and the done item leaves this screen for the cabinet authorisation dialog.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.ConfiguratorDirections;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.UserPasswordResetConfirmOperation;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordSetNew extends Fragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Set in onAttach only when the host is an AppCompatActivity. onResume and the error path need
     * it to be non-null.
     */
    AppCompatActivity activityHandle;
    private EditText confirmPassword;
    /**
     * Assigned in onResume, so getNavController throws if it is used before the first resume.
     */
    public NavController navController;
    private EditText newPassword;
    private Button setPassword;
    /**
     * Current screen state: 0 shows the entry form and 1 shows the success view. It is
     * package-visible so the observer can advance it, and it is restored from the saved "step" key
     * in onCreateView.
     */
    int step;
    private ConstraintLayout step0;
    private ConstraintLayout step1;
    private Toolbar toolbar;

    // Re-evaluates the set button whenever either password field changes.
    private final TextWatcher commonTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The editable argument is never read; both fields are read directly. This lets
            // onResume call this method with null.
            EditText newPasswordText = PasswordSetNew.this.newPassword;
            if (newPasswordText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("newPassword");
            }

            String newPasswordValue = newPasswordText.getText().toString();
            EditText confirmPasswordText = PasswordSetNew.this.confirmPassword;
            if (confirmPasswordText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
            }

            // Matching text alone does not enable the button, because setPasswordButtonEnabler
            // also requires both fields to be non-empty. For example, two empty fields are equal
            // but leave it disabled. "abc" against "ab" disables it directly.
            if (Intrinsics.areEqual(newPasswordValue, confirmPasswordText.getText().toString())) {
                PasswordSetNew.this.setPasswordButtonEnabler();
            } else {
                Button button = PasswordSetNew.this.setPassword;
                if (button != null) {
                    button.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

    /**
     * Throws an uninitialized-property exception until onResume has assigned the controller. The
     * click handlers and the observer rely on this getter.
     */
    public final NavController getNavController() {
        NavController navController = this.navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }

        return navController;
    }

    
    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.activityHandle = (AppCompatActivity) context;
        }

    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_cabinet_password_set_new, container, false);
        // Restores the step after recreation. On a fresh start no bundle exists and step keeps its
        // default of 0.
        if (savedInstanceState != null) {
            this.step = savedInstanceState.getInt("step");
        }

        View found = view.findViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.toolbar)");
        this.toolbar = (Toolbar) found;
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        }

        // Sets only this fragment's toolbar title; onResume separately sets the activity's action
        // bar title.
        toolbar.setTitle((CharSequence) this.getString(R.string.cabinetChangePassword));
        toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        }

        // The menu must be inflated before updateStepView runs, because that method looks up
        // profilePasswordChangedMenuItem in this menu.
        toolbar.inflateMenu(R.menu.profile_password_change);
        toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        }

        toolbar.setOnMenuItemClickListener(this);
        toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        }

        toolbar.setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back arrow pops this destination using the controller resolved in onResume.
                PasswordSetNew.this.getNavController().navigateUp();
            }
        }));
        found = view.findViewById(R.id.cabinet_password_set_new_new_password_value);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.cabinet_password_set_new_new_password_value)");
        this.newPassword = (EditText) found;
        found = view.findViewById(R.id.cabinet_password_set_new_confirm_password_value);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.cabinet_password_set_new_confirm_password_value)");
        this.confirmPassword = (EditText) found;
        found = view.findViewById(R.id.cabinet_password_set_new_set_button);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.cabinet_password_set_new_set_button)");
        this.setPassword = (Button) found;
        found = view.findViewById(R.id.cabinet_password_set_new_step0);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.cabinet_password_set_new_step0)");
        this.step0 = (ConstraintLayout) found;
        found = view.findViewById(R.id.cabinet_password_set_new_step1);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.cabinet_password_set_new_step1)");
        this.step1 = (ConstraintLayout) found;
        EditText editText = this.newPassword;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newPassword");
        }

        // Both fields share one watcher, so an edit in either one re-checks equality and
        // emptiness.
        editText.addTextChangedListener(this.commonTextWatcher);
        editText = this.confirmPassword;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
        }

        editText.addTextChangedListener(this.commonTextWatcher);
        Button button = this.setPassword;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("setPassword");
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Uses the same key that onResume binds and gives a result consumer, so the
                // outcome of this action reaches PasswordSetNewOperationObserver.
                ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("PasswordSetNew.op0");
                Bundle arguments = PasswordSetNew.this.getArguments();
                // The fragment must be created with arguments, or this throws. A missing "hash"
                // key gives an empty string, not null.
                Intrinsics.checkNotNull(arguments);
                String hash = arguments.getString("hash", "");
                Intrinsics.checkNotNullExpressionValue(hash, "arguments!!.getString(\"hash\", \"\")");
                EditText confirmPasswordText = PasswordSetNew.this.confirmPassword;
                if (confirmPasswordText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
                }

                // Only the confirm field is sent. The button is enabled only while both fields
                // hold equal non-empty text, so this value matches the new password.
                String confirmedPassword = confirmPasswordText.getText().toString();
                // The result or error is delivered asynchronously to the consumer attached in
                // onResume, not returned here.
                operation.scheduleAction(new UserPasswordResetConfirmOperation(hash, confirmedPassword)).launch();
            }
        });
        return view;
    }

    @Override
    public boolean onMenuItemClick(@Nullable MenuItem item) {
        // Only the done item is handled. Any other item, or a null item, is reported as not
        // consumed.
        if (item != null && item.getItemId() == R.id.profilePasswordChangedMenuItem) {
            // Pops this screen first. It then opens the global bottom-sheet navigator on the
            // cabinet graph at the authorisation destination, with empty extra arguments.
            this.getNavController().navigateUp();
            ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog direction = ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(new BottomSheetNavigationDialog.DialogArguments(R.navigation.cabinet, R.id.authorisation, new Bundle()));
            Intrinsics.checkNotNullExpressionValue(direction, "actionGlobalBottomSheetNavigatorDialog(BottomSheetNavigationDialog.DialogArguments(R.navigation.cabinet, R.id.authorisation, Bundle()))");
            this.getNavController().navigate(direction);
            return true;
        }

        return false;
    }

    @Override
    @SuppressLint({"UseRequireInsteadOfGet"})
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = this.activityHandle;
        Intrinsics.checkNotNull(activity);
        // Re-resolved on every resume from the activity's main_content host, which keeps the field
        // valid after recreation.
        NavController controller = Navigation.findNavController(activity, R.id.main_content);
        Intrinsics.checkNotNullExpressionValue(controller, "findNavController(activityHandle!!, R.id.main_content)");
        this.setNavController(controller);
        // Rebinds the shared operation to this fragment instance and attaches a fresh observer
        // tied to its lifecycle. A result that arrives after recreation therefore updates the
        // current view.
        ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation operation = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("PasswordSetNew.op0").bindToViewContext((Fragment) this);
        Lifecycle lifecycle = this.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        operation.attachResultConsumer(new PasswordSetNewOperationObserver(this, lifecycle, this.getNavController()));
        AppCompatActivity activityForTitle = this.activityHandle;
        Intrinsics.checkNotNull(activityForTitle);
        ActionBar actionBar = activityForTitle.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setTitle(R.string.cabinet_password_set_new_title);
        // Syncs the button with the current field contents, such as text restored after
        // recreation. The null argument is ignored by the watcher.
        this.commonTextWatcher.afterTextChanged(null);
        // Applies the restored or updated step to the layouts and the menu.
        this.updateStepView();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        outState.putInt("step", this.step);
    }

    public final void setNavController(@NotNull NavController navController) {
        Intrinsics.checkNotNullParameter(navController, "<set-?>");
        this.navController = navController;
    }

    /**
     * Checks only that both fields are non-empty; it does not compare them. The watcher calls it
     * only after confirming they match.
     */
    public final void setPasswordButtonEnabler() {
        Button button = this.setPassword;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("setPassword");
        }

        EditText newPasswordText = this.newPassword;
        if (newPasswordText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newPassword");
        }

        CharSequence text = newPasswordText.getText();
        Intrinsics.checkNotNullExpressionValue(text, "newPassword.text");
        boolean enabled = false;
        if (text.length() > 0) {
            EditText confirmPasswordText = this.confirmPassword;
            if (confirmPasswordText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
            }

            text = confirmPasswordText.getText();
            Intrinsics.checkNotNullExpressionValue(text, "confirmPassword.text");
            if (text.length() > 0) {
                enabled = true;
            }
        }

        button.setEnabled(enabled);
    }

    public final void updateStepView() {
        // A step value other than 0 or 1 leaves visibility and the menu unchanged.
        switch (this.step) {
            case 0:
                ViewGroup stepView = this.step0;
                if (stepView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("step0");
                }

                stepView.setVisibility(View.VISIBLE);
                stepView = this.step1;
                if (stepView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("step1");
                }

                stepView.setVisibility(View.GONE);
                Toolbar toolbar = this.toolbar;
                if (toolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                }

                MenuItem menuItem = toolbar.getMenu().findItem(R.id.profilePasswordChangedMenuItem);
                Intrinsics.checkNotNullExpressionValue(menuItem, "toolbar.menu.findItem(R.id.profilePasswordChangedMenuItem)");
                menuItem.setVisible(false);
                break;
            // After a successful reset, the form is hidden, the success layout is shown, and the
            // done item appears in the toolbar.
            case 1:
                ViewGroup nextStepView = this.step0;
                if (nextStepView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("step0");
                }

                nextStepView.setVisibility(View.GONE);
                nextStepView = this.step1;
                if (nextStepView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("step1");
                }

                nextStepView.setVisibility(View.VISIBLE);
                Toolbar stepToolbar = this.toolbar;
                if (stepToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                }

                MenuItem doneItem = stepToolbar.getMenu().findItem(R.id.profilePasswordChangedMenuItem);
                Intrinsics.checkNotNullExpressionValue(doneItem, "toolbar.menu.findItem(R.id.profilePasswordChangedMenuItem)");
                doneItem.setVisible(true);
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PasswordSetNew() {
    }


}
