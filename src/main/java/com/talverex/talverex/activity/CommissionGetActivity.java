/*
 * Shows the current user's commission balance and withdrawn total, a paged list of past
 * withdrawals, and a dialog to withdraw money. getPageData fetches one page and setPageData either
 * shows the empty view or merges the rows into mDatas and the adapter; page and totalPage are
 * shared by the list listener and the response. A withdrawal first checks the amount, then uses
 * the openid stored in shared preferences under "wxopenid" plus the user id, or authorizes through
 * UMShareAPI and looks the user up. It then either posts the withdrawal through doTixian or sends
 * the user to BindPhonenumActivity first. A result code of 88 resumes the withdrawal from txmony
 * and txopenid.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.CommissionGetListAdapter;
import com.talverex.talverex.bean.CommissionExpendBean;
import com.talverex.talverex.bean.UserInfo;
import com.talverex.talverex.dialog.MyDialogEdit;
import com.talverex.talverex.model.CommissionExpendInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.XListView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionGetActivity extends BaseActivity {
    private TextView commission_showmoney,
            commission_outmoney,
            commission_get;
    private TextView tv_no_data;
    private XListView lv_list;
    private CommissionGetListAdapter adapter;

    /**
     * Rows shown by the adapter; the first non-empty page becomes this list and later pages are
     * appended to it.
     */
    private List<CommissionExpendBean> mDatas = new ArrayList<>();
    private int page = 1;
    /**
     * Stays -1 until a page succeeds, so a load-more before then finds page 1 not below it and
     * only shows the no-more toast.
     */
    private int totalPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissionget);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        topbar.setCenterText("佣金提取明细");
        topbar.setRightText("收入明细");
        commission_showmoney = (TextView) findViewById(R.id.commission_showmoney);
        commission_outmoney = (TextView) findViewById(R.id.commission_outmoney);
        commission_get = (TextView) findViewById(R.id.commission_get);
        commission_get.setOnClickListener(this);
        lv_list = (XListView) findViewById(R.id.commission_list);
        lv_list.setPullLoadEnable(true);
        lv_list.setPullRefreshEnable(true);
        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and the true flag clears the rows before the reply.
                page = 1;
                getPageData(true);
            }

            @Override
            public void onLoadMore() {
                // With totalPage 3, pulls fetch pages 2 and 3, and every pull after that only
                // stops the footer and shows the toast.
                if (page < totalPage) {
                    page++;
                    getPageData(false);
                } else {
                    lv_list.stopLoadMore();
                    Out.Toast(context, "没有更多了~");
                }
            }
        });
        tv_no_data = getView(R.id.tv_no_data);
    }

    @Override
    public void topBarRight() {
        super.topBarRight();
        // The right-hand top bar text opens the income detail screen.
        JumpActivityUtils.jump(context, CommissionIncomeActivity.class);
    }

    @Override
    protected void loadData() {
        // Both amounts come from the cached current user, not from the page request.
        commission_outmoney.setText("￥" + TalveRexApplication.getCurrentUser().getOutMoney());
        commission_showmoney.setText("￥" + TalveRexApplication.getCurrentUser().getMoney());
        getPageData(true);
    }

    /**
     * 获取明细
     */
    private void getPageData(boolean flag) {
        // A true flag (first load or pull-to-refresh) drops the accumulated rows before page 1
        // arrives, and tells the list so.
        if (flag) {
            mDatas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is part of the URL; the page number is the only parameter sent.
        String mineUri = URLS.GET_COMMISSION_GET + TalveRexApplication.getCurrentUser().getId();
        params.put("page", page + "");
        GsonRequest<CommissionExpendInfo> request = new GsonRequest<CommissionExpendInfo>(mineUri, CommissionExpendInfo.class, params, new Response.Listener<CommissionExpendInfo>() {
            @Override
            public void onResponse(CommissionExpendInfo response) {
                if (response.getCode().equals("1")) {
                    // Each successful page refreshes totalPage, which the next load-more compares
                    // against.
                    totalPage = response.getTotalPage();
                    setPageData(response.getDatas());
                } else {
                    // A refused further page is asked for again on the next pull.
                    if (page > 1) {
                        page--;
                    }
                    lv_list.stopLoadMore();
                    lv_list.stopRefresh();
                }
            }
        }, errorListener());
        executeRequest(request);
    }

    /**
     * 设置提取佣金数据
     */
    private void setPageData(List<CommissionExpendBean> list) {
        // The empty view appears only when the new page and the rows already held are both empty;
        // an empty later page leaves the list as it is.
        if (list.size() == 0 && mDatas.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            if (mDatas.size() > 0) {
                mDatas.addAll(list);
            } else {
                // When no rows are held, mDatas takes the response's list object itself rather
                // than copying into the old one.
                mDatas = list;
            }
            if (adapter == null) {
                adapter = new CommissionGetListAdapter(context, mDatas, R.layout.listitem_commissionget);
                lv_list.setAdapter(adapter);
            } else {
                // The adapter is handed mDatas again because the assignment above may have made it
                // a different list.
                adapter.setmDatas(mDatas);
                adapter.notifyDataSetChanged();
            }
            // Both indicators are stopped because the same path serves refresh and load-more.
            lv_list.stopLoadMore();
            lv_list.stopRefresh();
        }
    }

    /**
     * Amount and openid of a withdrawal left pending while the user binds a phone number, read
     * back in onActivityResult.
     */
    private String txmony = "";
    private String txopenid = "";
    @Override
    public void onClick(View view) {
        if (view == commission_get) {
            final MyDialogEdit md;
            md = new MyDialogEdit(this);
            md.setNegativeButton("", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    md.dismiss();
                }
            });
            md.setPositiveButton("", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Input is trimmed, and an empty value stops here with a toast before any
                    // number is parsed.
                    String jine = md.getEdit().getText().toString().trim();
                    if (Utils.isNull(jine)) {
                        ToastContent("请输入提现金额！");
                        return;
                    } else {
                        // Amount and balance are compared as numbers that may carry cents. With a
                        // balance of 50.5, inputs from 1 to 50.5 proceed.
                        double jine2 = Double.parseDouble(jine);
                        double mnoney = Double.parseDouble(TalveRexApplication.getCurrentUser().getMoney());
                        if (jine2 > mnoney) {
                            ToastContent("余额不足！");
                            return;
                        } else if (jine2 < 1) {
                            ToastContent("最少必须提现1元！");
                            return;
                        } else {
                            SharedPreferences sp = getMyShareperance();
                            // The openid is cached per user id, so each account keeps its own.
                            String openid = sp.getString("wxopenid" + TalveRexApplication.getCurrentUser().getId(), "");
                            if (Utils.isNull(openid)) {
                                // Without a cached openid the WEIXIN authorization runs, and
                                // onComplete passes the returned openid and unionid on to
                                // getInfoByOpenid; error and cancel do nothing.
                                UMShareAPI mShareAPI = UMShareAPI.get(CommissionGetActivity.this);
                                SHARE_MEDIA authType = SHARE_MEDIA.WEIXIN;
                                mShareAPI.doOauthVerify(CommissionGetActivity.this, authType, new UMAuthListener() {
                                    @Override
                                    public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
                                        String openid = arg2.get("openid").toString();
                                        String uininid = arg2.get("unionid").toString();
                                        getInfoByOpenid(jine, openid, uininid, 2);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA arg0, int arg1) {

                                    }
                                });
                            } else {
                                doTixian(jine, openid);

                            }
                            // The dialog closes as soon as either path starts, before any server
                            // reply.
                            md.dismiss();
                        }
                    }
                }
            });
            md.show();
        }
    }

    private void getInfoByOpenid(String jine, final String wxopenid,
                                 final String unioid, int flag) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The wxOpenID parameter is filled with the unionid, not the openid.
        map.put("wxOpenID", unioid);
        String url = URLS.GET_USER + "find-by-openid";
        GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, map, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                // Code "1" means a user was found: the withdrawal goes ahead and the openid is
                // cached for the next time.
                if (response.getCode().equals("1")) {
                    doTixian(jine, wxopenid);
                    SharedPreferences sp = getMyShareperance();
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("wxopenid" + TalveRexApplication.getCurrentUser().getId(), wxopenid);
                    ed.commit();
                } else {
                    // Any other code keeps the amount and openid, sets flagloginp to 3 and opens
                    // the phone binding screen with type "3" and the unionid under request code
                    // 103.
                    txmony = jine;
                    txopenid = wxopenid;
                    TalveRexApplication.flagloginp = 3;
                    Intent i = new Intent();
                    i.putExtra("type", "3");
                    i.putExtra("openid", unioid);
                    i.setClass(CommissionGetActivity.this, BindPhonenumActivity.class);
                    startActivityForResult(i, 103);
                }
            }
        }, errorListener());
        executeRequest(gr);
    }

    /**
     * Posts open_id, user_id and money to GET_MONEY; success caches the openid, opens
     * PayResultActivity2 with the amount and closes this screen, and failure shows the server
     * message.
     */
    private void doTixian(String money, final String openid2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("open_id", openid2);
        map.put("user_id", TalveRexApplication.getCurrentUser().getId());
        map.put("money", money);
        String url = URLS.GET_MONEY;
        GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, map, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                if (response.getCode().equals("1")) {
                    SharedPreferences sp = getMyShareperance();
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("wxopenid" + TalveRexApplication.getCurrentUser().getId(), openid2);
                    ed.commit();
                    Intent i = new Intent();
                    i.setClass(CommissionGetActivity.this, PayResultActivity2.class);
                    i.putExtra("money", money);
                    startActivity(i);
                    finish();
                } else {
                    Out.Toast(CommissionGetActivity.this, response.getMsg());
                }
            }
        }, errorListener());
        executeRequest(gr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: 88 from any returned screen resumes the withdrawal with
        // the pending amount and openid.
        if (resultCode == 88) {
            SharedPreferences sp = getMyShareperance();
            sp.getString("wxopenid" + TalveRexApplication.getCurrentUser().getId(), "");
            doTixian(txmony, txopenid);
        }
    }


}
