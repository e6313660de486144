/*
 * Shows the current user's commission income as a list loaded one page at a time. loadData asks
 * for page 1, and each footer pull asks for the next page while page is below the totalPage
 * reported by the last successful reply. setPageData merges each page into mDatas, builds the
 * adapter only once, and shows a no-data text when nothing has been loaded at all.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.CommissionIncomeListAdapter;
import com.talverex.talverex.bean.CommissionIncomeBean;
import com.talverex.talverex.model.CommissionIncomeInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 累计收入--佣金收入列表
 */
public class CommissionIncomeActivity extends BaseActivity {

	private PullToRefreshView  pv_list;
	private ListView lv_list;
	private TextView tv_no_data;
	private List<CommissionIncomeBean> mDatas=new ArrayList<CommissionIncomeBean>();
	private int page=1;
	/**
	 * Stays -1 until a reply with code "1" arrives, so a footer pull before then ends at once with
	 * the no-more toast.
	 */
	private int totalPage=-1;
	private CommissionIncomeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commissionincome);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lv_list=getView(R.id.lv_list);
		pv_list=getView(R.id.pv_list);
		// Only the footer pull is used here; there is no reload from the top.
		pv_list.setEnablePullTorefresh(false);
		pv_list.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// With totalPage 3, pulls move page from 1 to 2 and then to 3; the next pull finds
				// 3 < 3 false and only shows the toast.
				if(page < totalPage){
					page++;
					getPageData(false);
				} else {
					pv_list.onFooterRefreshComplete();
					Out.Toast(context, "没有更多了~");
				}
			}
		});
		
		tv_no_data=getView(R.id.tv_no_data);
	}

	@Override
	protected void loadData() {
		setTopBarCenterName(getResources().getString(R.string.income_title));
		getPageData(true);
	}

	/**
	 * 获取佣金列表
	 */
	private void getPageData(boolean flag) {
		// A true flag clears the rows already held, but page is left as it is.
		if(flag){
			mDatas.clear();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String mineUri = URLS.GET_COMMISSION_INCOME+TalveRexApplication.getCurrentUser().getId();
		params.put("page", page + "" );
		GsonRequest<CommissionIncomeInfo> request = new GsonRequest<CommissionIncomeInfo>(mineUri,
				CommissionIncomeInfo.class, params,
				new Response.Listener<CommissionIncomeInfo>() {

					@Override
					public void onResponse(CommissionIncomeInfo response) {
						// Any other code leaves the rows and totalPage unchanged, and a refused
						// further page is asked for again on the next pull.
						if (response.getCode().equals("1")) {
							totalPage = response.getTotalPage();
							setPageData(response.getDatas());
						} else {
							if(page > 1){
								page--;
							}
							pv_list.onFooterRefreshComplete();
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	
	private void setPageData(List<CommissionIncomeBean> list){
		// The no-data view appears only when this reply and the held rows are both empty, so an
		// empty later page keeps the list on screen.
		if(!(list.size()==0 && mDatas.size()==0)){
			tv_no_data.setVisibility(View.GONE);
			pv_list.setVisibility(View.VISIBLE);
			if(mDatas.size() >0){
				mDatas.addAll(list);
			} else {
				// With no rows held, the reply's own list becomes mDatas, and later pages are
				// appended to it.
				mDatas=list;
			}
			
			if (adapter == null) {
				adapter = new CommissionIncomeListAdapter(
						context, mDatas,
						R.layout.listitem_commissionincome);
			} else {
				adapter.setmDatas(mDatas);
			}
			
			// The adapter is attached on page 1; later pages only refresh it.
			if(page == 1 ){
				lv_list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			pv_list.onFooterRefreshComplete();
			pv_list.onHeaderRefreshComplete();
			
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			pv_list.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View view) {
		
		
	}
}
