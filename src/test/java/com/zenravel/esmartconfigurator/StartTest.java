/*
 * Drives the app with Robolectric from launch to the home screen and checks what the launch leaves
 * behind: the app and the card library both ready, the library's group table holding at least one
 * row, and the four series labels on screen. The second test presses back twice on home. It then
 * waits for the library to report DOWN and for the activity to finish, while the first press alone
 * leaves the library READY.
 */
package com.zenravel.esmartconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's start: splash, the library's init, the home screen; and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesHomeAfterLibraryInit() {
        ConfiguratorActivity activity = AppRunner.startToHome().get();

        assertEquals(AppState.ready, EsmartConfigurator.getInstance().getAppState());
        assertEquals(LibEsmartVirtualCard.LibraryInitState.READY, CardController.getInstance().getInitState());
        // the library's database is open and seeded with its default group
        assertTrue(ManagerRegistry.getManager(GroupManager.class).queryGroups(null).moveToFirst());
        List<String> texts = new ArrayList<>();
        // collectTexts walks the window's whole view tree, so a label counts wherever it sits.
        // containsAll ignores extra texts and order, and the collected list doubles as the failure
        // message.
        AppRunner.collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("NEO series", "STONE series", "OEM series", "USB series")));
    }

    @Test
    public void doubleBackOnHomeShutsTheLibraryDown() {
        ConfiguratorActivity activity = AppRunner.startToHome().get();

        activity.onBackPressed();
        // A single back press must not shut the library down; only the second press does.
        assertEquals(LibEsmartVirtualCard.LibraryInitState.READY, CardController.getInstance().getInitState());
        activity.onBackPressed();

        // The state is polled rather than asserted at once, since the shutdown may complete after
        // the press returns.
        AppRunner.waitFor(() -> CardController.getInstance().getInitState() == LibEsmartVirtualCard.LibraryInitState.DOWN);
        assertTrue(activity.isFinishing());
    }
}
