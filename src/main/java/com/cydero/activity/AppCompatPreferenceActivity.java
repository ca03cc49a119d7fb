/*
 * Lets a classic PreferenceActivity use AppCompat toolbars, menus and views by routing content,
 * menu and lifecycle calls to one AppCompatDelegate. The delegate is created lazily by getDelegate
 * and then shared by every override, so subclasses should reach it through getDelegate rather than
 * through the field. Most delegate lifecycle calls come after the framework call; onCreate is the
 * exception, where the delegate goes first.
 */
package com.cydero.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("WeakerAccess")
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Stays null until the first getDelegate call, so reading the field directly before that
     * yields null.
     */
    public AppCompatDelegate delegate;

    @SuppressWarnings("SameParameterValue")
	public void setSupportToolbar(@Nullable Toolbar supportToolbar) {
        getDelegate().setSupportActionBar(supportToolbar);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @SuppressWarnings("ConstantConditions")
    public final AppCompatDelegate getDelegate() {
        // Created on first use with no callback; every later call returns this same instance.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    @NonNull
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
	public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed, and the delegate created, before super.onCreate
        // inflates any views, so both calls come first here.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
	public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes the title on to the delegate so the support toolbar shows it too.
        getDelegate().setTitle(title);
    }

    /**
     * Every setContentView variant goes through the delegate so the AppCompat toolbar and theme
     * wrap the supplied layout.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
