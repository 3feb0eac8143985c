/*
 * Runs a two-step password change screen: step 0 is a form with old, new and confirm fields and a
 * submit button, and step 1 is a success panel with its own toolbar item. An edit in any field
 * recomputes whether the button is enabled. The button hands the field texts to
 * PasswordChangeClickListener, which launches the shared "ProfileEdit.op0" operation, and the
 * observer attached in onResume moves the screen to step 1 on success. The step is kept across
 * recreation in the saved-state bundle. When scheduledDataChangedSignal has been set by an
 * observer, the back hook signs the admin out and reports the change through an activity-scoped
 * view model.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.ConfiguratorDirections;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.model.dataStates.AuthorizationChangedViewModel;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Locale;

public final class PasswordChange extends Fragment implements Toolbar.OnMenuItemClickListener, BottomSheetNavigationDialog.BottomSheetDialogMovingBackHook {
  /**
   * Host activity captured in onAttach. onCreateView, onResume and both observers read it and
   * require it to be non-null.
   */
  AppCompatActivity activityHandle;
  /**
   * Dialog found for this fragment in onAttach, kept so that onDetach can remove the hook
   * registered on it. It stays null when no dialog is found.
   */
  private BottomSheetNavigationDialog bottomSheetDialog;
  /**
   * Obtained in onCreateView from the activity's ViewModelProvider, so it is scoped to the
   * activity rather than to this fragment.
   */
  private AuthorizationChangedViewModel authorizationChanged;
  /**
   * Current screen: 0 shows the form and 1 shows the success panel. It is saved under the key
   * "step" and restored in onCreateView, and updateStepView acts only on these two values.
   */
  int step;

  private Toolbar toolbar;
  /**
   * Step 0. Change password
   */
  private ConstraintLayout step0;
  /**
   * Package-private so that PasswordChangeClickListener can read the entered passwords.
   */
  EditText oldPassword;
  EditText newPassword;
  private EditText confirmPassword;
  private Button changePasswordButton;
  /**
   * Set by the operation observer on success and by the error observer on error code 1, and read
   * by onMovingBackHook. Nothing in this class sets it back to false.
   */
  boolean scheduledDataChangedSignal;
  /**
   * Footer label that onCreateView fills with the logged-in admin's email, inserted into an HTML
   * format string.
   */
  private TextView section3Footer;
  /**
   * Step 1. Password success changed
   */
  private ConstraintLayout step1;
  /**
   * Replaced on every resume. The toolbar, the menu and the observers read it through
   * getNavController.
   */
  public NavController navController;

  /**
   * One watcher shared by all three fields. Only afterTextChanged acts, so the button state is
   * recomputed after each edit in any field.
   */
  private final TextWatcher commonTextWatcher = new TextWatcher() {
    @Override
    public void afterTextChanged(Editable editable) {
      changePasswordButtonEnabler();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
  };

  /**
   * Enables the button only when all three fields are non-empty and the new and confirm texts are
   * exactly equal. The checks stop at the first empty field, and the comparison is case-sensitive.
   * For example, old "a", new "b1" and confirm "b1" enable it, while confirm "B1" or an empty old
   * field disables it.
   */
  public final void changePasswordButtonEnabler() {
    boolean enabled;
    Button button = changePasswordButton;
    // Each unbound view throws UninitializedPropertyAccessException naming the field. This happens
    // if the method is called before onCreateView has bound the views.
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("changePasswordButton");
      throw null;
    }
    EditText editText = oldPassword;
    if (editText == null) {
      Intrinsics.throwUninitializedPropertyAccessException("oldPassword");
      throw null;
    }
    CharSequence t = editText.getText();
    Intrinsics.checkNotNullExpressionValue(t, "oldPassword.text");
    boolean oldFilled = t.length() > 0;
    if (oldFilled) {
      EditText editText2 = newPassword;
      if (editText2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("newPassword");
        throw null;
      }
      CharSequence t2 = editText2.getText();
      Intrinsics.checkNotNullExpressionValue(t2, "newPassword.text");
      boolean newFilled = t2.length() > 0;
      if (newFilled) {
        EditText editText3 = confirmPassword;
        if (editText3 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
          throw null;
        }
        CharSequence t3 = editText3.getText();
        Intrinsics.checkNotNullExpressionValue(t3, "confirmPassword.text");
        if (t3.length() > 0) {
          enabled = true;
        } else {
          enabled = false;
        }
        // Reached only when all three fields are non-empty. Whole strings are compared, so a
        // trailing space in one field keeps the button disabled.
        if (enabled) {
          EditText editText4 = newPassword;
          if (editText4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newPassword");
            throw null;
          }
          String newPasswordText = editText4.getText().toString();
          EditText editText5 = confirmPassword;
          if (editText5 != null) {
            enabled = Intrinsics.areEqual(newPasswordText, editText5.getText().toString());
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
            throw null;
          }
        }
      } else {
        enabled = false;
      }
    } else {
      enabled = false;
    }
    button.setEnabled(enabled);
  }

  /**
   * Returns the controller set in onResume, and throws UninitializedPropertyAccessException if it
   * is called before the first resume.
   */
  @NotNull
  public final NavController getNavController() {
    NavController controller = this.navController;
    if (controller != null) {
      return controller;
    }
    Intrinsics.throwUninitializedPropertyAccessException("navController");
    throw null;
  }

  @SuppressLint({"UseRequireInsteadOfGet"})
  public void onAttach(@NotNull Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // If the host is not an AppCompatActivity, activityHandle stays null, while onCreateView and onResume expect
    // it set.
    if (context instanceof AppCompatActivity) {
      this.activityHandle = (AppCompatActivity) context;
    }
    // Registers onMovingBackHook with the dialog found for this fragment so the dialog can call
    // it. onDetach removes the registration.
    BottomSheetNavigationDialog.Companion companion = BottomSheetNavigationDialog.Companion;
    this.bottomSheetDialog = companion.searchDialog(this);
    BottomSheetNavigationDialog dialog = this.bottomSheetDialog;
    if (dialog != null) {
      dialog.addOnMovingBackHook(this);
    }
  }

  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
  }

  @NotNull
  @SuppressLint({"UseRequireInsteadOfGet"})
  public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
    View inflate = layoutInflater.inflate(R.layout.fragment_cabinet_profile_password_change, viewGroup, false);
    // Restores the step before the views are bound. updateStepView in onResume then applies it.
    if (savedInstanceState != null) {
      this.step = savedInstanceState.getInt("step");
    }
    View findViewById = inflate.findViewById(R.id.toolbar);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.toolbar)");
    Toolbar toolbar2 = (Toolbar) findViewById;
    this.toolbar = toolbar2;
    if (toolbar2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
      throw null;
    }
    // Title, menu and listeners are set once per inflated view. The navigation icon pops one
    // back-stack entry with the controller resolved in onResume.
    toolbar2.setTitle(getString(R.string.cabinetChangePassword));
    Toolbar toolbar3 = this.toolbar;
    if (toolbar3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
      throw null;
    }
    toolbar3.inflateMenu(R.menu.profile_password_change);
    Toolbar toolbar4 = this.toolbar;
    if (toolbar4 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
      throw null;
    }
    toolbar4.setOnMenuItemClickListener(this);
    Toolbar toolbar5 = this.toolbar;
    if (toolbar5 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
      throw null;
    }
    toolbar5.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getNavController().popBackStack();
      }
    });
    // Both step panels are bound here, because updateStepView switches their visibility.
    View findViewById2 = inflate.findViewById(R.id.cabinet_profilePasswordChange_step0);
    Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.cabinet_profilePasswordChange_step0)");
    this.step0 = (ConstraintLayout) findViewById2;
    View findViewById3 = inflate.findViewById(R.id.cabinet_profilePasswordChange_step1);
    Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.cabinet_profilePasswordChange_step1)");
    this.step1 = (ConstraintLayout) findViewById3;
    View findViewById4 = inflate.findViewById(R.id.cabinet_profilePasswordChange_oldPassword_value);
    Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.cabinet_profilePasswordChange_oldPassword_value)");
    EditText editText = (EditText) findViewById4;
    this.oldPassword = editText;
    // Binds old, new and confirm in that order, then the button, and gives each field the shared
    // watcher. The throwing branches below are reached only if a bound view is null, which the
    // earlier non-null checks prevent.
    if (editText != null) {
      editText.addTextChangedListener(this.commonTextWatcher);
      View findViewById5 = inflate.findViewById(R.id.cabinet_profilePasswordChange_newPassword_value);
      Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.cabinet_profilePasswordChange_newPassword_value)");
      EditText editText2 = (EditText) findViewById5;
      this.newPassword = editText2;
      if (editText2 != null) {
        editText2.addTextChangedListener(this.commonTextWatcher);
        View findViewById6 = inflate.findViewById(R.id.cabinet_profilePasswordChange_confirmPassword_value);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.c…t_profilePasswordChange_confirmPassword_value)");
        EditText editText3 = (EditText) findViewById6;
        this.confirmPassword = editText3;
        if (editText3 != null) {
          editText3.addTextChangedListener(this.commonTextWatcher);
          View findViewById7 = inflate.findViewById(R.id.cabinet_profilePasswordChange_registration_button);
          Intrinsics.checkNotNullExpressionValue(findViewById7, "view.findViewById(R.id.c…ProfilePasswordChange_registration_button)");
          Button button = (Button) findViewById7;
          this.changePasswordButton = button;
          if (button != null) {
            // The listener keeps the inflated root, to get a window token for hiding the keyboard,
            // and this fragment, to read the fields.
            button.setOnClickListener(new PasswordChangeClickListener(inflate, this));
            // The resource is a format string with one argument, the admin email. The formatted
            // text is parsed as HTML, in compact mode on API 24 (N) and above and with the
            // one-argument fromHtml below that.
            String string = getResources().getString(R.string.cabinet_profilePasswordChange_section3_Footer);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…rofilePasswordChange_section3_Footer)");
            View findViewById8 = inflate.findViewById(R.id.cabinet_profilePasswordChange_section3Footer_label);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.cabine…rdChange_section3Footer_label)");
            this.section3Footer = (TextView) findViewById8;
            String email = Environment.getEnvironment().getLoggedInAdmin().getEmail();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              TextView textView = this.section3Footer;
              if (textView != null) {
                String format = String.format(Locale.getDefault(), string, Arrays.copyOf(new Object[]{email}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
                textView.setText(Html.fromHtml(format, Html.FROM_HTML_MODE_COMPACT));
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("section3Footer");
                throw null;
              }
            } else {
              TextView textView2 = this.section3Footer;
              if (textView2 != null) {
                String format2 = String.format(Locale.getDefault(), string, Arrays.copyOf(new Object[]{email}, 1));
                Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(locale, format, *args)");
                textView2.setText(Html.fromHtml(format2));
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("section3Footer");
                throw null;
              }
            }
            // Scoping the view model to the activity lets the value posted by onMovingBackHook
            // outlive this fragment.
            AppCompatActivity activity = this.activityHandle;
            Intrinsics.checkNotNull(activity);
            AuthorizationChangedViewModel viewModel = new ViewModelProvider(activity).get(AuthorizationChangedViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(activi…angedViewModel::class.java)");
            this.authorizationChanged = viewModel;
            return inflate;
          }
          Intrinsics.throwUninitializedPropertyAccessException("changePasswordButton");
          throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("confirmPassword");
        throw null;
      }
      Intrinsics.throwUninitializedPropertyAccessException("newPassword");
      throw null;
    }
    Intrinsics.throwUninitializedPropertyAccessException("oldPassword");
    throw null;
  }

  /**
   * Removes the hook before detaching so that the dialog stops calling into a detached fragment.
   */
  public void onDetach() {
    BottomSheetNavigationDialog dialog = this.bottomSheetDialog;
    if (dialog != null) {
      dialog.deleteOnBackPressHook(this);
    }
    super.onDetach();
  }

  /**
   * Handles only the success menu item, which is visible only on step 1. It returns false for any
   * other item or a null item so the toolbar can handle it elsewhere.
   */
  public boolean onMenuItemClick(@Nullable MenuItem menuItem) {
    boolean isChangedItem;
    if (menuItem == null || menuItem.getItemId() != R.id.profilePasswordChangedMenuItem) {
      isChangedItem = false;
    } else {
      isChangedItem = true;
    }
    if (!isChangedItem) {
      return false;
    }
    // Pops this screen first, so the navigation below starts from the entry underneath it.
    getNavController().popBackStack();
    // The arguments are the cabinet graph id, the authorisation destination id and an empty
    // bundle.
    ConfiguratorDirections.ActionGlobalBottomSheetNavigatorDialog actionGlobalBottomSheetNavigatorDialog = ConfiguratorDirections.actionGlobalBottomSheetNavigatorDialog(new BottomSheetNavigationDialog.DialogArguments(R.navigation.cabinet, R.id.authorisation, new Bundle()));
    Intrinsics.checkNotNullExpressionValue(actionGlobalBottomSheetNavigatorDialog, "actionGlobalBottomSheetN…isation, Bundle()\n\t\t\t\t\t)\n\t\t\t\t)");
    getNavController().navigate(actionGlobalBottomSheetNavigatorDialog);
    return true;
  }

  /**
   * Signs out only when a successful change or a session-ending error has been recorded. It
   * returns true in every case.
   */
  public boolean onMovingBackHook() {
    if (this.scheduledDataChangedSignal) {
      // The admin and token are cleared before TRUE is posted to the view model.
      Environment.getEnvironment().setLoggedInAdmin(null);
      Environment.getEnvironment().setAuthorizedToken(null);
      AuthorizationChangedViewModel viewModel = this.authorizationChanged;
      if (viewModel != null) {
        viewModel.select(Boolean.TRUE);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("authorizationChanged");
        throw null;
      }
    }
    return true;
  }

  /**
   * Re-resolves the nav controller on every resume and attaches the result consumer to the
   * operation keyed "ProfileEdit.op0". That key must match the one used by
   * PasswordChangeClickListener to launch it.
   */
  @SuppressLint({"UseRequireInsteadOfGet"})
  public void onResume() {
    ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation op0;
    super.onResume();
    AppCompatActivity activity = this.activityHandle;
    Intrinsics.checkNotNull(activity);
    ActionBar supportActionBar2 = activity.getSupportActionBar();
    Intrinsics.checkNotNull(supportActionBar2);
    // The host must have a support action bar, otherwise checkNotNull throws.
    supportActionBar2.setTitle(R.string.cabinet_profilePasswordChange_title);
    AppCompatActivity activity2 = this.activityHandle;
    Intrinsics.checkNotNull(activity2);
    // Resolves the controller of the activity view with id main_content. The toolbar, the menu and
    // the observer below use this value.
    NavController controller = Navigation.findNavController(activity2, R.id.main_content);
    Intrinsics.checkNotNullExpressionValue(controller, "findNavController(activityHandle!!, R.id.main_content)");
    setNavController(controller);
    op0 = ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("ProfileEdit.op0").bindToViewContext(this);
    Lifecycle lifecycle = getLifecycle();

    Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
    // A new observer is attached on each resume, bound to this fragment's lifecycle and to the
    // controller just resolved.
    op0.attachResultConsumer(new PasswordChangeOperationObserver(this, lifecycle, getNavController()));
    // Runs after the views and controller are ready: the enabler reads the bound fields, and
    // updateStepView reads the toolbar menu and the step restored in onCreateView.
    changePasswordButtonEnabler();
    updateStepView();
  }

  /**
   * Saves only the step, under the same key that onCreateView reads back.
   */
  public void onSaveInstanceState(@NotNull Bundle bundle) {
    Intrinsics.checkNotNullParameter(bundle, "outState");
    super.onSaveInstanceState(bundle);
    bundle.putInt("step", this.step);
  }

  public final void setNavController(@NotNull NavController navController) {
    Intrinsics.checkNotNullParameter(navController, "<set-?>");
    this.navController = navController;
  }

  /**
   * For step 0 it shows the form, hides the success panel and hides the success menu item; step 1
   * is the reverse. Any other value leaves the views unchanged. It is called from onResume and by
   * the operation observer on success.
   */
  @SuppressLint({"UseRequireInsteadOfGet"})
  public final void updateStepView() {
    if (this.step == 0) {
      ConstraintLayout constraintLayout2 = this.step0;
      if (constraintLayout2 != null) {
        constraintLayout2.setVisibility(View.VISIBLE);
        ConstraintLayout constraintLayout3 = this.step1;
        if (constraintLayout3 != null) {
          constraintLayout3.setVisibility(View.GONE);
          Toolbar toolbar2 = this.toolbar;
          if (toolbar2 != null) {
            toolbar2.getMenu().findItem(R.id.profilePasswordChangedMenuItem).setVisible(false);
            return;
          }
          Intrinsics.throwUninitializedPropertyAccessException("toolbar");
          throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("step1");
        throw null;
      }
      Intrinsics.throwUninitializedPropertyAccessException("step0");
      throw null;
    } else if (this.step == 1) {
      ConstraintLayout constraintLayout4 = this.step0;
      if (constraintLayout4 != null) {
        constraintLayout4.setVisibility(View.GONE);
        ConstraintLayout constraintLayout5 = this.step1;
        if (constraintLayout5 != null) {
          constraintLayout5.setVisibility(View.VISIBLE);
          Toolbar toolbar3 = this.toolbar;
          if (toolbar3 != null) {
            toolbar3.getMenu().findItem(R.id.profilePasswordChangedMenuItem).setVisible(true);
            return;
          }
          Intrinsics.throwUninitializedPropertyAccessException("toolbar");
          throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("step1");
        throw null;
      }
      Intrinsics.throwUninitializedPropertyAccessException("step0");
      throw null;
    }
  }
}
