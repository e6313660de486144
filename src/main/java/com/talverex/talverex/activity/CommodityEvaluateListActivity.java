/*
 * Lists the current user's orders waiting for a review and the products already reviewed, in two
 * tabs that share one XListView and one page counter. type picks the tab, and switchType colours
 * the tab labels and sends the matching POST request: getData for orders or getDataed for reviewed
 * items. Page 1 replaces the tab's list and adapter, while load-more raises page and appends the
 * next reply; a refused reply steps page back. Each tab has its own row builder, and order rows
 * nest a second list of that order's products, built by MyGetViewAdapterS.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.Evaluated;
import com.talverex.talverex.bean.EvaluatedInfo;
import com.talverex.talverex.bean.OrderInfo;
import com.talverex.talverex.model.Order;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CommodityEvaluateListActivity extends BaseActivity{
    private TextView unevaluated_tv;
    private TextView evaluated_tv;
    private XListView my_lv;
    /**
     * These are the two tab codes held in type; switchType acts only on these values.
     */
    public static final int TYPE_UNEVALUATE = 7;
    public static final int  TYPE_EVALUATED = 8;
    private int type = TYPE_UNEVALUATE;
    private ArrayList<Order> list;
    private MyListViewAdapter<Order> adapter;
    private ArrayList<Evaluated> listed;
    private MyListViewAdapter<Evaluated> adaptered;
    /**
     * Shared by both tabs; every tab change resets it to 1 before loading.
     */
    private int  page = 1 ;
    /**
     * Static, so code outside this screen can set it to make the current tab reload on the next
     * onResume.
     */
    public static boolean IS_REFRESH = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_evaluate_commodity_list);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void initView() {
		unevaluated_tv =getViewWithClick(R.id.unevaluated_tv);
		evaluated_tv =getViewWithClick(R.id.evaluated_tv);
		my_lv =getView(R.id.my_lv);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The current tab reloads from its first page, replacing the list.
		if(IS_REFRESH){
		page = 1;
		switchType();
		IS_REFRESH = false;
		}
	}
	@Override
	protected void loadData() {
		topbar.setCenterText(R.string.commodity_evaluate);
		// Loads the first page of the unevaluated tab, which is the starting value of type.
		switchType();
		// The request sent just above completes later, so when its reply arrives its count text
		// replaces this plain label.
		evaluated_tv.setText("已评价");
		// Only load-more from the footer is used; the pull-down header is turned off and hidden,
		// so onRefresh stays empty.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// Raises the shared page and fetches it for whichever tab is current.
				page +=1;
				switchType();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v ==unevaluated_tv){
			// Tapping the tab already shown does nothing, so its list and page stay as they are.
			if(type != TYPE_UNEVALUATE){
				page =1;
				type =TYPE_UNEVALUATE;
				switchType();
			}
		}else if(v ==evaluated_tv){
			if(type != TYPE_EVALUATED){
				page =1;
				type =TYPE_EVALUATED;
				switchType();
			}
		}
	}
	/**
	 * Any other value of type changes nothing and sends no request.
	 */
	private void switchType() {
		switch (type) {
		case TYPE_UNEVALUATE:
			unevaluated_tv.setTextColor(getResources().getColor(R.color.red));
			evaluated_tv.setTextColor(getResources().getColor(R.color.black));
			getData();
			break;
		case TYPE_EVALUATED:
			unevaluated_tv.setTextColor(getResources().getColor(R.color.black));
			evaluated_tv.setTextColor(getResources().getColor(R.color.red));
			getDataed();
			break;

		}
	}
	private void getDataed() {
		// The progress dialog shows only for a first page; load-more relies on the list footer
		// instead.
		if(page ==1)
		showProgressDialog();
		// The user id goes both into the path and into the userId field, and pageSize is sent
		// empty.
		String url = URLS.GET_EVALUATE+"list-by-user/"+TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<>();
		map.put("userId",TalveRexApplication.getCurrentUser().getId());
		map.put("page", page+"");
		map.put("pageSize", "");
		GsonRequest<EvaluatedInfo> request = new GsonRequest<EvaluatedInfo>(Request.Method.POST, url, EvaluatedInfo.class,
				map, new Response.Listener<EvaluatedInfo>() {

					@Override
					public void onResponse(EvaluatedInfo response) {
						closeProgressDialog();
						if(response.getCode().equals("1")){
							// Load-more is turned off once page reaches totalPage; with totalPage 0
							// (nothing to show) it is off from page 1.
							if(response.getTotalPage() <= page){
								my_lv.setPullLoadEnable(false);
								my_lv.setFooterGone();
							}else{
								my_lv.setPullLoadEnable(true);
								my_lv.setFooterVisible();
							}
								// Page 1 takes the reply's list as listed and builds a fresh
								// adapter, dropping rows from any earlier load of either tab.
								if (page ==1) {
									listed = response.getDatas();
									adaptered = new MyListViewAdapter<>(listed, new MyGetViewAdapter());
									my_lv.setAdapter(adaptered);
								} else {
									// Later pages append to listed, which the adapter already
									// holds, so notifying it is enough to show the new rows.
									listed.addAll(response.getDatas());
									adaptered.notifyDataSetChanged();
									my_lv.stopLoadMore();
								}
						}else{
							// A refused further page is asked for again on the next pull.
							if(page>1){
								page--;
								my_lv.stopLoadMore();
							}
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	/**
	 * Builds rows for reviewed products, with one product picture and name per row and the nested
	 * order list hidden.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{
		/**
		 * Set by loadLayout for a new row view or by getHolder for a reused one, and read by
		 * doView, so doView must follow one of those calls for the same view.
		 */
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_commodity_evaluate_list, null);
			holder = new ViewHolder();
			holder.my2_lv = (ListView) view.findViewById(R.id.my2_lv);
			holder.order_price_tv = (TextView) view.findViewById(R.id.order_price_tv);
			holder.evaluate_tv = (TextView) view.findViewById(R.id.evaluate_tv);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll);
			holder.small_ll = (LinearLayout) view.findViewById(R.id.small_ll);
			holder.commodity_iv = (ImageView) view.findViewById(R.id.commodity_iv);
			holder.description_tv = (TextView) view.findViewById(R.id.description_tv);
			view.setTag(holder);
			return view;
		}
		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}
		@Override
		public View doView(int position, View convertView) {
			// A position past the end of listed yields a null view instead of a row.
			if(position >= listed.size()){
				convertView =null;
			}else{
				Evaluated e = listed.get(position);
				holder.order_price_tv.setText("商品金额：  ￥"+e.getPrice());
				holder.my2_lv.setVisibility(View.GONE);
				holder.small_ll.setVisibility(View.VISIBLE);
				// The picture address is a fixed host prefix joined to the item's product image
				// path.
				CommonTool.getBitmapUtils(context).display(holder.commodity_iv, "https://shop.example/"+e.getProductImg());
				holder.description_tv.setText(e.getProductName());
				holder.evaluate_tv.setText("查看评价");
				// Each bind makes new listeners that hold the item at this position, so a reused
				// view opens the item it now shows: its review, or the product detail under the
				// item's id.
				holder.evaluate_tv.setOnClickListener(new EvaluatedOnclickListener(e));
				holder.ll.setOnClickListener(new DetailsOnclickListener(e));
			}
			return convertView;
		}
		private class ViewHolder{
			private ListView my2_lv; 
			private LinearLayout ll,small_ll;
			private TextView order_price_tv,evaluate_tv;
			private ImageView commodity_iv;
			private TextView description_tv;
		}
		private class EvaluatedOnclickListener implements View.OnClickListener{
			private Evaluated e;
			public EvaluatedOnclickListener (Evaluated e){
				this.e =e;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommodityHaveEvaluateActivity.class);
				intent.putExtra("data", e);
				startActivity(intent);
			}
		}
		private class DetailsOnclickListener implements View.OnClickListener{
			private Evaluated e;
			public DetailsOnclickListener(Evaluated e){
				this.e = e;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productid", e.getId());
				startActivity(intent);
			}
		}
	}
	private void getData() {
		// As in getDataed, only page 1 shows the progress dialog.
		if(page ==1)
		showProgressDialog();
		// The user id is in the path and is also sent as user_id.
		String url = URLS.GET_ORDER+TalveRexApplication.getCurrentUser().getId()+"/user/to-evaluate";
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id",TalveRexApplication.getCurrentUser().getId());
		map.put("page", page+"");
		map.put("pageSize", "");
		GsonRequest<OrderInfo> request = new GsonRequest<OrderInfo>(Request.Method.POST, url, OrderInfo.class,
				map, new Response.Listener<OrderInfo>() {

					@Override
					public void onResponse(OrderInfo response) {
						closeProgressDialog();
						if(response.getCode().equals("1")){
							if(response.getTotalPage() <= page){
								my_lv.setPullLoadEnable(false);
								my_lv.setFooterGone();
							}else{
								my_lv.setPullLoadEnable(true);
								my_lv.setFooterVisible();
							}
								if (page ==1) {
									list = response.getDatas();
									adapter = new MyListViewAdapter<>(list, new MyGetViewAdapterB());
									my_lv.setAdapter(adapter);
								} else {
									list.addAll(response.getDatas());
									adapter.notifyDataSetChanged();
									my_lv.stopLoadMore();
								}
								// Only this reply carries the counts, so both tab labels keep the
								// numbers from the latest order request even while the reviewed
								// tab is open.
								unevaluated_tv.setText("待评价("+response.getTotalRecords()+")");
								evaluated_tv.setText("已评价("+response.getEvaluated()+")");
						}else{
							// A refused further page is asked for again on the next pull.
							if(page>1){
								page--;
								my_lv.stopLoadMore();
							}
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	
	}
	
	/**
	 * Builds the rows of one order's nested product list; listSub is that order's own product
	 * list, given at construction.
	 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter{
		private ArrayList<OrderSub> listSub;
		ViewHolder holder;
		private MyGetViewAdapterS(ArrayList<OrderSub> listSub) {
			this.listSub = listSub;
		}
		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_commodity_evaluate_commodity_list, null);
			holder = new ViewHolder();
			holder.commodity_iv = (ImageView) view.findViewById(R.id.commodity_iv);
			holder.description_tv = (TextView) view.findViewById(R.id.description_tv);
			view.setTag(holder);
			return view;
		}
		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}
		@Override
		public View doView(int position, View convertView) {
			if(position >= listSub.size()){
				convertView =null;
			}else{
				OrderSub os = listSub.get(position);
				// Picture and name come from each product's order detail, using the same fixed
				// host prefix as the reviewed rows.
				CommonTool.getBitmapUtils(context).display(holder.commodity_iv, "https://shop.example/"+os.getProductOrderDetail().getPicUrl());
				holder.description_tv.setText(os.getProductOrderDetail().getName());
				
			}
			return convertView;
		}
		private class ViewHolder{
			private ImageView commodity_iv;
			private TextView description_tv;
		}
	}

	/**
	 * Builds rows for orders to review, each showing the order price and a nested list of that
	 * order's products.
	 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter{
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_commodity_evaluate_list, null);
			holder = new ViewHolder();
			holder.my2_lv = (ListView) view.findViewById(R.id.my2_lv);
			holder.order_price_tv = (TextView) view.findViewById(R.id.order_price_tv);
			holder.evaluate_tv = (TextView) view.findViewById(R.id.evaluate_tv);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll);
			holder.small_ll = (LinearLayout) view.findViewById(R.id.small_ll);
			view.setTag(holder);
			return view;
		}
		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}
		@Override
		public View doView(int position, View convertView) {
			if(position >= list.size()){
				convertView =null;
			}else{
				// The nested list is shown and the single-product block hidden, the reverse of the
				// reviewed tab's rows.
				holder.my2_lv.setVisibility(View.VISIBLE);
				Order order = list.get(position);
				holder.small_ll.setVisibility(View.GONE);
				holder.evaluate_tv.setText("评价晒单");
				holder.order_price_tv.setText("订单金额：  ￥"+order.getPrice());
				ArrayList<OrderSub> listSub =order.getListdetail();
				holder.evaluate_tv.setOnClickListener(new EvaluateOnclickListener(listSub));
				holder.ll.setOnClickListener(new DetailsOnclickListener(order));
				holder.my2_lv.setOnItemClickListener(new DetailsOnItemClickListener(order));
				// A new nested adapter is made on every bind, so a reused row view always shows
				// the products of the order at this position.
				MyListViewAdapter<OrderSub> adapterSub = new MyListViewAdapter<>(listSub, new MyGetViewAdapterS(listSub));
				holder.my2_lv.setAdapter(adapterSub);
				// Called once the new nested adapter is in place, so it works with this order's
				// product rows.
				CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			}
			return convertView;
		}
		private class ViewHolder{
			private ListView my2_lv; 
			private LinearLayout ll,small_ll;
			private TextView order_price_tv,evaluate_tv;
		}
		/** A click on any product of an order opens that order. */
		private class DetailsOnItemClickListener implements AdapterView.OnItemClickListener{
			private Order p;
			public DetailsOnItemClickListener(Order os){
				p = os;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(p != null){
					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("orderid", p.getId()+"");
					intent.putExtra("data", p.getListdetail());
					startActivity(intent);
				}
			}
		}
		/**
		 * Opens the order detail with the order id as text and the order's product list under
		 * data.
		 */
		private class DetailsOnclickListener implements View.OnClickListener{
			private Order p;
			public DetailsOnclickListener(Order os){
				p = os;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", p.getId()+"");
				intent.putExtra("data", p.getListdetail());
				startActivity(intent);
			}
		}
		/**
		 * Opens the review screen with the order's product list under data.
		 */
		private class EvaluateOnclickListener implements View.OnClickListener{
			private ArrayList<OrderSub> list;
			public EvaluateOnclickListener (ArrayList<OrderSub> list){
				this.list =list;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommodityEvaluateActivity.class);
				intent.putExtra("data", list);
				startActivity(intent);
			}
		}
	}
}
