/*
 * Lets the user set a real name and send it to the server as the "realName" parameter. Tapping the
 * top bar's right text checks the trimmed input and then posts it. On success the name goes back
 * to the caller and the screen closes; on failure the server's message is shown.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.Out;

import java.util.HashMap;

public class UpdateNameActivity extends BaseActivity {

	EditText ed_realname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_updatename);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		topbar.setCenterText("设置真实姓名");
		topbar.setRightText("提交");
		ed_realname = getView(R.id.ed_realname);
	}

	@Override
	public void topBarRight() {
		// Blank or whitespace-only input only shows a prompt, and no request is sent.
		if (ed_realname.getText().toString().trim().equals("")) {
			ToastContent("请输入真实姓名！");
		} else {
			upDataname(ed_realname.getText().toString().trim());
		}
	}

	private void upDataname(final String realName) {
		HashMap<String, String> params = new HashMap<>();
		params.put("realName", realName);
		// The URL is the MODIFY_USER_INFO prefix, then the current user's id, then "/update". For
		// a user id of 42 it ends in "42/update".
		String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId() + "/update";
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url, BseRequestRetendInfo.class, params, new Response.Listener<BseRequestRetendInfo>() {

			@Override
			public void onResponse(BseRequestRetendInfo response) {
				closeProgressDialog();
				// Only code "1" counts as success. The caller gets the trimmed name under "rname"
				// with result code 88; any other code leaves the screen open and shows the
				// server's message.
				if (response.getCode().equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("rname", realName);
					setResult(88, intent);
					finish();
				} else {
					Out.Toast(context, response.getMsg());
				}
			}

		}, errorListener());

		executeRequest(request);
	}

	@Override
	protected void loadData() {
	}

}
