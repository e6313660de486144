/*
 * Displays an existing product evaluation in read-only form, reusing the evaluation entry layout.
 * loadData takes the Evaluated record from the intent extra "data", fills in the rating and text
 * and disables both, hides the confirm button and the add-image control, then loads the product
 * image and up to three uploaded images into fixed slots. The record is also kept in the field e,
 * which onSaveInstanceState writes under the key "e" and onRestoreInstanceState reads back.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.Evaluated;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.Utils;

import java.util.ArrayList;

public class CommodityHaveEvaluateActivity extends BaseActivity{
	private ImageView add1_iv;
	private ImageView add2_iv;
	private ImageView add3_iv;
	private RelativeLayout add1_rlt;
	private RelativeLayout add2_rlt;
	private RelativeLayout add3_rlt;
	private ImageView delete1_iv;
	private ImageView delete2_iv;
	private ImageView delete3_iv;
	private TextView confirm_evaluate_tv;
	private ImageView commodity_iv;
	private EditText evaluate_et;
	private RatingBar rating_rb;
	/**
	 * Evaluation being shown; set from the intent in loadData and carried across instance-state
	 * saves under the key "e".
	 */
	private Evaluated e;
	private ImageView add_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.listitem_evaluate_commodity);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		add1_iv = getView(R.id.add1_iv);
		add2_iv = getView(R.id.add2_iv);
		add3_iv = getView(R.id.add3_iv);
		delete1_iv = getView(R.id.delete1_iv);
		delete2_iv = getView(R.id.delete2_iv);
		delete3_iv = getView(R.id.delete3_iv);
		add1_rlt = getView(R.id.add1_rlt);
		add2_rlt = getView(R.id.add2_rlt);
		add3_rlt = getView(R.id.add3_rlt);
		commodity_iv = getView(R.id.commodity_iv);
		add_iv = getView(R.id.add_iv);
		confirm_evaluate_tv = getView(R.id.confirm_evaluate_tv);
		evaluate_et = getView(R.id.evaluate_et);
		rating_rb = getView(R.id.rating_rb);
	}
	@Override
	public void onClick(View v) {
			
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills e while it is still null, so a record already loaded is kept; getSerializable
		// yields null if nothing was saved under "e".
		if(e==null){
			e = (Evaluated) savedInstanceState.getSerializable("e");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(e!=null){
			outState.putSerializable("e", e);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void loadData() {
		topbar.setCenterText(R.string.commodity_evaluate);
		topbar.setVisibility(View.VISIBLE);
		Intent it = getIntent();
		// Replaces e with the intent's record regardless of any value restored earlier.
		e = (Evaluated) it.getSerializableExtra("data");
		//加载评分
		rating_rb.setRating(Utils.stringToFloat(e.getScore()));
		rating_rb.setEnabled(false);
		//加载评价内容
		evaluate_et.setEnabled(false);
		evaluate_et.setText(e.getDiscuss());
		//隐藏确认评价按钮
		confirm_evaluate_tv.setVisibility(View.GONE);
		//给上传图片的加号设置不可见
		add_iv.setVisibility(View.GONE);
		//加载商品图片
		CommonTool.getBitmapUtils(context).display(commodity_iv,"https://shop.example/"+e.getProductImg());
		//加载上传的图片
		ArrayList<String> list = e.getImgs();
		// Only indices 0, 1 and 2 have a slot, so with five images the fourth and fifth match no
		// branch and are not shown; each filled slot hides its delete icon so the images stay
		// view-only.
		for(int i=0;i<list.size();i++){
			if(i==0){
				add1_rlt.setVisibility(View.VISIBLE);
				delete1_iv.setVisibility(View.GONE);
				CommonTool.getBitmapUtils(context).display(add1_iv,"https://shop.example/"+list.get(i));
			}
			if(i==1){
				add2_rlt.setVisibility(View.VISIBLE);
				delete2_iv.setVisibility(View.GONE);
				CommonTool.getBitmapUtils(context).display(add2_iv,"https://shop.example/"+list.get(i));
			}
			if(i==2){
				add3_rlt.setVisibility(View.VISIBLE);
				delete3_iv.setVisibility(View.GONE);
				CommonTool.getBitmapUtils(context).display(add3_iv,"https://shop.example/"+list.get(i));
			}
		}
	}

}
