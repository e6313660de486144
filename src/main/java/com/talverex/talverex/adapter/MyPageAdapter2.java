/*
 * Picture pager whose page views are all built up front. The constructor creates one ImageView per
 * path and starts its load at once, and instantiateItem and destroyItem only attach and detach
 * those same views. The page count is fixed to the list size at construction.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Product picture pager: one ImageView per picture path, loaded with the shared ImageLoader (empty
 * paths show its placeholder); numView, if given, shows "current/total".
 */
public class MyPageAdapter2 extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private ImageView[] mImageViews;
	private TextView mNumView;

	public MyPageAdapter2(Context context, List<String> imgs, TextView numView) {
		mNumView = numView;
		mImageViews = new ImageView[imgs.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String path = imgs.get(i);
			// 空地址原样传给 ImageLoader，显示占位图
			ImageLoader.getInstance().displayImage(TextUtils.isEmpty(path) ? path : "https://shop.example/" + path, imageView);
			mImageViews[i] = imageView;
		}
		showNum(0);
	}

	@Override
	public int getCount() {
		return mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the ImageViews themselves, so an identity check is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mImageViews[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView v = mImageViews[position];
		container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return v;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The pager calls this only if the caller also registers this adapter as its page-change
	 * listener.
	 */
	@Override
	public void onPageSelected(int position) {
		showNum(position);
	}

	private void showNum(int position) {
		if (mNumView != null && mImageViews.length > 0) {
			// Example: page index 1 of 3 pictures shows "2/3". With no pictures the text is left
			// as it was.
			mNumView.setText((position + 1) + "/" + mImageViews.length);
		}
	}
}
