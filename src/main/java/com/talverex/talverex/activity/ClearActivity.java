/*
 * Shows a paged list of settlement records for the current merchant, each with its order's contact
 * details, amounts and a nested list of ordered products. getData posts the merchant id, the page
 * and the chosen date range, and its response either rebuilds the list and adapter for page 1 or
 * appends a later page. The page counter is shared: onLoadMore raises it before the request, and a
 * failed later page lowers it again. Picking a range through DialogDateRegionActivity under
 * request code 3 resets to page 1 and reloads. The range outlives recreation through the
 * saved-state bundle.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.Clear;
import com.talverex.talverex.bean.ClearInfo;
import com.talverex.talverex.model.Listdetail;
import com.talverex.talverex.model.OrderOther;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结算
 */

public class ClearActivity extends BaseActivity {
	/**
	 * Settlement list; its footer is the load-more trigger, shown or hidden after each response
	 * from totalPage.
	 */
	private XListView my_lv;
	private MyListViewAdapter<Clear> adapter;
	/**
	 * Rows read by MyGetViewAdapterB.doView; page 1 assigns the response's list here and later
	 * pages add their rows and notify the adapter.
	 */
	private ArrayList<Clear> list;
	private TextView clear_price_tv,time_tv;
	public static boolean IS_REFRESH=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clear);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initView() {
		my_lv=getView(R.id.my_lv);
		clear_price_tv=getView(R.id.clear_price_tv);
		time_tv=getViewWithClick(R.id.time_tv);
	}
	/**
	 * Empty strings mean no range is chosen: getData sends them as they are, and loadData shows
	 * the prompt instead of a range.
	 */
	private String startDate="",endDate="";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only while startDate is still empty, so a range already chosen in this instance
		// is not overwritten. Nothing saved means no range: both stay empty strings.
		if(TextUtils.isEmpty(startDate)){
			startDate=savedInstanceState.getString("startDate", "");
			endDate=savedInstanceState.getString("endDate", "");
		}
		// A recreated screen skips loadData in onCreate, so the first page loads here, with the
		// restored range.
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The range is saved only once a start date is set, so the restore falls back to empty
		// strings when none was picked.
		if(!TextUtils.isEmpty(startDate)){
			outState.putString("startDate", startDate);
			outState.putString("endDate", endDate);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("结算");
		getData();
		// Shows the prompt while no start date is set, otherwise "start—end" from the two fields.
		time_tv.setText(TextUtils.isEmpty(startDate) ? "时间区间： 点击选择" : "时间区间： "+startDate+"—"+endDate);
		my_lv.setPullRefreshEnable(false);//隐藏下拉刷新的功能。
		// onRefresh below is left empty because pull-to-refresh is disabled above.
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				// The page is raised before the request so the response handler knows which page
				// arrived; the failure paths lower it back.
				page+=1;
				getData();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==time_tv){
			Intent intent = new Intent(context,
					DialogDateRegionActivity.class);
			// Request code 3 is the one onActivityResult matches to read the picked range.
			startActivityForResult(intent, 3);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// The "date" extra becomes the range start and the "time" extra its end.
				startDate=data.getStringExtra("date");
				endDate=data.getStringExtra("time");
				time_tv.setText("时间区间： "+startDate+"—"+endDate);
				// Going back to page 1 makes the response replace the list, adapter and total
				// rather than append to the old range's rows.
				page=1;
				getData();
			}
		}
	}
	private int page=1;
	private void getData() {
		// Only the first page shows the progress dialog; later pages rely on the list footer's own
		// indicator.
		if(page==1){
			showProgressDialog();
		}
		// The merchant id goes both into the URL path and into the merchantId parameter.
		String url= URLS.GET_CLEAR+TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<>();
		map.put("merchantId", TalveRexApplication.getCurrentUser().getId());
		map.put("page", page+"");
		map.put("pageSize","");
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		GsonRequest<ClearInfo> request = new GsonRequest<ClearInfo>(Request.Method.POST, url, ClearInfo.class, map,
				new Response.Listener<ClearInfo>() {
					@Override
					public void onResponse(ClearInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("1")) {
							// The footer stays enabled until the loaded page reaches totalPage.
							// With totalPage 3, pages 1 and 2 keep it and page 3 hides it; a
							// totalPage of 0 hides it on page 1.
							if(response.getTotalPage()<=page){
								my_lv.setPullLoadEnable(false);
								my_lv.setFooterGone();
							}else{
								my_lv.setPullLoadEnable(true);
								my_lv.setFooterVisible();
							}
							if(page==1){
								// The total settled amount is taken from the page 1 response only.
								clear_price_tv.setText("￥"+response.getTotalMoney());
								list=response.getDatas();
								adapter=new MyListViewAdapter<>(list, new MyGetViewAdapterB());
								my_lv.setAdapter(adapter);
							}else{
								list.addAll(response.getDatas());
								adapter.notifyDataSetChanged();
								my_lv.stopLoadMore();
							}
						}else{
							Out.Toast(context, response.getMsg());
							// A failed load-more keeps the page it had, so that page is asked for again.
							if(page>1){
								page-=1;
								my_lv.stopLoadMore();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as a refused page, after which the shared error handling
						// from errorListener runs.
						if(page>1){
							page-=1;
							my_lv.stopLoadMore();
						}
						errorListener().onErrorResponse(error);
					}
				});
		executeRequest(request);
	}
	/***
	 * listView的适配器使用
	 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_clear, null);
			holder = new ViewHolder();
			holder.my2_lv =(ListView) convertView.findViewById(R.id.my2_lv);
			holder.phone_tv =(TextView) convertView.findViewById(R.id.phone_tv);
			holder.price_tv =(TextView) convertView.findViewById(R.id.price_tv);
			holder.address_tv =(TextView) convertView.findViewById(R.id.address_tv);
			holder.tv =(TextView) convertView.findViewById(R.id.tv);
			holder.name_tv =(TextView) convertView.findViewById(R.id.name_tv);
			holder.clear_price_tv =(TextView) convertView.findViewById(R.id.clear_price_tv);
			holder.clear_date_tv =(TextView) convertView.findViewById(R.id.clear_date_tv);
			holder.order_tv =(TextView) convertView.findViewById(R.id.order_tv);
			holder.ll =(LinearLayout) convertView.findViewById(R.id.ll);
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
			// A position past the end of the rows yields null instead of a view.
			if(position >= list.size()) {
				return null;
			}
				final Clear os=list.get(position);
				holder.tv.setVisibility(View.VISIBLE);
				holder.address_tv .setVisibility(View.VISIBLE);
				// Contact name, address and phone all come from the order's orderother record.
				final OrderOther oo = os.getOrder().getOrderother();
				holder.address_tv.setText("联系地址： "+oo.getAddress());
				holder.name_tv.setVisibility(View.VISIBLE);
				holder.name_tv.setText("联  系  人 ："+oo.getContactName());
				holder.phone_tv.setText(oo.getContactPhone());
				// Each row gets its own listener carrying that row's number, so a tap calls
				// Utils.Call with it.
				holder.phone_tv.setOnClickListener(new CallOnclickListener(oo.getContactPhone()));
				holder.price_tv.setText("订单金额： ￥"+os.getOrder().getPrice());
				holder.clear_price_tv.setVisibility(View.VISIBLE);
				holder.clear_price_tv.setText("￥"+os.getMoney());
			holder.clear_date_tv.setVisibility(View.VISIBLE);
			holder.clear_date_tv.setText("结算日期： "+os.getCreateTime());
			holder.order_tv.setVisibility(View.GONE);
			// Every bind gives the nested list a fresh adapter over this order's detail rows.
			final ArrayList<Listdetail>  listSub=(ArrayList<Listdetail>) os.getOrder().getListdetail();
			MyListViewAdapter<Listdetail> adapterSub = new MyListViewAdapter<>(listSub, new MyGetViewAdapterS(
					listSub
			));
			holder.my2_lv.setAdapter(adapterSub);
			// Sizes the nested ListView to its children so all products show inside the outer row.
			CommonTool.setListViewHeightBasedOnChildren(holder.my2_lv);
			return convertView;
		}
		private class ViewHolder{
			private ListView my2_lv;
			private TextView phone_tv;
			private TextView price_tv;
			private TextView address_tv;
			private TextView tv;
			private TextView name_tv;
			private TextView clear_price_tv;
            private TextView clear_date_tv;
			private TextView order_tv;
			private LinearLayout ll;
		}
		private class CallOnclickListener implements View.OnClickListener{
			String phone;
			public CallOnclickListener(String phone) {
				this.phone=phone;
			}
			@Override
			public void onClick(View v) {
				new Utils().Call(context,phone);
			}
		}
	}
	/**
	 * Builds the product rows of one order from the listSub passed in, with its own holder filled
	 * the same way as in MyGetViewAdapterB.
	 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;
		private ArrayList<Listdetail> listSub;

		private MyGetViewAdapterS(
				ArrayList<Listdetail> listSub) {
			this.listSub = listSub;
		}

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_commodity_evaluate_commodity_list, null);
			holder = new ViewHolder();
			holder.commodity_iv = (ImageView) convertView.findViewById(R.id.commodity_iv);
			holder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
			holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(final int i, View convertView) {
            // Same bound check as the outer adapter: positions past listSub give null.
            if(i >= listSub.size()) {
                return null;
            }
            final Listdetail os = listSub.get(i);
	        // The picture path from the order detail is appended to a fixed base URL and loaded
	        // into commodity_iv through CommonTool's bitmap utilities.
	        CommonTool.getBitmapUtils(context).display(holder.commodity_iv, "https://shop.example/"+os.getProductOrderDetail().getPicUrl());
            holder.description_tv.setText(os.getProductOrderDetail().getName());
	        holder.num_tv.setVisibility(View.VISIBLE);
	        holder.num_tv.setText("数量："+os.getNumber());
		            return convertView;
		}
		private class ViewHolder {
			private ImageView commodity_iv;
			private TextView description_tv;
			private TextView num_tv;
		}
	}
}
