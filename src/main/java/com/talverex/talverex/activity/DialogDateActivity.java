/*
 * Bottom-anchored, undimmed picker with two wheels: a date wheel of 15 days starting today and a
 * time-of-day wheel of four choices (no limit, morning, afternoon, evening). Tapping OK returns
 * the current value of each wheel as the extras "date" and "time" with RESULT_OK, while cancel
 * just finishes and leaves the default cancelled result.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.utils.DateUtils;
import com.talverex.talverex.view.ApplyPostponeWheelAdapter;
import com.talverex.talverex.view.WheelViewApplyPostpone;

/**
 * 对话框主界面
 */
public class DialogDateActivity extends BaseActivity {

	

	private TextView txcancel;
	private TextView tx_ok;
	
	@Override
	public void onResume() {
		super.onResume();
	
		
	}
		
	@Override
	public void onPause() {
		super.onPause();
	
	}
	@Override
	protected void initView() {

	}

	@Override
	protected void loadData() {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.passw_layout);
		super.onCreate(savedInstanceState);
		txcancel=(TextView)findViewById(R.id.tx_cancle_date);
		txcancel.setOnClickListener(this);
		tx_ok=(TextView)findViewById(R.id.tx_okdate);
		tx_ok.setOnClickListener(this);
		
		//设置日期
		String[] date=new String[15];
		//设置时间
		String[] time=new String[4];
		long t=System.currentTimeMillis();
		for(int i=0;i<date.length;i++){
			// The day offset is computed in int before being added to t: the largest, i=14, gives
			// 1,209,600,000 ms, within int range, but a list of 25 or more days would overflow.
			date[i]=DateUtils.getDateIncludeWeek(t+i*24*60*60*1000);
		}
		time[0]="不限";
		time[1]="上午";
		time[2]="下午";
		time[3]="晚上";
		
		initWheel(R.id.passw_1, date, 1);
		initWheel(R.id.passw_2,time,2);
		initView();
		// A zero dim amount leaves the screen behind undarkened, while an alpha of 1 keeps the
		// dialog itself fully opaque.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.dimAmount = 0.f; //灰度
		p.alpha = 1.0f;// 透明度
		getWindow().setAttributes(p);
		//对话框在底部出现
		getWindow().setGravity(Gravity.BOTTOM);
	}
	private String getWheelValue(int id) {
		return getWheel(id).getCurrentItemValue();
	}
	private WheelViewApplyPostpone getWheel(int id) {
		return (WheelViewApplyPostpone) findViewById(id);
	}
	/**
	 * Wraps the array in an adapter with the given flag, starts on the first entry (today for the
	 * date wheel, no limit for the time wheel) and turns off wrap-around.
	 */
	private void initWheel(int id, String[] strContents, int flag) {
		WheelViewApplyPostpone wheel = getWheel(id);
		wheel.setAdapter(new ApplyPostponeWheelAdapter(strContents, flag),flag);
		wheel.setCurrentItem(0);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onClick(View v) {
		if(v==txcancel){
			finish();
		}
		if(v==tx_ok){
			String date=getWheelValue(R.id.passw_1);
			String time=getWheelValue(R.id.passw_2);
			Intent data=new Intent();
			data.putExtra("date", date);
			data.putExtra("time", time);
			setResult(RESULT_OK,data);
			finish();
		}
	}

}
