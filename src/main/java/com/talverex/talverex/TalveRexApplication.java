/*
 * Process-wide state for the app: onCreate sets up networking and the shared image loader, then
 * restores the saved user. Static accessors hand out the context, the current user, the main
 * activity and three tab fragments. Instance methods track open activities and the opened-city
 * list. Each setter simply overwrites its field, and getCurrentUser fills in an empty User when
 * none is set. checkCity matches the static locationCity against the list given to setCities, so
 * both must be set before it can return true.
 */
package com.talverex.talverex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.talverex.talverex.bean.City;
import com.talverex.talverex.fragment.HomeFragment;
import com.talverex.talverex.fragment.MineFragment;
import com.talverex.talverex.fragment.ShopCartFragment;
import com.talverex.talverex.manager.VolleyManager;
import com.talverex.talverex.model.User;
import com.talverex.talverex.utils.MySharedPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局状态：当前用户、主页各 Fragment、活动列表、城市列表。
 */
public class TalveRexApplication extends Application {
	/** 登录相关设置的 SharedPreferences 文件名（与 MySharedPreference 的 "TalveRex" 不同） */
	public static final String LOGOINFO = "logoinfo";
	public static int flagloginp = 0;
	public static String locationCity;

	/**
	 * Set in onCreate, so getContext returns null until then.
	 */
	private static Context context;
	private static User user;
	private static Activity mainActivity;
	private static HomeFragment homeFragment;
	private static MineFragment mineFragment;
	private static ShopCartFragment shopCartFragment;

	/**
	 * Activities registered through addActivity, in order; removeAll finishes every one of them.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private List<City> cities;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first, because the image-loader configuration and the downloader below are
		// built from this context.
		context = getApplicationContext();
		VolleyManager.init(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_big_xxhdpi)
				.showImageForEmptyUri(R.drawable.default_big_xxhdpi)
				.showImageOnFail(R.drawable.default_big_xxhdpi)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Loads at thread priority NORM_PRIORITY - 2 (that is, 3). The most recently requested
		// image is served first (LIFO), memory keeps one size per URI, and disc-cache files are
		// named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context) {
					// 图片地址写的是商店自己的主机，从 URLS 的服务器取
					@Override
					protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
						// Everything up to and including the first slash after the host is swapped
						// for URLS.BASE, so the rest of the path follows BASE. A URI without such
						// a scheme-and-host prefix passes through unchanged.
						return super.getStreamFromNetwork(uri.replaceFirst("^https?://[^/]+/", URLS.BASE), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
		// 进程重启时恢复已保存的用户
		user = MySharedPreference.getUserInfo();
	}

	public static Context getContext() {
		return context;
	}

	/** 从不返回 null：未登录时是一个空用户 */
	public static User getCurrentUser() {
		// The empty User created here is stored, so later calls return that same object until
		// setUser replaces it.
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	public static void setMainActivity(Activity a) {
		mainActivity = a;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public static void setHomeFragment(HomeFragment f) {
		homeFragment = f;
	}

	public static HomeFragment getHomeFragment() {
		return homeFragment;
	}

	public static void setMineFragment(MineFragment f) {
		mineFragment = f;
	}

	public static MineFragment getMineFragment() {
		return mineFragment;
	}

	public static void setShopCartFragment(ShopCartFragment f) {
		shopCartFragment = f;
	}

	public static ShopCartFragment getShopCartFragment() {
		return shopCartFragment;
	}

	public void addActivity(Activity a) {
		activities.add(a);
	}

	public void removeActivity(Activity a) {
		activities.remove(a);
	}

	public void removeAll() {
		// Iterates a copy, so a removeActivity call made while an activity finishes cannot disturb
		// the loop.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> c) {
		cities = c;
	}

	/** 当前定位城市是否在已开通城市列表中（忽略末尾的“市”） */
	public boolean checkCity() {
		if (cities == null || locationCity == null) {
			return false;
		}
		// Example: a located "AB市 " trims to "AB" and matches a list entry of "AB" or "AB市".
		// Entries that are null or have no name are skipped.
		String loc = trimCity(locationCity);
		for (City c : cities) {
			if (c != null && c.getCity() != null && trimCity(c.getCity()).equals(loc)) {
				return true;
			}
		}
		return false;
	}

	private static String trimCity(String s) {
		s = s.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}
}
