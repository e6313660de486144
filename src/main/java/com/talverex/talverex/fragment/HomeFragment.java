/*
 * Shows the home page: a banner carousel, a search box, category shortcuts, a letters text and
 * five hot-product grids. Most taps are forwarded to the host activity through
 * OnHomeFragmentListener, and only when that activity implements it. initView binds the views, and
 * initData sizes the banner and fetches the letters text. setPageData is called from outside with
 * a HomeInfo and fills the banner and the grids, finding each grid slot by a resource name built
 * from a prefix and an index. When the current user's type is "4", most actions show the
 * sys_no_limit message instead.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.activity.MainActivity;
import com.talverex.talverex.activity.ProductDetailActivity;
import com.talverex.talverex.activity.WebViewActivity;
import com.talverex.talverex.adapter.MyPageAdapter;
import com.talverex.talverex.bean.HomeHotCake;
import com.talverex.talverex.bean.HomeHotFlesh;
import com.talverex.talverex.bean.HomeHotFlows;
import com.talverex.talverex.bean.HomeHotGift;
import com.talverex.talverex.bean.HomeHotMarry;
import com.talverex.talverex.bean.HomePmd;
import com.talverex.talverex.interfaces.OnHomeFragmentListener;
import com.talverex.talverex.model.HomeInfo;
import com.talverex.talverex.model.SysMessageInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {

	/**
	 * Holds the one instance that newInstance hands out. onDestroy clears it only when it still
	 * points at the fragment being destroyed.
	 */
	private static HomeFragment homeFragment;
	private ImageView quotation_iv;
	private ImageView iv_scan;
	private AutoScrollViewPager asvp_home;
	private RelativeLayout rl_main_nodata;
	private LinearLayout ll_main_diandian;
	private MyPageAdapter pageAdapter;
	private RelativeLayout rl_ad;
	private EditText et_search_key;
	private TextView tv_letters;
	private TextView tv_current_city;

	/**
	 * The same adapter feeds the pages and listens for page changes, and it is given
	 * ll_main_diandian to work with. Once real banner data arrives, the no-data placeholder is
	 * hidden.
	 */
	private void setPmdData(List<HomePmd> listpmd) {
		pageAdapter = new MyPageAdapter(mActivity, listpmd, ll_main_diandian, null);
		asvp_home.setAdapter(pageAdapter);
		asvp_home.setOnPageChangeListener(pageAdapter);
		rl_main_nodata.setVisibility(View.GONE);
	}
	/**
	 * Every call returns the same static instance, created on first use, until that instance is
	 * destroyed with its host; the next call then creates a fresh one.
	 */
	public static HomeFragment newInstance() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		return homeFragment;
	}

	/**
	 * Each reference is cleared only if it still points at this object, so an older instance being
	 * destroyed cannot wipe a newer one that has already replaced it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (homeFragment == this) {
			homeFragment = null;
		}
		if (TalveRexApplication.getHomeFragment() == this) {
			TalveRexApplication.setHomeFragment(null);
		}
	}

	@Override
	public View initRootView(LayoutInflater inflater, ViewGroup container) {
		// Passes false for attachToRoot, so the returned view is not yet added to container.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	private ImageView user_iv;
	private LinearLayout ll_flower;
	private LinearLayout ll_flesh;
	private LinearLayout ll_cake;
	private LinearLayout ll_wedding;
	private LinearLayout ll_crowdfunding;
	private LinearLayout ll_hd;
	private LinearLayout ll_qd;
	private LinearLayout ll_more;
	private TextView tv_flower_more;
	private TextView tv_flesh_more;
	private TextView tv_wedding_more;
	private TextView tv_cake_more;

	/**
	 * The views fetched with getViewWithClick are the ones onClick compares against, so a new
	 * clickable view needs both a field here and a branch there.
	 */
	@Override
	protected void initView() {
		quotation_iv = getViewWithClick(R.id.quotation_iv);
		user_iv = getViewWithClick(R.id.user_iv);
		iv_scan = getViewWithClick(R.id.iv_scan);
		ll_flower = getViewWithClick(R.id.ll_flower);
		ll_flesh = getViewWithClick(R.id.ll_flesh);
		ll_cake = getViewWithClick(R.id.ll_cake);
		ll_wedding = getViewWithClick(R.id.ll_wedding);
		ll_crowdfunding = getViewWithClick(R.id.ll_crowdfunding);
		ll_hd = getViewWithClick(R.id.ll_hd);
		ll_qd = getViewWithClick(R.id.ll_qd);
		ll_more = getViewWithClick(R.id.ll_more);

		asvp_home = getView(R.id.asvp_home);
		// The carousel flips every 3000 ms and stops while the user touches it.
		asvp_home.startAutoScroll();
		asvp_home.setInterval(3 * 1000);
		asvp_home.setStopScrollWhenTouch(true);
		rl_main_nodata = getView(R.id.rl_main_nodata);
		ll_main_diandian = getView(R.id.ll_main_diandian);

		tv_flower_more = getViewWithClick(R.id.tv_flower_more);
		tv_wedding_more = getViewWithClick(R.id.tv_wedding_more);
		tv_gift_more = getViewWithClick(R.id.tv_gift_more);
		tv_cake_more = getViewWithClick(R.id.tv_cake_more);
		tv_flesh_more = getViewWithClick(R.id.tv_flesh_more);

		tv_current_city = getViewWithClick(R.id.tv_current_city);

		et_search_key = getView(R.id.et_search_key);
		// Only the IME search action is handled here; any other editor action returns false and
		// gets default handling.
		et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searcyKey = et_search_key.getText().toString( ).trim( );
					// Blank or whitespace-only input shows a prompt and runs no search, because
					// the text is trimmed before the check.
					if (TextUtils.isEmpty(searcyKey)) {
						Out.Toast(mActivity, "请输入要搜索的值");
					} else {
						// 隐藏软键盘
						InputMethodManager imm = ( InputMethodManager ) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search_key.getWindowToken( ), 0);

						doSearch(searcyKey);
					}
					// True is returned even for empty input, so the search action is consumed
					// either way.
					handle = true;
				}
				return handle;
			}
		});
		tv_letters = getView(R.id.tv_letters);
		rl_ad = getView(R.id.rl_ad);

	}

	/**
	 * A type "4" user gets the sys_no_limit message. Otherwise the trimmed key goes to the host's
	 * onSearchClick, and nothing happens if the host does not implement the listener.
	 */
	protected void doSearch(String searcyKey) {
		if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
			Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
		} else {
			if (mActivity instanceof OnHomeFragmentListener) {
				OnHomeFragmentListener onHomeFragmentListener = (OnHomeFragmentListener) mActivity;
				onHomeFragmentListener.onSearchClick(searcyKey);
			}
		}
	}

	@Override
	public void initData() {
		// 设置广告的高度
		float height = Utils.getScreenWidth(mActivity) / 640.0f * 200;
		// The banner keeps a 640:200 aspect ratio against the screen width. For example, width
		// 1080 gives 1080 / 640 * 200 = 337.5, which the int cast truncates to 337.
		rl_ad.getLayoutParams( ).height = ( int ) height;

		// Marks the data as requested, so onHiddenChanged does not ask the host to load again when
		// the fragment is shown.
		isLoad = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is sent with an empty parameter map; failures go to the shared
		// errorListener.
		GsonRequest<SysMessageInfo> request = new GsonRequest<SysMessageInfo>(URLS .GET_HOME_FLOWER_LETTERS, SysMessageInfo.class, params, new Response.Listener<SysMessageInfo>() {

			@Override
			public void onResponse(SysMessageInfo response) {
				// Only a response code of "1" puts the message content into tv_letters; any other
				// code shows the server's msg as a toast.
				if (response.getCode( ).equals("1")) {
					tv_letters.setText(response.getSysMessage( ).getContent( ));
				} else {
					Out.Toast(mActivity, response.getMsg( ));
				}
			}
		}, errorListener( ));
		executeRequest(request);
	}

	/**
	 * Expects every list in data to be non-null, since each setter iterates its list directly.
	 * Each call also replaces the two web-link click listeners.
	 */
	public void setPageData(final HomeInfo data) {
		setPmdData(data.getListpmd( ));
		setHotFlowerData(data.getListHotFlows( ));
		setHotMarryData(data.getListHotMarry( ));
		setHotGiftData(data.getListHotGift( ));
		setHotCakeData(data.getListHotCake( ));
		setHotFleshData(data.getListHotFlesh( ));
		// The listeners capture this data object, so a click opens the URL from the most recent
		// setPageData call.
		ll_crowdfunding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("url", data.getHuayi( ));
				intent.putExtra("title", "花艺");
				startActivity(intent);
			}
		});
		ll_hd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("url", data.getHuodong( ));
				intent.putExtra("title", "活动");
				startActivity(intent);
			}
		});

	}

	/**
	 * Binds entry i of the list to the layout views named with index i. For example, i = 2 looks
	 * up iv_hotmarry2_img, tv_hotmarry2_title, tv_hotmarry2_price and vg_hotmarry2_click.
	 */
	private void setHotMarryData(List<HomeHotMarry> listHotMarry) {
		for (int i = 0 ; i < listHotMarry.size( ) ; i ++){
			final HomeHotMarry homeHotMarry = listHotMarry.get(i );
			// getIdentifier returns 0 when no id has that name, so the layout must declare a slot
			// for every index the list can reach.
			int img = getResources( ).getIdentifier("iv_hotmarry"+ i +"_img", "id", mActivity.getPackageName());
			ImageView iv = getView(img);
			// An empty or missing picture path skips the image load, leaving whatever the
			// ImageView already showed. A present path is appended to the fixed host prefix.
			if (!TextUtils.isEmpty(homeHotMarry.getPicUrl())) {
				Utils.getBitmapUtils(mActivity).display(iv, "https://shop.example/" + homeHotMarry.getPicUrl());
			}
			int title = getResources( ).getIdentifier("tv_hotmarry"+ i +"_title", "id", mActivity.getPackageName());
			TextView tv_title = getView(title);
			tv_title.setText(homeHotMarry .getName( ));
			int price = getResources( ).getIdentifier("tv_hotmarry"+ i +"_price", "id", mActivity.getPackageName());
			TextView tv_price = getView(price);
			// The price text is the yuan sign followed by the raw real-price value, with no number
			// formatting.
			tv_price.setText("￥" + homeHotMarry.getRealPrice( ));
			int click = getResources( ).getIdentifier("vg_hotmarry"+ i +"_click", "id", mActivity.getPackageName());
			ViewGroup vg_click = getView(click);
			// The entry is captured as final, so each slot opens its own product id. Type "4"
			// users get the sys_no_limit message instead.
			vg_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
						Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
					} else {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("productid", homeHotMarry .getId( ));
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Same slot-by-index binding as setHotMarryData, using the hotflower name prefix, for example
	 * iv_hotflower0_img for the first entry.
	 */
	private void setHotFlowerData(List<HomeHotFlows> listHotFlows) {
		for (int i = 0 ; i < listHotFlows.size( ) ; i ++){
			final HomeHotFlows homeHotFlows = listHotFlows.get(i );
			int img = getResources( ).getIdentifier("iv_hotflower"+ i +"_img", "id", mActivity.getPackageName());
			ImageView iv = getView(img);
			if (!TextUtils.isEmpty(homeHotFlows.getPicUrl())) {
				Utils.getBitmapUtils(mActivity).display(iv, "https://shop.example/" + homeHotFlows.getPicUrl());
			}
			int title = getResources( ).getIdentifier("tv_hotflower"+ i +"_title", "id", mActivity.getPackageName());
			TextView tv_title = getView(title);
			tv_title.setText(homeHotFlows .getName( ));
			int price = getResources( ).getIdentifier("tv_hotflower"+ i +"_price", "id", mActivity.getPackageName());
			TextView tv_price = getView(price);
			tv_price.setText("￥" + homeHotFlows.getRealPrice( ));
			int click = getResources( ).getIdentifier("vg_hotflower"+ i +"_click", "id", mActivity.getPackageName());
			ViewGroup vg_click = getView(click);
			vg_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
						Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
					} else {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("productid", homeHotFlows .getId( ));
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Same slot-by-index binding as setHotMarryData, using the hotgift name prefix.
	 */
	private void setHotGiftData(List<HomeHotGift> listHotGift) {
		for (int i = 0 ; i < listHotGift.size( ) ; i ++){
			final HomeHotGift homeHotGift = listHotGift.get(i );
			int img = getResources( ).getIdentifier("iv_hotgift"+ i +"_img", "id", mActivity.getPackageName());
			ImageView iv = getView(img);
			if (!TextUtils.isEmpty(homeHotGift.getPicUrl())) {
				Utils.getBitmapUtils(mActivity).display(iv, "https://shop.example/" + homeHotGift.getPicUrl());
			}
			int title = getResources( ).getIdentifier("tv_hotgift"+ i +"_title", "id", mActivity.getPackageName());
			TextView tv_title = getView(title);
			tv_title.setText(homeHotGift .getName( ));
			int price = getResources( ).getIdentifier("tv_hotgift"+ i +"_price", "id", mActivity.getPackageName());
			TextView tv_price = getView(price);
			tv_price.setText("￥" + homeHotGift.getRealPrice( ));
			int click = getResources( ).getIdentifier("vg_hotgift"+ i +"_click", "id", mActivity.getPackageName());
			ViewGroup vg_click = getView(click);
			vg_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
						Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
					} else {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("productid", homeHotGift .getId( ));
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Same slot-by-index binding as setHotMarryData, using the hotcake name prefix.
	 */
	private void setHotCakeData(List<HomeHotCake> listHotCake) {
		for (int i = 0 ; i < listHotCake.size( ) ; i ++){
			final HomeHotCake homeHotCake = listHotCake.get(i );
			int img = getResources( ).getIdentifier("iv_hotcake"+ i +"_img", "id", mActivity.getPackageName());
			ImageView iv = getView(img);
			if (!TextUtils.isEmpty(homeHotCake.getPicUrl())) {
				Utils.getBitmapUtils(mActivity).display(iv, "https://shop.example/" + homeHotCake.getPicUrl());
			}
			int title = getResources( ).getIdentifier("tv_hotcake"+ i +"_title", "id", mActivity.getPackageName());
			TextView tv_title = getView(title);
			tv_title.setText(homeHotCake .getName( ));
			int price = getResources( ).getIdentifier("tv_hotcake"+ i +"_price", "id", mActivity.getPackageName());
			TextView tv_price = getView(price);
			tv_price.setText("￥" + homeHotCake.getRealPrice( ));
			int click = getResources( ).getIdentifier("vg_hotcake"+ i +"_click", "id", mActivity.getPackageName());
			ViewGroup vg_click = getView(click);
			vg_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
						Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
					} else {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("productid", homeHotCake .getId( ));
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Same slot-by-index binding as setHotMarryData, using the hotflesh name prefix.
	 */
	private void setHotFleshData(List<HomeHotFlesh> listHotFlesh) {
		for (int i = 0 ; i < listHotFlesh.size( ) ; i ++){
			final HomeHotFlesh homeHotFlesh = listHotFlesh.get(i );
			int img = getResources( ).getIdentifier("iv_hotflesh"+ i +"_img", "id", mActivity.getPackageName());
			ImageView iv = getView(img);
			if (!TextUtils.isEmpty(homeHotFlesh.getPicUrl())) {
				Utils.getBitmapUtils(mActivity).display(iv, "https://shop.example/" + homeHotFlesh.getPicUrl());
			}
			int title = getResources( ).getIdentifier("tv_hotflesh"+ i +"_title", "id", mActivity.getPackageName());
			TextView tv_title = getView(title);
			tv_title.setText(homeHotFlesh .getName( ));
			int price = getResources( ).getIdentifier("tv_hotflesh"+ i +"_price", "id", mActivity.getPackageName());
			TextView tv_price = getView(price);
			tv_price.setText("￥" + homeHotFlesh.getRealPrice( ));
			int click = getResources( ).getIdentifier("vg_hotflesh"+ i +"_click", "id", mActivity.getPackageName());
			ViewGroup vg_click = getView(click);
			vg_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
						Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
					} else {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("productid", homeHotFlesh .getId( ));
						startActivity(intent);
					}
				}
			});
		}
	}

	private TextView tv_gift_more;

	/**
	 * Filled only when showPopupWindow first inflates the popup layout; until then it stays null
	 * and matches no clicked view.
	 */
	private RelativeLayout distribution_rlt;

	private RelativeLayout business_rlt;

	/**
	 * Starts false and is set true only in initData. onHiddenChanged reads it to decide whether to
	 * request a load.
	 */
	private boolean isLoad;

	/**
	 * Created lazily on the first showPopupWindow call and reused afterwards. The two popup
	 * branches in onClick dismiss it.
	 */
	private PopupWindow pop;

	/**
	 * Receives clicks from the views bound in initView and from the two popup rows.
	 */
	@Override
	public void onClick(View view) {
		// The quotation button is checked before the user-type test, so it works for every user
		// type.
		if (view == quotation_iv) {
			if (mActivity instanceof OnHomeFragmentListener) {
				OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
				onHomeFragmentListener.onQuotation( );
			}
		} else {
			// Every other click is blocked for a type "4" user, including opening the popup and
			// the scan and city buttons.
			if (TalveRexApplication.getCurrentUser().getUserType() != null && TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
				Out.Toast(mActivity, getResources().getString(R.string.sys_no_limit));
			} else {
				if (view == business_rlt) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGoShopCenter( );
					}
					// The popup closes after the host is told, so a shop-center choice also clears
					// the menu.
					pop.dismiss();
				} else if (view == user_iv) {
					showPopupWindow( );
				} else if (view == distribution_rlt) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGoDeliveryCenter( );
					}
					pop.dismiss();
				} else if (view == ll_flower) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(1);
					}
				}  else if (view == ll_flesh) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(8);
					}
				} else if (view == ll_cake) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(7);
					}
				} else if (view == ll_wedding) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(5);
					}
				} else if (view == ll_qd) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(-2);
					}
				} else if (view == ll_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onThemeClick(-3);
					}
				} else if (view == tv_flower_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGetMore(1);
					}
				}else if (view == tv_wedding_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGetMore(5);
					}
				}else if (view == tv_gift_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGetMore(6);
					}
				}else if (view == tv_cake_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGetMore(7);
					}
				}else if (view == tv_flesh_more) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onGetMore(8);
					}
				}else if (view == iv_scan) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onScanClick( );
					}
				}else if (view == tv_current_city) {
					if (mActivity instanceof OnHomeFragmentListener) {
						OnHomeFragmentListener onHomeFragmentListener = ( OnHomeFragmentListener) mActivity;
						onHomeFragmentListener.onCityClick( );
					}
				}
			}
		}
	}

	/**
	 * The popup's content view and its two row listeners are built once. Later calls only show the
	 * existing window again.
	 */
	private void showPopupWindow() {
		if (pop == null) {
			// 加载pop的布局
			View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_share, null);
			business_rlt = ( RelativeLayout) contentView.findViewById(R .id.business_rlt );
			business_rlt .setOnClickListener(this);
			distribution_rlt = ( RelativeLayout) contentView.findViewById(R .id.distribution_rlt );
			distribution_rlt .setOnClickListener(this);

			// The size is 250 by 250 in pixels, and the window is focusable.
			pop = new PopupWindow(contentView, 250, 250, true);
			// The window is given a background drawable before it is shown.
			pop .setBackgroundDrawable(new BitmapDrawable());
			// The popup is shown below user_iv only when Utils reports the activity as not closed.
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
	 * Updates the city label, stores the name on the host, then asks the host to reload with
	 * onLoadData(0). The host is cast to MainActivity once it is known to implement the listener.
	 */
	public void changeCity(String city) {
		tv_current_city.setText(city);
		if (mActivity instanceof OnHomeFragmentListener) {
			MainActivity mainActivity = (MainActivity) mActivity;
			mainActivity.setCityName(city);
			OnHomeFragmentListener onHomeFragmentListener = (OnHomeFragmentListener) mActivity;
			onHomeFragmentListener.onLoadData(0);
		}
	}
	/**
	 * Requests data from the host only when the fragment becomes visible and initData has not yet
	 * set isLoad. Hiding the fragment does nothing here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (!isLoad) {
				if (mActivity instanceof OnHomeFragmentListener) {
					OnHomeFragmentListener onHomeFragmentListener = (OnHomeFragmentListener) mActivity;
					onHomeFragmentListener.onLoadData(0);
				}
			}
		}
	}
}
