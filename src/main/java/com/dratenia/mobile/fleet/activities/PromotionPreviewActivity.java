/*
 * Shows one promotion's HTML content in the web view set up by BaseWebActivity, with a progress
 * layout over it and the promotion title in the action bar. The promotion arrives as a Parcelable
 * intent extra put there by start. If it is missing, a fixed no-content string is loaded instead.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Promotion;

/**
 * provides a screen to preview promotions
 */
public class PromotionPreviewActivity extends BaseWebActivity {

    private View progressLayout;

    private Promotion promotion;

    public static void start(Activity context, Promotion promotion) {
        context.startActivity(
                new Intent(context, PromotionPreviewActivity.class)
                        .putExtra("com.dratenia.mobile.fleet.EXTRA_PROMOTION", promotion)
        );
    }

    private void setProgressVisibility(int progress) {
        // Visible only for values strictly between 0 and 100. For example, 0 or 100 hides the
        // layout, and 42 shows it.
        progressLayout.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateProgress(int progress) {
        setProgressVisibility(progress);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_promotion_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = findViewById(R.id.progress_layout);
        // Any value in the visible range works here. It shows the progress layout before loading
        // starts.
        setProgressVisibility(1);

        promotion = getIntent().getParcelableExtra("com.dratenia.mobile.fleet.EXTRA_PROMOTION");

        // The title is only replaced when a promotion with a non-empty title arrived. Otherwise
        // the action bar keeps its default title.
        if (getSupportActionBar() != null && promotion != null && !TextUtils.isEmpty(promotion.title)) {
            getSupportActionBar().setTitle(promotion.title);
        }

        // A null promotion still loads something, the no-content string, so the page is never left
        // blank.
        loadHtml(promotion == null ? getString(R.string.promotion_no_content) : promotion.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_promotion_preview, menu);
        return true;
    }

}
