/*
 * Shows the signed-in user's shopping cart as a checkable list with quantity steppers and a
 * select-all box, plus a gallery of hot products for users whose type is not "2". getData loads
 * the cart into list and rebuilds the row adapter. Every change to checks or quantities calls
 * getTotalPrice, which recomputes price and selectNum from list and writes both to the footer
 * texts. Settling depends on that count: getIsCartInfo turns the checked rows into cartInfo, and
 * onClick posts it for an order preview before opening the confirmation screen. The selectAll flag
 * is shared by the select-all box and every row listener, so that a bulk change does not also
 * update each row on its own.
 */
package com.talverex.talverex.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.activity.OrderConfirmationActivity;
import com.talverex.talverex.activity.ProductDetailActivity;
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

/**
 * 购物车
 */
public class ShopCartFragment extends BaseFragment {
	private TextView clear_tv, price_tv;
	private CheckBox select_all_cb;
	private ListView sc_Listvew_list;
	private MyListViewAdapter<ShopCard> adapter;
	/**
	 * list holds the cart rows from the last successful load and stays null until then; listTrans
	 * holds the rows returned by the order preview.
	 */
	private ArrayList<ShopCard> list, listTrans;
	/**
	 * Sum of real price times quantity over the checked rows, rounded to two decimals at each
	 * addition.
	 */
	private double price = 0;
	/**
	 * selectNum counts the checked rows at the last total; selectAll is 0 normally, 1 while a
	 * select-all pass forces rows checked, and 2 while one forces them unchecked.
	 */
	private int selectNum = 0, selectAll = 0;
	/**
	 * Rebuilt on each settle press by getIsCartInfo and sent as the cartInfo form field.
	 */
	private JSONArray cartInfo;
	/**
	 * Gallery products; null until the hot-product request succeeds, and never filled for user
	 * type "2".
	 */
	private ArrayList<Product> listG;
	private MyListViewAdapter<Product> adapterG;
	private Gallery special_gy;
	private LinearLayout special_ll;
	private AlertDialog.Builder mBuilder;

	public static ShopCartFragment newInstance() {
		return new ShopCartFragment();
	}

