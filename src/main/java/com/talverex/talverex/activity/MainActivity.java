/*
 * Hosts the app's four bottom tabs (home, category, cart, mine) and receives the callbacks of the
 * fragments shown in fl_content. At start it adds a fresh HomeFragment, fetches the city list and
 * then starts location updates, and it may jump straight to the shop center. Tab clicks and
 * fragment callbacks are gated by login state and the current user's type string. They swap
 * fragments through switchContent and keep the tab highlight in step through changeCurrent. Data
 * requests run as Volley GsonRequests: a reply with code "1" goes to a fragment or to the
 * application, and any other code shows the server message as a toast.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.City;
import com.talverex.talverex.bean.MineGuanzhuInfo;
import com.talverex.talverex.bean.MineInfo;
import com.talverex.talverex.bean.UserCenterOrder;
import com.talverex.talverex.fragment.ClassifyFragment;
import com.talverex.talverex.fragment.HomeFragment;
import com.talverex.talverex.fragment.MineFragment;
import com.talverex.talverex.fragment.ShopCartFragment;
import com.talverex.talverex.interfaces.OnClassifyFragmentListener;
import com.talverex.talverex.interfaces.OnHomeFragmentListener;
import com.talverex.talverex.interfaces.OnMineFragmentListener;
import com.talverex.talverex.interfaces.OnShopCartFragmentListener;
import com.talverex.talverex.model.CityInfo;
import com.talverex.talverex.model.ClassListInfo;
import com.talverex.talverex.model.HomeInfo;
import com.talverex.talverex.model.ShopCard;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.LocationManageer;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements
		OnClassifyFragmentListener, OnShopCartFragmentListener,
		OnHomeFragmentListener, OnMineFragmentListener {

	/**
	 * Tab whose text is red and shows the selected icon; it starts as tv_home because loadData
	 * shows the home fragment first, and only changeCurrent moves it.
	 */
	private TextView currentSelect;

	private TextView tv_home, tv_category, tv_cart, tv_mine; //首页，分类，购物车,我的

	private ClassifyFragment classifyFragment;

	/**
	 * Created in getCityList once the city request ends either way; it stays null until then,
	 * which is why onDestroy checks it.
	 */
	private LocationManageer locationManageer;

	/**
	 * Sent as the cityName parameter of the home request and replaced when a city is picked in
	 * CityListActivity; while it is null or empty the home request goes out without it.
	 */
	private String cityName; // 当前城市

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	// 城市选择取回 requestCode
	private final int SELECT_CITY = 521;

	// 是否由系统重建（如旋转）
	private boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// 重建时不恢复旧的 fragment：loadData 重新载入首页，各 tab 重新建立
		restored = savedInstanceState != null;
		// restored has to be read before this line, because the bundle is not handed on to the
		// superclass.
		super.onCreate(null);
		// Registers this instance globally so other code can reach it through TalveRexApplication.
		TalveRexApplication.setMainActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭locationListener的监听
		if (locationManageer != null) {
			locationManageer.stopLocation();
		}
	}

	/**
	 * True for two seconds after a first back press; a second press inside that window exits.
	 */
	private boolean isExit = false;

	/**
	 * 拦截返回键，两次按下退出程序
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back events are handled here; every other key goes to the default dispatch at the
		// end.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Anything but the release is consumed, so a press acts once and the matching
			// ACTION_UP falls through to super.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (!isExit) {
					isExit = true;
					Out.Toast(this, "再按一次返回键退出程序 ~");
					// A new Timer for each first press clears the flag on its own thread after
					// 2000 ms; e.g. a press at 0 s followed by one at 1.5 s exits, while one at
					// 2.5 s only shows the toast again.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				} else {
					try {
						// Shop ("2") and driver ("3") users are logged out before exiting, so
						// their next launch starts signed out; other user types keep the stored
						// login.
						if (TalveRexApplication.getCurrentUser().getUserType()
								.equals("2")) {  //商铺
							MySharedPreference.setLogin(false);
						} else if (TalveRexApplication.getCurrentUser().getUserType()
								.equals("3")) { //司机
							MySharedPreference.setLogin(false);
						}
					} catch (Exception e) {
						// 防止用户未登录出错
					}
					application.removeAll();
					System.exit(0);
				}
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initView() {

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_cart = (TextView) findViewById(R.id.tv_cart);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		// All four tabs route to onClick below, which tells them apart by identity.
		tv_home.setOnClickListener(this);
		tv_category.setOnClickListener(this);
		tv_cart.setOnClickListener(this);
		tv_mine.setOnClickListener(this);

		currentSelect = tv_home;
	}

	@Override
	protected void loadData() {
		// A new HomeFragment replaces any earlier one kept in TalveRexApplication. It is added,
		// not replaced, into fl_content and becomes the currentFragment that later switchContent
		// calls start from.
		TalveRexApplication.setHomeFragment(HomeFragment.newInstance());
		manager.beginTransaction()
				.add(R.id.fl_content, TalveRexApplication.getHomeFragment())
				.commit();
		currentFragment = TalveRexApplication.getHomeFragment();

		// getCityList also starts location updates once it completes.
		getCityList();
		// The shopcenter extra opens ShopCenterActivity on first creation only; restored blocks it
		// after the activity is recreated.
		if (!restored && getIntent().getBooleanExtra("shopcenter", false)) {
			JumpActivityUtils.jump(context, ShopCenterActivity.class);
		}

	}

	/*************************************************************
	 * 
	 * 网络请求
	 * 
	 ************************************************************/

	private void getCityList() {
		// No parameters are sent, so the city list is not filtered.
		HashMap<String, String> params = new HashMap<String, String>();
		GsonRequest<CityInfo> request = new GsonRequest<CityInfo>(
				URLS.GET_CITY_LIST, CityInfo.class, params,
				new Response.Listener<CityInfo>() {
					@Override
					public void onResponse(CityInfo response) {
						if (response.getCode().equals("1")) {
							application.setCities(response.getCitys());

						} else {
							Out.Toast(context, response.getMsg());
						}
						// 无论城市列表是否获取成功都启动定位
						locationManageer = LocationManageer
								.newInstant(context);
						locationManageer.startLocation();

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						locationManageer = LocationManageer
								.newInstant(context);
						locationManageer.startLocation();

					}
				});
		executeRequest(request);
	}

	/*************************************************************
	 * 
	 * 购物车界面点击逻辑
	 * 
	 ************************************************************/

	/**
	 * 点击前往商铺中心
	 */
	@Override
	public void onGoShopCenter() {

		// Only user type "2" reaches ShopCenterActivity; otherwise isAllow shows the toast or the
		// login screen.
		if (isAllow("2")) {
			Out.out("11111aaaazz");
			JumpActivityUtils.jump(context, ShopCenterActivity.class);
		}

	}

	/*************************************************************
	 * 
	 * 基础事件
	 * 
	 ************************************************************/

	/**
	 * UI事件
	 */
	@Override
	public void onClick(View view) {
		if (view == tv_home) { // 首页
			showHomePage();
		} else if (view == tv_category) { // 分类

			// Type "4" users are refused the category, cart and mine tabs alike, while home stays
			// open; the null check lets users without a type through.
			if (TalveRexApplication.getCurrentUser().getUserType() != null
					&& TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
				// 客户不允许查看分类
				Out.Toast(context, getResources().getString(R.string.sys_no_limit));
			} else {
				// Created once and reused, so switching back keeps the same fragment.
				if (classifyFragment == null) {
					classifyFragment = ClassifyFragment.newInstance();
				}

				switchContent(currentFragment, classifyFragment, R.id.fl_content);
				changeCurrent(tv_category);
			}

		} else if (view == tv_cart) { // 购物车

			if (TalveRexApplication.getCurrentUser().getUserType() != null
					&& TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
				// 客户不允许查看购物车
				Out.Toast(context, getResources().getString(R.string.sys_no_limit));
			} else {

				// The cart only needs a login, not a particular user type; each visit builds a new
				// ShopCartFragment, so the cart fragment is not reused between visits.
				if (MySharedPreference.isLogin()) {
					TalveRexApplication.setShopCartFragment(ShopCartFragment
							.newInstance());
					switchContent(currentFragment,
							TalveRexApplication.getShopCartFragment(),
							R.id.fl_content);
					changeCurrent(tv_cart);
				} else {
					JumpActivityUtils.jump(context, LoginByPasswordActivity.class);
				}

			}
		} else if (view == tv_mine) { // 我的

			if (TalveRexApplication.getCurrentUser().getUserType() != null
					&& TalveRexApplication.getCurrentUser().getUserType().equals("4")) {
				// 客户不允许查看我的
				Out.Toast(context, getResources().getString(R.string.sys_no_limit));
			} else {
				// Beyond the type "4" block, the mine tab needs user type "1"; e.g. a logged-in
				// type "2" user gets the no-permission toast and the tab stays put.
				if (isAllow("1")) {
					// Unlike the cart, the mine fragment is kept in the application and reused
					// across visits.
					if (TalveRexApplication.getMineFragment() == null) {
						TalveRexApplication
								.setMineFragment(MineFragment.newInstance());
					}
					switchContent(currentFragment,
							TalveRexApplication.getMineFragment(), R.id.fl_content);
					changeCurrent(tv_mine);
				}
			}

		}

	}

	/**
	 * 显示首页 -- `首页 事件
	 */
	public void showHomePage() {
		// Rebuilt if the application no longer holds one; otherwise the instance added in loadData
		// is shown again.
		if (TalveRexApplication.getHomeFragment() == null) {
			TalveRexApplication.setHomeFragment(HomeFragment.newInstance());
		}
		switchContent(currentFragment, TalveRexApplication.getHomeFragment(),
				R.id.fl_content);
		changeCurrent(tv_home);
	}

	/**
	 * 切换当前页 -- 转化下面按钮样式
	 * 
	 * @param select
	 *            :当前选中按钮
	 */
	public void changeCurrent(TextView select) {
		// Nothing changes when the tapped tab is already selected. Otherwise the old tab turns
		// gray with its normal icon and the new one red with its selected icon, so only one tab
		// looks active.
		if (currentSelect != select) {
			currentSelect.setTextColor(getResources().getColor(R.color.gray));
			Drawable drawable = null;
			if (currentSelect == tv_home) {
				drawable = getResources().getDrawable(R.drawable.home_mormal_xxhdpi);
			} else if (currentSelect == tv_category) {
				drawable = getResources().getDrawable(R.drawable.category_normal_xxhdpi);
			} else if (currentSelect == tv_cart) {
				drawable = getResources().getDrawable(R.drawable.cart_normal_xxhdpi);
			} else if (currentSelect == tv_mine) {
				drawable = getResources().getDrawable(R.drawable.mine_normal_xxhdpi);
			}
			// 设置图片的宽高（原图的宽高）
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// 将图片放在上方
			currentSelect.setCompoundDrawables(null, drawable, null, null);

			// From here currentSelect names the new tab, so the second chain picks its selected
			// icon.
			currentSelect = select;
			currentSelect.setTextColor(getResources().getColor(R.color.red));
			if (currentSelect == tv_home) {
				drawable = getResources().getDrawable(R.drawable.home_selected_xxhdpi);
			} else if (currentSelect == tv_category) {
				drawable = getResources().getDrawable(R.drawable.category_selected_xxhdpi);
			} else if (currentSelect == tv_cart) {
				drawable = getResources().getDrawable(R.drawable.cart_selected_xxhdpi);
			} else if (currentSelect == tv_mine) {
				drawable = getResources().getDrawable(R.drawable.mine_selected_xxhdpi);
			}
			// 设置图片的宽高（原图的宽高）
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// 将图片放在上方
			currentSelect.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/*************************************************************
	 * 
	 * 界面跳转
	 * 
	 ************************************************************/
	/**
	 * 是否允许进入跳转页
	 * 
	 * @param type
	 */
	private boolean isAllow(String type) {

		boolean isAllow = false;
		// Example: isAllow("3") returns true for a logged-in type "3" user; a logged-in type "1"
		// user gets the toast and false; with no login the login screen opens with logintype 3 and
		// false is returned, so callers act only on true.
		if (MySharedPreference.isLogin()) {

			if (TalveRexApplication.getCurrentUser().getUserType().equals(type)) {
				// 允许进入页面
				isAllow = true;

			} else {
				Out.Toast(context, getResources().getString(R.string.sys_no_limit));
			}
		} else {
			// 先登录
			Intent intent = new Intent(context, LoginByPasswordActivity.class);
			// type is parsed as an int, so callers pass digit strings such as "1" to "4".
			intent.putExtra("logintype", Integer.parseInt(type));
			startActivity(intent);

		}
		return isAllow;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CITY:
				// CityListActivity returns the picked City as the "city" extra; its name updates
				// this activity, the application's static locationCity and the home fragment in
				// one step.
				City city = (City) data.getSerializableExtra("city");
				cityName = city.getCity();
				TalveRexApplication.locationCity = cityName;
				TalveRexApplication.getHomeFragment().changeCity(cityName);
				break;
			default:
				break;
			}
		}
	}

	/*************************************************************
	 * 
	 * Fragment事件回调
	 * 
	 ************************************************************/
	@Override
	public void onGetTypeList() {

	}

	@Override
	public void onGetShopCartList() {

	}

	@Override
	public void onGetSpecialPush() {
		// Fills the cart fragment's special-push area with six ShopCard objects built by the
		// no-argument constructor.
		List<ShopCard> datas = new ArrayList<ShopCard>();
		for (int i = 0; i < 6; i++) {
			datas.add(new ShopCard());
		}
		TalveRexApplication.getShopCartFragment().setSpecialPush(datas);

	}

	@Override
	public void onGoDeliveryCenter() {
		// Only user type "3" opens the delivery centre.
		if (isAllow("3")) {
			JumpActivityUtils.jump(context, DistributionCentreActivity.class);
		}
	}

	@Override
	public void onQuotation() {
		// Only type "4", the same type refused the lower tabs, may open the quotation screen.
		if (isAllow("4")) {
			JumpActivityUtils.jump(context, QuotationActivity.class);
		}

	}

	@Override
	public void onThemeClick(int flag) {
		// flag becomes the typeid string extra; e.g. 7 sends typeid "7" with the cake title and
		// opens the list.
		Intent intent = new Intent(context, ProductListActivity.class);
		intent.putExtra("typeid", flag + "");
		switch (flag) {
		case 8:
			intent.putExtra("title", "热门绿植");
			break;
		case 7:
			intent.putExtra("title", "热门蛋糕");
			break;
		case 6:
			intent.putExtra("title", "热门礼品");
			break;
		case 5:
			intent.putExtra("title", "热门婚庆");
			break;
		case 1:
			intent.putExtra("title", "热门鲜花");
			break;
		case -1:
			intent.putExtra("title", "热门活动");
			break;
		case -2:
			intent.putExtra("title", "签到");
			break;
		case -3:
			intent.putExtra("title", "更多");
			break;
		}
		// Negative flags and 6 stop at a coming-soon toast even though a title was set; flags
		// without a case, such as 2, open the list with no title extra.
		if (flag < 0||flag==6) {
			Out.Toast(context, "敬请期待");
		} else {
			startActivity(intent);
		}

	}

	@Override
	public void onLoadData(int flag) {
		// 0 loads home, 1 categories and 3 the mine page; any other flag, 2 included, does
		// nothing.
		switch (flag) {
		case 0:
			getHomeInfo();
			break;

		case 1:
			getClassifyInfo();
			break;
		case 3:
			getMineInfo();
			break;
		}
	}

	/**
	 * 加载首页信息
	 */
	private void getHomeInfo() {
		// An unsupported city only shows a toast; the request is still sent.
		if (!application.checkCity()) {
			Out.Toast(context, "当前城市未开通服务");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// cityName stays out of the parameters until it is set, so the server then gets no city at
		// all rather than an empty one.
		if (!TextUtils.isEmpty(cityName)) {
			params.put("cityName", cityName);
		}
		GsonRequest<HomeInfo> request = new GsonRequest<HomeInfo>(
				URLS.GET_HOME, HomeInfo.class, params,
				new Response.Listener<HomeInfo>() {
					@Override
					public void onResponse(HomeInfo response) {
						// Any exception while handling the reply is caught and dropped, so the
						// page is left as it was.
						try {
							if (response.getCode().equals("1")) {
								TalveRexApplication.getHomeFragment().setPageData(
										response);
							} else {
								Out.Toast(context, response.getMsg());
							}
						} catch (Exception e) {
						}

					}
				}, errorListener());
		executeRequest(request);
	}

	/**
	 * 获取分类信息
	 */
	private void getClassifyInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		GsonRequest<ClassListInfo> request = new GsonRequest<ClassListInfo>(
				URLS.GET_CLASSIFY, ClassListInfo.class, params,
				new Response.Listener<ClassListInfo>() {
					@Override
					public void onResponse(ClassListInfo response) {
						if (response.getCode().equals("1")) {
							// Writes into classifyFragment, which the category tab click creates.
							classifyFragment.setPageData(response.getTypes());

						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);

	}

	/**
	 * 获取个人信息
	 */
	private void getMineInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The URL is GET_MINE followed by the user id and "/info"; e.g. id 42 gives GET_MINE +
		// "42/info".
		String mineUri = URLS.GET_MINE + TalveRexApplication.getCurrentUser().getId()
				+ "/info";
		GsonRequest<MineInfo> request = new GsonRequest<MineInfo>(mineUri,
				MineInfo.class, params, new Response.Listener<MineInfo>() {
					@Override
					public void onResponse(MineInfo response) {
						if (response.getCode().equals("1")) {
							// The follow count is fetched only after the profile succeeds. The
							// profile is carried along, so the mine fragment gets both in one
							// setPageData call.
							getMineGuanzhuInfo(response);

						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	/**
	 * Second step of the mine-page load: data is the profile already fetched, passed to
	 * setPageData with countAttention from this reply; a failed reply leaves the page without
	 * either.
	 */
	private void getMineGuanzhuInfo(final MineInfo data) {
		HashMap<String, String> params = new HashMap<String, String>();
		String mineUri = URLS.GET_GUANZHU_NUM + TalveRexApplication.getCurrentUser().getId()
				+ "/count";
		GsonRequest<MineGuanzhuInfo> request = new GsonRequest<MineGuanzhuInfo>(
				mineUri, MineGuanzhuInfo.class, params,
				new Response.Listener<MineGuanzhuInfo>() {
					@Override
					public void onResponse(MineGuanzhuInfo response) {
						if (response.getCode().equals("1")) {
							TalveRexApplication.getMineFragment().setPageData(data,
									response.getCountAttention());
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	@Override
	public void onGetMore(int flag) {
		// Same flag-to-title mapping as onThemeClick, but with resource strings and no coming-soon
		// check, so every flag opens the list.
		Intent intent = new Intent(context, ProductListActivity.class);
		switch (flag) {
		case 8:
			intent.putExtra("title",
					getResources().getString(R.string.home_hot_flesh));
			break;
		case 7:
			intent.putExtra("title",
					getResources().getString(R.string.home_hot_cake));
			break;
		case 6:
			intent.putExtra("title",
					getResources().getString(R.string.home_hot_gift));
			break;
		case 5:
			intent.putExtra("title",
					getResources().getString(R.string.home_wedding));
			break;
		case 1:
			intent.putExtra("title",
					getResources().getString(R.string.home_hot_flower));
			break;
		}

		intent.putExtra("typeid", flag + "");
		startActivity(intent);

	}

	@Override
	public void onSearchClick(String key) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		// The search key is passed as the "name" extra.
		intent.putExtra("name", key);
		startActivity(intent);

	}

	@Override
	public void onCityClick() {
		Intent intent = new Intent(context, CityListActivity.class);
		// The picked city comes back in onActivityResult under SELECT_CITY.
		startActivityForResult(intent, SELECT_CITY);

	}

	@Override
	public void onScanClick() {
		JumpActivityUtils.jump(context, MipcaActivityCapture.class);
	}

	@Override
	public void onGetOrderInfo() {
		// The URL is GET_USER_CENTER_ORDER + user id + "/user-center"; the reply goes to the mine
		// fragment's order area, apart from setPageData.
		String url = URLS.GET_USER_CENTER_ORDER
				+ TalveRexApplication.getCurrentUser().getId() + "/user-center";
		HashMap<String, String> params = new HashMap<String, String>();
		GsonRequest<UserCenterOrder> request = new GsonRequest<UserCenterOrder>(
				url, UserCenterOrder.class, params, new Response.Listener<UserCenterOrder>() {

					@Override
					public void onResponse(UserCenterOrder response) {
						if (response.getCode().equals("1")) {
							TalveRexApplication.getMineFragment().setOrderInfo(
									response);
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);

	}

}
