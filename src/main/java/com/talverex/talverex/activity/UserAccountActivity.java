/*
 * Shows the account screen. It inflates activity_useraccount, looks up the row containers, the
 * avatar and the text fields, and registers itself as the click handler for the four row
 * containers. loadData sets the top bar title from the account_title string.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.view.CircleImageView;

public class UserAccountActivity extends BaseActivity {

	private RelativeLayout rl_headline,rl_genderline,rl_birthline,rl_addrline;
	private CircleImageView cv_headicon;
	private TextView tv_name,tv_jifen,tv_yongjin,tv_tel,tv_gender,tv_birth,tv_addr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that the views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_useraccount);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		rl_headline = (RelativeLayout) findViewById(R.id.rl_headline);
		rl_genderline = (RelativeLayout) findViewById(R.id.rl_genderline);
		rl_birthline = (RelativeLayout) findViewById(R.id.rl_birthline);
		rl_addrline = (RelativeLayout) findViewById(R.id.rl_addrline);
		// The activity itself is the listener, so every tap on these rows reaches onClick below.
		// onClick tells the rows apart by comparing view references.
		rl_headline.setOnClickListener(this);
		rl_genderline.setOnClickListener(this);
		rl_birthline.setOnClickListener(this);
		rl_addrline.setOnClickListener(this);
		
		cv_headicon = (CircleImageView) findViewById(R.id.cv_headicon);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_yongjin = (TextView) findViewById(R.id.tv_yongjin);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
	}

	@Override
	protected void loadData() {
		setTopBarCenterName(getResources().getString(R.string.account_title));
	}
	
	@Override
	public void onClick(View v) {
		if(v == rl_headline){
			
		}else if(v==rl_genderline){
			
		}else if(v == rl_birthline){
			
		}

	}

}
