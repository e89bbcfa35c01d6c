/*
 * Displays one health article by loading the URL from the starting intent into a WebView, under a
 * header taken from a string resource. It picks the cache mode from the current connectivity,
 * enables JavaScript and zoom, and keeps link navigation inside the same WebView.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.util.NetworkUtil;

/**
 * 用于加载文章的布局
 */
public class HealthWebViewActivity extends Activity {
    private WebView webView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_quick);
        webView = (WebView) findViewById(R.id.webView);
        textView = (TextView) findViewById(R.id.webview_head_txt);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // The header text comes from the string resource, not from the "title" extra read above.
        title = getString(R.string.healthwebview_title);
        textView.setText(title);
        setWebView(url);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setWebView(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        // With a connection the WebView loads normally; offline it prefers cached content and
        // falls back to the network.
        if (NetworkUtil.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    // Web视图
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
