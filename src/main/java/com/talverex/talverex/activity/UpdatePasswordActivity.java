/*
 * Changes the current user's password using an SMS verification code. The code button sends an SMS
 * request for the user's stored phone and starts a 60-second countdown. A Timer drives the
 * countdown, and its ticks post label updates to the main thread through a Handler; the counting
 * flag blocks a second countdown until this one ends. The submit button requires all fields filled
 * and both passwords equal, then posts the new password and code. On success the returned user
 * replaces the current one and the login screen opens.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.UserInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UpdatePasswordActivity extends BaseActivity {
	private TextView tx_yzm;
	private RelativeLayout rl_getyzm, rl_login;
	private EditText ed_psw,ed_psw2, ed_yzm;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left. The timer thread decrements it once per tick, and the code button resets it to
	 * 60 before each countdown.
	 */
	int count = 60;
	Handler hd;
	private TextView tv_phonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_updatepassword);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		topbar.setCenterText("修改密码");
		ed_psw = getView(R.id.ed_phonenum);
		ed_psw2 = getView(R.id.ed_psw2);
		ed_yzm = getView(R.id.ed_yzm);
		tx_yzm = getView(R.id.tx_getyzm);
		rl_getyzm = getViewWithClick(R.id.rl_getyzm);
		rl_login = getViewWithClick(R.id.rl_logoin);
		// Created on the main thread, so Runnables posted from the timer thread run where views
		// may be changed.
		hd = new Handler();
		tv_phonenum = getView(R.id.tv_phonenum);
	}

	@Override
	protected void loadData() {

		tv_phonenum.setText("验证码将会发送到："+TalveRexApplication.getCurrentUser().getTelphone());
	}

	/**
	 * 提交修改 / 获取验证码
	 */
	@Override
	public void onClick(View v) {
		if (v == rl_login) {
			// Any blank field stops the submit with a toast and sends nothing.
			if (ed_psw.getText().toString().trim().equals("") || ed_psw2.getText().toString().trim().equals("")||ed_yzm.getText().toString().equals("")) {
				ToastContent("请输入完整数据！");
				return;
			}
			// Mismatched passwords clear both fields so the user types them again.
			if (!ed_psw.getText().toString().trim().equals(ed_psw2.getText().toString().trim())){
				ToastContent("两次输入密码不一致，请重新输入！");
				ed_psw.setText("");
				ed_psw2.setText("");
				return;
			}
			doLogin();
		}
		if (v == rl_getyzm) { // 获取验证码
			// counting allows only one countdown at a time. It goes back to 0 only when the
			// countdown reaches zero.
			if (counting == 0) {
				counting = 1;
				count = 60;
				// The SMS request and the countdown start together, and the countdown runs
				// whatever the request returns.
				dosendMsg();
				startCount();
			}
		}

	}

	private void doLogin() {
		final String yzm = ed_yzm.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", ed_psw.getText().toString().trim()); // 新密码
		map.put("valicode", yzm); // 验证码

		// The user id sits between the base URL and the "/change-pwd" suffix.
		String url = URLS.MODIFY_USER_PASSWORD +TalveRexApplication.getCurrentUser().getId()+"/change-pwd";
		GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(Method.POST, url, UserInfo.class, map,
				new Listener<UserInfo>() {

					@Override
					public void onResponse(UserInfo response) {
						if (response.getCode().equals("1")) {
							// The user returned by the server replaces the current user before
							// this screen closes and the password login screen opens.
							TalveRexApplication.setUser(response.getUser());
							finish();
							JumpActivityUtils.jump(UpdatePasswordActivity.this,LoginByPasswordActivity.class);
							finish();
						} else {
							Out.Toast(UpdatePasswordActivity.this, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(gr);
	}

	/**
	 * 0 while idle and 1 while a countdown runs. The code button sets it, and the main-thread
	 * Runnable that ends the countdown clears it.
	 */
	int counting = 0;

	/**
	 * 设置发送短信时间
	 */
	@SuppressLint("ResourceAsColor")
	public void startCount() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				// Once count reaches 0, on the tick about 60 s after start, the posted Runnable
				// restores the label, clears counting and cancels the timer.
				if (count > 0) {
					final int shown = count;
					hd.post(new Runnable() {

						@Override
						public void run() {
							// shown was taken before the count-- below, so the label counts
							// down from 60s to 1s.
							tx_yzm.setText("    " + shown + "s ");
						}
					});
				} else {
					hd.post(new Runnable() {

						@Override
						public void run() {
							tx_yzm.setText("重新获取");
							counting = 0;
							timer.cancel();
						}
					});
				}
				count--;
			}
		};
		// The first tick runs at once, then one every 1000 ms.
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

	/**
	 * 发送短信
	 */
	private void dosendMsg() {
		String phonenum =TalveRexApplication.getCurrentUser().getTelphone();
		// A GET with no parameters; the phone number travels in the URL path.
		String url = URLS.SENDMSG + phonenum + "/valicode";
		GsonRequest<BseRequestRetendInfo> gr = new GsonRequest<BseRequestRetendInfo>(Method.GET, url,
				BseRequestRetendInfo.class, null, new Listener<BseRequestRetendInfo>() {

					@Override
					public void onResponse(BseRequestRetendInfo response) {
						if (response.getCode().equals("1")) {
							Out.Toast(UpdatePasswordActivity.this, "短信发送成功，请耐心等待!");
						} else {
							Out.Toast(UpdatePasswordActivity.this, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(gr);
	}
}
