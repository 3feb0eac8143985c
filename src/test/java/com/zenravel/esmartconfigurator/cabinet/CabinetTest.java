/*
 * Runs the admin cabinet end to end on top of CabinetSession. Each test starts from home with the
 * CabinetServer behind the app and registers and confirms an account through the links mailed into
 * the outbox folder. It then drives the cabinet's sheet screens by typing, clicking and toolbar
 * menu actions. Results are checked on screen and against the server itself, whose user/info and
 * avatar endpoints are called with the app's own bearer token. Error cases are read twice: the
 * text shown by the ErrorDialog, and the message of the Throwable passed to that dialog's
 * destination under the argument "error".
 */
package com.zenravel.esmartconfigurator.cabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenravel.esmartconfigurator.AppRunner;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.ui.dialogs.ChoiceListBottomSheetDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog;


import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The admin cabinet from the app's start against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CabinetTest extends CabinetSession {
    /**
     * Acts on the cabinet screen's own toolbar menu, not the activity's options menu.
     * performIdentifierAction returns false when no item has that id, and the assertion then
     * fails.
     */
    private void menu(int itemId) {
        assertTrue(((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0));
    }

    /**
     * A logged-in admin's avatar tap lands on the profile screen, so callers must have run
     * newAdmin first; logged out, the same tap opens authorisation (see logOut).
     */
    private void openProfile() {
        tapAvatar();
        waitForCabinet(R.id.profileView);
    }

    /** The logged-in admin's profile as the server holds it. */
    private JsonObject serverProfile() throws Exception {
        // Calls the server directly with a fresh OkHttpClient, outside the app's REST setup, so
        // the result is what the server stored. The token comes from Environment, so the request
        // uses the session the app currently holds.
        Request request = new Request.Builder().url(server.baseUrl() + "user/info")
                .header("Authorization", "Bearer " + Environment.getEnvironment().getAuthorizedToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx answer gives null instead of throwing, which lets
            // assertNotNull(serverProfile()) mean "the session is still accepted".
            return response.isSuccessful() ? new Gson().fromJson(response.body().string(), JsonObject.class) : null;
        }
    }

    private String errorShown() {
        // The error dialog is a destination of the main graph. Waiting for it first means the
        // fragment lookup below finds it attached.
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.errorDialogDestination);
        // The dialog is a child of the nav host in main_content. findFirst().get() throws if no
        // ErrorDialog is there, which is why the wait above must succeed first.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ErrorDialog).findFirst().get();
        // android.R.id.message is the standard AlertDialog message view. The tests compare it with
        // R.string.error_unknown, so the user sees the generic text while the cause stays in the
        // arguments.
        return ((TextView) ((DialogFragment) dialog).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The message of the error the shown error dialog was opened with. */
    private String errorMessage() {
        // Reads the current back-stack entry, so it must run while the error dialog is still on
        // top of the main graph.
        return ((Throwable) main().getCurrentBackStackEntry().getArguments().getSerializable("error")).getMessage();
    }

    // --- the jobs

    @Test
    public void registerConfirmByMailedLinkLogInAndFetchProfile() throws Exception {
        // newAdmin returns only after the profile's lastUpdateTime is above zero, so the first
        // name has already been filled from the server.
        newAdmin("ann@example.org", "secret1");
        assertEquals("Ann", Environment.getEnvironment().getLoggedInAdmin().getFirstName());
        // The access tile on home is shown for a logged-in admin; logOut checks that it turns GONE
        // again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.esmartAccessContainer).getVisibility());
    }

    /** Ann asks for a password reset, leaves the cabinet and opens the mailed link, which shows the new password screen. */
    private void openPasswordSetNewFromTheMailedLink() throws Exception {
        // Starts on the authorisation screen of an account whose e-mail is already confirmed. The
        // reset mail is awaited by watching the request screen's step1 confirmation.
        confirmedAccount("ann@example.org", "secret1");
        click(R.id.cabinet_authorisation_forget_password_button);
        waitForCabinet(R.id.passwordReset);
        type(R.id.cabinet_password_reset_email_value, "ann@example.org");
        click(R.id.cabinet_password_reset_button);
        AppRunner.waitFor(() -> view(R.id.cabinet_password_reset_step1).getVisibility() == View.VISIBLE);
        // The two backs close the reset screen and then the sheet, so the link is opened from
        // home.
        back();
        back();
        waitForHome();
        // mailedLink reads the mail whose file name sorts last for this address and looks in it
        // for a link of the given kind; here that is the reset mail sent just before.
        openLink(mailedLink("ann@example.org", "password-change"));
        waitForCabinet(R.id.passwordSetNew);
    }

    @Test
    public void resetPasswordThroughOutboxLink() throws Exception {
        openPasswordSetNewFromTheMailedLink();
        type(R.id.cabinet_password_set_new_new_password_value, "secret2");
        type(R.id.cabinet_password_set_new_confirm_password_value, "secret2");
        // step1 becoming visible is the screen's success state, reached only after the server
        // accepted the new password.
        click(R.id.cabinet_password_set_new_set_button);
        AppRunner.waitFor(() -> view(R.id.cabinet_password_set_new_step1).getVisibility() == View.VISIBLE);
        // The success screen's toolbar item leads back to authorisation, where the new password is
        // then used.
        menu(R.id.profilePasswordChangedMenuItem);
        waitForCabinet(R.id.authorisation);
        logIn("ann@example.org", "secret2");
        waitForHome();
        AppRunner.waitFor(() -> Environment.getEnvironment().getLoggedInAdmin() != null);
    }

    @Test
    public void differentNewPasswordsKeepTheSetButtonOffAfterReturning() throws Exception {
        openPasswordSetNewFromTheMailedLink();
        type(R.id.cabinet_password_set_new_new_password_value, "secret2");
        type(R.id.cabinet_password_set_new_confirm_password_value, "secret3");
        // Mismatched fields keep the button disabled before any pause.
        assertFalse(view(R.id.cabinet_password_set_new_set_button).isEnabled());
        // the user switches to another app and back
        controller.pause().resume();
        // After resume the form is checked again, so any code that re-evaluates the button on
        // resume must still compare the two fields.
        waitForCabinet(R.id.passwordSetNew);
        assertFalse(view(R.id.cabinet_password_set_new_set_button).isEnabled());
    }

    @Test
    public void aUsedLinkShowsTheError() throws Exception {
        confirmedAccount("ann@example.org", "secret1");
        // One back from authorisation closes the cabinet sheet; the confirmation link is then
        // opened a second time.
        back();
        waitForHome();
        openLink(mailedLink("ann@example.org", "email-confirmation"));
        // A confirmation hash that was already used makes the server answer not_found. The user
        // sees only the generic text, while the Throwable keeps the server's code.
        assertEquals(activity.getString(R.string.error_unknown), errorShown());
        assertEquals("not_found", errorMessage());
    }

    @Test
    public void viewAndEditProfileWithAvatarFromGallery() throws Exception {
        newAdmin("ann@example.org", "secret1");
        openProfile();
        List<String> texts = new ArrayList<>();
        // The profile screen shows the full name as the single string "Ann Lee", next to the
        // e-mail.
        AppRunner.collectTexts(screen().requireView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ann Lee", "ann@example.org")));
        menu(R.id.profileEditMenuItem);
        waitForCabinet(R.id.profileEdit);
        type(R.id.cabinet_profileEdit_firstName_value, "Anna");
        // the avatar: the source sheet, "gallery", and the picked picture comes back as the activity result
        click(R.id.avatarEditable);
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.choiceListBottomSheetDialog);
        // Instead of tapping a row, choice index 2 is written under the key "Choice" into the
        // previous entry's SavedStateHandle (the edit screen), and the sheet is popped so the edit
        // screen can read it.
        main().getPreviousBackStackEntry().getSavedStateHandle().set("Choice", 2);
        main().popBackStack();
        // A real 300 by 300 PNG is written into the temporary folder, so the app can decode it
        // from a file URI.
        File picture = outbox.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric records the gallery intent started for a result. receiveResult then hands
        // RESULT_OK with the file URI back to the activity, as the picker would.
        AppRunner.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        menu(R.id.profileSaveMenuItem);
        waitForCabinet(R.id.profileView);
        // After saving, the profile is read from the server rather than from the screen.
        JsonObject profile = serverProfile();
        assertEquals("Anna", profile.get("firstName").getAsString());
        // the avatar is fetched back by its hash
        Response avatar = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "avatar/" + profile.get("avatarUrl").getAsString()).build()).execute();
        assertEquals(200, avatar.code());
        // The response body is never read, so it is closed explicitly.
        avatar.close();
    }

    @Test
    public void aLongPressOnTheAvatarSourceSheetStillLetsATapChoose() throws Exception {
        newAdmin("ann@example.org", "secret1");
        openProfile();
        menu(R.id.profileEditMenuItem);
        waitForCabinet(R.id.profileEdit);
        click(R.id.avatarEditable);
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.choiceListBottomSheetDialog);
        // The choice sheet is found by class among main_content's child fragments.
        Fragment choice = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ChoiceListBottomSheetDialog).findFirst().get();
        RecyclerView list = view(choice, R.id.actionSheet);
        // Row views exist only after layout and binding, so position 2 is waited for, not assumed.
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // the "gallery" row held past the long-press timeout, then tapped
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // The centre is taken in the RecyclerView's coordinates (the row's left and top plus half
        // its size), because the events go to the list, not to the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of main-looper time between DOWN and UP passes the long-press timeout, so
        // this first gesture is a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The second gesture is a plain tap 50 ms long. If the long press had left the list unable
        // to take taps, the wait below for the gallery intent would fail.
        now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The sheet is gone after the tap, so the choice also closed it.
        assertTrue(main().getCurrentDestination().getId() != R.id.choiceListBottomSheetDialog);
    }

    /** Profile -> edit -> password: the current password and the new one, then the change button. */
    private void changePassword(String current, String next) {
        // Ends right after the click; each caller then waits for either the success step or the
        // error dialog.
        openProfile();
        menu(R.id.profileEditMenuItem);
        waitForCabinet(R.id.profileEdit);
        click(R.id.cabinet_profileEdit_rowPassword);
        waitForCabinet(R.id.passwordChange);
        type(R.id.cabinet_profilePasswordChange_oldPassword_value, current);
        type(R.id.cabinet_profilePasswordChange_newPassword_value, next);
        type(R.id.cabinet_profilePasswordChange_confirmPassword_value, next);
        click(R.id.cabinet_profilePasswordChange_registration_button);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        newAdmin("ann@example.org", "secret1");
        changePassword("secret1", "secret2");
        // step1 shows only once the server has accepted the change.
        AppRunner.waitFor(() -> view(R.id.cabinet_profilePasswordChange_step1).getVisibility() == View.VISIBLE);
        menu(R.id.profilePasswordChangedMenuItem);
        waitForCabinet(R.id.authorisation);
        logIn("ann@example.org", "secret2");
        waitForHome();
        // Logging in again must produce both an admin and a new token. serverProfile then shows
        // that the server accepts that token.
        AppRunner.waitFor(() -> Environment.getEnvironment().getLoggedInAdmin() != null
                && Environment.getEnvironment().getAuthorizedToken() != null);
        assertNotNull(serverProfile());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheErrorAndTheAdminStaysIn() throws Exception {
        newAdmin("ann@example.org", "secret1");
        // With a wrong current password the server refuses the change, and its reply text becomes
        // the error's message.
        changePassword("wrong", "secret2");
        assertEquals(activity.getString(R.string.error_unknown), errorShown());
        assertEquals("The current password is wrong", errorMessage());
        // The failed change does not log the admin out.
        assertNotNull(Environment.getEnvironment().getLoggedInAdmin());
        // the session (opened with the old password) still serves the profile
        assertNotNull(serverProfile());
    }

    @Test
    public void chooseWiegandFormat() throws Exception {
        newAdmin("ann@example.org", "secret1");
        openProfile();
        click(R.id.cabinet_profileView_rowWiegand);
        waitForCabinet(R.id.wiegandModeSelection);
        // a tap on the third variant (the list starts with its header)
        RecyclerView list = view(R.id.cabinet_wiegand_variant_list);
        // Adapter position 3 is index 2 of getWiegandVariants(): 3 minus the one header row.
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The id is read right after the tap, so the assertion compares against the tapped
        // variant.
        String chosen = Environment.getEnvironment().getWiegandVariants().get(2).getId();
        // The selection is checked after returning to the profile, so it must outlast leaving the
        // selection screen.
        back();
        waitForCabinet(R.id.profileView);
        assertEquals(chosen, Environment.getEnvironment().getWiegandVariantSelection().getId());
    }

    @Test
    public void logOut() throws Exception {
        newAdmin("ann@example.org", "secret1");
        openProfile();
        click(R.id.cabinet_profileView_rowLogout);
        waitForHome();
        // Both the cleared admin and the hidden tile are polled, since either may change after
        // home is shown.
        AppRunner.waitFor(() -> Environment.getEnvironment().getLoggedInAdmin() == null);
        AppRunner.waitFor(() -> activity.findViewById(R.id.esmartAccessContainer).getVisibility() == View.GONE);
        // the next tap on the avatar offers the log-in screen again
        tapAvatar();
        waitForCabinet(R.id.authorisation);
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheCodesErrors() throws Exception {
        confirmedAccount("ann@example.org", "secret1");
        type(R.id.cabinet_authorisation_email_value, "ann@example.org");
        type(R.id.cabinet_authorisation_password_value, "");
        // An empty password keeps the log-in button disabled, so such a form cannot be submitted;
        // a wrong password is submitted next.
        assertFalse(view(R.id.cabinet_authorisation_button).isEnabled());
        logIn("ann@example.org", "wrong");
        assertEquals(activity.getString(R.string.error_unknown), errorShown());
        // the server's JSON error reached the caller as the converted MessageResult text
        assertEquals("Wrong e-mail or password", errorMessage());
        // A refused log-in leaves no admin in Environment.
        assertEquals(null, Environment.getEnvironment().getLoggedInAdmin());
    }
}
