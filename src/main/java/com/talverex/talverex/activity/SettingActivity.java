/*
 * Runs the settings screen: change password, about and agreement pages, version check, cache
 * clearing, invite-code copying and logout. Two switches keep their state as strings in the
 * `LOGOINFO` preferences file, "0" when checked and "1" when not, under keys `isshowld` and
 * `isshowld2`. `onClick` matches the clicked view against each stored field and acts on it. Logout
 * wipes that file, `MySharedPreference` and the current user, then closes the screen or returns to
 * `MainActivity`. `CheckVersion` sends the app version to the server and either passes the reply
 * to `UpdateManager` or reports that it is current.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.Version;
import com.talverex.talverex.manager.UpdateManager;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.WiperSwitch;

import java.io.File;
import java.util.HashMap;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity {

	private RelativeLayout rl_changepassword, rl_ask,rl_aboutus, rl_exit,
			rl_userxieyi,rl_upnew,rl_clean;
	 private TextView tx_newversion, tx_yqm;
	private boolean isMine;//是否是我的页面进来
	/**
	 * Switch backed by `isshowld`; `wsg2` is backed by `isshowld2`.
	 */
	WiperSwitch wsg;
	WiperSwitch wsg2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		topbar.setCenterText("系统设置");
		rl_changepassword = getViewWithClick(R.id.rl_chagepassword);
		rl_ask = getViewWithClick(R.id.rl_ask);
   		rl_aboutus = getViewWithClick(R.id.rl_aboutus);
		rl_exit = getViewWithClick(R.id.rl_comit);
		rl_userxieyi = getViewWithClick(R.id.rl_userxieyi);
		rl_upnew = getViewWithClick(R.id.rl_updatenew);
		tx_yqm = getViewWithClick(R.id.tx_yqm);
		rl_clean = getViewWithClick(R.id.rl_clean);
		
		
		 wsg = getView(R.id.ws_msg);
		 wsg2 = getView(R.id.wsg_voice);
		 
		 // A missing key reads as "1", so on a first run both switches start unchecked.
		 SharedPreferences sp2 = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);

         String isshowld = sp2.getString("isshowld","1");
         if(isshowld.equals("0")){
        	 wsg.setChecked(true);
        	 Out.out("zzzzzzz");
         }
 		 
         String voice = sp2.getString("isshowld2","1");
         if(voice.equals("0")){
        	 wsg2.setChecked(true);
        	 Out.out("zzzzzzz");
         }
 		 
        
         // Listeners are attached only after the saved state is applied, so restoring the checked
         // state cannot trigger a write back to the preferences.
         wsg2.setOnChangedListener(new WiperSwitch.OnChangedListener() {
 			@Override
 			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
 				// Checked is stored as "0" and unchecked as "1", the same mapping `initView` reads
 				// back.
 				if(true==checkState){
 					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
 	                SharedPreferences.Editor ed = sp.edit();
 	                ed.putString("isshowld2","0");
 	                ed.commit();
 	               Out.out("打开屏蔽，隐藏玲铛");
 				}else{
 					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
 	                SharedPreferences.Editor ed = sp.edit();
 	                ed.putString("isshowld2","1");
 	                ed.commit();
 	               Out.out("关闭屏蔽，显示玲铛");
 				}
 			}
 		}); 
         
         wsg.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				if(true==checkState){
					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
	                SharedPreferences.Editor ed = sp.edit();
	                ed.putString("isshowld","0");
	                ed.commit();
	               Out.out("打开屏蔽，隐藏玲铛");
				}else{
					SharedPreferences sp = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
	                SharedPreferences.Editor ed = sp.edit();
	                ed.putString("isshowld","1");
	                ed.commit();
	               Out.out("关闭屏蔽，显示玲铛");
				}
			}
		});
	}

	@Override
	protected void loadData() {
		tx_yqm.setText(TalveRexApplication.getCurrentUser().getInviteCode());
		// Read from the intent with a default of false; it decides where logout leads.
		isMine = this.getIntent().getBooleanExtra("isMine",false);
	}

	/**
     * 删除指定目录下的直接子项
     *
     * @param dir
     */
    private static void deleteFilesByDirectory(File dir) {
        // A null, missing or non-directory path does nothing; only the directory's direct children
        // are deleted.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            return;
        }
    }
	/**
	 * `android.content.ClipboardManager` needs API 11, and this annotation silences lint's new-API
	 * warning for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		if(v==rl_clean){
			// The success toast is inside the try, so if deletion throws, the error is dropped and
			// no message appears.
			try {
				deleteFilesByDirectory((getCacheDir()));
				ToastContent("清除成功！");
			} catch (Exception e) {
			}
		}
		if(v==tx_yqm){
			// The placeholder text shown when there is no invite code is refused rather than
			// copied.
			if (tx_yqm.getText().toString().trim().equals("暂无")) {
                ToastContent("您无邀请码不能进行复制！");
			} else {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				 cmb.setText(tx_yqm.getText().toString()
                        .trim());
                Out.Toast(context, "成功复制到粘贴板！");
           }
		}
		if (v == rl_aboutus) {// 关于我们
			Intent i=new Intent();
			// Both pages open the same screen with the same `h5urls` extra, told apart only by
			// `type` "1" or "2".
			i.putExtra("h5urls", "abouturl");
			i.putExtra("type", "1");
			i.setClass(this, WebViewForAoutORAgreenmentActivity.class);
			startActivity(i);
		}
		if (v == rl_userxieyi) {// 用户协议
			Intent i=new Intent();
			i.putExtra("h5urls", "abouturl");
			i.putExtra("type", "2");
			i.setClass(this, WebViewForAoutORAgreenmentActivity.class);
			startActivity(i);
		}
		if (v == rl_upnew) {// 版本更新
			CheckVersion();
		}

		if (v == rl_changepassword) {// 修改密码
			Intent i = new Intent();
			i.setClass(this, UpdatePasswordActivity.class);
			startActivity(i);
		}
		
		if (v == rl_exit) {// 退出
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("提示").setMessage("是否确认退出？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// 点击“取消”按钮不操作

						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// 清除登录信息，从我的页面进来则关闭本页，否则回到主页
							 SharedPreferences sp = getSharedPreferences(
										TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
											// `apply` writes the cleared file in the background;
											// the in-memory user is cleared too, so the next
											// screen sees no login.
											sp.edit().clear().apply();
	                	            MySharedPreference.cleanSp();
	                	            TalveRexApplication.setUser(null);
	                	    		 // Opened from the "mine" page, the screen simply finishes;
	                	    		 // otherwise `MainActivity` is brought up with the activities
	                	    		 // above it cleared.
	                	    		 if(isMine){
	                                 	finish();
	                                 }else{
	                                  JumpActivityUtils.jumpClearTop(context, MainActivity.class);
	                                 }
						}
					}).create();

			alertDialog.show();
		}

	}
	
	
	
	/**
	 * The current version is appended to the URL and the POST carries an empty parameter map.
	 */
	private void CheckVersion() {// 检查更新
		String url = URLS.GET_VERSION_INFO + Utils.getVersion(context);
		Class<Version> c = Version.class;
		HashMap<String, String> map = new HashMap<String, String>();
		GsonRequest<Version> gr = new GsonRequest<Version>(Method.POST, url, c, map,
		        new Response.Listener<Version>() {
		            @Override
		            public void onResponse(Version dr) {
		                if (dr.getCode().equals("1")) {
		                    // `update` equal to 1 hands the reply to a new `UpdateManager`; any
		                    // other value means the app is current.
		                    if (dr.getUpdate() == 1) {
		                        new UpdateManager(context, dr, null);
		                    } else {
		                        if (tx_newversion != null) {
		                            tx_newversion.setText("已经是最新版本");
		                        }
		                        ToastContent("当前是最新版！");
		                    }
		                } else {
		                    Out.Toast(context, dr.getMsg());
		                }
		            }
		        }, this.errorListener());
		this.executeRequest(gr);
	}


}
