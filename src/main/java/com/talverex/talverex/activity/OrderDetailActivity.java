/*
 * Shows one order's details and offers the actions its status allows. Each time the activity
 * resumes, getOrderInfo fetches the order with a signed GET and bindData fills the texts, builds
 * one row per product in ll_pp, sets the button labels from the status otype, and computes
 * infactMoney. onClick then sends each button to an action chosen by otype. The four request
 * actions POST to URLS.GET_ORDER plus oid plus a path suffix. On a response code of "1" they set
 * IS_REFRESH on three order-list activities. The OrderSub list from the intent is saved in
 * instance state and restored from it.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ConfirmShippingInfo;
import com.talverex.talverex.bean.OrderDetailInfo;
import com.talverex.talverex.bean.ShopCard2Info;
import com.talverex.talverex.model.OrderProductDetail;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.TokenUtils;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.OrderListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Order id from the intent extra "orderid". It is read again in onResume and is placed in
	 * every request URL.
	 */
	private String oid;
	private ImageView image_head;
	private TextView tx_yhje, tx_ordernum, tx_lxdh, tx_lxr, tx_psdate,
			tx_pstime, tx_shdz, tx_sj, tx_spze, tx_spzk, tx_yunfei;
	private LinearLayout ll_pp;
	/**
	 * Running sum of realPrice times number over the order lines. It is only added to while szjg
	 * is 0.
	 */
	float zje;
	private Button btn1, btn_right, btn_btleft;
	/**
	 * Name of the first product line. It is passed twice to PayActivity.gotoPay.
	 */
	private String oname = "";
	int szjg = 0;
	/**
	 * Order status from the server, from 1 to 7. It starts at 0, and no onClick branch matches 0,
	 * so buttons do nothing until the detail arrives.
	 */
	int otype;
	RelativeLayout rl_bt;
	/**
	 * Items from the intent extra "data". They are forwarded to CommodityEvaluateActivity when the
	 * user opens the evaluation screen.
	 */
	private ArrayList<OrderSub> list;
	/**
	 * Amount handed to the payment screen: zje + delivery price - gold - discount price.
	 */
	float infactMoney = 0;
	/**
	 * ispj "0" means the order is not yet evaluated, so the evaluate button shows. iscanback "1"
	 * means a refund or return may be requested.
	 */
	private String ispj = "", iscanback = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist for anything the base class
		// does during its onCreate.
		setContentView(R.layout.activity_orderdetail);
		super.onCreate(savedInstanceState);
		
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		// A list already taken from the intent is kept. The saved copy is only used when list is
		// still null.
		if(list==null)
		list=(ArrayList<OrderSub>)savedInstanceState.getSerializable("list");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(list!=null)
	    outState.putSerializable("list", list);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		// The id is read and the detail fetched on every resume, so coming back from payment or
		// another screen shows the current status.
		oid = getIntent().getStringExtra("orderid");
		getOrderInfo(oid);
		super.onResume();
	}

	@Override
	protected void initView() {

		tx_yhje = getView(R.id.tx_yhje);
		tx_ordernum = getView(R.id.tx_orderid);// 订单号
		tx_lxdh = getView(R.id.tx_lxdh);// 电话
		tx_lxr = getView(R.id.tx_lxr);// 联系人
		tx_psdate = getView(R.id.tx_psdate);// 配送日期
		tx_pstime = getView(R.id.tx_pstime);// 配送时间
		tx_shdz = getView(R.id.tx_lxdz);// 配送地址
		ll_pp = getView(R.id.rl_product2);
		tx_sj = getView(R.id.tx_sjje);
		tx_spze = getView(R.id.tx_zonge);
		tx_spzk = getView(R.id.tx_dikou);
		tx_yunfei = getView(R.id.tx_yunfei);
		image_head = getView(R.id.im_product);
		rl_bt = getView(R.id.rl_bt);// 菜 单
		btn_right = getViewWithClick(R.id.btn_buysecend);
		btn_btleft = getViewWithClick(R.id.btn_pjsd);
		btn1 = getViewWithClick(R.id.btn1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		topbar.setCenterText("订单详情");
		oid = getIntent().getStringExtra("orderid");
		// Unchecked cast. The caller must put an ArrayList of OrderSub under "data" for
		// doGoComment to pass it on.
		list=(ArrayList<OrderSub>)getIntent().getSerializableExtra("data");
	}

	@Override
	public void onClick(View v) {
		// Actions depend on otype. For example, at status 6 the left button buys again, btn1
		// confirms receipt and the right button requests a return.
		if (v == btn_btleft) {
			if (otype == 1) {
				doCancleOrder();
			} else if (otype == 2) {
				doBuyAgain();
			} else if (otype >= 3 && otype <= 6) {
				doBuyAgain();
			} else if (otype == 7) {
				doBuyAgain();
			}
		} else if (v == btn1) {
			if (otype == 6) {
				doSureOrder();
			} else if (otype == 7) {
				doGoComment();
			}
		} else if (v == btn_right) {
			Out.Zh("status:"+otype);
			if (otype == 1) {
				doPay();
			} else if (otype == 2) {
				doRefund();
			} else if (otype >= 3 && otype <= 6) {
				doRefund();
			} else if (otype == 7) {
				doDeleteOrder();
			}
		}

	}

	private void doBuyAgain() {
		showProgressDialog();
		// Posts orderId and the current user's type to re-buy. On success, the returned cart list
		// opens the order confirmation screen under "data".
		String url = URLS.GET_ORDER + oid + "/re-buy";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", oid);
		map.put("type",TalveRexApplication.getCurrentUser().getUserType());

		GsonRequest<ShopCard2Info> request = new GsonRequest<ShopCard2Info>(
				Method.POST, url, ShopCard2Info.class, map,
				new Response.Listener<ShopCard2Info>() {

					@Override
					public void onResponse(ShopCard2Info response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							Intent intent = new Intent(context,
									OrderConfirmationActivity.class);
							intent.putExtra("data", response.getCarList());
							startActivity(intent);

						} else {

							Out.Toast(context, response.getMsg());
						}

					}
				}, errorListener());
		executeRequest(request);

	}

	private void doSureOrder() {
		showProgressDialog();
		// On success the status is changed here without a new fetch.
		String url = URLS.GET_ORDER + oid + "/status?status=" + 7;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", oid);
		map.put("status", "6");

		GsonRequest<ConfirmShippingInfo> request = new GsonRequest<ConfirmShippingInfo>(
				Method.POST, url, ConfirmShippingInfo.class, map,
				new Response.Listener<ConfirmShippingInfo>() {

					@Override
					public void onResponse(ConfirmShippingInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {

							// otype is set to 7 so that later clicks follow the status-7 branches:
							// evaluate, buy again and delete.
							otype = 7;
							// Static flags on the list screens so they reload their orders.
							OrderAllUserActivity.IS_REFRESH=true;
							OrderBusinessActivity.IS_REFRESH=true;
							OrderBusinessDeliveryActivity.IS_REFRESH=true;

							btn1.setVisibility(View.VISIBLE);
							btn1.setText("评价");
							btn_btleft.setText("再次购买");
							btn_right.setText("删除订单");
							Out.Toast(context, "确认收货成功");
						} else {
							Out.Toast(context, response.getMsg());
						}

					}
				}, errorListener());
		executeRequest(request);

	}

	private void doPay() {
		// The order number is read back from the shown text by removing the "订单号:" prefix that
		// bindData adds. The amount is infactMoney turned into a string.
		PayActivity.gotoPay(this, tx_ordernum.getText().toString().trim()
				.replace("订单号:", ""), oname, infactMoney + "", oname,
				Utils.stringToLong(oid));
	}

	private void doDeleteOrder() {
		showProgressDialog();
		String url = URLS.GET_ORDER + oid + "/delete";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", oid + "");

		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
				Method.POST, url, BseRequestRetendInfo.class, map,
				new Response.Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							ToastContent("删除成功！");
							OrderAllUserActivity.IS_REFRESH=true;
							OrderBusinessActivity.IS_REFRESH=true;
							OrderBusinessDeliveryActivity.IS_REFRESH=true;

							// The screen closes because the order it shows has been deleted.
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	private void doGoComment() {
		Intent intent = new Intent(context, CommodityEvaluateActivity.class);
		// Sends the list received from the intent, not the lines of the fetched detail.
		intent.putExtra("data", list);
		startActivity(intent);

	}

	private void doCancleOrder() {
		showProgressDialog();
		String url = URLS.GET_ORDER + oid + "/cancle";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", oid + "");

		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
				Method.POST, url, BseRequestRetendInfo.class, map,
				new Response.Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							ToastContent("操作成功！");
							OrderAllUserActivity.IS_REFRESH=true;
							OrderBusinessActivity.IS_REFRESH=true;
							OrderBusinessDeliveryActivity.IS_REFRESH=true;

							// The screen closes once the cancel succeeds, and the list screens
							// refresh through the flags set above.
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);

	}

	private void doRefund() {
		showProgressDialog();
		String url = URLS.GET_ORDER + oid + "/re-back";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", oid + "");

		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
				Method.POST, url, BseRequestRetendInfo.class, map,
				new Response.Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							ToastContent("操作成功！");
							OrderAllUserActivity.IS_REFRESH=true;
							OrderBusinessActivity.IS_REFRESH=true;
							OrderBusinessDeliveryActivity.IS_REFRESH=true;

							// The screen closes after a successful refund request, the same as
							// after cancelling.
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);

	}

	// 获取订单详情
	private void getOrderInfo(String orderId) {
		// Timestamp in seconds. The token tk is built from the stored app id, this timestamp and
		// the stored login password, then sent as a query parameter.
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String appid = MySharedPreference.getAppId();
		String passowrd = MySharedPreference.getUserLoginPaw();
		String tk = TokenUtils.getToken(appid, timestamp, passowrd);

		String url = URLS.GET_ORDER + orderId + "/detail" + "?tk=" + tk;
		// 日志中不输出 token
		Out.out("订单详情获取---" + URLS.GET_ORDER + orderId + "/detail");
		GsonRequest<OrderDetailInfo> gr = new GsonRequest<OrderDetailInfo>(
				Method.GET, url, OrderDetailInfo.class, null,
				new Response.Listener<OrderDetailInfo>() {

					@Override
					public void onResponse(OrderDetailInfo response) {
						if (response.getCode().equals("1")) {
							try{
							// Old product rows are removed first. Every resume binds again, and
							// without this the rows would be added twice.
							ll_pp.removeAllViews();}catch(Exception e){
								
							}
							bindData(response);
						} else {
							ToastContent(response.getMsg());
						}
					}

					private void bindData(final OrderDetailInfo response) {
						otype = response.getOrder().getStatus();// 订单状态
						try{
						ispj=response.getOrder().getEvaluate();// 是否已评价 
						iscanback=response.getOrder().getCouldBack();// 是否允许退款 
						}catch(Exception e){
						}
						Out.Zh("evaluate:" + ispj + "退款：" + iscanback+"status:"+otype);
						// Each status sets its own buttons. A status outside 1 to 7 hides the
						// whole bottom bar rl_bt. At status 1 and 2, btn1's visibility is left as
						// it was.
						if (otype == 1) {
							
							btn_btleft.setText("取消订单");
							btn_right.setText("去付款");
						} else if (otype == 2) {
							btn_btleft.setText("再次购买");
							// For 2 to 6, the right button only shows when the server allows a
							// refund or return, and its text differs between status 2 and 3 to 6.
							if (iscanback.equals("1")) {
								btn_right.setVisibility(View.VISIBLE);
								btn_right.setText("申请退款");
							} else {
								btn_right.setVisibility(View.GONE);
							}
						} else if (otype == 3) {
							btn_btleft.setText("再次购买");
							if (iscanback.equals("1")) {
								btn_right.setVisibility(View.VISIBLE);
								btn_right.setText("申请退货");
							} else {
								btn_right.setVisibility(View.GONE);
							}
							btn1.setVisibility(View.GONE);
						} else if (otype == 4) {
							btn_btleft.setText("再次购买");
							if (iscanback.equals("1")) {
								btn_right.setVisibility(View.VISIBLE);
								btn_right.setText("申请退货");
							} else {
								btn_right.setVisibility(View.GONE);
							}
							btn1.setVisibility(View.GONE);
						} else if (otype == 5) {
							btn_btleft.setText("再次购买");
							if (iscanback.equals("1")) {
								btn_right.setVisibility(View.VISIBLE);
								btn_right.setText("申请退货");
							} else {
								btn_right.setVisibility(View.GONE);
							}
							btn1.setVisibility(View.GONE);
						} else if (otype == 6) {
							btn_btleft.setText("再次购买");
							if (iscanback.equals("1")) {
								btn_right.setVisibility(View.VISIBLE);
								btn_right.setText("申请退货");
							} else {
								btn_right.setVisibility(View.GONE);
							}
							btn1.setVisibility(View.VISIBLE);
							btn1.setText("确认收货");
						} else if (otype == 7) {
							btn_btleft.setText("再次购买");							
							btn_right.setText("删除订单");
							// An evaluated order hides the evaluate button, while delete stays on
							// the right.
							if (ispj.equals("0")) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("评价");
							} else {
								btn1.setVisibility(View.GONE);
							}
						} else {
							rl_bt.setVisibility(View.GONE);
						}

						tx_lxdh.setText("电话:"
								+ response.getOrderother().getContactPhone());
						tx_lxr.setText("联系人:"
								+ response.getOrderother().getContactName());
						tx_shdz.setText("收货地址:"
								+ response.getOrderother().getAddress());
						tx_yunfei.setText("￥"
								+ response.getOrderother().getDeliveryPrice());
						tx_yhje.setText("￥" + response.getOrder().getDisPrice());
						// The first six characters of the order name are dropped, so the value
						// must have at least six characters.
						String orderNm = response.getOrder().getOrderNm()
								.substring(6);
						tx_ordernum.setText("订单号:" + orderNm);

						tx_spzk.setText("￥"
								+ response.getOrder().getGold());// 积分抵扣

						String shrq = response.getOrderother().getDeliveryDate();
						// Only the part before the first space is shown, so "A B" shows as "A".
						String[] ss1 = shrq.split(" ");
						tx_psdate.setText(ss1[0]);
						try{
						String pssj = response.getOrderother().getDeliveryTime();
						// Codes 1 to 4 map to morning, afternoon, evening and any time. Any other
						// code leaves the text unchanged, and an exception such as a null time is
						// ignored.
						if (pssj.equals("4")) {
							tx_pstime.setText("不限");
						} else if (pssj.equals("1")) {
							tx_pstime.setText("上午");
						} else if (pssj.equals("2")) {
							tx_pstime.setText("下午");
						} else if (pssj.equals("3")) {
							tx_pstime.setText("晚上");
						}
						}catch(Exception e){
							
						}

						try {
							// One OrderListView row is built per order line. Any exception ends
							// the loop silently, and the rows after it are not added.
							for (int i = 0; i < response.getOrder()
									.getListdetail().size(); i++) {
								final OrderProductDetail opd = response
										.getOrder().getListdetail().get(i)
										.getProductOrderDetail();
								if (i == 0) {
									oname = opd.getName();
								}
								OrderListView olv = new OrderListView(OrderDetailActivity.this);
								TextView tname = olv.getTextViewByType(0);
								TextView tnum = olv.getTextViewByType(1);
								TextView tprice = olv.getTextViewByType(2);
								ImageView im_p = olv.getImageView();
								final RelativeLayout rl_p=olv.getRelativeLayout();
								CommonTool
										.getBitmapUtils(OrderDetailActivity.this)
										.display(im_p,
												"https://flower-shop.example/" + opd.getPicUrl());
								tname.setText(opd.getName());
								Out.out("realPrice=" + opd.getRealPrice());
								Out.out("price==" + opd.getPrice());
								tprice.setText("￥" + opd.getRealPrice());
									try {
									tnum.setText("数量:"
											+ response.getOrder()
													.getListdetail().get(i).getNumber());
									} catch (Exception e) {
										
									}

								
									ll_pp.addView(olv);

								// Tapping a row opens ProductDetailActivity with that line's
								// product id.
								rl_p.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(OrderDetailActivity.this,
												ProductDetailActivity.class);
											intent.putExtra("productid", opd.getId());
									
										
										startActivity(intent);
										
									}
								});

								// This block runs only while szjg is 0; szjg is set to 1 after
								// the loop, so every line counts once, and stays 1 on later resumes.
								if (szjg == 0) {
									Float jg = Float.parseFloat(opd
											.getRealPrice());

									int num = Integer.parseInt(response
											.getOrder().getListdetail().get(i)
											.getNumber());
									// With lines priced "12.5"×2 and "3"×1, zje ends at 28.0.
									zje += jg * num;
									Out.out("算出来的总额--" + zje);
									// The totals shown come from the server's productPrice and
									// price, not from zje.
									tx_spze.setText("￥"
											+ response.getOrder().getProductPrice());// 商品总额
									int zk = response.getOrder().getGold();
									float yhjg = Float.parseFloat(response
											.getOrder().getDisPrice() + "");
									float yf = Float.parseFloat(response
											.getOrderother().getDeliveryPrice());
									// This is worked out again on each row from the running zje,
									// so the value after the last row counts all lines. For
									// example, 28 + 5 delivery - 3 gold - 2 discount = 28.
									infactMoney = zje + yf - zk - yhjg;
									tx_sj.setText("￥"
											+ response.getOrder().getPrice());
								}
							}
							// szjg is set only after the whole loop finishes, which stops later
							// resumes from adding to zje again.
							szjg = 1;
						} catch (Exception e) {
						}

					}
				}, errorListener());
		executeRequest(gr);
	}

}
