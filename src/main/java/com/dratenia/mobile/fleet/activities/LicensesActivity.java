package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.util.AssetReader;

/**
 * Shows the open-source licences page that ships in the assets.
 */
public class LicensesActivity extends BaseWebActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, LicensesActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void updateProgress(int progress) {
        // a page from the assets needs no progress indicator
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadHtml(AssetReader.readAssetOrEmpty(getApplicationContext(), "licenses.html"));
    }
}
