/*
 * Logs a user in by phone number and SMS verification code, or through QQ or WeChat authorization,
 * against the server's user endpoints. onClick dispatches each tapped view to a handler:
 * requesting a code sends the SMS and starts a 60-second countdown, login posts phone and code,
 * and the social buttons run an OAuth flow whose openid is looked up on the server. Every
 * successful login stores the returned user in TalveRexApplication and in shared preferences. It
 * then either routes by user type or finishes with result 88, depending on
 * TalveRexApplication.flagloginp. The count and counting fields are shared between the countdown
 * timer thread and the UI thread.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginByPhonenumActivity extends BaseActivity {
	private EditText ed_phonenum;
	private EditText ed_yzm;
	private RelativeLayout rl_getyzm;
	private RelativeLayout rl_register;
	private RelativeLayout rl_login;
	/**
	 * Created in initView on the UI thread, so the timer thread can post label updates through it
	 * back to that thread.
	 */
	Handler hd;
	private TextView tx_yzm;
	private RelativeLayout rl_wx;
	private RelativeLayout rl_qq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loginbyphonenum);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The views fetched with getViewWithClick are the ones onClick compares by reference to pick
	 * an action.
	 */
	@Override
	protected void initView() {
		topbar.setCenterText("手机号登录");
		topbar.setRightText("账号密码登录",null, false);
		ed_phonenum = getView(R.id.ed_phonenum);
		ed_yzm=getView(R.id.ed_yzm);
		tx_yzm=getView(R.id.tx_getyzm);
		rl_getyzm=getViewWithClick(R.id.rl_getyzm);
		rl_register=getViewWithClick(R.id.rl_register);
		rl_login=getViewWithClick(R.id.rl_logoin);
		hd=new Handler();
		rl_wx=getViewWithClick(R.id.rl_wx);
		rl_qq=getViewWithClick(R.id.rl_qq);
	}

	@Override
	public void topBarRight() {
		finish();
	}

	/**
	 * Prefills the phone field with the current user's stored telephone.
	 */
	@Override
	protected void loadData() {
		String dhhm=TalveRexApplication.getCurrentUser().getTelphone();
		ed_phonenum.setText(dhhm);
	}

	@Override
	public void onClick(View v) {
		// QQ authorization sends only the QQ openid, with flag 1 and an empty WeChat openid, so
		// nothing WeChat-specific is stored afterwards.
		if(v==rl_qq){
			UMShareAPI uapi=UMShareAPI.get(this);
			SHARE_MEDIA plat=SHARE_MEDIA.QQ;
			uapi.doOauthVerify(this, plat, new UMAuthListener() {
				
				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
					Out.out("arg1=onError="+arg1);
				}
				
				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1,Map<String, String> arg2) {
					String qqopenid=arg2.get("openid").toString();
					getInfoByOpenid("",qqopenid,1);
				}
				
				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1) {
					Out.out("arg0=onCancel="+arg0);
					Out.out("arg1=onCancel="+arg1);
				}
			});
		}
		// For WeChat, the unionid is what the server looks up under wxOpenID, while the openid is
		// only kept locally on success.
		if(v==rl_wx){
			UMShareAPI uapi=UMShareAPI.get(this);
			SHARE_MEDIA plat=SHARE_MEDIA.WEIXIN;
			uapi.doOauthVerify(this, plat, new UMAuthListener() {
				
				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
				}
				
				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1,Map<String, String> arg2) {
					String weixinopenid=arg2.get("openid").toString();
					String uno=arg2.get("unionid").toString();
					Out.out("unionid=="+uno);
					getInfoByOpenid(weixinopenid,uno,2);
				}
				
				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1) {
					Out.out("arg0=onCancel="+arg0);
					Out.out("arg1=onCancel="+arg1);
				}
			});
		}
		// Request code 100. A result of 88 from registration is handled in onActivityResult.
		if (v == rl_register) {
			Intent i = new Intent();
			i.setClass(this, RegisterActivity.class);
			startActivityForResult(i, 100);
		}
		if (v == rl_login) {
			// The phone is trimmed for this check but the code is not; doLogin trims both before
			// sending.
			if(ed_phonenum.getText().toString().trim().equals("")||ed_yzm.getText().toString().equals("")){
				ToastContent("请输入完整数据！");
				return;
			}else {
				doLogin();
			}
		}
		if(v==rl_getyzm){
			if(ed_phonenum.getText().toString().trim().equals("")){
				Out.Toast(this, "请输入手机号!");
			}else {
				String phonenum=ed_phonenum.getText().toString();
				if(!Utils.isPhoneNumberValid(phonenum)){
					Out.Toast(this, "请输入正确的手机号！");
				}else {
					// counting is the guard: while a countdown runs it stays 1, so further taps
					// neither resend the SMS nor start a second timer.
					if(counting==0){
						counting=1;
						count=60;
						dosendMsg();
						startCount();
					}
				}
			}
		}
	}
	
	/**
	 * flag selects the request key: 2 sends wxOpenID, any other value sends qqOpenID. A response
	 * code of "1" means an account is already linked; anything else leads to phone binding.
	 */
	private void getInfoByOpenid(final String wxopenid,final String openid, final int flag){
		ed_phonenum.getText().toString().trim();
		final String yzm=ed_yzm.getText().toString().trim();
		HashMap<String, String> map=new HashMap<String, String>();
		if(flag==2){
			map.put("wxOpenID", openid);
		}else {
			map.put("qqOpenID", openid);
		}
		String url=URLS.GET_USER+"find-by-openid";
		GsonRequest<UserInfo> gr=new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, map, new Response.Listener<UserInfo>() {

			@Override
			public void onResponse(UserInfo response) {
				if(response.getCode().equals("1")){
					TalveRexApplication.setUser(response.getUser());
					// yzm is whatever was in the code field when the lookup started, and may be
					// empty for social login.
					MySharedPreference.saveUserLogin(response.getUser(),yzm);
					if(!Utils.isNull(wxopenid)){
						SharedPreferences sp=getMyShareperance();
						SharedPreferences.Editor ed=sp.edit();
						// Keyed per user, e.g. user id 42 gives the key "wxopenid42", so several
						// accounts on one device keep separate WeChat openids.
						ed.putString("wxopenid"+response.getUser().getId(), wxopenid);
						ed.commit();
					}
					SharedPreferences sp=getSharedPreferences(TalveRexApplication.LOGOINFO, MODE_PRIVATE);
					SharedPreferences.Editor ed=sp.edit();
					ed.putString("yhdllx", response.getUser().getUserType());
					ed.commit();
					// Only type "1" is marked logged in here, whereas doLogin marks every type
					// except "0".
					if (response.getUser().getUserType().equals("1")) {
						MySharedPreference.setLogin(true);
					}
					// With flagloginp at 0 the user is routed by type: "2" to the shop centre, "3"
					// to the distribution centre, anything else to MainActivity with the back
					// stack cleared. Otherwise the flag is reset and 88 is returned to the waiting
					// caller.
					if (TalveRexApplication.flagloginp==0) {
						if (response.getUser().getUserType().equals("2")) {
							JumpActivityUtils.jump(LoginByPhonenumActivity.this, ShopCenterActivity.class);
						} else if (response.getUser().getUserType().equals("3")) {
							JumpActivityUtils.jump(LoginByPhonenumActivity.this, DistributionCentreActivity.class);
						} else {
							JumpActivityUtils.jumpClearTop(LoginByPhonenumActivity.this, MainActivity.class);
						}
						LoginByPhonenumActivity.this.finish();
					}else {
						TalveRexApplication.flagloginp=0;
						setResult(88);
						LoginByPhonenumActivity.this.finish();
					}
				}else {
					// The binding screen receives the flag as a string ("1" or "2") and the
					// looked-up id. This activity stays open beneath it.
					Intent i=new Intent();
					i.putExtra("type", flag+"");
					i.putExtra("openid", openid);
					i.setClass(LoginByPhonenumActivity.this, BindPhonenumActivity.class);
					startActivity(i);
				}
				
			}
		}, errorListener());
	
		executeRequest(gr);
	}
	
	/**
	 * Any child returning 88 makes this screen return 88 too and close, so a login finished
	 * elsewhere unwinds through here.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if(arg1==88){
			TalveRexApplication.flagloginp=0;
			setResult(88);
			finish();
		}
	}
	
	/**
	 * Posts phone and valicode to the login URL. On code "1" it always finishes with result 88,
	 * whatever flagloginp holds; other codes show the server message.
	 */
	private void doLogin() {
		String phonenum=ed_phonenum.getText().toString().trim();
		final String yzm=ed_yzm.getText().toString().trim();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("phone",phonenum );
		map.put("valicode", yzm);
	
		String url=URLS.LOGOIN;
		GsonRequest<UserInfo> gr=new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, map, new Response.Listener<UserInfo>() {

			@Override
			public void onResponse(UserInfo response) {
				if(response.getCode().equals("1")){
					TalveRexApplication.setUser(response.getUser());
					SharedPreferences sp=getSharedPreferences(TalveRexApplication.LOGOINFO, MODE_PRIVATE);
					SharedPreferences.Editor ed=sp.edit();
					ed.putString("yhdllx", response.getUser().getUserType());
					ed.commit();
					MySharedPreference.saveUserLogin(response.getUser(),yzm);
					if (!response.getUser().getUserType().equals("0")) {
						MySharedPreference.setLogin(true);
					}
					setResult(88);
					finish();
				}else {
					Out.Toast(LoginByPhonenumActivity.this,response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(gr);
	}
	/**
	 * flag 1 sends the id as wxOpenID and any other value as qqOpenID. The success path then
	 * mirrors getInfoByOpenid's routing but saves an empty code.
	 */
	private void bindOpenId(String qqopenid, final int flag) {
		HashMap<String, String> map=new HashMap<String, String>();
		if (flag==1) {
			map.put("wxOpenID", qqopenid);
		} else {
			map.put("qqOpenID", qqopenid);
		}
		String url=URLS.GET_USER+"bind";
		GsonRequest<UserInfo> gr=new GsonRequest<UserInfo>(Request.Method.POST, url, UserInfo.class, map, new Response.Listener<UserInfo>() {

			@Override
			public void onResponse(UserInfo response) {
				if(response.getCode().equals("1")){
					TalveRexApplication.setUser(response.getUser());
					MySharedPreference.saveUserLogin(response.getUser(),"");
					if (!response.getUser().getUserType().equals("0")) {
						MySharedPreference.setLogin(true);
					}
					if (TalveRexApplication.flagloginp==0) {
						if (response.getUser().getUserType().equals("2")) {
							JumpActivityUtils.jump(LoginByPhonenumActivity.this, ShopCenterActivity.class);
						} else if (response.getUser().getUserType().equals("3")) {
							JumpActivityUtils.jump(LoginByPhonenumActivity.this, DistributionCentreActivity.class);
						} else {
							JumpActivityUtils.jumpClearTop(LoginByPhonenumActivity.this, MainActivity.class);
						}
						LoginByPhonenumActivity.this.finish();
					}else {
						TalveRexApplication.flagloginp=0;
						setResult(88);
						LoginByPhonenumActivity.this.finish();
					}
				}else {
					Out.Toast(LoginByPhonenumActivity.this,response.getMsg());
				}
			}
		}, errorListener());
		
		executeRequest(gr);
	}
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left in the SMS countdown. It is written by the timer thread and read by runnables
	 * on the UI thread.
	 */
	int count=60;
	@SuppressLint("ResourceAsColor")
	public void startCount(){
		 timer = new Timer();
		 timerTask = new TimerTask() {  
			@SuppressLint("ResourceAsColor")
			@Override  
	         public void run() {  
	            if(count>0){
		            hd.post(new Runnable() {  
		            @Override  
		            public void run() {
		      	  		tx_yzm.setText("    "+count+"s ");
		            }  
		           });
	            }else {
	            	hd.post(new Runnable() {  
			            @Override  
			            public void run() {
			            	tx_yzm.setText("重新获取");
			            	counting=0;
			            	timer.cancel();
			            }  
			           });
				}
	        	count--;
	        }  
	    };  
	    // tick once per second, starting immediately
	    timer.schedule(timerTask, 0, 1000);  
	}
	/**
	 * 0 means no countdown is running; 1 means one is running. It is only set in onClick and only
	 * cleared when the countdown ends.
	 */
	int counting=0;
	private void dosendMsg() {
		// The phone number is embedded in the path, e.g. URLS.SENDMSG + "13800000000/valicode".
		// Code "1" shows a sent notice; other codes show the server message.
		String url=URLS.SENDMSG+ed_phonenum.getText().toString().trim()+"/valicode";
		GsonRequest<BseRequestRetendInfo> gr=new GsonRequest<BseRequestRetendInfo>(Request.Method.GET, url, BseRequestRetendInfo.class, null, new Response.Listener<BseRequestRetendInfo>() {

			@Override
			public void onResponse(BseRequestRetendInfo response) {
				if (response.getCode().equals("1")) {
					Out.Toast(LoginByPhonenumActivity.this, "短信发送成功，请耐心等待!");
				}else {
					Out.Toast(LoginByPhonenumActivity.this, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(gr);
	}
}
