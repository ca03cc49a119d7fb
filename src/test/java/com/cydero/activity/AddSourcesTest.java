/*
 * Drives the main screen's three add menus under Robolectric. Each test opens a picker through the
 * intent the main activity started for a result, works the picker, and hands its result back with
 * receiveResult so that the main screen's source list can be checked. The trial is switched on
 * mid-test by writing TRIAL_START_TIME, so the same tap is first refused and then accepted.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.SpannedString;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cydero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import x.AppItem;
import x.ContactsListFragment;

/**
 * The main screen's "Add ..." items: each picker runs for a result and what it returns is listed as
 * a source.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh main activity, since JUnit creates a new instance for each test
     * method.
     */
    private final CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();

    @Test
    public void predefinedSourcesPickedBecomeSourcesAndAppsNeedTheFullVersion() {
        install("com.whatsapp", "WhatsApp");
        ManageStandardAppsActivity picker = pick(R.id.menu_add_apps, ManageStandardAppsActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerListApps);
        // A real measure and a 3000 px tall layout give the list its row views, which tap needs in
        // order to find rows by position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        List<String> labels = labels(rows);
        assertFalse(labels.contains("Gmail")); // not installed
        tap(rows, labels.indexOf("SMS"));
        tap(rows, labels.indexOf("Low battery"));
        tap(rows, labels.indexOf("WhatsApp")); // an app: the free version offers the full one instead
        assertNotNull(ShadowDialog.getLatestDialog());
        // Ends the picker's action mode with the ready action, after which returnToMain expects
        // the picker to be finishing.
        picker.actionMode.getMenu().performIdentifierAction(R.id.menu_ready, 0);

        // The expected list is in a different order from the taps and holds no app, since the app
        // tap only opened the dialog.
        assertEquals(List.of("Low battery", "SMS"), returnToMain(picker));
    }

    @Test
    public void anInstalledAppIsFoundBySearchAndPickedDuringTheTrial() throws Exception {
        install("org.example.maps", "Maps");
        install("org.example.notes", "Notes");
        install("org.example.news", new SpannedString("News")); // a styled label
        ManageGenericAppsActivity picker = pick(R.id.menu_add_app, ManageGenericAppsActivity.class);
        // Waits up to 500 rounds of 10 ms, that is 5 s, for the app list's adapter. Each round
        // runs the main looper so that posted results arrive.
        for (int i = 0; i < 500 && picker.appListView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int all = picker.appListView.getAdapter().getCount();
        // At least three, since the environment may list packages of its own besides the installed
        // ones.
        assertTrue(all >= 3);
        EditText search = picker.findViewById(R.id.search);
        search.setText("");
        assertEquals(all, picker.appListView.getAdapter().getCount());
        search.setText("MA");
        // Matching ignores case, and only one of the three installed labels contains "ma".
        assertEquals(1, picker.appListView.getAdapter().getCount());
        picker.appListView.performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing()); // free version, no trial

        // Starting the trial now makes PurchaseHelper.isTrialRunning true for the next 24 h.
        CydeRoMainActivity.getSettings(context).edit().putLong("TRIAL_START_TIME", System.currentTimeMillis()).commit();
        picker.appListView.performItemClick(null, 0, 0);
        assertEquals("org.example.maps", shadowOf(picker).getResultIntent().getStringExtra("APP_PACKAGENAME_"));
        assertEquals(List.of("Maps"), returnToMain(picker));
        // The main screen also enables the new source under the package name followed by _enabled.
        assertTrue(CydeRoMainActivity.getSettings(context).getBoolean("org.example.maps_enabled", false));
    }

    @Test
    public void aContactFoundByTheBarsSearchIsPickedDuringTheTrial() throws Exception {
        // The fake provider answers for the platform contacts authority, and the granted
        // permission lets the picker read it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(main).clickMenuItem(R.id.menu_add_contact);
        // Built from the intent the main activity started, so the picker gets the same extras as
        // on a device.
        ActivityController<ContactsListActivity> controller = Robolectric.buildActivity(ContactsListActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup().visible();
        ContactsListActivity picker = controller.get();
        Toolbar bar = picker.findViewById(R.id.toolbar);
        assertEquals("Add contact", bar.getTitle().toString());
        assertEquals(3, contacts(picker).getCount());
        contacts(picker).performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing()); // free version, no trial

        // the bar's search action starts the search, and the system hands the query to this picker
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_search, 0));
        // singleTop lets the search reach this picker through newIntent instead of starting a new
        // instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.getPackageManager().getActivityInfo(picker.getComponentName(), 0).launchMode);
        controller.newIntent(new Intent(context, ContactsListActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "r"));
        // Two of the three names contain an r.
        assertEquals(2, contacts(picker).getCount());
        assertEquals("Contacts matching \"r\"", bar.getTitle().toString());
        // a picker started with the search shows its results at once
        ContactsListActivity searched = Robolectric.buildActivity(ContactsListActivity.class, new Intent(context, ContactsListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "r")).setup().get();
        assertEquals(2, contacts(searched).getCount());

        CydeRoMainActivity.getSettings(context).edit().putLong("TRIAL_START_TIME", System.currentTimeMillis()).commit();
        // Position 1 of the two matches is the second provider row, whose lookup key 0r2-BC forms
        // the enabled key checked below.
        contacts(picker).performItemClick(null, 1, 1);
        assertEquals(List.of("Bob Carr"), returnToMain(picker));
        assertTrue(CydeRoMainActivity.getSettings(context).getBoolean("CONTACT$SPECIFIC#0r2-BC_ENABLED", false));
    }

    /**
     * Opens a picker the way the main screen does: it clicks the menu item, checks which class the
     * started intent targets, and builds that class with the same intent. Because it only peeks,
     * the request stays queued for returnToMain.
     */
    private <T extends Activity> T pick(int menuItem, Class<T> picker) {
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, intent).setup().visible().get();
    }

    /** The result handed to the main screen; the labels of the added sources it then lists. */
    private List<String> returnToMain(Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Takes the request that pick only peeked at, so its intent matches what the main activity
        // started. receiveResult then delivers the picker's result code and data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
        List<String> labels = new ArrayList<>();
        ListAdapter sources = main.appList.getAdapter();
        for (int i = 0; i < sources.getCount(); i++) {
            labels.add(((AppItem) sources.getItem(i)).label.toString());
        }
        return labels;
    }

    /**
     * Registers a package with the shadow package manager. The label is set as nonLocalizedLabel,
     * so it resolves without resources and may be any CharSequence, including a styled one.
     */
    private void install(String packageName, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the labels from the adapter rather than from views, so rows off screen count too.
     */
    private static List<String> labels(RecyclerView rows) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            labels.add(((x.AppSelectionAdapter) rows.getAdapter()).getItem(i).label.toString());
        }
        return labels;
    }

    /**
     * Needs a laid-out list and a label that is present: a missing label gives position -1, which
     * has no holder.
     */
    private static void tap(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ListView contacts(ContactsListActivity picker) {
        return ((ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(1010101099)).getListView();
    }

    /** A contacts provider: the contacts, a name filter, and a lookup URI's contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row holds the id, the lookup key and the display name, the values query adds to
         * each row.
         */
        private static final Object[][] ROWS = {{1L, "0r1-AB.3a", "Anna Berg"}, {2L, "0r2-BC", "Bob Carr"}, {3L, "0r3-CD", "Cleo Diaz"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // Fewer than three path segments list every row. Otherwise the second segment
                // picks the mode: with segments contacts, filter, r, it keeps names containing r
                // in either case, and with lookup it keeps the row whose key equals the third
                // segment.
                boolean match = path.size() < 3
                        || path.get(1).equals("filter") && ((String) row[2]).toLowerCase().contains(path.get(2).toLowerCase())
                        || path.get(1).equals("lookup") && row[1].equals(path.get(2));
                if (match) {
                    MatrixCursor.RowBuilder values = cursor.newRow();
                    // MatrixCursor ignores columns missing from the projection, so the picker may
                    // ask for any subset of these three.
                    values.add("_id", row[0]).add("lookup", row[1]).add("display_name", row[2]);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // True, so the provider counts as loaded. The write methods below change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
