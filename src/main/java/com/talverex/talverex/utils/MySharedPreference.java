/*
 * Static helpers over one private SharedPreferences file named "TalveRex", opened through the
 * application context on every call. They store the logged-in user as Gson JSON, a login flag, the
 * app id, a first-run flag, the current version and a four-slot search history. Every write uses
 * commit, so it runs synchronously and returns whether it was saved.
 */
package com.talverex.talverex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.model.User;

import java.util.ArrayList;
import java.util.List;

public class MySharedPreference {
	/**
	 * 保存用户登录信息
	 */

	public static boolean saveUserLogin(User userObj, String real) {
		SharedPreferences sp = getSp();
		Editor edit = sp.edit();

		edit.putString("userObj", new Gson().toJson(userObj));
		if (!TextUtils.isEmpty(real))
			edit.putString("real", real);
		return edit.commit();
	}

	/**
	 * Returns null when no user has been saved, since Gson yields null for the empty default
	 * string.
	 */
	public static User getUserInfo() {
		SharedPreferences sp = getSp();
		return new Gson().fromJson(sp.getString("userObj", ""), User.class);
	}

	/**
	 * 获取登录用户电话
	 */
	public static String getUserLoginTel() {
		return getSp().getString("tel", "");

	}

	/**
	 * Returns "" when no password is stored; TokenUtils then builds the token without a password
	 * part.
	 */
	public static String getUserLoginPaw() {
		return getSp().getString("paw", "");
	}

	public static String getUserReal() {
		return getSp().getString("real", "");

	}

	public static String getUserId() {
		return getSp().getString("uid", "");

	}

	public static String getUserType() {
		return getSp().getString("type", "");

	}

	public static boolean setAppId(String appid) {
		SharedPreferences sp = getSp();
		Editor editor = sp.edit();
		editor.putString("appid", appid);
		return editor.commit();

	}

	public static String getAppId() {
		SharedPreferences sp = getSp();
		return sp.getString("appid", "");
	}

	public static boolean setLogin(boolean flag) {
		SharedPreferences sp = getSp();
		Editor editor = sp.edit();
		editor.putBoolean("islogin", flag);
		return editor.commit();

	}

	public static boolean isLogin() {
		SharedPreferences sp = getSp();
		return sp.getBoolean("islogin", false);
	}

	/**
	 * 清除用户登录信息（保留 appid 和 isFirst）
	 */
	public static boolean cleanSp() {
		SharedPreferences sp = getSp();
		// The app id and the first-run flag must be read before the clear below, or they would be
		// lost.
		String appid = sp.getString("appid", "");
		boolean isFirst = isFirst();

		Editor edit = sp.edit();
		edit.clear();
		edit.commit();

		edit = sp.edit();
		edit.putString("appid", appid);
		// setIsFirst commits through its own editor, so the returned result covers only the
		// restored app id.
		setIsFirst(isFirst);
		return edit.commit();
	}

	public static SharedPreferences getSp() {
		SharedPreferences sp = TalveRexApplication.getContext().getSharedPreferences("TalveRex", Context.MODE_PRIVATE);
		return sp;
	}

	public static boolean saveCurrentVersion(String version) {
		SharedPreferences sp = getSp();
		Editor edit = sp.edit();

		edit.putString("currentVersion", version);
		return edit.commit();
	}

	public static String getCurrentVersion() {
		SharedPreferences sp = getSp();

		return sp.getString("currentVersion", "");
	}

	public static boolean setIsFirst(boolean flag) {
		SharedPreferences sp = getSp();
		Editor editor = sp.edit();
		editor.putBoolean("isFirst", flag);
		return editor.commit();

	}

	public static boolean isFirst() {
		SharedPreferences sp = getSp();
		return sp.getBoolean("isFirst", true);
	}



    /**
     * 保存搜索历史
	 * @param key 历史
     */
	public static boolean saveSearchHistory(String key) {
        SharedPreferences sp = getSp();
        Editor edit = sp.edit();

        // Fills the first empty slot of history1 to history4. When all four are full, each entry
        // shifts down one slot, dropping history1, and the key goes into history4. Example: stored
        // a, b, c, d plus e gives b, c, d, e. Duplicates are not checked, so repeating a search
        // takes another slot.
        String h1 = sp.getString("history1", null);
        if (TextUtils.isEmpty(h1)) {
            edit.putString("history1", key);
        } else {
            String h2 = sp.getString("history2", null);
            if (TextUtils.isEmpty(h2)) {
                edit.putString("history2", key);
            } else {
                String h3 = sp.getString("history3", null);
                if (TextUtils.isEmpty(h3)) {
                    edit.putString("history3", key);
                } else {
                    String h4 = sp.getString("history4", null);
                    if (TextUtils.isEmpty(h4)) {
                        edit.putString("history4", key);
                    } else {
                        edit.putString("history1", sp.getString("history2", null));
                        edit.putString("history2", sp.getString("history3", null));
                        edit.putString("history3", sp.getString("history4", null));
                        edit.putString("history4", key);
                    }
                }
            }
        }
        return edit.commit();
    }


    /**
     * Reads slots from history1 upward and stops at the first empty one, so entries come back
     * oldest first and a gap hides later slots.
     */
    public static List<String> getSearchHistory() {
        List<String> historys = new ArrayList<String>();
		initSearchHistory(1, historys);
        return historys;
    }

	public static boolean cleanSearchHistor() {
        SharedPreferences sp = getSp();
        Editor edit = sp.edit();
        for (int i = 1; i <= 4; i++) {
            // Putting null is the same as removing the key, so later reads get their defaults.
            edit.putString("history" + i, null);
        }
        return edit.commit();
    }

	private static String getSearchHistoryByPosition(int position) {
        SharedPreferences sp = getSp();
		String history = "history" + position;
		return sp.getString(history, "");
    }

	private static void initSearchHistory(int position, List<String> historys) {
		String h = getSearchHistoryByPosition(position);
		if (!TextUtils.isEmpty(h)) {
			historys.add(h);
			initSearchHistory(position + 1, historys);
		}

	}
}
