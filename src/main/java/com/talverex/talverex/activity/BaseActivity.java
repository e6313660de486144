/*
 * Shared base for the app's screens: onCreate registers the activity with the application, wires
 * an optional top bar, then calls the subclass hooks initView and, on a fresh start, loadData.
 * Subclasses set their layout before calling super.onCreate so these lookups find views. Network
 * calls go through executeRequest, which checks connectivity first, and the same activity object
 * is given to VolleyManager when queueing and when cancelling in onDestroy. Error listeners and
 * the progress dialog helpers share the progressDialog field, so a failed request also closes the
 * dialog.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.manager.SystemBarTintManager;
import com.talverex.talverex.manager.VolleyManager;
import com.talverex.talverex.utils.NetStatus;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.MyProgressDialog;
import com.talverex.talverex.view.TopBar;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public FragmentManager manager;

    public Fragment currentFragment;
    public Context context;
    public TalveRexApplication application;

    public TopBar topbar;
    public MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        manager = this.getSupportFragmentManager();
        initApplication();

        initTopBar();
        this.initView();
        // A null bundle means a fresh start; when the activity is recreated from saved state
        // loadData is not called here, so a subclass that needs it then must call it itself.
        if (savedInstanceState == null) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract void loadData();

    protected abstract void initView();

    public TalveRexApplication getTalverexApplication() {
        return application;
    }

    public SharedPreferences getMyShareperance() {
        return getSharedPreferences(TalveRexApplication.LOGOINFO, MODE_PRIVATE);
    }

    public void  ToastContent( String content){
        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
    }


    /**
     * Registers this activity as the view's click listener so taps reach onClick, then returns the
     * view cast to the caller's type; the cast is unchecked, so a wrong type fails where the
     * result is assigned.
     */
    public final <E extends View> E getViewWithClick(int id){
        findViewById(id).setOnClickListener(this);
        return (E)findViewById(id);
    }

    public final <E extends View> E getView(int id){
        return (E)findViewById(id);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this activity out of the collection initApplication added it to, and cancels
        // Volley requests given this same activity in executeRequest.
        application.removeActivity(this);
        VolleyManager.cancelAll(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false without queueing when there is no connection, after closing any progress
     * dialog and showing a toast; otherwise queues the request with this activity and returns
     * true.
     */
    public boolean executeRequest(Request<?> request) {
        if (!NetStatus.isNetworkConnected(context)) {
            closeProgressDialog();
            Out.Toast(this, "请求失败，请检查您的网络");
            return false;
        }
        VolleyManager.addRequest(request, this);
        return true;
    }

    /**
     * 获取application，添加activity到activity集合
     */
    private void initApplication() {
        application = (TalveRexApplication) getApplication();
        application.addActivity(this);
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        // The top bar is optional: layouts without R.id.topbar leave topbar null, no listener is
        // set, and setTopBarCenterName then does nothing.
        topbar = (TopBar) this.findViewById(R.id.topbar);
        if (topbar != null) {
            topbar.setTopBarClickListener(new TopBar.ITopBarClickListener() {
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

    public void topBarRight() {

    }

    public void topBarLeft() {
        finish();
    }

    public void setTopBarCenterName(String name) {
        if (topbar != null) {
            topbar.setCenterText(name);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initStatusBar() {
        setTranslucentStatus(true);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);

        mTintManager.setTintColor(R.color.top_bar_color);
        mTintManager.setNavigationBarTintColor(R.color.top_bar_color);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets the translucent-status bit with OR or clears it with AND-NOT, leaving other window
        // flags as they were, then writes the parameters back so the change takes effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Out.Toast(context, "网络异常！");
                closeProgressDialog();
                error.printStackTrace();
            }
        };
    }

    public void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    public void showProgressDialog() {
        // Passes the current dialog, possibly null, to Utils and stores what comes back, so
        // closeProgressDialog cancels that same instance.
        progressDialog = Utils.showProgressDialog(progressDialog, context);
    }

    public void switchContent(Fragment from, Fragment to, int content) {
        // Does nothing when to is already current. Otherwise the first switch to a fragment adds
        // it into the container with id content and later switches only show it, so each fragment
        // stays alive while hidden; commitAllowingStateLoss lets the switch run even after state
        // is saved, but then it can be lost on restore.
        if (currentFragment != to) {
            currentFragment = to;

            if (!to.isAdded()) { // 先判断是否被add过
                manager.beginTransaction().hide(from).add(content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                manager.beginTransaction().hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
}
