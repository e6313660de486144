/*
 * Shows the current user's followed items as a paged pull-to-refresh list. loadData asks for the
 * first page, a footer pull asks for the next page while page is below totalPage, and a header
 * pull asks for page 1 again with the refresh flag. Each successful answer goes through
 * setProductListData, which fills or extends mDatas and creates the adapter once. The adapter's
 * row callbacks add an item to the cart, or, after a confirm dialog, delete the follow and drop
 * that row. page, totalPage, mDatas and adapter are shared by all these network callbacks and
 * change only on the main thread's response handlers.
 */
package com.talverex.talverex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyFocusAdapter;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.MyFocus;
import com.talverex.talverex.model.MyFocusInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MyFocusActivity
 * @Description: 我的关注
 */
public class MyFocusActivity extends BaseActivity {

    private PullToRefreshView pv_list;
    private ListView lv_content;
    private List<MyFocus> mDatas = new ArrayList<MyFocus>();
    /**
     * Page the next non-refresh load asks for: starts at 1, is raised by footer pulls, is lowered
     * again when a further page is refused, and is reset to 1 by a successful refresh.
     */
    private int page = 1;
    /**
     * -1 means unknown; it is set from the first successful non-empty answer and never changed
     * afterwards, so footer pulls keep comparing against that first total.
     */
    private int totalPage = -1;

    private MyFocusAdapter adapter;

    private AlertDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myfocus);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        pv_list = getView(R.id.pv_list);
        lv_content = getView(R.id.lv_content);
        pv_list.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down always asks for page 1. Passing true makes its answer reset the page
                // and replace the old rows instead of being appended; until then both stay.
                getPageData(true);
            }
        });
        pv_list.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Example: with totalPage 3, pulls at page 1 and 2 load pages 2 and 3; at page 3,
                // or while totalPage is still -1, only the toast shows and the footer closes.
                if (page < totalPage) {
                    page += 1;
                    getPageData(false);
                } else {
                    Out.Toast(context, "没有更多了");
                    pv_list.onFooterRefreshComplete();
                }
            }
        });

    }


    @Override
    protected void loadData() {
        topbar.setCenterText(getIntent().getStringExtra("title"));
        // First load, not a refresh: page is still 1 here, so page 1 is requested and the adapter
        // gets attached.
        getPageData(false);
    }

    /**
     * @param refresh true for a pull-down that reloads page 1
     * @Description 获取数据
     */
    private void getPageData(boolean refresh) {
        String url = URLS.GET_USER_FOCUS + TalveRexApplication.getCurrentUser().getId()+"/list";
        HashMap<String, String> params = new HashMap<String, String>();
        // A refresh sends "1" without touching page, so a failed refresh leaves the paging state
        // as it was.
        params.put("page", (refresh ? 1 : page) + "");
        showProgressDialog();
        GsonRequest<MyFocusInfo> request = new GsonRequest<MyFocusInfo>(url,
                MyFocusInfo.class, params, new Response.Listener<MyFocusInfo>() {

            @Override
            public void onResponse(MyFocusInfo arg0) {
                closeProgressDialog();
                // Whatever the answer, the pull that asked for it ends here.
                pv_list.onHeaderRefreshComplete();
                pv_list.onFooterRefreshComplete();
                if (arg0.getCode().equals("1")) {
                    if (refresh) {
                        page = 1;
                        mDatas.clear();
                        // adapter is null until the first rows arrive, so there may be nothing to
                        // notify yet.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    // An empty successful page appends nothing and leaves totalPage alone; after a
                    // refresh the list therefore stays cleared.
                    if (arg0.getDatas().size() > 0) {

                        setProductListData(arg0.getDatas());
                        if (totalPage == -1) {
                            totalPage = arg0.getTotalPage();
                        }
                    } else {
                        Out.Toast(context, "暂无数据");
                    }
                } else {
                    // A refused further page is asked for again on the next pull.
                    if (!refresh && page > 1)
                        page--;
                    Out.Toast(context, arg0.getMsg());
                }

            }
        }, errorListener());
        executeRequest(request);
    }

    /**
     * When mDatas is empty the given list itself becomes mDatas (same object, no copy), so later
     * addAll and remove calls change that list; otherwise the rows are appended. The adapter is
     * built once and is only handed the list on later calls.
     */
    protected void setProductListData(List<MyFocus> list) {
        if (mDatas.size() == 0) {
            mDatas = list;
        } else {
            mDatas.addAll(list);
        }
        if (adapter == null) {
            adapter = new MyFocusAdapter(context, mDatas, R.layout.listitem_focus);
            adapter.setOnViewClickListener(new MyFocusAdapter.OnViewClickListener() {

                @Override
                public void onConfirm(final String id) {
                    //加入购物车
                    addCard(id);

                }

                @Override
                public void onCancel(final String id, final int position) {
                    //取消关注
                    if (mBuilder == null) {
                        mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setTitle("提示").setMessage("是否删除关注？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                });
                    }
                    // The positive listener is replaced on every cancel, so it carries the id and
                    // position of the row just tapped rather than an earlier one.
                    mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            cancelFocus(id, position);
                        }
                    });
                    mBuilder.show();

                }
            });
        } else {
            adapter.setmDatas(mDatas);
        }
        // Page 1 (first load or a refresh) attaches the adapter to the list view; later pages only
        // notify it of appended rows.
        if (page == 1) {
            lv_content.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pv_list.onHeaderRefreshComplete();
        pv_list.onFooterRefreshComplete();
    }

    /**
     *
     * @Description 添加购物车
     * @param id void
     */
    protected void addCard(String id) {
        String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId()+"/add";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", id);
        // Each tap adds exactly one unit of the product.
        params.put("number", "1");
        GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url,
                BseRequestRetendInfo.class, params, new Response.Listener<BseRequestRetendInfo>() {
            @Override
            public void onResponse(BseRequestRetendInfo arg0) {
                if (arg0.getCode().equals("1")) {
                    Out.Toast(context, "添加成功");
                } else {
                    Out.Toast(context, arg0.getMsg());
                }
            }
        }, errorListener());
        executeRequest(request);
    }

    /**
     *
     * @Description 删除关注
     * @param id void
     */
    protected void cancelFocus(String id, final int position) {
        // The follow id travels in the path; the request has no parameters.
        String url = URLS.DEL_USER_FOCUS + id+"/delete";
        HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url,
                BseRequestRetendInfo.class, params, new Response.Listener<BseRequestRetendInfo>() {
            @Override
            public void onResponse(BseRequestRetendInfo arg0) {
                if (arg0.getCode().equals("1")) {
                    Out.Toast(context, "取消成功");
                    // Uses the position captured when the dialog was opened, so the row is removed
                    // by index rather than by id.
                    refreshList(position);
                    // Keeps the follow count on the mine screen in step with the removal.
                    TalveRexApplication.getMineFragment().modifyFocusSum();
                } else {
                    Out.Toast(context, arg0.getMsg());
                }
            }
        }, errorListener());
        executeRequest(request);
    }

    /**
     *
     * @Description 刷新列表
     * @param position void
     */
    protected void refreshList(int position) {
        // List.remove(int) removes by index; position has to be a valid index into mDatas at this
        // moment.
        mDatas.remove(position);
        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();

    }
}
