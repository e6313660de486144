/*
 * Handles password login for several account roles plus QQ and WeChat sign-in. loadData turns the
 * "logintype" extra into loginType and adjusts hints, title and visible rows for that role.
 * doLogin and getInfoByOpenid both store the returned user and write its user type under "yhdllx"
 * in the LOGOINFO preferences, which LoadingActivity reads at startup. When
 * TalveRexApplication.flagloginp is 0 they navigate by user type. Otherwise they reset the flag
 * and finish with result 88, and onActivityResult passes the same 88 up from the phone-login
 * screen.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.UserInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginByPasswordActivity extends BaseActivity {
	private RelativeLayout		rl_dsf;
	private RelativeLayout 		rl_register;//注册
	private RelativeLayout		rl_login;//登陆
	private RelativeLayout rl_qq,rl_wx;
	private EditText			ed_phonenum;
	private EditText			ed_yzm;
	/**
	 * String form of the "logintype" extra, compared against the server's user type in doLogin and
	 * kept across recreation through the instance state.
	 */
	private	String				loginType="";//登陆类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loginbypassword);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		topbar.setCenterText("手机号登录");
		topbar.setRightText("手机登录", null, false);
		ed_phonenum = getView(R.id.ed_phonenum);
		ed_yzm = getView(R.id.ed_yzm);
		rl_dsf = getView(R.id.rl_dsf);
		rl_register = getViewWithClick(R.id.rl_register);
		rl_login = getViewWithClick(R.id.rl_logoin);
		rl_qq = getViewWithClick(R.id.rl_qq);
		rl_wx = getViewWithClick(R.id.rl_wx);
	}
	/**
	 * wxopenid is non-empty only for WeChat. openid carries the QQ openid or the WeChat unionid,
	 * and the password field's text is what gets saved with the user.
	 */
	private void getInfoByOpenid(final String  wxopenid,final String  openid,final int flag)//flag =1 qq 2微信
	{
		String phonenum = ed_phonenum.getText().toString().trim();
		final String yzm = ed_yzm.getText().toString().trim();
		Map<String, String> param = new HashMap<String, String>();
		// Flag 2 sends the id as wxOpenID and any other flag as qqOpenID. A WeChat login passes
		// (openid, unionid, 2), so the server receives the unionid.
		if(flag == 2)
		{
			param.put("wxOpenID", openid);
		}
		else
		{
			param.put("qqOpenID", openid);
		}
		String url = URLS.GET_USER + "find-by-openid";
		GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, param, new Response.Listener<UserInfo>()
		{
			@Override
			public void onResponse(UserInfo response) {
				if(response.getCode().equals("1"))
				{
					TalveRexApplication.setUser(response.getUser());
					MySharedPreference.saveUserLogin(response.getUser(), yzm);
					if(!Utils.isNull(wxopenid))
					{
						SharedPreferences sp = getMyShareperance();
						SharedPreferences.Editor ed = sp.edit();
						// The key includes the user id; for user id 42 the key is "wxopenid42".
						ed.putString("wxopenid" + response.getUser().getId(), wxopenid);
						ed.commit();
					}
					// Here only type "1" sets the login flag, whereas doLogin sets it for every
					// type except "0".
					if(response.getUser().getUserType().equals("1"))
						MySharedPreference.setLogin(true);
					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO,MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("yhdllx", response.getUser().getUserType());
					ed.commit();
					// A nonzero flag means a caller is waiting for a result, so the flag is reset
					// to 0 and 88 is returned instead of navigating.
					if(TalveRexApplication.flagloginp == 0)
					{
						if(response.getUser().getUserType().equals("2"))
						{
							JumpActivityUtils.jump(LoginByPasswordActivity.this, ShopCenterActivity.class);
						}
						else if(response.getUser().getUserType().equals("3"))//配 送员
						{
							JumpActivityUtils.jump(LoginByPasswordActivity.this, DistributionCentreActivity.class);
						}
						else
						{
							JumpActivityUtils.jumpClearTop(LoginByPasswordActivity.this, MainActivity.class);
						}
						finish();
					}
					else
					{
						TalveRexApplication.flagloginp = 0;
						setResult(88);
						finish();
					}
				}
				else
				{
					// A non-"1" code opens the phone binding screen with the flag as a string ("1"
					// or "2") and the id used in the lookup; this screen stays open.
					Intent i = new Intent();
					i.putExtra("type", flag + "");
					i.putExtra("openid", openid);
					i.setClass(LoginByPasswordActivity.this, BindPhonenumActivity.class);
					startActivity(i);
				}
			}
		},errorListener());
		executeRequest(gr);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved value is used only while loginType is still empty, so a value already set from
		// the intent is kept.
		if(TextUtils.isEmpty(loginType))
		{
			loginType = savedInstanceState.getString("loginType");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {//保存信息
		if(!TextUtils.isEmpty(loginType))
				outState.putString("loginType", loginType);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void loadData() {
		// A missing extra defaults to 1, giving "1", which matches none of the branches below and
		// leaves the phone-login layout unchanged.
		loginType = getIntent().getIntExtra("logintype", 1) + "";
		if(loginType.equals("0"))
		{
			if(TalveRexApplication.getCurrentUser().getUserType() != null)
				TalveRexApplication.getCurrentUser().getUserType().equals("0");
			
			// Role 0 hides the third-party and register rows and asks for an account instead of a
			// phone number.
			rl_dsf.setVisibility(View.GONE);
			rl_register.setVisibility(View.GONE);
			topbar.setCenterText("管理员登录");
			topbar.setRightText("");
			ed_phonenum.setHint("请输入账号");
		}
		if(loginType.equals("2"))
		{
			// The phone field is prefilled only when the current user already has the same type,
			// "2".
			if(TalveRexApplication.getCurrentUser().getUserType() != null)
				if(TalveRexApplication.getCurrentUser().getUserType().equals("2"))
				{
					String dhhm = TalveRexApplication.getCurrentUser().getTelphone();
					ed_phonenum.setText(dhhm);
				}
			ed_phonenum.setHint("请输入账号");
			rl_dsf.setVisibility(View.GONE);
			rl_register.setVisibility(View.GONE);
			ed_phonenum.setHint("请输入账号");
			topbar.setCenterText("商家登录");
			topbar.setRightText("");
		}
		if(loginType.equals("3"))
		{
			// For roles 3 and 4 the password field is also prefilled from the stored value, again
			// only when the current user's type matches.
			if(TalveRexApplication.getCurrentUser().getUserType() != null)
				if(TalveRexApplication.getCurrentUser().getUserType().equals("3"))
				{
					String dhhm = TalveRexApplication.getCurrentUser().getTelphone();
					ed_phonenum.setText(dhhm);
					String paw = MySharedPreference.getUserReal();
					ed_yzm.setText(paw);
				}
			ed_phonenum.setHint("请输入账号");
			rl_dsf.setVisibility(View.GONE);
			rl_register.setVisibility(View.GONE);
			topbar.setCenterText("配送员登录");
			topbar.setRightText("");
		}
		if(loginType.equals("4"))
		{
			if(TalveRexApplication.getCurrentUser().getUserType() != null)
				if(TalveRexApplication.getCurrentUser().getUserType().equals("4"))
			{
				String dhhm = TalveRexApplication.getCurrentUser().getTelphone();
				ed_phonenum.setText(dhhm);
				String paw = MySharedPreference.getUserReal();
				ed_yzm.setText(paw);
			}
			ed_phonenum.setHint("请输入账号");
			// Unlike roles 0, 2 and 3, role 4 hides only the third-party row and keeps
			// registration visible.
			rl_dsf.setVisibility(View.GONE);
			topbar.setCenterText("报价人员登录");
			topbar.setRightText("");
		}
	}

	@Override
	public void onClick(View v) {
		if(v == rl_qq)
		{
			UMShareAPI uapi = UMShareAPI.get(this);
			SHARE_MEDIA platform = SHARE_MEDIA.QQ;
			uapi.doOauthVerify(this, platform, new UMAuthListener()
			{

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
					Out.out("arg1=onError=" + arg1);
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
					// QQ sign-in uses the openid from the auth map, with an empty wxopenid and
					// flag 1.
					String openid = arg2.get("openid").toString();
					getInfoByOpenid("",openid,1);
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1) {
					Out.out("arg0=onCancel=" + arg0);
					Out.out("arg1=onCancel=" + arg1);		
				}
			});
		}
		if(v == rl_wx)
		{
			UMShareAPI uapi = UMShareAPI.get(this);
			SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
			uapi.doOauthVerify(this, platform, new UMAuthListener()
			{

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
					
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
					// WeChat sign-in keeps the openid for local storage and looks the user up by
					// unionid.
					String openid = arg2.get("openid").toString();
					String unionid = arg2.get("unionid").toString();
					getInfoByOpenid(openid,unionid,2);
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1) {
					Out.out("arg0=onCancel=" + arg0);
					Out.out("arg1=onCancel=" + arg1);		
				}
			});
		}
		if(v == rl_register)
		{
			Intent i = new Intent();
			i.setClass(this, RegisterActivity.class);
			i.putExtra("logintype", loginType);
			startActivity(i);
		}
		if(v == rl_login)//登录
		{
			// Both fields must be non-empty after trimming before any request is sent.
			if(ed_phonenum.getText().toString().trim().equals("") || ed_yzm.getText().toString().trim().equals(""))
			{
				ToastContent("请输入完整数据！");
				return;
			}
			doLogin();
		}
	}

	@Override
	public void topBarRight() {
		Intent i = new Intent();
		i.setClass(this, LoginByPhonenumActivity.class);
		// Request code 101; a result of 88 from this screen is handled in onActivityResult.
		startActivityForResult(i, 101);
	}
	@Override
	protected void onActivityResult(int arg0, int resultcode, Intent arg2) {
		//登陆成功
		if(resultcode == 88)
		{
			TalveRexApplication.flagloginp = 0;
			setResult(88);
			finish();
			Out.out("111");
		}
		super.onActivityResult(arg0, resultcode, arg2);
	}
	private void doLogin() 
	{
		final String phonenum = ed_phonenum.getText().toString().trim();
		final String yzm = ed_yzm.getText().toString().trim();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phonenum);
		param.put("password", yzm);
		String url = URLS.LOGOIN;
		GsonRequest<UserInfo> gr = new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, param, new Response.Listener<UserInfo>()
		{

			@Override
			public void onResponse(UserInfo response) {
				if(response.getCode().equals("1"))
				{
					// The account's type must equal loginType exactly; a type "3" account on the
					// screen opened with logintype 2 gets a toast and nothing is stored.
					if(!response.getUser().getUserType().equals(loginType))
					{
						Out.Toast(context, "登录的账号与角色不匹配");
						return;
					}
					TalveRexApplication.setUser(response.getUser());
					MySharedPreference.saveUserLogin(response.getUser(), yzm);
					// The login flag is set for every user type except "0".
					if(!response.getUser().getUserType().equals("0"))
						MySharedPreference.setLogin(true);
					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO,MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("yhdllx", response.getUser().getUserType());
					ed.commit();
					Out.out("TalveRexApplication.flagloginp==" + TalveRexApplication.flagloginp);
					if(TalveRexApplication.flagloginp == 0)
					{
						if(response.getUser().getUserType().equals("2"))
						{
							JumpActivityUtils.jump(LoginByPasswordActivity.this, ShopCenterActivity.class);
						}
						else if(response.getUser().getUserType().equals("3"))//配送员
						{
							JumpActivityUtils.jump(LoginByPasswordActivity.this, DistributionCentreActivity.class);
						}
						else
						{
							JumpActivityUtils.jumpClearTop(LoginByPasswordActivity.this, MainActivity.class);
						}
						finish();
					}
					else
					{
						TalveRexApplication.flagloginp = 0;
						setResult(88);
						finish();
					}
				}
				else
				{
					Out.Toast(LoginByPasswordActivity.this, response.getMsg());			
				}
			}
		},errorListener());
		executeRequest(gr);
	}
}
