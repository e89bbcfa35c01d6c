/*
 * An Activity that shows a help web page in a WebView, choosing the URL by device language: "zh"
 * loads HELP_CH and every other language loads HELP_EN. A keyboard search reloads the same base
 * URL with the trimmed, encoded query appended as a sercherstring parameter. The buttons open the
 * quick-use page in WebViewActivity or the feedback screen, or step the WebView's history. Both
 * the title back button and the hardware Back key walk the web history before finishing. mLocale
 * is set once in onCreate and reused by the search and quick-use handlers.
 */
package com.evmero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.help.FeedBackActivity;
import com.evmero.pulseware.help.WebViewActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.NetworkUtil;
import com.evmero.util.ToastUtil;

public class HelpFragment extends Activity implements View.OnTouchListener,
        TextView.OnEditorActionListener, View.OnClickListener {

    private EditText mEdit;
    private ImageView mBack;
    private ImageView mGoback;
    private ImageView mGonext;
    private TextView mQuick;
    private TextView mFeedback;
    /**
     * Language code read once in onCreate; the later handlers compare it with "zh" and rely on
     * onCreate having set it.
     */
    private String mLocale;
    private WebView webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
        webView = (WebView) findViewById(R.id.help_webView);
        mEdit = (EditText) findViewById(R.id.help_edit);
        mQuick = (TextView) findViewById(R.id.help_quick);
        mFeedback = (TextView) findViewById(R.id.help_feedback);
        mGoback = (ImageView) findViewById(R.id.help_goback);
        mGonext = (ImageView) findViewById(R.id.help_gonext);
        mBack = (ImageView) findViewById(R.id.title_back);
        mEdit.setOnTouchListener(this);
        mEdit.setOnEditorActionListener(this);
        mQuick.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mGoback.setOnClickListener(this);
        mGonext.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mLocale = getResources().getConfiguration().locale.getLanguage();
        // Only the language part is compared, so a Chinese locale loads HELP_CH whatever its
        // region.
        if (mLocale.equals("zh")) {
            setWebView(HttpUrl.HELP_CH);
        } else {
            setWebView(HttpUrl.HELP_EN);
        }

    }

    private void setWebView(String url) {
        // Each search calls this again, which installs a fresh client and picks the cache mode
        // from the network state at that moment.
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        if (NetworkUtil.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // While offline, only pages already in the WebView cache can appear; an uncached page
            // does not load.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
    }

    /**
     * Loads each clicked link in the same WebView and returns true, so navigation stays inside
     * this screen instead of going to an outside browser.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // touching the right-hand drawable clears the search text
        if (event.getX() >= mEdit.getRight()
                - mEdit.getCompoundDrawables()[2].getBounds().width()) {
            mEdit.setText("");
        }
        // Returns false so the touch still reaches the EditText's own handling, such as focus and
        // cursor placement.
        return false;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ToastUtil.toastShort(this,
                    getString(R.string.help_fragment_serch));
            if (mLocale.equals("zh")) {
                // The query is trimmed and URI-encoded, so "heart rate" becomes "heart%20rate". It
                // is joined with "&", so the base URL needs an existing query string for the
                // parameter to parse.
                setWebView(HttpUrl.HELP_CH + "&sercherstring="
                        + Uri.encode(mEdit.getText().toString().trim()));
            } else {
                setWebView(HttpUrl.HELP_EN + "&sercherstring="
                        + Uri.encode(mEdit.getText().toString().trim()));
            }
        }
        // Returns false even after a search, so the action is never reported as consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                callBackEvent();
                break;
            case R.id.help_quick:
                String url = null;
                if (mLocale.equals("zh")) {
                    url = HttpUrl.QUICK_USED_CH;
                } else {
                    url = HttpUrl.QUICK_USED_EN;
                }
                Intent pIntent = new Intent(this,
                        WebViewActivity.class);
                // WebViewActivity receives the page through the "url" and "title" extras.
                pIntent.putExtra("url", url);
                pIntent.putExtra("title",
                        getString(R.string.quickly_use));
                startActivity(pIntent);
                break;
            case R.id.help_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.help_goback:
                // The back and forward arrows do nothing at either end of the history, instead of
                // finishing the screen the way callBackEvent does.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.help_gonext:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back goes through callBackEvent and is reported as handled. Other keys are passed on to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBackEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the title back button and the hardware Back key. It steps back through the web
     * history first and finishes the activity only when no earlier page remains.
     */
    private void callBackEvent() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
