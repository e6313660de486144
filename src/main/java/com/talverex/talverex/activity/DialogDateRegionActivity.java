/*
 * Bottom-anchored picker for a date range, with two wheels that each list the same 60 days
 * counting back from today. OK reads both wheels and refuses the pair with a toast when the first
 * date is later than the second. Otherwise it returns them as "date" and "time" with RESULT_OK,
 * and cancel finishes without a result.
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
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.view.ApplyPostponeWheelAdapter;
import com.talverex.talverex.view.WheelViewApplyPostpone;

/**
 * 区间时间选择对话框
 */
public class DialogDateRegionActivity extends BaseActivity {

	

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
		setContentView(R.layout.activity_date_region);
		super.onCreate(savedInstanceState);
		txcancel=(TextView)findViewById(R.id.tx_cancle_date);
		txcancel.setOnClickListener(this);
		tx_ok=(TextView)findViewById(R.id.tx_okdate);
		tx_ok.setOnClickListener(this);
		
		//设置日期
		String[] date=new String[60];
		String[] date2=new String[60];
		long t=System.currentTimeMillis();
		// Each pass formats t and then steps it back one day, so index 0 is today and index 59 is
		// 59 days ago; both wheels therefore start on today.
		for(int i=0;i<date.length;i++){
			date[i]=DateUtils.getDateToDay(t);
			date2[i]=DateUtils.getDateToDay(t);
			t-=24*60*60*1000;
		}
		
		initWheel(R.id.passw_1, date, 1);
		initWheel(R.id.passw_2,date2,2);
		initView();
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
			// Equal dates pass. For example, today as the first value with yesterday as the second
			// is refused, and the dialog stays open for another choice.
			if(DateUtils.dateToTime(date)>DateUtils.dateToTime(time)){
				Out.Toast(context, "时间区间后面的日期必须大于前面的日期");
			}else{
				Intent data=new Intent();
				// The end date goes under the key "time", matching the extras returned by
				// DialogDateActivity.
				data.putExtra("date", date);
				data.putExtra("time", time);
				setResult(RESULT_OK,data);
				finish();
			}
			
		}
	}

}
