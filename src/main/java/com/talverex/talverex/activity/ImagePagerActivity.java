/*
 * Full-screen picture browser: a pager holds one ImageDetailFragment per URL from the image_urls
 * extra and opens at the image_index extra.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talverex.talverex.R;
import com.talverex.talverex.view.ImageDetailFragment;

/**
 * 大图浏览: 按 image_urls 分页显示, 从 image_index 开始.
 */
public class ImagePagerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		// A missing array gives zero pages, so getItem is never asked for an index into it.
		final int count = urls == null ? 0 : urls.length;
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The state adapter builds fragments on demand and drops off-screen ones, so each
				// page is recreated from its URL when it returns.
				return ImageDetailFragment.newInstance(urls[position], ImagePagerActivity.this);
			}

			@Override
			public int getCount() {
				return count;
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
