/*
 * Shows one type of user message as a paged list. loadData reads the title and type extras and
 * asks for page 1, and each pull at the footer asks for the next page until totalPage is reached.
 * getPageData builds the request from the user id, the type and the page. Its reply either appends
 * items through setProductListData or rolls page back.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MessageListAdapter;
import com.talverex.talverex.bean.Message;
import com.talverex.talverex.model.MessageList;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	private PullToRefreshView pv_list;

	private ListView lv_content;

	private List<Message> mDatas = new ArrayList<Message>();

	private MessageListAdapter adapter;

	/* 页数 */
	private int page = 1;

	/**
	 * -1 means unknown; it is filled from the first reply that has items and never updated
	 * afterwards.
	 */
	private int totalPage = -1;
	
	/**消息类型*/
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagelist);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		pv_list = getView(R.id.pv_list);
		lv_content = getView(R.id.lv_content);

		// The header listener below stays registered, but pulling down is disabled here.
		pv_list.setEnablePullTorefresh(false);// 消息只要上拉刷新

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
				// Example: with totalPage 3, pulls at page 1 and 2 load pages 2 and 3, and the
				// next one only shows the no-more toast; while totalPage is still -1, every pull
				// ends there.
				if (page < totalPage) {
					page++;
					getPageData(false);

				} else {
					Out.Toast(context, "没有更多了");
					pv_list.onFooterRefreshComplete();
				}
			}
		});

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	protected void loadData() {
		topbar.setCenterText(getIntent().getStringExtra("title"));
		type = getIntent().getStringExtra("type");
		getPageData(false);

	}

	private void getPageData(boolean isRefreshHeader) {

		// A header refresh empties the list first, so page 1 replaces it instead of being
		// appended.
		if (isRefreshHeader) {
			mDatas.clear();
		}
		// The URL is GET_USER_MESSAGE + user id + "/all/" + type, with the page number sent as a
		// parameter.
		String url = URLS.GET_USER_MESSAGE + TalveRexApplication.getCurrentUser().getId()
				+ "/all/" + type;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		showProgressDialog();
		GsonRequest<MessageList> request = new GsonRequest<MessageList>(url,
				MessageList.class, params, new Response.Listener<MessageList>() {
					@Override
					public void onResponse(MessageList response) {
						closeProgressDialog();
						// Whatever the answer, the pull that asked for it ends here.
						pv_list.onFooterRefreshComplete();
						if (response.getCode().equals("1")) {
							if (response.getDatas().size() > 0) {
								setProductListData(response.getDatas());
								if (totalPage == -1) {
									totalPage = response.getTotalPage();
								}
							} else {
								Out.Toast(context, "暂无数据");
							}

						} else {
							// A refused further page is asked for again on the next pull.
							if (page > 1) {
								page--;
							}
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);

	}

	protected void setProductListData(List<Message> list) {

		// On an empty list mDatas takes the reply list itself; later pages are appended to it.
		if (mDatas.size() == 0) {
			mDatas = list;
		} else {
			mDatas.addAll(list);
		}
		if (adapter == null) {
			adapter = new MessageListAdapter(context, mDatas,
					R.layout.listitem_messagelist);
		} else {
			adapter.setmDatas(mDatas);
		}
		// Page 1 attaches the adapter to the list view; later pages only notify it of the new
		// rows.
		if (page == 1) {
			lv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Both pull indicators are closed once the data is shown.
		pv_list.onHeaderRefreshComplete();
		pv_list.onFooterRefreshComplete();

	}

}
