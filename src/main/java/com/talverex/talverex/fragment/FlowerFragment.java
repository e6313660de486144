/*
 * Builds a home page with an auto-scrolling banner, a row of theme tiles and a grid of hot
 * products, all filled from a single server request. initView wires the views and listeners, and
 * initData sizes the banner and starts the load. The response then fills the banner, the tiles and
 * the grid, in that order. The isLoad flag, shared by getPageData and onHiddenChanged, decides
 * whether showing the page again refetches the data. Search, scan, city and the popup's menu
 * entries are passed to the host activity through OnHomeFragmentListener. For users of type "4",
 * most of these actions instead show the sys_no_limit string.
 */
package com.talverex.talverex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.activity.MainActivity;
import com.talverex.talverex.activity.ProductDetailActivity;
import com.talverex.talverex.activity.ProductListActivity;
import com.talverex.talverex.activity.WebViewActivity;
import com.talverex.talverex.adapter.MyPageAdapter;
import com.talverex.talverex.adapter.ProductListAdapter;
import com.talverex.talverex.bean.Home2Type;
import com.talverex.talverex.bean.HomePmd;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.interfaces.OnHomeFragmentListener;
import com.talverex.talverex.model.FlowerInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowerFragment extends BaseFragment {

	/**
	 * Replaced by the server list in setListData. Grid clicks index into it by position, so it
	 * must stay the same list the adapter shows.
	 */
	private List<Product> mDatas = new ArrayList<>();
	private AutoScrollViewPager asvp_home;
	private LinearLayout ll_main_diandian;
	private RelativeLayout rl_main_nodata;
	private MyPageAdapter pageAdapter;
	private TextView tv_current_city;
	private EditText et_search_key;
	private ImageView quotation_iv, user_iv, iv_scan;
	private static FlowerFragment flowerFragment;
	/**
	 * Created on the first user_iv click and reused after that. business_rlt and distribution_rlt
	 * live inside it, so they stay null until then.
	 */
	private PopupWindow pop;
	private RelativeLayout business_rlt, distribution_rlt, rl_ad;
	private ShowAllGridView gv_content;
	private ProductListAdapter adapter;
	private ScrollView sv_all;
	private LinearLayout ll_content;
	private boolean isLoad;

	/**
	 * Hands back the same instance, kept in a static field after the first call until that
	 * instance is destroyed with its host.
	 */
	public static FlowerFragment newInstance() {
		if (flowerFragment == null) {
			flowerFragment = new FlowerFragment();
		}
		return flowerFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (flowerFragment == this) {
			flowerFragment = null;
		}
	}

	@Override
	public View initRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_flower, container, false);
	}

	@Override
	protected void initView() {
		quotation_iv = getViewWithClick(R.id.quotation_iv);
		user_iv = getViewWithClick(R.id.user_iv);
		iv_scan = getViewWithClick(R.id.iv_scan);
		asvp_home = getView(R.id.asvp_home);
		// Auto-scroll starts before any adapter is set, using a 3000 ms interval, and it pauses
		// while the banner is touched.
		asvp_home.startAutoScroll();
		asvp_home.setInterval(3000);
		asvp_home.setStopScrollWhenTouch(true);
		rl_main_nodata = getView(R.id.rl_main_nodata);
		ll_main_diandian = getView(R.id.ll_main_diandian);
		tv_current_city = getViewWithClick(R.id.tv_current_city);
		et_search_key = getView(R.id.et_search_key);
		et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// 自定义的动作
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 如果是搜索动作
					String searcyKey = et_search_key.getText().toString().trim();
					// An empty trimmed key shows a toast and leaves the keyboard open.
					if (TextUtils.isEmpty(searcyKey)) {
						Out.Toast(mActivity, "请输入要搜索的值");
					} else {
						// 隐藏软盘
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
						// 搜索的动作
						doSearch(searcyKey);
					}

					handled = true;
				}
				return handled;

			}
		});
		rl_ad = getView(R.id.rl_ad);
		gv_content = getView(R.id.gv_content);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ProductDetailActivity.class);
				// The clicked position maps straight into mDatas to get the product id passed to
				// the detail screen.
				intent.putExtra("productid", mDatas.get(position).getId());
				startActivity(intent);
			}
		});
		sv_all = getView(R.id.sv_all);
		ll_content = getView(R.id.ll_content);

	}

	protected void doSearch(String searcyKey) {
		// A null user type or any value other than "4" forwards the search. The search is
		// forwarded only if the host implements OnHomeFragmentListener; otherwise nothing happens.
		if (!(TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4"))) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onSearchClick(searcyKey);
			}
		} else {
			Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
		}
	}

	@Override
	public void initData() {
		// Keeps the banner at a 640:200 ratio of the screen width. For example, a width of 1080
		// gives 1080 / 640 × 200 = 337.5, which is cut to a height of 337.
		float h = Utils.getScreenWidth(mActivity) / 640f * 200;
		rl_ad.getLayoutParams().height = (int) h;

		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		tv_current_city.setText(((MainActivity) mActivity).getCityName());
		getPageData();
	}

	/**
	 * 获取鲜花首页信息
	 */
	private void getPageData() {
		HashMap<String, String> params = new HashMap<>();
		// The 8 is appended to the HOME_PAGE_2 prefix as part of the string.
		String url = URLS.HOME_PAGE_2 + 8;
		GsonRequest<FlowerInfo> request = new GsonRequest<>(url, FlowerInfo.class, params, new Response.Listener<FlowerInfo>() {

			@Override
			public void onResponse(FlowerInfo response) {
				try {
					if (response.getCode().equals("1")) {
						ll_content.setVisibility(View.VISIBLE);
						// isLoad is set only on code "1" and cleared again if filling the page
						// throws (which is reported), so a failed load is retried in
						// onHiddenChanged the next time the page is shown.
						isLoad = true;
						setPageData(response);
					} else {
						Out.Toast(mActivity, response.getMsg());
					}
				} catch (Exception e) {
					isLoad = false;
					Out.Toast(mActivity, "出现错误,请重试");
				}
			}

		}, errorListener());
		executeRequest(request);
	}

	public void setPageData(FlowerInfo response) {
		// The banner is filled first, then the theme tiles, then the product grid. An exception in
		// any step is caught by the response listener.
		setPmdData(response.getListpmd());

		setThemeData(response.getListTypes());

		setListData(response.getListHotPd());
	}

	private void setListData(List<Product> listHotPd) {
		// Each load builds a new adapter and scrolls the page back to the top.
		mDatas = listHotPd;
		adapter = new ProductListAdapter(mActivity, mDatas, R.layout.listitem_productinfo);
		gv_content.setAdapter(adapter);
		sv_all.smoothScrollTo(0, 0);
	}

	private void setThemeData(List<Home2Type> listTypes) {
		// Theme i is bound to the view whose resource name is "ll_theme" + i, looked up by name at
		// runtime. The layout must therefore define ll_theme0 through ll_themeN-1 for N types.
		// Tiles with no matching entry are not made visible here.
		for (int i = 0; i < listTypes.size(); i++) {
			final Home2Type home2Type = listTypes.get(i);
			int id = mActivity.getResources().getIdentifier("ll_theme" + i, "id", mActivity.getPackageName());
			final LinearLayout clickView = (LinearLayout) findViewById(id);
			clickView.setVisibility(View.VISIBLE);
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doClick(home2Type);
				}
			});
			// Each tile expects its image as child 0 and its label as child 1.
			ImageView imageView = (ImageView) clickView.getChildAt(0);
			Utils.getBitmapUtils(mActivity).display(imageView, "https://shop.example/" + home2Type.getValue());
			TextView textView = (TextView) clickView.getChildAt(1);
			textView.setText(home2Type.getName());
		}
	}

	protected void doClick(Home2Type home2Type) {
		// actionUrl is split into a 5-character type and the target from index 6 onward, skipping
		// one separator character. For example, "inner:abc" gives type "inner" and target "abc",
		// which opens the product list. Any other type opens the target in WebViewActivity. A
		// value shorter than 6 characters throws.
		String type = home2Type.getActionUrl().substring(0, 5);
		String url = home2Type.getActionUrl().substring(6, home2Type.getActionUrl().length());
		if (type.equals("inner")) {
			Intent intent = new Intent(mActivity, ProductListActivity.class);
			intent.putExtra("trueUrl", url);
			intent.putExtra("title", home2Type.getName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("title", home2Type.getName());
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void setPmdData(List<HomePmd> listpmd) {
		// The adapter also acts as the page-change listener and receives the dot container. The
		// no-data view is hidden once banner data arrives.
		pageAdapter = new MyPageAdapter(mActivity, listpmd, ll_main_diandian, null);
		asvp_home.setAdapter(pageAdapter);
		asvp_home.setOnPageChangeListener(pageAdapter);
		rl_main_nodata.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// The quotation button works for every user type. The type-"4" check comes before all
		// other branches, so it blocks each of them.
		if (view == quotation_iv) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onQuotation();
			}
		} else if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
			Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
		} else if (view == business_rlt) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onGoShopCenter();
			}
			// This branch runs only after the popup exists, because business_rlt is assigned only
			// when pop is built, so dismissing it is safe.
			pop.dismiss();
		} else if (view == user_iv) {
			showPopupWindow();
		} else if (view == distribution_rlt) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onGoDeliveryCenter();
			}
			pop.dismiss();
		} else if (view == iv_scan) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onScanClick();
			}
		} else if (view == tv_current_city) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onCityClick();
			}
		}
	}

	private void showPopupWindow() {
		// The popup is built once with a 250 × 250 px size and focus enabled. The same instance is
		// shown again on later clicks.
		if (pop == null) {
			View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_share, null);
			business_rlt = (RelativeLayout) contentView.findViewById(R.id.business_rlt);
			business_rlt.setOnClickListener(this);
			distribution_rlt = (RelativeLayout) contentView.findViewById(R.id.distribution_rlt);
			distribution_rlt.setOnClickListener(this);
			pop = new PopupWindow(contentView, 250, 250, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			// The popup is shown only when Utils.isActivityClosed reports the activity open.
			if (!Utils.isActivityClosed(mActivity)) {
				pop.showAsDropDown(user_iv);
			}
		} else {
			if (!Utils.isActivityClosed(mActivity)) {
				pop.showAsDropDown(user_iv);
			}
		}
	}

	public void changeCity(String city) {
		tv_current_city.setText(city);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 选中首页再加载数据
		if (!hidden && !isLoad) {
			getPageData();
		}
	}
}
