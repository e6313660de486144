/*
 * Shows the current user's shipping addresses from the server and lets the user pick, create, edit
 * or delete one. loadData starts getData, whose POST reply replaces the shared list field and
 * rebuilds the ListView adapter. Tapping a row checks the address's city and then calls
 * setDefault, which closes the screen with RESULT_OK on success. Create and edit open
 * ShippingAddressCreateActivity for a result, and a RESULT_OK return refetches the list. The list
 * field is shared by the row click handler, the create button's limit check and the row binder.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.adapter.MyListViewAdapter.GetViewAdapter;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ShippingAddress;
import com.talverex.talverex.model.ShippingAddressListInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShippingAddressActivity extends BaseActivity {
	private RelativeLayout create_new_address_rlt;
	private ListView my_lv;
	private ArrayList<ShippingAddress> list;
	private MyListViewAdapter<ShippingAddress> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shipping_address);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		create_new_address_rlt = (RelativeLayout) findViewById(R.id.create_new_address_rlt);
		my_lv = (ListView) findViewById(R.id.my_lv);
		// The activity itself is the listener, and onClick tells the views apart by identity.
		create_new_address_rlt.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("收货地址管理");
		getData();
		my_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the end of the loaded list are ignored.
				if (position < list.size()) {
					final ShippingAddress sa = list.get(position);
					// The address is read as comma-separated with the city in the second field, so
					// "A,B,C" gives "B"; an address with fewer than two fields has no city and is
					// refused. A refused address leaves the global city as it was.
					String[] fields = sa.getAddress().split(",");
					String city = TalveRexApplication.locationCity;
					TalveRexApplication.locationCity = fields.length > 1 ? fields[1] : null;
					// The candidate city is written into the global before this check because
					// checkCity takes no argument. If the check passes, the global keeps the new
					// city.
					if (!application.checkCity()) {
						TalveRexApplication.locationCity = city;
						Out.Toast(context, "当前城市未开通服务");
						return;
					}
					setDefault(sa.getId());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == create_new_address_rlt) {
			// The limit is 10 addresses. Before the first load the list is null, so creation is
			// allowed.
			if (list != null && list.size() >= 10) {
				Out.Toast(context, "最多只能创建10个收货地址");
				return;
			}
			Intent intent = new Intent(context,
					ShippingAddressCreateActivity.class);
			// Creation uses type 2 with request code 2, and editing uses type 1 with request code
			// 1. onActivityResult matches on these codes.
			intent.putExtra("type", 2);
			startActivityForResult(intent, 2);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes refetch only on RESULT_OK. A cancelled screen leaves the shown list
		// unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getData();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				getData();
			}
		}
	}

	/**
	 * 获取地址列表
	 */
	private void getData() {
		showProgressDialog();
		// The list URL is the base, then the user id, then "/list". It is sent as a POST with no
		// parameters.
		String url = URLS.GET_DEFAULT_ADDRESS + TalveRexApplication.getCurrentUser().getId() + "/list";
		GsonRequest<ShippingAddressListInfo> request = new GsonRequest<ShippingAddressListInfo>(
				Method.POST, url, ShippingAddressListInfo.class,
				new HashMap<String, String>(),
				new Listener<ShippingAddressListInfo>() {

					@Override
					public void onResponse(ShippingAddressListInfo response) {
						closeProgressDialog();
						// A code of "1" means success. Any other code shows the server's message
						// and keeps the old list.
						if (response.getCode().equals("1")) {
							list = response.getDatas();
							// Each fetch builds a new adapter over the new list instead of
							// updating the old one.
							adapter = new MyListViewAdapter<ShippingAddress>(
									list, new MyGetViewAdapter());
							my_lv.setAdapter(adapter);
						} else {
							Out.Toast(context, response.getMsg());
						}

					}
				}, errorListener());
		executeRequest(request);

	}

	/**
	 * 设置默认
	 */
	private void setDefault(String id) {
		showProgressDialog();
		// The user id and the address id go both in the path and in the form body.
		String url = URLS.GET_DEFAULT_ADDRESS + "set-default/" + TalveRexApplication.getCurrentUser().getId() + "/" + id;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", TalveRexApplication.getCurrentUser().getId());
		map.put("id", id);
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
				Method.POST,url, BseRequestRetendInfo.class,
				map,
				new Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							// On success the screen returns RESULT_OK to its caller and closes
							// without refreshing its own list.
							setResult(RESULT_OK);
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}

					}
				}, errorListener());

		executeRequest(request);
	}

	private class MyGetViewAdapter implements GetViewAdapter {
		/**
		 * doView writes through whichever holder loadLayout or getHolder last stored here. One of
		 * them must run for the same row before doView binds it.
		 */
		ViewHolder holder;

		private class ViewHolder {
			private TextView name_tv;
			private TextView phone_tv;
			private TextView address_tv;
			private TextView edit_tv;
			private TextView delete_tv;
			private TextView select_tv;
			private ImageView select_iv;
		}

		@Override
		public View loadLayout(View convertView) {
			// The passed view is ignored and a fresh row is inflated with no parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shipping_address, null);
			holder = new ViewHolder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.edit_tv = (TextView) convertView.findViewById(R.id.edit_tv);
			holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
			holder.select_tv = (TextView) convertView.findViewById(R.id.select_tv);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);

			// The holder is kept in the view's tag so getHolder can get it back when the row is
			// reused.
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int positon, View convertView) {
			// A position past the end of the list yields null instead of a bound row.
			if (list.size() <= positon) {
				return null;
			}
			final ShippingAddress sa = list.get(positon);
			holder.name_tv.setText(sa.getName());
			holder.phone_tv.setText(sa.getPhone());
			holder.address_tv.setText(sa.getAddress());
			// Only an isDefault value of "1" shows the default marker. Any other value hides both
			// marker views.
			if(sa.getIsDefault().equals("1")){
				holder.select_iv.setVisibility(View.VISIBLE);	
				holder.select_tv.setVisibility(View.VISIBLE);
			}else{
				holder.select_iv.setVisibility(View.GONE);	
				holder.select_tv.setVisibility(View.GONE);
			}
			// The listeners are set again on every bind and capture this position's address. A
			// reused row therefore never acts on the address it showed before.
			holder.edit_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShippingAddressCreateActivity.class);
					intent.putExtra("type", 1);
					// The id is sent as an int converted from its string form.
					intent.putExtra("id", Utils.stringToInt(sa.getId()));
					startActivityForResult(intent, 1);

				}
			});
			holder.delete_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgressDialog();
					// The delete URL is the base, then the address id, then "/delete". A
					// successful delete reloads the whole list.
					String url = URLS.GET_DEFAULT_ADDRESS + sa.getId() + "/delete";
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", sa.getId());
					GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
							Method.POST, url, BseRequestRetendInfo.class, map,
							new Listener<BseRequestRetendInfo>() {

								@Override
								public void onResponse(BseRequestRetendInfo response) {
									closeProgressDialog();
									if (response.getCode().equals("1")) {
										Out.Toast(context, "删除成功");
										getData();
									} else {
										Out.Toast(context, response.getMsg());
									}

								}
							}, errorListener());
					executeRequest(request);

				}
			});

			return convertView;
		}
	}

}
