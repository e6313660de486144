/*
 * Base for fragments that inflate a root view, hook up an optional top bar and then load data.
 * onCreateView stores the host activity, asks the subclass for the root view, routes the top bar's
 * left and right clicks to overridable methods and calls initView; initData follows in
 * onActivityCreated. It also offers view lookup helpers bound to rootView, a shared progress
 * dialog, and a network check that either queues a Volley request or reports that there is no
 * connection.
 */
package com.talverex.talverex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talverex.talverex.R;
import com.talverex.talverex.manager.VolleyManager;
import com.talverex.talverex.utils.NetStatus;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.MyProgressDialog;
import com.talverex.talverex.view.TopBar;

/**
 * @类描述：基础类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public FragmentActivity mActivity;
    // 进度条对话框
    public MyProgressDialog progressDialog;
    /**
     * 顶部导航栏
     */
    public TopBar topBar;
    /**
     * 根布局
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Searches rootView only, so it works only after initRootView has returned in onCreateView.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewWithClick(int id) {
        // Registers this fragment as the click handler, so clicks arrive in onClick, which
        // subclasses override.
        findViewById(id).setOnClickListener(this);
        return (E) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id) {
        return (E) findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // rootView must be set before initTopBar and initView, because both look up views through
        // it.
        rootView = initRootView(inflater, container);
        initTopBar();
        initView();
        return rootView;
    }

    private void initTopBar() {
        // The layout may have no top bar; topBar then stays null and the click hooks are skipped.
        topBar = (TopBar) findViewById(R.id.topbar);
        if (topBar != null) {
            topBar.setTopBarClickListener(new TopBar.ITopBarClickListener() {

                @Override
                public void rightClick() {
                    topBarRight();
                }

                @Override
                public void leftClick() {
                    topBarLeft();
                }
            });
        }
    }

    public abstract View initRootView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    public void topBarRight() {
    }

    public void topBarLeft() {
        // With a null name and flags 0, this pops only the topmost back stack entry.
        mActivity.getSupportFragmentManager().popBackStack(null, 0);
    }

    public void setTopBarCenterName(String topBarName) {
        if (topBar != null) {
            topBar.setCenterText(topBarName);
        }
    }

    /**
     * 关闭正在加载ProgressDialog
     */
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 显示正在加载ProgressDialog
     */
    public void showProgressDialog() {
        // Keeps the dialog that the helper returns so closeProgressDialog can cancel it.
        progressDialog = Utils.showProgressDialog(progressDialog, mActivity);
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so subclasses can rely on their views and on mActivity here.
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    public boolean executeRequest(Request<?> request) {
        boolean isNetworkConnected;
        // When offline, the request is not queued: the progress dialog is closed, a toast is
        // shown, and the false result lets the caller skip any follow-up.
        if (!NetStatus.isNetworkConnected(mActivity)) {
            closeProgressDialog();
            Out.Toast(mActivity, "请求失败，请检查您的网络");
            isNetworkConnected = false;
        } else {
            VolleyManager.addRequest(request, mActivity);
            isNetworkConnected = true;
        }
        return isNetworkConnected;
    }

    public Response.ErrorListener errorListener() {
        // Shared request error handler: it shows a toast and closes the progress dialog so a
        // failed call does not leave it on screen.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Out.Toast(mActivity, "网络异常！");
                closeProgressDialog();
                error.printStackTrace();
            }
        };
    }
}
