/*
 * Runs a three-page intro slider with a row of dot indicators. It highlights the current page's
 * dot and shows the enter button only on the last page. loadData builds the images, then one dot
 * per image, then an adapter that also acts as the page-change listener. Tapping enter records
 * that the intro has been seen, then opens either the shop centre or the main screen, depending on
 * the saved login type.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:GuideActivity
 * Description:引导页
 */
public class GuideActivity extends BaseActivity {

    private ViewPager pager;
    private PagerAdapter adapter;
    private LinearLayout ll_point;
    /**
     * Page views in order. The dot list and getCount both follow its size, so createImage must run
     * before createPoint.
     */
    private List<ImageView> mData = new ArrayList<ImageView>();
    private List<ImageView> mPoint = new ArrayList<ImageView>();
    /**
     * Index of the highlighted dot; onPageSelected uses it to turn the previous dot back to
     * normal.
     */
    private int currentPoint;
    private TextView btn_into;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        pager = getView(R.id.vp_page);
        ll_point = getView(R.id.ll_point);
        btn_into = getViewWithClick(R.id.btn_into);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_into) {
            // The app navigates only when saving the flag returns true. finish runs either way, so
            // a failed save just closes the intro.
            if (MySharedPreference.setIsFirst(false)) {
                // Login type "2" goes to the shop centre. Any other value, including the default
                // "0" when unset, goes to the main screen through jumpClearTop.
                String yhdllx = getSharedPreferences(TalveRexApplication.LOGOINFO, MODE_PRIVATE).getString("yhdllx", "0");
                if (yhdllx.equals("2")) {
                    JumpActivityUtils.jump(this, ShopCenterActivity.class);
                } else {
                    JumpActivityUtils.jumpClearTop(this, MainActivity.class);
                }
            }
            finish();
        }
    }

    @Override
    protected void loadData() {
        createImage();
        createPoint();
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        // The cast works because MyPagerAdapter implements OnPageChangeListener; one object
        // supplies the pages and tracks which one is selected.
        pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) adapter);
    }

    private void createPoint() {
        for (int i = 0; i < mData.size(); i++) {
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Utils.getDpByInt(8, context), Utils.getDpByInt(8, context));
            if (i == 0) {
                point.setImageDrawable(getResources().getDrawable(
                        R.drawable.main_ad_point_hover));
            } else {
                point.setImageDrawable(getResources().getDrawable(
                        R.drawable.main_ad_point));
            }
            // Every dot but the last gets a right margin, so with three pages only the first two
            // carry a gap and the row ends without trailing space.
            if (i != (mData.size() - 1)) {
                params.rightMargin = Utils.getDpByInt(3, context);
            }
            point.setLayoutParams(params);
            mPoint.add(point);
            ll_point.addView(point);
        }
        // Matches the dot highlighted in the loop above, since the pager starts on page 0.
        currentPoint = 0;
    }

    private void createImage() {
        ImageView imageView = new ImageView(context);
        ImageView imageView2 = new ImageView(context);
        ImageView imageView3 = new ImageView(context);

        imageView.setImageDrawable(getResources().getDrawable(R.drawable.g1));
        imageView2.setImageDrawable(getResources().getDrawable(R.drawable.g2));
        imageView3.setImageDrawable(getResources().getDrawable(R.drawable.g3));

        // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);

        mData.add(imageView);
        mData.add(imageView2);
        mData.add(imageView3);
    }

    private class MyPagerAdapter extends PagerAdapter implements
            ViewPager.OnPageChangeListener {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the ImageView itself, because instantiateItem returns the
            // same view it adds.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {

            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageViews are reused across scrolls: destroyItem detaches a view, and this
            // method adds the same instance back when its page returns.
            container.addView(mData.get(position));
            return mData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mData.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turning the old dot back first and then highlighting the new one means exactly one
            // dot is highlighted, even when position equals currentPoint.
            mPoint.get(currentPoint).setImageDrawable(
                    getResources().getDrawable(R.drawable.main_ad_point));
            mPoint.get(position).setImageDrawable(
                    getResources().getDrawable(R.drawable.main_ad_point_hover));
            currentPoint = position;
            // 最后一页显示进入按钮
            if (currentPoint == mData.size() - 1) {
                btn_into.setVisibility(View.VISIBLE);
            } else {
                btn_into.setVisibility(View.GONE);
            }
        }

    }
}
