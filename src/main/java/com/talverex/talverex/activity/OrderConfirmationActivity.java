/*
 * Shows the order confirmation screen for the cart items passed in the launching Intent, and
 * submits them as an order. loadData sums the item prices into price and totlePrice, then fetches
 * the default address and, for users whose type is not "2", the gold deduction and then the
 * threshold discount. Each network response adjusts totlePrice on its own: the address swaps in
 * the freight fee, gold is subtracted, and the discount is subtracted when the threshold is met.
 * submit sends the running totlePrice together with freight, gold and disPrice, then hands the
 * created order to PayActivity and closes this screen.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.GoldInfo;
import com.talverex.talverex.bean.OrderCreateInfo;
import com.talverex.talverex.bean.PrivilegeInfo;
import com.talverex.talverex.bean.ShippingAddress;
import com.talverex.talverex.model.ShippingAddressInfo;
import com.talverex.talverex.model.ShopCard;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单确认页
 */
public class OrderConfirmationActivity extends BaseActivity {
	private ListView my_lv;
	private MyListViewAdapter<ShopCard> adapter;
	private TextView submit_tv;
	private TextView name_tv;
	private TextView phone_tv;
	private TextView location_tv;
	private TextView create_tv;
	private TextView price_tv;
	private TextView freight_tv;
	private TextView total_price_tv;
	private TextView time_tv;
	private ImageView icon_iv;
	private ScrollView scroll;
	private RelativeLayout pay_type_rlt;
	private TextView deduction_tv;
	private TextView gold_tv;
	private ImageView click_iv;
	private RelativeLayout privilege_rlt;
	private TextView privilege_tv;
	private View privilege_v;
	private EditText card_et;
	private EditText words_et;
	private RelativeLayout card_rlt;
	private RelativeLayout words_rlt;
	private ArrayList<ShopCard> list;
	private RelativeLayout buyer_info_rlt;
	/**
	 * Address state that decides what tapping the buyer block does: 0 until the default-address
	 * response arrives, 1 when a default address exists, 2 when none exists.
	 */
	private int isGetDefaultAddress = 0;
	/**
	 * Freight already counted into totlePrice, kept so that a later address lookup can take the
	 * old fee out before adding the new one.
	 */
	private double freight = 0;
	private double price;
	private String gold;
	private String date;
	/**
	 * Discount threshold and amount from the server; privilegePrice is reset to "0" when the
	 * threshold is not met, so submit then sends no discount.
	 */
	private String privilegeAmount = "";
	private String privilegePrice = "0";
	private String card = "";
	private String words = "";
	private String time;
	private String addressId = "";
	private RelativeLayout gold_rlt;
	/**
	 * Running payable total: item sum plus freight, minus gold, minus any discount, each rounded
	 * to 2 decimals as it is applied.
	 */
	private double totlePrice;
	/**
	 * One cart line id per element, in list order.
	 */
	private String[] cartInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_confirmation);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		buyer_info_rlt = (RelativeLayout) findViewById(R.id.buyer_info_rlt);
		card_rlt = getView(R.id.card_rlt);
		words_rlt = getView(R.id.words_rlt);
		gold_rlt = getView(R.id.gold_rlt);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		freight_tv = (TextView) findViewById(R.id.freight_tv);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		create_tv = (TextView) findViewById(R.id.create_tv);
		icon_iv = (ImageView) findViewById(R.id.icon_iv);
		pay_type_rlt = getViewWithClick(R.id.pay_type_rlt);
		deduction_tv = getView(R.id.deduction_tv);
		click_iv = getView(R.id.click_iv);
		time_tv = getView(R.id.time_tv);
		scroll = getView(R.id.scroll);
		gold_tv = (TextView) findViewById(R.id.gold_tv);
		card_et = (EditText) findViewById(R.id.card_et);
		words_et = (EditText) findViewById(R.id.words_et);
		my_lv = getView(R.id.my_lv);

		privilege_rlt = getView(R.id.privilege_rlt);
		privilege_tv = getView(R.id.privilege_tv);
		privilege_v = getView(R.id.privilege_v);

		scroll.smoothScrollTo(0, 0);

		buyer_info_rlt.setOnClickListener(this);
		submit_tv.setOnClickListener(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list is taken from the saved state only when it has not already been set.
		if (list == null) {
			list = (ArrayList<ShopCard>) savedInstanceState
					.getSerializable("list");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (list != null) {
			outState.putSerializable("list", list);
		}
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		topbar.setCenterText("确认订单");
		// Cart lines come in as a Serializable ArrayList under the extra "data"; when it is
		// absent, no adapter is set and the totals stay at zero.
		list = (ArrayList<ShopCard>) getIntent().getSerializableExtra("data");
		if (list != null) {
			adapter = new MyListViewAdapter<>(list,
					new MyGetViewAdapter());
			my_lv.setAdapter(adapter);

			cartInfo = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cartInfo[i] = list.get(i).getId() + "";
			}
		}

		// Must run before getGold, which puts price into its URL and form fields.
		getTotalPrice();

		getAddress();
		
		// Users of type "2" get no message, card or gold sections, so getGold and the discount
		// lookup chained after it never run for them.
		if(TalveRexApplication.getCurrentUser().getUserType().equals("2")){
			words_rlt.setVisibility(View.GONE);
			card_rlt.setVisibility(View.GONE);
			gold_rlt.setVisibility(View.GONE);
		}else{
			getGold();
		}

		my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignores taps on rows past the end of the cart list.
				if (position < list.size()) {
					ShopCard sc = list.get(position);
					Intent intent = new Intent(context,
							ProductDetailActivity.class);
					intent.putExtra("productid", sc.getProduct().getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 (choose address) and 2 (create address) both reload the default address, which
		// also refreshes the freight in the total.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getAddress();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				getAddress();
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			date = data.getStringExtra("date");
			time = data.getStringExtra("time");
			time_tv.setText(date + "        " + time);
			// Only the first 10 characters of the picked date are kept for submission, after the
			// full text has been shown, so the returned date must be at least 10 characters long.
			date = date.substring(0, 10);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buyer_info_rlt) {
			// Users of type "2" cannot change the address; with state 0 (lookup not finished) a
			// tap does nothing.
			if(!TalveRexApplication.getCurrentUser().getUserType().equals("2")){
				if (isGetDefaultAddress == 1) {
					Intent intent = new Intent(context,
							ShippingAddressActivity.class);
					startActivityForResult(intent, 1);
				} else if (isGetDefaultAddress == 2) {
					Intent intent = new Intent(context,
							ShippingAddressCreateActivity.class);
					startActivityForResult(intent, 2);
				}
			}
		} else if (v == submit_tv) {
			// Utils.isNotFastDoubleClick guards against double taps, so a rapid second tap cannot
			// submit the order twice.
			if(Utils.isNotFastDoubleClick()){
				if (checkInput()) {
					submit();
				}
			}
		} else if (v == pay_type_rlt) {
			Intent intent = new Intent(context, DialogDateActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	private boolean checkInput() {
		boolean b = false;
		if (TextUtils.isEmpty(location_tv.getText().toString())) {
			Out.Toast(context, "未选择收货地址");
		}else{
			//获取收货地址的城市
			String[] fields = location_tv.getText().toString().split(",");
			// The city is the second comma-separated field of the shown address, e.g. "X,Y,Z"
			// gives "Y"; with no comma it becomes null.
			String city = TalveRexApplication.locationCity;
			// The shared locationCity is replaced before checkCity runs, so the check is made
			// against the delivery city.
			TalveRexApplication.locationCity = fields.length > 1 ? fields[1] : null;
			if(!application.checkCity()){
				// On failure the previous city is put back; on success the address city stays in
				// the shared field.
				TalveRexApplication.locationCity = city;
				Out.Toast(context,"当前城市未开通服务");
			}else if (list == null || list.size() == 0) {
				Out.Toast(context, "无订单商品");
			} else if (TextUtils.isEmpty(date)) {
				Out.Toast(context, "未选择配送时间");
			} else {
				b = true;
				// Card and message text are read only once every check has passed.
				card = card_et.getText().toString().trim();
				words = words_et.getText().toString().trim();
			}
		}
		return b;
	}

	/**
	 * Shows the threshold offer and subtracts the discount when the item sum minus gold still
	 * reaches the threshold.
	 */
	private void refreshPrivilege() {
		privilege_tv.setText("购物满" + privilegeAmount + "元，立减" + privilegePrice
				+ "元");
		// 如果小于门槛就不参与满减
		if (new BigDecimal(price).subtract(new BigDecimal(TextUtils.isEmpty(gold) ? "0" : gold))
				.subtract(new BigDecimal(privilegeAmount)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue() >= 0) {
			// E.g. price 120, gold 5, threshold 100, discount 10: 120 - 5 - 100 = 15 >= 0, so 10
			// comes off the total.
			totlePrice = new BigDecimal(totlePrice).subtract(new BigDecimal(privilegePrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			total_price_tv.setText("￥" + totlePrice);
		} else {
			// Below the threshold the total is left unchanged and submit sends a discount of "0".
			privilegePrice = "0";
		}
	}

	/**
	 * Replaces the previous freight in the total rather than adding to it, so repeated address
	 * lookups do not stack fees.
	 */
	private void refreshFreight(double freights) {
		// 配送费用
		double oldFreight = freight;
		freight = freights;
		freight_tv.setText("￥" + freight);
		// 总价（替换掉之前计入的运费）
		totlePrice = new BigDecimal(totlePrice).subtract(new BigDecimal(oldFreight)).add(new BigDecimal(freight)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		// E.g. total 130 with old freight 10 and new freight 15 becomes 130 - 10 + 15 = 135.
		total_price_tv.setText("￥" + totlePrice);
	}

	/**
	 * Does nothing when no gold value has been received.
	 */
	private void refreshGold() {
		if (!TextUtils.isEmpty(gold)) {
			totlePrice = new BigDecimal(totlePrice).subtract(new BigDecimal(gold)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			total_price_tv.setText("￥" + totlePrice);
		}
	}

	/**
	 * Sums real price times quantity over all cart lines, rounding after each line, and resets
	 * totlePrice to that sum, discarding any freight, gold or discount already applied.
	 */
	private double getTotalPrice() {
		double result = 0;
		if (list != null) {
			price = 0;
			for (int i = 0; i < list.size(); i++) {
				// E.g. lines of 12.50 x 2 and 3.00 x 1 give 25.00 and then 28.00.
				price = new BigDecimal(price).add(new BigDecimal(list.get(i).getProduct().getRealPrice()).multiply(new BigDecimal(list.get(i).getNumber()))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}

			price_tv.setText("￥" + price);
			totlePrice = price;
			result = price;
		}
		return result;
	}

	/**
	 * Posts the order using the values gathered by checkInput and the three lookups; the price
	 * sent is the client-side totlePrice.
	 */
	private void submit() {
		showProgressDialog();
		String url = URLS.GET_ORDER + "submit";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("freight", freight + "");
		map.put("message", words);
		map.put("greetingCard", card);
		map.put("contactInfoId", addressId);
		map.put("price", totlePrice + "");
		// Ids are joined with commas and no trailing comma, e.g. 3, 7, 9 becomes "3,7,9".
		String cartIds = "";
		for (int i = 0; i < list.size(); i++) {

			if (i == list.size() - 1) {
				cartIds += list.get(i).getId();
				break;
			}

			cartIds += (list.get(i).getId() + ",");

		}

		map.put("cartIds", cartIds);
		// Gold is still empty when the lookup was skipped or failed; it is sent as "0" and the
		// field itself is set to "0".
		if (TextUtils.isEmpty(gold)) {
			gold = "0";
		}
		map.put("gold", gold);
		map.put("disPrice", privilegePrice);
		map.put("deliveryDate", date);
		// getTime needs time to be non-null, which holds once a date has been picked through
		// request code 3.
		map.put("deliveryTime", getTime(time));
		map.put("type", TalveRexApplication.getCurrentUser().getUserType());
		GsonRequest<OrderCreateInfo> request = new GsonRequest<>(Request.Method.POST,
				url,
				OrderCreateInfo.class, map,
				new Response.Listener<OrderCreateInfo>() {

					@Override
					public void onResponse(OrderCreateInfo response) {
						closeProgressDialog();
						// On success the cart fragment, if present, is refreshed, and payment
						// opens with a label built from the first item's name.
						if (response.getCode().equals("1")) {
							if(TalveRexApplication.getShopCartFragment() != null){
								TalveRexApplication.getShopCartFragment().refresh();
							}
							String name = "";
							if(list.get(0) != null){
								name = list.get(0).getProduct().getName()+"等商品";
							}
							PayActivity.gotoPay(context, response.getOrderNum(), name, response.getPrice(), name, response.getOrderId());
							finish();
						} else {
							Out.Toast(context, response.getMsg());
						}

					}
				}, errorListener());
		executeRequest(request);
	}

	// 转化时间段参数
	private String getTime(String time) {
		// Maps the four period labels to the codes "1" to "4"; any other text gives an empty
		// string.
		if (time.equals("不限")) {
			return "4";
		} else if (time.equals("上午")) {
			return "1";
		} else if (time.equals("下午")) {
			return "2";
		} else if (time.equals("晚上")) {
			return "3";
		}
		return "";
	}

	// 获取金币
	private void getGold() {
		// Gold is requested for the current item sum, which is sent both in the URL path and as
		// the "price" field.
		showProgressDialog();
		String url = URLS.GET_USER + TalveRexApplication.getCurrentUser().getId() + "/user-gold/" + price;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", TalveRexApplication.getCurrentUser().getId());
		map.put("price", price + "");
		GsonRequest<GoldInfo> request = new GsonRequest<GoldInfo>(Request.Method.POST, url, GoldInfo.class,
				map, new Response.Listener<GoldInfo>() {

			@Override
			public void onResponse(GoldInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("1")) {
					gold = response.getGold();
					gold_tv.setText(gold + "枚");
					deduction_tv.setText("￥" + gold);
					// Gold is applied before the discount lookup starts, because refreshPrivilege
					// checks the threshold against price minus gold.
					refreshGold();
					getPrivilege();
				} else {
					Out.Toast(context, response.getMsg());
				}

			}
		}, errorListener());
		executeRequest(request);
	}

	// 获取满减
	private void getPrivilege() {
		// The discount lookup sends an empty form; it is only reached from a successful gold
		// response.
		String url = URLS.GET_ORDER + "/check-preferential";
		GsonRequest<PrivilegeInfo> request = new GsonRequest<>(Request.Method.POST, url, PrivilegeInfo.class,
				new HashMap<String, String>(), new Response.Listener<PrivilegeInfo>() {

			@Override
			public void onResponse(PrivilegeInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("1")) {
					// An empty or "0" threshold means no offer, so the section stays hidden and
					// the total is unchanged.
					if (!TextUtils.isEmpty(response.getRichAmount())
							&& !response.getRichAmount().equals("0")) {
						privilege_rlt.setVisibility(View.VISIBLE);
						privilege_v.setVisibility(View.VISIBLE);
						privilegeAmount = response.getRichAmount();
						privilegePrice = response.getPreferential();
						refreshPrivilege();
					}
				} else {
					Out.Toast(context, response.getMsg());
				}

			}
		}, errorListener());
		executeRequest(request);
	}

	// 获取地址
	private void getAddress() {
		// Also rerun after returning from the address screens, so the freight and shown address
		// follow the latest default.
		showProgressDialog();
		String url = URLS.GET_DEFAULT_ADDRESS + TalveRexApplication.getCurrentUser().getId() + "/get-default";
		GsonRequest<ShippingAddressInfo> request = new GsonRequest<>(Request.Method.POST, url, ShippingAddressInfo.class,
				new HashMap<String, String>(), new Response.Listener<ShippingAddressInfo>() {

			@Override
			public void onResponse(ShippingAddressInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("1")) {
					ShippingAddress sa = response.getContactInfo();
					if (sa != null) {
						// The fee string is converted with Utils.stringToDouble and swapped into
						// the total before the address fields are filled.
						refreshFreight(Utils.stringToDouble(response.getSendFee()));

						name_tv.setText(sa.getName());
						phone_tv.setText(sa.getPhone());
						location_tv.setText(sa.getAddress());
						isGetDefaultAddress = 1;
						name_tv.setVisibility(View.VISIBLE);
						phone_tv.setVisibility(View.VISIBLE);
						location_tv.setVisibility(View.VISIBLE);
						icon_iv.setVisibility(View.VISIBLE);
						click_iv.setVisibility(View.VISIBLE);
						create_tv.setVisibility(View.GONE);

						// addressId is set only on this branch, so submit sends an empty
						// contactInfoId when no default address was found.
						addressId = sa.getId();
					} else {
						// With no default address the fields are hidden and the create prompt is
						// shown instead; a tap then opens the create screen.
						isGetDefaultAddress = 2;
						name_tv.setVisibility(View.GONE);
						phone_tv.setVisibility(View.GONE);
						location_tv.setVisibility(View.GONE);
						icon_iv.setVisibility(View.GONE);
						click_iv.setVisibility(View.GONE);
						create_tv.setVisibility(View.VISIBLE);
					}
				} else {
					Out.Toast(context, response.getMsg());
				}

			}
		}, errorListener());
		executeRequest(request);
	}
	
	/**
	 * Row builder for MyListViewAdapter: loadLayout inflates a row and stores its holder in the
	 * view tag, getHolder takes the holder back from a recycled view, and doView fills whichever
	 * holder was set last.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {

		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			// Each call inflates a fresh row, since the convertView passed in is ignored.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_order_comfirmation, null);
			holder = new ViewHolder();
			holder.product_iv = (ImageView) convertView
					.findViewById(R.id.product_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			// doView depends on this or loadLayout having just run for the same row, because
			// holder is a single shared field.
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the cart size return a null view.
			if (position < list.size()) {
				ShopCard sc = list.get(position);
				CommonTool.getBitmapUtils(context).display(holder.product_iv,
						"https://shop.example/" + sc.getProduct().getPicUrl());
				holder.price_tv.setText("￥" + sc.getProduct().getRealPrice());
				holder.name_tv.setText(sc.getProduct().getName());
				holder.num_tv.setText("X" + sc.getNumber() + "");
			} else {
				convertView = null;
			}

			return convertView;
		}

		/**
		 * References to one row's views, kept in the row's tag so a recycled row skips the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			private ImageView product_iv;
			private TextView name_tv;
			private TextView price_tv;
			private TextView num_tv;
		}

	}

}
