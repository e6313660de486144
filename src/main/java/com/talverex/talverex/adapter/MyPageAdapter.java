/*
 * Drives an image carousel. The constructor builds one ImageView per HomePmd, either loading its
 * picture from the image host or setting the big placeholder, and adds a matching indicator dot to
 * the passed container. The adapter is also the pager's page-change listener: onPageSelected moves
 * the highlighted dot and, when a TextView was given, shows the selected item's name.
 * instantiateItem and destroyItem add and remove these prebuilt views, so each page view exists
 * only once.
 */
package com.talverex.talverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.activity.ProductDetailActivity;
import com.talverex.talverex.bean.HomePmd;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.util.List;

public class MyPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
	private List<HomePmd> mHomePmds;
	private Context mContext;
	private ImageView[] mImageViews;
	private ImageView[] tips;
	private TextView mTextView;

	public List<HomePmd> getmHomePmds() {
		return mHomePmds;
	}

	public void setmHomePmds(List<HomePmd> mHomePmds) {
		this.mHomePmds = mHomePmds;
	}

	
	@SuppressLint("NewApi")
	public MyPageAdapter(final Context context, List<HomePmd> mDatas,ViewGroup diandian,Object text) {

		// Emptying the dot container first means a newly built adapter never leaves behind dots
		// from an earlier list.
		diandian.removeAllViews();
		mHomePmds = mDatas;
		mContext=context;
		mImageViews = new ImageView[mDatas.size()];
		
		for (int i = 0; i < mImageViews.length; i++) {// 为广告栏填充图像控件，但此时图像还未加载
			ImageView imageView = new ImageView(context);
			final HomePmd homePmd = mDatas.get(i);
			if(!TextUtils.isEmpty(homePmd.getValue())){
				Utils.getBitmapUtils(context).display(imageView, "https://flowershop.example/"+homePmd.getValue());
			}else{
				imageView.setBackground(mContext.getResources().getDrawable(R.drawable.default_big_xxhdpi));
			}
			mImageViews[i] = imageView;
			mImageViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A user whose type is "4" gets the sys_no_limit message. Any other user,
					// including one with a null type, opens ProductDetailActivity with the item's
					// action URL.
					if(TalveRexApplication.getCurrentUser().getUserType()!=null&&TalveRexApplication.getCurrentUser().getUserType().equals("4")){
						Out.Toast(mContext, mContext.getResources().getString(R.string.sys_no_limit));
					}else{
						Intent intent=new Intent(context,ProductDetailActivity.class);
						intent.putExtra("url", homePmd.getActionUrl());
						mContext.startActivity(intent);
					}
				}
			});
		}

		// There is one dot per image, so tips and mImageViews share the same indexes.
		tips = new ImageView[mImageViews.length];

		// 把小实点也填充进来，但此时图像还没加载
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);

			// Each dot is 10 dp square with a 5 dp margin on each side, so each image takes about
			// 20 dp of the dot strip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Utils.getDpByInt(10, mContext),Utils.getDpByInt(10, mContext));
			params.leftMargin = Utils.getDpByInt(5, mContext);
			params.rightMargin = Utils.getDpByInt(5, mContext);
			
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (text== null) {
				// 初始时将第一个点的图像设置为选择项的图像
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.main_ad_point_hover);
				} else {
					tips[i].setBackgroundResource(R.drawable.main_ad_point);
				}
			} else {
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.main_ad_point_hover);
				} else {
					tips[i].setBackgroundResource(R.drawable.main_ad_point);
				}
			}
			// 添加一个view
			diandian.addView(imageView);
		}
		// text is cast to a TextView and starts with the first item's name, matching the first dot
		// being highlighted.
		if (text != null) {
			mTextView = (TextView) text;
			mTextView.setText(mHomePmds.get(0).getName());
		}
	}
	
	@Override
	public int getCount() {
		return mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 页面change释放动作
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
	}

	// 页面change开始动作
	@Override
	public Object instantiateItem(View container, int position) {
		// The modulo maps the position onto the view array; for example, position 5 with 3 images
		// gives index 2.
		ImageView v = mImageViews[position % mImageViews.length];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((ViewPager) container).addView(v, params);
		return v;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions wrap the same way as in instantiateItem, so the highlighted dot matches the
		// image shown.
		setImageBackground(position % mImageViews.length);
	}

	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the hover background and all others are reset, so the previous
		// selection never needs to be tracked.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.main_ad_point_hover);
				if (mTextView != null) {
					String title = mHomePmds.get(i).getName();
					mTextView.setText(title);
				}
				
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.main_ad_point);
			}
		}
	}
}
