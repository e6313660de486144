/*
 * Shows the extra details of one product under three tabs: a spec table, a web page of pictures
 * and an other-content panel. The product arrives as a serializable intent extra, is written to
 * the saved state, and is read back only when the field is empty after recreation. loadData builds
 * the web page URL from the product id and the current user's type. onClick switches tabs by
 * highlighting the chosen label and showing only its panel, and for the spec tab it picks which
 * rows to show from the product's group.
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
import com.talverex.talverex.bean.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductMoreinfoActivity extends BaseActivity {
	 private List<Map<String, Object>> its=new ArrayList<Map<String, Object>>();
	TextView tx_gg,tx_piclist,tx_other;
	RelativeLayout rl_gg,rl_piclist,rl_other,rl_guigebiao,rl_othercontentt;
	private TextView tx_bznr,tx_clnr,tx_hqlx,tx_cj,tx_hy,tx_zs,tx_hqms;
	private RelativeLayout rl_cl,rl_bz,rl_cj,rl_fs,rl_ps,rl_hy,rl_zs,rl_hqlx,rl_hqms;
	WebView wb;

	Product mProduct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productmoreinfo);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab tap sets its own label to main_color and the other two labels to black, and
		// hides the other two panels.
		if(v==rl_gg)
		{
			tx_other.setTextColor(getResources().getColor(R.color.black));
			tx_piclist.setTextColor(getResources().getColor(R.color.black));
			tx_gg.setTextColor(getResources().getColor(R.color.main_color));
			wb.setVisibility(View.GONE);
			rl_othercontentt.setVisibility(View.GONE);
			rl_guigebiao.setVisibility(View.VISIBLE);
			
			// The group decides the rows: "1" shows pack, scene, material, the fs and ps rows, hy
			// and count; "2" shows only the two hq rows; any other value shows the first five of
			// these without hy and count. The fs and ps rows get no text here, only visibility.
			String groupId=mProduct.getGroups();
			if(groupId.equals("1"))
			{
				rl_hqlx.setVisibility(View.GONE);
				rl_hqms.setVisibility(View.GONE);
				rl_bz.setVisibility(View.VISIBLE);
				rl_cj.setVisibility(View.VISIBLE);
				rl_cl.setVisibility(View.VISIBLE);
				rl_fs.setVisibility(View.VISIBLE);
				rl_ps.setVisibility(View.VISIBLE);
				rl_hy.setVisibility(View.VISIBLE);
				rl_zs.setVisibility(View.VISIBLE);	
				tx_bznr.setText(mProduct.getPack());
				tx_cj.setText(mProduct.getSence());
				tx_clnr.setText(mProduct.getMaterial());
				tx_hy.setText(mProduct.getSendStory());
				tx_zs.setText(mProduct.getCount());
			}
			else if(groupId.equals("2"))
			{
				rl_hqlx.setVisibility(View.VISIBLE);
				rl_hqms.setVisibility(View.VISIBLE);
				rl_bz.setVisibility(View.GONE);
				rl_cj.setVisibility(View.GONE);
				rl_cl.setVisibility(View.GONE);
				rl_fs.setVisibility(View.GONE);
				rl_ps.setVisibility(View.GONE);
				rl_hy.setVisibility(View.GONE);
				rl_zs.setVisibility(View.GONE);
				tx_hqlx.setText(mProduct.getWedstyle());
				tx_hqms.setText(mProduct.getWeddesc());
			}
			else{
				rl_hqlx.setVisibility(View.GONE);
				rl_hqms.setVisibility(View.GONE);
				rl_bz.setVisibility(View.VISIBLE);
				rl_cj.setVisibility(View.VISIBLE);
				rl_cl.setVisibility(View.VISIBLE);
				rl_fs.setVisibility(View.VISIBLE);
				rl_ps.setVisibility(View.VISIBLE);
				rl_hy.setVisibility(View.GONE);
				rl_zs.setVisibility(View.GONE);
				tx_bznr.setText(mProduct.getPack());
				tx_cj.setText(mProduct.getSence());
				tx_clnr.setText(mProduct.getMaterial());
			}
		}
		// These are separate if statements rather than else-if, but a view matches at most one
		// tab.
		if(v==rl_other)
		{
			tx_gg.setTextColor(getResources().getColor(R.color.black));
			tx_piclist.setTextColor(getResources().getColor(R.color.black));
			tx_other.setTextColor(getResources().getColor(R.color.main_color));
			rl_othercontentt.setVisibility(View.VISIBLE);
			wb.setVisibility(View.GONE);
			rl_guigebiao.setVisibility(View.GONE);
		}
		if(v==rl_piclist)
		{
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
		
		tx_gg=getView(R.id.tx_ggcs);
		tx_other=getView(R.id.tx_other);
		tx_piclist=getView(R.id.tx_cpjs);
		rl_gg=getViewWithClick(R.id.rl_ggcs);
		rl_other=getViewWithClick(R.id.rl_other);
		rl_piclist=getViewWithClick(R.id.rl_piclist);
		
		tx_bznr=getView(R.id.tx_bznr);
		tx_clnr=getView(R.id.tx_clnr);
		tx_hqlx=getView(R.id.tx_hqlx);
		tx_cj=getView(R.id.tx_cjnr);
		tx_hy=getView(R.id.tx_hycontent);
		tx_zs=getView(R.id.tx_zsnr);
		tx_hqlx=getView(R.id.tx_hqlx);
		tx_hqms=getView(R.id.tx_hqms);
		
		rl_cl=getView(R.id.r_cl);
		rl_bz=getView(R.id.r_bz);
		rl_cj=getView(R.id.r_cj);
		rl_fs=getView(R.id.r_fs);
		rl_ps=getView(R.id.r_ps);
		rl_hy=getView(R.id.r_hy);
		rl_zs=getView(R.id.r_zs);
		rl_hqlx=getView(R.id.r_hqlx);
		rl_hqms=getView(R.id.r_hqms);
		
		// JavaScript, script-opened windows and a wide viewport are turned on for the detail page,
		// and NARROW_COLUMNS keeps text columns no wider than the screen where possible.
		wb=getView(R.id.lst_pic_w);
		WebSettings setting = wb.getSettings();  
        setting.setJavaScriptEnabled(true); 
        setting.setJavaScriptCanOpenWindowsAutomatically(true);  
        setting.setUseWideViewPort(true);  
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
        
        rl_guigebiao=getView(R.id.rl_guigebiao);
        rl_othercontentt=getView(R.id.rl_othercontent);

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills the product only when it is still unset, so a product already loaded is not
		// replaced.
		if (mProduct == null) {
			mProduct = (Product) savedInstanceState.getSerializable("mProduct");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is stored when no product was loaded, and the restore then finds no entry.
		if (mProduct != null) {
			outState.putSerializable("mProduct", mProduct);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("更多商品详情");
		// The caller must pass the product as the "data" extra and a current user must exist; the
		// URL is H5_PRODUCTDETAIL, then the id, a slash and the user type, so id "12" with type
		// "1" ends in "12/1".
		mProduct=(Product) getIntent().getSerializableExtra("data");
		String pid=mProduct.getId();
		String type=TalveRexApplication.getCurrentUser().getUserType();
		String url=URLS.H5_PRODUCTDETAIL+pid+"/"+type;
		wb.loadUrl(url);
		
	}
}
