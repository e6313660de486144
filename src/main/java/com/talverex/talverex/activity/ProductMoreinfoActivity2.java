/*
 * Shows extra detail for one product in three switchable panes: a spec table filled from the
 * product passed in the intent, a second content block, and a WebView that loads the product's H5
 * detail page. initView binds the tab headers and panes. loadData reads the Product2 extra and
 * starts the page load. onClick swaps which pane is visible and which tab label is highlighted.
 * mProduct is shared by loadData, the spec tab and the instance-state callbacks, so the spec tab
 * depends on loadData having set it first.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.Product2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductMoreinfoActivity2 extends BaseActivity {
	

	/**
	 * Product shown on this screen; set from the "data" intent extra in loadData, and saved and
	 * restored across recreation under the key "mProduct".
	 */
	Product2 mProduct ;

	private RelativeLayout rl_cj;
	private RelativeLayout rl_cl;
	private RelativeLayout rl_fs;
	private RelativeLayout rl_hqms;
	private TextView tx_1;
	private TextView tx_2;
	private TextView tx_3;
	private TextView tx_4;
	private TextView tx_5;
	private TextView tx_6;
	private TextView tx_7;
	private TextView tx_8;
	RelativeLayout rl_gg;
	RelativeLayout rl_piclist;
	private RelativeLayout rl_hy;
	WebView wb;
	private RelativeLayout rl_bz;
	private RelativeLayout rl_ps;
	private RelativeLayout rl_hqlx;
	RelativeLayout rl_other;
	TextView tx_other;
	TextView tx_gg;
	TextView tx_piclist;
	RelativeLayout rl_guigebiao;
	RelativeLayout rl_othercontentt;
	private RelativeLayout rl_zs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base
		// class's creation step find this layout.
		setContentView(R.layout.activity_productmoreinfo2);
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onClick(View v) {

		// Each header click highlights its own label in main_color, turns the other two black and
		// shows only its own pane, so exactly one of the spec table, other content and WebView is
		// visible afterwards.
		if(v == rl_gg){

			tx_other.setTextColor(getResources().getColor(R.color.black));
			tx_piclist.setTextColor(getResources().getColor(R.color.black));
			tx_gg.setTextColor(getResources().getColor(R.color.main_color));
			wb.setVisibility(View.GONE);
			rl_othercontentt.setVisibility(View.GONE);
			rl_guigebiao.setVisibility(View.VISIBLE);

			// The spec fields are copied from mProduct each time this tab is opened rather than
			// once in loadData, so mProduct must be non-null by the first click.
			tx_1.setText(mProduct.getName());
			tx_2.setText(mProduct.getStore());
			tx_3.setText(mProduct.getSaled());
			tx_4.setText(mProduct.getStyle());
			tx_5.setText(mProduct.getFlowerLength());
			tx_6.setText(mProduct.getFlowerOpening());
			tx_7.setText(mProduct.getWeight());
			tx_8.setText(mProduct.getSaleType());


		}
		
		if(v == rl_other){

			tx_gg.setTextColor(getResources().getColor(R.color.black));
			tx_piclist.setTextColor(getResources().getColor(R.color.black));
			tx_other.setTextColor(getResources().getColor(R.color.main_color));

			rl_othercontentt.setVisibility(View.VISIBLE);
			wb.setVisibility(View.GONE);
			rl_guigebiao.setVisibility(View.GONE);
		}
		
		if(v == rl_piclist){
			wb.setVisibility(View.VISIBLE);
			rl_guigebiao.setVisibility(View.GONE);
			rl_othercontentt.setVisibility(View.GONE);

			tx_other.setTextColor(getResources().getColor(R.color.black));
			tx_gg.setTextColor(getResources().getColor(R.color.black));
			tx_piclist.setTextColor(getResources().getColor(R.color.main_color));


		}
		


		
	}

	@Override
	protected void initView() {

		
		tx_gg = getView(R.id.tx_ggcs);
		tx_other = getView(R.id.tx_other);
		tx_piclist = getView(R.id.tx_cpjs);
		

		
		rl_gg = getViewWithClick(R.id.rl_ggcs);
		rl_other = getViewWithClick(R.id.rl_other);
		
	
		
		rl_piclist = getViewWithClick(R.id.rl_piclist);
		wb = getView(R.id.lst_pic_w);
	    WebSettings setting = wb.getSettings();
	    // JavaScript is enabled for the H5 detail page that loadData loads into this WebView.
	    setting.setJavaScriptEnabled(true);
	    setting.setJavaScriptCanOpenWindowsAutomatically(true);
	    setting.setUseWideViewPort(true);    	//将图片调整到适合webview的大小
	    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		
		rl_guigebiao = getView(R.id.rl_guigebiao);
		rl_othercontentt = getView(R.id.rl_othercontent);
		tx_1 = getView(R.id.tx_1);
		tx_2 = getView(R.id.tx_2);
		tx_3 = getView(R.id.tx_3);
		tx_4 = getView(R.id.tx_4);
		tx_5 = getView(R.id.tx_5);
		tx_6 = getView(R.id.tx_6);
		tx_7 = getView(R.id.tx_7);
		tx_8 = getView(R.id.tx_8);

		
	}
	
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills mProduct only if nothing has set it yet; the Bundle holds the product only when
		// onSaveInstanceState found it non-null.
		if(mProduct==null){
			mProduct = (Product2) savedInstanceState.getSerializable("mProduct");
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(null != mProduct){
			outState.putSerializable("mProduct", mProduct);
		}
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {

		topbar.setCenterText("更多商品详情");

		
		mProduct = (Product2) getIntent().getSerializableExtra("data");

		// The page URL is the H5 prefix followed by product id, a slash and user type, e.g. id
		// "42" and type "2" give prefix + "42/2"; getId is called directly, so the "data" extra
		// must be present.
		String pid = mProduct.getId();
		String type = TalveRexApplication.getCurrentUser().getUserType();
		String url = URLS.H5_PRODUCTDETAIL+pid+"/"+type;
		wb.loadUrl(url);
		
		

	}

}
