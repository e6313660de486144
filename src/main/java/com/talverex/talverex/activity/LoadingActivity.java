/*
 * Runs the startup screen's chain of server calls and then routes the user. loadData asks the
 * server for an app id using the telephony device id and saves it. It then runs the version check,
 * which enters the app directly or through a declined update. intoApp opens the database and
 * either requests the app id again (when none is stored) or restores the saved user. Either way it
 * reaches doGoOn, which waits 1.5 seconds and picks the next screen from the first-run flag and
 * the stored "yhdllx" value.
 */
package com.talverex.talverex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.AppIdInfo;
import com.talverex.talverex.bean.Version;
import com.talverex.talverex.manager.UpdateManager;
import com.talverex.talverex.utils.DBMananger;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loading);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		
	}

	@Override
	protected void loadData() {
		//获取AppId通过Mac地址
		getAppId2();
		
	}
	
	private void CheckVersion()
	{
		// The current app version is appended to the path, and the POST carries an empty parameter
		// map.
		String url = URLS.GET_VERSION_INFO + Utils.getVersion(context);
		Out.out("upadteurl==" + url);
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<Version> gr = new GsonRequest<Version>(Request.Method.POST,url,Version.class,params,new Response.Listener<Version>(){
			@Override
			public void onResponse(Version response) {
				// Only code "1" counts as success; any other code shows the server message and
				// stops the chain, leaving the loading screen open.
				if(response.getCode().equals("1"))
				{
					if(response.getUpdate() == 1)//有新版本
					{
						// With an update offered, control passes to UpdateManager, and the app is
						// entered here only when the user declines.
						new UpdateManager(context, response,	new UpdateManager.OnRejectUpdateListener()
						{
							@Override
							public void onRejectUpdate() {
								intoApp();
							}
						});
					}
					else
					{
						intoApp();
					}
				}
				else
				{
					Out.Toast(LoadingActivity.this, response.getMsg());
				}
			}
		},errorListener());
		executeRequest(gr);
	}
	
	protected void intoApp() {
		String appid = MySharedPreference.getAppId();
		try
		{
			DBMananger dbm = new DBMananger(this);
			// A failure to open the database is printed and ignored, so routing still continues.
			dbm.openDatabase();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// An empty stored app id triggers a fresh request, whose success goes straight to doGoOn
		// without another version check.
		if(appid.equals(""))
		{
			getAppId();
		}
		else
		{
			TalveRexApplication.setUser(MySharedPreference.getUserInfo());
			doGoOn();
		}
		
	}
	/**
	 * Makes the same request as getAppId2; only the next step differs, going to doGoOn instead of
	 * CheckVersion.
	 */
	private void getAppId()//通过IME获取AppID
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String url = URLS.GET_APPID;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", imei);
		GsonRequest<AppIdInfo> gr = new GsonRequest<AppIdInfo>(Request.Method.POST,url,AppIdInfo.class,params,new Response.Listener<AppIdInfo>(){
			@Override
			public void onResponse(AppIdInfo response) {
				if(response.getCode().equals("1"))
				{
					Out.out("appid====" + response.getAppID());
					MySharedPreference.setAppId(response.getAppID());
					doGoOn();
				}
				else
				{
					Out.Toast(LoadingActivity.this, response.getMsg());
				}
			}
		},errorListener());
		executeRequest(gr);
	}
	private void getAppId2()//通过mac获取AppID 其它流程操作
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String url = URLS.GET_APPID;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", imei);
		GsonRequest<AppIdInfo> gr = new GsonRequest<AppIdInfo>(Request.Method.POST,url,AppIdInfo.class,params,new Response.Listener<AppIdInfo>(){
			@Override
			public void onResponse(AppIdInfo response) {
				if(response.getCode().equals("1"))
				{
					Out.out("appid====" + response.getAppID());
					MySharedPreference.setAppId(response.getAppID());
					// The version check runs only after an app id has been received and saved.
					CheckVersion();
				}
				else
				{
					Out.Toast(LoadingActivity.this, response.getMsg());
				}
			}
		},errorListener());
		executeRequest(gr);
	}
	
	private void doGoOn()
	{
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Sleeping on a separate thread keeps the 1.5 second splash delay off the UI
					// thread.
					Thread.sleep(1500);
					// On a first run the guide screen wins, whatever login type is stored.
					if(MySharedPreference.isFirst())
						JumpActivityUtils.jumpClearTop(LoadingActivity.this, GuideActivity.class);
					else
					{
						 SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO,MODE_PRIVATE);
						 // A missing "yhdllx" reads as "0" and falls through to the plain
						 // MainActivity jump.
						 if(sp.getString("yhdllx", "0").equals("2"))//当前是商家登录
						 {
							 startActivity(new Intent(LoadingActivity.this, MainActivity.class).putExtra("shopcenter", true));//商家页面：经首页打开，首页载入城市列表和定位
						 }
						 else if(sp.getString("yhdllx", "0").equals("3"))//当前是配送员登录
						 {
							 JumpActivityUtils.jump(LoadingActivity.this, DistributionCentreActivity.class);//配送中心
						 }
						 else
						 {
							 JumpActivityUtils.jumpClearTop(LoadingActivity.this, MainActivity.class);
						 }
						
					}	
					// Finishing removes the loading screen from the back stack; an interrupt skips
					// both navigation and finish.
					finish();
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
}
