/*
 * Runs a three-level product browser: a left list of top-level store types, a grid of subtypes
 * above a product grid, and a cart badge in the top bar. Data flows as a chain of requests:
 * loadData fetches the top types, setPageData lists them and asks for the first type's subtypes,
 * setRightTopData prepends a synthetic "all" entry and asks for that type's products, and
 * showRightData fills the product grid and closes the progress dialog. Selecting a left item
 * restarts the chain at the subtype request; selecting a subtype only reloads products.
 * currentType, currentSecondType and currentFirstId hold the selection that adapters and later
 * requests read.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.ProductStoreListAdapter;
import com.talverex.talverex.adapter.PurchaseTopTypeAdapter;
import com.talverex.talverex.bean.ProductStore;
import com.talverex.talverex.bean.ProductStoreList;
import com.talverex.talverex.bean.ShopCardInfo;
import com.talverex.talverex.model.ProductStoreInfo;
import com.talverex.talverex.model.ProductStoreListInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseActivity extends BaseActivity {
	private ListView lv_typename ;
	private ShowAllGridView gv_right_top ;
	private GridView gv_right ;
	/**
	 * Top-level types from the first request; a left-list position is used directly as an index
	 * into this list.
	 */
	private List<ProductStore> mDatas ;
	/**
	 * Subtypes of the selected top type, with the synthetic all entry at index 0 once
	 * setRightTopData has run.
	 */
	private List<ProductStore> mDatasTwo ;
	private ArrayAdapter<String> typeAdapter ;
	private TextView tv_car_point ;
	private TextView tv_top_left ;
	private RelativeLayout rl_right ;
	private ProductStoreListAdapter adapter ;
	private PurchaseTopTypeAdapter adapterTop ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_purchase);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		lv_typename = (ListView) findViewById(R.id.lv_typename);
		lv_typename.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The progress dialog shown here is closed when showRightData's response arrives,
				// or when an earlier request of the chain fails.
				changeItem(arg2);
				showProgressDialog() ;
				getRightTopData(mDatas.get(arg2).getId()) ;
			}
		});
		gv_right = getView(R.id.gv_right);
		gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the detail screen for the tapped product by indexing rightData, the list
				// the product grid was last filled with.
				Intent intent = new Intent(context,ProductDetailActivity2.class) ;
				intent.putExtra("isShow", false) ;
				intent.putExtra("productid", rightData.get(arg2).getId()) ;
				startActivity(intent) ;
			}
		});
		gv_right_top = getView(R.id.gv_right_top) ;
		gv_right_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				changeTopItem(arg2) ;
			}
			
		}) ;
		tv_car_point = getView(R.id.tv_car_point);
		tv_top_left = getViewWithClick(R.id.tv_top_left);
		rl_right = getViewWithClick(R.id.rl_right);
		
	}
	
	@Override
	public void onClick(View view) {
		if(view == tv_top_left){
			finish() ;
		}else if(view == rl_right){
			// The cart needs a signed-in user, so when Utils.isNull reports the user id the
			// password login screen opens instead.
			if(Utils.isNull(TalveRexApplication.getCurrentUser().getId())){
				JumpActivityUtils.jump(context, LoginByPasswordActivity.class) ;
			}else{
				JumpActivityUtils.jump(context, ShopCartActivity.class) ;
			}
			
		}
	}

	@Override
	protected void loadData() {
		getPageData() ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed on every resume, so cart changes made on other screens show up
		// after returning here.
		getCarNum() ;
	}
	
	private void getCarNum(){
		// The badge reads "..." while the request is pending; a failing response code leaves that
		// text in place and only shows a toast.
		tv_car_point.setVisibility(View.VISIBLE) ;
		tv_car_point.setText("...") ;
		String url = URLS.GET_SHOPCAR+TalveRexApplication.getCurrentUser().getId() ;
		HashMap<String, String> map = new HashMap<String, String>() ;
		map.put("user_id", TalveRexApplication.getCurrentUser().getId()) ;
		map.put("type", TalveRexApplication.getCurrentUser().getUserType()) ;
		Out.out("购物车URL---"+url) ;
		Out.out("购物车参数----"+map) ;
		GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Method.POST, url,
				ShopCardInfo.class, map, new Response.Listener<ShopCardInfo>() {
					@Override
					public void onResponse(ShopCardInfo model) {
						Gson gs = new Gson() ;
						String gwcjson = gs.toJson(model) ;
						Out.out("购物车结果："+gwcjson) ;
						if(model.getCode().equals("1")){
							// The badge shows the size of the returned cart list: three entries
							// show "3", and an empty list hides the badge.
							int sum = model.getCarList().size() ;
							if(sum > 0){
								tv_car_point.setText(sum+"") ;
								tv_car_point.setVisibility(View.VISIBLE) ;
							}else{
								tv_car_point.setVisibility(View.GONE) ;
							}
						}else{
							Out.Toast(context, model.getMsg()) ;
						}
						
					}
		}, errorListener());
		executeRequest(request);
	}

	private void getPageData(){
		// The dialog opened here stays up across the whole chain and is closed by showRightData's
		// response, by a failing response code in one of the steps, or by setPageData when there
		// are no types.
		showProgressDialog() ;
		HashMap<String, String> params = new HashMap<String, String>() ;
		GsonRequest<ProductStoreInfo> request = new GsonRequest<ProductStoreInfo>(URLS.GET_PRODUCT_STORE,
				ProductStoreInfo.class, params, new Response.Listener<ProductStoreInfo>() {

					@Override
					public void onResponse(ProductStoreInfo model) {
						if(model.getCode().equals("1")){
							mDatas = model.getStoretypeList() ;
							setPageData() ;
						}else{
							closeProgressDialog() ;
							Out.Toast(context, model.getMsg()) ;
						}
						
					}
				}, errorListener()) ;
		executeRequest(request) ;
	}
	
	protected void setPageData() {
		// Labels are built in the same order as mDatas, so a row position in the left list matches
		// an index into mDatas.
		String[] datas = new String[mDatas.size()] ;
		for (int i = 0; i < mDatas.size(); i++) {
			datas[i] = mDatas.get(i).getTypeName() ;
		}
		setListData(datas);
		// The first type is loaded by default; with no type there is nothing more to load.
		if(mDatas.size() > 0){
			getRightTopData(mDatas.get(0).getId()) ;
		}else{
			closeProgressDialog() ;
		}
	}

	private void getRightTopData(final String id){
		HashMap<String, String> params = new HashMap<String, String>() ;
		String url = URLS.GET_PRODUCT_STORE_TWO + id ;
		GsonRequest<ProductStoreInfo> request = new GsonRequest<ProductStoreInfo>(url,
				ProductStoreInfo.class, params, new Response.Listener<ProductStoreInfo>() {

					@Override
					public void onResponse(ProductStoreInfo model) {
						if(model.getCode().equals("1")){
							if(mDatasTwo != null)
								mDatasTwo.clear() ;
							mDatasTwo = model.getStoretypeList() ;
							// The top-level id is passed on so later subtype clicks can reuse it
							// as currentFirstId.
							setRightTopData(id) ;
						}else{
							closeProgressDialog() ;
							Out.Toast(context, model.getMsg()) ;
						}
						
					}
				}, errorListener()) ;
		executeRequest(request) ;
	}
	
	protected void setRightTopData(String id) {
		// A synthetic "all categories" entry is inserted at index 0, already selected; its
		// isFixation flag tells showRightData to leave out the subtype filter.
		ProductStore allEntry = new ProductStore() ;
		allEntry.setIsFixation(true) ;
		allEntry.setIsSelect(true) ;
		allEntry.setTypeName("全部分类") ;
		mDatasTwo.add(0, allEntry) ;
		// The top adapter is created once and is only handed the new list on later loads.
		if(this.adapterTop == null){
			this.adapterTop = new PurchaseTopTypeAdapter(context, mDatasTwo, R.layout.griditem_purchase_top);
		}else{
			this.adapterTop.setmDatas(mDatasTwo);
		}
		gv_right_top.setAdapter(adapterTop);
		// Selection resets to the all entry, so currentSecondType returns to 0 and the product
		// grid shows every product of the top type.
		showRightData(mDatasTwo.get(0),id) ;
		currentSecondType = 0 ;
		currentFirstId = id ;
	}

	/**
	 * -1 means no left row has been drawn as selected yet; the list adapter then highlights
	 * position 0 on first draw and sets this to 0.
	 */
	private int currentType = -1 ;
	/**
	 * Index into mDatasTwo of the highlighted subtype; changeTopItem clears the select flag at
	 * this index before moving it.
	 */
	private int currentSecondType ;
	private String currentFirstId ;
	protected void changeTopItem(int position) {
		// Tapping the already selected subtype does nothing; otherwise the select flag moves from
		// the old index to the new one, the grid redraws, and products for that subtype are
		// requested under currentFirstId, with no progress dialog on this path.
		if(position != currentSecondType){
			mDatasTwo.get(currentSecondType).setIsSelect(false) ;
			mDatasTwo.get(position).setIsSelect(true) ;
			adapterTop.notifyDataSetChanged() ;
			currentSecondType = position ;
			showRightData(mDatasTwo.get(position),currentFirstId) ;
		}
	}

	@SuppressLint("NewApi")
	private void setListData(final String[] datas) {
		typeAdapter = new ArrayAdapter<String>(context, R.layout.listitem_classifytype, R.id.tv_typename){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView typeName = (TextView) view.findViewById(R.id.tv_typename) ;
				// The selected row gets a white background and top_bar_color text, every other row
				// main_bg and black; e.g. with currentType 2, only row 2 is drawn white.
				if(currentType == -1 && position == 0){
					view.setBackgroundColor(getResources().getColor(R.color.white)); 
					typeName.setTextColor(getResources().getColor(R.color.top_bar_color)) ;
					currentType = position ;
				}else if(currentType == position){
					view.setBackgroundColor(getResources().getColor(R.color.white)); 
					typeName.setTextColor(getResources().getColor(R.color.top_bar_color)) ;
				}else{
					view.setBackgroundColor(getResources().getColor(R.color.main_bg)); 
					typeName.setTextColor(getResources().getColor(R.color.black)) ;
				}
				typeName.setText(datas[position]) ;
				return view;
			}
		} ;
		// The labels go into the adapter and are also captured by getView, which sets each row's
		// text from datas[position] itself.
		typeAdapter.addAll(datas);  
		lv_typename.setAdapter(typeAdapter);
	}

	protected void changeItem(int position) {
		// Only the highlight index changes here; notifyDataSetChanged makes getView redraw the
		// rows with the new colors.
		if(currentType != position){
			currentType = position ;
			typeAdapter.notifyDataSetChanged() ;
		}
	}
	private List<ProductStoreList> rightData = new ArrayList<ProductStoreList>() ;
	@SuppressLint("NewApi")
	protected void showRightData(ProductStore productStore,String id) {
		String url = URLS.GET_PRODUCT_STORE_LIST + id + "/store-product";
		HashMap<String, String> params = new HashMap<String, String>() ;
		// In the shown code, isFixation is set only on the all entry built in setRightTopData; an
		// entry whose flag is null sends its id as subTypeId, while the all entry sends no filter
		// and lists the whole top type.
		if(productStore.getIsFixation() == null){
			params.put("subTypeId", productStore.getId()) ;
		}
		
		GsonRequest<ProductStoreListInfo> request = new GsonRequest<ProductStoreListInfo>(url,
				ProductStoreListInfo.class, params,
				new Response.Listener<ProductStoreListInfo>() {

					@Override
					public void onResponse(ProductStoreListInfo arg0) {
						// The dialog closes on any response, whatever its code.
						closeProgressDialog() ;
						if(arg0.getCode().equals("1")){
							// A null or empty list hides the grid with INVISIBLE, which keeps its
							// space, and leaves rightData holding the previous products.
							if(arg0.getStoreProductList()!=null && arg0.getStoreProductList().size() > 0){
								rightData = arg0.getStoreProductList() ;
								// The grid adapter is created once; later loads hand it the new
								// list and notify it.
								if(adapter == null){
									adapter = new ProductStoreListAdapter(context, rightData, R.layout.griditem_classify);
									gv_right.setAdapter(adapter);
								}else{
									adapter.setmDatas(rightData);
									adapter.notifyDataSetChanged();
								}
								gv_right.setVisibility(View.VISIBLE);
							}else{
								gv_right.setVisibility(View.INVISIBLE);
							}
						}else{
							Out.Toast(context, arg0.getMsg()) ;
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	int rightTopWidth = -1 ;
}
