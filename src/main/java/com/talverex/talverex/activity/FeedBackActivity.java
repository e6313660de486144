/*
 * Lets the current user submit free-text feedback. A live counter shows the entered length out of
 * 300, and the submit row posts the text to the feedback endpoint for the user's id. A response
 * code of "1" toasts success and closes the screen.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.utils.GsonRequest;

import java.util.HashMap;

/**
 * Title:FeedBackActivity
 * Description:意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    EditText ed_content;
    RelativeLayout rl_comit;
    TextView tx_comit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == rl_comit) {
            // Whitespace-only input is rejected here, but the text sent is the untrimmed original.
            // The early return also skips super.onClick.
            if(ed_content.getText().toString().trim().equals("")){
                ToastContent("请输入内容！");
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("content", ed_content.getText().toString());
            // The user id is appended directly to the PUT_FEED prefix to form the request path.
            String mineUri = URLS.PUT_FEED + TalveRexApplication.getCurrentUser().getId();
            GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(mineUri, BseRequestRetendInfo.class, params,
                    new Response.Listener<BseRequestRetendInfo>() {
                        @Override
                        public void onResponse(BseRequestRetendInfo response) {
                            // A code other than "1" shows the server's message and keeps the screen open.
                            if (response.getCode().equals("1")) {
                                ToastContent("提交成功！");
                                finish();
                            } else {
                                ToastContent(response.getMsg());
                            }
                        }
                    }, errorListener());
            executeRequest(request);
        }
        // Runs for every click after the submit handling, so the base class still sees clicks on
        // any other view.
        super.onClick(v);
    }

    @Override
    protected void initView() {
        topbar.setCenterText("意见反馈");
        ed_content = getView(R.id.ed_content);
        rl_comit = getViewWithClick(R.id.rl_comit);
        // The length counter is bound from R.id.tx_num, whatever the field name says.
        tx_comit = getView(R.id.tx_num);
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.length() counts every character, spaces and line breaks included, so typing
                // "ab c" shows "4/300".
                int size=s.length();
                tx_comit.setText(size + "/300");
            }
        });

    }

    @Override
    protected void loadData() {

    }


}
