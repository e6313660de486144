/*
 * Binds a phone number to the account behind a QQ or WeChat openid passed in the intent. loadData
 * reads the openid and a type string; asking for an SMS code sends the request and starts a
 * 60-second countdown driven by a Timer whose ticks post label updates through hd to the main
 * thread. Submitting sends phone, code, optional invite code and the openid to the bind endpoint,
 * and on success stores the user and leaves either to MainActivity or back to the caller with
 * result 88.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.UserInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhonenumActivity extends BaseActivity {
    private EditText ed_phonenum, ed_yzm, ed_yqm;
    private RelativeLayout rl_getyzm, rl_login, rl_register, rl_qq, rl_wx;
    private TextView tx_yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity finds the top bar and calls
        // initView during its onCreate.
        setContentView(R.layout.activity_bindphonenum);
        super.onCreate(savedInstanceState);
        // BaseActivity skips loadData when the activity is made again from saved state, but the
        // openid and its type must still be read from the intent.
        if (savedInstanceState != null) {
            loadData();
        }
    }

    @Override
    protected void initView() {
        // Calls topbar directly, without the null check setTopBarCenterName has, so this layout
        // must contain R.id.topbar.
        topbar.setCenterText("绑定手机号");
        ed_phonenum = getView(R.id.ed_phonenum);
        ed_yzm = getView(R.id.ed_yzm);
        tx_yzm = getView(R.id.tx_getyzm);
        ed_yqm = getView(R.id.ed_yqm);
        rl_getyzm = getViewWithClick(R.id.rl_getyzm);
        rl_register = getViewWithClick(R.id.rl_register);
        rl_login = getViewWithClick(R.id.rl_logoin);
        // Created here on the main thread, so runnables posted from the timer thread run on the UI
        // thread where the label may be changed.
        hd = new Handler();
        rl_wx = getViewWithClick(R.id.rl_wx);
        rl_qq = getViewWithClick(R.id.rl_qq);
    }

    @Override
    public void topBarRight() {
        // The right top-bar button opens the password login screen instead of the base class's
        // empty action.
        JumpActivityUtils.jump(context, LoginByPasswordActivity.class);
    }

    @Override
    protected void loadData() {
        openid = getIntent().getStringExtra("openid");
        flagtype = getIntent().getStringExtra("type");
        // The "type" extra must be present. Type "3" prefills the phone from getCurrentUser and locks
        // the field.
        if (flagtype.equals("3")) {
            ed_phonenum.setText(TalveRexApplication.getCurrentUser().getTelphone());
            ed_phonenum.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Submitting needs a non-blank phone and a non-empty code; the invite code is optional.
        if (v == rl_login) {
            if (ed_phonenum.getText().toString().trim().equals("")
                    || ed_yzm.getText().toString().equals("")) {
                ToastContent("请输入完整内容！");
                return;
            }
            doBind();
        }
        if (v == rl_getyzm) {
            if (ed_phonenum.getText().toString().trim().equals("")) {
                Out.Toast(this, "请输入手机号！");
            } else {
                String phonenum = ed_phonenum.getText().toString();
                if (!Utils.isPhoneNumberValid(phonenum)) {
                    Out.Toast(this, "请输入正确的手机号！");
                } else {
                    // counting is 1 while a countdown runs, which blocks repeat sends; it goes back
                    // to 0 when the countdown ends.
                    if (counting == 0) {
                        counting = 1;
                        count = 60;
                        // The countdown starts right after the request is handed off and does not
                        // wait for the reply, so a send that fails still blocks resending for
                        // about 60 s.
                        dosendMsg();
                        startCount();
                    }
                }
            }

        }

    }

    private void doBind() {
        String phonenum = ed_phonenum.getText().toString().trim();
        final String yzm = ed_yzm.getText().toString().trim();
        String yqm = ed_yqm.getText().toString().trim();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phonenum);
        map.put("valicode", yzm);
        // yqm comes from trim() and is never null; an empty invite code is left out of the
        // parameters.
        if (yqm != null && !"".equals(yqm)) {
            map.put("inviteCode", yqm);
        }
        // Types "2" and "3" send the openid as wxOpenID; any other type, e.g. "1", sends it as
        // qqOpenID.
        if (flagtype.equals("2") || flagtype.equals("3")) {
            map.put("wxOpenID", openid);
        } else {
            map.put("qqOpenID", openid);
        }

        String url = URLS.GET_USER + "bind";

        GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(
                Request.Method.POST, url, UserInfo.class, map,
                new Response.Listener<UserInfo>() {

                    @Override
                    public void onResponse(UserInfo response) {
                        // Code "1" is success: the user is stored in the application and in
                        // preferences together with the verification code just entered.
                        if (response.getCode().equals("1")) {
                            TalveRexApplication.setUser(response.getUser());
                            MySharedPreference.saveUserLogin(
                                    response.getUser(), yzm);
                            // Only userType "1" sets the saved-login flag; other types keep the
                            // stored user but leave the flag unchanged.
                            if (response.getUser().getUserType().equals("1")) {
                                MySharedPreference.setLogin(true);
                            }
                            // flagloginp 0 opens MainActivity clearing the activities above it;
                            // any other value is reset to 0 and the caller receives result code
                            // 88.
                            if (TalveRexApplication.flagloginp == 0) {
                                JumpActivityUtils.jumpClearTop(
                                        BindPhonenumActivity.this,
                                        MainActivity.class);
                                finish();
                            } else {
                                TalveRexApplication.flagloginp = 0;
                                BindPhonenumActivity.this.setResult(88);
                                finish();
                            }
                        } else {
                            ToastContent(response.getMsg());
                        }

                    }
                }, errorListener());
        executeRequest(gr);
    }

    /**
     * Seconds left in the countdown; reset to 60 before each start and decremented on the timer
     * thread.
     */
    int count = 60;
    Handler hd;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read and set on the main thread in onClick, and cleared on the main thread by the final
     * posted runnable.
     */
    int counting = 0;
    /**
     * Both are filled from intent extras in loadData; flagtype picks the openid parameter name in
     * doBind.
     */
    String openid = "";
    String flagtype = "";

    @SuppressLint("ResourceAsColor")
    public void startCount() {
        // Ticks every 1000 ms on a timer thread, starting at once. With count 60, the first 60
        // ticks show a countdown; the tick that sees 0 (about 60 s in) restores "重新获取", clears
        // counting and cancels the timer.
        timer = new Timer();
        timerTask = new TimerTask() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {
                if (count > 0) {
                    // Taken before the count-- below, so the label shows 60s down to 1s.
                    final int shown = count;
                    hd.post(new Runnable() {
                        public void run() {
                            tx_yzm.setText("    " + shown + "s ");
                        }
                    });
                } else {
                    hd.post(new Runnable() {
                        public void run() {
                            tx_yzm.setText("重新获取");
                            counting = 0;
                            // count keeps dropping below zero until this posted cancel runs, and
                            // each such tick posts the same reset again.
                            timer.cancel();
                        }
                    });
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void dosendMsg() {
        // 获取短信验证码
        String url = URLS.SENDMSG + ed_phonenum.getText().toString().trim()
                + "/valicode";
        // The phone number is part of the path, between URLS.SENDMSG and "/valicode"; the reply
        // only produces a toast.
        GsonRequest<BseRequestRetendInfo> gr = new GsonRequest<BseRequestRetendInfo>(
                Request.Method.GET, url, BseRequestRetendInfo.class, null,
                new Response.Listener<BseRequestRetendInfo>() {

                    @Override
                    public void onResponse(BseRequestRetendInfo response) {
                        if (response.getCode().equals("1")) {
                            Out.Toast(BindPhonenumActivity.this, "短信已经发出，请耐心等待!");
                        } else {
                            Out.Toast(BindPhonenumActivity.this,
                                    response.getMsg());
                        }
                    }
                }, errorListener());
        executeRequest(gr);
    }

}
