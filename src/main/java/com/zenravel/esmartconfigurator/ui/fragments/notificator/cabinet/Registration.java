/*
 * A fragment that runs a three-step user registration screen. The user fills in first name, last
 * name, email and password, and the register button is enabled only while all four are non-empty.
 * Lifecycle callbacks run in order: onAttach keeps the activity, onViewCreated binds the views and
 * listeners, and onResume sets up navigation, the result observer and the initial step view. Both
 * buttons start the same keyed registration operation. The observer moves step from 0 to 1 to 2 on
 * each successful result, and updateStepView shows the panel for that step.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.restapi.operations.UserRegistrationOperation;
import com.zenravel.esmartconfigurator.restapi.operations.UserRegistrationOperationResult;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver;

import kotlin.UninitializedPropertyAccessException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Most view fields are set in onViewCreated, and navController is set in onResume. Methods that
 * read a field before it is set throw UninitializedPropertyAccessException with the field's name.
 */
public final class Registration extends Fragment
{
  public Registration()
  {
    super();
  }

  /**
   * Before the first onResume the field is null, so this throws instead of returning null. Any
   * call made earlier in the lifecycle, such as from onViewCreated itself, would fail.
   */
  public final NavController getNavController()
  {
    NavController navController = this.navController;
    if(navController == null)
      throw new UninitializedPropertyAccessException("navController");
    return navController;
  }

