/*
 * Shows the signed-in user's orders in a paged list with one tab per status filter, and lets the
 * user act on each order from its row. A tab tap, a restore, or a resume while IS_REFRESH is set
 * resets the page as needed and calls switchType, which highlights the tab and then calls getData.
 * getData posts the user id, status and page, then either replaces list and adapter (page 1) or
 * appends to list (later pages). The fields list, adapter, page and type are shared by everything
 * below: row renderers, buttonType and each per-row listener read list by position, and the action
 * listeners change list or trigger a reload. Each outer row comes from MyGetViewAdapterB and holds
 * a nested list of order lines drawn by MyGetViewAdapterS.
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.adapter.MyListViewAdapter.GetViewAdapter;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ConfirmShippingInfo;
import com.talverex.talverex.bean.OrderInfo;
import com.talverex.talverex.bean.ShopCard2Info;
import com.talverex.talverex.model.Order;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAllUserActivity extends BaseActivity {

	/**
	 * Tab containers; initView registers them through getViewWithClick, and onClick tells tabs
	 * apart by comparing the tapped view with each of these references.
	 */
	private LinearLayout unpay_ll;
	private LinearLayout undelivery_ll;
	private LinearLayout shipping_ll;
	private LinearLayout all_ll;
	private LinearLayout finish_ll;
	
	/**
	 * Per-tab label and indicator; switchType paints the selected label red and the others black,
	 * and shows only the selected indicator.
	 */
	private TextView unpay_tv;
	private TextView undelivery_tv;
	private TextView shipping_tv;
	private TextView all_tv;
	private TextView finish_tv;
	private View unpay_v;
	private View undelivery_v;
	private View shipping_v;
	private View all_v;
	private View finish_v;

	/**
	 * Filter values sent as the "status" parameter. buttonType also compares type against order
	 * status numbers 1 to 7, so these values double as status codes. TYPE_ALL is -1 and is the
	 * default tab.
	 */
	public static final int TYPE_UNPAY = 1;
	public static final int TYPE_UNDELIVER = 2;
	public static final int TYPE_UNSHIPPING = 3;
	public static final int TYPE_ALL = -1;
	public static final int TYPE_FINISH = 7;
	
	/**
	 * Selected tab; saved across recreation, and briefly overwritten inside buttonType while a row
	 * on the all tab is drawn.
	 */
	private int type = TYPE_ALL;
	
	private XListView my_lv;
	
	/**
	 * Orders on screen; the page-1 response list becomes this list, later pages are appended, and
	 * every row listener indexes into it by position.
	 */
	private ArrayList<Order> list;
	
	private MyListViewAdapter<Order> adapter;
	
	/**
	 * 1-based number of the last requested page; onLoadMore raises it before fetching and
	 * loadMoreFailed lowers it again.
	 */
	private int page = 1;
	
	/**
	 * Public and static, so it can be set without an instance; when it is true at onResume the
	 * current tab is reloaded and the flag cleared.
	 */
	public static boolean IS_REFRESH = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_order_user);
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void initView() {
		unpay_tv = getView(R.id.unpay_tv);
		undelivery_tv = getView(R.id.undelivery_tv);
		shipping_tv = getView(R.id.shipping_tv);
		all_tv = getView(R.id.all_tv);
		finish_tv = getView(R.id.finish_tv);
		unpay_v = getView(R.id.unpay_v);
		undelivery_v = getView(R.id.undelivery_v);
		shipping_v = getView(R.id.shipping_v);
		all_v = getView(R.id.all_v);
		finish_v = getView(R.id.finish_v);
		unpay_ll = getViewWithClick(R.id.unpay_ll);
		undelivery_ll = getViewWithClick(R.id.undelivery_ll);
		shipping_ll = getViewWithClick(R.id.shipping_ll);
		all_ll = getViewWithClick(R.id.all_ll);
		finish_ll = getViewWithClick(R.id.finish_ll);
		my_lv = getView(R.id.my_lv);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(IS_REFRESH) {
			// Reloads the current tab from its first page, replacing the list.
			page = 1;
			switchType();
			// Cleared after the reload starts, so later resumes do not fetch again until it is set
			// anew.
			IS_REFRESH = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the selected tab survives recreation. The page number and loaded orders are fetched
		// again: loadData does not run on recreation, so the tab is drawn and fetched here.
		type = savedInstanceState.getInt("type");
		switchType();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		topbar.setCenterText("所有订单");
		// Starting tab comes from the int extra "data", falling back to TYPE_ALL; an extra of 7
		// opens the finished tab.
		type = getIntent().getIntExtra("data", TYPE_ALL);
		switchType();
		// Pull-to-refresh is switched off and its header hidden, so fetches come only from tab
		// changes, resumes and the bottom load-more; onRefresh is left empty.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; if the request fails or is not
				// executed, loadMoreFailed steps it back so the same page is asked for again.
				page++;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A tab reloads only when it differs from the current one, and page is reset to 1 first so
		// the response replaces the list instead of appending to it; tapping the selected tab does
		// nothing.
		if(v == unpay_ll) {
			if(type != TYPE_UNPAY) {
				page = 1;
				type = TYPE_UNPAY;
				switchType();
			}
		} else if(v == undelivery_ll) {
			if(type != TYPE_UNDELIVER) {
				page = 1;
				type = TYPE_UNDELIVER;
				switchType();
			}
		} else if(v == shipping_ll) {
			if(type != TYPE_UNSHIPPING) {
				page = 1;
				type = TYPE_UNSHIPPING;
				switchType();
			}
		} else if(v == all_ll) {
			if(type != TYPE_ALL) {
				page = 1;
				type = TYPE_ALL;
				switchType();
			}
		} else if(v == finish_ll) {
			if(type != TYPE_FINISH) {
				page = 1;
				type = TYPE_FINISH;
				switchType();
			}
		}
	}
	
	private void switchType() {
		// For each known type exactly one label turns red and one indicator shows; a type with no
		// case leaves the tab views as they were but still fetches.
		switch (type) {
		case TYPE_UNPAY:
			unpay_tv.setTextColor(getResources().getColor(R.color.red));
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			shipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			unpay_v.setVisibility(View.VISIBLE);
			undelivery_v.setVisibility(View.GONE);
			shipping_v.setVisibility(View.GONE);
			all_v.setVisibility(View.GONE);
			finish_v.setVisibility(View.GONE);
			break;
		case TYPE_UNDELIVER:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undelivery_tv.setTextColor(getResources().getColor(R.color.red));
			shipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			unpay_v.setVisibility(View.GONE);
			undelivery_v.setVisibility(View.VISIBLE);
			shipping_v.setVisibility(View.GONE);
			all_v.setVisibility(View.GONE);
			finish_v.setVisibility(View.GONE);
			break;
		case TYPE_UNSHIPPING:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			shipping_tv.setTextColor(getResources().getColor(R.color.red));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			unpay_v.setVisibility(View.GONE);
			undelivery_v.setVisibility(View.GONE);
			shipping_v.setVisibility(View.VISIBLE);
			all_v.setVisibility(View.GONE);
			finish_v.setVisibility(View.GONE);
			break;
		case TYPE_ALL:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			shipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.red));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			unpay_v.setVisibility(View.GONE);
			undelivery_v.setVisibility(View.GONE);
			shipping_v.setVisibility(View.GONE);
			all_v.setVisibility(View.VISIBLE);
			finish_v.setVisibility(View.GONE);
			break;
		case TYPE_FINISH:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undelivery_tv.setTextColor(getResources().getColor(R.color.black));
			shipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.red));
			unpay_v.setVisibility(View.GONE);
			undelivery_v.setVisibility(View.GONE);
			shipping_v.setVisibility(View.GONE);
			all_v.setVisibility(View.GONE);
			finish_v.setVisibility(View.VISIBLE);
			break;
		}
		// Every path that changes type or resets page ends here, so redrawing the tabs and
		// fetching always go together.
		getData();
	}
	
	private void getData() {
	 // The dialog is shown only for the first page; load-more relies on the list footer for
	 // feedback.
	 if(page == 1) {
		 showProgressDialog();
	 }
		// The user id appears both in the URL path and as "user_id" in the posted form.
		String url = URLS.GET_ORDER + TalveRexApplication.getCurrentUser().getId() + "/user";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		// status carries the tab value, for example "-1" on the all tab, and pageSize is sent as
		// an empty string.
		map.put("status", type + "");
		map.put("page", page + "");
		map.put("pageSize", "");
		@SuppressWarnings("unchecked")
		GsonRequest<OrderInfo> request = new GsonRequest<OrderInfo>(Method.POST, url, OrderInfo.class, map, new Listener<OrderInfo>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(OrderInfo response) {
				// Runs for load-more responses too, where no dialog was opened.
				closeProgressDialog();
				// "1" is the success code. Any other code shows the server message, and a failed
				// load-more gives its page back.
				if(response.getCode().equals("1")) {
					// Load-more is switched off once the page just received is the last one, or
					// there is none.
					if(response.getTotalPage() <= page) {
						// Example: with totalPage 3, receiving page 3 turns load-more off while
						// page 2 keeps the footer visible; totalPage 0 on page 1 also turns it
						// off.
						my_lv.setPullLoadEnable(false);
						my_lv.setFooterGone();
					}else {
						my_lv.setPullLoadEnable(true);
						my_lv.setFooterVisible();
					}
					if(page == 1) {
						// On page 1 the response list itself becomes list and a fresh adapter is
						// built over it, so rows, adapter and listeners all share this one list
						// object.
						list = response.getDatas();
						adapter = new MyListViewAdapter<Order>(list, new MyGetViewAdapterB());
						my_lv.setAdapter(adapter);
					} else {
						// Later pages are appended to the same list; stopLoadMore ends the
						// footer's loading state.
						list.addAll(response.getDatas());
						adapter.notifyDataSetChanged();
						my_lv.stopLoadMore();
					}
				}else {
					loadMoreFailed();
					Out.Toast(context, response.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or parse error the page is rolled back first, then the base error
				// handling runs.
				loadMoreFailed();
				errorListener().onErrorResponse(error);
			}
		});
		// When executeRequest returns false no callback will follow, so the page is rolled back
		// here, just as for a failed response.
		if(!executeRequest(request)) {
			loadMoreFailed();
		}
	}

	/**
	 * A load-more that was not answered gives its page back and ends the footer's loading state,
	 * so the next attempt asks for the same page.
	 */
	private void loadMoreFailed() {
		// Page 1 is never lowered, so page stays at least 1, and stopLoadMore runs only when a
		// load-more was pending.
		if(page > 1) {
			page--;
			my_lv.stopLoadMore();
		}
	}
	
	/**
	 * Draws one order per outer row. The holder field is shared: loadLayout or getHolder stores
	 * it, and doView then reads it, so doView relies on one of them having run for the same row
	 * view.
	 */
	private class MyGetViewAdapterB implements GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {	
			// A fresh row is inflated with no parent, and its holder is kept in the view tag for
			// getHolder.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_all_order_user_list, null);	
			holder = new ViewHolder();
			holder.my2_lv = (ListView) convertView.findViewById(R.id.my2_lv);
			holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.order_tv = (TextView) convertView.findViewById(R.id.order_tv);
			holder.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);			
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = ((ViewHolder) convertView.getTag());
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// A position beyond the list gets null instead of a row.
			if(position >= list.size()) {
				return null;
			}
			final Order order = list.get(position);
			Out.Zh("status:"+order.getStatus()+"evaluate:"+order.getEvaluate()+"couldBack:"+order.getCouldBack()+"returnBack:"+order.getReturnBack());
			
            // evaluate_tv is passed as the left button and buy_tv as the right one; buttonType
            // sets their labels, colours, listeners and visibility from the order status and the
            // current tab.
            buttonType(holder.evaluate_tv,holder.buy_tv,holder.state_tv,order.getStatus(),position,order.getCouldBack(),order.getEvaluate(),order.getReturnBack());
          
			holder.price_tv.setText("￥"+order.getPrice());
			// The displayed order number drops its first six characters, so it must be at least
			// six characters long or substring throws.
			holder.order_tv.setText("订单号："+order.getOrderNm().substring(6));

			final ArrayList<OrderSub> listSub = order
					.getListdetail();

			// A new sub-adapter is built on every bind, reading this order's own line list.
			MyListViewAdapter<OrderSub> adapterSub = new MyListViewAdapter<OrderSub>(listSub, new MyGetViewAdapterS(listSub));
			holder.my2_lv.setAdapter(adapterSub);
			// Tapping any line opens the same order detail as tapping the row body; the tapped
			// line's own index is ignored.
			holder.my2_lv.setOnItemClickListener(new DetailsOnItemclickListener(position));
			// The nested list's height is set from its children, so every line shows inside the
			// outer row instead of scrolling.
			CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			
			holder.ll.setOnClickListener(new DetailsOnclickListener(position));
			return convertView;
		}
		
		private class ViewHolder {
			private ListView my2_lv;
			
			private TextView state_tv;
			private TextView price_tv;
			private TextView order_tv;
			private TextView evaluate_tv;
			private TextView buy_tv;
		
			private LinearLayout ll;
		}
		
		/**
		 * The position is captured at bind time and checked again at tap time, because deletes and
		 * confirmations shrink list in between. The order id goes as the string extra "orderid"
		 * and its lines as "data".
		 */
		private class DetailsOnclickListener implements View.OnClickListener{
			int position;
			public DetailsOnclickListener( int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				if(position >= list.size()) {
					return;
				}
				final String poid = list.get(position).getId()+"";
				Intent intent = new Intent(context,OrderDetailActivity.class);
				intent.putExtra("orderid",poid );
				intent.putExtra("data", list.get(position).getListdetail());
				startActivity(intent);
			}	
		}
		
		/**
		 * Same behaviour as DetailsOnclickListener, for taps on the nested line list.
		 */
		private class DetailsOnItemclickListener implements AdapterView.OnItemClickListener{
			int position;
			public DetailsOnItemclickListener( int position) {
				this.position = position;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				if(position >= list.size()) {
					return;
				}
				final String poid = list.get(position).getId()+"";
                Intent intent = new Intent(context,OrderDetailActivity.class);
                intent.putExtra("orderid",poid );
                intent.putExtra("data", list.get(position).getListdetail());
                startActivity(intent);
			}	
		}
	}
	
	/**
	 * Draws one line of an order as a product picture and name. It uses the same shared-holder
	 * pattern as MyGetViewAdapterB, reading from the list handed to its constructor.
	 */
	private class MyGetViewAdapterS implements GetViewAdapter {
		ViewHolder holder;
		private ArrayList<OrderSub> listSub;

		private MyGetViewAdapterS(ArrayList<OrderSub> listSub) {
			this.listSub = listSub;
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
			holder = ((ViewHolder) convertView.getTag());
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			if(position >= listSub.size()) {
				return null;
			}
			final OrderSub os = listSub.get(position);
			// The picture address is a fixed base address followed by the line's picture path.
			CommonTool.getBitmapUtils(context).display(holder.commodity_iv,  "https://shop.example/"+os.getProductOrderDetail().getPicUrl());
			holder.description_tv.setText(os.getProductOrderDetail().getName());

			return convertView;
		}

		private class ViewHolder {
			private ImageView commodity_iv;
			private TextView description_tv;
		}
	}
	
	/**
	 * Chooses the two action buttons (tv1 on the left, tv2 on the right) and the state text. It
	 * branches on the current tab type, not on status, except when status is 0 or the tab is
	 * TYPE_ALL.
	 */
	private void buttonType(TextView tv1,TextView tv2,TextView state_tv,int status,int position,String refund,String evaluate,String returnBack) {
		// A status of 0 hides both buttons on every tab, including the all tab.
		if(status == 0) { //已取消
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);	
			
			setState(status, state_tv, evaluate, returnBack);
			return;
		}
		switch (type) {
		case TYPE_ALL:
			// on the "all" tab each order is laid out as on the tab of its own status
			type = status;
			buttonType(tv1, tv2, state_tv, status, position, refund, evaluate, returnBack);
			type = TYPE_ALL;
			break;
		case 1://待付款
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            
            tv1.setText("取消订单");
            tv2.setText("付款");
            
            // Pending payment: the left button cancels the order and the right one opens payment.
            tv1.setOnClickListener(new CancleOnclickListener(position));
            tv2.setOnClickListener(new PayOnclickListener(position));
            tv1.setBackgroundResource(R.drawable.border_black);
            tv1.setTextColor(getResources().getColor(R.color.black));			
            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		case 2:// 待发货
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            // The refund button shows only when refund is "1"; its listener is still attached
            // while the button is hidden.
            if(refund.equals("1")) {
            	tv1.setText("申请退款");
            }else {
            	tv1.setVisibility(View.GONE);
            }
            tv2.setText("再次购买");
            tv1.setOnClickListener(new RefundOnclickListener(position));
            tv2.setOnClickListener(new BuyOnclickListener(position));
            tv1.setBackgroundResource(R.drawable.border_black);
            tv1.setTextColor(getResources().getColor(R.color.black));
            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		// Cases 3 to 6 share one layout: re-buy on the right, and confirm-receipt on the left only
		// for status 6. For example, status 4 hides the left button.
		case 3:// 配送中
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);

            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            tv2.setText("再次购买");
            
            tv2.setOnClickListener(new BuyOnclickListener(position));
            if(status == 6) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("确认收货");
                tv1.setOnClickListener(new ComfirmOnclickListener(position));
                tv1.setBackgroundResource(R.drawable.border_red);
                tv1.setTextColor(getResources().getColor(R.color.red));
            } else {
            	tv1.setVisibility(View.GONE);
            }
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		case 4:
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);

            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            tv2.setText("再次购买");
            
            tv2.setOnClickListener(new BuyOnclickListener(position));
            if(status == 6) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("确认收货");
                tv1.setOnClickListener(new ComfirmOnclickListener(position));
                tv1.setBackgroundResource(R.drawable.border_red);
                tv1.setTextColor(getResources().getColor(R.color.red));
            } else {
            	tv1.setVisibility(View.GONE);
            }
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		case 5:
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);

            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            tv2.setText("再次购买");
            
            tv2.setOnClickListener(new BuyOnclickListener(position));
            if(status == 6) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("确认收货");
                tv1.setOnClickListener(new ComfirmOnclickListener(position));
                tv1.setBackgroundResource(R.drawable.border_red);
                tv1.setTextColor(getResources().getColor(R.color.red));
            } else {
            	tv1.setVisibility(View.GONE);
            }
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		case 6:
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);

            tv2.setBackgroundResource(R.drawable.border_red);
            tv2.setTextColor(getResources().getColor(R.color.red));
            tv2.setText("再次购买");
            
            tv2.setOnClickListener(new BuyOnclickListener(position));
            if(status == 6) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("确认收货");
                tv1.setOnClickListener(new ComfirmOnclickListener(position));
                tv1.setBackgroundResource(R.drawable.border_red);
                tv1.setTextColor(getResources().getColor(R.color.red));
            } else {
            	tv1.setVisibility(View.GONE);
            }
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		// Finished tab: the sides swap, with re-buy on the left in red and delete on the right in
		// black.
		case 7:
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);

            tv1.setOnClickListener(new BuyOnclickListener(position));
            tv1.setBackgroundResource(R.drawable.border_red);
            tv1.setTextColor(getResources().getColor(R.color.red));
            tv1.setText("再次购买");
            
            tv2.setText("删除订单");
            tv2.setOnClickListener(new DeleteOnclickListener(position));
            tv2.setBackgroundResource(R.drawable.border_black);
            tv2.setTextColor(getResources().getColor(R.color.black));
            
            setState(status, state_tv, evaluate, returnBack);
			break;
		// Any other tab value leaves the buttons and state text untouched.
		default:
			break;
		}
	}
	
	private void  setState(int status,TextView state_tv,String evaluate,String returnBack) {
		// The label comes from status alone. Statuses 2 to 6 add a return-progress suffix. Status
		// 7 shows evaluated or not-evaluated for evaluate "1" or "0", and any other evaluate value
		// leaves the text unchanged. Every other status, 0 included, shows the cancelled label.
		switch (status) {
		case 1:
			state_tv.setText("等待付款");
			break;
		case 2:
			state_tv.setText("待发货"+getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 3:
			state_tv.setText("配送中"+getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 4:
			state_tv.setText("配送中"+getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 5:
			state_tv.setText("配送中"+getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 6:
			state_tv.setText("待收货"+getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 7:
			if(evaluate.equals("1"))  state_tv.setText("已评价");
			else if(evaluate.equals("0"))  state_tv.setText("未评价");
			break;
		default:   
			  state_tv.setText("已取消");
			break;
		}
	}
	
	private String getReturnBack(int returnBack) {
		// Returns "" for any value outside 1 to 4, which leaves the plain status label; for
		// example, returnBack "3" on status 2 yields the awaiting-shipment label followed by
		// "-退货成功".
		String str = "";
		switch (returnBack) {
		case 1:
			str = "-申请中";
			break;
		case 2:
			str = "-允许退货/退款";
			break;
		case 3:
			str = "-退货成功";
			break;
		case 4:
			str = "-退货失败";
			break;

		}
		return str;
	}
	
	/**
	 * Confirms receipt of the order at the captured position by moving it to status TYPE_FINISH.
	 */
	private class ComfirmOnclickListener implements View.OnClickListener {
		 int position;
		 public ComfirmOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			showProgressDialog();
			// The target status 7 is sent both in the query string and in the posted form.
			String url = URLS.GET_ORDER+list.get(position).getId()+"/status?status="+TYPE_FINISH;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", list.get(position).getId()+"");
			map.put("status", TYPE_FINISH+"");			
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<ConfirmShippingInfo>(Method.POST, url,ConfirmShippingInfo.class, map, new Listener<ConfirmShippingInfo>() {

				@Override
				public void onResponse(ConfirmShippingInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")) {
						Out.Toast(context, "确认收货成功");
						// The row is dropped locally instead of reloading; later rows move up one
						// position and are rebound by notifyDataSetChanged.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Cancels the order at the captured position.
	 */
	private class CancleOnclickListener implements View.OnClickListener {
		 int position;
		 public CancleOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			if(position >= list.size()) {
				return;
			}
			showProgressDialog();
			final Order o = list.get(position);
			String url = URLS.GET_ORDER + o.getId() + "/cancle";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", o.getId() + "");
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST, url,BseRequestRetendInfo.class, map, new Listener<BseRequestRetendInfo>() {
				@Override
				public void onResponse(BseRequestRetendInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")) {
						// On success the status is set to 0 locally, so the row redraws with both
						// buttons hidden and the cancelled label, without a refetch.
						list.get(position).setStatus(0);						
						adapter.notifyDataSetChanged();
					}else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Deletes the order at the captured position and, on success, removes its row locally.
	 */
	private class DeleteOnclickListener implements View.OnClickListener {
		 int position;
		 public DeleteOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			if(position >= list.size()) {
				return;
			}
			showProgressDialog();
			final Order o = list.get(position);
			String url = URLS.GET_ORDER + o.getId() + "/delete";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", o.getId() + "");
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST, url,BseRequestRetendInfo.class, map, new Listener<BseRequestRetendInfo>() {
				@Override
				public void onResponse(BseRequestRetendInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")) {
						list.remove(position);						
						adapter.notifyDataSetChanged();
					}else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Requests a refund for the order at the captured position.
	 */
	private class RefundOnclickListener implements View.OnClickListener {
		 int position;
		 public RefundOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			if(position >= list.size()) {
				return;
			}
			showProgressDialog();
			final Order o = list.get(position);
			String url = URLS.GET_ORDER + o.getId() + "/re-back";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", o.getId() + "");
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST, url,BseRequestRetendInfo.class, map, new Listener<BseRequestRetendInfo>() {
				@Override
				public void onResponse(BseRequestRetendInfo response) {
					closeProgressDialog();
					if(response.getCode().equals("1")) {
						// On success the tab is reloaded from page 1, so the row picks up its new
						// return state from the server.
						page = 1;
						getData();
					}else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * Asks the server to rebuild a cart from this order's items.
	 */
	private class BuyOnclickListener implements View.OnClickListener {
		 int position;
		 public BuyOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			if(position >= list.size()) {
				return;
			}
			showProgressDialog();
			final Order o = list.get(position);
			String url = URLS.GET_ORDER + o.getId() + "/re-buy";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderId", o.getId() + "");
			GsonRequest<ShopCard2Info> request = new GsonRequest<ShopCard2Info>(Method.POST, url,ShopCard2Info.class, map, new Listener<ShopCard2Info>() {

				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(ShopCard2Info response) {
					closeProgressDialog();
					if(response.getCode().equals("1")) {
						// The cart list returned by the server is passed to the confirmation
						// screen under "data".
						Intent intent = new Intent(context, OrderConfirmationActivity.class);
						intent.putExtra("data", response.getCarList());
						startActivity(intent);
					}else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	
	/**
	 * Only shows a toast; no request is sent.
	 */
	private class RemindDeliveryOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Out.Toast(context, "已提醒发货");
		}
	}
	
	/**
	 * Opens the evaluation screen with the order's lines under "data".
	 */
	private class EvaluateOnclickListener implements View.OnClickListener {
		 int position;
		 public EvaluateOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CommodityEvaluateActivity.class);
			intent.putExtra("data", list.get(position).getListdetail());
			startActivity(intent);
		}
	}
	
	/**
	 * Opens payment for the order at the captured position.
	 */
	private class PayOnclickListener implements View.OnClickListener {
		 int position;
		 public PayOnclickListener(int position) {
			 this.position = position;
		 }
		@Override
		public void onClick(View v) {
			Order o = list.get(position);
			String name = "";
			// name stays empty when the first line entry is null; otherwise it is that line's
			// product name followed by a fixed suffix meaning "and other items".
			if(o.getListdetail().get(0) != null) {
				name = o.getListdetail().get(0).getProductOrderDetail().getName()+"等商品";
			}
			// The same name is passed in two argument slots, along with the order number, price
			// and id.
			PayActivity.gotoPay(context, o.getOrderNm(), name, o.getPrice(), name, o.getId()); 
		}
	}
}
