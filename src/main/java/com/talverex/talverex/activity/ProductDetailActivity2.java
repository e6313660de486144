/*
 * Shows one product's details. On load it takes the product id, and possibly a fixed request
 * address, from the launching intent, posts a request, and fills the text views and a one-image
 * auto-scrolling pager from the reply. A second request counts the current user's cart entries on
 * every resume and after each successful add, and shows that count on a badge. The plus and minus
 * buttons step the quantity in the edit box, and an add-to-cart sends that quantity. mProduct2 is
 * set by the product reply and kept across instance-state saves, and the detail, comment and
 * add-to-cart taps only act once it is set.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyPageAdapter2;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Product2;
import com.talverex.talverex.bean.ProductDetailShow2;
import com.talverex.talverex.bean.ShopCardInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 * 
 * */
public class ProductDetailActivity2 extends BaseActivity {

	private RelativeLayout rl_addcar,rl_gocar,rl_comment,rl_delete,rl_add,rl_more,rl_name;
	private RelativeLayout rl_baozhuang, rl_cailiao, rl_gotocar;
	private TextView tx_baozhuang, tx_cailiao, tx_hpl, tx_pinglunnum,
			tx_productname, tx_productprice,tx_imgnum;
	private ImageView im_colect;
	private TextView tx_colect;
	private EditText ed_num;
	private AutoScrollViewPager asvp_home;
	private MyPageAdapter2 pageAdapter;
	private String[] imgs;
	private Product2 mProduct2;
	private TextView tx_name,tx_type,tx_length,tx_open,tx_weight,tx_sell_type;
	private TextView tv_car_point;
	private TextView tv_shoppingcar;
	@Override
	protected void onCreate(Bundle arg) {
		setContentView(R.layout.activity_productdetail2);
		super.onCreate(arg);
		// Runs on every create and re-initializes the shared ImageLoader singleton with this
		// screen's options.
		configImageLoader();
	}
	@Override
	protected void onActivityResult(int arg0, int result, Intent arg2) {
		// result code 88: reload the product
		if(result==88){
			// Reuses the pid read in loadData, and uses the url field instead when that is
			// non-empty.
			getProduct2(pid);
		}
	}

	/**
	 * The product has a single picture URL, so the pager gets a list of zero or one image; an
	 * empty URL leaves it empty. The local list hides the imgs field.
	 */
	@SuppressLint("NewApi") private void initialize() {
		imgurl1 = mProduct2.getPicUrl();
		List<String> imgs = new ArrayList<String>();
		if (!TextUtils.isEmpty(imgurl1)) {
			imgs.add(imgurl1);
		}

		pageAdapter = new MyPageAdapter2(this, imgs, null);

		// The adapter is also the page-change listener, so it receives page selections from the
		// pager it fills.
		asvp_home.setAdapter(pageAdapter);
		asvp_home.setOnPageChangeListener(pageAdapter);
	}

	private void configImageLoader() {
		// The same placeholder is shown while loading, for an empty URL and on failure. Images are
		// kept in both memory and disk caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_big_xxhdpi)
				.showImageForEmptyUri(R.drawable.default_big_xxhdpi)
				.showImageOnFail(R.drawable.default_big_xxhdpi).cacheInMemory(true)
				.cacheOnDisc(true).build();
		
		// LIFO order loads the most recently requested image first. Only one size of each image is
		// kept in memory, and disk files are named by MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

	}