  /**
   * The activity is kept only when it is an AppCompatActivity. Otherwise activityHandle stays
   * null, and onResume fails in its Objects.requireNonNull calls.
   */
  @SuppressLint("UseRequireInsteadOfGet")
  @Override
  public void onAttach(@NotNull Context context)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);

    if(context instanceof AppCompatActivity)
    {
      this.activityHandle = (AppCompatActivity) context;
    }
  }

  /**
   * The view is not attached to container here (attachToRoot is false); the fragment manager
   * attaches it.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
    return inflater.inflate(R.layout.fragment_cabinet_registration, container, false);
  }

  /**
   * This runs after onViewCreated, so every view field, the watcher and the restored step are
   * already in place. It runs again on each resume, which repeats the controller lookup and the
   * observer binding.
   */
  @SuppressLint("UseRequireInsteadOfGet")
  @Override
  public void onResume()
  {
    super.onResume();

    // Initialize NavController
    NavController newNavController =
        Navigation.findNavController(Objects.requireNonNull(this.activityHandle), R.id.main_content);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(newNavController,
        "findNavController(activityHandle!!, R.id.main_content)");
    this.setNavController(newNavController);

    // The key "Registration.op0" links this binding to the operations that both button listeners
    // launch under the same key. Their results come back to the observer attached below.
    ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation opBuilder =
        ProgressDialogOnShowOperationHost.Companion.getInstance()
                                                   .getOperation("Registration.op0")
                                                   .bindToViewContext(this);

    // The observer gets the lifecycle and controller so it is tied to this fragment's state when
    // results arrive.
    Lifecycle lifecycle = this.getLifecycle();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
    NavController navigationController = this.getNavController();
    // The result consumer is re-attached on each onResume, so a result that arrives after a
    // pause-resume cycle still reaches the current observer.
    opBuilder.attachResultConsumer(

        new ProgressDialogOnShowOperationObserver<UserRegistrationOperationResult>(lifecycle, navigationController)
        {
          // A result whose getSuccess() is false changes nothing here: step and the visible panel
          // stay as they were.
          @Override
          public void onOperationEnd(@NonNull UserRegistrationOperationResult result)
          {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
            if(result.getSuccess())
            {
              // Each success moves the step forward by one. For example, 0 becomes 1 and 1 becomes
              // 2, while 2 stays 2, because there is no branch for it.
              if(Registration.this.step == 0)
              {
                // Hide keyboard
                View view = Registration.this.getView();
                // When the fragment has no view, null reaches hideKeyboard as the window token.
                View rootView = view != null ? view.getRootView() : null;
                ConfiguratorActivity.hideKeyboard(rootView != null ? rootView.getWindowToken() : null);

                // The keyboard is hidden only when leaving step 0, the form step, before the next
                // panel is shown.
                Registration.this.step = 1;
              }
              else if(Registration.this.step == 1)
                Registration.this.step = 2;

              // This runs after every success, including at step 2, so the panels always match
              // step.
              Registration.this.updateStepView();
            }
          }

          // Errors go to the error dialog through the same navigation controller. step is not
          // changed, so the user stays on the current panel.
          @Override
          public void onOperationError(@NonNull Throwable error)
          {
            com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
                .navigateTo(Registration.this.activityHandle,
                    Registration.this.getNavController(), error);
          }
        });

    // A missing support action bar throws here, as a missing activity would.
    Objects.requireNonNull(Objects.requireNonNull(activityHandle).getSupportActionBar())
           .setTitle(R.string.cabinet_registration_title);

    // The button state is recomputed on each resume. Fields restored by the system after
    // recreation do not depend on a watcher callback to enable the button.
    registerButtonEnabler();

    // On resume this shows the panel for step, whether step was restored in onViewCreated or
    // advanced by an earlier result.
    updateStepView();
  }

  @Override
  public void onSaveInstanceState(@NotNull Bundle outState)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
    super.onSaveInstanceState(outState);

    // Only step is saved. The field text is left to the EditText views themselves.
    outState.putInt("step", this.step);
  }

  /**
   * All later methods depend on the bindings made here. Each findViewById result is checked for
   * null and cast to the concrete widget type, so a layout missing an id, or using another widget
   * class, fails at this point.
   */
  @Override
  public void onViewCreated(@NotNull View view, Bundle savedInstanceState)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    // With no saved state, step keeps its field default of 0. With saved state it comes back under
    // the key written in onSaveInstanceState.
    if(savedInstanceState != null)
      this.step = savedInstanceState.getInt("step");

    View toolbarView = view.findViewById(R.id.toolbar);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(toolbarView, "view.findViewById(R.id.toolbar)");
    this.toolbar = (Toolbar) toolbarView;
    Objects.requireNonNull(this.toolbar).setTitle(this.getString(R.string.cabinetRegistration));
    // The toolbar's navigation icon pops one destination through the controller. That controller
    // is set in onResume, so a click works only after the fragment has resumed.
    Objects.requireNonNull(this.toolbar).setNavigationOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View it)
      {
        Registration.this.getNavController().navigateUp();
      }
    });

    View firstNameView = view.findViewById(R.id.cabinet_registration_first_name_value);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firstNameView,
        "view.findViewById(R.id.cabinet_registration_first_name_value)");
    this.firstName = (EditText) firstNameView;
    View lastNameView = view.findViewById(R.id.cabinet_registration_last_name_value);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lastNameView,
        "view.findViewById(R.id.cabinet_registration_last_name_value)");
    this.lastName = (EditText) lastNameView;
    View emailView = view.findViewById(R.id.cabinet_registration_email_value);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(emailView,
        "view.findViewById(R.id.cabinet_registration_email_value)");
    this.email = (EditText) emailView;
    View passwordView = view.findViewById(R.id.cabinet_registration_password_value);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(passwordView,
        "view.findViewById(R.id.cabinet_registration_password_value)");
    this.password = (EditText) passwordView;
    View section1FooterView = view.findViewById(R.id.cabinet_registration_section1Footer_label);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section1FooterView,
        "view.findViewById(R.id.cabinet_registration_section1Footer_label)");
    this.section1Footer = (TextView) section1FooterView;
    View registerView = view.findViewById(R.id.cabinet_registration_button);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(registerView,
        "view.findViewById(R.id.cabinet_registration_button)");
    this.register = (Button) registerView;
    View section2FooterView = view.findViewById(R.id.cabinet_registration_section2Footer_label);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section2FooterView,
        "view.findViewById(R.id.cabinet_registration_section2Footer_label)");
    this.section2Footer = (TextView) section2FooterView;
    View repeatRegisterView = view.findViewById(R.id.cabinet_repeat_registration_button);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(repeatRegisterView,
        "view.findViewById(R.id.cabinet_repeat_registration_button)");
    this.repeatRegister = (Button) repeatRegisterView;
    View section4FooterView = view.findViewById(R.id.cabinet_registration_section4Footer_label);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section4FooterView,
        "view.findViewById(R.id.cabinet_registration_section4Footer_label)");
    this.section4Footer = (TextView) section4FooterView;
    View step0View = view.findViewById(R.id.cabinet_registration_step0);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(step0View,
        "view.findViewById(R.id.cabinet_registration_step0)");
    this.step0 = (ConstraintLayout) step0View;
    View step1View = view.findViewById(R.id.cabinet_registration_step1);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(step1View,
        "view.findViewById(R.id.cabinet_registration_step1)");
    this.step1 = (ConstraintLayout) step1View;
    View step2View = view.findViewById(R.id.cabinet_registration_step2);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(step2View,
        "view.findViewById(R.id.cabinet_registration_step2)");
    this.step2 = (ConstraintLayout) step2View;

    // The four input fields share one watcher. Any edit in any of them recomputes whether the
    // register button is enabled.
    EditText editText = this.firstName;
    if(editText == null)
      throw new UninitializedPropertyAccessException("" + "firstName");
    editText.addTextChangedListener(this.commonTextWatcher);

    editText = this.lastName;
    if(editText == null)
      throw new UninitializedPropertyAccessException("" + "lastName");
    editText.addTextChangedListener(this.commonTextWatcher);

    editText = this.email;
    if(editText == null)
      throw new UninitializedPropertyAccessException("" + "email");
    editText.addTextChangedListener(this.commonTextWatcher);

    editText = this.password;
    if(editText == null)
      throw new UninitializedPropertyAccessException("" + "password");
    editText.addTextChangedListener(this.commonTextWatcher);

    TextView footer = this.section1Footer;
    if(footer == null)
      throw new UninitializedPropertyAccessException("" + "section1Footer");
    // Only section1Footer gets LinkMovementMethod, so only links in that footer respond to taps.
    // The other footers show their HTML as static styled text.
    footer.setMovementMethod(LinkMovementMethod.getInstance());

    // The three footer strings are read as HTML markup. The section 2 and section 4 strings are
    // also used as format patterns below.
    String section1FooterHtml = this.getResources().getString(R.string.cabinet_registration_section1_Footer);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section1FooterHtml,
        "resources.getString(R.string.cabinet_registration_section1_Footer)");

    String section2FooterHtml = this.getResources().getString(R.string.cabinet_registration_section2_Footer);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section2FooterHtml,
        "resources.getString(R.string.cabinet_registration_section2_Footer)");

    String section4FooterHtml = this.getResources().getString(R.string.cabinet_registration_section4_Footer);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section4FooterHtml,
        "resources.getString(R.string.cabinet_registration_section4_Footer)");
    // API 24 and later use the two-argument Html.fromHtml with compact mode. Older versions use
    // the single-argument form. Both branches fill the same three footers the same way.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      footer = this.section1Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section1Footer");
      footer.setText(Html.fromHtml(section1FooterHtml, Html.FROM_HTML_MODE_COMPACT));

      footer = this.section2Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section2Footer");
      section2FooterHtml =
          String.format(Locale.getDefault(), section2FooterHtml, Arrays.copyOf(new Object[]{"a@b.c"}, 1));
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section2FooterHtml,
          "java.lang.String.format(locale, format, *args)");
      footer.setText(Html.fromHtml(section2FooterHtml, Html.FROM_HTML_MODE_COMPACT));

      footer = this.section4Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section4Footer");
      section4FooterHtml =
          String.format(Locale.getDefault(), section4FooterHtml, Arrays.copyOf(new Object[]{"a@b.c"}, 1));
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section4FooterHtml,
          "java.lang.String.format(locale, format, *args)");
      footer.setText(Html.fromHtml(section4FooterHtml, Html.FROM_HTML_MODE_COMPACT));
    }
    else
    {
      // This branch matches the one above for devices below API 24, with the deprecated fromHtml
      // overload.
      footer = this.section1Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section1Footer");
      //noinspection deprecation
      footer.setText(Html.fromHtml(section1FooterHtml));

      footer = this.section2Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section2Footer");
      section2FooterHtml =
          String.format(Locale.getDefault(), section2FooterHtml, Arrays.copyOf(new Object[]{"a@b.c"}, 1));
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section2FooterHtml,
          "java.lang.String.format(locale, format, *args)");
      //noinspection deprecation
      footer.setText(Html.fromHtml(section2FooterHtml));

      footer = this.section4Footer;
      if(footer == null)
        throw new UninitializedPropertyAccessException("" + "section4Footer");
      section4FooterHtml =
          String.format(Locale.getDefault(), section4FooterHtml, Arrays.copyOf(new Object[]{"a@b.c"}, 1));
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(section4FooterHtml,
          "java.lang.String.format(locale, format, *args)");
      //noinspection deprecation
      footer.setText(Html.fromHtml(section4FooterHtml));
    }

    // The register button captures the current text of the four fields at click time and launches
    // a new registration operation.
    Button button = this.register;
    if(button == null)
      throw new UninitializedPropertyAccessException("" + "register");
    button.setOnClickListener(new View.OnClickListener()
      // A listener for when the registration button is pressed
      {
        @Override
        public final void onClick(View it)
        {
          // The operation is looked up by the same key that onResume bound and observed. The click
          // only schedules and launches it; the outcome arrives in the observer's onOperationEnd
          // or onOperationError.
          ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation opBuilder =
              ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("Registration.op0");
          final String firstName = Registration.this.firstName.getText().toString();
          final String lastName = Registration.this.lastName.getText().toString();
          final String email = Registration.this.email.getText().toString();
          final String password = Registration.this.password.getText().toString();

          // The same four-field registration request is built by both buttons, so the only
          // difference between them is which panel shows them.
          opBuilder.scheduleAction(new UserRegistrationOperation(firstName, lastName, email, password)).launch();
        }
      });

    // The repeat button sends exactly the same request as the register button, using whatever text
    // the four fields hold at that moment.
    button = this.repeatRegister;
    if(button == null)
      throw new UninitializedPropertyAccessException("" + "repeatRegister");
    button.setOnClickListener(new View.OnClickListener()
      // A listener for when the repeat registration button is pressed
      {
        @Override
        public final void onClick(View it)
        {
          // This uses the same key, so its result is handled by the same observer. A success while
          // step is 1 moves the screen to step 2.
          ProgressDialogOnShowOperationHost.ProgressDialogOnShowOperation opBuilder =
              ProgressDialogOnShowOperationHost.Companion.getInstance().getOperation("Registration.op0");

          final String firstName = Registration.this.firstName.getText().toString();
          final String lastName = Registration.this.lastName.getText().toString();
          final String email = Registration.this.email.getText().toString();
          final String password = Registration.this.password.getText().toString();

          opBuilder.scheduleAction(new UserRegistrationOperation(firstName, lastName, email, password)).launch();
        }
      });
  }

  /**
   * Called from onResume and from the shared watcher after every edit. It needs all four fields
   * and the button to be bound, which is why it runs only after onViewCreated.
   */
  public final void registerButtonEnabler()
  {
    Button registerButton = this.register;
    if(registerButton == null)
      throw new UninitializedPropertyAccessException("" + "register");

    // Only length is checked, so a field holding one space counts as filled. For example, "A", "",
    // "x@y", "p" leaves the button disabled until the last name gets a character.
    registerButton.setEnabled(
        this.firstName.getText().length() >
        0 && this.lastName.getText().length() > 0 && this.email.getText().length() > 0 &&
        this.password.getText().length() > 0);
  }

  /**
   * The Kotlin-style null check rejects a null controller, so once it is set, getNavController
   * never throws again.
   */
  public final void setNavController(@NotNull NavController navController)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navController, "<set-?>");
    this.navController = navController;
  }

  /**
   * Shows exactly one of the three step panels and hides the other two.
   */
  public final void updateStepView()
  {
    ViewGroup stepView;
    // Cases 0 and 1 break out of the switch with step2 in stepView, so the shared line after it
    // hides step2. Case 2 shows step2 and returns, and so skips that line.
    switch(this.step)
    {
      // For step 0: step0 becomes visible, step1 is hidden, and step2 is hidden after the switch.
      case 0:
        stepView = this.step0;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step0");

        stepView.setVisibility(View.VISIBLE);

        stepView = this.step1;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step1");

        stepView.setVisibility(View.GONE);

        stepView = this.step2;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step2");
        break;

      // For step 1: step0 is hidden, step1 becomes visible, and step2 is hidden after the switch.
      case 1:
        stepView = this.step0;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step0");

        stepView.setVisibility(View.GONE);

        stepView = this.step1;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step1");

        stepView.setVisibility(View.VISIBLE);

        stepView = this.step2;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step2");
        break;

      // For step 2 both earlier panels are hidden. The return below keeps the line after the
      // switch from hiding step2 again.
      case 2:
        stepView = this.step0;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step0");

        stepView.setVisibility(View.GONE);

        stepView = this.step1;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step1");

        stepView.setVisibility(View.GONE);

        stepView = this.step2;
        if(stepView == null)
          throw new UninitializedPropertyAccessException("" + "step2");

        stepView.setVisibility(View.VISIBLE);
        return;

      // Any other step value leaves every panel's visibility as it was.
      default:
        return;
    }

    // This line is reached only from cases 0 and 1, where stepView holds step2.
    stepView.setVisibility(View.GONE);
  }

  /**
   * Set in onResume through setNavController and read through getNavController, which throws while
   * it is still null.
   */
  public NavController navController;
  /**
   * The hosting activity, set in onAttach only when it is an AppCompatActivity. onResume uses it
   * to find the NavController and the action bar, and the error handler uses it to open the
   * dialog.
   */
  AppCompatActivity activityHandle;
  /**
   * Current registration step: 0 for the form, then 1 and 2 after successive successful results.
   * It is saved in onSaveInstanceState and restored in onViewCreated.
   */
  int step = 0;
  private Toolbar toolbar;
  private EditText firstName;
  private EditText lastName;
  private EditText email;
  private EditText password;
  private TextView section1Footer;
  private Button register;
  private TextView section2Footer;
  private Button repeatRegister;
  private TextView section4Footer;
  private androidx.constraintlayout.widget.ConstraintLayout step0;
  private androidx.constraintlayout.widget.ConstraintLayout step1;
  private androidx.constraintlayout.widget.ConstraintLayout step2;
  /**
   * A single watcher shared by all four input fields.
   */
  private final TextWatcher commonTextWatcher = (TextWatcher) (new TextWatcher()
  {
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) { }

    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) { }

    // Runs after each edit in any of the four fields. It re-checks every field, not only the one
    // that changed.
    public void afterTextChanged(@Nullable Editable s)
    {
      registerButtonEnabler();
    }
  });
}
