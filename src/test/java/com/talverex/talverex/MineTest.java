/*
 * Robolectric tests for the Mine tab and the screens it opens: figures and order badges, avatar,
 * sex, birthday and real-name edits, messages, invite sharing, follows, team, commission lists,
 * withdrawals and feedback, each checked on screen and in server.store. Most tests log in a seeded
 * user, open Mine in MainActivity and tap views in the fragment that TalveRexApplication holds.
 * Paged lists are driven by real touch drags on a PullToRefreshView: pullUp first scrolls to the
 * end, DOWN pulls from the top. frame() gives layout a turn between steps. Inside synchronized
 * blocks on server.store, as the tests' own comments say, the answer waits, so the state between
 * pull and answer can be checked.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talverex.talverex.activity.*;
import com.talverex.talverex.utils.MySharedPreference;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import server.Ledger;
import server.OrderApi;
import server.Store;

/**
 * The screens reached here are located by resource id and by their children's positions, such as
 * the top bar's third child.
 */
public class MineTest extends ShopTestBase {
	@After
	public void noOauth() {
		UMShareAPI.setOauthAccountForTest(null, null);
	}

	/** Logs in and opens the Mine tab. */
	private MainActivity mine(String phone) {
		login(phone);
		MainActivity m = start(MainActivity.class);
		click(m, R.id.tv_mine);
		return m;
	}

