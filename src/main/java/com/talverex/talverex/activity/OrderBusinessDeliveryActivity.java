/*
 * Shows a merchant's assigned orders in two tabs, waiting for delivery and delivered, loaded page
 * by page from the order service. Tab clicks and a pending IS_REFRESH in onResume reset the page
 * to 1 and go through switchType, which recolours the tabs and calls getData; load-more raises
 * page and calls getData too. getData posts the user id, page and a status field chosen by the
 * current type, then either replaces the list and adapter on page 1 or appends to the shared list.
 * MyGetViewAdapterB builds each order row and its nested item list from MyGetViewAdapterS, and the
 * row's two buttons post a status change for that order.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.adapter.MyListViewAdapter.GetViewAdapter;
import com.talverex.talverex.bean.ConfirmShippingInfo;
import com.talverex.talverex.bean.OrderInfo;
import com.talverex.talverex.model.Order;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.XListView;
import com.talverex.talverex.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderBusinessDeliveryActivity extends BaseActivity {
	private XListView my_lv;
	private TextView undelivery_tv, deliveried_tv;
	/**
	 * The type number itself goes into the request, as status 3 for waiting orders or statusAllot
	 * 4 for delivered ones, so these values are request codes as well as tab ids.
	 */
	public static final int TYPE_UNDELIVERY = 3;
	public static final int TYPE_DELIVERIED = 4;
	private int type = TYPE_UNDELIVERY;// TYPE_UNDELIVERY or TYPE_DELIVERIED
	/**
	 * 1-based page of the current tab; raised before a load-more request and lowered back if that
	 * request fails.
	 */
	private int page = 1;
	private MyListViewAdapter<Order> adapter;
	/**
	 * Orders on screen: page 1 replaces it with the response's list, later pages append to it, and
	 * row binding and button listeners read it by position.
	 */
	private ArrayList<Order> list;

	/**
	 * Set from outside this screen; onResume reloads the current tab from page 1 once and clears
	 * it.
	 */
	public static boolean IS_REFRESH = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_business_delivery);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only after switchType has started the reload, and type keeps the tab
		// last chosen.
		if (IS_REFRESH) {
			page = 1;
			switchType();
			IS_REFRESH = false;
		}
	}

	@Override
	protected void initView() {
		undelivery_tv = getViewWithClick(R.id.undelivery_tv);
		deliveried_tv = getViewWithClick(R.id.deliveried_tv);
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("分派订单");
		switchType();

		// Pull-to-refresh is off and its header hidden, so the list grows only by load-more and
		// onRefresh stays empty.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				page++;
				getData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == undelivery_tv) {
			// Clicking the tab already shown does nothing, so the list and page are kept.
			if (type != TYPE_UNDELIVERY) {
				page = 1;
				type = TYPE_UNDELIVERY;
				switchType();
			}
		} else if (v == deliveried_tv) {
			if (type != TYPE_DELIVERIED) {
				page = 1;
				type = TYPE_DELIVERIED;
				switchType();
			}
		}
	}

	private void switchType() {
		// Red marks the active tab and black the other; a type outside the two constants would
		// skip both colours but still load.
		switch (type) {
		case TYPE_UNDELIVERY:
			undelivery_tv.setTextColor(getResources().getColor(R.color.red));
			deliveried_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_DELIVERIED:
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			deliveried_tv.setTextColor(getResources().getColor(R.color.red));
			break;
		}
		getData();
	}

	private void getData() {
		// The progress dialog is shown only for a first page; a load-more is ended on the list
		// footer with stopLoadMore instead.
		if(page==1){
			showProgressDialog();
		}
		// The current user's id goes both into the URL path and into the posted user_id field.
		String url = URLS.GET_ORDER + TalveRexApplication.getCurrentUser().getId() + "/merchant-delivery";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		// Waiting orders are filtered by status and delivered ones by statusAllot, each carrying
		// the type number, e.g. status=3 or statusAllot=4.
		if (type == TYPE_UNDELIVERY) {
			map.put("status", type + "");
		} else if (type == TYPE_DELIVERIED) {
			map.put("statusAllot", type + "");
		}
		map.put("page", page + "");
		map.put("pageSize", "");
		GsonRequest<OrderInfo> request = new GsonRequest<OrderInfo>(
				Method.POST, url, OrderInfo.class, map,
				new Listener<OrderInfo>() {

					@Override
					public void onResponse(OrderInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							// Both tab counts are updated only while the waiting tab loads, taking
							// getTotalRecords as the waiting count and getCountOrderSended as the
							// delivered count; on the delivered tab the labels keep their last
							// text.
							if (type == TYPE_UNDELIVERY) {
								undelivery_tv.setText("待派送("+ response.getTotalRecords()+")");
								deliveried_tv.setText("已派送("+ response.getCountOrderSended()+")");
							}
							
							// Load-more is turned off once the server's page count is reached,
							// e.g. totalPage 3 and page 3 hides the footer, as does totalPage 0.
							if (response.getTotalPage() <= page) {
								my_lv.setPullLoadEnable(false);
								my_lv.setFooterGone();
							} else {
								my_lv.setPullLoadEnable(true);
								my_lv.setFooterVisible();
							}
							
							// Page 1 builds a fresh adapter over the response's list, so a tab
							// switch or reload replaces every row; later pages add to list and
							// notify the adapter built on it.
							if (page == 1) {
								list = response.getDatas();
								adapter = new MyListViewAdapter<Order>(list,
										new MyGetViewAdapterB());
								my_lv.setAdapter(adapter);
							} else {
								list.addAll(response.getDatas());
								adapter.notifyDataSetChanged();
								my_lv.stopLoadMore();
							}
						} else {
							Out.Toast(context, response.getMsg());
							// A failed load-more keeps the page it had, so that page is asked for
							// again.
							if (page > 1) {
								page--;
								my_lv.stopLoadMore();
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error undoes the page raise in the same way before the shared
						// errorListener handles it.
						if (page > 1) {
							page--;
							my_lv.stopLoadMore();
						}
						errorListener().onErrorResponse(error);
					}
				});
		executeRequest(request);
	}

	/**
	 * On the waiting tab every row gets the reassign and delivered actions; on the delivered tab
	 * only orders with status 4 or 5 get them, e.g. status 6 hides both. Visibility and listeners
	 * are set on every bind, carrying the row's position.
	 */
	private void buttonType(TextView tv1, TextView tv2, int position,int status) {
		switch (type) {
		case TYPE_UNDELIVERY:
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("重新分配");
			tv1.setOnClickListener(new DeliveringOnclickListener(position));

			tv2.setVisibility(View.VISIBLE);
			tv2.setText("已送达");
			tv2.setOnClickListener(new DeliveriedOnclickListener(position));
			break;
		case TYPE_DELIVERIED:
			if(status >= 4 && status < 6){
				tv1.setVisibility(View.VISIBLE);
				tv1.setText("重新分配");
				tv1.setOnClickListener(new DeliveringOnclickListener(position));

				tv2.setVisibility(View.VISIBLE);
				tv2.setText("已送达");
				tv2.setOnClickListener(new DeliveriedOnclickListener(position));
			}else{
				tv2.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
			}
			break;
		}
		
	}

	/**
	 * doView reads the holder field last set by loadLayout or getHolder, so one of them must run
	 * for the same view before doView.
	 */
	private class MyGetViewAdapterB implements GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_all_order_list, null);
			holder = new ViewHolder();
			holder.my2_lv = (ListView) convertView.findViewById(R.id.my2_lv);
			holder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.delivery_tv = (TextView) convertView
					.findViewById(R.id.delivery_tv);
			holder.deliveried_tv = (TextView) convertView
					.findViewById(R.id.deliveried_tv);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// A position at or past the end of list yields a null view rather than an index error.
			if (position >= list.size()) {
				convertView = null;
			} else {
				Order order = list.get(position);
				buttonType(holder.delivery_tv, holder.deliveried_tv,position,order.getStatus());

				holder.phone_tv.setText(order.getOrderother().getContactPhone());
				holder.phone_tv
						.setOnClickListener(new CallOnclickListener(order.getOrderother().getContactPhone()));
				holder.address_tv.setText("联系地址： "+order.getOrderother().getAddress());
				holder.price_tv.setText("订单金额： ￥" + order.getPrice());
				holder.name_tv.setText("联  系  人 ："+order.getOrderother().getContactName());

				// A new item adapter is built on every bind from this order's detail list.
				ArrayList<OrderSub> listSub = order.getListdetail();
				MyListViewAdapter<OrderSub> adapterSub = new MyListViewAdapter<OrderSub>(
						listSub, new MyGetViewAdapterS(listSub));
				holder.my2_lv.setAdapter(adapterSub);
				CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView phone_tv,address_tv, price_tv, delivery_tv,deliveried_tv,name_tv;
			private ListView my2_lv;
			private LinearLayout ll;
		}

		/**
		 * Keeps the phone number read at bind time and hands it to Utils.Call on click.
		 */
		private class CallOnclickListener implements OnClickListener {
			String phone;

			public CallOnclickListener(String phone) {
				this.phone = phone;
			}

			@Override
			public void onClick(View v) {
				new Utils().Call(context, phone);
			}
		}
		
		/**
		 * Opens OrderDetailActivity with the order id as text and its detail list; the bound check
		 * skips a position no longer inside list.
		 */
		private class DetailsOnclickListener implements OnClickListener {
			int position;

			public DetailsOnclickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (position < list.size()) {
					String poid = list.get(position).getId() + "";
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					intent.putExtra("orderid", poid);
					intent.putExtra("data", list.get(position).getListdetail());
					startActivity(intent);
				}
			}
		}

		private class DetailsOnItemclickListener implements OnItemClickListener {
			int position;

			public DetailsOnItemclickListener(int position) {
				this.position = position;
			}
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int pos, long id) {
				if (position < list.size()) {
					String poid = list.get(position).getId() + "";
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					intent.putExtra("orderid", poid);
					intent.putExtra("data", list.get(position).getListdetail());
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Builds rows for one order's items over the list given to its constructor, with the same rule
	 * as MyGetViewAdapterB that loadLayout or getHolder sets holder before doView.
	 */
	private class MyGetViewAdapterS implements GetViewAdapter {
		ViewHolder holder;
		private ArrayList<OrderSub> listSub;

		private MyGetViewAdapterS(ArrayList<OrderSub> list) {
			this.listSub = list;
		}

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_commodity_evaluate_commodity_list, null);
			holder = new ViewHolder();
			holder.commodity_iv = (ImageView) convertView
					.findViewById(R.id.commodity_iv);
			holder.description_tv = (TextView) convertView
					.findViewById(R.id.description_tv);
			holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			if (position >= listSub.size()) {
				convertView = null;
			} else {
				OrderSub os = listSub.get(position);
				// The image address is a fixed base joined with the item's picture path.
				CommonTool.getBitmapUtils(context).display(
						holder.commodity_iv,
						"https://mall.example/" + os.getProductOrderDetail().getPicUrl());
				holder.description_tv.setText(os.getProductOrderDetail()
						.getName());
				// The count view is made visible on every bind.
				holder.num_tv.setVisibility(View.VISIBLE);
				holder.num_tv.setText("数量：" + os.getNumber());
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView commodity_iv;
			private TextView description_tv, num_tv;
		}
	}

	/**
	 * 已送达
	 */
	private class DeliveriedOnclickListener implements OnClickListener {
		/**
		 * Index into list taken at bind time and read again when clicked.
		 */
		private int position;

		public DeliveriedOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Sets the order's status to 6, sent both in the query and in the form; on success the
			// current tab is fetched again from page 1 rather than edited locally.
			showProgressDialog();
			String url = URLS.GET_ORDER + list.get(position).getId()
					+ "/status?status=" + 6;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", list.get(position).getId() + "");
			map.put("status", "6");
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<ConfirmShippingInfo>(
					Method.POST, url, ConfirmShippingInfo.class, map,
					new Listener<ConfirmShippingInfo>() {
						@Override
						public void onResponse(ConfirmShippingInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								Out.Toast(context, "请求成功");
								page = 1;
								getData();
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}

	/**
	 * 重新分配
	 */
	private class DeliveringOnclickListener implements OnClickListener {
		/**
		 * Index into list taken at bind time; the response handler also uses it to remove or
		 * update that row.
		 */
		private int position;

		public DeliveringOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Sets the order's status back to 4. On the waiting tab the row is removed and the
			// adapter notified; on the delivered tab the local order gets status 4, which
			// buttonType shows with both buttons when that row is next bound.
			showProgressDialog();
			String url = URLS.GET_ORDER + list.get(position).getId()
					+ "/status?status=" + 4;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", list.get(position).getId() + "");
			map.put("status", "4");
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<ConfirmShippingInfo>(
					Method.POST, url, ConfirmShippingInfo.class, map,
					new Listener<ConfirmShippingInfo>() {
						@Override
						public void onResponse(ConfirmShippingInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								if (type == TYPE_UNDELIVERY) {
									Out.Toast(context, "重新分配成功");
									list.remove(position);
									adapter.notifyDataSetChanged();
								} else if (type == TYPE_DELIVERIED) {
									list.get(position).setStatus(4);
									Out.Toast(context, "重新分配成功");
								}
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}
	

}
