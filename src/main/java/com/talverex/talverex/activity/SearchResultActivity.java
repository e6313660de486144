/*
 * Shows product search results in a grid that pages with pull-to-refresh. The search key comes
 * from the intent at first load, and later from the edit box through the keyboard's search action
 * or the search button, along with an optional sales sort and price range. `doSearch` builds its
 * request from the shared fields `name`, `page`, `saled`, `realPriceStart` and `realPriceEnd`. Its
 * response goes to `setPageData`, which replaces or extends `mDatas`, updates the adapter and ends
 * both pull indicators. A footer pull asks for the next page while one remains; a new key or
 * filter starts again from page 1 with the grid emptied.
 */
package com.talverex.talverex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.SearchReslutAdapter;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.model.ProductInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
	private ImageView iv_back;
	private EditText et_search_key;
	private TextView tv_search, tv_search_key, tv_result_sum;
	private PullToRefreshView pv_list;
	private GridView gv_content;
	/**
	 * Rows behind the grid, indexed by grid position; `setPageData` may swap this reference for
	 * the response's own list when it is empty.
	 */
	private List<Product> mDatas = new ArrayList<Product>();
	/**
	 * Pages are 1-based. `totalPage` of -1 means "not known yet". A fresh search goes back to page
	 * 1 and -1, and `totalPage` is filled from its first response that has data.
	 */
	private int page = 1;
	private int totalPage = -1;
	/**
	 * Current search key, sent as the `name` parameter and passed to the adapter for display.
	 */
	private String name;
	private LayoutInflater mInflater;
	private EditText et_price_start,et_price_end;
	private LinearLayout ll_wherelimit;
	private TextView tv_wheresales;
	/**
	 * Sales sort flag, flipped between "1" and "2" by the sales tab; while empty it is left out of
	 * the request.
	 */
	private String saled;
	/**
	 * Price bounds taken from the popup, each sent only when non-empty.
	 */
	private String realPriceStart;
	private String realPriceEnd;
	/**
	 * Built on the first tap of the filter bar and reused afterwards, so the typed prices survive
	 * between openings.
	 */
	private PopupWindow mPopupWindow;
	private View v_popdown;
	/**
	 * Tab currently drawn in the highlight colour; null until one is tapped.
	 */
	private TextView currentWhere;
	private SearchReslutAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before `super.onCreate`, so the views already exist when the base
		// class's `onCreate` runs.
		setContentView(R.layout.activity_searchresult);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		pv_list = getView(R.id.pv_list);
		gv_content = getView(R.id.gv_content);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,
						com.talverex.talverex.activity.ProductDetailActivity.class);
				// `arg2` is the tapped position, which lines up with `mDatas` because the adapter
				// is built on that list.
				intent.putExtra("productid", mDatas.get(arg2).getId());
				startActivity(intent);
			}

		});
		pv_list.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				doSearch(true);
			}
		});

		pv_list.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Until a response has set `totalPage` it stays -1, so `page < totalPage` fails
				// and the pull just ends with a toast; with `totalPage` 3 and `page` 2, page 3 is
				// fetched and the next pull stops.
				if (page < totalPage) {
					page++;
					doSearch(false);
				} else {
					Out.Toast(context, "没有更多了");
					pv_list.onFooterRefreshComplete();
				}

			}
		});
		iv_back = getViewWithClick(R.id.iv_back);
		et_search_key = getView(R.id.et_search_key);
		et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only for the search action, even when the key is empty, so the
				// keyboard's default handling of that action does not run; other actions return
				// false.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searcyKey = et_search_key.getText().toString()
							.trim();
					if (TextUtils.isEmpty(searcyKey)) {
						Out.Toast(context, "请输入要搜索的值");
					} else {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search_key.getWindowToken(),
								0);
						// The key is stored before `doSearch(true)` so the request and the later
						// header text both use it.
						name = searcyKey;
						doSearch(true);
					}
					flag = true;
				}
				return flag;
			}
		});

		tv_search = getViewWithClick(R.id.tv_search);
		tv_search_key = getView(R.id.tv_search_key);

		tv_result_sum = getView(R.id.tv_result_sum);
		tv_wheresales = getViewWithClick(R.id.tv_wheresales);
		ll_wherelimit = getViewWithClick(R.id.ll_wherelimit);
		v_popdown = getView(R.id.v_popdown);

	}

	@Override
	protected void loadData() {
		// First load uses the intent's key with the field defaults of page 1 and `totalPage` -1,
		// so `false` is enough here.
		name = getIntent().getStringExtra("name");
		doSearch(false);
	}

	/**
	 * `flag` true starts a new search: page 1, unknown total and an emptied grid; false fetches
	 * `page` as it stands and appends.
	 */
	private void doSearch(boolean flag) {
		if (flag == true) {
			page = 1;
			totalPage = -1;
			mDatas.clear();
			// The grid drops the old rows at once, so none is tapped while the search runs.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Empty filter fields are left out entirely rather than sent blank.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name",name);
		params.put("page", page + "");
		if(!TextUtils.isEmpty(saled)){
			params.put("saled", saled);
		}
		if(!TextUtils.isEmpty(realPriceStart)){
			params.put("realPriceStart", realPriceStart);
		}
		if(!TextUtils.isEmpty(realPriceEnd)){
			params.put("realPriceEnd", realPriceEnd);
		}
		
		// The dialog is closed at the top of `onResponse`, before the response code is checked.
		showProgressDialog();
		GsonRequest<ProductInfo> request = new GsonRequest<ProductInfo>(
				URLS.GET_SEARCH_RESULT, ProductInfo.class, params,
				new Response.Listener<ProductInfo>() {
					@Override
					public void onResponse(ProductInfo response) {
						closeProgressDialog();
						// Code "1" means success. A successful empty result also goes through
						// `setPageData`, so the grid drops the old rows. Any other code ends the pull.
						if (response.getCode().equals("1")) {
							if (response.getDatas().size() > 0) {
								setPageData(response.getDatas());
								// The total is taken once per search; if the first page reports 5,
								// later pages cannot change it until a fresh search resets it to
								// -1.
								if (totalPage == -1) {
									totalPage = response.getTotalPage();
								}
							} else {
								setPageData(response.getDatas());
								Out.Toast(context, "暂无数据");
							}
						} else {
							Out.Toast(context, response.getMsg());
							pv_list.onHeaderRefreshComplete();
							pv_list.onFooterRefreshComplete();
						}
					}
				}, errorListener());
		this.executeRequest(request);
	}

	/**
	 * Updates the header with the key, merges `list` into `mDatas`, points the adapter at the
	 * result and ends both pull indicators.
	 */
	protected void setPageData(List<Product> list) {
		tv_search_key.setText("“"+name+"”");
		// Shows the number of rows in this response only, not the running total in `mDatas`.
		tv_result_sum.setText(list.size()+"");
	       // With 10 rows held and 10 more arriving for page 2, `mDatas` grows to 20; when it is
	       // empty, as after a fresh search, the response list becomes `mDatas` itself.
	       if (mDatas.size() == 0) {
	            mDatas = list;
	        } else {
	            mDatas.addAll(list);
	        }
	        // The adapter is created once; later calls push the new key and list into it.
	        if (adapter == null) {
	            adapter = new SearchReslutAdapter(context, mDatas,R.layout.listitem_productinfo,name);
	        } else {
	        	adapter.setmSearchKey(name);
	        	adapter.setmDatas(mDatas);
	        }
	        // Page 1 reattaches the adapter, redrawing the grid from the top; later pages only
	        // notify it so the scroll position is kept.
	        if (page == 1) {
	            gv_content.setAdapter(adapter);
	        } else {
	            adapter.notifyDataSetChanged();
	        }
	        pv_list.onHeaderRefreshComplete();
	        pv_list.onFooterRefreshComplete();
	    }
	
	@Override
	public void onClick(View view) {
		if (view == tv_search) {
			String searcyKey = et_search_key.getText().toString().trim();
			if (TextUtils.isEmpty(searcyKey)) {
				Out.Toast(context, "请输入要搜索的值");
			} else {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
				name = searcyKey;
				doSearch(true);
			}
		} else if (view == iv_back) {
			finish();
		}else if(view == tv_wheresales){//按销量排序
			 changeTopWhere(tv_wheresales);
			 // Empty or "2" becomes "1", and "1" becomes "2"; any other value is left as it is,
			 // and a fresh search follows either way.
			 if(TextUtils.isEmpty(saled)||saled.equals("2")){
					saled = "1";
			 }else{
				 if( saled.equals("1")){
						saled = "2";	
					}
			 }
		
		    doSearch(true);
		
		}else if(view == ll_wherelimit){
			// The popup starts from `mInflater` with no parent, so it takes its size from the
			// `PopupWindow` constructor below.
			if (mPopupWindow == null) {
				mInflater = LayoutInflater.from(context);
				View popView = mInflater.inflate(R.layout.popup_wherelimitforsearch, null);
				et_price_start = (EditText) popView.findViewById(R.id.et_price_start);
				et_price_end = (EditText) popView.findViewById(R.id.et_price_end);
				popView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						realPriceStart = et_price_start.getText().toString().trim();
						realPriceEnd = et_price_end.getText().toString().trim();
						// With both bounds set they must parse as integers and start must not
						// exceed end: 20 and 50 search, while 50 and 20 show a toast and keep the
						// popup open.
						if(!TextUtils.isEmpty(realPriceStart)&&!TextUtils.isEmpty(realPriceEnd)){
							if(Integer.parseInt(realPriceStart)>Integer.parseInt(realPriceEnd)){
								Out.Toast(context, "价格区间输入不合法");
							}else{
								doSearch(true);
								mPopupWindow.dismiss();
							}
						}else{
							// With one or both bounds empty the search runs at once; the empty
							// bound is left out of the request.
							doSearch(true);
							mPopupWindow.dismiss();
						}
					}
				});

				popView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only the text boxes are cleared; the stored bounds stay in force until
						// submit is pressed again.
						et_price_start.setText(""); 
						et_price_end.setText("");
					}
				});
			
				mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Focus plus a background drawable lets an outside touch or the back key dismiss
				// the popup.
				mPopupWindow.setFocusable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				 

			}
			// A second tap on the filter bar closes the popup instead of reopening it.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(v_popdown);
			}
		}
	
	}
	
	
	/**
	 * Gives `view` the highlight colour and returns the previous tab to black; tapping the already
	 * highlighted tab changes nothing.
	 */
	private void changeTopWhere(TextView view){
		if(currentWhere == null){
			view.setTextColor(getResources().getColor(R.color.top_bar_color));
			currentWhere = view;
			
		}else{
			if(currentWhere!=view){
				view.setTextColor(getResources().getColor(R.color.top_bar_color));
				 currentWhere.setTextColor(getResources().getColor(R.color.black));
			      currentWhere = view;
	     	}
		}
	
 	}
	/**
	 * Empty strings make `doSearch` leave the sales sort and both price bounds out of the request.
	 */
	private void reSetParams(){
		realPriceStart = "";
		realPriceEnd ="";
		saled ="";
	}

}