	/**
	 * The view of the MineFragment the application holds, read fresh each time, since a new
	 * fragment can replace it.
	 */
	private static View mineView() { return TalveRexApplication.getMineFragment().getView(); }
	private void tap(int id) { click(mineView().findViewById(id)); }
	private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
	private static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }
	private static ListView list(Activity a, int id) { return a.findViewById(id); }
	/**
	 * Builds a fresh row view for the position from the adapter, with no recycled view.
	 */
	private static View row(Activity a, int list, int pos) { return list(a, list).getAdapter().getView(pos, null, list(a, list)); }
	private void topRight(View root) { click(((ViewGroup) root.findViewById(R.id.topbar)).getChildAt(2)); }
	private static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }
	/**
	 * The root of the latest dialog, reached through a view with the given id, so later id lookups
	 * search the whole dialog.
	 */
	private static View dialog(int id) { return ShadowDialog.getLatestDialog().findViewById(id).getRootView(); }

	/**
	 * Always logs in as 13800000001 first.
	 */
	private <T extends Activity> T open(int entry, Class<T> c) {
		MainActivity m = mine("13800000001");
		tap(entry);
		return next(m, c);
	}

	/** Scrolls a PullToRefreshView's list to its end and drags it up further, as a finger does. */
	private void pullUp(View pv) {
		// The list is the PullToRefreshView's child 1; child 0 is the header bar and child 2 the
		// footer bar, which bar() reads.
		ListView l = (ListView) ((ViewGroup) pv).getChildAt(1);
		l.setSelection(l.getCount() - 1); // scrolled to the end first
		frame();
		// Drags 410 px upward, from y=300 to y=-110, past the view's top, while the list already
		// shows its last row.
		drag(pv, 300, 290, 190, 90, -10, -110);
		settle();
	}

	/** A finger's drag over a view: down at the first y, moves through all, up at the last. */
	private static void drag(View v, int... ys) {
		// Every event shares one time. The first MOVE is at the DOWN point, so it covers no
		// distance.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int y : ys) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/**
	 * A downward drag from y=100 to y=510, 410 px, used while the list is at its top.
	 */
	private static final int[] DOWN = {100, 110, 210, 310, 410, 510};
	/**
	 * Runs main-looper tasks due within 100 ms of clock, such as the scroll a setSelection posts.
	 */
	private static void frame() { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); } // layout

	/** The text of a PullToRefreshView's header (0) or footer (2) bar. */
	private static String bar(View pv, int i) { return ((TextView) ((ViewGroup) ((ViewGroup) pv).getChildAt(i)).getChildAt(1)).getText().toString(); }

	@Test
	public void job43_mineShowsDataAndOrderCounts() {
		// A guest tapping Mine is sent to the password login with logintype 1.
		MainActivity guest = start(MainActivity.class);
		click(guest, R.id.tv_mine);
		Intent i = shadowOf(guest).getNextStartedActivity();
		assertEquals(LoginByPasswordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("logintype", 0));
		login("13800000001");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		click(c.get(), R.id.tv_mine);
		View v = mineView();
		assertTrue(v.isShown());
		assertEquals("小花", text(v, R.id.tv_username));
		assertEquals("普通会员", text(v, R.id.tv_usertype));
		assertEquals("200", text(v, R.id.tv_jifen));
		assertEquals("50", text(v, R.id.tv_jinbi));
		assertEquals("￥120", text(v, R.id.tv_yongjinyumoney));
		assertEquals("1名", text(v, R.id.tv_chengyuannum));
		assertEquals("1", text(v, R.id.tv_guanzhunum));
		assertEquals("1", text(v, R.id.tv_wzf_point));
		// Counts of unpaid and to-be-received orders, each shown as a badge.
		assertEquals("3", text(v, R.id.tv_dsh_point));
		assertTrue(v.findViewById(R.id.tv_wzf_point).isShown() && v.findViewById(R.id.tv_dsh_point).isShown());
		server.Order o = order(507);
		o.status = 2; // the last unpaid order paid: its badge hides
		// Each return to the Mine tab reloads the counts, so the badge follows order 507's status
		// as it is changed in the store.
		click(c.get(), R.id.tv_home);
		click(c.get(), R.id.tv_mine);
		assertFalse(v.findViewById(R.id.tv_wzf_point).isShown());
		o.status = 1; // an unpaid order again: the badge comes back
		click(c.get(), R.id.tv_home);
		click(c.get(), R.id.tv_mine);
		assertTrue(v.findViewById(R.id.tv_wzf_point).isShown());
		MySharedPreference.setLogin(false); // logged out elsewhere: back on Mine, the guest is sent home
		// Pausing and resuming makes Mine check the login again, and a guest is switched to the
		// home tab.
		c.pause().resume();
		settle();
		assertFalse(mineView().isShown());
		assertTrue(TalveRexApplication.getHomeFragment().getView().isShown());
	}

	@Test
	public void job44_personalInfo() {
		PersonalInfoActivity p = open(R.id.rl_personinfo, PersonalInfoActivity.class);
		// Name, phone, points, commission, sex and birthday, as the seed data gives them.
		assertEquals("张三", text(p, R.id.tv_name));
		assertEquals("13800000001", text(p, R.id.tv_tel));
		assertEquals("200", text(p, R.id.tv_jifen));
		assertEquals("150", text(p, R.id.tv_yongjin));
		assertEquals("女", text(p, R.id.tv_sex));
		assertEquals("1995-05-20", text(p, R.id.tv_birth));
	}

	@Test
	public void job45_avatarUploadsAndShows() throws Exception {
		PersonalInfoActivity p = open(R.id.rl_personinfo, PersonalInfoActivity.class);
		// With no storage card, the camera choice only toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(p, R.id.rl_headline);
		shadowOf(alert()).clickOnItem(0);
		assertEquals("存储卡不可用", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Media under the MediaStore authority before the camera choice runs.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(p, R.id.rl_headline);
		shadowOf(alert()).clickOnItem(0);
		Intent cam = shadowOf(p).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera result starts a crop of a file named by digits under TalveRex/head/.
		shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
		Intent crop = shadowOf(p).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath(), crop.getData().getPath().matches(".*/TalveRex/head/\\d+\\.jpg"));
		click(p, R.id.rl_headline);
		shadowOf(alert()).clickOnItem(1);
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri img = Uri.parse("content://media/external/images/media/7");
		// A gallery pick is cropped from the picked URI itself.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
		crop = shadowOf(p).getNextStartedActivity();
		assertEquals(img, crop.getData());
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The cropped bitmap is uploaded: a toast, the same bitmap shown in the head icon, a path
		// beginning img/u on the user, that path in the cached userObj JSON, and a non-empty file
		// under uploadDir.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", b));
		settle();
		assertEquals("修改成功", toast());
		assertSame(b, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.cv_headicon)).getDrawable()).getBitmap());
		String path = server.store.user("101").headimgurl;
		assertTrue(path, path.startsWith("img/u"));
		assertTrue(p.getSharedPreferences("TalveRex", 0).getString("userObj", "").contains(path));
		// substring(4) drops the leading "img/" from the stored path.
		assertTrue(new java.io.File(server.store.uploadDir, path.substring(4)).length() > 0);
	}

	@Test
	public void job45_cameraPhotoKeptOverRecreation() {
		MainActivity m = mine("13800000001");
		tap(R.id.rl_personinfo);
		ActivityController<PersonalInfoActivity> pc = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(pc.get(), R.id.rl_headline);
		shadowOf(alert()).clickOnItem(0);
		Intent cam = shadowOf(pc.get()).getNextStartedActivity();
		pc.recreate(); // turned while the camera app is open
		shadowOf(pc.get()).receiveResult(cam, Activity.RESULT_OK, null);
		assertEquals(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(pc.get()).getNextStartedActivity().getData());
	}

	@Test
	public void job46_sex() {
		PersonalInfoActivity p = open(R.id.rl_personinfo, PersonalInfoActivity.class);
		click(p, R.id.rl_sex);
		shadowOf(alert()).clickOnItem(0);
		settle();
		assertEquals("男", text(p, R.id.tv_sex));
		assertEquals("男", server.store.user("101").sex);
		// The store is changed behind the screen, which still shows 男, so picking 男 again must
		// leave the store's "?" in place.
		server.store.user("101").sex = "?";
		click(p, R.id.rl_sex);
		shadowOf(alert()).clickOnItem(0); // the same sex again: nothing is sent
		settle();
		assertEquals("?", server.store.user("101").sex);
	}

	@Test
	public void job47_birthday() {
		PersonalInfoActivity p = open(R.id.rl_personinfo, PersonalInfoActivity.class);
		click(p, R.id.rl_birth);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0: (1990, 0, 2) is 2 January, shown and saved without zero padding as
		// 1990-1-2.
		d.updateDate(1990, 0, 2);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1990-1-2", text(p, R.id.tv_birth));
		assertEquals("1990-1-2", server.store.user("101").birthday);
	}

	@Test
	public void job48_realNameOnQuotationPage() {
		login("13800000004");
		QuotationActivity q = start(QuotationActivity.class);
		EditText name = q.findViewById(R.id.name_et);
		assertEquals("赵六", name.getText().toString());
		// A name of spaces only is not saved. A new name is saved, toasted, and copied into the
		// app's current user.
		name.setText("  ");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("赵六", server.store.user("104").realName);
		name.setText("赵小六");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("修改成功", toast());
		assertEquals("赵小六", server.store.user("104").realName);
		assertEquals("赵小六", TalveRexApplication.getCurrentUser().getRealName());
	}

	@Test
	public void job55_messagesAndList() {
		// With no ship delay, marking 507 paid moves it to status 3 at once and adds a delivery
		// notice.
		OrderApi.shipDelayMs = 0;
		server.store.markPaid("507"); // it ships at once: a delivery notice
		waitFor(() -> server.store.orders.stream().anyMatch(o -> o.id == 507 && o.status == 3));
		login("13800000001");
		// Stores "0" under isshowld in the login-info preferences before the message screen opens.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(TalveRexApplication.LOGOINFO, 0).edit().putString("isshowld", "0").commit(); // Settings' switch
		MainActivity m = start(MainActivity.class);
		click(m, R.id.tv_mine);
		topRight(mineView());
		MyMessageActivity mm = next(m, MyMessageActivity.class);
		List<Store.Message> sent = server.store.messages.stream().filter(x -> "2".equals(x.type)).collect(Collectors.toList());
		assertEquals("欢迎来到TalveRex花店！", text(mm, R.id.tx_systemcontent));
		// The preview shows the last delivery notice in the store's list. The list screen holds
		// all of them on one page, so a pull-up only toasts.
		assertEquals(sent.get(sent.size() - 1).content, text(mm, R.id.tx_ordercontent));
		click(mm, R.id.order_msg);
		MessageListActivity l = next(mm, MessageListActivity.class);
		assertEquals(sent.size(), list(l, R.id.lv_content).getAdapter().getCount());
		assertEquals(text(mm, R.id.tx_ordercontent), text(row(l, R.id.lv_content, 0), R.id.tv_content));
		pullUp(l.findViewById(R.id.pv_list));
		assertEquals("没有更多了", toast());
	}

	@Test
	public void job55_emptyFurtherPage() {
		for (int i = 0; i < 10; i++) { // 11 delivery notices: two pages
			Store.Message x = new Store.Message();
			x.id = "96" + i; x.userId = "101"; x.type = "2"; x.title = "订单已发货"; x.content = "通知" + i; x.createTime = "2024-03-13 12:00:00";
			server.store.messages.add(x);
		}
		login("13800000001");
		// Page 1 holds 10 notices and is loaded before the removal.
		MessageListActivity l = start(MessageListActivity.class, new Intent().putExtra("type", "2").putExtra("title", "发货通知"));
		server.store.messages.remove(1); // the oldest notice is gone: page 2 is empty
		View pv = l.findViewById(R.id.pv_list);
		pullUp(pv);
		// The empty second page toasts 暂无数据 and puts the footer back to its idle 上拉加载更多.
		assertEquals("暂无数据", toast());
		assertEquals("上拉加载更多", bar(pv, 2));
	}

	@Test
	public void job56_promotionShare() {
		mine("13800000001");
		View v = mineView(), panel = v.findViewById(R.id.rl_share);
		// The invite link is built from user 101's code TV0101, and each share target receives it.
		String link = server.base() + "h5/page/invite?code=TV0101";
		assertEquals(link, text(v, R.id.tx_myshre));
		tap(R.id.rl_my_share);
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(R.id.rl_wx);
		assertEquals(View.GONE, panel.getVisibility());
		// The WeChat share receives the platform, text, title and link, in that order.
		assertArrayEquals(new String[]{"WEIXIN", "注册时填写我的邀请码 TV0101，一起买花吧！", "TalveRex花店邀请你", link}, ShareAction.lastShare);
		tap(R.id.rl_my_share);
		tap(R.id.rl_pyq);
		assertEquals("WEIXIN_CIRCLE", ShareAction.lastShare[0]);
		tap(R.id.rl_my_share);
		tap(R.id.rl_qq);
		assertEquals(link, Tencent.lastShareParams.getString("targetUrl"));
		tap(R.id.rl_my_share);
		tap(R.id.rl_cancle);
		assertEquals(View.GONE, panel.getVisibility());
		// With the user's code gone and the fragment dropped, a new Mine fragment fetches again
		// and toasts that no link is available.
		server.store.user("101").inviteCode = null;
		TalveRexApplication.setMineFragment(null);
		click(start(MainActivity.class), R.id.tv_mine);
		assertEquals("暂时不能获取分享链接", toast());
	}

	@Test
	public void job56_noShareLinkOfThePreviousUser() {
		// Logs out through Settings and then logs in a user with no invite code. That user's link
		// text and shared values must be blank, not the previous user's.
		MainActivity m = mine("13800000001");
		tap(R.id.rl_seetting); // log out in Settings, log in as a user with no invite code
		click(next(m, SettingActivity.class), R.id.rl_comit);
		click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
		click(m, R.id.tv_home);
		server.store.user("105").inviteCode = null;
		login("13800000005");
		click(m, R.id.tv_mine);
		assertEquals("暂时不能获取分享链接", toast());
		assertEquals("", text(mineView(), R.id.tx_myshre));
		tap(R.id.rl_my_share);
		tap(R.id.rl_wx);
		assertArrayEquals(new String[]{"WEIXIN", "", "", ""}, ShareAction.lastShare);
	}

	private MyFocusActivity focus() {
		MyFocusActivity f = open(R.id.rl_wdgz, MyFocusActivity.class);
		// The top bar's middle child carries the title.
		assertEquals("我的关注", ((TextView) ((ViewGroup) f.findViewById(R.id.topbar)).getChildAt(1)).getText().toString());
		return f;
	}

	@Test
	public void job68_followListPaging() {
		// Follows of products 3 through 13, added after the seed follow of product 2.
		for (int p = 3; p <= 13; p++) {
			Store.Collect c = new Store.Collect();
			c.userId = "101"; c.productId = "" + p;
			server.store.collects.add(c);
		}
		MyFocusActivity f = focus();
		ListView l = list(f, R.id.lv_content);
		assertEquals(10, l.getAdapter().getCount());
		// Newest first: product 13 leads page 1, and after the pull-up product 2 is the 12th and
		// last row.
		assertEquals(server.store.product("13").name, text(row(f, R.id.lv_content, 0), R.id.tv_name));
		pullUp(f.findViewById(R.id.pv_list));
		assertEquals(12, l.getAdapter().getCount());
		assertEquals(server.store.product("2").name, text(row(f, R.id.lv_content, 11), R.id.tv_name));
		pullUp(f.findViewById(R.id.pv_list));
		assertEquals("没有更多了", toast());
		login("13800000005");
		// User 105 follows nothing, so opening the list only toasts.
		start(MyFocusActivity.class);
		assertEquals("暂无数据", toast());
	}

	@Test
	public void job68_followListRefreshAndEmptyPages() {
		for (int p = 3; p <= 13; p++) { // 12 follows: two pages
			Store.Collect c = new Store.Collect();
			c.userId = "101"; c.productId = "" + p;
			server.store.collects.add(c);
		}
		MyFocusActivity f = focus();
		View pv = f.findViewById(R.id.pv_list);
		ListView l = list(f, R.id.lv_content);
		synchronized (server.store) { // pulled down: the rows stay until the answer comes
			drag(pv, DOWN);
			frame();
			assertEquals(10, l.getAdapter().getCount());
		}
		settle();
		// Once the answer is in, the header returns to its idle label.
		assertEquals("下拉刷新", bar(pv, 0));
		server.store.collects.subList(0, 2).clear(); // page 2 is empty now
		pullUp(pv);
		assertEquals("暂无数据", toast());
		assertEquals("上拉加载更多", bar(pv, 2));
		// Every follow is removed, and the list is scrolled to the top so the downward drag
		// refreshes rather than scrolls.
		server.store.collects.clear();
		l.setSelection(0);
		frame();
		drag(pv, DOWN);
		settle();
		assertEquals("暂无数据", toast());
		// A refresh with nothing to show clears the rows, not keeping the old ones.
		assertEquals(0, l.getAdapter().getCount());
		assertEquals("下拉刷新", bar(pv, 0));
	}

	@Test
	public void job69_addFollowedToCart() {
		MyFocusActivity f = focus();
		// Row 0 is the followed product 2; it lands in user 101's cart with a count of 1.
		click(row(f, R.id.lv_content, 0).findViewById(R.id.tv_addcard));
		assertEquals("添加成功", toast());
		assertTrue(server.store.carts.stream().anyMatch(c -> "101".equals(c.userId) && "2".equals(c.productId) && c.number == 1));
	}

	@Test
	public void job70_unfollow() {
		MyFocusActivity f = focus();
		click(row(f, R.id.lv_content, 0).findViewById(R.id.tv_cancel));
		AlertDialog d = alert();
		assertEquals("是否删除关注？", shadowOf(d).getMessage().toString());
		// Confirming deletes the follow: the row goes, the Mine follow count reads 0 and the store
		// has none.
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("取消成功", toast());
		assertEquals(0, list(f, R.id.lv_content).getAdapter().getCount());
		assertEquals("0", text(mineView(), R.id.tv_guanzhunum));
		assertTrue(server.store.collects.isEmpty());
	}

	@Test
	public void job71_teamAndMember() {
		MyTeamActivity t = open(R.id.rl_myteam, MyTeamActivity.class);
		// User 101 has one member, 陈七. Tapping the row opens that member's details.
		assertEquals("下级会员(1人)", text(t, R.id.tx_nums));
		View r = row(t, R.id.lst, 0);
		assertEquals("陈七", text(r, R.id.tx_name));
		assertEquals("13800000005", text(r, R.id.tx_phonenum));
		ListView l = list(t, R.id.lst);
		l.performItemClick(r, 0, 0);
		TeamPersonalInfoActivity p = next(t, TeamPersonalInfoActivity.class);
		assertEquals("陈七", text(p, R.id.tv_name));
		assertEquals("男", text(p, R.id.tv_sex));
		assertEquals("60", text(p, R.id.tv_jifen));
		assertEquals("13800000005", text(p, R.id.tv_tel));
		login("13800000005");
		// User 105 has no members, and the label says so.
		assertEquals("暂无下级会员", text(start(MyTeamActivity.class), R.id.tx_nums));
	}

	@Test
	public void job72_callMember() {
		MyTeamActivity t = open(R.id.rl_myteam, MyTeamActivity.class);
		click(row(t, R.id.lst, 0).findViewById(R.id.rl_telephone));
		// A custom dialog asks first; its confirm button starts ACTION_CALL on the member's
		// number.
		View d = dialog(R.id.content_tv);
		assertEquals("是否拨打电话给该号码", text(d, R.id.content_tv));
		click(d.findViewById(R.id.positive_btn));
		Intent call = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000005", call.getDataString());
	}

	@Test
	public void job73_withdrawalAndIncomeLists() {
		CommissionGetActivity c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		// Balance ￥120, withdrawn ￥30. The header and footer are subtracted to count one
		// withdrawal row.
		assertEquals("￥120", text(c, R.id.commission_showmoney));
		assertEquals("￥30", text(c, R.id.commission_outmoney));
		ListView l = list(c, R.id.commission_list);
		assertEquals(1, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		assertEquals("30", text(row(c, R.id.commission_list, l.getHeaderViewsCount()), R.id.tv_income_money).replaceAll("\\D", ""));
		topRight(c.getWindow().getDecorView());
		CommissionIncomeActivity i = next(c, CommissionIncomeActivity.class);
		assertEquals(2, list(i, R.id.lv_list).getAdapter().getCount());
		pullUp(i.findViewById(R.id.pv_list));
		// Two incomes on one page; this list's end toast has a trailing ~.
		assertEquals("没有更多了~", toast());
	}

	@Test
	public void job73_listsRefreshAndRefusedPages() {
		for (int i = 0; i < 10; i++) { // 12 incomes and 11 withdrawals: two pages each
			Ledger.Income x = new Ledger.Income();
			x.userId = "101"; x.fromUserId = "105"; x.orderId = "x" + i; x.money = 1; x.time = "2024-03-01 10:00:00";
			server.store.incomes.add(x);
			Ledger.Withdrawal w = new Ledger.Withdrawal();
			w.userId = "101"; w.money = 1; w.time = "2024-03-01 10:00:00";
			server.store.withdrawals.add(w);
		}
		CommissionGetActivity c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		ListView l = list(c, R.id.commission_list);
		synchronized (server.store) { // pulled down: laid out before the answer comes
			drag(l, DOWN);
			frame();
		}
		settle();
		Store.User u = server.store.user("101");
		// The "more" control is child 0 of the list's last item.
		View more = ((ViewGroup) l.getAdapter().getView(l.getCount() - 1, null, l)).getChildAt(0);
		// Without the user, the server refuses the next page. The second tap must still load it:
		// 11 withdrawal rows in all.
		server.store.users.remove(u); // the server refuses the next page
		click(more);
		server.store.users.add(u);
		click(more); // asked again: it comes
		assertEquals(11, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		topRight(c.getWindow().getDecorView());
		CommissionIncomeActivity i = next(c, CommissionIncomeActivity.class);
		// The same refusal on the income list, then a pull-up that brings all 12 rows.
		server.store.users.remove(u);
		pullUp(i.findViewById(R.id.pv_list));
		server.store.users.add(u);
		pullUp(i.findViewById(R.id.pv_list));
		assertEquals(12, list(i, R.id.lv_list).getAdapter().getCount());
	}

	@Test
	public void job73_commissionOfFinishedTeamOrder() throws Exception {
		// A Gson round trip gives a separate copy of order 503, so changing its id and owner
		// leaves 503 alone.
		server.Order o = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(order(503)), server.Order.class);
		o.id = 700; o.userId = "105"; // a team member's order of ￥208 waits for receipt
		server.store.orders.add(o);
		// Posting status 7 over HTTP confirms receipt. User 101's balance then reads ￥140, that is
		// 20 more than 120.
		java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL(server.base() + "order/700/status?status=7").openConnection();
		h.setRequestMethod("POST"); // the member confirms receipt
		assertEquals(200, h.getResponseCode());
		CommissionGetActivity c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		assertEquals("￥140", text(c, R.id.commission_showmoney));
	}

	@Test
	public void job74_withdraw() {
		CommissionGetActivity c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		// Each pair is an input and its toast: empty, 121 above the 120 balance, a huge number,
		// and 0 under the minimum of 1.
		for (String[] in : new String[][]{{"", "请输入提现金额！"}, {"121", "余额不足！"}, {"10000000000", "余额不足！"}, {"0", "最少必须提现1元！"}}) {
			click(c, R.id.commission_get);
			View d = dialog(R.id.ed_num);
			((EditText) d.findViewById(R.id.ed_num)).setText(in[0]);
			click(d.findViewById(R.id.positive_btn));
			assertEquals(in[1], toast());
		}
		click(c, R.id.commission_get); // whole yuan only: the number pad has no point, 12.5 keyed in is 125
		((EditText) dialog(R.id.ed_num).findViewById(R.id.ed_num)).onCreateInputConnection(new EditorInfo()).commitText("12.5", 1);
		click(dialog(R.id.ed_num).findViewById(R.id.positive_btn));
		assertEquals("余额不足！", toast());
		// With an OAuth account set, 20 asks for a phone bind of type "3" first. The SMS code is
		// read from the store, and result 88 resumes the withdrawal.
		UMShareAPI.setOauthAccountForTest("oWx101", "uWx101");
		View d = dialog(R.id.ed_num);
		((EditText) d.findViewById(R.id.ed_num)).setText("20");
		click(d.findViewById(R.id.positive_btn));
		Intent bind = shadowOf(c).getNextStartedActivity();
		assertEquals(BindPhonenumActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("3", bind.getStringExtra("type"));
		BindPhonenumActivity b = Robolectric.buildActivity(BindPhonenumActivity.class, bind).setup().get();
		settle();
		click(b, R.id.rl_getyzm);
		type(b, R.id.ed_yzm, server.store.lastCode("13800000001"));
		click(b, R.id.rl_logoin);
		assertTrue(b.isFinishing());
		assertEquals(88, shadowOf(b).getResultCode());
		shadowOf(c).receiveResult(bind, 88, null);
		settle();
		assertEquals(PayResultActivity2.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		Store.User u = server.store.user("101");
		// 120 − 20 = 100. The user's wxOpenID and the withdrawal's openId come from the OAuth
		// account.
		assertEquals(100, u.money);
		assertEquals("uWx101", u.wxOpenID);
		assertEquals("oWx101", server.store.withdrawals.get(server.store.withdrawals.size() - 1).openId);
		UMShareAPI.setOauthAccountForTest(null, null); // the openid is kept: no sign-in the next time
		c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		click(c, R.id.commission_get);
		((EditText) dialog(R.id.ed_num).findViewById(R.id.ed_num)).setText("10");
		click(dialog(R.id.ed_num).findViewById(R.id.positive_btn));
		assertEquals(PayResultActivity2.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// The kept openid lets 10 go straight through: 100 − 10 = 90.
		assertEquals(90, u.money);
	}

	@Test
	public void job74_balanceWithCentsAndResultScreen() {
		CommissionGetActivity c = open(R.id.rl_yongjinmingxi, CommissionGetActivity.class);
		// A stored wxopenid101 lets the withdrawal go ahead without OAuth.
		c.getSharedPreferences(TalveRexApplication.LOGOINFO, 0).edit().putString("wxopenid101", "oWx101").commit();
		TalveRexApplication.getCurrentUser().setMoney("120.50"); // a balance with cents
		click(c, R.id.commission_get);
		// Both inputs go through the same dialog: 121 is refused and the dialog stays open, then
		// 20 passes.
		for (String in : new String[]{"121", "20"}) {
			((EditText) dialog(R.id.ed_num).findViewById(R.id.ed_num)).setText(in);
			click(dialog(R.id.ed_num).findViewById(R.id.positive_btn));
		}
		assertEquals("余额不足！", toast());
		Intent done = shadowOf(c).getNextStartedActivity();
		assertEquals(PayResultActivity2.class.getName(), done.getComponent().getClassName());
		ActivityController<PayResultActivity2> r = Robolectric.buildActivity(PayResultActivity2.class, done).setup();
		// 120.50 − 20 = 100.50 keeps the cents. After the result screen is recreated the balance
		// is unchanged, so the money is taken off once.
		assertEquals("100.50", TalveRexApplication.getCurrentUser().getMoney());
		r.recreate(); // turned: taken off once only
		assertEquals("100.50", TalveRexApplication.getCurrentUser().getMoney());
	}

	@Test
	public void job75_feedback() {
		FeedBackActivity f = open(R.id.rl_yjfk, FeedBackActivity.class);
		// An empty submit is refused. The counter shows typed characters over 300: four here.
		click(f, R.id.rl_comit);
		assertEquals("请输入内容！", toast());
		type(f, R.id.ed_content, "花很新鲜");
		assertEquals("4/300", text(f, R.id.tx_num));
		click(f, R.id.rl_comit);
		assertEquals("提交成功！", toast());
		assertTrue(f.isFinishing());
		// The feedback is stored as the last entry and the screen finishes.
		assertEquals("花很新鲜", server.store.feedbacks.get(server.store.feedbacks.size() - 1).content);
	}
}
