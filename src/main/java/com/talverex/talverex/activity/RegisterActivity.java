/*
 * Drives account registration by phone number with an SMS code. Tapping the code button checks the
 * number, requests a code by GET and starts a 60-second countdown. A java.util.Timer runs the
 * countdown on a background thread and sends each label change to the main thread through Handler
 * hd. The counting flag blocks new requests until the countdown posts its reset. Tapping register
 * checks the required fields and POSTs them, closing the screen on code "1". loginType comes from
 * the launching intent, is kept across state save and restore, and adds a type field when it
 * equals "4".
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册账户
 *
 */
public class RegisterActivity extends BaseActivity {

	private EditText ed_phonenum;
	private EditText ed_psw;
	private EditText ed_yzm;
	private EditText ed_yqm;
	private TextView tx_yzm;

	private RelativeLayout rl_getyzm;
	private RelativeLayout rl_register;
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Read from the "logintype" intent extra in loadData; only the value "4" changes the request,
	 * adding type=1.
	 */
	String loginType;
	
	/**
	 * Created in initView on the main thread, so the Runnables posted from the timer thread update
	 * tx_yzm on the UI thread.
	 */
	Handler hd;
	/**
	 * Seconds left in the countdown; reset to 60 each time a new countdown starts.
	 */
	int count = 60;
	/**
	 * counting is 1 while a countdown is running and blocks another SMS request until the countdown
	 * resets it.
	 */
	int counting = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View view) {
		if (view == rl_getyzm) {
			if (ed_phonenum.getText().toString().trim().equals("")) {
				Out.Toast(this, "请输入手机号!");
				return;
			}
			// The blank check above trims, but the format check receives the text exactly as
			// typed, spaces included.
			String phonenum = ed_phonenum.getText().toString();
			if (!Utils.isPhoneNumberValid(phonenum)) {
				Out.Toast(RegisterActivity.this, "请输入正确的手机号！");
				return;
			}
			// The code request and the countdown start together, whatever the server later
			// answers; taps during a running countdown do nothing.
			if (counting == 0) {
				counting = 1;
				count = 60;
				dosendMsg();
				startCount();
			}
		}
		if (view == rl_register) {
			// Phone, password and SMS code are required; the invite code field is not checked
			// here.
			if (ed_phonenum.getText().toString().trim().equals("") || ed_psw.getText().toString().trim().equals("")
					|| ed_yzm.getText().toString().trim().equals("")) {
				Out.Toast(this, "请输入完整信息");
				return;
			}
			doRegister();
		}
	}

	private void doRegister( ) {
		String phonenum = ed_phonenum.getText().toString().trim();
		String psw = ed_psw.getText().toString().trim();
		String yzm = ed_yzm.getText().toString().trim();
		String yqm = ed_yqm.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("phone", phonenum);
		map.put("password", psw);
		// The server receives the SMS code under the key "valicdoe" exactly as spelled.
		map.put("valicdoe", yzm);
		if("4".equals(loginType)){
			map.put("type", "1");
		}
		// The invite code is optional and is sent only when it is not blank.
		if(!Utils.isNull(yqm)){
			map.put("inviteCode", yqm);
		}
		String url = URLS.REGISTER;
		GsonRequest<BseRequestRetendInfo> gr = new GsonRequest<BseRequestRetendInfo>(
				Request.Method.POST, url, BseRequestRetendInfo.class, map,
				new Response.Listener<BseRequestRetendInfo>() {

				@Override
				public void onResponse(BseRequestRetendInfo response) {
					// Code "1" closes the screen; any other code shows the server's message and
					// keeps the entered data.
					if (response.getCode().equals("1")) {
						Out.Toast(RegisterActivity.this, "注册成功！");
						finish();
					} else {
						Out.Toast(RegisterActivity.this, response.getMsg());
					}
				}
		},errorListener());
		executeRequest(gr);
	}

	@SuppressLint("ResourceAsColor")
	public void startCount() {
		// A new Timer is made for each countdown; it runs its first tick immediately and then one
		// tick every 1000 ms.
		timer = new Timer();
		timerTask = new TimerTask() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				// Trace: the first tick sees 60 and shows "60s"; after 60 ticks count is 0, so the
				// 61st tick posts the reset to "重新获取".
				if (count > 0) {
					// Taken before the count-- below, so the label shows 60s down to 1s.
					final int shown = count;
					hd.post(new Runnable() {
						@Override
						public void run() {
							tx_yzm.setText("    " + shown + "s ");
						}
					});
				} else {
					hd.post(new Runnable() {
						@Override
						public void run() {
							tx_yzm.setText("重新获取");
							counting = 0;
							// The timer is cancelled and counting is cleared only after the count
							// passes 0, which re-enables the send button.
							timer.cancel();
						}
					});
				}
				// Runs on the timer thread after each tick's post, so the next tick sees the value
				// one lower.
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
		// The phone number is placed in the URL path, and the GET sends no form map.
		String url = URLS.SENDMSG + ed_phonenum.getText().toString().trim() + "/valicode";
		GsonRequest<BseRequestRetendInfo> gr = new GsonRequest<BseRequestRetendInfo>(
				Request.Method.GET, url, BseRequestRetendInfo.class, null,
				new Response.Listener<BseRequestRetendInfo>() {
					@Override
					public void onResponse(BseRequestRetendInfo response) {
						if (response.getCode().equals("1")) {
							Out.Toast(RegisterActivity.this, "短信发送成功，请耐心等待!");
						} else {
							Out.Toast(RegisterActivity.this, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(gr);
	}
	
	@Override
	protected void initView() {
		ed_phonenum = getView(R.id.ed_phonenum);
		ed_psw = getView(R.id.ed_psw);
		ed_yqm = getView(R.id.ed_yqm);
		ed_yzm = getView(R.id.ed_yzm);
		tx_yzm = getView(R.id.tx_getyzm);
		rl_getyzm = getViewWithClick(R.id.rl_getyzm);
		rl_register = getViewWithClick(R.id.rl_register);
		hd = new Handler();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills loginType from saved state only when it is still empty.
		if (TextUtils.isEmpty(loginType)) {
			loginType = savedInstanceState.getString("loginType");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only a non-empty value, which is the same condition onRestoreInstanceState checks
		// before it reads the key back.
		if (!TextUtils.isEmpty(loginType)) {
			outState.putString("loginType", loginType);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("注冊账号");
		// Each time this runs, it replaces loginType with the intent extra, which may be null.
		loginType = getIntent().getStringExtra("logintype");
	}

}
