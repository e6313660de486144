/*
 * Shows a preview of the latest system message and the latest order message for the current user.
 * loadData fetches both from one endpoint, and on success setPageData writes time and text into
 * each row or hides a row whose message is null. Tapping a row opens MessageListActivity for that
 * message type, with the matching title.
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
import com.talverex.talverex.bean.Message;
import com.talverex.talverex.model.MessageInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;

import java.util.HashMap;

/**
 * @ClassName: MyMessageActivity
 * @Description: 我的消息
 */
public class MyMessageActivity extends BaseActivity {

    private RelativeLayout rl_order;
    private RelativeLayout rl_system;
    TextView tx_ordercontent;
    TextView tx_systemcontent;
    TextView tx_timeorder;
    TextView tx_timesystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mymessage);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        rl_order = getViewWithClick(R.id.order_msg);
        rl_system = getViewWithClick(R.id.system_msg);
        tx_ordercontent = getView(R.id.tx_ordercontent);
        tx_systemcontent = getView(R.id.tx_systemcontent);
        tx_timeorder = getView(R.id.tx_timeorder);
        tx_timesystem = getView(R.id.tx_timesystem);
    }

    @Override
    protected void loadData() {
        topbar.setCenterText("我的消息");
        getPageData();

    }

    /**
     *
     * @Description 获取数据
     * void
     */
    private void getPageData() {

        // The user id from getCurrentUser is part of the path, so a logged-in user is needed.
        String url = URLS.GET_USER_MESSAGE + TalveRexApplication.getCurrentUser().getId()+"/index";
        HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest<MessageInfo> request = new GsonRequest<MessageInfo>(url,
                MessageInfo.class, params, new Response.Listener<MessageInfo>() {

            @Override
            public void onResponse(MessageInfo arg0) {
                if (arg0.getCode().equals("1")) {
                    // msg1 is passed as the system message and msg2 as the order message, matching
                    // setPageData's parameter order.
                    setPageData(arg0.getMsg1(), arg0.getMsg2());

                } else {
                    Out.Toast(context, arg0.getMsg());
                }

            }
        }, errorListener());
        executeRequest(request);
    }

    protected void setPageData(Message sysMsg, Message orderMsg) {
        // A null message hides its whole row instead of showing empty text.
        if (orderMsg == null) {
            rl_order.setVisibility(View.GONE);
        } else {
            tx_timeorder.setText(orderMsg.getCreateTime());
            tx_ordercontent.setText(orderMsg.getContent());
        }
        if (sysMsg == null) {
            rl_system.setVisibility(View.GONE);
        } else {
            tx_timesystem.setText(sysMsg.getCreateTime());
            tx_systemcontent.setText(sysMsg.getContent());
        }

    }


    /**
     * 打开对应类型的消息列表
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // The type extra picks the list: "1" for system notices, "2" for shipping notices.
        if (v == rl_system) {
            intent.putExtra("type", "1");
            intent.putExtra("title", "系统通知");
        } else if (v == rl_order) {
            intent.putExtra("type", "2");
            intent.putExtra("title", "发货通知");
        }
        startActivity(intent);
    }
}
