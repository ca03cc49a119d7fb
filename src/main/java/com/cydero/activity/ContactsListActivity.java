package com.cydero.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cydero.R;

import x.AppHelper;
import x.ContactsListFragment;
import x.ProUnlockChecker;

/**
 * Lets the user pick a contact and hands its URI back to the calling activity as the result.
 */
public class ContactsListActivity extends AppCompatActivity implements ContactsListFragment.ContactsListListener {

    public Object listFragment;
    public boolean selectingContact;
    public boolean searchStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before any view exists, since views take
        // their theme when they are built.
        AppHelper.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        super.onCreate(savedInstanceState);

        // Container that hosts the contacts list fragment
        FrameLayout frame = new FrameLayout(this);
        // The same literal is passed to ft.add below, and both must match or the fragment has no
        // container.
        frame.setId(1010101099);
        setContentView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setSupportActionBar(AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle()));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ContactsListFragment fragment = new ContactsListFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(1010101099, fragment);
            ft.commitNow();
        }

        AppHelper.applyLocale(this);

        selectingContact = false;

        search(getIntent());
    }

    /**
     * The search runs in the picker that was started for a result (singleTop), so that a contact
     * picked from the results goes back to its caller.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        search(intent);
    }

    private void search(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            ContactsListFragment fragmentById = (ContactsListFragment) getSupportFragmentManager().findFragmentById(1010101099);
            // Set before searching so that onSearchRequested refuses a second search on top of
            // these results.
            searchStarted = true;
            fragmentById.search(query);
            getSupportActionBar().setTitle(getString(R.string.contacts_list_search_results_title, query));
        }
    }

    @Override
    public void onContactSelected(Uri uri) {
        if (selectingContact && listFragment != null) {
            return;
        }

        // Without the unlock a message is shown, no result is set, and the screen stays open.
        if (!ProUnlockChecker.isUnlocked(this)) {
            Toast.makeText(
                    this, R.string.buying_version,
                    Toast.LENGTH_LONG).
                    show();
            return;
        }

        Intent myIntent = new Intent();
        // The caller reads the URI back under this exact key.
        myIntent.putExtra(
                "CONTACT$SPECIFIC"
                , uri.toString());
        myIntent.putExtra("APP_PACKAGENAME_", getIntent().getStringExtra("APP_PACKAGENAME_"));

        setResult(Activity.RESULT_OK, myIntent);
        finish();
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.action_search) {
            return onSearchRequested();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // Only one search per activity instance is allowed: once results are shown, the search key
        // is declined.
        return !searchStarted && super.onSearchRequested();
    }
}
