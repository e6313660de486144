/*
 * Screen for entering a shipping address, either new or an edit of an existing one, chosen by the
 * "type" intent extra. Province, city and district come from three tables of a local SQLite area
 * database. A three-wheel dialog reads them lazily and chains them, so moving one wheel refills
 * the wheels below it. Saving checks four fields, then POSTs to an add or update endpoint, and a
 * newly added address is made the default by a second request before the screen finishes with
 * RESULT_OK. Back navigation compares the fields with the values loaded from the server and asks
 * before discarding changes.
 */
package com.talverex.talverex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.model.ShippingAddressInfo;
import com.talverex.talverex.model.ShippingAddressSingleInfo;
import com.talverex.talverex.utils.DBMananger;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.ApplyPostponeWheelAdapter;
import com.talverex.talverex.view.CommonDialog;
import com.talverex.talverex.view.OnWheelChangedListener;
import com.talverex.talverex.view.WheelViewApplyPostpone;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShippingAddressCreateActivity extends BaseActivity {

	private EditText person_et;
	private EditText contact_et;
	private RelativeLayout city_rlt;
	private TextView city_tv;
	private EditText address_et;
	private TextView save_tv;

	private Dialog addressDialog;
	private TextView tv_dialog_addressok;
	private TextView tv_dialog_addresscancel;
	private WheelViewApplyPostpone wv_alert_applypostpone_dialog_select;
	private WheelViewApplyPostpone wv_alert_applypostpone_dialog_select2;
	private WheelViewApplyPostpone wv_alert_applypostpone_dialog_select3;

	private DbUtils db;
	private List<DbModel> listP;
	/**
	 * Province codes, index-aligned with the province wheel, so arrayPCode[i] is the code
	 * setAdapter2 uses to look up the cities for wheel position i.
	 */
	private String[] arrayPCode;
	private String[] provinceNames;

	private ArrayList<String> listPS;
	private List<DbModel> listC;
	/**
	 * Codes of the cities of the currently chosen province, filled from index 0 by getCity and
	 * index-aligned with the city wheel that setAdapter3 reads. Slots past the current province's
	 * city count keep values from earlier lookups.
	 */
	private String[] arrayCCode;
	/**
	 * Holds the up_code of every zm_city row, because it is sized to the whole table and not to
	 * one province.
	 */
	private String[] arrayCUpCode;


	private ArrayList<String> listCS;
	private List<DbModel> listR;
	private String[] arrayRUpCode;


	private ArrayList<String> listRS;
	/**
	 * Values last loaded from the server in edit mode, which isEdit compares against; they stay
	 * empty for a new address.
	 */
	private String personOld = "";
	private String contactOld = "";
	private String cityOld = "";
	private String addressOld = "";

	private int type; // 0:新建 1:修改
	private int addressId = 0;

	private CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shipping_address_create);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		person_et = getView(R.id.person_et);
		contact_et = getView(R.id.contact_et);
		city_tv = getView(R.id.city_tv);
		city_rlt = getViewWithClick(R.id.city_rlt);
		address_et = getView(R.id.address_et);
		save_tv = getViewWithClick(R.id.save_tv);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only when loadData has not set edit mode. For a new address onSaveInstanceState
		// writes nothing, so getInt returns 0 and type stays 0.
		if (type == 0) {
			type = savedInstanceState.getInt("type");
			addressId = savedInstanceState.getInt("addressId");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (type != 0) {
			outState.putInt("type", type);
			outState.putInt("addressId", addressId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("新建收货地址");
		// The three lookup tables are read from this database lazily by getProvince, getCity and
		// getRegion.
		db = DbUtils.create(context, DBMananger.DB_PATH, "areaw");
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		if (type == 1) { // 修改
			topbar.setCenterText("编辑收货地址");
			addressId = intent.getIntExtra("id", 0);
			save_tv.setText("修改");
			getAddress();
		} 
		// getProvince, getCity and getRegion clear and refill these lists, so they must exist
		// before the area dialog is built.
		listPS = new ArrayList<String>();
		listCS  = new ArrayList<String>();
		listRS  = new ArrayList<String>();
	}

	@Override
	public void onClick(View v) {
		if (v == save_tv) {
			save();
		} else if (v == city_rlt) {
			// The dialog opens only when Utils.isNotFastDoubleClick() returns true.
			if (Utils.isNotFastDoubleClick()) {
				// Built once and kept, so reopening shows the wheels at the positions last chosen.
				if (addressDialog == null) {
					createAddressDialog();
				}
				addressDialog.show();
			}
		} else if (v == tv_dialog_addresscancel) {
			addressDialog.dismiss();
		} else if (v == tv_dialog_addressok) {
			addressDialog.dismiss();
			String province = wv_alert_applypostpone_dialog_select.getCurrentItemValue().toString();
			// The city gets 市 appended, and a district wheel with no current value gives an empty
			// third part. For example, province P, city C and no district yield "P,C市,", the same
			// comma layout getAddress builds from the server fields.
			String city = wv_alert_applypostpone_dialog_select2.getCurrentItemValue().toString() + "市";
			String region = "";
			if (wv_alert_applypostpone_dialog_select3.getCurrentItemValue() != null) {
				region = wv_alert_applypostpone_dialog_select3.getCurrentItemValue().toString();
			}
			String address = province + "," + city + "," + region;
			city_tv.setText(address);
		}
	}

	/**
	 * 
	 * 功能：创建地区的弹出窗口
	 * 
	 */
	private void createAddressDialog() {
		addressDialog = new Dialog(this, R.style.Dialog);
		addressDialog.setContentView(R.layout.dialog_address);
		Window dialogWindow = addressDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Stretches the dialog to the full screen width; only the width is changed.
		layoutParams.width = metrics.widthPixels;
		dialogWindow.setAttributes(layoutParams);
		initAddressDialog();
	}

	/**
	 * 功能：初始化地区选择弹窗
	 */
	private void initAddressDialog() {
		tv_dialog_addressok = (TextView) addressDialog.findViewById(R.id.tv_applypostpone_dialog_ok);
		tv_dialog_addresscancel = (TextView) addressDialog.findViewById(R.id.tv_applypostpone_dialog_cancel);
		tv_dialog_addressok.setOnClickListener(this);
		tv_dialog_addresscancel.setOnClickListener(this);
		wv_alert_applypostpone_dialog_select = (WheelViewApplyPostpone) addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
		wv_alert_applypostpone_dialog_select2 = (WheelViewApplyPostpone) addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
		wv_alert_applypostpone_dialog_select3 = (WheelViewApplyPostpone) addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select3);
		String provinces[] = getProvince();
		if (provinces != null) {
			ApplyPostponeWheelAdapter adapter = new ApplyPostponeWheelAdapter(provinces, 0);
			wv_alert_applypostpone_dialog_select.setAdapter(adapter, 0);
			wv_alert_applypostpone_dialog_select.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(View wheel, int oldValue, int newValue) {
					// A province change rebuilds the city wheel first, so arrayCCode[0] then holds
					// the first city of the new province for the district lookup that follows.
					setAdapter2(newValue);
					setAdapter3(0);
				};
			});
			wv_alert_applypostpone_dialog_select2.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(View wheel, int oldValue, int newValue) {
					setAdapter3(newValue);
				}
			});
			// Without these two calls the lower wheels stay empty until the province wheel first
			// moves.
			setAdapter2(0); // 初始化城市
			setAdapter3(0); // 初始化区域
		}
	}

	private void setAdapter2(int position) {
		// position is a province wheel index and must be below arrayPCode's length, so getProvince
		// has to have filled arrayPCode first.
		String[] cities = getCity(arrayPCode[position]);
		if (cities != null) {
			ApplyPostponeWheelAdapter adapter2 = new ApplyPostponeWheelAdapter(cities, 0);
			wv_alert_applypostpone_dialog_select2.setAdapter(adapter2, 0);
			wv_alert_applypostpone_dialog_select2.setCurrentItem(0);
		}
	}

	private void setAdapter3(int position) {
		String[] regions = getRegion(arrayCCode[position]);
		if (regions != null) {
		ApplyPostponeWheelAdapter adapter3 = new ApplyPostponeWheelAdapter(regions, 0);
		wv_alert_applypostpone_dialog_select3.setAdapter(adapter3, 0);
		wv_alert_applypostpone_dialog_select3.setCurrentItem(0);
		}
	}

	/**
	 * 功能：实例化设置省
	 */
	private String[] getProvince() {
		// Cached after the first successful query, so the province table is read only once per
		// screen.
		if (provinceNames != null) {
			return provinceNames;
		}
		try {
			listP = db.findDbModelAll(new SqlInfo("select * from zm_province"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (listP != null) {
			arrayPCode = new String[listP.size()];
			listPS.clear();
			for (int i = 0; i < listP.size(); i++) {
				listPS.add(listP.get(i).getString("name"));
				arrayPCode[i] = listP.get(i).getString("code");
			}
			// Copies the names into an array because the wheel adapter takes a String array.
			provinceNames = new String[listPS.size()];
			for (int i = 0; i < provinceNames.length; i++) {
				provinceNames[i] = listPS.get(i);
			}
			return provinceNames;
		}
		return null;
	}

	/**
	 * 功能：实例化设置城市
	 */
	private String[] getCity(String pCode) {

		// The full zm_city table is loaded once and reused, and each call only filters it in
		// memory.
		if (listC == null) {
			try {
				listC = db.findDbModelAll(new SqlInfo("select * from zm_city"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrayCCode = new String[listC.size()];
			arrayCUpCode = new String[listC.size()];

		}
		int j = 0;
		listCS.clear();
		for (int i = 0; i < listC.size(); i++) {
			arrayCUpCode[i] = listC.get(i).getString("up_code");
			// Once matches have begun, the first row with another up_code ends the scan, so all
			// cities of one province must sit in consecutive rows. For example, up_codes [a, b, b,
			// c] with pCode b collect rows 1 and 2 and stop at row 3.
			if (listCS.size() > 0 && !arrayCUpCode[i].equals(pCode)) {
				break;
			}

			if (arrayCUpCode[i].equals(pCode)) {
				listCS.add(listC.get(i).getString("name"));
				// j counts matches, so the code of the k-th matching city lands at arrayCCode[k],
				// in step with listCS and the wheel.
				arrayCCode[j] = listC.get(i).getString("code");
				j++;
			}
		}
		String[] result;

		// With no match this is an empty array, which setAdapter2 still installs, leaving an empty
		// city wheel.
		result = new String[listCS.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = listCS.get(i);
		}
		return result;
	}

	/**
	 * 功能：实例化设置地区
	 */
	private String[] getRegion(String cCode) {

		if (listR == null) {
			try {
				listR = db.findDbModelAll(new SqlInfo("select * from zm_district"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrayRUpCode = new String[listR.size()];
		}
		
		listRS.clear();

		for (int i = 0; i < listR.size(); i++) {
			arrayRUpCode[i] = listR.get(i).getString("up_code");
			// Same consecutive-rows rule as getCity, applied to zm_district grouped by city code.
			if (listRS.size() > 0 && !arrayRUpCode[i].equals(cCode)) {
				break;
			}

			if (arrayRUpCode[i].equals(cCode)) {
				listRS.add(listR.get(i).getString("name"));
			}
		}
		String[] result;

		result = new String[listRS.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = listRS.get(i);
		}
		return result;
	}

	@Override
	public void topBarLeft() {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 获取地址信息
	private void getAddress() {
		showProgressDialog();
		// The address id goes both into the URL path and into the POST body.
		String url = URLS.GET_DEFAULT_ADDRESS + addressId + "/get";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", addressId + "");
		GsonRequest<ShippingAddressSingleInfo> request = new GsonRequest<ShippingAddressSingleInfo>(Request.Method.POST, url,
				ShippingAddressSingleInfo.class, map, new Response.Listener<ShippingAddressSingleInfo>() {
					@Override
					public void onResponse(ShippingAddressSingleInfo response) {
						closeProgressDialog();
						// Code "1" means success. Any other code shows the server message and
						// leaves the fields and old values empty.
						if (response.getCode().equals("1")) {
							person_et.setText(response.getName());
							personOld = response.getName();
							contact_et.setText(response.getPhone());
							contactOld = response.getPhone();
							// Joined with the same comma layout the dialog builds, so an area that
							// is not changed compares equal in isEdit.
							cityOld = response.getProvince() + "," + response.getCity() + "," + response.getTown();
							city_tv.setText(cityOld);
							address_et.setText(response.getDetail());
							addressOld = response.getDetail();
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	// 保存修改
	private void save() {
		// checkInput calls getEt first, so the fields sent below are the current trimmed text.
		if (checkInput()) {
			String url;
			if (type == 1) { // 修改
				url = URLS.GET_DEFAULT_ADDRESS + addressId + "/update";
			} else { // 添加
				// A new address is posted under the current user's id rather than an address id.
				url = URLS.GET_DEFAULT_ADDRESS + TalveRexApplication.getCurrentUser().getId() + "/add";
			}
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", TalveRexApplication.getCurrentUser().getId());
			map.put("name", person);
			map.put("phone", contact);
			// Area and detail are sent together as one comma-joined address value.
			map.put("address", city + "," + address);
			GsonRequest<ShippingAddressInfo> request = new GsonRequest<ShippingAddressInfo>(Request.Method.POST, url,
					ShippingAddressInfo.class, map, new Response.Listener<ShippingAddressInfo>() {
						@Override
						public void onResponse(ShippingAddressInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								// Only a new address makes a second request, and the screen
								// finishes after setDefault succeeds. An edit finishes here.
								if (type == 0) { // 添加地址设置为默认地址
									setDefault(response.getContactInfo().getId());
								} else {
									setResult(RESULT_OK);
									finish();
								}
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}

	// 设置默认
	private void setDefault(String id) {
		showProgressDialog();
		// Both the user id and the new address id go into the URL path and are repeated in the
		// body.
		String url = URLS.GET_DEFAULT_ADDRESS + "set-default/" + TalveRexApplication.getCurrentUser().getId() + "/" + id;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", TalveRexApplication.getCurrentUser().getId());
		map.put("id", id);
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Request.Method.POST, url,
				BseRequestRetendInfo.class, map, new Response.Listener<BseRequestRetendInfo>() {
					@Override
					public void onResponse(BseRequestRetendInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							setResult(RESULT_OK);
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	/**
	 * Checks the fields in order and shows a toast for the first empty one only.
	 */
	private boolean checkInput() {
		getEt();
		if (TextUtils.isEmpty(person)) {
			Out.Toast(context, "收货人不能为空");
		} else if (TextUtils.isEmpty(contact)) {
			Out.Toast(context, "联系人不能为空");
		} else if (TextUtils.isEmpty(city)) {
			Out.Toast(context, "所在地区不能为空");
		} else if (TextUtils.isEmpty(address)) {
			Out.Toast(context, "详细地址不能为空");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Snapshot of the trimmed field text, refreshed by getEt. checkInput, save and isEdit all read
	 * it.
	 */
	private String person = "";
	private String contact = "";
	private String city = "";
	private String address = "";

	private void getEt() {
		person = person_et.getText().toString().trim();
		contact = contact_et.getText().toString().trim();
		address = address_et.getText().toString().trim();
		city = city_tv.getText().toString().trim();
	}

	// 点击返回键
	private void back() {
		// isEdit refreshes the snapshot itself, so this reflects what is on screen now.
		if (!isEdit()) { // 判断是否有修改 没有退出
			finish();
		} else { // 有修改
			// The confirm dialog is built once and reused on later back presses.
			if (dialog == null) {
				dialog = new CommonDialog(context);
				dialog.setMessage("还未保存资料，确定退出？");
				dialog.setPositiveButton("保存后退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// save returns at once when checkInput fails, so the screen then stays
						// open with a toast instead of exiting.
						save();
					}
				});
				dialog.setNegativeButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show(); // 显示对话框
			} else {
				dialog.show(); // 显示对话框
			}
		}
	}

	// 判断是否有修改
	private boolean isEdit() {
		getEt();
		boolean isEdit = true;
		switch (type) {
		case 0: // 新建
			if (TextUtils.isEmpty(person) && TextUtils.isEmpty(contact) && TextUtils.isEmpty(city)
					&& TextUtils.isEmpty(address)) {
				isEdit = false;
			}
			break;
		case 1: // 修改
			// An edit counts as unchanged when every field is empty or all four equal the loaded
			// values. For example, changing only the phone makes contact differ from contactOld,
			// so isEdit stays true.
			if ((TextUtils.isEmpty(person) && TextUtils.isEmpty(contact) && TextUtils.isEmpty(city)
					&& TextUtils.isEmpty(address))
					|| (person.equals(personOld) && contact.equals(contactOld) && city.equals(cityOld) && address
							.equals(addressOld))) {
				isEdit = false;
			}
			break;
		// Mode 2 is treated like a new address: changed as soon as any field has text.
		case 2:
			if (TextUtils.isEmpty(person) && TextUtils.isEmpty(contact) && TextUtils.isEmpty(city)
					&& TextUtils.isEmpty(address)) {
				isEdit = false;
			}
			break;
		default:
			break;
		}
		return isEdit;
	}

}
