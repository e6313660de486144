/*
 * Shows the current merchant's orders as a paged list filtered by status tab, and lets the user
 * act on each order. Tapping a tab sets `type` and resets `page` to 1, then switchType recolours
 * the tabs and getData posts the user id, status and page to the merchant order endpoint. Page 1
 * replaces `list` and builds a new `adapter`, while load-more appends to the same list.
 * MyGetViewAdapterB binds each order row and calls buttonType, which chooses the buttons and their
 * listeners from the order status and the tab. The listeners keep a row position, post a request,
 * and on success either change the shared `list` and notify `adapter` or reload page 1.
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
import com.talverex.talverex.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the paging and tab state in fields shared by the request callbacks and the row listeners.
 * Any change to `list` must be followed by a notify on `adapter` so the rows stay in step with it.
 */
public class OrderBusinessActivity extends BaseActivity {
	/**
	 * The tab constants double as the server status codes sent as "status", with -1 meaning every
	 * status. TYPE_UNSURE (6) has no tab and is only used when choosing buttons. Statuses 4 and 5
	 * have no constant and appear as plain numbers in buttonType.
	 */
	public static final int TYPE_ALL = -1;
	public static final int TYPE_UNPAY = 1;
	public static final int TYPE_UNDELIVER = 2;
	public static final int TYPE_UNSHIPPING = 3;
	public static final int TYPE_UNSURE = 6;
	public static final int TYPE_FINISH = 7;
	private TextView unpay_tv;
	private TextView undeliver_tv;
	private TextView unshipping_tv;
	private TextView all_tv;
	private TextView finish_tv;
	private XListView my_lv;
	/**
	 * Holds the selected tab. buttonType also overwrites it for a moment while binding a row on
	 * the "all" tab, then restores it.
	 */
	private int type = TYPE_ALL;
	private MyListViewAdapter<Order> adapter;
	/**
	 * Page numbers start at 1. Load-more raises this before it sends the request, and a failed
	 * request lowers it again.
	 */
	private int page = 1;
	/**
	 * Taken from the response when page 1 loads. Row listeners look up their order in it by
	 * position, so removing an entry shifts every later position.
	 */
	private ArrayList<Order> list;
	/**
	 * Public and static, so it outlives this activity instance. Only onResume reads it and clears
	 * it.
	 */
	public static boolean IS_REFRESH = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// IS_REFRESH is a static flag. When it is true the current tab is reloaded from page 1 once
		// on resume, and then it is cleared.
		if (IS_REFRESH) {
			// Keeps the current tab and reloads it from the first page, so the list and adapter
			// are replaced rather than appended to.
			page = 1;
			switchType();
			IS_REFRESH = false;
		}
	}
	@Override
	protected void initView() {
		unpay_tv = getViewWithClick(R.id.unpay_tv);
		undeliver_tv = getViewWithClick(R.id.undeliver_tv);
		unshipping_tv = getViewWithClick(R.id.unshipping_tv);
		all_tv = getViewWithClick(R.id.all_tv);
		finish_tv = getViewWithClick(R.id.finish_tv);
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("商家订单");
		// The first load runs with the default TYPE_ALL, so the "all" tab is highlighted and every
		// status is requested.
		switchType();
		// Pull-to-refresh is off and the header is hidden, which is why onRefresh is empty. New
		// pages come only from the load-more footer.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// getData reads the `page` field, so the increment must come first. Both failure
				// paths undo it.
				page++;
				getData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each tab acts only when it is not already selected. Resetting `page` to 1 makes getData
		// replace the list instead of appending the new tab's orders to the old ones.
		if (v == unpay_tv) {
			if (type != TYPE_UNPAY) {
				page = 1;
				type = TYPE_UNPAY;
				switchType();
			}
		} else if (v == undeliver_tv) {
			if (type != TYPE_UNDELIVER) {
				page = 1;
				type = TYPE_UNDELIVER;
				switchType();
			}
		} else if (v == unshipping_tv) {
			if (type != TYPE_UNSHIPPING) {
				page = 1;
				type = TYPE_UNSHIPPING;
				switchType();
			}
		} else if (v == all_tv) {
			if (type != TYPE_ALL) {
				page = 1;
				type = TYPE_ALL;
				switchType();
			}
		} else if (v == finish_tv) {
			if (type != TYPE_FINISH) {
				page = 1;
				type = TYPE_FINISH;
				switchType();
			}
		}
	}

	private void switchType() {
		// The selected tab turns red and the rest turn black. A `type` that matches no case, such
		// as 6, changes no colours, but the data is still fetched.
		switch (type) {
		case TYPE_ALL:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undeliver_tv.setTextColor(getResources().getColor(R.color.black));
			unshipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.red));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_UNPAY:
			unpay_tv.setTextColor(getResources().getColor(R.color.red));
			undeliver_tv.setTextColor(getResources().getColor(R.color.black));
			unshipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_UNDELIVER:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undeliver_tv.setTextColor(getResources().getColor(R.color.red));
			unshipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_UNSHIPPING:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undeliver_tv.setTextColor(getResources().getColor(R.color.black));
			unshipping_tv.setTextColor(getResources().getColor(R.color.red));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case TYPE_FINISH:
			unpay_tv.setTextColor(getResources().getColor(R.color.black));
			undeliver_tv.setTextColor(getResources().getColor(R.color.black));
			unshipping_tv.setTextColor(getResources().getColor(R.color.black));
			all_tv.setTextColor(getResources().getColor(R.color.black));
			finish_tv.setTextColor(getResources().getColor(R.color.red));
			break;
		}
		getData();
	}

	private void getData() {
		// 获取订单数据
		if (page == 1) {
			showProgressDialog();
		}
		// The user id goes into both the URL path and the form body. `type` is sent as is, so the
		// "all" tab sends -1.
		String url = URLS.GET_ORDER + TalveRexApplication.getCurrentUser().getId()
				+ "/merchant-buy";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		map.put("status", type + "");
		map.put("page", page + "");
		map.put("pageSize", "");
		GsonRequest<OrderInfo> request = new GsonRequest<OrderInfo>(
				Method.POST, url, OrderInfo.class, map,
				new Listener<OrderInfo>() {

					@Override
					public void onResponse(OrderInfo response) {
						closeProgressDialog();
						// A code of "1" means success. Any other code shows the server message as
						// a toast.
						if (response.getCode().equals("1")) {
							// Load-more is turned off once the current page reaches the server's
							// total page count; below it, it stays enabled.
							if (response.getTotalPage() <= page) {
								// For example, with totalPage 3, page 3 turns the footer off,
								// while page 2 leaves it on for one more load.
								my_lv.setPullLoadEnable(false);
							} else {
								my_lv.setPullLoadEnable(true);
							}
							// Page 1 replaces the whole list and builds a new adapter. Later pages
							// append to the same list and stop the footer.
							if (page == 1) {
								// The list object comes straight from the response, and every
								// later page, delete, cancel and confirm changes that same object.
								list = response.getDatas();
								adapter = new MyListViewAdapter<>(list,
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
						// Network errors roll back a load-more in the same way as a failed code,
						// and then hand the error to the shared errorListener().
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
	 * 根据订单状态改变按钮
	 * 
	 * @param tv1
	 * @param tv2
	 * @param state_tv
	 * @param position
	 * @param status
	 * @param refund
	 */
	private void buttonType(TextView tv1, TextView tv2, TextView state_tv,
			int position, int status, String refund, String evaluate,
			String returnBack) {
		// Status 0 hides both buttons whatever tab is selected, and the state text falls to the
		// cancelled label in setState.
		if (status == 0) {// 已取消
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			setState(status, state_tv, evaluate, returnBack);
		} else {
			// The buttons are chosen by the selected tab rather than by the status, except on the
			// "all" tab, which maps each order to the tab of its status.
			switch (type) {
			case TYPE_ALL:
				if (status == 0) {
					tv1.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
					setState(status, state_tv, evaluate, returnBack);
				} else {
					Out.Zh("status:" + status + "refund:" + refund);
					// Sets `type` to the order's status for one recursive call, so an order on the
					// "all" tab gets the same buttons as on its own tab. For example, status 4
					// runs the branch shared by statuses 3 to 6. `type` must be restored
					// afterwards because tab clicks and getData read it. A status that no case
					// matches, such as 8, sets neither the buttons nor the state text.
					type = status;
					buttonType(tv1, tv2, state_tv, position, status, refund,
							evaluate, returnBack);
					type = TYPE_ALL;
				}
				break;
			case TYPE_UNPAY:
				// Unpaid orders get cancel on the left (black) and pay on the right (red).
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv1.setText("取消订单");
				tv2.setText("付款");
				tv1.setOnClickListener(new CancleOnclickListener(position));
				tv2.setOnClickListener(new PayOnclickListener(position));
				tv1.setBackgroundResource(R.drawable.border_black);
				tv1.setTextColor(getResources().getColor(R.color.black));
				tv2.setBackgroundResource(R.drawable.border_red);
				tv2.setTextColor(getResources().getColor(R.color.red));
				setState(status, state_tv, evaluate, returnBack);
				break;
			case TYPE_UNDELIVER:
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				Out.Zh("refund:" + refund);
				// 是否有申请退货的权限
				if (refund.equals("1")) {
					tv1.setText("申请退款");
				} else {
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
			case TYPE_UNSHIPPING:
			// Statuses 3 to 6 share one layout: the right button always re-buys, and the left one
			// shows only for status 6 to confirm receipt.
			case 4:
			case 5:
			case TYPE_UNSURE:
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv2.setBackgroundResource(R.drawable.border_red);
				tv2.setTextColor(getResources().getColor(R.color.red));
				tv2.setText("再次购买");
				tv2.setOnClickListener(new BuyOnclickListener(position));
				if (status == 6) {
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
			case TYPE_FINISH:
				// On the finished tab the colours swap sides: the left button re-buys in red and
				// the right one deletes in black.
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
			}
		}
	}

	/**
	 * Maps a status to its label. Statuses 2 to 6 add the return-order suffix from getReturnBack,
	 * using returnBack parsed by Utils.stringToInt. Status 7 depends on `evaluate`: "1" and "0"
	 * pick a label, and any other value leaves the text as it was. Every other status, 0 included,
	 * shows the cancelled label.
	 */
	private void setState(int status, TextView state_tv, String evaluate,
			String returnBack) {
		switch (status) {
		case 1:
			state_tv.setText("等待付款");
			break;

		case 2:
			state_tv.setText("待发货" + getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 3:
			state_tv.setText("配送中" + getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 4:
			state_tv.setText("配送中" + getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 5:
			state_tv.setText("配送中" + getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 6:
			state_tv.setText("待收货" + getReturnBack(Utils.stringToInt(returnBack)));
			break;
		case 7:
			if (evaluate.equals("1")) {
				state_tv.setText("已评价");
			} else if (evaluate.equals("0")) {
				state_tv.setText("未评价");
			}
			break;
		default:
			state_tv.setText("已取消");
			break;
		}
	}

	/**
	 * 获取退货单状态
	 * 
	 * @param returnBack
	 *            退货单状态（1：申请中、2：允许退货/退款、3：退货成功、4：退货失败）
	 * @return
	 */
	private String getReturnBack(int returnBack) {
		// Starts empty so that codes outside 1 to 4, including 0, add no suffix. For example, 3
		// gives "-退货成功", while 0 gives "".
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
	 * Binds order rows for MyListViewAdapter. loadLayout inflates a new row and tags it with a
	 * holder, and getHolder takes the holder back from a reused row. doView fills whichever holder
	 * was set last, so one of the two must run on the same view before each doView.
	 */
	private class MyGetViewAdapterB implements GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			// 加载布局资源
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_business_order_list, null);
			holder = new ViewHolder();
			holder.my2_lv =	(ListView)convertView.findViewById(R.id.my2_lv);
			// 用于显示订单号
			holder.business_name_tv = (TextView) convertView
					.findViewById(R.id.business_name_tv);
			// 右侧操作按钮
			holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
			// 用于显示实付款
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			// 左侧操作按钮
			holder.evaluate_tv = (TextView) convertView
					.findViewById(R.id.evaluate_tv);
			// 状态显示
			holder.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);
			// 订单信息
			holder.ll = (LinearLayout)convertView.findViewById(R.id.ll);
			// The tag is what lets getHolder find the holder again when the view is reused.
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
			// 需要对ListView 的 Item 数据赋值在这里完成，该方法相当于原始的 ListView.getView()方法
			if (position >= list.size()) {
				return null;
			}
			Order order = list.get(position);
			Out.Zh("status:" + order.getStatus() + "evaluate:"
					+ order.getEvaluate() + "couldBack:" + order.getCouldBack()
					+ "returnBack:" + order.getReturnBack());
			// 根据订单状态改变按钮
			buttonType(holder.evaluate_tv, holder.buy_tv, holder.state_tv,
					position, order.getStatus(), order.getCouldBack(),
					order.getEvaluate(), order.getReturnBack());
			// 价钱
			holder.price_tv.setText("实付款： ￥" + order.getPrice());
			// 订单号
			holder.business_name_tv.setText("订单号："+order.getOrderNm().substring(6));
	
			// Each bind builds a new product adapter over this order's detail list, and that list
			// is passed to MyGetViewAdapterS as its data.
			ArrayList<OrderSub> listSub = order
					.getListdetail();
			MyListViewAdapter<OrderSub> adapterSub = new MyListViewAdapter<OrderSub>(
					listSub, new MyGetViewAdapterS(listSub));
			holder.my2_lv.setAdapter(adapterSub);
			// The click listener takes the order's position rather than the product's, so tapping
			// any product opens the details of the whole order.
			holder.my2_lv.setOnItemClickListener(new DetailsOnItemclickListener(position));
			// 设置 listView 高度
			CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			// 跳转详情
			holder.ll.setOnClickListener(new DetailsOnclickListener(position));
			return convertView;
		}

		private class ViewHolder {
			// 订单号
			private TextView business_name_tv;
			// 右侧操作按钮
			private TextView buy_tv;
			// 实付款
			private TextView price_tv;
			// 左侧操作按钮
			private TextView evaluate_tv;
			private TextView state_tv;
			// 商品列表
			private ListView my2_lv;
			// 订单信息
			private LinearLayout ll;
		
		}
		/**
		 * 订单跳转详情
		 * 
		 *
		 */
		private class DetailsOnItemclickListener implements OnItemClickListener {
			/**
			 * Taken when the row is bound. The row is bound again after any list change, so it is
			 * refreshed then.
			 */
			int position;

			public DetailsOnItemclickListener(int position) {
				this.position = position;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long id) {
				// Checks the position against the current list size, which may have shrunk since
				// the row was bound.
				if (position < list.size()) {
					String poid = list.get(position).getId() + "";
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					// The detail screen gets the order id as a string under "orderid" and the
					// order's product list under "data".
					intent.putExtra("orderid", poid);
					intent.putExtra("data",list.get(position).getListdetail());
					startActivity(intent);
				}
			}

		}
		/**
		 * 跳转详情
		 * 
		 *
		 */

		private class DetailsOnclickListener implements OnClickListener {
			/**
			 * Same position rule as the item listener above; tapping the order-info area opens the
			 * same detail screen.
			 */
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
					intent.putExtra("data",list.get(position).getListdetail());
					startActivity(intent);
				}
			}

		}
		/**
		 * 删除订单
		 * 
		 *
		 */
		private class DeleteOnclickListener implements OnClickListener {
			/**
			 * Holds the order itself for the request and the row position for the local removal
			 * afterwards.
			 */
			private Order o;
			private int position;

			public DeleteOnclickListener(Order o, int position) {
				this.o = o;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				showProgressDialog();
				// The order id goes into both the URL path and the "order_id" field.
				String url = URLS.GET_ORDER + o.getId() + "/delete";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id", o.getId() + "");
				GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
						Method.POST, url, BseRequestRetendInfo.class, map,
						new Listener<BseRequestRetendInfo>() {

							@Override
							public void onResponse(BseRequestRetendInfo response) {
								closeProgressDialog();
								if (response.getCode().equals("1")) {
									Out.Toast(context, "删除成功");
									// Removes by the stored position, so the local list and the
									// server stay in step only while that position still points at
									// the deleted order.
									list.remove(position);
									adapter.notifyDataSetChanged();
								} else {
									Out.Toast(context, response.getMsg());
								}
							}
						}, errorListener());
				executeRequest(request);
			}

		}
		
	
	}

	/**
	 * 再次购买
	 * 
	 *
	 */
	private class BuyOnclickListener implements OnClickListener {
		/**
		 * Position of the order to buy again, checked against the list size before use.
		 */
		int position;

		public BuyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position < list.size()) {
				showProgressDialog();
				Order o = list.get(position);
				String url = URLS.GET_ORDER + o.getId() + "/re-buy";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("orderId", o.getId() + "");
				// Sends the current user's user type next to the order id.
				map.put("type", TalveRexApplication.getCurrentUser().getUserType());
				GsonRequest<ShopCard2Info> request = new GsonRequest<ShopCard2Info>(
						Method.POST, url, ShopCard2Info.class, map,
						new Listener<ShopCard2Info>() {

							@Override
							public void onResponse(ShopCard2Info response) {
								closeProgressDialog();
								if (response.getCode().equals("1")) {
									Intent intent = new Intent(context,
											OrderConfirmationActivity.class);
									// On success the cart list returned by the server, not the old
									// order, is passed to the confirmation screen.
									intent.putExtra("data", response.getCarList());
									startActivity(intent);
								} else {
									Out.Toast(context, response.getMsg());
								}
							}
						}, errorListener());
				executeRequest(request);
			}
		}

	}

	/**
	 * Opens the evaluation screen with the order's product list. This listener reads the list
	 * without checking the position.
	 */
	private class EvaluateOnclickListener implements OnClickListener {
		int position;

		public EvaluateOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 评价
			Intent intent = new Intent(context,
					CommodityEvaluateActivity.class);
			intent.putExtra("data", list.get(position).getListdetail());
			startActivity(intent);
		}

	}

	/**
	 * 申请退货
	 * 
	 *
	 */
	private class RefundOnclickListener implements OnClickListener {
		/**
		 * Asks the server to refund the order at the stored position.
		 */
		int position;

		public RefundOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position < list.size()) {
				showProgressDialog();
				Order o = list.get(position);
				String url = URLS.GET_ORDER + o.getId() + "/re-back";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id", o.getId() + "");
				GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
						Method.POST, url, BseRequestRetendInfo.class, map,
						new Listener<BseRequestRetendInfo>() {

							@Override
							public void onResponse(BseRequestRetendInfo response) {
								closeProgressDialog();
								if (response.getCode().equals("1")) {
									// Rather than editing the row, it reloads the first page of
									// the current tab, so the new status and return-order state
									// come from the server.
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

	}

	/**
	 * 提醒发货
	 * 
	 *
	 */
	private class RemindDeliveryOnclickListener implements OnClickListener {

		/**
		 * Shows only a toast and sends no request.
		 */
		@Override
		public void onClick(View v) {
			Out.Toast(context, "已提醒发货");
		}

	}

	/**
	 * 取消订单
	 * 
	 *
	 */
	private class CancleOnclickListener implements OnClickListener {
		/**
		 * Cancels the order at the stored position.
		 */
		int position;

		public CancleOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position < list.size()) {
				// 取消订单
				showProgressDialog();
				Order o = list.get(position);
				String url = URLS.GET_ORDER + o.getId() + "/cancle";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id", o.getId() + "");
				GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
						Method.POST, url, BseRequestRetendInfo.class, map,
						new Listener<BseRequestRetendInfo>() {
							@Override
							public void onResponse(BseRequestRetendInfo response) {
								closeProgressDialog();
								if (response.getCode().equals("1")) {
									// Marks the order as cancelled locally instead of removing it.
									// On the next bind, buttonType hides both buttons and the
									// cancelled label shows, even on tabs for other statuses.
									list.get(position).setStatus(0);
									adapter.notifyDataSetChanged();
								} else {
									Out.Toast(context, response.getMsg());
								}
							}
						}, errorListener());
				executeRequest(request);
			}
		}

	}

	/**
	 * 付款
	 * 
	 *
	 */
	private class PayOnclickListener implements OnClickListener {
		int position;

		public PayOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Builds the payment name from the first product followed by a fixed suffix. The
			// detail list must have at least one entry, because get(0) runs before the null check.
			Order o = list.get(position);
			String name = "";
			if (o.getListdetail().get(0) != null) {
				name = o.getListdetail().get(0)
						.getProductOrderDetail().getName()
						+ "等商品";
			}
			// The same name is passed twice, together with the order number, price and id.
			PayActivity.gotoPay(context, o.getOrderNm(), name, o.getPrice(),
					name, o.getId());
		}

	}

	/**
	 * 确认收货
	 * 
	 *
	 */
	private class ComfirmOnclickListener implements OnClickListener {
		/**
		 * Confirms receipt of the order at the stored position. This listener reads the list
		 * without checking the position.
		 */
		int position;

		public ComfirmOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showProgressDialog();
			// The status goes both in the query string, as TYPE_FINISH, and in the body as "7";
			// the two values are the same.
			String url = URLS.GET_ORDER + list.get(position).getId()
					+ "/status?status=" + TYPE_FINISH;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", list.get(position).getId() + "");
			map.put("status", "7");
			GsonRequest<ConfirmShippingInfo> request = new GsonRequest<ConfirmShippingInfo>(
					Method.POST, url, ConfirmShippingInfo.class, map,
					new Listener<ConfirmShippingInfo>() {

						@Override
						public void onResponse(ConfirmShippingInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								Out.Toast(context, "确认收货成功");
								// Removes the confirmed row. The notify binds the rows again, so
								// later rows get listeners with their new positions.
								list.remove(position);
								adapter.notifyDataSetChanged();
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}
	/**
	 * 删除订单
	 * 
	 *
	 */
	private class DeleteOnclickListener implements OnClickListener {
		/**
		 * This is the delete listener that buttonType attaches on the finished tab. It removes the
		 * row only after the server confirms.
		 */
		int position;
		public DeleteOnclickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (position < list.size()) {
				showProgressDialog();
				Order o = list.get(position);
				String url = URLS.GET_ORDER + o.getId() + "/delete";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id", o.getId() + "");
				GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
						Method.POST, url, BseRequestRetendInfo.class, map,
						new Listener<BseRequestRetendInfo>() {
							@Override
							public void onResponse(BseRequestRetendInfo response) {
								closeProgressDialog();
								if (response.getCode().equals("1")) {
									list.remove(position);
									adapter.notifyDataSetChanged();
								} else {
									Out.Toast(context, response.getMsg());
								}
							}
						}, errorListener());
				executeRequest(request);
			}
		
		}
	}

	/**
	 * Binds the product rows inside one order row. Each instance keeps the detail list of the
	 * order it was built for, instead of reading the shared order list.
	 */
	private class MyGetViewAdapterS implements GetViewAdapter {
		ViewHolder holder;
		private ArrayList<OrderSub> listSub;
		private MyGetViewAdapterS(ArrayList<OrderSub> listSub) {
			this.listSub = listSub;
		}
		@Override
		public View loadLayout(View convertView) {
			// 加载布局资源
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_commodity_evaluate_commodity_list, null);
			holder = new ViewHolder();
			holder.commodity_iv =(ImageView)convertView.findViewById(R.id.commodity_iv);
			holder.description_tv =(TextView)convertView.findViewById(R.id.description_tv);
			convertView.setTag(holder);
			return convertView;
		}
		
		@Override
		public View getHolder(View convertView) {
			// The same holder rule applies as for order rows: doView uses the holder set by the
			// last loadLayout or getHolder.
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}
		
		@Override
		public View doView(int position, View convertView) {
			if (position >= listSub.size()) {
				return null;
			}
			OrderSub os = listSub.get(position);
			// 加载图片
			CommonTool.getBitmapUtils(context).display(holder.commodity_iv,
					"https://shop.example/" + os.getProductOrderDetail().getPicUrl());
			holder.description_tv.setText(os.getProductOrderDetail().getName());
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView commodity_iv;
			private TextView description_tv;
		}
		
	}
}
