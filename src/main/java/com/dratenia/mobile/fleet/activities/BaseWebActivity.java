/*
 * Shows HTML in a WebView under a toolbar whose navigation icon closes the screen. onCreate
 * inflates the subclass's layout, then sets up the toolbar, and only after that the WebView, so
 * that layout must hold both views under the toolbar and web_view ids. Page-load progress is
 * passed to the subclass through updateProgress. loadHtml works only after onCreate has run,
 * because the WebView field is assigned there.
 */
package com.dratenia.mobile.fleet.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dratenia.mobile.fleet.R;

public abstract class BaseWebActivity extends BaseActivity {

    private WebView webView;

    private void initWebView() {
        // init web view
        webView = (WebView) findViewById(R.id.web_view);
        final WebSettings settings = webView.getSettings();
        // The chrome client reports load progress from 0 to 100, and the subclass sees each value
        // before the default handling runs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // configure web view
        settings.setJavaScriptEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public abstract int getLayoutResId();

    public abstract void updateProgress(int progress);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the toolbar and WebView
        // lookups return null.
        setContentView(getLayoutResId());

        // init tool bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);

        initWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's navigation button reports this id, so tapping the clear icon ends the
            // activity instead of going to a parent screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void loadHtml(String html){
        // Loaded as a page, not as a data URL, so '%' and '#' in the content stay as they are. The
        // page reads as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
