/*
 * Shows a web page whose title and address come from the launching Intent, adjusting the address
 * to the device language and the saved account. Links open inside the same WebView. JavaScript
 * alerts appear in the app's own dialog at an optional text size. The cache policy depends on
 * whether a network connection is present.
 */
package com.evmero.pulseware.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.customview.CustomDialog;
import com.evmero.pulsewave.R;
import com.evmero.util.NetworkUtil;
import com.evmero.util.SharedPreferencesUtil;

public class WebViewActivity extends Activity {
	private String mAccount;

	private WebView webView;

	private CustomDialog mDialog;

	private ImageView mBack;

	private TextView textView;
	/**
	 * Font size for alert dialogs; it is 18 unless the Intent supplies a "textsize" extra.
	 */
	private int textsize = 18;

	WebChromeClient webchromeclient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			mDialog.setTextSize(textsize);
			mDialog.show(message);
			// Confirming releases the page's blocked alert call, and returning true stops the
			// default browser dialog from appearing.
			result.confirm();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstateBundle) {
		super.onCreate(savedInstateBundle);
		setContentView(R.layout.activity_help_quick);
		mBack = (ImageView) this.findViewById(R.id.title_back);
		webView = (WebView) this.findViewById(R.id.webView);
		textView = (TextView) this.findViewById(R.id.webview_head_txt);
		mAccount = SharedPreferencesUtil.getString(this,
				"info_person_account", "unBinder");
		initView();
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initView() {
		mDialog = new CustomDialog(this);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		textsize = getIntent().getIntExtra("textsize", textsize);
		textView.setText(title);
		String type = "";
		if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
			// For every page except the quick-use page, the account is appended directly to the
			// URL; for example, with account "abc" and language "zh", "X" becomes "Xabc&type=ch".
			if (!url.equals(HttpUrl.QUICK_USED_CH)) {
				url += mAccount;
			}
			type = "&type=ch";
			url += type;
		} else {
			if (!url.equals(HttpUrl.QUICK_USED_EN)) {
				url += mAccount;
			}
			type = "&type=en";
			url += type;
		}
		setWebView(url);

	}

	private void setWebView(String url) {
		webView.loadUrl(url);
		webView.setWebViewClient(new webViewClient());
		// A zero colour is fully transparent, so the layout background shows through.
		webView.setBackgroundColor(0);
		WebSettings webSettings = webView.getSettings();
		if (NetworkUtil.isNetworkConnected(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// When offline, cached content is used whenever it exists, even if it is stale.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(webchromeclient);
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading here and returning true keeps navigation inside this view instead of handing
			// the link to an external browser.
			view.loadUrl(url);
			return true;
		}
	}
}
