/*
 * Builds a product quotation form and submits it. loadData sets the top bar and calls getData,
 * which POSTs to the pre-offering address. On success, getData adds one row per product to the
 * LinearLayout and stores the row's quantity and price fields in numArray and priceArray at the
 * product's own index. The top bar's right button runs topBarRight, which walks the list by that
 * same index, skips rows missing either value, and validates the rest. It then POSTs the accepted
 * rows as a JSON array to add-offering and closes the screen when the server answers code "1".
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyListViewAdapterSimple;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.QuotationListInfo;
import com.talverex.talverex.model.QuotationList;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价表
 */
@SuppressLint("InflateParams")
public class QuotationListActivity extends BaseActivity {

	/**
	 * Filled from the pre-offering response and null until then; entry i lines up with
	 * numArray[i], priceArray[i] and the i-th row added to ll.
	 */
	private ArrayList<QuotationList> list;
	private LinearLayout ll;
	/**
	 * Created together with priceArray in getData's response, both sized to list, so any index
	 * valid for list is valid here.
	 */
	private EditText[] numArray;//购买量输入框
	private EditText[] priceArray;//报价输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quotation_list);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View view) {
	}

	@Override
	protected void initView() {
		ll = getView(R.id.ll);
	}
	
	@Override
	public void topBarRight() {
		// Also keeps the loop below from touching numArray before any response has set it, since
		// list and the arrays are assigned together.
		if(list==null || list.size()==0){
			return;
		}
		JSONArray array = new JSONArray();
		int size = list.size();
		for(int i=0;i<size;i++){
			//按照item循环
			EditText num_et = numArray[i];
			EditText price_et = priceArray[i];
			if(num_et!=null){
				//去组装一个JSON数据
				//获取输入内容
				//先判断此item,商品的数量和价格是不是都不为空，如果为空，则过滤掉这条数据
				String num = num_et.getText().toString().trim();
				String price = price_et.getText().toString().trim();
				if(num.equals("") || price.equals("")){
					continue;
				}
				// The limit counts every character of the trimmed quantity string, so "123456789"
				// (9 characters) stops the whole submit rather than only skipping this row.
				if(num.length()>8){
					Out.Toast(context, "数量不能超过8位");
					return;
				}
				//非法字符的判断
				if(Utils.stringToFloat(price)==-1){
					Out.Toast(context, "输入的价格不合法");//当输入非法字符时
					return;
				}
				if(price.substring(0, 1).equals(".")){
					Out.Toast(context, "输入的价格不合法");//当第一位是点时
					return;
				}
				//价格判断
				String[] pArray = price.split("\\.");
				Out.Zh("len:"+pArray.length);
				if(pArray.length==1){
					//说明没有小数点
					Out.Zh("0:"+pArray[0]);
					if(pArray[0].length()>8){
						Out.Toast(context, "数量不能超过8位");
						return;
					}
				}else if(pArray.length==2){
					//说明有小数点
					Out.Zh("0:"+pArray[0]+"1:"+pArray[1]);
					if(pArray[0].length()>8){
						Out.Toast(context, "输入的价格超过位数限制");
						return;
					}
					if(pArray[1].length()>2){
						Out.Toast(context, "输入的价格不合法");
						return;
					}
				}
				// Only rows that passed every check reach this point, and each one becomes an
				// object holding productId, number and price.
				JSONObject json = new JSONObject();
				try {
					json.put("productId", list.get(i).getId());
					json.put("number", num);
					json.put("price", price);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when every row was left blank, so no request is sent.
		if(array.length()==0){
			Out.Toast(context, "无数据可提交");
			return;
		}
		showProgressDialog();
		// The user id goes both into the path and into the userID form field.
		String url = URLS.GET_QUOTATAION+"add-offering/"+TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("userID", TalveRexApplication.getCurrentUser().getId());
		map.put("info", array.toString());
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Request.Method.POST, url, BseRequestRetendInfo.class, map, new Response.Listener<BseRequestRetendInfo>() {

			@Override
			public void onResponse(BseRequestRetendInfo response) {
				closeProgressDialog();
				// Code "1" means the quotation was stored; any other code shows the server's own
				// message and leaves the form open for edits.
				if(response.getCode().equals("1")){
					Out.Toast(context, "报价成功");
					finish();
				}else{
					Out.Toast(context, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	
	@Override
	protected void loadData() {
		topbar.setCenterText("报价");
		topbar.setRightText("保存");
		getData();
	}
	
	private void getData(){
		showProgressDialog();
		String url = URLS.GET_QUOTATAION+"pre-offering/"+TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("userID", TalveRexApplication.getCurrentUser().getId());
		GsonRequest<QuotationListInfo> request = new GsonRequest<QuotationListInfo>(Request.Method.POST, url, QuotationListInfo.class, map, new Response.Listener<QuotationListInfo>(){
			@Override
			public void onResponse(QuotationListInfo response) {
				closeProgressDialog();
				if(response.getCode().equals("1")){
					// The arrays are rebuilt here so they always match the new list's length.
					list = response.getList();
					//加载list的同时，new一个全局的EditText数组
					numArray = new EditText[list.size()];
					priceArray = new EditText[list.size()];
					
					int size = list.size();
					for(int i = 0;i<size;i++){						
						// Inflated with no parent, so the row gets its width, height and a 10dp
						// bottom margin (converted to pixels) from the explicit params below.
						View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_quotation_list, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.bottomMargin = Utils.dip2px(context, 10);
						ViewHolder holder = new ViewHolder();
						holder.num_et = (EditText)convertView.findViewById(R.id.num_et);
						holder.price_et = (EditText) convertView.findViewById(R.id.price_et);
						holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
						QuotationList ql = list.get(i);
						holder.name_tv.setText(ql.getName());
						convertView.setLayoutParams(params);
						
						// Keeps these exact field instances so topBarRight can read what the user
						// typed, by the same index, without walking the view tree.
						numArray[i] = holder.num_et;
						priceArray[i] = holder.price_et;
						
						ll.addView(convertView);
					}
				}else{
					Out.Toast(context, response.getMsg());
				}				
			}
			
		}, errorListener());
		executeRequest(request);
	}

	/**
	 * 自定义适配器的小类,继承接口，实现其中的方法
	 *
	 */
	@SuppressWarnings("unused")
	private class MyGetViewAdapter implements MyListViewAdapterSimple.GetViewAdapter{
		@SuppressWarnings("unused")
		private class ViewHolder{
			private TextView name_tv;
			private EditText num_et;
			private EditText price_et;
		};
		@Override
		public View loadLayout(View convertView, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_quotation_list, null);
			ViewHolder holder = new ViewHolder();
			holder.num_et = (EditText)view.findViewById(R.id.num_et);
			holder.price_et = (EditText) view.findViewById(R.id.price_et);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(holder);
			return view;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the end of list yield null instead of a row.
			if(position>=list.size()){
				return null;
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			QuotationList ql = list.get(position);
			holder.name_tv.setText(ql.getName());
			// The first row shown for a position keeps its place in the arrays; later views for
			// that position do not replace the stored fields.
			if(numArray[position]==null){
				numArray[position] = holder.num_et;
				priceArray[position] = holder.price_et;
			}
			return convertView;
		}
	}
	
	/**
	 * Used in getData only as a local grouping of a row's three views; it is never set as a view
	 * tag.
	 */
	private class ViewHolder{
		private TextView name_tv;
		private EditText num_et;
		private EditText price_et;
	}
	

}
