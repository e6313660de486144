/*
 * Robolectric tests for the shipping address screens: the list, creating with field-by-field
 * checks, editing, deleting, choosing a default and leaving an unsaved form. Each test starts from
 * list(), which logs in as the user whose seeded addresses are 601, 602 and 603, with 601 as the
 * default, and places the app in 杭州市. The assertions read both the screen and the in-memory
 * server.store, so each screen action is checked against the stored record it should change.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talverex.talverex.activity.*;
import com.talverex.talverex.utils.DBMananger;
import com.talverex.talverex.view.WheelViewApplyPostpone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Address;

public class AddressTest extends ShopTestBase {

	/** Logged in as 101 in 杭州, with the region DB the splash copies, on the address list. */
	private ShippingAddressActivity list() {
		// The manager is opened and closed again only for what openDatabase does along the way;
		// the handle is not kept.
		DBMananger m = new DBMananger(RuntimeEnvironment.getApplication());
		m.openDatabase();
		m.closeDatabase();
		login("13800000001");
		CartTest.inCity("杭州市");
		return start(ShippingAddressActivity.class);
	}

	private static View row(Activity a, int i) {
		return CartTest.row((ListView) a.findViewById(R.id.my_lv), i);
	}

	/**
	 * Linear search by id that returns null when nothing matches, which job52_delete relies on to
	 * show that 602 is gone.
	 */
	private static Address address(String id) {
		for (Address x : server.store.addresses) if (x.id.equals(id)) return x;
		return null;
	}

	/**
	 * Unlike CartTest.text, this searches under any view, so it works on a list row, a dialog or a
	 * window's decor view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void job49_list() {
		ShippingAddressActivity a = list();
		assertEquals(3, ((ListView) a.findViewById(R.id.my_lv)).getAdapter().getCount());
		assertEquals("浙江省,杭州市,西湖区,文三路100号", text(row(a, 0), R.id.address_tv));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.select_tv).getVisibility());
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.select_tv).getVisibility());
	}

	@Test
	public void job50_create() {
		ShippingAddressActivity a = list();
		click(a, R.id.create_new_address_rlt);
		ShippingAddressCreateActivity c = next(a, ShippingAddressCreateActivity.class);
		// Each pass taps save, expects the toast for the next missing field, then fills that
		// field: person on pass 0 and contact on pass 1. Pass 2 ends with only the region missing,
		// and k < 2 keeps the index inside the two-entry field array.
		String[] need = {"收货人不能为空", "联系人不能为空", "所在地区不能为空"};
		int[] field = {R.id.person_et, R.id.contact_et};
		for (int k = 0; k < need.length; k++) {
			click(c, R.id.save_tv);
			assertEquals(need[k], toast());
			if (k < 2) type(c, field[k], k == 0 ? "李四" : "13900000000");
		}
		// The saves above came in quick succession, so the fast-click gate is reset before the
		// region row is tapped.
		CartTest.ungate();
		click(c, R.id.city_rlt);
		// Item 1 is chosen on the first and third wheels only; the expected text shows the
		// untouched middle wheel still giving 上海市.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelViewApplyPostpone) d.findViewById(R.id.wv_alert_applypostpone_dialog_select)).setCurrentItem(1);
		((WheelViewApplyPostpone) d.findViewById(R.id.wv_alert_applypostpone_dialog_select3)).setCurrentItem(1);
		click(d.findViewById(R.id.tv_applypostpone_dialog_ok));
		assertEquals("上海市,上海市,徐汇区", text(c.getWindow().getDecorView(), R.id.city_tv));
		click(c, R.id.save_tv);
		assertEquals("详细地址不能为空", toast());
		type(c, R.id.address_et, "漕溪路1号");
		click(c, R.id.save_tv);
		assertTrue(c.isFinishing() && shadowOf(c).getResultCode() == Activity.RESULT_OK);
		Address n = server.store.addresses.get(server.store.addresses.size() - 1);
		assertEquals("上海市,上海市,徐汇区,漕溪路1号", n.address);
		assertEquals("0", n.isDefault);
		// These six raise user 101 to 10 addresses (3 seeded + 1 created + 6), and at that count a
		// fresh list refuses to create another.
		for (int k = 0; k < 6; k++) {
			Address x = new Address();
			x.id = "9" + k; x.userId = "101"; x.address = n.address;
			server.store.addresses.add(x);
		}
		ShippingAddressActivity full = start(ShippingAddressActivity.class);
		click(full, R.id.create_new_address_rlt);
		assertEquals("最多只能创建10个收货地址", toast());
	}

	@Test
	public void job50_createFromCheckoutBecomesDefault() {
		ShippingAddressActivity a = list();
		// Clearing 601's flag leaves the user with no default, and in that case the new address is
		// expected to get "1".
		server.store.addresses.get(0).isDefault = "0";
		ShippingAddressCreateActivity c = start(ShippingAddressCreateActivity.class);
		type(c, R.id.person_et, "李四");
		type(c, R.id.contact_et, "13900000000");
		CartTest.ungate();
		click(c, R.id.city_rlt);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_applypostpone_dialog_ok));
		type(c, R.id.address_et, "文一路2号");
		click(c, R.id.save_tv);
		assertTrue(c.isFinishing() && shadowOf(c).getResultCode() == Activity.RESULT_OK);
		Address n = server.store.addresses.get(server.store.addresses.size() - 1);
		assertEquals("浙江省,杭州市,西湖区,文一路2号", n.address);
		assertEquals("1", n.isDefault);
	}

	@Test
	public void job51_edit() {
		ShippingAddressActivity a = list();
		click(row(a, 0).findViewById(R.id.edit_tv));
		Intent i = shadowOf(a).peekNextStartedActivity();
		// The edit intent carries the address id as an int, so 601 is read with getIntExtra.
		assertEquals(601, i.getIntExtra("id", 0));
		ShippingAddressCreateActivity c = next(a, ShippingAddressCreateActivity.class);
		assertEquals("浙江省,杭州市,西湖区", text(c.getWindow().getDecorView(), R.id.city_tv));
		assertEquals("文三路100号", text(c.getWindow().getDecorView(), R.id.address_et));
		type(c, R.id.address_et, "文三路200号");
		click(c, R.id.save_tv);
		assertTrue(c.isFinishing() && shadowOf(c).getResultCode() == Activity.RESULT_OK);
		assertEquals("浙江省,杭州市,西湖区,文三路200号", address("601").address);
	}

	@Test
	public void job52_delete() {
		ShippingAddressActivity a = list();
		click(row(a, 1).findViewById(R.id.delete_tv));
		assertEquals("删除成功", toast());
		assertNull(address("602"));
		assertEquals(2, ((ListView) a.findViewById(R.id.my_lv)).getAdapter().getCount());
	}

	@Test
	public void job53_setDefault() {
		ShippingAddressActivity a = list();
		ListView lv = a.findViewById(R.id.my_lv);
		// No view is passed, only a position and an id; row 2 is 603, whose city is not served, so
		// it is refused and keeps "0".
		lv.performItemClick(null, 2, 2);
		assertEquals("当前城市未开通服务", toast());
		assertEquals("0", address("603").isDefault);
		lv.performItemClick(null, 1, 1);
		settle();
		assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
		// Picking 602 moves the flag: 602 becomes "1" and 601 drops to "0", so only one address
		// holds it.
		assertEquals("1", address("602").isDefault);
		assertEquals("0", address("601").isDefault);
	}

	@Test
	public void job53_refusedAddressKeepsCity() {
		list();
		for (String c : new String[] {"北京市,北京市,朝阳区,建国路88号", "建国路88号"}) { // a city not served; no city field
			address("603").address = c;
			ShippingAddressActivity s = start(ShippingAddressActivity.class);
			((ListView) s.findViewById(R.id.my_lv)).performItemClick(null, 2, 2);
			assertEquals("当前城市未开通服务", toast());
			// A refused pick leaves the located city at 杭州市.
			assertEquals("杭州市", TalveRexApplication.locationCity);
		}
		assertEquals("0", address("603").isDefault);
	}

	@Test
	public void job54_leaveUnsaved() {
		ShippingAddressActivity a = list();
		ShippingAddressCreateActivity c = start(ShippingAddressCreateActivity.class, new Intent().putExtra("type", 2));
		c.onBackPressed();
		assertTrue(c.isFinishing());
		c = start(ShippingAddressCreateActivity.class, new Intent().putExtra("type", 2));
		type(c, R.id.person_et, "李四");
		c.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("还未保存资料，确定退出？", text(d.getWindow().getDecorView(), R.id.tv_commondialog_msg));
		// OK on the leave dialog runs the save path, which stops at the empty contact field, so
		// the form stays open.
		click(d.findViewById(R.id.btn_commondialog_ok));
		assertEquals("联系人不能为空", toast());
		assertFalse(c.isFinishing());
		c.onBackPressed();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_commondialog_cancel));
		assertTrue(c.isFinishing());
		// User 101 still has exactly its three seeded addresses, so neither way out stored
		// anything.
		assertEquals(3, server.store.addresses.stream().filter(x -> x.userId.equals("101")).count());
	}
}
