/*
 * Shows an HTML string passed in the starting intent, with the title bar text taken from the same
 * intent. Despite its name, the "url" extra is rendered as page content rather than fetched as an
 * address.
 */
package com.zenrivia.androidx.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;

public class WebViewStringActivity extends TitleBaseActivity {

    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_URL = "url";
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_string);
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra(PARAMS_TITLE);
        String html = getIntent().getStringExtra(PARAMS_URL);
        getTitleBar().setTitle(title);
        webView = findViewById(R.id.vb_webview);
        // With a null base URL, relative links or image paths in the markup have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, html,"text/html", "utf-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the layout's own background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
