/*
 * Builds the plants home tab: an auto-scrolling banner, theme shortcut views, a product grid, a
 * search box and header buttons. initView wires views and listeners, and initData sizes the banner
 * and starts getPageData. A successful response flows through setPageData into setPmdData,
 * setThemeData and setListData, in that order. isLoad is shared between the request callback and
 * onHiddenChanged, so the tab requests again each time it is shown until a load succeeds. Header
 * clicks other than the quotation button pass a user-type check, then reach the host activity
 * through OnHomeFragmentListener.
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

public class PlantsFragment extends BaseFragment {

	/**
	 * Products shown in the grid. The list starts empty and setListData replaces it, so grid
	 * positions index into whichever list is held here.
	 */
	private List<Product> mDatas = new ArrayList<Product>();
	private ShowAllGridView gv_content;
	private ProductListAdapter adapter;
	/**
	 * Set to true only after a response with code "1". onHiddenChanged reads it to decide whether
	 * to request the page again.
	 */
	private boolean isLoad;

	/**
	 * Shared instance handed out by newInstance and cleared in onDestroy.
	 */
	private static PlantsFragment plantsFragment;
	private ImageView iv_scan, quotation_iv, user_iv;
	private EditText et_search_key;
	private ScrollView sv_all;
	private AutoScrollViewPager asvp_home;
	private LinearLayout ll_main_diandian, ll_content;
	private TextView tv_current_city;
	private RelativeLayout rl_ad;
	/**
	 * Returns one shared instance, created on first call; later calls get the same fragment and
	 * its state, including isLoad, until it is destroyed with its host.
	 */
	public static PlantsFragment newInstance() {
		if (plantsFragment == null) {
			plantsFragment = new PlantsFragment();
		}
		return plantsFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points at this fragment, so a newer
		// instance created meanwhile is kept.
		if (plantsFragment == this) {
			plantsFragment = null;
		}
	}

	// 选择框
	private PopupWindow pop;
	// 轮播图
	private MyPageAdapter pageAdapter;

	/**
	 * business_rlt and distribution_rlt belong to the popup and stay null until showPopupWindow
	 * first builds it.
	 */
	private RelativeLayout business_rlt, distribution_rlt, rl_main_nodata;

	@Override
	public View initRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_plants, container, false);
	}

	@Override
	protected void initView() {
		quotation_iv = getViewWithClick(R.id.quotation_iv);
		user_iv = getViewWithClick(R.id.user_iv);
		iv_scan = getViewWithClick(R.id.iv_scan);
		asvp_home = getView(R.id.asvp_home);
		// Auto-scroll starts before any adapter is set, so pages appear only once setPmdData
		// supplies one. The interval is in milliseconds, so pages change every three seconds.
		asvp_home.startAutoScroll();
		asvp_home.setInterval(3000);
		asvp_home.setStopScrollWhenTouch(true);
		rl_main_nodata = getView(R.id.rl_main_nodata);
		ll_main_diandian = getView(R.id.ll_main_diandian);
		tv_current_city = getViewWithClick(R.id.tv_current_city);

		et_search_key = getView(R.id.et_search_key);
		// Only the keyboard's search action is handled. It returns true and consumes the action
		// even when the key is blank. Other actions return false so their default handling runs.
		et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searcyKey = et_search_key.getText().toString().trim();
					if (TextUtils.isEmpty(searcyKey)) {
						Out.Toast(mActivity, "请输入要搜索的值");
					} else {
						// The keyboard is hidden before the search is handed off.
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
						doSearch(searcyKey);
					}
					return true;
				}
				return false;
			}
		});

		rl_ad = getView(R.id.rl_ad);

		gv_content = getView(R.id.gv_content);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mActivity, ProductDetailActivity.class);
				// arg2 is the clicked position. It is valid because the adapter is built from the
				// same mDatas list.
				intent.putExtra("productid", mDatas.get(arg2).getId());
				startActivity(intent);
			}
		});

		sv_all = getView(R.id.sv_all);
		ll_content = getView(R.id.ll_content);
	}

	/**
	 * Users whose type is "4" get a toast instead of a search. Otherwise the key goes to the host,
	 * and nothing happens if the host does not implement OnHomeFragmentListener. A null user type
	 * passes the check.
	 */
	protected void doSearch(String searcyKey) {
		// 判断用户是否有权限
		if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
			Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
		} else {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onSearchClick(searcyKey);
			}
		}
	}

	@Override
	public void initData() {
		// Keeps the banner at a 640:200 width-to-height ratio. On a 1080-pixel-wide screen, 1080 /
		// 640 * 200 = 337.5, which the int cast stores as 337.
		float h = (Utils.getScreenWidth(mActivity) / 640f) * 200;
		rl_ad.getLayoutParams().height = (int) h;

		// The cast requires the host to be a MainActivity.
		tv_current_city.setText(((MainActivity) mActivity).getCityName());
		getPageData();
	}

	private void getPageData() {
		// No query parameters are sent; the map is passed empty.
		HashMap<String, String> params = new HashMap<String, String>();
		// Only a response code of "1" counts as success. isLoad is set only then, and cleared
		// again if filling the page throws, so onHiddenChanged asks again each time the tab is
		// shown until a load succeeds.
		String url = URLS.HOME_PAGE_2 + "9";
		GsonRequest<FlowerInfo> request = new GsonRequest<FlowerInfo>(url, FlowerInfo.class, params, new Response.Listener<FlowerInfo>() {
			@Override
			public void onResponse(FlowerInfo response) {
				// An exception while applying the response is reported; views updated before it
				// stay as they are.
				try {
					if (response.getCode().equals("1")) {
						ll_content.setVisibility(View.VISIBLE);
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

	/**
	 * Applies banner, themes and products in that order. If one step throws, the later steps are
	 * skipped.
	 */
	public void setPageData(FlowerInfo response) {
		setPmdData(response.getListpmd());
		setThemeData(response.getListTypes());
		setListData(response.getListHotPd());
	}

	private void setListData(List<Product> listHotPd) {
		mDatas = listHotPd;
		// A new adapter is built on every load rather than refreshing the old one. The scroll view
		// then returns to the top so the page starts at the banner.
		adapter = new ProductListAdapter(mActivity, mDatas, R.layout.listitem_productinfo);
		gv_content.setAdapter(adapter);
		sv_all.smoothScrollTo(0, 0);
	}

	private void setThemeData(List<Home2Type> listTypes) {
		// Entry i is bound to the layout view whose id name is ll_theme followed by i, so
		// ll_theme0 gets the first entry. The layout needs one such view for every entry, each
		// with an ImageView as child 0 and a TextView as child 1. Theme views past the end of the
		// list keep their previous visibility.
		for (int i = 0; i < listTypes.size(); i++) {
			// Captured as final so each click listener opens its own entry.
			final Home2Type home2Type = listTypes.get(i);
			int clickId = mActivity.getResources().getIdentifier("ll_theme" + i, "id", mActivity.getPackageName());
			LinearLayout clickView = (LinearLayout) findViewById(clickId);
			clickView.setVisibility(View.VISIBLE);
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doClick(home2Type);
				}
			});
			ImageView imageView = (ImageView) clickView.getChildAt(0);
			// The image path from getValue is appended to a fixed base address.
			Utils.getBitmapUtils(mActivity).display(imageView, "https://flowers.example/" + home2Type.getValue());
			TextView textView = (TextView) clickView.getChildAt(1);
			textView.setText(home2Type.getName());
		}
	}

	/**
	 * The action URL splits into a five-character type, one separator character, then the target.
	 * For example, "inner:abc" gives type "inner" and target "abc", which opens the product list.
	 * Any other type opens the target in a web view. A URL shorter than six characters throws from
	 * substring.
	 */
	protected void doClick(Home2Type home2Type) {
		String type = home2Type.getActionUrl().substring(0, 5);
		String url = home2Type.getActionUrl().substring(6, home2Type.getActionUrl().length());
		if (type.equals("inner")) {
			Intent intent = new Intent(mActivity, ProductListActivity.class);
			intent.putExtra("title", home2Type.getName());
			intent.putExtra("trueUrl", url);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("title", home2Type.getName());
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void setPmdData(List<HomePmd> listpmd) {
		// The same adapter also serves as the page-change listener, and it is given
		// ll_main_diandian along with the banner entries.
		pageAdapter = new MyPageAdapter(mActivity, listpmd, ll_main_diandian, null);
		asvp_home.setAdapter(pageAdapter);
		asvp_home.setOnPageChangeListener(pageAdapter);
		// The no-data view is hidden once banner data is bound.
		rl_main_nodata.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// The quotation button skips the user-type check that every other click goes through.
		if (view == quotation_iv) {
			if (mActivity instanceof OnHomeFragmentListener) {
				((OnHomeFragmentListener) mActivity).onQuotation();
			}
		} else {
			// 判断用户是否有权限
			if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
				Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
			} else {
				if (view == business_rlt) {
					if (mActivity instanceof OnHomeFragmentListener) {
						((OnHomeFragmentListener) mActivity).onGoShopCenter();
					}
					// pop is non-null here because business_rlt only exists after showPopupWindow
					// has built the popup.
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
		}
	}

	private void showPopupWindow() {
		// The popup and its two option views are built once and reused; later calls only show it
		// again.
		if (pop == null) {
			View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_share, null);
			business_rlt = (RelativeLayout) contentView.findViewById(R.id.business_rlt);
			business_rlt.setOnClickListener(this);
			distribution_rlt = (RelativeLayout) contentView.findViewById(R.id.distribution_rlt);
			distribution_rlt.setOnClickListener(this);

			// Sized 250 by 250 pixels and focusable.
			pop = new PopupWindow(contentView, 250, 250, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			// The popup is shown below user_iv only when Utils does not report the activity as
			// closed.
			if (!Utils.isActivityClosed(mActivity)) {
				pop.showAsDropDown(user_iv);
			}
		} else {
			if (!Utils.isActivityClosed(mActivity)) {
				pop.showAsDropDown(user_iv);
			}
		}
	}

	/**
	 * Only changes the label; no page data is reloaded.
	 */
	public void changeCity(String city) {
		tv_current_city.setText(city);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs when a transaction shows or hides the fragment. A shown tab that has not loaded yet
		// requests the page again.
		if (!hidden && !isLoad) {
			getPageData();
		}
	}
}
