/*
 * Shows the current user's shopping cart as a list with a checkbox and quantity stepper on each
 * row, keeps a running total of the checked rows, and sends the checked items to a pre-order
 * request before opening order confirmation. Each resume reloads the cart from the server through
 * getData, which replaces list and its adapter and recomputes the total. A gallery of special
 * products is loaded once in loadData unless the user type is "2". The fields list, price,
 * selectNum and selectAll are shared by every listener. getTotalPrice rebuilds price and selectNum
 * from the rows' checked flags after each change, and the select-all box uses selectAll (1, 2 or
 * 0) to tell row binding how to set each checkbox.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.bean.ShopCard2Info;
import com.talverex.talverex.bean.ShopCardInfo;
import com.talverex.talverex.bean.SpecialInfo;
import com.talverex.talverex.dialog.MyDialogUnity;
import com.talverex.talverex.model.ShopCard;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartActivity extends BaseActivity {
	/**
	 * 购物车购买列表
	 */
	private ArrayList<ShopCard> list;
	/**
	 * 商品列表
	 */
	private MyListViewAdapter<ShopCard> adapter;
	/**
	 * 严选商品列表
	 */
	private ArrayList<Product> listG;
	/**
	 * 严选商品列表
	 */
	private MyListViewAdapter<Product> adapterG;
	/**
	 * 严选商品列表控件
	 */
	private Gallery special_gy;
	/**
	 * 严选
	 */
	private LinearLayout special_ll;
	/**
	 * 购物车列表
	 */
	private ListView sc_Listvew_list;
	/**
	 * 全选按钮
	 */
	private CheckBox select_all_cb;
	/**
	 * 总价
	 */
	private double price = 0;
	/**
	 * 选择数量
	 */
	private int selectNum = 0;
	/**
	 * 价格
	 */
	private TextView price_tv;
	/**
	 * 结算
	 */
	private TextView clear_tv;
	/**
	 * 选择
	 */
	private int selectAll = 0;
	/**
	 * 上传服务器的数据
	 */
	private JSONArray cartInfo;
	/**
	 * 跳转确认订单页面对象
	 */
	private ArrayList<ShopCard> listTrans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so it is already in place if the base
		// class looks up views during its own onCreate.
		setContentView(R.layout.fragment_shoppingcart);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		sc_Listvew_list = (ListView) findViewById(R.id.sc_Listvew_list);
		select_all_cb = getView(R.id.select_all_cb);
		price_tv = getView(R.id.price_tv);
		clear_tv = getViewWithClick(R.id.sc_tv_settlement);
		special_gy = getView(R.id.special_gy);
		special_ll = getView(R.id.special_ll);
	}

	@Override
	public void onResume() {
		// Runs each time the screen comes back to the front, so list is rebuilt from the server
		// every time and quantity edits or checks made only on the old list objects are lost.
		super.onResume();
		//加载购物车上是否有数据
		getData();
	}


	@Override
	protected void loadData() {
		setTopBarCenterName(getResources().getString(R.string.shoppingcar_title));

		//加载严选商品列表
		getSpecial();
		special_gy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions at or past the end of listG are ignored, matching doView,
				// which returns no view for them.
				if (position < listG.size()) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					intent.putExtra("productid", listG.get(position).getId());
					startActivity(intent);
				}
			}
		});

		//购物全选按钮
		select_all_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking select-all marks every row, recomputes the total and sets selectAll to
				// 1 so that doView forces each visible checkbox on when the list redraws.
				if (isChecked && list != null) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setChecked(true);
					}
					getTotalPrice();

					//1为全选
					selectAll = 1;

					adapter.notifyDataSetChanged();
					CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);

				} else if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setChecked(false);
					}
					price = 0;
					getTotalPrice();
					//2为取消全选
					selectAll = 2;

					adapter.notifyDataSetChanged();
					CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checkout path: a debounce check, then getIsCartInfo builds cartInfo from the checked
		// rows, then the POST whose successful reply opens order confirmation.
		if (v == clear_tv) {
			//防止快速点击多次提交
			if (Utils.isNotFastDoubleClick()) {
				if (!getIsCartInfo()) {
					Out.Toast(context, "无商品可以结算");
				} else {
					showProgressDialog();
					String url = URLS.GET_ORDER + "/pre";
					HashMap<String, String> pamars = new HashMap<>();
					// cartInfo is sent as its JSON text; for rows with ids 12 and 7 at quantities
					// 3 and 1 it reads [{"12":"3"},{"7":"1"}].
					pamars.put("cartInfo", cartInfo.toString());
					pamars.put("type", TalveRexApplication.getCurrentUser().getUserType());

					GsonRequest<ShopCard2Info> request = new GsonRequest<ShopCard2Info>
							(Request.Method.POST, url, ShopCard2Info.class, pamars, new Response.Listener<ShopCard2Info>() {
								@Override
								public void onResponse(ShopCard2Info response) {
									closeProgressDialog();
									// Code "1" means success; if that reply carries no car list,
									// the progress dialog is closed and nothing else happens.
									if (response.getCode().equals("1")) {
										listTrans = response.getCarList();
										if (listTrans != null) {
											Intent intent = new Intent(context, OrderConfirmationActivity.class);
											intent.putExtra("data", listTrans);
											startActivity(intent);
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
	}

	/**
	 * 严选
	 */
	private void getSpecial() {
		//用户类型为2时隐藏严选
		if (TalveRexApplication.getCurrentUser().getUserType().equals("2")) {
			// For user type "2" the gallery section is hidden and no request is made, so listG and
			// adapterG stay null.
			special_ll.setVisibility(View.GONE);
		} else {
			String url = URLS.GET_PRODUCT + "special/hot";
			HashMap<String, String> params = new HashMap<>();
			GsonRequest<SpecialInfo> request = new GsonRequest<SpecialInfo>(Request.Method.POST,
					url, SpecialInfo.class, params, new Response.Listener<SpecialInfo>() {

				@Override
				public void onResponse(SpecialInfo response) {
					if (response.getCode().equals("1")) {
						listG = response.getList();
						adapterG = new MyListViewAdapter<Product>(listG, new MyGalleryAdapter());
						special_gy.setAdapter(adapterG);
						// Starts the gallery on its middle item so there are items on both sides,
						// e.g. 5 items selects index 2.
						special_gy.setSelection(special_gy.getCount() / 2);
					} else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}


	/**
	 * Binds product name and picture into gallery cells. loadLayout or getHolder stores the row's
	 * holder in the shared holder field, and doView then fills that holder, so doView depends on
	 * one of them having just run for the same view.
	 */
	private class MyGalleryAdapter implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(context).inflate(R.layout.gallery_special, null);
			holder = new ViewHolder();

			holder.commodity_iv = (ImageView) view.findViewById(R.id.commodity_iv);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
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

			if (position >= listG.size()) {
				return null;
			}
			Product p = listG.get(position);
			holder.name_tv.setText(p.getName());
			// The image address is a fixed base address followed by the product's picture path.
			CommonTool.getBitmapUtils(context).display(holder.commodity_iv, "https://shop.example/" + p.getPicUrl());
			return convertView;
		}

		private class ViewHolder {
			private TextView name_tv;
			private ImageView commodity_iv;
		}
	}

	/**
	 * 加载列表数据
	 */
	private void getData() {
		showProgressDialog();
		// The user id is appended to the cart address and also sent in the form parameters
		// together with the user type.
		String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", TalveRexApplication.getCurrentUser().getId());
		params.put("type", TalveRexApplication.getCurrentUser().getUserType());
		Out.out("购物车URL---" + url);
		Out.out("购物车参数----" + params);
		GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Request.Method.POST,
				url, ShopCardInfo.class, params, new Response.Listener<ShopCardInfo>() {

			@Override
			public void onResponse(ShopCardInfo response) {
				closeProgressDialog();
				// The reply is turned back into JSON only to be logged.
				Gson gs = new Gson();
				String gwcjson = gs.toJson(response);
				Out.out("购物车结果：" + gwcjson);
				if (response.getCode().equals("1")) {
					list = response.getCarList();
					// A new adapter is built on each load because list is replaced by the reply's
					// list.
					adapter = new MyListViewAdapter<ShopCard>(list, new MyGetViewAdapter());
					sc_Listvew_list.setAdapter(adapter);
					CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);
					// The first total comes from whatever checked flags the server's rows carry.
					getTotalPrice();
				} else {
					Out.Toast(context, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(request);
	}


	/**
	 * 获取总价不含运费
	 */
	private double getTotalPrice() {
		// Sums price times quantity over the checked rows, rounding to two places half-up after
		// each row. Example: rows of 19.9 x 2 and 5.5 x 1 give 39.80, then 45.30, shown as 45.3.
		// selectNum counts checked rows, not units.
		if (list != null) {
			price = 0;
			selectNum = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					selectNum++;
					price = new BigDecimal(price).add(new BigDecimal(
							list.get(i).getProduct().getRealPrice()).multiply
							(new BigDecimal(list.get(i).getNumber()))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				}
			}
			price_tv.setText("￥" + price);
			clear_tv.setText("结算(" + selectNum + ")");
			return price;
		}
		// With no cart loaded it returns 0 and leaves both labels untouched.
		return 0;
	}

	/**
	 * 上传参数
	 */
	private boolean getIsCartInfo() {
		// Depends on selectNum from the last getTotalPrice run, so it must follow any change to
		// the checked rows; cartInfo is rebuilt from scratch on every successful call.
		if (list != null && selectNum != 0) {
			cartInfo = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					JSONObject json = new JSONObject();
					try {
						// Each checked row becomes a one-key object mapping its id to its
						// quantity, both as strings; a row that fails to serialise is logged and
						// skipped while the others are still sent.
						json.put(list.get(i).getId() + "", list.get(i).getNumber() + "");
						cartInfo.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			price_tv.setText("￥" + price);
			clear_tv.setText("结算(" + selectNum + ")");
			return true;
		}
		return false;
	}

	/**
	 * Binds cart rows with the same shared-holder order as the gallery adapter and gives each row
	 * its own checkbox and stepper listeners, which carry the row position.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_shoppingcar, null);
			holder = new ViewHolder();

			holder.commodity_iv = (ImageView) view.findViewById(R.id.commodity_iv);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			holder.price_tv = (TextView) view.findViewById(R.id.price_tv);
			holder.select_cb = (CheckBox) view.findViewById(R.id.select_cb);
			holder.num_et = (EditText) view.findViewById(R.id.num_et);
			holder.add_tv = (TextView) view.findViewById(R.id.add_tv);
			holder.decrease_tv = (TextView) view.findViewById(R.id.decrease_tv);
			view.setTag(holder);
			return view;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(final int position, View convertView) {
			if (position >= list.size()) {
				return null;
			}
			ShopCard sc = list.get(position);
			CommonTool.getBitmapUtils(context).display
					(holder.commodity_iv, "https://shop.example/" + sc.getProduct().getPicUrl());
			holder.price_tv.setText("￥" + sc.getProduct().getRealPrice());
			holder.num_et.setText(sc.getNumber() + "");

			// Under select-all (1) or clear-all (2) the checkbox is forced to match, ignoring the
			// row's own flag.
			if (selectAll == 1) {
				holder.select_cb.setChecked(true);
			} else if (selectAll == 2) {
				holder.select_cb.setChecked(false);
			} else {
				holder.select_cb.setChecked(holder.select_cb.isChecked());
			}

			// Listeners are attached after the checkbox state is set, so the setChecked calls
			// above reach whatever listener the reused view already carried, not the new one.
			holder.select_cb.setOnCheckedChangeListener(new NumCheckedListener(holder.num_et, sc, position));
			holder.decrease_tv.setOnClickListener(new DecreaseOnClickListener(holder.num_et, position));
			holder.add_tv.setOnClickListener(new AddOnClickListener(holder.num_et, position));
			holder.name_tv.setText(sc.getProduct().getName());
			return convertView;
		}

		private class ViewHolder {
			private TextView name_tv;
			private TextView price_tv;
			private ImageView commodity_iv;
			private CheckBox select_cb;
			private EditText num_et;
			private TextView add_tv;
			private TextView decrease_tv;
		}

		/**
		 * 监听器选中取消事件
		 */
		private class NumCheckedListener implements CompoundButton.OnCheckedChangeListener {
			private EditText num_et;
			private ShopCard sc;
			private int position;

			public NumCheckedListener(EditText num_et, ShopCard sc, int position) {
				this.num_et = num_et;
				this.sc = sc;
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Row clicks change the cart only while selectAll is 0. While it is 1 or 2, doView
				// forces each checkbox and those changes are not written back to the list. A change
				// against the forced state comes from the user, so it ends the forcing even when the
				// last row's listener never ran.
				if (isChecked ? selectAll == 2 : selectAll == 1) {
					selectAll = 0;
				}
				// While not forced, the row's flag follows the checkbox and the total and checkout
				// count are recomputed.
				if (isChecked && selectAll == 0) {
					list.get(position).setChecked(true);
					getTotalPrice();
				} else if (!isChecked && selectAll == 0) {
					list.get(position).setChecked(false);
					getTotalPrice();
				}
				// A change event from the last row's checkbox also ends the forcing, e.g. with 3
				// rows it is the one at position 2.
				if (position == list.size() - 1) {
					selectAll = 0;
				}
			}
		}

		/**
		 * 减少数量
		 */
		private class DecreaseOnClickListener implements View.OnClickListener {
			private EditText num_et;
			private int position;

			public DecreaseOnClickListener(EditText num_et, int position) {
				this.num_et = num_et;
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				try {
					String num = num_et.getText().toString().trim();
					// An exception while reading or parsing the count is caught below and shown as
					// a toast.
					final int num2 = Utils.stringToInt(num);
					if (num2 == 1) {
						final MyDialogUnity dialog = new MyDialogUnity(context);
						dialog.setTitle("提示");
						dialog.setContent("确定删除该商品？");
						dialog.setPositiveButton("删除", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								showProgressDialog();
								String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId() + "/delete";
								HashMap<String, String> params = new HashMap<>();
								params.put("user_id", TalveRexApplication.getCurrentUser().getId());
								// The product id is read from list when the delete button is
								// pressed, using the position captured when the row was bound.
								params.put("productId", list.get(position).getProductId());
								params.put("type", TalveRexApplication.getCurrentUser().getUserType());

								GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Request.Method.POST,
										url, ShopCardInfo.class, params,
										new Response.Listener<ShopCardInfo>() {

									@Override
									public void onResponse(ShopCardInfo response) {
										closeProgressDialog();
										if (response.getCode().equals("1")) {
											Out.Toast(context, "删除成功");
											// After a delete the whole cart is reloaded, which
											// rebuilds list and resets the total.
											getData();
										} else {
											Out.Toast(context, response.getMsg());
										}
									}
								}, errorListener());
								executeRequest(request);
							}
						});
						dialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else if (num2 > 1) {
						// The field and the row's quantity change together; the total only moves
						// if the row is checked.
						num_et.setText((num2 - 1) + "");
						list.get(position).setNumber(num2 - 1);
						getTotalPrice();
					} else {
						// A count below 1 only shows the minimum-quantity message.
						Out.Toast(context, getResources().getString(R.string.buy_limit_1));
					}
				} catch (Exception e) {
					Out.Toast(context, getResources().getString(R.string.buy_not_use));
				}
			}
		}

		/**
		 * Raises a row's quantity by one up to 99: 98 becomes 99, and pressing at 99 shows the
		 * limit message instead.
		 */
		private class AddOnClickListener implements View.OnClickListener {
			private EditText num_et;
			private int position;

			public AddOnClickListener(EditText num_et, int position) {
				this.num_et = num_et;
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				try {
					String num = num_et.getText().toString().trim();
					int num2 = Utils.stringToInt(num);
					if (num2 < 99) {
						num_et.setText((num2 + 1) + "");
						list.get(position).setNumber(num2 + 1);
						getTotalPrice();
					} else {
						Out.Toast(context, getResources().getString(R.string.buy_limit_99));
					}
				} catch (Exception e) {
					Out.Toast(context, getResources().getString(R.string.buy_not_use));
				}
			}
		}
	}


	/**
	 * 推荐商品列表，不用需隐藏
	 */
	public void setSpecialPush(List<ShopCard> datas) {
		//动态添加数据
		LinearLayout endList = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listitem_shoppingcar_end, null);
		// One item view is inflated per entry in datas and added to the same ll_endlist container;
		// only the number of entries is used, not their contents.
		for (int i = 0; i < datas.size(); i++) {
			View endItem = LayoutInflater.from(context).inflate(R.layout.listitem_shoppingcar_end_item, null,true);
			LinearLayout ll_endlist = (LinearLayout) endList.findViewById(R.id.ll_endlist);

			ll_endlist.addView(endItem);
		}
		// The block is added as a list footer, so each call adds one more footer.
		sc_Listvew_list.addFooterView(endList);
	}
}