	@Override
	public View initRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_shoppingcart, container, false);
	}

	@Override
	protected void initView() {
		sc_Listvew_list = (ListView) findViewById(R.id.sc_Listvew_list);
		select_all_cb = getView(R.id.select_all_cb);
		price_tv = getView(R.id.price_tv);
		// The settlement text is registered for clicks, and onClick tells it apart by comparing
		// view identity.
		clear_tv = getViewWithClick(R.id.sc_tv_settlement);
		special_gy = getView(R.id.special_gy);
		special_ll = getView(R.id.special_ll);
	}

	@Override
	public void initData() {
		topBar.setLeftVisible(View.INVISIBLE);
		setTopBarCenterName(getResources().getString(R.string.shoppingcar_title));
		//得到购物车内数据
		getData();
		getSpecial();
		special_gy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores gallery positions beyond the loaded products, so only a real product id
				// is passed to the detail screen.
				if (position < listG.size()) {
					Intent intent = new Intent(mActivity, ProductDetailActivity.class);
					intent.putExtra("productid", listG.get(position).getId());
					startActivity(intent);
				}
			}
		});
		select_all_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every item is marked and totalled before selectAll is set and the rows are
				// rebound. The rebound checkboxes are then forced to match, and row listeners skip
				// the per-row updates while the flag is nonzero.
				if (isChecked) {
					// Before the first cart load, list is null and toggling the box changes
					// nothing but the box.
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setChecked(true);
						}
						getTotalPrice();
						selectAll = 1;
						Out.Zh("select:" + selectAll);
						adapter.notifyDataSetChanged();
						CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);
					}
				} else {
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setChecked(false);
						}
						price = 0;
						getTotalPrice();
						selectAll = 2;
						adapter.notifyDataSetChanged();
						CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);
						Out.Zh("select:" + selectAll);
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v == clear_tv) {
			// The order-preview request is sent only when Utils.isNotFastDoubleClick() returns true.
			if (Utils.isNotFastDoubleClick()) {
				// Returns false when the cart is not loaded or no row was counted as checked,
				// which leads to the nothing-to-settle toast.
				if (getIsCartInfo()) {
					showProgressDialog();
					String url = URLS.GET_ORDER + "/pre";
					HashMap<String, String> map = new HashMap<String, String>();
					// Sent as JSON text; for example, checked row 12 with quantity 3 and row 15
					// with quantity 1 give [{"12":"3"},{"15":"1"}].
					map.put("cartInfo", cartInfo.toString());
					map.put("type", TalveRexApplication.getCurrentUser().getUserType());
					GsonRequest<ShopCard2Info> request = new GsonRequest<ShopCard2Info>(Request.Method.POST, url, ShopCard2Info.class, map, new Response.Listener<ShopCard2Info>() {
						@Override
						public void onResponse(ShopCard2Info response) {
							closeProgressDialog();
							// Code "1" is treated as success by every response handler in this
							// fragment; any other code shows the server message.
							if (response.getCode().equals("1")) {
								listTrans = response.getCarList();
								// The confirmation screen opens only when the preview returned a
								// list; otherwise the dialog just closes.
								if (listTrans != null) {
									Intent intent = new Intent(mActivity, OrderConfirmationActivity.class);
									intent.putExtra("data", listTrans);
									startActivity(intent);
								}
							} else {
								Out.Toast(mActivity, response.getMsg());
							}
						}
					}, errorListener());
					executeRequest(request);
				} else {
					Out.Toast(mActivity, "无商品可以结算");
				}
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// If the box was checked, this runs its unchecked branch on the old rows before getData
		// replaces them; if it was already unchecked, no listener fires.
		select_all_cb.setChecked(false);
		getData();
	}

	/**
	 * 获取热推荐
	 */
	private void getSpecial() {
		// Type "2" users get the recommendation area hidden and no request is sent.
		if (TalveRexApplication.getCurrentUser().getUserType().equals("2")) {
			special_ll.setVisibility(View.GONE);
		} else {
			String url = URLS.GET_PRODUCT + "special/hot";
			GsonRequest<SpecialInfo> request = new GsonRequest<SpecialInfo>(Request.Method.POST, url, SpecialInfo.class, new HashMap<String, String>(), new Response.Listener<SpecialInfo>() {
				@Override
				public void onResponse(SpecialInfo response) {
					if (response.getCode().equals("1")) {
						listG = response.getList();
						adapterG = new MyListViewAdapter<>(listG, new MyGalleryAdapter());
						special_gy.setAdapter(adapterG);
						// Starts the gallery in its middle; for example, 7 products give a
						// starting index of 3.
						special_gy.setSelection(special_gy.getCount() / 2);// 开始显示位置
					} else {
						Out.Toast(mActivity, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}

	/**
	 * 获取购物车中的数据
	 */
	private void getData() {
		// The user id is sent both in the URL path and as the user_id field.
		String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		map.put("type", TalveRexApplication.getCurrentUser().getUserType());
		GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Request.Method.POST, url, ShopCardInfo.class, map, new Response.Listener<ShopCardInfo>() {
			@Override
			public void onResponse(ShopCardInfo response) {
				if (response.getCode().equals("1")) {
					// A new list and a new adapter replace the old ones, so earlier checks and
					// local quantity changes are lost; totals are then taken from each fresh
					// item's own checked flag.
					list = response.getCarList();
					adapter = new MyListViewAdapter<>(list, new MyGetViewAdapter());
					sc_Listvew_list.setAdapter(adapter);
					CommonTool.setListViewHeightBasedOnChildren(sc_Listvew_list);
					getTotalPrice();
				} else {
					Out.Toast(mActivity, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	/**
	 * 获取总价格
	 */
	private double getTotalPrice() {
		if (list != null) {
			price = 0;
			selectNum = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					selectNum++;
					// The running sum and each line amount pass through BigDecimal and are rounded
					// half up to two decimals. For example, a running total of 10.5 plus 19.99
					// times 3 gives 70.47.
					price = new BigDecimal(price).add(new BigDecimal(list.get(i).getProduct().getRealPrice()).multiply(new BigDecimal(list.get(i).getNumber()))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				}
			}
			// The double is shown through its default text form, so 70.5 appears as ￥70.5, not
			// ￥70.50.
			price_tv.setText("￥" + price);
			clear_tv.setText("结算(" + selectNum + ")");
			return price;
		}
		// Without a loaded cart it returns 0 and leaves both texts unchanged.
		return 0;
	}

	/**
	 * 获取已被选中的CartInfo
	 */
	private boolean getIsCartInfo() {
		// Relies on selectNum from the last getTotalPrice call rather than counting the checked
		// rows again.
		if (list != null && selectNum != 0) {
			// A fresh array per press, so rows unchecked since the previous press are not sent.
			cartInfo = null;
			cartInfo = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					JSONObject json = new JSONObject();
					try {
						// Each object has a single key: the cart row id mapped to its quantity,
						// both as strings.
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
	 * Fills gallery cells through the shared holder field: loadLayout or getHolder sets holder for
	 * a view, and doView writes into whichever holder was set last, so it needs one of them called
	 * for the same view just before.
	 */
	private class MyGalleryAdapter implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			// Inflated without a parent and tagged with its holder, so a recycled view can recover
			// the holder through getHolder.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.gallery_special, null);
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
			// Positions past the loaded products yield a null view instead of a filled one.
			if (position >= listG.size()) {
				convertView = null;
			} else {
				Product p = listG.get(position);
				holder.name_tv.setText(p.getName());
				// The product's picture path is appended to a fixed base address and loaded
				// asynchronously into the cell.
				CommonTool.getBitmapUtils(mActivity).display(holder.commodity_iv, "https://shop.example/" + p.getPicUrl());
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView commodity_iv;
			private TextView name_tv;
		}
	}

	/**
	 * Binds cart rows with the same shared-holder pattern as the gallery adapter. It also attaches
	 * fresh checkbox and stepper listeners on each bind, so they act on the row's current position
	 * in list.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.listitem_shoppingcar, null);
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
				convertView = null;
			} else {
				ShopCard sc = list.get(position);
				CommonTool.getBitmapUtils(mActivity).display(holder.commodity_iv, "https://shop.example/" + sc.getProduct().getPicUrl());
				holder.price_tv.setText("￥" + sc.getProduct().getRealPrice());
				// The field shows the item's stored quantity; text typed into it is not saved to
				// the item until a stepper button parses it.
				holder.num_et.setText(sc.getNumber() + "");
				Out.Zh("selectAda:" + selectAll);
				// selectAll 1 forces every row checked and 2 forces every row unchecked. It stays
				// that way until the last row's checkbox listener, or a user's change against it,
				// resets it to 0, after which each row's listener updates its own item.
				if (selectAll == 1) {
					// These setChecked calls run before the listener is replaced below, so a state
					// change here fires the listener left from the view's previous binding.
					holder.select_cb.setChecked(true);
					Out.Zh("selectAda1:" + selectAll);
				} else if (selectAll == 2) {
					holder.select_cb.setChecked(false);
					Out.Zh("selectAda2:" + selectAll);
				} else {
					// Keeps whatever state the checkbox view already shows; the item's checked
					// flag is not read here.
					holder.select_cb.setChecked(holder.select_cb.isChecked());
					Out.Zh("selectis:" + holder.select_cb.isChecked());
				}

				// A new listener per bind ties the checkbox to this position rather than to one
				// from an earlier binding of the recycled view.
				holder.select_cb.setOnCheckedChangeListener(new NumCheckedListener(position));

				holder.decrease_tv.setOnClickListener(new DecreaseOnClickListener(holder.num_et, position));

				holder.add_tv.setOnClickListener(new AddOnClickListener(holder.num_et, position));

				holder.name_tv.setText(sc.getProduct().getName());
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView commodity_iv;
			private TextView name_tv;
			private TextView price_tv;
			private CheckBox select_cb;
			private EditText num_et;
			private TextView add_tv;
			private TextView decrease_tv;
		}

		/**
		 * Raises a row's quantity by one, up to a cap of 99, and only changes local state; nothing
		 * is sent to the server.
		 */
		private class AddOnClickListener implements View.OnClickListener {
			private EditText num_et;
			private int position;

			public AddOnClickListener(EditText num_et, int position) {
				this.num_et = num_et;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				try {
					String num = num_et.getText().toString().trim();
					// Any exception in parsing or updating is caught below and shown as the
					// buy_not_use toast.
					int num2 = Utils.stringToInt(num);
					// For example, 98 becomes 99 and is accepted, while pressing again at 99 shows
					// the limit toast.
					if (num2 < 99) {
						num_et.setText((num2 + 1) + "");
						// The item is updated as well as the field, because getTotalPrice reads
						// quantities from list, not from the views.
						list.get(position).setNumber(num2 + 1);
						getTotalPrice();
					} else {
						Out.Toast(mActivity, getResources().getString(R.string.buy_limit_99));
					}
				} catch (Exception e) {
					Out.Toast(mActivity, getResources().getString(R.string.buy_not_use));
				}
			}
		}

		private class DecreaseOnClickListener implements View.OnClickListener {
			private EditText num_et;
			private int position;

			public DecreaseOnClickListener(EditText num_et, int position) {
				this.num_et = num_et;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				try {
					final String num = num_et.getText().toString().trim();
					int num2 = Utils.stringToInt(num);
					// At quantity 1, decreasing means removing the product, and removal happens
					// only after the dialog is confirmed.
					if (num2 == 1) {
						final MyDialogUnity dialog = new MyDialogUnity(mActivity);
						dialog.setTitle("提示");
						dialog.setContent("确定删除该商品？");
						dialog.setPositiveButton("删除", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								showProgressDialog();
								String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId() + "/delete";
								HashMap<String, String> map = new HashMap<>();
								map.put("user_id", TalveRexApplication.getCurrentUser().getId());
								// Deletion is keyed by product id, while settling uses the cart
								// row id.
								map.put("productId", list.get(position).getProductId());
								map.put("type", TalveRexApplication.getCurrentUser().getUserType());
								GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Request.Method.POST, url, ShopCardInfo.class, map, new Response.Listener<ShopCardInfo>() {
									@Override
									public void onResponse(ShopCardInfo response) {
										closeProgressDialog();
										if (response.getCode().equals("1")) {
											Out.Toast(mActivity, "删除成功");
											// Reloads the cart, which rebuilds the adapter and
											// totals from the server's current rows.
											getData();
										} else {
											Out.Toast(mActivity, response.getMsg());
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
						num_et.setText((num2 - 1) + "");
						list.get(position).setNumber(num2 - 1);
						getTotalPrice();
					} else {
						// Reached for 0 or a negative value, for example one typed into the field.
						Out.Toast(mActivity, getResources().getString(R.string.buy_limit_1));
					}
				} catch (Exception e) {
					Out.Toast(mActivity, getResources().getString(R.string.buy_not_use));
				}
			}
		}

		/**
		 * Captures the row position at bind time; the item it changes is looked up in list only
		 * when the box actually changes state.
		 */
		private class NumCheckedListener implements CompoundButton.OnCheckedChangeListener {
			private int position;

			public NumCheckedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only updates the item and totals outside a select-all pass, because the
				// select-all handler has already set every item. A change against the forced state
				// comes from the user, so it ends the pass even when the last row's listener never ran.
				if (isChecked ? selectAll == 2 : selectAll == 1) {
					selectAll = 0;
				}
				// Checked after the reset above, so a user change that ends a forced pass is
				// applied to its item in the same call.
				if (isChecked && selectAll == 0) {
					list.get(position).setChecked(true);
					getTotalPrice();
					Out.Zh("1:" + selectAll);
				} else if (!isChecked && selectAll == 0) {
					list.get(position).setChecked(false);
					getTotalPrice();
					Out.Zh("2:" + selectAll);
				}
				// With five rows, the callback for position 4 clears the flag. This runs only if
				// that row's checkbox actually changed state during the pass.
				if (position == list.size() - 1) {
					selectAll = 0;
					Out.Zh("3:" + selectAll);
				}
			}
		}

	}

	/**
	 * 添加热推荐数据
	 */
	public void setSpecialPush(List<ShopCard> datas) {
		// Inflates one footer container and adds one item view to its ll_endlist for each entry of
		// datas.
		LinearLayout endList = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.listitem_shoppingcar_end, null);
		for (int i = 0; i < datas.size(); i++) {
			View endItem = LayoutInflater.from(mActivity).inflate(R.layout.listitem_shoppingcar_end_item, null, true);
			((LinearLayout) endList.findViewById(R.id.ll_endlist)).addView(endItem);
		}
		// Each call adds another footer to the cart list, so repeated calls stack footers.
		sc_Listvew_list.addFooterView(endList);
	}
}
