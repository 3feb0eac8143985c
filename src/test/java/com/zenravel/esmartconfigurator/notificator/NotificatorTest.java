/*
 * Exercises the cards, card-holder and push tabs behind the home screen's access tile, starting
 * each test as a logged-in admin on top of CabinetSession. The setup empties the Room tables that
 * outlive a test, registers and logs in a fresh admin, and opens the tab navigator. The helpers
 * find fragments by class across the whole fragment tree, send synthetic touch events, pull lists
 * to refresh and switch bottom-navigation tabs. Results are checked against the CabinetServer: its
 * cards and clients JSON, its request log of "METHOD path status" lines, and the pushes it
 * recorded per card number. A local ContentProvider answers as the device's contacts for the
 * contact-picker test.
 */
package com.zenravel.esmartconfigurator.notificator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.AssignCardToUserFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.ListCardsFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.SelectUserToAssignCardFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.push.SelectPushReceiversFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.push.SendPushFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.OrderNewCardsDialog;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.users.AddEditUserFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.users.ListUsersFragment;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.users.ViewUserFragment;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;

import com.zenravel.esmartconfigurator.AppRunner;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.cabinet.CabinetSession;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.NotificatorTabNavigator;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Cards, card holders and pushes from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class NotificatorTest extends CabinetSession {
    @Before
    public void openAccessTile() throws Exception {
        // the database instance outlives a test; start without the cards, holders and ETags of the one before
        for (String table : new String[]{"Cards", "DataState", "UserInfo WHERE OWNER IS NOT NULL"})
            EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        // The same e-mail can be used in every test because CabinetSession starts a new server for
        // each one.
        newAdmin("ann@example.org", "secret1");
        // The tile opens the notificator. The wait requires both the navigator destination and a
        // resumed tab inside it.
        activity.findViewById(R.id.esmartAccessContainer).performClick();
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.notificatorTabNavigator && tab() != null && tab().isResumed());
    }

    // --- the tab screens

    private NotificatorTabNavigator navigator() {
        // The navigator is the primary navigation fragment of the main nav host in main_content.
        // When another destination is on top, this returns null rather than throwing.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getPrimaryNavigationFragment();
        return f instanceof NotificatorTabNavigator ? (NotificatorTabNavigator) f : null;
    }

    private Fragment tab() {
        // The tab screen is one level deeper: the primary navigation fragment of the navigator's
        // own nested nav host.
        return navigator() == null ? null : navigator().getNestedNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The newest resumed fragment of that class anywhere in the activity. */
    private <T extends Fragment> T shown(Class<T> type) {
        List<Fragment> all = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), all);
        T found = null;
        // Later matches overwrite earlier ones, so the last resumed match in the depth-first order
        // of collect wins. A fragment without a view, not yet created or already destroyed, is
        // skipped.
        for (Fragment f : all) if (type.isInstance(f) && f.isResumed() && f.getView() != null) found = type.cast(f);
        return found;
    }

    private static void collect(FragmentManager fm, List<Fragment> out) {
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            // Recursing into child managers reaches the sheets and dialogs hosted under nested nav
            // hosts.
            collect(f.getChildFragmentManager(), out);
        }
    }

    private <T extends Fragment> T waitShown(Class<T> type) {
        AppRunner.waitFor(() -> shown(type) != null);
        // The lookup runs again after the wait, because the wait's condition gives back only a
        // boolean.
        return shown(type);
    }

    private static void tap(View v) {
        settle();
        // The centre is in the view's own coordinates, with 0,0 at its top-left, because the
        // events go to the view itself; tapRow uses the row's position in its parent because its
        // events go to the list.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart, with no looper run between them, form a tap well short of the
        // long-press timeout.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.waitFor(() -> true);
    }

    /** A tap on the list row that shows the text. */
    private void tapRow(RecyclerView list, String text) {
        try {
            // Rows are bound after data arrives. On failure the message lists the texts the list
            // does show and the server's request log.
            AppRunner.waitFor(() -> row(list, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no row " + text + " in " + texts(list) + "; " + server.log());
        }
        // settle runs before the row is looked up again, because a refresh finishing in between
        // can rebind rows, and the View found during the wait may no longer show the text.
        settle();
        View row = row(list, text);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.waitFor(() -> true);
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is not found. The class's
     * w400dp-h1600dp qualifier gives a tall screen, so more rows are attached.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppRunner.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(v, texts);
        return texts;
    }

    /** The pull-down on a list, as a finger does it. */
    private static void pullToRefresh(View layout) {
        settle();
        // The drag starts 10 px from the top and moves in ten steps of 60 px every 20 ms, ending
        // at y = 610 after 300 ms: a 600 px pull. If it fell short, isRefreshing would stay false
        // and no load would start.
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, 610, 0));
        // the spinner's animation runs as the screen draws its frames; its end starts the refresh
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            layout.draw(new android.graphics.Canvas(frame));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) layout;
        // The listener is called only when the gesture actually put the layout into the refreshing
        // state.
        if (swipe.isRefreshing()) {
            // Robolectric does not run the spinner's view animation, at whose end the layout calls its listener
            try {
                // mListener is a private field of SwipeRefreshLayout. If the library renamed it,
                // the lookup would fail as the AssertionError below.
                java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        AppRunner.waitFor(() -> true);
    }

    private void tabItem(int id) {
        settle();
        ((BottomNavigationView) navigator().requireView().findViewById(R.id.notificatorTabBottomNavigationView)).setSelectedItemId(id);
        AppRunner.waitFor(() -> true);
    }

    /** Orders cards through the order dialog: count by the stepper's plus button, the type, the order button. */
    private void orderCards(int count, int type) {
        // The order entry is itself a row of the cards list, found by its title text.
        tapRow(view(tab(), R.id.cardsList), activity.getString(R.string.cards_orderCards_title));
        OrderNewCardsDialog dialog = waitShown(OrderNewCardsDialog.class);
        // Each plus tap raises the stepper by one. With count 2 the list later shows "Blank cards:
        // 2", so the stepper starts at zero.
        for (int i = 0; i < count; i++) tap(view(dialog, R.id.plusButton));
        ((RadioButton) view(dialog, type)).setChecked(true);
        click(dialog, R.id.cards_orderCards_button);
        // step1 shows once the order has been placed.
        AppRunner.waitFor(() -> view(dialog, R.id.cards_orderCards_step1).getVisibility() == View.VISIBLE);
        ((Toolbar) view(dialog, R.id.toolbar)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> tab() instanceof ListCardsFragment && tab().isResumed());
    }

    /** The users tab's add item, which opens the add sheet. */
    private AddEditUserFragment openAddHolder() {
        tabItem(R.id.users);
        AppRunner.waitFor(() -> tab() instanceof ListUsersFragment && tab().isResumed());
        settle();
        // The add item belongs to the activity's options menu, so it is clicked through
        // ShadowActivity, and only after the users list is resumed and settled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.userAdd));
        return waitShown(AddEditUserFragment.class);
    }

    private void addHolder(String first, String last, String email) {
        AddEditUserFragment add = openAddHolder();
        type(add, R.id.users_add_firstName_value, first);
        type(add, R.id.users_add_lastName_value, last);
        type(add, R.id.users_add_email_value, email);
        // userSave is on the sheet's own toolbar. The wait requires the sheet to be gone and the
        // users list to be resumed again.
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userSave, 0));
        AppRunner.waitFor(() -> shown(AddEditUserFragment.class) == null && tab() instanceof ListUsersFragment && tab().isResumed());
    }

    /** Waits until the tab screen shows the text. */
    private void waitText(String text) {
        try {
            // Texts are collected from the whole tab view. On failure the message adds the
            // server's cards and clients JSON, its request log and the local row counts, to tell a
            // server-side miss from a local one.
            AppRunner.waitFor(() -> tab() != null && tab().getView() != null && texts(tab().requireView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + (tab() == null ? null : tab() + " " + texts(tab().requireView())) + "; server " + serverGet("cards") + serverGet("clients") + server.log() + "; db "
                    + count("Cards") + " cards, " + count("UserInfo") + " users");
        }
    }

    private static int count(String table) {
        // A raw count on the app-wide Room instance. table may carry a WHERE clause, as in
        // count("UserInfo WHERE AVATAR IS NOT NULL"), and a count query returns exactly one row.
        try (android.database.Cursor c = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Reads the server's state with the app's current token.
     */
    private String serverGet(String path) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + Environment.getEnvironment().getAuthorizedToken()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            // The IOException becomes an unchecked AssertionError, so serverGet can be used inside
            // waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** Assigns one of the blank cards to the holder through the assign sheet and its holder picker. */
    private void assignBlankCard(String holder) {
        tabItem(R.id.cards);
        AppRunner.waitFor(() -> tab() instanceof ListCardsFragment && tab().isResumed());
        // Pulling first fetches the newly ordered cards, so a blank card's "Valid for" row exists.
        pullToRefresh(view(tab(), R.id.cardsListSwipeRefresh));
        // rowText returns the whole validity text, since its exact value depends on the card type.
        tapRow(view(tab(), R.id.cardsList), rowText(view(tab(), R.id.cardsList), "Valid for"));
        AssignCardToUserFragment assign = waitShown(AssignCardToUserFragment.class);
        // userRow on the assign sheet opens the holder picker.
        view(assign, R.id.userRow).performClick();
        SelectUserToAssignCardFragment select = waitShown(SelectUserToAssignCardFragment.class);
        tapRow(view(select, R.id.receiversList), holder);
        // Picking a holder closes the picker and returns to the assign sheet.
        AppRunner.waitFor(() -> shown(SelectUserToAssignCardFragment.class) == null && shown(AssignCardToUserFragment.class) != null);
        click(shown(AssignCardToUserFragment.class), R.id.assign_card_to_user_assign_button);
        AppRunner.waitFor(() -> view(shown(AssignCardToUserFragment.class), R.id.assign_card_to_user_step1).getVisibility() == View.VISIBLE);
        // leaving the sheet reloads the cards
        ((Toolbar) view(shown(AssignCardToUserFragment.class), R.id.toolbar)).getChildAt(0).performClick();
        // The last logged request must be a fresh "GET cards 200", so the reload has reached the
        // server rather than only being queued.
        AppRunner.waitFor(() -> tab() instanceof ListCardsFragment && tab().isResumed() && lastRequest().equals("GET cards 200"));
    }

    private String lastRequest() {
        List<String> log = server.log();
        // Expects requests to have been made already; an empty log throws
        // IndexOutOfBoundsException.
        return log.get(log.size() - 1);
    }

    private static String rowText(RecyclerView list, String prefix) {
        // Waits for a text with the prefix and returns the first one whole. For example, the
        // prefix "Valid for" gives "Valid for 0 years 30 days" for a month card.
        AppRunner.waitFor(() -> texts(list).stream().anyMatch(t -> t.startsWith(prefix)));
        return texts(list).stream().filter(t -> t.startsWith(prefix)).findFirst().get();
    }

    // --- the jobs

    @Test
    public void orderCardsThenRefreshTheListByETag() throws Exception {
        // The order row appears once the cards list has loaded.
        waitText(activity.getString(R.string.cards_orderCards_title));
        orderCards(2, R.id.monthCards);
        pullToRefresh(view(tab(), R.id.cardsListSwipeRefresh));
        waitText("Blank cards: 2");
        assertTrue(rowText(view(tab(), R.id.cardsList), "Valid for").startsWith("Valid for 0 years 30 days"));
        // the list's ETag is kept in Room; with nothing changed the server answers 304 and the list stays
        tabItem(R.id.users);
        tabItem(R.id.cards);
        // The admin's lastUpdateTime is set one second ahead of now before the second round trip;
        // that round trip is what produces the "GET cards 304" awaited below.
        Environment.getEnvironment().getLoggedInAdmin().setLastUpdateTime(System.currentTimeMillis() + 1000);
        tabItem(R.id.users);
        tabItem(R.id.cards);
        // A 304 answer means nothing was sent back, yet the list must still show its two blank
        // cards.
        AppRunner.waitFor(() -> lastRequest().equals("GET cards 304"));
        waitText("Blank cards: 2");
    }

    @Test
    public void assignACardToAHolderAndCancel() throws Exception {
        orderCards(2, R.id.oneDayCards);
        addHolder("Bob", "Stone", "bob@example.org");
        assignBlankCard("Bob Stone");
        // On the server, an assigned card carries a userUuid field.
        assertTrue(serverGet("cards").contains("\"userUuid\""));
        // The counters move from two blank cards to one blank and one not activated.
        waitText("Blank cards: 1");
        waitText("Not activated: 1");
        // the assigned card's row (its number) opens the same sheet, which now cancels the assignment
        Matcher number = Pattern.compile("\"userId\":\"(\\w+)\",[^}]*\"userUuid\"").matcher(serverGet("cards"));
        assertTrue(number.find());
        // The list shows card numbers in upper case, hence toUpperCase on the server's id.
        tapRow(view(tab(), R.id.cardsList), number.group(1).toUpperCase());
        AssignCardToUserFragment assign = waitShown(AssignCardToUserFragment.class);
        // For an assigned card, the same button reads cancelAssignment.
        assertEquals(activity.getString(R.string.cancelAssignment), ((android.widget.TextView) view(assign, R.id.assign_card_to_user_assign_button)).getText().toString());
        click(assign, R.id.assign_card_to_user_assign_button);
        // Cancelling posts activation/revoke; afterwards no card on the server has a userUuid.
        AppRunner.waitFor(() -> lastRequest().equals("POST activation/revoke 200"));
        assertFalse(serverGet("cards").contains("\"userUuid\""));
    }

    @Test
    public void searchHoldersAndEmptyRequiredField() throws Exception {
        addHolder("Bob", "Stone", "bob@example.org");
        addHolder("Carl", "Reed", "carl@example.org");
        waitText("Carl Reed");
        android.view.MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.userSearch);
        // The search view is the action view of an options-menu item; it is expanded before a
        // query is set.
        search.expandActionView();
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) search.getActionView();
        // setQuery with submit false filters as typing does. "car" keeps Carl Reed and drops Bob
        // Stone, matching regardless of case.
        searchView.setQuery("car", false);
        waitText("Found: 1");
        // The first two texts are the counter and the one matching row.
        assertEquals(List.of("Found: 1", "Carl Reed"), texts(tab().requireView()).subList(0, 2));
        // a search with no match: the list only says so
        searchView.setQuery("zzz", false);
        waitText("Found: 0");
        // With no match, the counter is the only text on the whole tab.
        assertEquals(List.of("Found: 0"), texts(tab().requireView()));
        search.collapseActionView();
        settle();
        // a holder without a last name cannot be saved: the save item stays disabled
        assertTrue(shadowOf(activity).clickMenuItem(R.id.userAdd));
        AddEditUserFragment add = waitShown(AddEditUserFragment.class);
        type(add, R.id.users_add_firstName_value, "Dan");
        type(add, R.id.users_add_email_value, "dan@example.org");
        // Save stays disabled with only the first name and e-mail. Typing the last name enables
        // it, so the menu item follows the field contents.
        assertFalse(((Toolbar) view(add, R.id.toolbar)).getMenu().findItem(R.id.userSave).isEnabled());
        type(add, R.id.users_add_lastName_value, "Hill");
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().findItem(R.id.userSave).isEnabled());
    }

    @Test
    public void addHolderThroughTheForm() throws Exception {
        addHolder("Bob", "Stone", "bob@example.org");
        // The server keeps holders as clients, so the holder is checked by e-mail in the clients
        // JSON.
        assertTrue(serverGet("clients").contains("\"email\":\"bob@example.org\""));
        // the sheet's dismissal refreshes the list
        waitText("Bob Stone");
    }

    /** Bob, holding an activated card, is chosen in the push receiver picker, which is closed again. */
    private void pickBobAsPushReceiver() {
        orderCards(2, R.id.oneDayCards);
        addHolder("Bob", "Stone", "bob@example.org");
        assignBlankCard("Bob Stone");
        // the holder's phone takes the activation; the admin refreshes both lists
        server.activate(8000001, "android");
        pullToRefresh(view(tab(), R.id.cardsListSwipeRefresh));
        tabItem(R.id.users);
        AppRunner.waitFor(() -> tab() instanceof ListUsersFragment && tab().isResumed());
        pullToRefresh(view(tab(), R.id.usersListSwipeRefresh));
        // The users refresh is awaited through its "GET clients 200" log line, so the picker below
        // reads the refreshed holders.
        AppRunner.waitFor(() -> lastRequest().equals("GET clients 200"));
        tabItem(R.id.sendPush);
        // The send tab is ready only when its compose area is visible, not merely when the
        // fragment is resumed.
        AppRunner.waitFor(() -> tab() instanceof SendPushFragment && tab().isResumed()
                && view(tab(), R.id.push_send_pushMessageCompose).getVisibility() == View.VISIBLE);
        // The icon of the large subtitled row opens the receiver picker.
        view(tab(), R.id.large_subtitled_icon_icon).performClick();
        SelectPushReceiversFragment select = waitShown(SelectPushReceiversFragment.class);
        tapRow(view(select, R.id.receiversList), "Bob Stone");
        // the picker shows the chosen holder once it has read his card (off the main thread)
        AppRunner.waitFor(() -> !texts(select.requireView()).contains(activity.getString(R.string.pushReceiversNotSelectedYet)));
        ((Toolbar) view(select, R.id.toolbar)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> shown(SelectPushReceiversFragment.class) == null && tab().isResumed());
    }

    @Test
    public void sendCustomPushToSelectedHolders() throws Exception {
        pickBobAsPushReceiver();
        type(tab(), R.id.push_send_pushTitle_value, "Hello");
        type(tab(), R.id.push_send_pushMessage_value, "Door code changed");
        click(tab(), R.id.push_send_submitButton);
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.messageDialog);
        // server.pushes lists the message texts recorded per card number. Only Bob's card 8000001
        // got one, and card 8000002 received nothing.
        assertEquals(List.of("Door code changed"), server.pushes(8000001));
        assertEquals(List.of(), server.pushes(8000002));
    }

    @Test
    public void reopeningThePickerKeepsTheChosenReceivers() throws Exception {
        pickBobAsPushReceiver();
        type(tab(), R.id.push_send_pushMessage_value, "Door code changed");
        // the picker opened again and left unchanged
        view(tab(), R.id.large_subtitled_icon_icon).performClick();
        SelectPushReceiversFragment again = waitShown(SelectPushReceiversFragment.class);
        // settle waits out the picker's background loads before it is closed without changes.
        settle();
        ((Toolbar) view(again, R.id.toolbar)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> shown(SelectPushReceiversFragment.class) == null && tab().isResumed());
        click(tab(), R.id.push_send_submitButton);
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.messageDialog);
        // The message still reaches Bob's card, so the selection outlasted reopening the picker.
        assertEquals(List.of("Door code changed"), server.pushes(8000001));
    }

    @Test
    public void viewEditAndDeleteAHolder() throws Exception {
        addHolder("Bob", "Stone", "bob@example.org");
        tapRow(view(tab(), R.id.usersList), "Bob Stone");
        ViewUserFragment holder = waitShown(ViewUserFragment.class);
        // The holder screen fills its details after opening, so the test waits for the e-mail.
        AppRunner.waitFor(() -> texts(holder.requireView()).contains("bob@example.org"));
        assertTrue(((Toolbar) view(holder, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userEdit, 0));
        AddEditUserFragment edit = waitShown(AddEditUserFragment.class);
        type(edit, R.id.users_add_firstName_value, "Robert");
        assertTrue(((Toolbar) view(edit, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userSave, 0));
        // The edit is polled on the server, since saving completes off the main thread.
        AppRunner.waitFor(() -> serverGet("clients").contains("\"firstName\":\"Robert\""));
        // delete: the edit screen's delete row, then the confirm dialog's positive button
        AppRunner.waitFor(() -> shown(AddEditUserFragment.class) == null && shown(ViewUserFragment.class) != null);
        ((Toolbar) view(shown(ViewUserFragment.class), R.id.toolbar)).getChildAt(0).performClick();
        AppRunner.waitFor(() -> shown(ViewUserFragment.class) == null && tab() instanceof ListUsersFragment && tab().isResumed());
        // The list now shows the edited first name.
        tapRow(view(tab(), R.id.usersList), "Robert Stone");
        assertTrue(((Toolbar) view(waitShown(ViewUserFragment.class), R.id.toolbar)).getMenu().performIdentifierAction(R.id.userEdit, 0));
        AddEditUserFragment delete = waitShown(AddEditUserFragment.class);
        // The delete row on the edit screen opens the ConfirmDialog destination of the main graph.
        click(delete, R.id.users_add_delete_label);
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.confirmDialog);
        settle();
        ConfirmDialog confirm = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ConfirmDialog).findFirst().get();
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            AppRunner.waitFor(() -> server.log().contains("DELETE clients 200"));
        } catch (AssertionError e) {
            // On failure the message tells where navigation ended and what the server saw.
            throw new AssertionError("no delete; main at " + main().getCurrentDestination().getLabel() + "; " + server.log(), e);
        }
        AppRunner.waitFor(() -> !serverGet("clients").contains("bob@example.org"));
    }

    @Test
    public void viewACardsDetails() throws Exception {
        orderCards(1, R.id.oneDayCards);
        addHolder("Bob", "Stone", "bob@example.org");
        assignBlankCard("Bob Stone");
        server.activate(8000001, "android");
        // the number shows in the Wiegand variant the admin chose
        com.zenravel.esmartconfigurator.model.WiegandVariant variant = Environment.getEnvironment().getWiegandVariants().get(7);
        Environment.getEnvironment().setWiegandVariantSelection(variant);
        pullToRefresh(view(tab(), R.id.cardsListSwipeRefresh));
        waitText("Activated: 1");
        // With one ordered card, the first userId in the cards JSON is that card's number.
        Matcher number = Pattern.compile("\"userId\":\"(\\w+)\"").matcher(serverGet("cards"));
        assertTrue(number.find());
        // The only card's row is found by its validity text.
        tapRow(view(tab(), R.id.cardsList), rowText(view(tab(), R.id.cardsList), "Valid for"));
        com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.CardDetailsFragment details =
                waitShown(com.zenravel.esmartconfigurator.ui.fragments.notificator.cards.CardDetailsFragment.class);
        AppRunner.waitFor(() -> ((android.widget.TextView) view(details, R.id.cell_value)).getText().length() > 0);
        assertEquals(variant.getLabel(), ((android.widget.TextView) view(details, R.id.cell_label)).getText().toString());
        // The expected value comes from the app's own Calculations.userIdToDisplayed, given the
        // upper-cased id and the chosen variant.
        assertEquals(com.zenravel.esmartconfigurator.tools.Calculations.userIdToDisplayed(number.group(1).toUpperCase(), variant),
                ((android.widget.TextView) view(details, R.id.cell_value)).getText().toString());
        // A one-day card's validity reads "0 years 1 day".
        assertTrue(texts(details.requireView()).toString(), texts(details.requireView()).stream().anyMatch(t -> t.contains("0 years 1 day")));
    }

    /** The device's contacts: one person, Eve Hart, with an e-mail and a phone. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] args, String o) {
            android.database.MatrixCursor c;
            if (uri.getPath().startsWith("/contacts/")) {
                c = new android.database.MatrixCursor(new String[]{"_id", "has_phone_number"});
                c.addRow(new Object[]{uri.getLastPathSegment(), 1});
            } else if (args[0].endsWith("/name")) {
                c = new android.database.MatrixCursor(new String[]{"data2", "data3", "data5"});
                c.addRow(new Object[]{"Eve", "Hart", null});
            } else {
                c = new android.database.MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{args[0].endsWith("/email_v2") ? "eve@example.org" : "+15550100"});
            }
            return c;
        }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addHolderPickedFromContacts() throws Exception {
        // Registered under the "com.android.contacts" authority, so ContactsContract URIs reach
        // this provider.
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "contacts.picker";
        picker.activityInfo.name = "contacts.picker.Pick";
        // Registers an activity that resolves ACTION_PICK for the contacts content type, so the
        // package manager reports a contacts picker.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_PICK)
                .setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE), picker);
        // The permission starts denied, so the pick action has to request it first.
        shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        tabItem(R.id.users);
        AppRunner.waitFor(() -> tab() instanceof ListUsersFragment && tab().isResumed());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.userAdd));
        AddEditUserFragment add = waitShown(AddEditUserFragment.class);
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().findItem(R.id.userPickFromContacts).isVisible());
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userPickFromContacts, 0));
        // the runtime permission is asked first; the user allows it
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(android.Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The grant is reported by calling onRequestPermissionsResult directly with
        // PERMISSION_GRANTED and the recorded request code, as the system would after the user
        // allowed it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        AppRunner.waitFor(() -> true);
        // the picker returns the contact the user chose
        android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://com.android.contacts/contacts/7")));
        AppRunner.waitFor(() -> true);
        // The e-mail is checked in the form; the names and phone are checked on the server after
        // saving.
        assertEquals("eve@example.org", ((EditText) view(add, R.id.users_add_email_value)).getText().toString());
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userSave, 0));
        AppRunner.waitFor(() -> serverGet("clients").contains("\"email\":\"eve@example.org\""));
        String clients = serverGet("clients");
        assertTrue(clients, clients.contains("\"firstName\":\"Eve\"") && clients.contains("\"lastName\":\"Hart\"") && clients.contains("\"phone\":\"+15550100\""));
    }

    @Test
    public void avatarsInTheLists() throws Exception {
        // a red picture in the gallery
        File picture = outbox.newFile("red.png");
        // A 240 by 240 picture filled with red, so the centre pixel of any scaled copy is still
        // red, which is what redImage tests.
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AddEditUserFragment add = openAddHolder();
        click(add, R.id.avatarEditable);
        com.zenravel.esmartconfigurator.ui.dialogs.ChoiceListBottomSheetDialog choice = waitShown(com.zenravel.esmartconfigurator.ui.dialogs.ChoiceListBottomSheetDialog.class);
        // The gallery row is found by the R.string.avatarSourceGalery text.
        tapRow(view(choice, R.id.actionSheet), activity.getString(R.string.avatarSourceGalery));
        AppRunner.waitFor(() -> shown(com.zenravel.esmartconfigurator.ui.dialogs.ChoiceListBottomSheetDialog.class) == null);
        // The picked file comes back as the result of the intent the choice started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        AppRunner.waitFor(() -> true);
        type(add, R.id.users_add_firstName_value, "Bob");
        type(add, R.id.users_add_lastName_value, "Stone");
        type(add, R.id.users_add_email_value, "bob@example.org");
        assertTrue(((Toolbar) view(add, R.id.toolbar)).getMenu().performIdentifierAction(R.id.userSave, 0));
        AppRunner.waitFor(() -> shown(AddEditUserFragment.class) == null && tab() instanceof ListUsersFragment && tab().isResumed());
        // The saved holder's row must show a red bitmap, from the picture picked on this device.
        AppRunner.waitFor(() -> row(view(tab(), R.id.usersList), "Bob Stone") != null && redImage(row(view(tab(), R.id.usersList), "Bob Stone")));
        // without a local copy the list fetches the picture by its hash from the server
        settle();
        // Only the holder rows with an OWNER are removed; the refresh below rebuilds them from the
        // server.
        EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM UserInfo WHERE OWNER IS NOT NULL");
        pullToRefresh(view(tab(), R.id.usersListSwipeRefresh));
        // The avatar download shows in the log as "GET avatar/<hash> 200".
        AppRunner.waitFor(() -> server.log().stream().anyMatch(r -> r.matches("GET avatar/\\w+ 200")));
        try {
            AppRunner.waitFor(() -> row(view(tab(), R.id.usersList), "Bob Stone") != null && redImage(row(view(tab(), R.id.usersList), "Bob Stone")));
        } catch (AssertionError e) {
            // On failure the message adds the holder counts, with and without a picture, and the
            // server log.
            throw new AssertionError("no red picture in " + texts(view(tab(), R.id.usersList)) + ", " + count("UserInfo") + " holders, " + count("UserInfo WHERE AVATAR IS NOT NULL") + " with a picture; " + server.log(), e);
        }
    }

    /**
     * Searches the view tree depth first and returns true at the first ImageView whose
     * BitmapDrawable is red at its centre pixel, for example (120, 120) of a 240-pixel bitmap. Any
     * other drawable type is not examined.
     */
    private static boolean redImage(View v) {
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == android.graphics.Color.RED;
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (redImage(((android.view.ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
