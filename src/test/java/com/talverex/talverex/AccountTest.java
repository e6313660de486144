/*
 * Robolectric tests that drive the account screens against the test server from ShopTestBase: tab
 * gating by role, password, SMS, QQ and WeChat login, phone binding, registration, password
 * change, logout and several settings actions. Each test starts activities, types into fields and
 * clicks by view id, then checks toasts, the next started activity, stored preferences or the
 * server store. Social logins get their OAuth account from UMShareAPI.setOauthAccountForTest, and
 * the @After method clears it so no test inherits one.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talverex.talverex.activity.*;
import com.talverex.talverex.fragment.ClassifyFragment;
import com.talverex.talverex.utils.MySharedPreference;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AccountTest extends ShopTestBase {

	/**
	 * Clears the fake OAuth account after each test so one set by a test cannot leak into the
	 * next.
	 */
	@After
	public void noOauth() { UMShareAPI.setOauthAccountForTest(null, null); }

	/**
	 * Relies on TopBar's child order: child 2 is the right slot and child 1 the title.
	 */
	private static View right(Activity a) { return ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2); }

	private static String title(Activity a) { return ((TextView) ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(1)).getText().toString(); }

	/**
	 * Strips the package with a greedy regex, so ".activity.MainActivity" becomes "MainActivity";
	 * each call consumes one intent from the shadow's queue.
	 */
	private static String started(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""); }

	/**
	 * Requests a code for the phone, then types the code the server store recorded for it.
	 */
	private void sms(Activity a, String phone) {
		type(a, R.id.ed_phonenum, phone);
		click(a, R.id.rl_getyzm);
		type(a, R.id.ed_yzm, server.store.lastCode(phone));
	}

	private SettingActivity settings(String phone) {
		login(phone);
		// Logs in with the given phone before opening settings with the isMine extra set.
		return start(SettingActivity.class, new Intent().putExtra("isMine", true));
	}

	/**
	 * The LOGOINFO preferences, where login type and per-user flags are checked.
	 */
	private static SharedPreferences logoinfo() { return TalveRexApplication.getContext().getSharedPreferences(TalveRexApplication.LOGOINFO, 0); }

	@Test
	public void job4_tabGates() {
		MainActivity m = start(MainActivity.class);
		click(m, R.id.tv_category);
		// Category opens without login; cart and mine redirect to password login, mine with
		// logintype 1.
		assertTrue(m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ClassifyFragment && f.isVisible()));
		click(m, R.id.tv_cart);
		assertEquals("LoginByPasswordActivity", started(m));
		click(m, R.id.tv_mine);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("logintype", 0));
		// Logged in with role 4, all three tabs are refused with a no-permission toast; with role
		// 2, mine is refused.
		m = next(login("13800000004"), MainActivity.class);
		for (int id : new int[] {R.id.tv_category, R.id.tv_cart, R.id.tv_mine}) {
			click(m, id);
			assertEquals("当前账号没有此权限", toast());
		}
		login("13800000002");
		click(start(MainActivity.class), R.id.tv_mine);
		assertEquals("当前账号没有此权限", toast());
	}

	@Test
	public void job35_passwordLoginByRole() {
		// Roles 1 to 4 each land on their own home screen, and the role is saved under yhdllx.
		String[] to = {"MainActivity", "ShopCenterActivity", "DistributionCentreActivity", "MainActivity"};
		for (int r = 1; r <= 4; r++) {
			assertEquals(to[r - 1], started(login("1380000000" + r)));
			assertEquals(String.valueOf(r), logoinfo().getString("yhdllx", ""));
		}
		String[] titles = {"管理员登录", "手机号登录", "商家登录", "配送员登录", "报价人员登录"};
		// Title per logintype; only type 4 shows the register row.
		for (int r : new int[] {0, 2, 3, 4}) {
			LoginByPasswordActivity a = start(LoginByPasswordActivity.class, new Intent().putExtra("logintype", r));
			assertEquals(titles[r], title(a));
			assertEquals(r == 4 ? View.VISIBLE : View.GONE, a.findViewById(R.id.rl_register).getVisibility());
		}
		// Role-2 login with a role-1 account: a missing password, then a role mismatch, then a
		// wrong password, and the screen stays open.
		LoginByPasswordActivity a = start(LoginByPasswordActivity.class, new Intent().putExtra("logintype", 2));
		type(a, R.id.ed_phonenum, "13800000001");
		click(a, R.id.rl_logoin);
		assertEquals("请输入完整数据！", toast());
		type(a, R.id.ed_yzm, "123456");
		click(a, R.id.rl_logoin);
		assertEquals("登录的账号与角色不匹配", toast());
		type(a, R.id.ed_yzm, "654321");
		click(a, R.id.rl_logoin);
		assertEquals("密码错误", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void job36_smsLogin() {
		LoginByPasswordActivity p = start(LoginByPasswordActivity.class);
		// The right top-bar slot on the password screen opens SMS login.
		click(right(p));
		LoginByPhonenumActivity a = next(p, LoginByPhonenumActivity.class);
		type(a, R.id.ed_phonenum, "1380000");
		click(a, R.id.rl_getyzm);
		assertEquals("请输入正确的手机号！", toast());
		sms(a, "13800000001");
		assertEquals("短信发送成功，请耐心等待!", toast());
		// Picks a code that cannot equal the stored one, to hit the wrong-code path.
		type(a, R.id.ed_yzm, "000000".equals(server.store.lastCode("13800000001")) ? "111111" : "000000");
		click(a, R.id.rl_logoin);
		assertEquals("验证码错误或已过期", toast());
		type(a, R.id.ed_yzm, server.store.lastCode("13800000001"));
		click(a, R.id.rl_logoin);
		// Success sets result 88; feeding that back to the password screen makes it finish too.
		assertEquals(88, shadowOf(a).getResultCode());
		assertEquals("101", TalveRexApplication.getCurrentUser().getId());
		assertTrue(MySharedPreference.isLogin());
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, 88, null);
		assertTrue(p.isFinishing());
	}

	@Test
	public void job37_qqLogin() {
		// A QQ openid linked to an account signs straight in; an unknown one goes to binding with
		// type 1 and that openid.
		server.store.userByPhone("13800000001").qqOpenID = "qq-101";
		UMShareAPI.setOauthAccountForTest("qq-101", null);
		LoginByPasswordActivity a = start(LoginByPasswordActivity.class);
		click(a, R.id.rl_qq);
		assertEquals("MainActivity", started(a));
		assertEquals("101", TalveRexApplication.getCurrentUser().getId());
		UMShareAPI.setOauthAccountForTest("qq-new", null);
		a = start(LoginByPasswordActivity.class);
		click(a, R.id.rl_qq);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BindPhonenumActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("type"));
		assertEquals("qq-new", i.getStringExtra("openid"));
	}

	@Test
	public void job38_wechatLogin() {
		// WeChat matches on the second (union) id, stores the first id under a key with the user
		// id, and sends unknown accounts to binding with type 2 and the union id.
		server.store.userByPhone("13800000002").wxOpenID = "union-102";
		UMShareAPI.setOauthAccountForTest("wx-102", "union-102");
		LoginByPhonenumActivity a = start(LoginByPhonenumActivity.class);
		click(a, R.id.rl_wx);
		assertEquals("ShopCenterActivity", started(a));
		assertEquals("wx-102", logoinfo().getString("wxopenid102", null));
		UMShareAPI.setOauthAccountForTest("wx-new", "union-new");
		a = start(LoginByPhonenumActivity.class);
		click(a, R.id.rl_wx);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BindPhonenumActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("type"));
		assertEquals("union-new", i.getStringExtra("openid"));
	}

	@Test
	public void job39_bindPhone() {
		BindPhonenumActivity a = start(BindPhonenumActivity.class, new Intent().putExtra("type", "2").putExtra("openid", "union-new"));
		// An empty form is refused with a toast.
		click(a, R.id.rl_logoin);
		assertEquals("请输入完整内容！", toast());
		sms(a, "13800000001");
		assertEquals("短信已经发出，请耐心等待!", toast());
		// Binding an existing phone attaches the WeChat id and logs in.
		click(a, R.id.rl_logoin);
		assertEquals("MainActivity", started(a));
		assertEquals("union-new", server.store.userByPhone("13800000001").wxOpenID);
		a = start(BindPhonenumActivity.class, new Intent().putExtra("type", "1").putExtra("openid", "qq-new"));
		// A new phone with an invite code becomes a new account under user 101 that carries the QQ
		// id.
		sms(a, "13900000009");
		type(a, R.id.ed_yqm, "TV0101");
		click(a, R.id.rl_logoin);
		assertEquals("101", server.store.userByPhone("13900000009").parentId);
		assertEquals("qq-new", server.store.userByPhone("13900000009").qqOpenID);
		// recreate() rebuilds the activity, and the binding must still use the openid from the
		// intent extras.
		a = Robolectric.buildActivity(BindPhonenumActivity.class, new Intent(TalveRexApplication.getContext(), BindPhonenumActivity.class)
				.putExtra("type", "2").putExtra("openid", "union-turned")).setup().recreate().get(); // turned before binding
		sms(a, "13800000003");
		click(a, R.id.rl_logoin);
		assertEquals("union-turned", server.store.userByPhone("13800000003").wxOpenID);
	}

	@Test
	public void job40_registerThenLogin() {
		LoginByPasswordActivity p = start(LoginByPasswordActivity.class);
		click(p, R.id.rl_register);
		RegisterActivity r = next(p, RegisterActivity.class);
		type(r, R.id.ed_phonenum, "13800000002");
		type(r, R.id.ed_yzm, "123456");
		type(r, R.id.ed_psw, "abcdef");
		click(r, R.id.rl_register);
		// A registered phone is refused first; a fresh phone with an SMS code and invite code then
		// succeeds and is linked to user 101.
		assertEquals("该手机号已注册", toast());
		sms(r, "13900000001");
		type(r, R.id.ed_yqm, "TV0101");
		click(r, R.id.rl_register);
		assertEquals("注册成功！", toast());
		assertTrue(r.isFinishing());
		assertEquals("101", server.store.userByPhone("13900000001").parentId);
		// The new password works on the password screen that is still open.
		type(p, R.id.ed_phonenum, "13900000001");
		type(p, R.id.ed_yzm, "abcdef");
		click(p, R.id.rl_logoin);
		assertEquals("MainActivity", started(p));
		// from the SMS screen (no logintype) and from the quotation login (type 4)
		LoginByPhonenumActivity s = start(LoginByPhonenumActivity.class);
		click(s, R.id.rl_register);
		r = next(s, RegisterActivity.class);
		sms(r, "13900000002");
		type(r, R.id.ed_psw, "abcdef");
		click(r, R.id.rl_register);
		// Registering from the SMS screen gives user type 1, and from logintype 4 gives type 4.
		assertEquals("1", server.store.userByPhone("13900000002").userType);
		p = start(LoginByPasswordActivity.class, new Intent().putExtra("logintype", 4));
		click(p, R.id.rl_register);
		r = next(p, RegisterActivity.class);
		sms(r, "13900000003");
		type(r, R.id.ed_psw, "abcdef");
		click(r, R.id.rl_register);
		assertEquals("4", server.store.userByPhone("13900000003").userType);
	}

	@Test
	public void job41_changePassword() {
		SettingActivity s = settings("13800000001");
		click(s, R.id.rl_chagepassword);
		UpdatePasswordActivity u = next(s, UpdatePasswordActivity.class);
		// No phone is typed; the code goes to the logged-in account's phone.
		click(u, R.id.rl_getyzm);
		assertEquals("短信发送成功，请耐心等待!", toast());
		type(u, R.id.ed_yzm, server.store.lastCode("13800000001"));
		// On this screen ed_phonenum holds the first new password.
		type(u, R.id.ed_phonenum, "newpass1");
		type(u, R.id.ed_psw2, "newpass2");
		click(u, R.id.rl_logoin);
		assertEquals("两次输入密码不一致，请重新输入！", toast());
		type(u, R.id.ed_phonenum, "newpass1");
		type(u, R.id.ed_psw2, "newpass1");
		click(u, R.id.rl_logoin);
		// A successful change sends the user to password login, where the new password works.
		LoginByPasswordActivity p = next(u, LoginByPasswordActivity.class);
		type(p, R.id.ed_phonenum, "13800000001");
		type(p, R.id.ed_yzm, "newpass1");
		click(p, R.id.rl_logoin);
		assertEquals("MainActivity", started(p));
	}

	@Test
	public void job42_logout() {
		SettingActivity s = settings("13800000001");
		click(s, R.id.rl_comit);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否确认退出？", shadowOf(d).getMessage().toString());
		// Confirming logout clears the login flag, the real name, every LOGOINFO entry and the
		// current user.
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(s.isFinishing());
		assertFalse(MySharedPreference.isLogin());
		assertEquals("", MySharedPreference.getUserReal());
		assertTrue(logoinfo().getAll().isEmpty());
		assertNull(TalveRexApplication.getCurrentUser().getId());
	}

	@Test
	public void job76_clearCacheAndVersion() throws Exception {
		SettingActivity s = settings("13800000001");
		File f = new File(s.getCacheDir(), "img.tmp");
		assertTrue(f.createNewFile());
		// Clearing cache removes files under the cache directory.
		click(s, R.id.rl_clean);
		assertEquals("清除成功！", toast());
		assertFalse(f.exists());
		click(s, R.id.rl_updatenew);
		assertEquals("当前是最新版！", toast());
	}

	@Test
	public void job77_messageIconSwitch() {
		login("13800000001");
		// The controller is kept so pause and resume can make the mine fragment refresh its
		// top-bar icon.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		click(c.get(), R.id.tv_mine);
		View icon = ((ViewGroup) TalveRexApplication.getMineFragment().getView().findViewById(R.id.topbar)).getChildAt(2);
		assertEquals(View.GONE, icon.getVisibility());
		SettingActivity s = start(SettingActivity.class, new Intent().putExtra("isMine", true));
		// Toggling the switch stores isshowld "0" and shows the icon after resume; toggling back
		// hides it again.
		click(s, R.id.ws_msg);
		assertEquals("0", logoinfo().getString("isshowld", ""));
		c.pause().resume();
		settle();
		assertEquals(View.VISIBLE, icon.getVisibility());
		s = start(SettingActivity.class);
		// A reopened settings screen reflects the stored switch state.
		assertTrue(((com.talverex.talverex.view.WiperSwitch) s.findViewById(R.id.ws_msg)).isChecked());
		click(s, R.id.ws_msg);
		c.pause().resume();
		settle();
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void job78_copyInviteCode() {
		SettingActivity s = settings("13800000001");
		click(s, R.id.tx_yqm);
		assertEquals("成功复制到粘贴板！", toast());
		assertEquals("TV0101", ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// A user without an invite code gets a refusal toast instead of a copy.
		server.store.userByPhone("13800000005").inviteCode = null;
		s = settings("13800000005");
		click(s, R.id.tx_yqm);
		assertEquals("您无邀请码不能进行复制！", toast());
	}

	@Test
	public void job79_aboutAndAgreement() throws Exception {
		SettingActivity s = start(SettingActivity.class);
		// Title and URL for each page under the test server base; the page body must also contain
		// the title as a heading.
		String[][] pages = {{"关于我们", server.base() + "h5/about"}, {"用户协议", server.base() + "h5/agreement.jsp"}};
		int[] ids = {R.id.rl_aboutus, R.id.rl_userxieyi};
		for (int k = 0; k < 2; k++) {
			click(s, ids[k]);
			WebViewForAoutORAgreenmentActivity w = next(s, WebViewForAoutORAgreenmentActivity.class);
			assertEquals(pages[k][0], title(w));
			assertEquals(pages[k][1], shadowOf((WebView) w.findViewById(R.id.wbview)).getLastLoadedUrl());
			// Opens the URL directly to check the HTML that the test server serves.
			assertTrue(new String(new java.net.URL(pages[k][1]).openStream().readAllBytes(), "UTF-8").contains("<h3>" + pages[k][0] + "</h3><p>"));
		}
	}
}
