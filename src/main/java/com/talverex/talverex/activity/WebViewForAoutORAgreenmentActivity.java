/*
 * Shows one of two fixed web pages under URLS.BASE, chosen by the "type" intent extra. The WebView
 * is set up in initView with JavaScript, a wide viewport and the narrow-column layout.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talverex.talverex.R;
import com.talverex.talverex.URLS;

public class WebViewForAoutORAgreenmentActivity extends BaseActivity {

	WebView wb;
	
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutus);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		wb = getView(R.id.wbview);

		WebSettings setting = wb.getSettings();  
		setting.setJavaScriptEnabled(true);  
		setting.setJavaScriptCanOpenWindowsAutomatically(true); 
		setting.setUseWideViewPort(true); 
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected void loadData() {
		String url = getIntent().getStringExtra("h5urls");
		type = getIntent().getStringExtra("type");
		
		// Type "1" loads h5/about and any other value loads h5/agreement.jsp. In both cases the
		// chosen URL replaces the value read from the "h5urls" extra.
		if(type.equals("1")){
			topbar.setCenterText("关于我们");
			url = URLS.BASE + "h5/about";
		}else{
			topbar.setCenterText("用户协议");
			url = URLS.BASE + "h5/agreement.jsp";
		}
		
		wb.loadUrl(url);
	}

}
