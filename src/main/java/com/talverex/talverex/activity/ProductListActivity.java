/*
 * Shows one product category as a paged grid, filtered by a sales order and by price and count
 * ranges chosen in a drop-down popup. Every load goes through getPageData, which builds the
 * request from the page number and whichever filter fields are non-empty. Its response goes to
 * setProductListData, which either starts the grid afresh or appends a page. The filter fields,
 * page and totalPage are shared state: a filter change or a header pull restarts from page 1, and
 * footer pulls step page up towards totalPage. Tapping a cell opens the product detail with the
 * product id and the isShow flag.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.ProductListAdapter;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.model.ProductInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListActivity extends BaseActivity {
	/**
	 * 商品列表
	 */
	private PullToRefreshView pv_list;
	private GridView gv_content;
	private ProductListAdapter adapter;
	/**
	 * Backing list for the grid; setProductListData may swap it for the first response's list
	 * object, so code must read this field rather than keep an older reference.
	 */
	private List<Product> mDatas = new ArrayList<Product>();
	/**
	 * Starts at 1; a footer pull raises it by one before requesting, and a refresh sets it back to
	 * 1.
	 */
	private int page = 1;// 当前页数
	/**
	 * A fresh list sets it to -1 until its first response that has data. While it is -1, a footer
	 * pull only shows "没有更多了".
	 */
	private int totalPage = -1;// 总页数
	/**
	 * Category id from the starting intent, appended as the last part of the list URL.
	 */
	private String typeId;
	/**
	 * Group value from the latest successful response, handed on by the guide button; null until
	 * one arrives.
	 */
	private String groups;// 分组

	/**
	 * top
	 */
	private TextView tv_wheresynthesis;
	private TextView tv_wheresales;
	private TextView tv_whereguide;
	private LinearLayout ll_wherelimit;
	private LinearLayout ll_topwhere;
	private View v_popdown;
	/**
	 * The top-bar choice now drawn in the highlight color; starts as the overall-order option.
	 */
	private TextView currentWhere;

	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;

	private EditText et_price_start;
	private EditText et_price_end;
	private EditText et_sum_start;
	private EditText et_sum_end;

	// 筛选条件
	private String countStart;
	private String countEnd;
	private String realPriceStart;
	private String realPriceEnd;
	/**
	 * Sort flag sent as "saled"; the sales option switches it between "1" and "2", and empty means
	 * it is not sent.
	 */
	private String saled;

	/**
	 * Read from the starting intent (default true) and passed unchanged to the detail screen.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productlist);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		pv_list = getView(R.id.pv_list);
		gv_content = getView(R.id.gv_content);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productid", mDatas.get(position).getId());
				intent.putExtra("isShow", isShow);
				startActivity(intent);
			}
		});

		pv_list.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getPageData(true);
			}
		});

		pv_list.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: with totalPage 3, pulls from page 1 load page 2 and then page 3; the
				// next pull finds 3 < 3 false and only shows the message.
				if (page < totalPage) {
					page++;
					getPageData(false);
				} else {
					Out.Toast(context, "没有更多了");
					pv_list.onFooterRefreshComplete();
				}
			}
		});

		tv_wheresynthesis = getViewWithClick(R.id.tv_wheresynthesis);
		tv_wheresynthesis.setTextColor(getResources().getColor(R.color.top_bar_color));
		currentWhere = tv_wheresynthesis;
		tv_wheresales = getViewWithClick(R.id.tv_wheresales);
		tv_whereguide = getViewWithClick(R.id.tv_whereguide);
		ll_wherelimit = getViewWithClick(R.id.ll_wherelimit);
		ll_topwhere = getView(R.id.ll_topwhere);
		v_popdown = getView(R.id.v_popdown);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText(getIntent().getStringExtra("title"));
		typeId = getIntent().getStringExtra("typeid");
		isShow = getIntent().getBooleanExtra("isShow", true);
		// The first load is not a refresh, since the list is already empty and page is still 1.
		getPageData(false);
	}

	// 获取某一页的数据
	private void getPageData(boolean isRefresh) {
		if (isRefresh) {
			// A fresh list starts at page 1 with the page count unknown. The list is emptied, and
			// the grid told so, before the request goes out, so it stays empty if the request fails.
			page = 1;
			totalPage = -1;
			mDatas.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		String url = URLS.GET_CLASSIFY_PRODUCT_LIST + typeId;
		HashMap<String, String> params = new HashMap<String, String>();
		// Filters are sent only when non-empty, so the empty strings left by reSetParams or by a
		// cleared popup drop out of the query.
		params.put("page", page + "");
		if (!TextUtils.isEmpty(countStart)) {
			params.put("countStart", countStart);
		}
		if (!TextUtils.isEmpty(countEnd)) {
			params.put("countEnd", countEnd);
		}
		if (!TextUtils.isEmpty(realPriceStart)) {
			params.put("realPriceStart", realPriceStart);
		}
		if (!TextUtils.isEmpty(realPriceEnd)) {
			params.put("realPriceEnd", realPriceEnd);
		}
		if (!TextUtils.isEmpty(saled)) {
			params.put("saled", saled);
		}
		// The dialog is closed in the success listener below; failures go to errorListener().
		showProgressDialog();
		GsonRequest<ProductInfo> request = new GsonRequest<ProductInfo>(url, ProductInfo.class, params,
				new Response.Listener<ProductInfo>() {
					@Override
					public void onResponse(ProductInfo info) {
						closeProgressDialog();
						// Only code "1" is treated as success. Any other code shows the server
						// message and ends the pull that started the load.
						if (info.getCode().equals("1")) {
							// Kept for the guide button even when this page has no products.
							groups=info.getGroups();
							if (info.getDatas().size() > 0) {
								setProductListData(info.getDatas());
								// Only the first non-empty response of a fresh list sets this.
								if (totalPage == -1) {
									totalPage = info.getTotalPage();
								}
							} else {
								setProductListData(info.getDatas());
								Out.Toast(context, "暂无数据");
							}
						} else {
							Out.Toast(context, info.getMsg());
							pv_list.onHeaderRefreshComplete();
							pv_list.onFooterRefreshComplete();
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	protected void setProductListData(List<Product> list) {
		// When the list is empty, the response list itself becomes mDatas instead of being copied,
		// and later pages are appended to it.
		if (mDatas.size() == 0) {
			mDatas = list;
		} else {
			mDatas.addAll(list);
		}
		// The adapter is created once and afterwards given the current list, because mDatas may
		// now be a different object.
		if (adapter == null) {
			adapter = new ProductListAdapter(context, mDatas, R.layout.listitem_productinfo);
		} else {
			adapter.setmDatas(mDatas);
		}
		// For page 1 the adapter is set again, which redraws the grid from the top; later pages
		// only notify, so the scroll position stays.
		if (page == 1) {
			gv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Both pulls are ended, since nothing records which one started this load.
		pv_list.onHeaderRefreshComplete();
		pv_list.onFooterRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		if (view == tv_wheresynthesis) {
			changeTopWhere(tv_wheresynthesis);
			// The overall option clears every filter, the sales order and the popup ranges
			// included, before reloading.
			reSetParams();
			getPageData(true);
		} else if (view == tv_wheresales) {
			changeTopWhere(tv_wheresales);
			// Example: empty or "2" becomes "1", and "1" becomes "2"; any other value is left as
			// it is and only the reload happens.
			if (TextUtils.isEmpty(saled) || saled.equals("2")) {
				saled = "1";
			} else if (saled.equals("1")) {
				saled = "2";
			}
			getPageData(true);
		} else if (view == tv_whereguide) {
			Intent intent=new Intent(context, FlowerGuideActivity.class);
			intent.putExtra("groups", groups);
			startActivity(intent);
		} else if (view == ll_wherelimit) {
			// The popup and its fields are built on the first tap only and then reused, so typed
			// ranges stay in the fields between openings.
			if (mPopupWindow == null) {
				mInflater = LayoutInflater.from(context);
				View popView = mInflater.inflate(R.layout.popup_wherelimit, null);
				et_price_start = (EditText) popView.findViewById(R.id.et_price_start);
				et_price_end = (EditText) popView.findViewById(R.id.et_price_end);
				et_sum_start = (EditText) popView.findViewById(R.id.et_sum_start);
				et_sum_end = (EditText) popView.findViewById(R.id.et_sum_end);
				popView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						realPriceStart = et_price_start.getText().toString().trim();
						realPriceEnd = et_price_end.getText().toString().trim();
						countStart = et_sum_start.getText().toString().trim();
						countEnd = et_sum_end.getText().toString().trim();
						// A range is rejected only when both ends are given and the start exceeds
						// the end; e.g. price 50 to 20 shows the message and keeps the popup open,
						// while 20 with no end is accepted.
						if (!TextUtils.isEmpty(realPriceStart) && !TextUtils.isEmpty(realPriceEnd) && Integer.parseInt(realPriceStart) > Integer.parseInt(realPriceEnd)) {
							Out.Toast(context, "价格区间输入不合法");
						} else if (!TextUtils.isEmpty(countStart) && !TextUtils.isEmpty(countEnd) && Integer.parseInt(countStart) > Integer.parseInt(countEnd)) {
							Out.Toast(context, "支数区间输入不合法");
						} else {
							getPageData(true);
							mPopupWindow.dismiss();
						}
					}
				});
				popView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reset clears only the fields; the filters in use change at the next
						// submit, which stores empty strings that getPageData leaves out.
						et_price_start.setText("");
						et_price_end.setText("");
						et_sum_start.setText("");
						et_sum_end.setText("");
					}
				});
				mPopupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				mPopupWindow.setFocusable(true);
				// A background drawable lets the focusable popup close on a touch outside it or on
				// back.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			}

			// The same button toggles the popup, which drops down under v_popdown.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(v_popdown);
			}
		}
	}

	// 重置搜索条件
	private void reSetParams() {
		// Empty strings rather than null; getPageData treats both as absent.
		countStart = "";
		countEnd = "";
		realPriceStart = "";
		realPriceEnd = "";
		saled = "";
	}

	/**
	 * Moves the highlight from the previous choice to tv; tapping the current choice again changes
	 * nothing.
	 */
	private void changeTopWhere(TextView tv) {
		if (currentWhere != tv) {
			tv.setTextColor(getResources().getColor(R.color.top_bar_color));
			currentWhere.setTextColor(getResources().getColor(R.color.black));
			currentWhere = tv;
		}
	}

}
