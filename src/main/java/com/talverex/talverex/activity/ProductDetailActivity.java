/*
 * Shows one product's detail screen: it loads the product with Volley Gson requests, fills the
 * name, price, three images and rows chosen by the product's group, and handles quantity,
 * add-to-cart, follow, comments, more-info and share actions. loadData starts the load, choosing
 * getProduct or getProduct2 from the intent's "isShow" flag. A successful reply stores mProduct,
 * which most click handlers require before they act. Sharing has two steps: a share-code reply
 * fills the link, title and message fields and shows the panel, and each platform button then
 * reads those fields. The cart badge is refreshed on every resume and after each successful add.
 */
package com.talverex.talverex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.bean.ProductDetailShow;
import com.talverex.talverex.bean.ShareCodeInfo;
import com.talverex.talverex.bean.ShopCardInfo;
import com.talverex.talverex.model.IsCollect;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.TokenUtils;
import com.talverex.talverex.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
	/**
	 * Pager for the three product images; initView starts its auto-scroll at a 3000 ms interval,
	 * paused while touched, and initialize gives it a new adapter after each product load.
	 */
	private AutoScrollViewPager asvp_home;
	private MyPageAdapter2 pageAdapter;
	/**
	 * Text rows that bindData fills with labelled product fields; which of them stay visible
	 * depends on the product's group id.
	 */
	private TextView tx_baozhuang, tx_cailiao, tx_hpl, tx_huayu, tx_changjing;
	private TextView tx_imgnum;
	private RelativeLayout rl_baozhuang, rl_cailiao, rl_huayu, rl_changjing,
			rl_fx, rl_cancle, rl_qq, rl_wx, rl_pqy, rl_zhishu, rl_gotocar;
	/**
	 * Link, title and message for sharing, copied from the latest share-code reply with code "1".
	 * The panel is shown only after such a reply, so the platform buttons read values from it.
	 */
	private String tgljlink = "";
	private String tgljtitle = "";
	private String tgljmsg = "";
	/**
	 * Null until a product reply with code "1" arrives, or until it is restored from saved state
	 * under the key "mProduct".
	 */
	private Product mProduct;
	private RelativeLayout rl_peisong, rl_fusong, rl_more, rl_name;
	private TextView tx_pinglunnum, tx_productname, tx_productprice, tx_colect,
			tx_zhishu, tx_peisong, tx_hqlx, tx_hqms;
	private RelativeLayout rl_delete, rl_add, rl_addcar, rl_comment, rl_focus,
			rl_wedms, rl_wedtype, rl_gocar;
	private EditText ed_num;
	private ImageView im_colect;

	private String[] imgs;
	private int i = 41;
	/**
	 * Starts at 0, so until getCollect answers, a tap on the follow row sends a follow request.
	 */
	private int flagdd = 0;

	/**
	 * Product id read from the intent's "productid" extra; onActivityResult reuses it to reload
	 * the product.
	 */
	String pid = "";

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productdetail);
		super.onCreate(savedInstanceState);
		// Sets up the shared ImageLoader singleton with placeholder images and memory and disk
		// caching each time this screen is created.
		configImageLoader();

	}

	@Override
	public void topBarRight() {

		// This button toggles. An open share panel is closed; a closed one is opened only after
		// getSharecode gets a successful reply, and only once the product has loaded.
		if (rl_fx.getVisibility() == View.VISIBLE) {
			cancleShare();
		} else if (mProduct != null) {
			getSharecode(mProduct.getId());

		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 88 triggers a reload, and the request code is not checked. The reload
		// makes the same isShow choice as loadData, so the follow state is queried again for the
		// current user.
		if (resultCode == 88) {
			
            boolean isShow = getIntent().getBooleanExtra("isShow", true);
            if(!isShow){
            	rl_focus.setVisibility(View.GONE);
            	getProduct2(pid);
            }else{
            	getProduct(pid);
            }
		}

	}

	/**
	 * Set by bindData from the product's three picture URLs and read by initialize. A null or
	 * empty URL is passed on unchanged.
	 */
	String imgurl1;
	String imgurl2;
	String imgurl3;

	@SuppressLint("NewApi")
	private void initialize() {

		// The list always has exactly three entries, in picture order 1, 2, 3, even when some URLs
		// are null or empty.
		List<String> imgs = new ArrayList<String>();
		imgs.add(imgurl1);
		imgs.add(imgurl2);
		imgs.add(imgurl3);
		// The same adapter gets the image-counter text view and is also registered as the
		// page-change listener.
		pageAdapter = new MyPageAdapter2(ProductDetailActivity.this, imgs,
				tx_imgnum);
		asvp_home.setAdapter(pageAdapter);
		asvp_home.setOnPageChangeListener(pageAdapter);

	}

	private void configImageLoader() {
		// Every display state (loading, empty URI, failure) uses the same placeholder drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_big_xxhdpi)
				.showImageForEmptyUri(R.drawable.default_big_xxhdpi)
				.showImageOnFail(R.drawable.default_big_xxhdpi)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Loader threads run at Thread.NORM_PRIORITY - 2, which is 5 - 2 = 3. LIFO order loads the
		// most recently requested image first, memory keeps one size per image, and disk cache
		// files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(
						Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(
						new Md5FileNameGenerator())
				.tasksProcessingOrder(
						QueueProcessingType.LIFO)
				.build();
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
		tx_huayu = getView(R.id.tx_huayu);
		tx_changjing = getView(R.id.tx_changjing);
		tx_imgnum = getView(R.id.tx_num_img);
		tx_peisong = getView(R.id.tx_peisong);
		tx_zhishu = getView(R.id.tx_zhishu);
		rl_zhishu = getView(R.id.rl_zhishu);
		tx_pinglunnum = getView(R.id.tx_pinglunnum);
		tx_productname = getView(R.id.tx_productname);
		tx_productprice = getView(R.id.tx_productprice);
		rl_delete = getViewWithClick(R.id.rl_delete);
		rl_add = getViewWithClick(R.id.rl_add);
		rl_addcar = getViewWithClick(R.id.rl_addcar);
		rl_comment = getViewWithClick(R.id.rl_comment);
		rl_focus = getViewWithClick(R.id.rl_collect);
		rl_gocar = getViewWithClick(R.id.rl_gotocar);
		rl_more = getViewWithClick(R.id.rl_more);
		rl_name = getViewWithClick(R.id.rl_name);
		// rl_gocar and rl_gotocar both look up R.id.rl_gotocar; onClick compares against
		// rl_gotocar.
		rl_gotocar = getViewWithClick(R.id.rl_gotocar);
		asvp_home = getView(R.id.asvp_home);
		asvp_home.startAutoScroll();
		asvp_home.setInterval(3000);
		asvp_home.setStopScrollWhenTouch(true);
		rl_huayu = getView(R.id.rl_huayu);
		rl_baozhuang = getView(R.id.rl_baozhuang);
		rl_changjing = getView(R.id.rl_changjing);
		rl_cailiao = getView(R.id.rl_cailiao);
		rl_peisong = getView(R.id.rl_peisong);
		rl_fusong = getView(R.id.rl_fusong);
		rl_wedms = getView(R.id.rl_hqmiaoshu);
		rl_wedtype = getView(R.id.rl_hqtype);
		tx_hqlx = getView(R.id.tx_hqtype2);
		tx_hqms = getView(R.id.tx_hqms2);
		// The share panel container is looked up without a click handler; only its four buttons
		// get one.
		rl_fx = getView(R.id.rl_share);
		rl_cancle = getViewWithClick(R.id.rl_cancle);
		rl_qq = getViewWithClick(R.id.rl_qq);
		rl_wx = getViewWithClick(R.id.rl_wx);
		rl_pqy = getViewWithClick(R.id.rl_pyq);

		// The top bar's right button shows the share icon with an empty label.
		Drawable drawable = getResources().getDrawable(R.drawable.share_xxhdpi);
		topbar.setRightText("", drawable, false);
		tv_car_point = getView(R.id.tv_car_point);
	}

	// 获取分享码
	private void getSharecode(String id) {
		// POSTs an empty parameter map to GET_SHAREPRODUCT followed by the product id. Failures go
		// to the base class's errorListener.
		String url = URLS.GET_SHAREPRODUCT + id;
		HashMap<String, String> map = new HashMap<String, String>();
		GsonRequest<ShareCodeInfo> gr = new GsonRequest<ShareCodeInfo>(
				Method.POST, url, ShareCodeInfo.class, map,
				new Response.Listener<ShareCodeInfo>() {
					@Override
					public void onResponse(ShareCodeInfo response) {
						// Only code "1" stores the share fields and shows the panel; any other
						// code shows the server's message and leaves the previous share fields as
						// they were.
						if (response.getCode().equals("1")) {
							tgljlink = response.getUrl();
							tgljtitle = response.getTitle();
							tgljmsg = response.getShareMsg();
							doShare();
						} else {
							Out.Toast(ProductDetailActivity.this,
									response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(gr);

	}

	// 恢复被回收的商品数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills mProduct only when it is still null, so a product that has already loaded is not
		// replaced by the saved copy. Bundle.getSerializable returns null when the key is absent,
		// which happens if nothing had loaded before saving.
		if (mProduct == null) {
			mProduct = (Product) savedInstanceState.getSerializable("mProduct");
		}
	}

	/**
	 * Stores the loaded product only, so Product has to be Serializable; nothing is saved before
	 * the first successful load.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存商品数据
		if (mProduct != null) {
			outState.putSerializable("mProduct", mProduct);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("商品详情");
		// intentUrl is read before a loader is chosen because both loaders check it.
		pid = getIntent().getStringExtra("productid");
          intentUrl =getIntent().getStringExtra("url");
          // isShow defaults to true. For example, with productid "12", no url extra and no isShow
          // extra, getProduct requests URLS.GET_PRODUCT + "12/user"; with isShow false, the follow
          // row is hidden and getProduct2 requests URLS.GET_PRODUCT2 + "12/store".
          boolean isShow = getIntent().getBooleanExtra("isShow", true);
          if(!isShow){
          	rl_focus.setVisibility(View.GONE);
          	getProduct2(pid);
          }else{
          	getProduct(pid);
          }
          Out.out("url222333==="+intentUrl);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the badge reflects cart changes made on other screens; a
		// logged-out user gets no badge.
		super.onResume();
		// 获取购物车数量
		if (MySharedPreference.isLogin()) {
			getCarNum();
		} else {
			tv_car_point.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取购物车数量
	 */
	private void getCarNum() {
		// The badge shows "..." while the request is pending. A reply with a code other than "1"
		// shows a toast and leaves "..." on the badge.
		tv_car_point.setVisibility(View.VISIBLE);
		tv_car_point.setText("...");

		String url = URLS.GET_SHOPCAR + TalveRexApplication.getCurrentUser().getId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", TalveRexApplication.getCurrentUser().getId());
		map.put("type", TalveRexApplication.getCurrentUser().getUserType());
		Out.out("购物车URL---" + url);
		Out.out("购物车参数----" + map);
		GsonRequest<ShopCardInfo> request = new GsonRequest<ShopCardInfo>(
				Method.POST, url, ShopCardInfo.class, map,
				new Response.Listener<ShopCardInfo>() {
					@Override
					public void onResponse(ShopCardInfo response) {
						// The parsed reply is turned back into JSON only for logging.
						Gson gs = new Gson();
						String gwcjson = gs.toJson(response);
						Out.out("购物车结果：" + gwcjson);
						if (response.getCode().equals("1")) {

							// The badge counts cart list entries, not quantities: two entries with
							// quantities 3 and 1 show "2". An empty list hides the badge.
							int sum = response.getCarList().size();
							if (sum > 0) {
								tv_car_point.setText(sum + "");
								tv_car_point.setVisibility(View.VISIBLE);
							} else {
								tv_car_point.setVisibility(View.GONE);
							}
						} else {
							Out.Toast(ProductDetailActivity.this.context,
									response.getMsg());
						}

					}
				}, errorListener());
		executeRequest(request);
	}

	// 取消分享
	private void cancleShare() {

		// Hides the panel and plays the slide-out-to-bottom animation on it.
		Animation out = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom);
		Animation out2 = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_top);
		rl_fx.setVisibility(View.GONE);
		rl_fx.startAnimation(out);

	}

	// 分享
	private void doShare() {

		// Shows the panel and plays the slide-out-to-top animation on it.
		Animation out = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom);
		Animation out2 = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_top);
		rl_fx.setVisibility(View.VISIBLE);
		rl_fx.startAnimation(out2);

	}
	/**
	 * When the intent supplies a URL, both product loaders use it as is and ignore pid. The share
	 * code uses the loaded product's id.
	 */
	String intentUrl="";
	/**
	 * POSTs an empty parameter map. For a reply with code "1" it sets the comment count text,
	 * stores mProduct and binds the screen; for any other code it shows the server's message.
	 */
	private void getProduct(String pid) {

		HashMap<String, String> map = new HashMap<String, String>();
		String url="";
		// An empty or null intent URL gives GET_PRODUCT + pid + "/user"; any other intent URL is
		// used as it stands.
		if(TextUtils.isEmpty(intentUrl)){
			url = URLS.GET_PRODUCT + pid+"/user";
		}else{
			url=intentUrl;
		}
		Out.out("最终的url=="+url);
		GsonRequest<ProductDetailShow> gr = new GsonRequest<ProductDetailShow>(
				Method.POST, url, ProductDetailShow.class, map,
				new Response.Listener<ProductDetailShow>() {
					@Override
					public void onResponse(ProductDetailShow response) {

						if (response.getCode().equals("1")) {
							String pls = response.getDiscusses();
							tx_pinglunnum.setText(pls + "人评论");
							mProduct = response.getProduct();
							bindData();
						} else {
							ToastContent(response.getMsg());
						}
					}

					// The whole body is inside one try, so an exception stops binding without a
					// message. For example, a null group id makes groupId.equals throw, and the
					// images and the follow query are then skipped.
					private void bindData() {
						try {
							String groupId = mProduct.getGroups();

							tx_productname.setText(mProduct.getName());
							tx_productprice.setText("￥"
									+ mProduct.getRealPrice());

							imgurl1 = mProduct.getPicUrl();
							imgurl2 = mProduct.getPicUrl2();
							imgurl3 = mProduct.getPicUrl3();
							imgs = new String[3];
							imgs[0] = imgurl1;
							imgs[1] = imgurl2;
							imgs[2] = imgurl3;
							// Group "1" fills every detail row, including count, story and scene.
							// Group "3" and any unlisted id fill delivery, pack, material and
							// scene and hide the story and count rows. Group "2" hides all of
							// those and shows the two wed rows instead.
							if (groupId.equals("1")) {
								tx_peisong
										.setText("配送：【可配送全国多个城市，市区免费配送】");
								tx_baozhuang.setText("包装："
										+ mProduct.getPack());
								tx_cailiao.setText("材料："
										+ mProduct.getMaterial());

								// If building the count text throws, only the count row is hidden
								// and binding goes on.
								try {
									tx_zhishu.setText("支数："
											+ mProduct.getCount());
								} catch (Exception e) {
									rl_zhishu.setVisibility(View.GONE);
								}

								tx_huayu.setText("花语："
										+ mProduct.getSendStory());
								tx_changjing
										.setText("场景：" + mProduct.getSence());

							} else if (groupId.equals("3")) {
								tx_peisong
										.setText("配送：【可配送全国多个城市，市区免费配送】");
								tx_baozhuang.setText("包装："
										+ mProduct.getPack());
								tx_cailiao.setText("材料："
										+ mProduct.getMaterial());
								rl_huayu.setVisibility(View.GONE);
								rl_zhishu.setVisibility(View.GONE);
								tx_changjing
										.setText("场景：" + mProduct.getSence());
							} else if (groupId.equals("2")) {
								// Group "2" also hides the add-to-cart button in this loader.
								rl_peisong.setVisibility(View.GONE);
								rl_fusong.setVisibility(View.GONE);
								rl_baozhuang.setVisibility(View.GONE);
								rl_cailiao.setVisibility(View.GONE);
								rl_huayu.setVisibility(View.GONE);
								rl_changjing.setVisibility(View.GONE);
								rl_zhishu.setVisibility(View.GONE);
								rl_wedms.setVisibility(View.VISIBLE);
								rl_wedtype.setVisibility(View.VISIBLE);
								tx_hqlx.setText(mProduct.getWedstyle());
								tx_hqms.setText(mProduct.getWeddesc());
								rl_addcar.setVisibility(View.GONE);
							} else {
								tx_peisong
										.setText("配送：【可配送全国多个城市，市区免费配送】");
								tx_baozhuang.setText("包装："
										+ mProduct.getPack());
								tx_cailiao.setText("材料："
										+ mProduct.getMaterial());
								rl_huayu.setVisibility(View.GONE);
								rl_zhishu.setVisibility(View.GONE);
								tx_changjing
										.setText("场景：" + mProduct.getSence());
							}

							// 查询是否收藏了
							if (TalveRexApplication.getCurrentUser().getId() != null
									&& !TalveRexApplication.getCurrentUser().getId()
											.equals("")) {
								// The follow status is queried only when the current user has a
								// non-empty id. Exceptions from getCollect are swallowed here, so
								// the image pager is still set up.
								try {
									getCollect();

								} catch (Exception e) {

								}
							}
							// Runs after the text binding so the pager gets the imgurl values that
							// were just set.
							initialize();
						} catch (Exception e) {
						}

					}

				}, errorListener());
		executeRequest(gr);

	}
	
	
	/**
	 * Loads from GET_PRODUCT2 + pid + "/store" unless an intent URL is set. Its reply handling
	 * matches getProduct except in bindData.
	 */
	private void getProduct2(String pid) {

		HashMap<String, String> map = new HashMap<String, String>();
		String url="";
		if(TextUtils.isEmpty(intentUrl)){
			url = URLS.GET_PRODUCT2 + pid+"/store";
		}else{
			url=intentUrl;
		}
		Out.out("获取的ID222=="+pid);
		Out.out("id22url---"+url);
		GsonRequest<ProductDetailShow> gr = new GsonRequest<ProductDetailShow>(
				Method.POST, url, ProductDetailShow.class, map,
				new Response.Listener<ProductDetailShow>() {
					@Override
					public void onResponse(ProductDetailShow response) {

						if (response.getCode().equals("1")) {
							String pls = response.getDiscusses();
							tx_pinglunnum.setText(pls + "人评论");
							mProduct = response.getProduct();
							bindData();
						} else {
							ToastContent(response.getMsg());
						}
					}

					// Unlike getProduct's binder, group "2" keeps the add-to-cart button, and an
					// unlisted group id changes no rows. An exception from getCollect reaches the
					// outer catch and skips initialize.
					private void bindData() {
						try {
							String groupId = mProduct.getGroups();

							tx_productname.setText(mProduct.getName());
							tx_productprice.setText("￥"
									+ mProduct.getRealPrice());

							imgurl1 = mProduct.getPicUrl();
							imgurl2 = mProduct.getPicUrl2();
							imgurl3 = mProduct.getPicUrl3();
							imgs = new String[3];
							imgs[0] = imgurl1;
							imgs[1] = imgurl2;
							imgs[2] = imgurl3;
							if (groupId.equals("1")) {
								tx_peisong
										.setText("配送：【可配送全国多个城市，市区免费配送】");
								tx_baozhuang.setText("包装："
										+ mProduct.getPack());
								tx_cailiao.setText("材料："
										+ mProduct.getMaterial());

								try {
									tx_zhishu.setText("支数："
											+ mProduct.getCount());
								} catch (Exception e) {
									rl_zhishu.setVisibility(View.GONE);
								}

								tx_huayu.setText("花语："
										+ mProduct.getSendStory());
								tx_changjing
										.setText("场景：" + mProduct.getSence());

							} else if (groupId.equals("3")) {
								tx_peisong
										.setText("配送：【可配送全国多个城市，市区免费配送】");
								tx_baozhuang.setText("包装："
										+ mProduct.getPack());
								tx_cailiao.setText("材料："
										+ mProduct.getMaterial());
								rl_huayu.setVisibility(View.GONE);
								rl_zhishu.setVisibility(View.GONE);
								tx_changjing
										.setText("场景：" + mProduct.getSence());
							} else if (groupId.equals("2")) {
								
								rl_peisong.setVisibility(View.GONE);
								rl_fusong.setVisibility(View.GONE);
								rl_baozhuang.setVisibility(View.GONE);
								rl_cailiao.setVisibility(View.GONE);
								rl_huayu.setVisibility(View.GONE);
								rl_changjing.setVisibility(View.GONE);
								rl_zhishu.setVisibility(View.GONE);
								rl_wedms.setVisibility(View.VISIBLE);
								rl_wedtype.setVisibility(View.VISIBLE);
								tx_hqlx.setText(mProduct.getWedstyle());
								tx_hqms.setText(mProduct.getWeddesc());
								
							}

							// 查询是否收藏了
							if (TalveRexApplication.getCurrentUser().getId() != null
									&& !TalveRexApplication.getCurrentUser().getId()
											.equals("")) {
									getCollect();

							}
							initialize();
						} catch (Exception e) {
						}

					}

				}, errorListener());
		executeRequest(gr);

	}

	// 获取是否收藏

	private void getCollect() {

		// Reads mProduct, so it must run only after a product has loaded.
		String pid = mProduct.getId();
		// The token uses the Unix time in whole seconds: 1234567 ms gives "1234".
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String appid = MySharedPreference.getAppId();
		String passowrd = MySharedPreference.getUserLoginPaw();
		String tk = TokenUtils.getToken(appid, timestamp, passowrd);

		// GET to check/{userId}/{productId} with the token in the query string; no body parameters
		// are sent.
		String url = URLS.GET_COLLECT + "check/"
				+ TalveRexApplication.getCurrentUser().getId() + "/" + mProduct.getId()
				+ "?tk=" + tk;
		GsonRequest<IsCollect> gr = new GsonRequest<IsCollect>(Method.GET, url,
				IsCollect.class, null, new Response.Listener<IsCollect>() {
					@Override
					public void onResponse(IsCollect response) {
						// This reply treats code "0" as success, unlike the other calls here,
						// which use "1". Attention "yes" means followed, and any other value means
						// not followed. Other codes change neither flagdd nor the label.
						if (response.getCode().equals("0")) {
							if (response.getAttention().equals("yes")) {
								tx_colect.setText("取消关注");
								im_colect
										.setBackgroundResource(R.drawable.focus);
								flagdd = 1;
							} else {
								flagdd = 0;
								tx_colect.setText("关注");
								im_colect
										.setBackgroundResource(R.drawable.focus_xxhdpi);
							}
						}
					}
				}, errorListener());
		executeRequest(gr);

	}

	/**
	 * Each handler is a separate if on the clicked view, so at most one branch matches a click.
	 */
	@Override
	public void onClick(View v) {
		// The cancel button hides the panel without the slide animation.
		if (v == rl_cancle) {
			rl_fx.setVisibility(View.GONE);
		}
		// Shares to the WEIXIN platform with the stored message, title and link and the app's logo
		// drawable as the image. The result callbacks do nothing.
		if (v == rl_wx) {
			cancleShare();

			String surl = tgljlink;
			String shareContent = tgljmsg;
			String shareTile = tgljtitle;
			UMImage image = new UMImage(ProductDetailActivity.this,
					R.drawable.logohuaer);
			new ShareAction(ProductDetailActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(new UMShareListener() {

						@Override
						public void onResult(SHARE_MEDIA arg0) {// 分享成功回调
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).withText(shareContent).withMedia(image)
					.withTitle(shareTile).withTargetUrl(surl).share();

		}
		// Same share as the WEIXIN branch, sent to WEIXIN_CIRCLE.
		if (v == rl_pqy) {
			cancleShare();
			cancleShare();

			String surl = tgljlink;
			String shareContent = tgljmsg;
			String shareTile = tgljtitle;
			UMImage image = new UMImage(ProductDetailActivity.this,
					R.drawable.logohuaer);
			new ShareAction(ProductDetailActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(new UMShareListener() {

						@Override
						public void onResult(SHARE_MEDIA arg0) {// 分享成功回调
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).withText(shareContent).withMedia(image)
					.withTitle(shareTile).withTargetUrl(surl).share();

		}
		// QQ share with the stored title, message and link, plus a fixed image URL and app name.
		// BaseUiListener ignores every result.
		if (v == rl_qq) {
			cancleShare();
			String surl = tgljlink;
			String shareContent = tgljmsg;
			String shareTile = tgljtitle;
			Tencent tc = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareTile);
			params.putString("summary", shareContent);
			params.putString("targetUrl", surl);
			params.putString(
					"imageUrl",
					"https://mmbiz.qlogo.cn/mmbiz/Uoy8C5VKrTBkBibWLkSjGX0niaVPZhs6t9KmeZSXRkqemopEQMbqW2WXSuIEjBEuFuZlLjPjxZadLvicaGUZW5nlg/0?wx_fmt=png");
			params.putString("appName", "示例商城");
			tc.shareToQQ(ProductDetailActivity.this, params,
					new BaseUiListener());

		}

		if (v == rl_more && mProduct != null) {
			Intent intent = new Intent();
			intent.setClass(ProductDetailActivity.this,
					ProductMoreinfoActivity.class);
			Bundle bundle = new Bundle();
			// The loaded product goes to the detail screen under "data"; the row does nothing
			// until one has loaded.
			bundle.putSerializable("data", mProduct);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		// 添加到购物车
		if (v == rl_addcar) {

			// Checks run in order: login, then city service, then loaded product and double-click
			// guard. Failing either of the first two returns before any request.
			if (Utils.isNull(TalveRexApplication.getCurrentUser().getId())) {
				JumpActivityUtils.jump(this, LoginByPasswordActivity.class);
				return;
			}

			// 判断是否开通该城市
			if (!application.checkCity()) {
				// Shown when application.checkCity() returns false; no request is sent.
				Out.Toast(this.context, "当前城市未开通服务");
				return;
			}

			// The add-to-cart request is sent only once the product has loaded and when
			// Utils.isNotFastDoubleClick() returns true. The progress dialog is closed in the response
			// listener.
			if (mProduct != null && Utils.isNotFastDoubleClick()) {
				showProgressDialog();
				// 获取添加车的接口
				String url = URLS.GET_SHOPCAR
						+ TalveRexApplication.getCurrentUser().getId() + "/add";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", TalveRexApplication.getCurrentUser().getId());
				map.put("productId", mProduct.getId());
				i = i + 1;
				// The quantity is the trimmed text of ed_num; it is not parsed or range-checked on
				// this path.
				map.put("number", ed_num.getText().toString().trim());
				map.put("type", TalveRexApplication.getCurrentUser().getUserType());
				GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
						Method.POST, url, BseRequestRetendInfo.class, map,
						new Response.Listener<BseRequestRetendInfo>() {
							@Override
							public void onResponse(BseRequestRetendInfo response) {
								closeProgressDialog();
								// A successful add refreshes the badge through getCarNum. Any
								// other code shows the server's message; the progress dialog is
								// closed either way.
								if (response.getCode().equals("1")) {
									Out.Toast(ProductDetailActivity.this.context, "成功加入购物车");
									getCarNum();
								} else {
									Out.Toast(ProductDetailActivity.this.context,
											response.getMsg());
								}

							}
						}, errorListener());
				executeRequest(request);

			}

		}

		// Increments only below 99, so 98 becomes 99 and 99 shows a toast instead. Text that does
		// not parse as an int shows a different toast and the field is left as it is.
		if (v == rl_add) {
			try {
				String num = ed_num.getText().toString().trim();
				int num2 = Integer.parseInt(num);
				if (num2 < 99) {
					ed_num.setText((num2 + 1) + "");
				} else {
					Out.Toast(this, getResources().getString(R.string.buy_limit_1));
				}

			} catch (Exception e) {
				Out.Toast(this, getResources().getString(R.string.buy_limit_99));
			}

		}
		if (v == rl_delete) {

			try {
				String num = ed_num.getText().toString().trim();
				int num2 = Integer.parseInt(num);
				// Decrements only above 1: 2 becomes 1, and 1 shows a toast. Text that does not
				// parse shows the buy_not_use message.
				if (num2 > 1) {
					ed_num.setText((num2 - 1) + "");
				} else {
					Out.Toast(this, getResources().getString(R.string.buy_limit_1));
				}

			} catch (Exception e) {
				Out.Toast(this, getResources().getString(R.string.buy_not_use));
			}
		}

		// Opening the cart requires a logged-in user; otherwise the login screen opens instead.
		if (v == rl_gotocar) {
			if (Utils.isNull(TalveRexApplication.getCurrentUser().getId())) {
				JumpActivityUtils.jump(context, LoginByPasswordActivity.class);
				return;
			}
			JumpActivityUtils.jump(context, ShopCartActivity.class);
		}

		if (v == rl_focus) {
			// A logged-out tap sets the application's flagloginp to 1 and opens login with request
			// code 101. onActivityResult reloads only when the result code is 88.
			if (Utils.isNull(TalveRexApplication.getCurrentUser().getId())) {
				TalveRexApplication.flagloginp = 1;
				Intent i =new Intent();
				i.setClass(this, LoginByPasswordActivity.class);
				startActivityForResult(i, 101);
				return;
			}
			// flagdd is 0 for not followed and 1 for followed. It changes only in the getCollect,
			// doFocus and doCancleFocus responses, so it follows the server's answers. Nothing is
			// sent before the product has loaded.
			if (mProduct == null) {
				return;
			}
			if (flagdd == 0) {
				doFocus();
			} else {
				doCancleFocus();
			}
		}

		// Passes the product id as "pid" and the first picture URL as "pic".
		if (v == rl_comment && mProduct != null) {

			Intent i = new Intent();
			i.putExtra("pid", mProduct.getId());
			i.putExtra("pic", mProduct.getPicUrl());
			i.setClass(this, ProductCommentListActivity2.class);
			startActivity(i);

		}
	}

	/**
	 * Follows the product with a POST whose ids are in the query string and whose body map is
	 * empty. A tap the double-click guard rejects does nothing and shows no dialog.
	 */
	private void doFocus() {
		if (Utils.isNotFastDoubleClick()) {
			showProgressDialog();

			// Needs mProduct to be set; onClick returns earlier when it is null.
			String url = URLS.GET_COLLECT + "add?userId="
					+ TalveRexApplication.getCurrentUser().getId() + "&productId="
					+ mProduct.getId();
			HashMap<String, String> map = new HashMap<String, String>();
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
					Method.POST, url, BseRequestRetendInfo.class, map,
					new Response.Listener<BseRequestRetendInfo>() {
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								tx_colect.setText("取消关注");
								flagdd = 1;
								im_colect.setBackgroundResource(R.drawable.focus);
							} else {
								Out.Toast(ProductDetailActivity.this.context,
										response.getMsg());
							}

						}
					}, errorListener());
			executeRequest(request);
		}

	}

	/**
	 * Unfollows the product through cancle/{userId}/{productId}. Only code "1" resets flagdd to 0
	 * and the label; other codes keep the followed state and show the server's message.
	 */
	private void doCancleFocus() {
		if (Utils.isNotFastDoubleClick()) {
			showProgressDialog();
			String url = URLS.GET_COLLECT + "cancle/"
					+ TalveRexApplication.getCurrentUser().getId() + "/"
					+ mProduct.getId();
			HashMap<String, String> map = new HashMap<String, String>();
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(
					Method.POST, url, BseRequestRetendInfo.class, map,
					new Response.Listener<BseRequestRetendInfo>() {
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							closeProgressDialog();
							if (response.getCode().equals("1")) {
								tx_colect.setText("关注");
								flagdd = 0;
								im_colect
										.setBackgroundResource(R.drawable.focus_xxhdpi);
							} else {
								Out.Toast(ProductDetailActivity.this.context,
										response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}

	/**
	 * Listener for QQ share results whose callbacks all do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

	}

	/**
	 * Cart badge, looked up in initView. onResume hides it for logged-out users, and getCarNum
	 * sets its text and visibility.
	 */
	private TextView tv_car_point;

}
