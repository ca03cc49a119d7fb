/*
 * Robolectric tests that pass notifications through CydeRoService.blinkForNotification, open the
 * history screen from the main menu, and read back what its two pages show. handle stands in for
 * one handled notification. select works the history's toolbar menu the way a tap does. rows
 * renders every adapter row into "first line / second line" text, so the tests can check both the
 * order and the content. The search and purchase tests show that the messages page lists text
 * first, while the notifications page lists the package first.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.cydero.R;
import com.cydero.database.AppMessagesDatabase;
import com.cydero.service.CydeRoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.PrefKeys;
import x.MessagesAdapter;

/**
 * The history: what the notification path stored, opened from the main screen; its search and the
 * messages page that a purchase unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The database is one instance for the process: drop one that an earlier test left open. */
    @Before
    public void closeLeftDatabase() {
        AppMessagesDatabase.getInstance(context).closeDatabase();
    }

    /** What the notification path does with each notification it handles. */
    private void handle(String packageName, String text, int color) {
        // The colour is committed under the package's colour key before the notification is passed
        // on. The last argument is always -1 here.
        CydeRoMainActivity.getSettings(context).edit().putInt(PrefKeys.colorKey(packageName), color).commit();
        CydeRoService.blinkForNotification(new Notification(), text, context, packageName, -1);
    }

    @Test
    public void handledNotificationsShowNewestFirstAsTheMenuSwitchesSay() {
        handle("com.whatsapp", "Bus at 8", Color.GREEN);
        handle("org.telegram.messenger", "Lunch?", Color.BLUE);
        NotificationAppsActivity history = openFromMainMenu();
        // Newest first: the source handled second is the top row. Its first line begins with the
        // package name and a comma, and its second line is the text.
        List<String> rows = rows(history, false);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("org.telegram.messenger, ") && rows.get(0).endsWith(" / Lunch?"));
        assertTrue(rows.get(1), rows.get(1).startsWith("com.whatsapp, ") && rows.get(1).endsWith(" / Bus at 8"));

        // without text: the notification is kept, its text is not
        select(history, R.id.menu_last_notifications_notifications_with_text);
        handle("com.whatsapp", "Secret", Color.GREEN);
        select(history, R.id.menu_last_notifications_messages_save_enabled);
        // While history is switched off the page lists nothing. Rows stored earlier come back once
        // it is switched on again.
        assertEquals(0, rows(history, false).size());
        // no history: nothing is kept
        handle("com.whatsapp", "Later", Color.GREEN);
        select(history, R.id.menu_last_notifications_messages_save_enabled);
        rows = rows(history, false);
        // There are three rows: the two first notifications and the one handled without text. The
        // one handled while history was off is missing. The newest row ends in " / ", because its
        // text was not kept.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("com.whatsapp, ") && rows.get(0).endsWith(" / "));
    }

    @Test
    public void searchFindsTheMatchingMessageAndAnEmptySearchShowsAll() {
        handle("com.whatsapp", "Bus at 8", Color.GREEN);
        handle("org.telegram.messenger", "Lunch?", Color.BLUE);
        NotificationAppsActivity history = openFromMainMenu();
        // Calling onProductPurchased with the messages product and no details unlocks the messages
        // page without any store.
        history.onProductPurchased("enable_messages_view", null);
        MaterialSearchView search = history.findViewById(R.id.search_view);

        select(history, R.id.action_search);
        assertTrue(search.isOpen());
        search.setQuery("bus", true);
        // Submitting a query closes the search view.
        assertFalse(search.isOpen());
        assertEquals(1, rows(history, true).size());
        // Only the message containing the query is listed, matched regardless of case ("bus" finds
        // "Bus at 8"). On this page the text is the first line and the package the second.
        assertTrue(rows(history, true).get(0).startsWith("Bus at 8 / com.whatsapp, "));
        // The search filters only the messages page; the notifications page still lists both.
        assertEquals(2, rows(history, false).size());

        select(history, R.id.action_search);
        search.setQuery("", true);
        assertEquals(2, rows(history, true).size());
        // An empty query lists every message again, newest first.
        assertTrue(rows(history, true).get(0).startsWith("Lunch? / "));
    }

    @Test
    public void theMessagesPageStaysLockedWhileUnpaid() {
        handle("com.whatsapp", "Bus at 8", Color.GREEN);
        NotificationAppsActivity history = openFromMainMenu();
        ViewPager pager = history.findViewById(R.id.materialViewPager);
        pager.setCurrentItem(1);
        // With no store to buy from, the click on the unlock area changes nothing, as the checks
        // below show.
        history.findViewById(R.id.unlockLayout).performClick(); // no store to buy from
        select(history, R.id.action_search);
        ((MaterialSearchView) history.findViewById(R.id.search_view)).setQuery("bus", true);
        assertFalse(CydeRoMainActivity.getSettings(context).getBoolean("ENABLED_MESSAGES_OVERVIEW_KEY", false));
        // null here means no page has a list with a MessagesAdapter: the messages page is still
        // locked.
        assertNull(rows(history, true));
        assertNotNull(history.findViewById(R.id.unlockLayout));
        // The pager stays on the messages page, which shows its unlock area.
        assertEquals(1, pager.getCurrentItem());
    }

    private NotificationAppsActivity openFromMainMenu() {
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // what's new, shown on the first start
        shadowOf(main).clickMenuItem(R.id.menu_history);
        // The news intent has already been taken off the queue, so the next intent is the one the
        // history item starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationAppsActivity.class.getName(), intent.getComponent().getClassName());
        NotificationAppsActivity history = Robolectric.buildActivity(NotificationAppsActivity.class, intent).setup().get();
        // Idling runs the work the history posts at start, so its lists are filled before any
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** Picks an item of the history's own options menu, as a tap does. */
    private static void select(NotificationAppsActivity history, int item) {
        Menu menu = ((Toolbar) history.findViewById(R.id.toolbar)).getMenu();
        // The menu is prepared first so that its switch items show the current settings before one
        // is acted on.
        history.onPrepareOptionsMenu(menu);
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the notifications or the messages page ("first line / second line"); null if that page is locked. */
    private static List<String> rows(NotificationAppsActivity history, boolean messages) {
        ViewPager pager = history.findViewById(R.id.materialViewPager);
        // Pages are told apart by the type of their adapter, not by the child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerView);
            // instanceof binds tighter than ==, so this keeps the list whose having a
            // MessagesAdapter matches the messages flag.
            if (list != null && list.getAdapter() instanceof MessagesAdapter == messages) {
                RecyclerView.Adapter adapter = list.getAdapter();
                List<String> rows = new ArrayList<>();
                for (int row = 0; row < adapter.getItemCount(); row++) {
                    // Every row is bound into a new holder of view type 0, so rows can be read
                    // without laying out the list.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                    adapter.bindViewHolder(holder, row);
                    rows.add(((TextView) holder.itemView.findViewById(android.R.id.text1)).getText() + " / "
                            + ((TextView) holder.itemView.findViewById(android.R.id.text2)).getText());
                }
                return rows;
            }
        }
        // null also covers a pager in which no page has a list of the kind asked for.
        return null;
    }
}
