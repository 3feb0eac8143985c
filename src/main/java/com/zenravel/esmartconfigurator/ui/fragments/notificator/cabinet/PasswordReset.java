/*
 * Runs a two-step password reset screen. Step 0 shows an email field and a request button. Step 1
 * shows a confirmation footer and a toolbar menu item that leads back. The request button
 * schedules a UserPasswordResetOperation under the key "PasswordReset.op0" on the shared
 * progress-dialog operation host. onResume binds an observer to that same key, so a success moves
 * the screen to step 1 and an error opens the error dialog. The step is kept across state saves
 * under "step", and onViewCreated must look up the views before onResume uses them.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.UserPasswordResetOperation;
import com.zenravel.esmartconfigurator.restapi.operations.UserPasswordResetOperationResult;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import java.util.Locale;

/**
 * Password recovering activity component
 */
public final class PasswordReset extends Fragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    /**
     * Set only in onAttach when the host is an AppCompatActivity; onResume needs it non-null for
     * the navigation lookup and the action bar.
     */
    AppCompatActivity activityHandle;
    public NavController navController;
    public final NavController getNavController() {
        return navController;
    }
    private EditText email;
    private Button request;
    private TextView section1Footer;
    private ConstraintLayout step0, step1;
    /**
     * 0 means the request form and 1 means the sent confirmation; it starts at 0 for a fresh
     * fragment and is restored from the saved bundle otherwise.
     */
    int step;

    /**
     * Shows one of the two step layouts and the matching visibility of the back menu item; a step
     * other than 0 or 1 leaves the views unchanged.
     */
    final void updateStepView(){
        switch (step){
            case 0: // request
                step0.setVisibility(View.VISIBLE);
                step1.setVisibility(View.GONE);
                toolbar.getMenu().findItem(R.id.profilePasswordChangedMenuItem).setVisible(false);
                break;
            case 1: // sent
                final String format = getResources().getString(R.string.cabinet_password_reset_section1_Footer);
                // The footer resource is a format string that gets the email substituted and is
                // then parsed as HTML; API 24 and above pass the compact mode flag, older releases
                // use the one-argument overload. The email is read now, so the text shows whatever
                // the field currently holds.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) section1Footer.setText(Html.fromHtml(String.format(Locale.getDefault(), format, email.getText().toString()), Html.FROM_HTML_MODE_COMPACT));
                else //noinspection deprecation
                section1Footer.setText(Html.fromHtml(String.format(Locale.getDefault(), format, email.getText().toString())));
                step0.setVisibility(View.GONE);
                step1.setVisibility(View.VISIBLE);
                toolbar.getMenu().findItem(R.id.profilePasswordChangedMenuItem).setVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) activityHandle = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cabinet_password_reset, container, false);
    }

    @Override
    public boolean onMenuItemClick(@Nullable MenuItem item) {
        // A null item leaves id null, so nothing happens; the method returns false in every case.
        Integer id = null;
        if (item != null) id = item.getItemId();
        if (id != null) if (id == R.id.profilePasswordChangedMenuItem) {
            getNavController().navigateUp();
        }
        return false;
    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onResume() {
        super.onResume();
        // The controller is looked up again on each resume from the main_content host, then stored
        // for the listeners and the observer to use.
        NavController navController = Navigation.findNavController(activityHandle, R.id.main_content);
        setNavController(navController);
        // Uses the same key as the request button's click handler, so this observer receives the
        // result of an operation launched before the view was recreated.
        ProgressDialogOnShowOperationHost.Companion.getInstance()
                .getOperation("PasswordReset.op0").bindToViewContext(
                    this)
                    .attachResultConsumer(new ProgressDialogOnShowOperationObserver<UserPasswordResetOperationResult>(getLifecycle(), getNavController()) {
                        @Override
                        public void onOperationEnd(@NonNull UserPasswordResetOperationResult result) {
                            // A successful reset switches to the confirmation step and redraws it
                            // at once.
                            step = 1;
                            updateStepView();
                        }
                        @Override
                        public void onOperationError(@NonNull Throwable throwable) {
                            ErrorDialog.navigateTo(activityHandle, getNavController(), throwable);
                        }
                    })
        ;
        final androidx.appcompat.app.ActionBar actionBar = activityHandle.getSupportActionBar();
        // The host activity must have a support action bar, because the title is set on it next.
        assert actionBar != null;
        actionBar.setTitle(R.string.cabinet_password_reset_title);
        // Refreshes the button state and step layout from the current field text and the restored
        // step.
        requestButtonEnabler();
        updateStepView();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the step so a recreated fragment can show the confirmation again instead of the
        // form.
        outState.putInt("step", step);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored before onResume, whose updateStepView call then shows the right step.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step");
        }
        // Inflate a menu to be displayed in the toolbar
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.cabinetPasswordReset));
        toolbar.inflateMenu(R.menu.profile_password_change);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNavController().navigateUp();
            }
        });
        email = view.findViewById(R.id.cabinet_password_reset_email_value);
        request = view.findViewById(R.id.cabinet_password_reset_button);
        section1Footer = view.findViewById(R.id.cabinet_password_reset_section1Footer_label);
        step0 = view.findViewById(R.id.cabinet_password_reset_step0);
        step1 = view.findViewById(R.id.cabinet_password_reset_step1);
        email.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable editable) {requestButtonEnabler();}
        });
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation progress = ProgressDialogOnShowOperationHost.Companion.getInstance()
                    .getOperation("PasswordReset.op0");
                String e = email.getText().toString();
                // The raw field text is sent without any format check; the result arrives through
                // the observer bound in onResume.
                progress.scheduleAction(new UserPasswordResetOperation(e)).launch();
            }
        });
    }

    public final void setNavController(@NonNull NavController navController) {
        this.navController = navController;
    }
    public final void requestButtonEnabler() {
        // Enables the button for any non-empty text: "a" enables it and "" disables it. It runs
        // after every edit and on each resume.
        request.setEnabled(email.getText().length() > 0);
    }
}
