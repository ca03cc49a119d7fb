/*
 * Shows a card list of three support options, each carrying a string tag that decides what a click
 * does. A click on the card tagged FULL opens a store page through PrefsHelper.openUrl. Any other
 * card's tag is passed to the billing object of the instance returned by
 * CydeRoRootActivity.getInstance(). On pause the activity stores true under UPDATE_UI.
 */
package com.cydero.lib.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.cardsui.CardListView;

import x.AppResources;
import x.Card;
import x.CardAdapter;
import x.CardItem;
import x.CardTheme;
import x.PrefsHelper;

public class CydeRoSupportActivity extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefsHelper.applyTheme(this);

        overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);

        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.cardlayout);

        PrefsHelper.setupToolbarView(findViewById(android.R.id.content), this, this.getTitle(), false);

        PrefsHelper.prepareScreen(this);

        CardListView cardsView = (CardListView) this.findViewById(AppResources.id.cardsview);

        // Light is chosen only when CYDERO_LIGHT_THEME_KEY is set; the default of false gives
        // Dark.
        cardsView.a(PrefsHelper.getBoolean(this, "CYDERO_LIGHT_THEME_KEY", false) ? CardTheme.Light
                : CardTheme.Dark);

        // The adapter uses custom_support as its layout resource, the same layout that
        // SupportCardItem.getLayoutId returns. The colour argument is a framework colour resource
        // id.
        SupportCardAdapter adapter = new SupportCardAdapter(this, android.R.color.holo_blue_dark);

        SupportCardItem card = new SupportCardItem(this, AppResources.string.buy_full_version);

        // Cards appear in the order they are added. The tags are read back in the click listener,
        // where the FULL tag is handled locally and never reaches billing.
        card.setTag("FULL");
        adapter.add(card);

        card = new SupportCardItem(this, AppResources.string.in_app_product3);

        card.setTag("remove_ads_extended3");
        adapter.add(card);
        card = new SupportCardItem(this, AppResources.string.in_app_product0);
        card.setTag("remove_ads_i_manage_it");

        adapter.add(card);

        cardsView.setAdapter(adapter);

        cardsView.setOnCardClickListener(new CardListView.a() {
            @Override
            public void a(int position, Card card, View view) {
                String tag = (String) card.getTag();

                if (PrefsHelper.isSame(tag, "FULL")) {

                    PrefsHelper.openUrl(CydeRoSupportActivity.this,
                            "https://play.google.com/store/apps/details?id=com.cydero.pro&utm_source=ledblinkerlite&utm_medium=CPC&utm_campaign=ledblinkerliteLink");
                } else {
                    // This expects CydeRoRootActivity.getInstance() to return a live instance.
                    // That instance's billing object receives the tag as the purchase id.
                    CydeRoRootActivity.getInstance().getBilling().purchase(CydeRoRootActivity.getInstance(), tag);
                }

            }
        });
    }

    @Override
    protected void onPause() {
        overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);

        // True is stored on every pause, not only after a purchase.
        PrefsHelper.putBoolean(this, "UPDATE_UI", true);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class SupportCardItem extends CardItem
    {

        SupportCardItem(Context context, int title) {
            super(context, title);
        }

        @Override
        public int getLayoutId() {
            return AppResources.layout.custom_support;
        }

    }

    class SupportCardAdapter<SupportCard> extends CardAdapter
    {

        public SupportCardAdapter(Context context, int layoutColor) {
            super(context, layoutColor);

            this.setLayoutResource(AppResources.layout.custom_support);
        }

        /**
         * The view built by the superclass is reused, and only its textContent view gets the card
         * title, so the layout must contain that id.
         */
        @Override
        public View getView(int index, View convertView, Card item) {
            convertView = super.getView(index, convertView, item);

            ((TextView) convertView.findViewById(AppResources.id.textContent)).setText(item.getTitle());

            return convertView;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen, and every other item goes to the superclass.
        boolean handled = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

}
