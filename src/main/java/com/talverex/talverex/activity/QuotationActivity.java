/*
 * Serves as a quotation entry screen for the signed-in user: it shows the account name, lets the
 * real name be edited in place, opens the quotation list once the server allows it, and offers
 * logout from the top bar. Every request reads the user from TalveRexApplication.getCurrentUser,
 * so a user must be set before this screen loads. Logout clears that user and the stored
 * preferences before opening MainActivity.
 */
package com.talverex.talverex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;

import java.util.HashMap;

public class QuotationActivity extends BaseActivity{
	private TextView quotation_tv;
	private TextView phone_tv;
	private EditText name_et;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quotation);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		quotation_tv = getViewWithClick(R.id.quotation_tv);
		phone_tv = getView(R.id.phone_tv);
		name_et = getView(R.id.name_et);
	}
	
	@Override
	protected void loadData() {
		topbar.setCenterText("报价");
		topbar.setRightText("退出");
		// The phone view shows the account user name, and the edit box starts with the stored real
		// name.
		phone_tv.setText(TalveRexApplication.getCurrentUser().getUserName());
		name_et.setText(TalveRexApplication.getCurrentUser().getRealName());
		
		name_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		name_et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// Pressing the keyboard's done action submits the trimmed text and consumes the event; any
		// other action returns false and falls through to default handling.
		name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					modifyName(name_et.getText().toString().trim());
					return true;
				}
				return false;
			}

		});
	}

	
	@Override
	public void topBarRight() {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("是否确认退出？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Stored preferences are cleared and the in-memory user is set to null before
				// MainActivity is opened through jumpClearTop.
				MySharedPreference.cleanSp();
				TalveRexApplication.setUser(null);
				JumpActivityUtils.jumpClearTop(context, MainActivity.class);
			}
		})
		.show();
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == quotation_tv) {
			showProgressDialog();
			// The user id goes both into the URL path after "could-offering/" and into the userID
			// parameter; only response code "1" opens the quotation list, and any other code shows
			// the server message.
			String url = URLS.GET_QUOTATAION + "could-offering/" + TalveRexApplication.getCurrentUser().getId();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", TalveRexApplication.getCurrentUser().getId());
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST, url, BseRequestRetendInfo.class, map,
					new Response.Listener<BseRequestRetendInfo>() {
						
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								JumpActivityUtils.jump(context,QuotationListActivity.class);
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}

	
	/**
	 * 修改用户名字
	 * @param name
	 */
	private void modifyName(final String name) {
				// An empty name sends nothing; because the caller trims, a name of only spaces
				// becomes "" and is dropped here too.
				if (TextUtils.isEmpty(name)) {
                    return;
                } else {
                	showProgressDialog();
        			// The update URL ends with the user id and "/update", and the new name is sent
        			// as realName alongside userId.
        			String url = URLS.GET_USER + TalveRexApplication.getCurrentUser().getId() + "/update";

        			HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userId", TalveRexApplication.getCurrentUser().getId());
                    map.put("realName", name);
            		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST, url,
            				BseRequestRetendInfo.class, map, new Response.Listener<BseRequestRetendInfo>() {
            					
            					@Override
            					public void onResponse(BseRequestRetendInfo response) {
            						closeProgressDialog();
            						if (response.getCode().equals("1")) {
            							Out.Toast(context, "修改成功");
            							// The local user's real name changes only after the server
            							// confirms, so a failed update leaves the old value in
            							// memory.
            							TalveRexApplication.getCurrentUser().setRealName(name);
            						} else {
            							Out.Toast(context, response.getMsg());
            						}
            					}
            				}, errorListener());
            		executeRequest(request);
                }
    }

}