	@Override
	protected void initView() {
		ed_num = getView(R.id.ed_num);
		im_colect = getView(R.id.im_isfucos);
		tx_colect = getView(R.id.tx_isfucos);
		tx_baozhuang = getView(R.id.tx_baozhuang);
		tx_cailiao = getView(R.id.tx_cailiao);
		tx_hpl = getView(R.id.tx_hpl);
		tx_imgnum=getView(R.id.tx_num_img);
		tx_pinglunnum = getView(R.id.tx_pinglunnum);
		tx_productname = getView(R.id.tx_productname);
		tx_productprice = getView(R.id.tx_productprice);
		rl_delete=getViewWithClick(R.id.rl_delete);
		rl_add=getViewWithClick(R.id.rl_add);
		rl_addcar=getViewWithClick(R.id.rl_addcar);
		rl_comment=getViewWithClick(R.id.rl_comment);
		// rl_gocar and rl_gotocar are bound to the same view, and onClick compares taps against
		// rl_gotocar.
		rl_gocar=getViewWithClick(R.id.rl_gotocar);
		rl_more=getViewWithClick(R.id.rl_more);
		rl_name=getViewWithClick(R.id.rl_name);
		rl_gotocar=getViewWithClick(R.id.rl_gotocar);
		asvp_home = getView(R.id.asvp_home);
		// Scrolling starts before any adapter is set, advances every 3000 ms and stops while the
		// user touches the pager.
		asvp_home.startAutoScroll();
		asvp_home.setInterval(3000);
		asvp_home.setStopScrollWhenTouch(true);
		rl_baozhuang = getView(R.id.rl_baozhuang);
		rl_cailiao = getView(R.id.rl_cailiao);
		
		tx_name = getView(R.id.tx_name);
		tx_type = getView(R.id.tx_type);
		tx_length = getView(R.id.tx_length);
		tx_open= getView(R.id.tx_open);
		tx_weight= getView(R.id.tx_weight);
		tx_sell_type = getView(R.id.tx_sell_type);
		// Badge that shows the cart entry count.
		tv_car_point=getView(R.id.tv_car_point);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills the product from saved state if a reply has not already set it.
		if (mProduct2 == null) {
			mProduct2 = (Product2) savedInstanceState.getSerializable("mProduct2");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved before the first successful load.
		if (mProduct2 != null) {
			outState.putSerializable("mProduct2", mProduct2);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Product id from the "productid" extra; it stays empty until loadData runs.
	 */
	String pid = "";
	@Override
	protected void loadData() {
		topbar.setCenterText("商品详情");
		pid = getIntent().getStringExtra("productid");
		// The "url" extra is read after this call, so on the first load this.url is still empty
		// and the address is built from pid. Later reloads use the extra when it is non-empty.
		getProduct2(pid);
		url=getIntent().getStringExtra("url");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen returns, for example after the cart screen.
		getCarNum();
	}
	private void getCarNum(){
		// Shows "..." until the count arrives.
		tv_car_point.setVisibility(View.VISIBLE);
		tv_car_point.setText("...");
		// The user id is both appended to the address and posted as user_id, with the user type.
		String url =URLS.GET_SHOPCAR+TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		map.put("type", TalveRexApplication.getCurrentUser().getUserType());
		Out.out("购物车URL---" + url);
		Out.out("购物车参数----"+map);
		GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(Method.POST,
				url, ShopCardInfo.class, map,
				new Response.Listener<ShopCardInfo>() {

					@Override
					public void onResponse(ShopCardInfo response) {
						Gson gs=new Gson();
						String gwcjson=gs.toJson(response);
						Out.out("购物车结果："+gwcjson);
						// Code "1" means success. The badge counts list entries, not total
						// quantity: three entries show "3", and zero hides the badge.
						if (response.getCode().equals("1")) {
							int sum=response.getCarList().size();
							if(sum>0){
								tv_car_point.setText(sum+"");
								tv_car_point.setVisibility(View.VISIBLE);
							}else{
								tv_car_point.setVisibility(View.GONE);
							}
						} else {
							
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	/**
	 * Optional fixed product address taken from the intent.
	 */
	String url="";
	private void getProduct2(String pid) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// With no fixed address and pid "42", the request goes to GET_PRODUCT2 + "42/store". No
		// parameters are posted.
		if(TextUtils.isEmpty(this.url)){
			url = URLS.GET_PRODUCT2+pid+"/store";
		}else{
			url=this.url;
		}
		Out.out("获取的ID222=="+pid);
		Out.out("id22url---"+url);
		GsonRequest<ProductDetailShow2> gr = new GsonRequest<ProductDetailShow2>(
				Method.POST, url, ProductDetailShow2.class, map,
				new Response.Listener<ProductDetailShow2>() {

					@Override
					public void onResponse(ProductDetailShow2 response) {
						if (response.getCode().equals("1")) {
							String pls = response.getDiscusses();
							// The count arrives as a string, so "5" shows as "5人评论".
							tx_pinglunnum.setText(pls + "人评论");
							mProduct2 = response.getStoreproduct();
							bindData();
						} else {
							ToastContent(response.getMsg());
						}
					}
					// Fills every detail field from mProduct2, then rebuilds the image pager with
					// the new picture.
					private void bindData() {
						tx_productname.setText(mProduct2.getName());
						tx_productprice.setText("￥"+mProduct2.getRealPrice());
						tx_cailiao.setText("销量：" + mProduct2.getSaled());
						tx_baozhuang.setText("库存：" + mProduct2.getStore());
						tx_name.setText("商品名称："+mProduct2.getName());
						tx_type.setText("规格："+mProduct2.getStyle());
						tx_length.setText("鲜花长度："+mProduct2.getFlowerLength());
						tx_open.setText("鲜花开度："+mProduct2.getFlowerOpening());
						tx_weight.setText("重量："+mProduct2.getWeight());
						tx_sell_type.setText("销售类型："+mProduct2.getSaleType());
						initialize();
					}
				}, errorListener());
		executeRequest(gr);
		
	}

	@Override
	public void onClick(View v) {
		// The product's own screens and the cart need a loaded product; before the first load
		// finishes, or after it failed, these taps do nothing.
		if(v==rl_more && mProduct2 != null){
			Intent intent=new Intent();
			intent.setClass(this, ProductMoreinfoActivity2.class);
			Bundle bundle=new Bundle();
			// The product is passed as "data".
			bundle.putSerializable("data", mProduct2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if(v==rl_addcar){
			// Login is checked first and the city second. Either failing returns before any
			// request is made.
			if (Utils.isNull(TalveRexApplication.getCurrentUser().getId())) {
				JumpActivityUtils.jump(this, LoginByPasswordActivity.class);
				return;
			}
			if (!application.checkCity()) {
				Out.Toast(context, "当前城市未开通服务");
				return;
			}
			
	
		// The request is sent only after a product has loaded and only when
		// Utils.isNotFastDoubleClick allows it.
		if (mProduct2 != null && Utils.isNotFastDoubleClick()) {
			showProgressDialog();
			// The add address is GET_SHOPCAR + user id + "/add".
			String url=URLS.GET_SHOPCAR+TalveRexApplication.getCurrentUser().getId()+"/add";
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", TalveRexApplication.getCurrentUser().getId());
			map.put("productId", mProduct2.getId());
			i++;
			// Sends the quantity exactly as typed, after trimming; it is not checked here.
			map.put("number", ed_num.getText().toString().trim());
			map.put("type", TalveRexApplication.getCurrentUser().getUserType());
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(Method.POST,
					url, BseRequestRetendInfo.class, map,
					new Response.Listener<BseRequestRetendInfo>() {
		
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							// The progress dialog is closed for any reply. A success also
							// refreshes the cart badge.
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								Out.Toast(context, "成功加入购物车");
								getCarNum();
							} else {
								
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
		
		
		}
		if(v==rl_add){
			try {
				String num = ed_num.getText().toString().trim();
			
				// Text that is not an integer ends in the catch and its toast. "5" becomes "6",
				// while "99" or more only shows the limit message.
				int num2 = Integer.parseInt(num);
				if(num2<99){
					
					ed_num.setText((num2+1)+"");
				}else{
					Out.Toast(this, getResources().getString(R.string.buy_limit_99));
				}
			} catch (Exception e) {
				Out.Toast(this, getResources().getString(R.string.buy_not_use));
			}
		}
		if(v==rl_delete){
			try {
				String num = ed_num.getText().toString().trim();
			
				int num2 = Integer.parseInt(num);
				// "3" becomes "2". "1", "0" or any negative value only shows the lower-limit
				// message.
				if(num2>1){
					
					ed_num.setText((num2-1)+"");
				}else{
					Out.Toast(this, getResources().getString(R.string.buy_limit_1));
				}
			} catch (Exception e) {
				Out.Toast(this, getResources().getString(R.string.buy_not_use));
			}
		}
		if(v==rl_gotocar){
			// The cart needs a logged-in user; without one the login screen opens instead.
			if (Utils.isNull(TalveRexApplication.getCurrentUser().getId())) {
				JumpActivityUtils.jump(context, LoginByPasswordActivity.class);
				return;
			}
			JumpActivityUtils.jump(context, ShopCartActivity.class);
		}
		if(v==rl_comment && mProduct2 != null){
			// The comment list gets the product id and picture URL as "pid" and "pic".
			Intent i = new Intent();
			i.putExtra("pid", mProduct2.getId());
			i.putExtra("pic", mProduct2.getPicUrl());
			i.setClass(this, ProductCommentListActivity2.class);
			startActivity(i);
		}
	}
	/**
	 * imgurl1 holds the picture URL most recently given to the pager.
	 */
	String imgurl1, imgurl2, imgurl3;
	private int i=41;
	private int flagdd =0;
}
