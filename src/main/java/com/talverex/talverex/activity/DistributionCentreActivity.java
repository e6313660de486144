/*
 * Shows a delivery worker's centre screen. On every resume it requests the worker's profile and
 * order counts for the current user's id, then fills the header and counters from the two
 * responses. Both requests run at once under one progress dialog, and whichever response comes
 * back first closes it. Taps go to the account, feedback, settings, message and delivery-list
 * screens. The profile response is kept in mdInfo so the account screen can receive it as an
 * extra.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.DistibutionInfo;
import com.talverex.talverex.bean.DistributionOrderInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.CircleImageView;

import java.util.HashMap;

/**
 * 配送中心
 *
 */
public class DistributionCentreActivity extends BaseActivity {
    private TextView tv_userinfo;
    private TextView tv_realname;
    private TextView tv_ordernum;
    private TextView tv_code;
    private RelativeLayout undelivery_rlt;
    private RelativeLayout delivering_rlt;
    private RelativeLayout deliveried_rlt;
    private TextView tv_sending;
    private TextView tv_Sended;
    private CircleImageView cv_headicon;
    /**
     * Last successful profile response. It stays null until getDistributionInfo gets code "1", so
     * a tap on the user-info row before then passes a null "dInfo" extra.
     */
    private DistibutionInfo mdInfo;
    private TextView tv_recieve;
    private RelativeLayout rl_yjfk;
    private RelativeLayout rl_seetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_distributioncentre);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Only the user-info row and the five RelativeLayout rows are registered for clicks; the
        // other views only display data.
        tv_userinfo = getViewWithClick(R.id.tv_userinfo);
        tv_realname=getView(R.id.tv_realname);
        tv_ordernum=getView(R.id.tv_ordernum);
        tv_code = getView(R.id.tv_code);
        tv_sending=getView(R.id.tv_sending);
        tv_Sended=getView(R.id.tv_Sended);
        cv_headicon =getView(R.id.cv_headicon);
        tv_recieve = getView(R.id.tv_recieve);
        undelivery_rlt = getViewWithClick(R.id.undelivery_rlt);
        delivering_rlt = getViewWithClick(R.id.delivering_rlt);
        deliveried_rlt = getViewWithClick(R.id.deliveried_rlt);
        rl_yjfk=getViewWithClick(R.id.rl_yjfk);
        rl_seetting=getViewWithClick(R.id.rl_seetting);
    }

    @Override
    protected void loadData() {
        setTopBarCenterName(getResources().getString(R.string.distribution_title));
        topbar.setRightVisible(View.VISIBLE);
        topbar.setRightText("",getResources().getDrawable(R.drawable.message_xxhdpi),false);
        // The one dialog shown here is closed by the first of the two responses to arrive, not
        // after both have returned.
        showProgressDialog();
        //获取用户信息
        getDistributionInfo();
        getOrderInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because loadData runs on each resume, the profile and counts are fetched again whenever
        // the screen comes back to the front. The visibility check must come after it, since
        // loadData always makes the right-hand message button visible and this preference decides
        // the final state.
        loadData();
        // When "isshowld" is missing it defaults to "1", which hides the message button; any other
        // stored value shows it.
        if(getSharedPreferences(TalveRexApplication.LOGOINFO, MODE_PRIVATE).getString("isshowld", "1").equals("1")){
            topbar.setRightVisible(View.GONE);
        }else{
            topbar.setRightVisible(View.VISIBLE);
        }
    }
    /**
     * 获取用户信息
     */
    private void getDistributionInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The endpoint is the GET_MINE prefix, then the user's id, then "/info"; for id 42 the
        // path ends in "42/info".
        String mineUri = URLS.GET_MINE + TalveRexApplication.getCurrentUser().getId()+"/info";
        GsonRequest<DistibutionInfo> request = new GsonRequest<DistibutionInfo>(mineUri, DistibutionInfo.class, params,
                new Response.Listener<DistibutionInfo>() {
                    @Override
                    public void onResponse(DistibutionInfo response) {
                        closeProgressDialog();
                        // Code "1" marks success. Any other code toasts the server message and
                        // leaves the header showing what it showed before.
                        if(response.getCode().equals("1")){
                            mdInfo=response;
                            // The avatar path from the response is appended to a fixed host prefix
                            // and loaded into the circular image.
                            Utils.getBitmapUtils(DistributionCentreActivity.this).display(cv_headicon, "https://shop.example/"+response.getHeadImg());
                            tv_realname.setText(response.getRealName());
                            tv_code.setText(response.getSendNm());
                        }else{
                            Out.Toast(context, response.getMsg());
                        }
                    }
                }, errorListener());
        executeRequest(request);
    }
    /**
     * 获取某个配送员订单信息
     */
    private void getOrderInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Built the same way as the profile URL, but ending in "/delivery-center" after the user
        // id.
        String mineUri = URLS.GET_DISTRIBUTION_CENTER_ORDER + TalveRexApplication.getCurrentUser().getId() + "/delivery-center";
        GsonRequest<DistributionOrderInfo> request = new GsonRequest<DistributionOrderInfo>(mineUri, DistributionOrderInfo.class, params,
                new Response.Listener<DistributionOrderInfo>() {
                    @Override
                    public void onResponse(DistributionOrderInfo response) {
                        closeProgressDialog();
                        if(response.getCode().equals("1")){
                            // The header total reuses the sent-order count with the unit 单
                            // appended, so it shows the same number as tv_Sended plus the suffix.
                            tv_ordernum.setText(response.getCountOrderSended()+"单");
                            tv_Sended.setText(response.getCountOrderSended());
                            tv_sending.setText(response.getCountOrderSending());
                            tv_recieve.setText(response.getCountOrderRecieve());
                        }else{
                            Out.Toast(context, response.getMsg());
                        }
                    }
                }, errorListener());
        executeRequest(request);
    }
    @Override
    public void onClick(View v) {
        if(v==tv_userinfo){
            Intent intent=new Intent();
            intent.putExtra("dInfo",mdInfo);
            intent.setClass(DistributionCentreActivity.this,DistributionAccountActivity.class);
            startActivity(intent);
        }else if(v==rl_yjfk){
            Intent i =new Intent();
            i.setClass(context, FeedBackActivity.class);
            context.startActivity(i);
        }else if(v==rl_seetting){
            Intent i =new Intent();
            i.setClass(context, SettingActivity.class);
            context.startActivity(i);
        }else if(v==undelivery_rlt){ // 待配送
            // The three delivery branches differ only in the int extra "data", the tab to open.
            Intent intent = new Intent(context, OrderAllDeliveryActivity.class);
            // OrderAllDeliveryActivity reads the "data" extra to pick its tab; here it gets
            // TYPE_UNDELIVERY.
            intent.putExtra("data", OrderAllDeliveryActivity.TYPE_UNDELIVERY);
            startActivity(intent);
        }else if(v==delivering_rlt){ // 配送中
            Intent intent = new Intent(context, OrderAllDeliveryActivity.class);
            intent.putExtra("data", OrderAllDeliveryActivity.TYPE_DELIVERING);
            startActivity(intent);
        }else if(v==deliveried_rlt){ // 已配送
            Intent intent = new Intent(context, OrderAllDeliveryActivity.class);
            intent.putExtra("data", OrderAllDeliveryActivity.TYPE_DELIVERIED);
            startActivity(intent);
        }
    }
    @Override
    public void topBarRight() {
        // The top bar's right button opens the message list.
        JumpActivityUtils.jump(context, MyMessageActivity.class);
    }

}
