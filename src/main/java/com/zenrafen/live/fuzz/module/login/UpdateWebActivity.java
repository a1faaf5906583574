/*
 * Loads a page in a WebView with JavaScript enabled and decides each navigation in the client.
 * Links that match the store checks go to an external app through an intent; every other URL stays
 * in the view. The URL from the extra passes through ServiceGenerator.mapUrl before loading, and
 * without that extra the view stays blank. The WebView is destroyed together with the activity.
 */
package com.zenrafen.live.fuzz.module.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.BaseActivity;

/**
 * Shows the update page named by the "weB_Url" extra; a store link on it (market: or Play Store)
 * opens the store app.
 */
public class UpdateWebActivity extends BaseActivity {

    @BindView(R.id.updateWeb)
    WebView webView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_update_web;
    }

    @Override
    protected void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the link itself, whether or not an
                // app accepted the intent.
                if (url.startsWith("market:") || url.contains("play.google.com/store")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        showAlert("No Google Play");
                    }
                    return true;
                }
                return false;
            }
        });
        String url = getIntent().getStringExtra("weB_Url");
        if (url != null) {
            // The raw extra is rewritten by ServiceGenerator.mapUrl, and the rewritten URL is the
            // one loaded.
            webView.loadUrl(ServiceGenerator.mapUrl(url));
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
