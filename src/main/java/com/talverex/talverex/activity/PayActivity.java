/*
 * Takes an order passed in by intent extras, shows its price and lets the user pay with WeChat or
 * Alipay. A WeChat tap asks the server for a prepay bundle and hands it to the WeChat SDK through
 * msgApi. The result comes back later through onNewIntent as "code" and "msg" extras. A zero code
 * triggers a POST to the server's status endpoint. That reply, or any failure code, opens
 * PayResultActivity and closes this screen.
 */
package com.talverex.talverex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.zhifubao.PayByZfb;
import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单促付款页面
 * 
 */
public class PayActivity extends BaseActivity {

	/**
	 * Created once per activity with this activity as context; registerApp is called with the
	 * server's appId just before each sendReq.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private RelativeLayout wx_rlt, zfb_rlt;

	private PayReq req;

	private TextView price_tv;

	/**
	 * The order fields are read from the intent in loadData; all but orderId are also carried
	 * across recreation through the instance-state bundle.
	 */
	private String orderName;
	private String orderPrice;
	private String orderDetails;
	private String notifyurl;
	private String orderNum;// 订单号
	/**
	 * Defaults to 0 when the intent has no "orderId" extra; it forms the path of both server URLs
	 * below.
	 */
	private Long orderId;

	@Override
	public void onClick(View v) {
		if (v == wx_rlt)
			payByWeiXin();
		else if (v == zfb_rlt) {
			PayByZfb zfb = new PayByZfb();
			zfb.pay(context, orderNum, orderName, orderPrice, orderDetails, 0,
					orderId);
			Out.Zh("orderNum:" + orderNum + "orderName:" + orderName + "price:"
					+ orderPrice + "details:" + orderDetails);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		price_tv = getView(R.id.price_tv);
		wx_rlt = getViewWithClick(R.id.wx_rlt);
		zfb_rlt = getViewWithClick(R.id.zfb_rlt);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {// 恢复数据
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only while orderNum is still empty, so values already read from the intent are
		// not replaced by the saved ones.
		if (TextUtils.isEmpty(orderNum)) {
			orderNum = savedInstanceState.getString("orderNum");
			orderName = savedInstanceState.getString("orderName");
			orderPrice = savedInstanceState.getString("orderPrice");
			orderDetails = savedInstanceState.getString("orderDetails");
			notifyurl = savedInstanceState.getString("notifyurl");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {// 保存数据
		// Nothing is written when orderNum is empty or null, so a later restore finds no keys and
		// getString yields null for every field.
		if (!TextUtils.isEmpty(orderNum)) {
			outState.putString("orderNum", orderNum);
			outState.putString("orderName", orderName);
			outState.putString("orderPrice", orderPrice);
			outState.putString("orderDetails", orderDetails);
			outState.putString("notifyurl", notifyurl);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("支付");
		Intent intent = getIntent();
		orderNum = intent.getStringExtra("orderNum");
		orderName = intent.getStringExtra("orderName");
		orderPrice = intent.getStringExtra("orderPrice");
		orderDetails = intent.getStringExtra("orderDetails");
		notifyurl = intent.getStringExtra("notifyurl");
		orderId = intent.getLongExtra("orderId", 0L);
		// The price string is shown as received with the yuan sign in front, so "25.00" appears as
		// "￥25.00".
		price_tv.setText("￥" + orderPrice);

	}

	/**
	 * 微信支付
	 */
	private void payByWeiXin() {
		// The failure page's 重新付款 reads the order from PayByZfb, as after an Alipay payment.
		PayByZfb.ordernum = orderNum;
		PayByZfb.ordername = orderName;
		PayByZfb.orderprice = orderPrice;
		PayByZfb.orderms = orderDetails;
		PayByZfb.orderid = orderId;
		// For orderId 42 this is URLS.BASE + "pay/wechat/42/app/prepay"; the request carries an
		// empty parameter map.
		String url = URLS.BASE + "pay/wechat/" + orderId + "/app/prepay";
		Class<String> clazz = String.class;
		HashMap<String, String> params = new HashMap<String, String>();
		// The body is taken as a plain String and parsed with JSONObject below, because only some
		// replies carry the WeChat fields.
		GsonRequest<String> request = new GsonRequest<String>(url, clazz,
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Code 1 means a prepay bundle follows; any other code shows the
							// server's "msg" as a toast and sends nothing to WeChat.
							int code = jsonObject.getInt("code");
							if (code == 1) {
								PayReq req = new PayReq();
								// Each PayReq field comes from one key of the reply, e.g. prepayId
								// from "prePayId" and nonceStr from "nonce". A missing key throws
								// JSONException before sendReq, so no payment starts.
								req.appId = jsonObject.getString("appId");
								req.partnerId = jsonObject
										.getString("partnerId");
								req.prepayId = jsonObject.getString("prePayId");
								req.nonceStr = jsonObject.getString("nonce");
								req.timeStamp = jsonObject
										.getString("timestamp");
								req.packageValue = jsonObject
										.getString("package");
								req.sign = jsonObject.getString("sign");
								msgApi.registerApp(jsonObject
										.getString("appId"));
								msgApi.sendReq(req);
							} else {
								Toast.makeText(PayActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A malformed reply only prints the stack trace; the user sees no
							// message.
							e.printStackTrace();
						}
					}
				}, errorListener());

		executeRequest(request);
	}

	protected void genPayReq(String prepayId, String nonceStr, String timeStamp) {

	}

	/**
	 * PayResultActivity calls this for a retry, passing the order values it finds in PayByZfb's
	 * static fields.
	 */
	public static void gotoPay(Context context, String orderNum,
			String orderName, String orderPrice, String orderDetails, long orderId) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("orderNum", orderNum);
		intent.putExtra("orderName", orderName);
		intent.putExtra("orderPrice", orderPrice);
		intent.putExtra("orderDetails", orderDetails);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "msg" extra is toasted whatever the code.
		showProgressDialog();
		Out.Toast(context, intent.getStringExtra("msg"));
		// Code 0 goes on to server verification. -2 falls through to -1, and both open the failure
		// page. A missing "code" defaults to -1 and so also counts as a failure. Other values only
		// leave the dialog and the toast.
		switch (intent.getIntExtra("code", -1)) {
		case 0:

			try {
				// Pauses 1.5 s on the calling thread before the status request is made.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			submitStatus();
			break;

		case -2:

		case -1:
			/**
			 * 支付失败!
			 */
			Intent intent1 = new Intent(context, PayResultActivity.class);
			intent1.putExtra("type", PayResultActivity.TYPE_FAILED);
			// The long id is sent as a string, e.g. 42 becomes "42", because PayResultActivity
			// reads "orderid" with getStringExtra.
			intent1.putExtra("orderid", orderId+"");
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付成功,发送服务器验证 ...
	 */
	private void submitStatus() {

		// POSTs an empty form to the status endpoint. Only the server's reply decides which result
		// page opens.
		String url = URLS.BASE + "pay/wechat/" + orderId + "/app/status";
		Class<BseRequestRetendInfo> clazz = BseRequestRetendInfo.class;
		HashMap<String, String> params = new HashMap<String, String>();
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
				Request.Method.POST, url, clazz, params,
				new Response.Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						Intent intent1 = new Intent(context,
								PayResultActivity.class);
						intent1.putExtra("orderid", orderId+"");
						// The code is compared as a string: "1" opens the success page and raises
						// the three static IS_REFRESH flags, and anything else opens the failure
						// page.
						if (response.getCode().equals("1")) {
							intent1.putExtra("type", PayResultActivity.TYPE_SUCCESS);
							OrderAllUserActivity.IS_REFRESH = true;
							OrderBusinessActivity.IS_REFRESH = true;
							OrderBusinessDeliveryActivity.IS_REFRESH = true;
						}else{
							intent1.putExtra("type", PayResultActivity.TYPE_FAILED);
						}
						startActivity(intent1);
						// In both outcomes this screen finishes, so going back from the result
						// page does not return here.
						finish();
					}
				}, errorListener());

		executeRequest(request);
	
	}
}
