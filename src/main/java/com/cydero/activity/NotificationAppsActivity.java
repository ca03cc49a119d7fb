package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.tabs.TabLayout;
import com.cydero.R;
import com.cydero.database.AppMessagesDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x.AppMessage;
import x.AppNotification;
import x.AppHelper;
import x.MessagesAdapter;
import x.NotificationsAdapter;

/**
 * This is a two-page pager, with page 0 for notifications and page 1 for messages; the messages
 * page needs an in-app purchase.
 */
public class NotificationAppsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    public MenuItem searchMenuItem;
    public MaterialSearchView searchView;
    public BillingProcessor billingProcessor;
    public ViewPager viewPager;

    public final void enableMessagesView() {
        // A completed purchase of this product id reaches onProductPurchased, which stores the
        // unlock flag.
        billingProcessor.purchase(this, "enable_messages_view");
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        // instantiateItem reads this flag each time it builds page 1, so the messages list appears
        // once that page is built again.
        AppHelper.setBooleanPref(this, "ENABLED_MESSAGES_OVERVIEW_KEY", true);
        AppHelper.refreshAfterChange(this);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    public final List<AppNotification> loadNotifications() {
        // When saving is off, both lists come back empty whatever is stored. The default of true
        // must match the one in onPrepareOptionsMenu.
        if (!AppHelper.getBooleanPrefOrDefault(this, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", true)) {
            return Collections.emptyList();
        }

        return AppMessagesDatabase.getInstance(getApplicationContext()).notificationDao().getAll();
    }

    public final List<AppMessage> loadMessages() {
        if (!AppHelper.getBooleanPrefOrDefault(this, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", true)) {
            return Collections.emptyList();
        }

        return AppMessagesDatabase.getInstance(getApplicationContext()).messageDao().getAll();
    }

    public final void setupViewPager(List<AppNotification> notifications, List<AppMessage> messages) {
        // The current tab is remembered before the adapter is replaced, because a new adapter
        // starts at page 0. It is -1 on the first call, when no pager exists yet.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        viewPager = findViewById(R.id.materialViewPager);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // The page count is fixed. Position 0 is notifications and position 1 is messages,
                // and getPageTitle relies on the same order.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup collection, int position) {
                // Page 0 always shows its list. Page 1 shows messages only after the unlock;
                // otherwise it shows the purchase prompt.
                if (AppHelper.getBooleanPrefOrDefault(NotificationAppsActivity.this, "ENABLED_MESSAGES_OVERVIEW_KEY", false) || position != 1) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.recycler_view, collection, false);

                    RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
                    // use this setting to improve performance if you know that changes
                    // in content do not change the layout size of the RecyclerView
                    recyclerView.setLayoutManager(new LinearLayoutManager(NotificationAppsActivity.this));
                    recyclerView.setHasFixedSize(true);

                    if (position == 0) {
                        RecyclerView.Adapter mAdapter = new NotificationsAdapter(NotificationAppsActivity.this, notifications);
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        RecyclerView.Adapter mAdapter = new MessagesAdapter(NotificationAppsActivity.this, messages);
                        recyclerView.setAdapter(mAdapter);
                    }

                    collection.addView(layout);
                    return layout;
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.unlock_messages_view, collection, false);

                    View view = layout.findViewById(R.id.unlockLayout);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableMessagesView();
                        }
                    });

                    collection.addView(layout);
                    return layout;
                }
            }


            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page object is the layout view returned by instantiateItem, so identity
                // comparison is enough.
                return arg0 == arg1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return NotificationAppsActivity.this.getText(R.string.notifications);
                }

                return NotificationAppsActivity.this.getText(R.string.messages);
            }
        };

        // A rebuild drops the listeners of the one before; the tabs add theirs again below.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Search is only available on the messages page
                if (searchMenuItem != null) {
                    // The search item is visible only while the messages page is showing.
                    searchMenuItem.setVisible(position == 1);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        // This puts the user back on the tab they had before a rebuild from search or a menu
        // toggle.
        if (current >= 0) {
            viewPager.setCurrentItem(current);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 42 is treated as a speech-recognition result. Only the first match is
        // placed in the search field, and it is not submitted.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (result != null && result.size() > 0) {

                String query = result.get(0);

                if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, false);
                }

            }

            return;
        }

        // Other results go to billing first, and only results it does not handle reach super.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open search instead of leaving the screen.
        if (searchView != null && searchView.isOpen()) {
            searchView.closeSearch();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppHelper.applyTheme(this);

        super.onCreate(savedInstanceState);

        // The billing processor must exist before the pager is built, since the unlock view's
        // click calls purchase on it.
        billingProcessor = BillingProcessor.newBillingProcessor(this, AppHelper.getLicenseKey(), this);
        billingProcessor.initialize();
        setContentView(R.layout.notfication_apps);
        setupViewPager(loadNotifications(), loadMessages());

        searchView = findViewById(R.id.search_view);
        searchView.setHint(getText(R.string.search) + "...");
        searchView.setShouldKeepHistory(true);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The term is wrapped in % wildcards so it matches anywhere in the text; for
                // example, "bus" becomes "%bus%". Only the messages page gets the filtered list,
                // while notifications reload in full.
                String queryString = "%" + query + "%";
                List<AppMessage> resultList = AppMessagesDatabase.getInstance(getApplicationContext()).messageDao().searchMessages(queryString);
                searchView.closeSearch();

                setupViewPager(loadNotifications(), resultList);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        searchView.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewOpened() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });


        Toolbar toolbar = AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        setSupportActionBar(toolbar);

        AppHelper.applyLocale(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.last_notifications_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The item starts hidden, and the page listener shows it on the messages page.
        searchMenuItem = item.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_last_notifications_notifications_with_text) {
            // The stored value is the inverse of the current check mark. onPrepareOptionsMenu
            // re-reads the prefs, so the mark follows the stored value.
            AppHelper.setBooleanPref(this, "LAST_NOTIFICATIONS_NOTIFICATIONS_WITH_TEXT", !item.isChecked());
        }

        if (item.getItemId() == R.id.menu_last_notifications_messages_save_enabled) {
            AppHelper.setBooleanPref(this, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", !item.isChecked());
        }

        if (item.getItemId() == R.id.action_search) {
            searchView.openSearch();
        }

        // Every item except home rebuilds both pages from the store, which also drops an earlier
        // search result.
        setupViewPager(loadNotifications(), loadMessages());

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // These defaults must match the true defaults used in loadNotifications and loadMessages.
        menu.findItem(R.id.menu_last_notifications_notifications_with_text).setChecked(AppHelper.getBooleanPrefOrDefault(this, "LAST_NOTIFICATIONS_NOTIFICATIONS_WITH_TEXT", true));
        menu.findItem(R.id.menu_last_notifications_messages_save_enabled).setChecked(AppHelper.getBooleanPrefOrDefault(this, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", true));

        return super.onPrepareOptionsMenu(menu);
    }
}
