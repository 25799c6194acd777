package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;

/**
 * Shows the web page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends TitleBaseActivity {

    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_URL = "url";
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra(PARAMS_TITLE);
        String url = getIntent().getStringExtra(PARAMS_URL);
        getTitleBar().setTitle(title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links and redirects open in this view, not in a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
