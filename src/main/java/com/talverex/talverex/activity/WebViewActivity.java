/*
 * Opens a web page in a WebView. The "url" and "title" intent extras supply the page and the top
 * bar text, and JavaScript is enabled before the page loads.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talverex.talverex.R;

public class WebViewActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		wv = getView(R.id.wv);
	}

	@Override
	protected void loadData() {
		String url = getIntent().getStringExtra("url");
		topbar.setCenterText(getIntent().getStringExtra("title"));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url);
	}

}
