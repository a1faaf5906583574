/*
 * Loads one web page in a WebView with JavaScript on. A back press goes back through the page
 * history before it closes the screen.
 */
package com.zenrafen.live.fuzz.module.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.BaseActivity;

/**
 * Shows the web page named by the "weB_Url" extra (forgotten password, invites, profile share,
 * settings pages); links open in the same view and back steps back through them.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void initWindow() {
        // The title bar is set up after the base window setup.
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Gives the WebView a plain client, so it does not hand page navigation to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("weB_Url");
        if (url != null) {
            // The extra is passed through ServiceGenerator.mapUrl before loading. Without the
            // extra the page stays empty.
            webView.loadUrl(ServiceGenerator.mapUrl(url));
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen only when no earlier page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the WebView releases its resources with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
