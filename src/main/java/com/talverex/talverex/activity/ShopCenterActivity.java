/*
 * Merchant-center screen: on each resume it sends three network requests keyed by the current
 * user's id, fills the views from their responses, and reacts to clicks. The three requests fetch
 * profile and balance figures, order counts shown as badges, and a share link. Clicks either open
 * the share panel and send that link through the Umeng ShareAction or the Tencent QQ API, or move
 * to other activities. The share link, title and message live in fields written by the share-code
 * response and read by the click handler. mineInfo holds the last profile response, both for
 * display and for the account screen.
 */
package com.talverex.talverex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.MineInfo;
import com.talverex.talverex.bean.ShareCodeInfo;
import com.talverex.talverex.bean.ShopCenterOrder;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.CircleImageView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopCenterActivity extends BaseActivity {

	private RelativeLayout rl_my_team, rl_share, rl_cancle, rl_fx, rl_wx, rl_pqy,
			rl_qq, rl_seetting, rl_yjfk, rl_allsjdd, rl_myget,order_rlt,delivery_rlt,clear_rlt;;
	private CircleImageView cv_headicon;

	private TextView tx_share,tv_now_clear, tv_team_sum, tv_now_money, tv_flower_get,
			tv_jifen_txt, tv_jibi_txt, tv_jiezhang_txt, tv_username, tv_usertype,
			tv_shopinfo, tv_sjdd_txt, tv_psdd_txt, tv_sjdd_point, tv_psdd_point;
	/**
	 * Last successful profile response; null until getPageData gets code "1", and passed as the
	 * "data" extra to the account screen.
	 */
	private MineInfo mineInfo;

	/**
	 * Share link, title and message; they stay empty strings until getSharecode gets code "1", so
	 * a share started before then sends empty values.
	 */
	private String tgljlink = "", tgljtitle = "", tgljmsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached before the superclass onCreate runs, so anything the base class
		// does during creation already sees these views.
		setContentView(R.layout.activity_shopcenter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		cv_headicon = getView(R.id.cv_headicon);
		rl_share = getViewWithClick(R.id.rl_my_share);
		tx_share = getView(R.id.tx_myshre);
		// rl_my_share opens the panel, while rl_fx is the panel itself and is bound without a
		// click listener.
		rl_fx = getView(R.id.rl_share);
		rl_cancle = getViewWithClick(R.id.rl_cancle);
		rl_qq = getViewWithClick(R.id.rl_qq);
		rl_wx = getViewWithClick(R.id.rl_wx);
		rl_pqy = getViewWithClick(R.id.rl_pyq);
		tv_username = getView(R.id.tv_username);
		tv_usertype = getView(R.id.tv_usertype);
		tv_shopinfo = getViewWithClick(R.id.tv_shopinfo);
		tv_flower_get = getViewWithClick(R.id.tv_flower_get);
		tv_jifen_txt = getView(R.id.tv_jifen_txt);
		tv_jibi_txt = getView(R.id.tv_jibi_txt);
		tv_jiezhang_txt = getView(R.id.tv_jiezhang_txt);
		rl_allsjdd = getViewWithClick(R.id.rl_allsjdd);
		tv_sjdd_txt = getViewWithClick(R.id.tv_sjdd_txt);
		tv_sjdd_point = getView(R.id.tv_sjdd_point);
		tv_psdd_txt = getViewWithClick(R.id.tv_psdd_txt);
		tv_psdd_point = getView(R.id.tv_psdd_point);
		rl_myget = getViewWithClick(R.id.rl_myget);
		clear_rlt= getViewWithClick(R.id.clear_rlt);
		tv_now_money = getView(R.id.tv_now_money);
		delivery_rlt= getViewWithClick(R.id.delivery_rlt);
		order_rlt= getViewWithClick(R.id.order_rlt);
		rl_my_team = getViewWithClick(R.id.rl_my_team);
		tv_team_sum = getView(R.id.tv_team_sum);
		rl_yjfk = getViewWithClick(R.id.rl_yjfk);
		rl_seetting = getViewWithClick(R.id.rl_seetting);
		tv_now_clear=getView(R.id.tv_now_clear);
	}

	/**
	 * 获取分享链接
	 */
	private void getSharecode(String id) {

		// The user id is appended to the URL, and the POST carries an empty parameter map.
		String url = URLS.GET_SHARECODE + id;
		Map<String, String> map = new HashMap<String, String>();
		GsonRequest<ShareCodeInfo> gr = new GsonRequest<ShareCodeInfo>(
				Method.POST, url, ShareCodeInfo.class, map,
				new Listener<ShareCodeInfo>() {

					@Override
					public void onResponse(ShareCodeInfo response) {
						// Only code "1" updates the three share fields and shows the link in
						// tx_share; any other code keeps the earlier values and shows a toast.
						if (response.getCode().equals("1")) {
							tgljlink = response.getUrl();
							tgljtitle = response.getTitle();
							tgljmsg = response.getShareMsg();
							tx_share.setText(tgljlink);
						} else {
							Out.Toast(ShopCenterActivity.this, "暂时不能获取分享链接");
						}
					}
				}, errorListener());
		executeRequest(gr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so this activity handles no
		// key presses itself.
		return false;
	}

	@Override
	protected void loadData() {
		try{
			// Any exception from the top bar setup is swallowed, so the user-type check and the
			// requests below still run.
			setTopBarCenterName(getResources().getString(R.string.shopcenter_title));
			topbar.setRightVisible(View.VISIBLE);
			topbar.setRightText("", getResources().getDrawable(R.drawable.message_xxhdpi), false);

		}catch (Exception e){}

		// Users of type "2" get no left button. getCurrentUser() must already hold a logged-in user,
		// here and in the request methods called below.
		if (TalveRexApplication.getCurrentUser().getUserType().equals("2")) {
			Out.out("执行隐藏左边！！");
			topbar.MissLeft();
		}
		// Both getPageData and getOrderPoint close the progress dialog in their listeners, so
		// whichever answers first hides it.
		showProgressDialog();
		getPageData();
		getOrderPoint();
		getSharecode(TalveRexApplication.getCurrentUser().getId());
	}

	/**
	 * 取消分享dialog
	 */
	private void cancleShare() {
		Animation outanim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom);
		Animation innanim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_top);
		// Hides the panel at once, then plays the slide-out-to-bottom animation on it.
		rl_fx.setVisibility(View.GONE);
		rl_fx.startAnimation(outanim);
	}

	/**
	 * 分享dialog
	 */
	private void doShare() {
		Animation outanim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom);
		Animation innanim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_top);
		// Shows the panel and plays the slide_out_to_top animation on it.
		rl_fx.setVisibility(View.VISIBLE);
		rl_fx.startAnimation(innanim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadData runs on every resume, so all three requests repeat whenever the screen returns.
		// The preference check comes after it, so the stored flag overrides the right-button
		// visibility that loadData set.
		loadData();
		SharedPreferences sharedPreferences = getSharedPreferences(TalveRexApplication.LOGOINFO, Context.MODE_PRIVATE);
		try{
			// A missing "isshowld" entry counts as "1", which hides the right button.
			if(sharedPreferences.getString("isshowld","1").equals("1")){
				topbar.setRightVisible(View.GONE);
			}else{
				topbar.setRightVisible(View.VISIBLE);
			}

		}catch (Exception e){

		}
	}

	private void getOrderPoint() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id sits between the base URL and the "/merchant-center" suffix.
		String mineUri = URLS.GET_SHOP_CENTER_ORDER + TalveRexApplication.getCurrentUser().getId() + "/merchant-center";
		GsonRequest<ShopCenterOrder> request = new GsonRequest<ShopCenterOrder>(mineUri, ShopCenterOrder.class, params,
				new Listener<ShopCenterOrder>() {
					@Override
					public void onResponse(ShopCenterOrder response) {
						closeProgressDialog();
						// Code "1" passes both counts to setPointData; otherwise the server
						// message is toasted and the badges keep their earlier state.
						if (response.getCode().equals("1")) {
							setPointData(response.getCountOrderMerchant(), response.getCountOrderUser());
						} else {
							Out.Toast(context, response.getMsg());
						}
					}
				}, errorListener());
		executeRequest(request);
	}

	/**
	 * Each count above zero becomes a badge beside its label, and zero or below hides that badge.
	 * For example, (3, 0) shows "3" next to tv_sjdd_txt and hides tv_psdd_point.
	 */
	protected void setPointData(int merchantOrder, int userOrder) {
		if (merchantOrder > 0) {
			setPoint(tv_sjdd_txt, tv_sjdd_point, merchantOrder + "");
		} else {
			tv_sjdd_point.setVisibility(View.GONE);
		}

		if (userOrder > 0) {
			setPoint(tv_psdd_txt, tv_psdd_point, userOrder + "");
		} else {
			tv_psdd_point.setVisibility(View.GONE);
		}
	}

	private void getPageData() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id sits between the base URL and the "/info" suffix.
		String mineUri = URLS.GET_MINE + TalveRexApplication.getCurrentUser().getId() + "/info";
		GsonRequest<MineInfo> request = new GsonRequest<MineInfo>(mineUri, MineInfo.class, params, new Listener<MineInfo>() {
			@Override
			public void onResponse(MineInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("1")) {
					// The response is stored before setPageData runs, because setPageData reads
					// only the field.
					mineInfo = response;
					setPageData();
				} else {
					Out.Toast(context, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	protected void setPageData() {
		// Does nothing while mineInfo is null. getAllMoney and getBalanceMoney must not return
		// null, since equals is called on them.
		if (mineInfo != null) {
			Utils.getBitmapUtils(context).display(cv_headicon, "https://shop.example/" + mineInfo.getHeadImg());
			tv_username.setText(mineInfo.getMerchantType());
			tv_usertype.setText(mineInfo.getUserType());
			tv_jifen_txt.setText(mineInfo.getJifen());
			tv_jibi_txt.setText(mineInfo.getGold());
			String now_money = "";
			// An empty total becomes "0", so the label reads "￥0" rather than a bare "￥".
			if(mineInfo.getAllMoney().equals("")){
				now_money="0";
			}else{
				now_money=mineInfo.getAllMoney();
			}
			tv_now_money.setText("￥" + now_money);
			// The member count is shown followed by the unit "名".
			tv_team_sum.setText(mineInfo.getMembers() + "名");
			String jiezhang = "";
			if(mineInfo.getBalanceMoney().equals("")){
				jiezhang="0";
			}else {
				jiezhang=mineInfo.getBalanceMoney();
			}
			// The balance appears twice: plain in tv_jiezhang_txt and with the "￥" prefix in
			// tv_now_clear.
			tv_jiezhang_txt.setText(jiezhang);
			tv_now_clear.setText("￥"+jiezhang);
		}
	}

	@Override
	public void onClick(View v) {
		// The three share branches are separate ifs, and the navigation branches below form one
		// else-if chain; a clicked view matches at most one branch.
		if (v == rl_share) {
			doShare();
		}
		if (v == rl_cancle) {
			// Hides the panel directly, without the slide animation that cancleShare plays.
			rl_fx.setVisibility(View.GONE);
		}
		if (v == rl_wx) {
			cancleShare();
			// The share fields are read at click time, so they hold whatever the last successful
			// getSharecode stored, or empty strings.
			String surl = tgljlink, shareContent = tgljmsg, shareTile = tgljtitle;
			UMImage image = new UMImage(this, R.drawable.logohuaer);
			SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
			// The Umeng callback methods are empty, so success, error and cancel all leave the
			// screen unchanged.
			new ShareAction(this).setPlatform(shareMedia)
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA arg0) {
						}

						@Override
						public void onError(SHARE_MEDIA arg0, Throwable arg1) {
						}

						@Override
						public void onCancel(SHARE_MEDIA arg0) {
						}
					}).withText(shareContent).withMedia(image)
					.withTitle(shareTile).withTargetUrl(surl).share();
		}
		if (v == rl_pqy) {
			cancleShare();
			cancleShare();
			String surl = tgljlink, shareContent = tgljmsg, shareTile = tgljtitle;
			UMImage image = new UMImage(this, R.drawable.logohuaer);
			// Same share as the rl_wx branch, sent to the WEIXIN_CIRCLE platform instead.
			SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
			new ShareAction(this).setPlatform(shareMedia)
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA arg0) {
						}

						@Override
						public void onError(SHARE_MEDIA arg0, Throwable arg1) {
						}

						@Override
						public void onCancel(SHARE_MEDIA arg0) {
						}
					}).withText(shareContent).withMedia(image)
					.withTitle(shareTile).withTargetUrl(surl).share();
		}
		if (v == rl_qq) {
			cancleShare();
			String surl = tgljlink, shareContent = tgljmsg, shareTile = tgljtitle;
			// A new Tencent instance is created on each click. The bundle carries the title,
			// summary and target link from the share fields, plus a fixed image and app name.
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
			tc.shareToQQ(this, params, new BaseUiListener());
		}

		if (v == tv_shopinfo) {
			Intent intent = new Intent(context, ShopAccountActivity.class);
			// mineInfo is still null here if the profile request has not succeeded yet.
			intent.putExtra("data", mineInfo);
			startActivity(intent);
		} else if (v == tv_flower_get) {
			JumpActivityUtils.jump(context, PurchaseActivity.class);
		} else if (v == rl_allsjdd) {
			JumpActivityUtils.jump(this, OrderBusinessActivity.class); // 全部商家订单
		} else if (v == tv_sjdd_txt) {
			JumpActivityUtils.jump(this, OrderBusinessActivity.class); // 商家订单
		} else if (v == tv_psdd_txt) {
			JumpActivityUtils.jump(this, OrderBusinessDeliveryActivity.class);// 配送订单
		} else if (v == rl_myget) {
			Intent i = new Intent();
			i.setClass(context, CommissionGetActivity.class);
			startActivity(i);
		} else if (v == rl_my_team) { // 我的团队
			Intent i = new Intent();
			i.setClass(context, MyTeamActivity.class);
			context.startActivity(i);
		} else if (v == rl_yjfk) {
			Intent i = new Intent();
			i.setClass(context, FeedBackActivity.class);
			context.startActivity(i);
		} else if (v == rl_seetting) {
			Intent i = new Intent();
			i.setClass(context, SettingActivity.class);
			context.startActivity(i);
		}else if(v==delivery_rlt){
			//配送中
			JumpActivityUtils.jump(context,OrderBusinessDeliveryActivity.class);
		}else if(v==order_rlt){
			//未完成订单
			JumpActivityUtils.jump(context,OrderBusinessActivity.class);
		}else if(v==clear_rlt){
			//结算中
			JumpActivityUtils.jump(context,ClearActivity.class);
		}
	}

	/**
	 * 贴角标
	 *
	 * @param view1
	 * @param point
	 * @param num
	 */
	private void setPoint(TextView view1, TextView point, String num) {
		// measure(0, 0) passes unspecified size specs, so the label reports its natural width and
		// height even before layout.
		view1.measure(0, 0);
		int wzfW = view1.getMeasuredWidth();
		int wzfH = view1.getMeasuredHeight();

		point.setText(num);
		// The badge's parent must be a RelativeLayout, or this cast throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point
				.getLayoutParams();
		// Offsets the badge by the label's measured size. For a label measuring 120 by 40 px, the
		// badge gets leftMargin 120 and bottomMargin 40.
		params.leftMargin = wzfW;
		params.bottomMargin = wzfH;
		point.setLayoutParams(params);
		point.setVisibility(View.VISIBLE);
	}

	/**
	 * QQ 分享回调
	 *
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Every callback body here is empty, so the outcome of a QQ share changes nothing on this
		 * screen.
		 */
		@Override
		public void onComplete(Object arg0) {

		}

		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

	@Override
	public void topBarRight() {
		// The top bar's right button opens the message list.
		JumpActivityUtils.jump(context, MyMessageActivity.class);
	}
}
