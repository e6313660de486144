/*
 * Shows a user's orders in three delivery-stage tabs, loaded page by page from the order service
 * into a list where each row holds a nested list of that order's products. The selected tab lives
 * in type and the last requested page in page. Tab clicks reset page to 1 and go through
 * switchType, which recolors the tabs and calls getData; the list's load-more callback raises page
 * and calls getData directly. getData replaces list and adapter for page 1 and appends to them
 * otherwise. The row buttons post a status change for one order and, on success, remove it from
 * list.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.ConfirmShippingInfo;
import com.talverex.talverex.bean.OrderInfo;
import com.talverex.talverex.model.Order;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAllDeliveryActivity extends BaseActivity {
	
	/**
	 * The three tab codes are also the status values sent to the server: getData posts type as a
	 * string, and the row buttons post 5 or 6 to move an order to the next stage.
	 */
	public static final int TYPE_UNDELIVERY = 4;
	public static final int TYPE_DELIVERING = 5;	
	public static final int TYPE_DELIVERIED = 6;	
	private TextView undelivery_tv;
	private TextView delivering_tv;
	private TextView deliveried_tv;
	private XListView my_lv;
	/**
	 * Holds the not-yet-delivered tab until loadData reads the intent extra.
	 */
	private int type = TYPE_UNDELIVERY;
	/**
	 * 1-based number of the last page requested; getData treats 1 as a fresh load that replaces
	 * the rows.
	 */
	private int page = 1;
	/**
	 * Orders loaded so far for the current tab. Page 1 replaces it and later pages append to it;
	 * the row binder and the status-change listeners index into it by position.
	 */
	private ArrayList<Order> list;
	private MyListViewAdapter<Order> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_all_order_delivery);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		undelivery_tv = getViewWithClick(R.id.undelivery_tv);
		delivering_tv = getViewWithClick(R.id.delivering_tv);
		deliveried_tv = getViewWithClick(R.id.deliveried_tv);
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("所有订单");
		// A caller picks the opening tab by passing a TYPE_ code under the "data" extra. Any other
		// int highlights no tab, and getData then sends only user_id.
		type = getIntent().getIntExtra("data", TYPE_UNDELIVERY);
		switchType();
		// Pull-to-refresh is off and its header hidden, so onRefresh is an empty stub and only the
		// load-more footer pages.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {}
			@Override public void onLoadMore() {
				// page is raised before the request; the failure paths in getData lower it again.
				page++;
				getData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so page 1 is not fetched twice.
		// Switching tabs resets page so that the new tab's first page replaces the old rows.
		if(v==undelivery_tv){
			if(type!=TYPE_UNDELIVERY){
				page=1;
				type = TYPE_UNDELIVERY;
				switchType();
			}
		}else if(v==delivering_tv){
			if(type!=TYPE_DELIVERING){
				page=1;
				type = TYPE_DELIVERING;
				switchType();
			}
		}else if(v==deliveried_tv){
			if(type!=TYPE_DELIVERIED){
				page=1;
				type = TYPE_DELIVERIED;
				switchType();
			}
		}
	}
	
	private void switchType(){
		// Red marks the selected tab and black the other two, then the data for that tab is
		// fetched.
		switch (type) {
		case TYPE_UNDELIVERY:
			undelivery_tv.setTextColor(getResources().getColor(R.color.red));
			delivering_tv.setTextColor(getResources().getColor(R.color.black));
			deliveried_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_DELIVERING:
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			delivering_tv.setTextColor(getResources().getColor(R.color.red));
			deliveried_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_DELIVERIED:
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			delivering_tv.setTextColor(getResources().getColor(R.color.black));
			deliveried_tv.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
		getData();
	}
	
	private void getData(){
		// Only a first-page load shows the blocking dialog; later pages use the list footer.
		if(page==1) showProgressDialog();
		String url = URLS.GET_ORDER + TalveRexApplication.getCurrentUser().getId() + "/delivery";
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		// The delivered tab sends its code under a different key. For example, type 5 posts
		// status=5 and type 6 posts statusSended=6.
		if(type==TYPE_UNDELIVERY || type==TYPE_DELIVERING){
			map.put("status", type+"");
		}else if(type==TYPE_DELIVERIED){
			map.put("statusSended", type+"");
		}
		GsonRequest<OrderInfo> request = new GsonRequest<>(Request.Method.POST, url, OrderInfo.class, map, new Response.Listener<OrderInfo>() {
			@Override public void onResponse(OrderInfo response) {
				closeProgressDialog();
				if(response.getCode().equals("1")){
					// Load-more turns off once the page just fetched reaches the server's total
					// page count (0 for an empty tab). Otherwise the footer stays visible so
					// onLoadMore can ask for page + 1.
					if(response.getTotalPage()<=page){
						my_lv.setPullLoadEnable(false);
						my_lv.setFooterGone();
					}else{
						my_lv.setPullLoadEnable(true);
						my_lv.setFooterVisible();
					}
					// Page 1 builds a new adapter over the returned list, which drops the previous
					// tab's rows. Later pages add to the same list object the adapter holds, so
					// notifyDataSetChanged is enough.
					if(page==1){
						list = response.getDatas();
						adapter = new MyListViewAdapter<Order>(list, new MyGetViewAdapterB());
						my_lv.setAdapter(adapter);
					}else{
						list.addAll(response.getDatas());
						adapter.notifyDataSetChanged();
						my_lv.stopLoadMore();
					}
				}else{
					Out.Toast(context, response.getMsg());
					// A failed load-more keeps the page it had, so that page is asked for again.
					if(page>1){
						page--;
						my_lv.stopLoadMore();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				// Network and parse failures roll page back the same way a server refusal does,
				// then pass the error to the shared errorListener.
				if(page>1){
					page--;
					my_lv.stopLoadMore();
				}
				errorListener().onErrorResponse(error);
			}
		});
		executeRequest(request);
	}
	
	/**
	 * Binds one order per row. holder is set by loadLayout or getHolder and then read by doView,
	 * so doView depends on one of them having run for the same row first.
	 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter{
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_all_order_list, null);
			holder = new ViewHolder();
			holder.my2_lv = (ListView) convertView.findViewById(R.id.my2_lv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.address_tv= (TextView) convertView.findViewById(R.id.address_tv);
			holder.delivery_tv= (TextView) convertView.findViewById(R.id.delivery_tv);
			holder.state_tv= (TextView) convertView.findViewById(R.id.state_tv);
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
			// A position past the end of list yields null rather than an index exception.
			if(position>=list.size()) return null;
			Order order = list.get(position);
			buttonType(holder.delivery_tv, holder.state_tv, position);
			holder.phone_tv.setText(order.getOrderother().getContactPhone());
			holder.address_tv.setText("联系地址： "+order.getOrderother().getAddress());
			holder.price_tv.setText("订单金额： ￥"+order.getPrice());
			ArrayList<OrderSub> listSub = order.getListdetail();
			// Each row gets a new sub-adapter over that order's items. The height helper runs
			// after the adapter is attached, so the nested list can be sized from its children.
			MyListViewAdapter<OrderSub> adapterSub = new MyListViewAdapter<OrderSub>(listSub, new MyGetViewAdapterS(listSub));
			holder.my2_lv.setAdapter(adapterSub);
			CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			return convertView;
		}
		
		private class ViewHolder{
			private ListView my2_lv;
			private TextView phone_tv;
			private TextView price_tv;
			private TextView address_tv;
			private TextView delivery_tv;
			private TextView state_tv;
		}
	}

	/**
	 * On the first two tabs, tv1 is an action button bound to this row's position that moves the
	 * order one stage forward. On the delivered tab, only the tv2 label shows. The listener is set
	 * again on every bind because row views are reused for other positions.
	 */
	private void buttonType(TextView tv1,TextView tv2,int postion){
		switch (type) {
		case TYPE_UNDELIVERY:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.GONE);
			tv1.setText("立马派送");
			tv1.setOnClickListener(new DeliveringOnclickListener(postion));
			break;
		case TYPE_DELIVERING:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.GONE);
			tv1.setText("已送达");
			tv1.setOnClickListener(new DeliveriedOnclickListener(postion));
			break;
		case TYPE_DELIVERIED:
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			tv2.setText("已送达");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the order at position as delivered (6). On success the order is dropped from the
	 * in-delivery rows, since it no longer belongs to that tab.
	 */
	private class DeliveriedOnclickListener implements View.OnClickListener{			
		private int position;
		public DeliveriedOnclickListener(int position) {
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			showProgressDialog();
			// The new status goes both as a query parameter and in the body, together with
			// order_id.
			String url = URLS.GET_ORDER + list.get(position).getId() + "/status?status="+TYPE_DELIVERIED;
			HashMap<String, String> map = new HashMap<>();
			map.put("order_id", list.get(position).getId()+"");
			map.put("status", "6");
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<>(Request.Method.POST, url , ConfirmShippingInfo.class, map, new Response.Listener<ConfirmShippingInfo>() {
				@Override public void onResponse(ConfirmShippingInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")){
						Out.Toast(context, "请求成功");
						list.remove(position);
						adapter.notifyDataSetChanged();
					}else{
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Same flow as the listener above, but it moves an undelivered order to in-delivery (5) and
	 * removes it from the undelivered rows.
	 */
	private class DeliveringOnclickListener implements View.OnClickListener{
		private int position;
		public DeliveringOnclickListener(int position) {
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			showProgressDialog();
			String url = URLS.GET_ORDER + list.get(position).getId() + "/status?status="+TYPE_DELIVERING;
			HashMap<String, String> map = new HashMap<>();
			map.put("order_id", list.get(position).getId()+"");
			map.put("status", "5");
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<>(Request.Method.POST, url , ConfirmShippingInfo.class, map, new Response.Listener<ConfirmShippingInfo>() {
				@Override public void onResponse(ConfirmShippingInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")){
						Out.Toast(context, "请求成功");
						list.remove(position);
						adapter.notifyDataSetChanged();
					}else{
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Binds one product row inside an order. Its own list field hides the activity's list, so
	 * position here indexes that order's items rather than the orders.
	 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter{
		ViewHolder holder;
		private ArrayList<OrderSub> list;
		
		private MyGetViewAdapterS(ArrayList<OrderSub> list){
			super();
			this.list = list;
		}
	
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_commodity_evaluate_commodity_list, null);
			holder = new ViewHolder();
			holder.commodity_iv = (ImageView) convertView.findViewById(R.id.commodity_iv);
			holder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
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
			if(position>=list.size()) return null;
			OrderSub os = list.get(position);
			// The item's picture path is appended to a fixed base address before loading it into
			// the image view.
			CommonTool.getBitmapUtils(context).display(holder.commodity_iv,"https://shop.example/"+os.getProductOrderDetail().getPicUrl());
			holder.description_tv.setText(os.getProductOrderDetail().getName());
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView commodity_iv;
			private TextView description_tv;
		}
		
	}	
	
}
