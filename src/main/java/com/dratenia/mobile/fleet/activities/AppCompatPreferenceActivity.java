package com.dratenia.mobile.fleet.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.a.h;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PreferenceActivity that forwards its lifecycle and content calls to an AppCompat delegate.
 */
@SuppressWarnings("deprecation")
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use by getDelegate() and never replaced afterwards.
     */
    private h mDelegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }

    private h getDelegate() {
        // Lazy creation means overrides reached before or during super.onCreate, such as
        // setContentView or getMenuInflater, still find a delegate.
        if (mDelegate == null) {
            mDelegate = h.a(this, null);
        }
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both delegate calls run before PreferenceActivity's own onCreate, with the same
        // savedInstanceState.
        getDelegate().h();
        getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Support library version of {@link android.app.Activity#getActionBar}.
     *
     * <p>Retrieve a reference to this activity's ActionBar.
     */
    public android.support.v7.a.a_2 getSupportActionBar() {
        return getDelegate().a();
    }

    /**
     * Set the Toolbar to act as the action bar for this Activity window.
     *
     * @param toolbar The toolbar to set as the Activity's action bar
     */
    public void setSupportToolbar(Toolbar toolbar) {
        getDelegate().a(toolbar);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().e();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The remaining lifecycle hooks call super first and the delegate second. Only onCreate
        // reverses this order.
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().f();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().b(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().d();
    }


    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().c();
    }


    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }

    /**
     * Support library version of {@link android.app.Activity#setContentView}.
     */
    @Override
    public void setContentView(int layoutResID) {
        // All setContentView overloads and addContentView go only to the delegate and never to
        // super.
        getDelegate().a(layoutResID);
    }

    /**
     * Support library version of {@link android.app.Activity#setContentView}.
     */
    @Override
    public void setContentView(View view) {
        getDelegate().a(view);
    }

    /**
     * Support library version of {@link android.app.Activity#setContentView}.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().a(view, params);
    }
}
