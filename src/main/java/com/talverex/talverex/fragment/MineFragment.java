/*
 * Shows the signed-in user's "mine" page: profile figures, order-count badges, a share panel, and
 * rows that open other account screens. This fragment fetches only the share link itself; for
 * profile and order data it calls the host activity's onLoadData(3) and onGetOrderInfo(). The
 * public setPageData and setOrderInfo fill the views, so they must run after initView has looked
 * those views up. mineInfo, stored by setPageData, is later read by changeHeadIcon and the
 * personal-info row. The three tglj* strings, filled by getSharecode, are what every share button
 * sends.
 */
package com.talverex.talverex.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.activity.CommissionGetActivity;
import com.talverex.talverex.activity.CommodityEvaluateListActivity;
import com.talverex.talverex.activity.FeedBackActivity;
import com.talverex.talverex.activity.MainActivity;
import com.talverex.talverex.activity.MyFocusActivity;
import com.talverex.talverex.activity.MyMessageActivity;
import com.talverex.talverex.activity.MyTeamActivity;
import com.talverex.talverex.activity.OrderAllUserActivity;
import com.talverex.talverex.activity.PersonalInfoActivity;
import com.talverex.talverex.activity.SettingActivity;
import com.talverex.talverex.bean.MineInfo;
import com.talverex.talverex.bean.ShareCodeInfo;
import com.talverex.talverex.bean.UserCenterOrder;
import com.talverex.talverex.interfaces.OnMainForFragmentListener;
import com.talverex.talverex.interfaces.OnMineFragmentListener;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MySharedPreference;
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

import org.json.JSONObject;

public class MineFragment extends BaseFragment
{

    private RelativeLayout rl_seet;
    private RelativeLayout rl_yjfk;
    private RelativeLayout rl_myteam;
    private RelativeLayout rl_allorder;
    private RelativeLayout rl_dplorder;
    private RelativeLayout rl_dshorder;
    private RelativeLayout rl_wzforder;
    private RelativeLayout rl_yongjinmingxi;
    private RelativeLayout rl_personalinfo;
    private RelativeLayout evaluate_rlt;

    private TextView tv_username;
    private TextView tv_usertype;
    private TextView tv_jifen;
    private TextView tv_jinbi;
    private TextView tv_yumoney;
    private TextView tv_chengyuannum;
    private TextView tv_yongjinyumoney;
    private CircleImageView cv_headicon;
    private RelativeLayout rl_wdgz;
    private TextView tv_guanzhunum;
    private TextView tv_wzf;
    private TextView tv_dsh;
    private TextView tv_dpl;

    /**
     * Null until setPageData runs; changeHeadIcon dereferences it and the personal-info row passes
     * it on as an extra.
     */
    private MineInfo mineInfo;
    private RelativeLayout rl_share;
    private RelativeLayout rl_fx;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_pqy;
    private RelativeLayout rl_qq;
    private RelativeLayout rl_cancle;
    private TextView tx_share;
    /**
     * The link, message and title start empty and are replaced only by a getSharecode response, so
     * a share tapped before that response arrives sends empty strings.
     */
    private String tgljlink = "";
    private String tgljmsg = "";
    private String tgljtitle = "";

    /**
     * Count badges drawn beside the three order labels; setPoint sets their text and position, and
     * setOrderInfo hides them for a zero count.
     */
    private TextView tv_wzf_point;
    private TextView tv_dsh_point;
    private TextView tv_dpl_point;
    public MineFragment()
    {
    }

    public static MineFragment newInstance()
    {
        // Takes no arguments and sets no arguments bundle, so all state arrives later through the
        // public setters.
        MineFragment mFragment = new MineFragment();
        return mFragment;
    }

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container)
    {
        // attachToRoot is false, so the inflater returns the layout without adding it to
        // container; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void initView()
    {
        // Views looked up with getViewWithClick are the ones onClick compares by identity; the
        // labels and badges below use plain getView.
        rl_seet = getViewWithClick(R.id.rl_seetting);
        rl_yjfk = getViewWithClick(R.id.rl_yjfk);
        rl_myteam = getViewWithClick(R.id.rl_myteam);
        rl_allorder = getViewWithClick(R.id.rl_allorder);
        rl_dplorder = getViewWithClick(R.id.rl_dplorder);
        rl_dshorder = getViewWithClick(R.id.rl_dshorder);
        rl_wzforder = getViewWithClick(R.id.rl_wzforder);
        rl_personalinfo = getViewWithClick(R.id.rl_personinfo);
        rl_yongjinmingxi = getViewWithClick(R.id.rl_yongjinmingxi);
        evaluate_rlt = getViewWithClick(R.id.evaluate_rlt);
        rl_wdgz = getViewWithClick(R.id.rl_wdgz);
        rl_share = getViewWithClick(R.id.rl_my_share);
        tx_share = getView(R.id.tx_myshre);

        tv_username = getView(R.id.tv_username);
        tv_usertype = getView(R.id.tv_usertype);
        tv_jifen = getView(R.id.tv_jifen);
        tv_jinbi = getView(R.id.tv_jinbi);
        tv_yumoney = getView(R.id.tv_yumoney);
        tv_chengyuannum = getView(R.id.tv_chengyuannum);
        tv_yongjinyumoney = getView(R.id.tv_yongjinyumoney);

        cv_headicon = getView(R.id.cv_headicon);
        tv_guanzhunum = getView(R.id.tv_guanzhunum);

        tv_wzf = getView(R.id.tv_wzf);
        tv_wzf_point = getView(R.id.tv_wzf_point);
        tv_dsh = getView(R.id.tv_dsh);
        tv_dsh_point = getView(R.id.tv_dsh_point);
        tv_dpl = getView(R.id.tv_dpl);
        tv_dpl_point = getView(R.id.tv_dpl_point);

        // The field rl_fx holds the view with id rl_share, which is the slide-up share panel,
        // while the field rl_share holds rl_my_share, the row that opens it.
        rl_fx = getView(R.id.rl_share);
        rl_cancle = getViewWithClick(R.id.rl_cancle);
        rl_qq = getViewWithClick(R.id.rl_qq);
        rl_wx = getViewWithClick(R.id.rl_wx);
        rl_pqy = getViewWithClick(R.id.rl_pyq);
    }

    @Override
    public void initData()
    {
        topBar.setLeftVisible(View.INVISIBLE);
        setTopBarCenterName(getResources().getString(R.string.mine_title));
        topBar.setRightVisible(View.VISIBLE);
        topBar.setRightText("", getResources().getDrawable(R.drawable.message_xxhdpi), false);
        // The two host requests and the share-code fetch repeat in onHiddenChanged, and the host
        // requests also repeat in onResume, so this data is requested again on every return to the
        // page.
        if (mActivity instanceof OnMainForFragmentListener)
        {
            ((OnMainForFragmentListener) mActivity).onLoadData(3);
        }
        if (mActivity instanceof OnMineFragmentListener)
        {
            ((OnMineFragmentListener) mActivity).onGetOrderInfo();
        }
        // The share-code request is sent only when Utils.isNull does not report the current user's
        // id as missing.
        if (!Utils.isNull(TalveRexApplication.getCurrentUser().getId()))
        {
            getSharecode(TalveRexApplication.getCurrentUser().getId());
        }

    }

    private void getSharecode(String id)
    {
        // The user id is appended directly to the URL, and the POST body map stays empty.
        String url = URLS.GET_SHARECODE + id;
        HashMap<String, String> map = new HashMap<String, String>();
        GsonRequest<ShareCodeInfo> gr = new GsonRequest<ShareCodeInfo>(Request.Method.POST, url, ShareCodeInfo.class, map, new Response.Listener<ShareCodeInfo>()
        {

            @Override
            public void onResponse(ShareCodeInfo response)
            {
                if (response.getCode().equals("1"))
                {
                    tgljlink = response.getUrl();
                    tgljtitle = response.getTitle();
                    tgljmsg = response.getShareMsg();
                    tx_share.setText(tgljlink);
                } else
                {
                    // Any code other than "1" clears all three fields, so a link left over from an
                    // earlier success cannot be shared; the toast tells the user the share link is
                    // unavailable for now.
                    tgljlink = "";
                    tgljtitle = "";
                    tgljmsg = "";
                    tx_share.setText(tgljlink);
                    Out.Toast(mActivity, "暂时不能获取分享链接");
                }
            }
        }, errorListener());

        // Failures go to the base class's errorListener(), and the three share fields keep
        // whatever values they held before.
        executeRequest(gr);
    }

    @Override
    public void topBarRight()
    {
        JumpActivityUtils.jump(mActivity, MyMessageActivity.class);
    }

    /**
     * Both balance views show getMoney; the commission one adds a currency sign, so "12.50"
     * becomes "￥12.50". The member count gets the suffix 名, so 5 shows as "5名". The follow count
     * is shown as given, and the head icon reloads last because it reads the mineInfo stored
     * first.
     */
    public void setPageData(MineInfo response, String guanzhuNum)
    {
        mineInfo = response;
        tv_username.setText(response.getUserName());
        tv_usertype.setText(response.getUserType());
        tv_jifen.setText(response.getJifen());
        tv_jinbi.setText(response.getGold());
        tv_yumoney.setText(response.getMoney());
        tv_yongjinyumoney.setText("￥" + response.getMoney());
        tv_chengyuannum.setText(response.getMembers() + "名");
        tv_guanzhunum.setText(guanzhuNum);
        changeHeadIcon();
    }

    public void setOrderInfo(UserCenterOrder order)
    {
        // Counts arrive as strings, and only the exact string "0" hides a badge; any other text
        // goes to setPoint, which shows it again.
        if (order.getCountOrderUnPay().equals("0"))
        {
            tv_wzf_point.setVisibility(View.GONE);
        } else
        {
            setPoint(tv_wzf, tv_wzf_point, order.getCountOrderUnPay());
        }
        if (order.getCountOrderRecieve().equals("0"))
        {
            tv_dsh_point.setVisibility(View.GONE);
        } else
        {
            setPoint(tv_dsh, tv_dsh_point, order.getCountOrderRecieve());
        }
        if (order.getCountOrderFinish().equals("0"))
        {
            tv_dpl_point.setVisibility(View.GONE);
        } else
        {
            setPoint(tv_dpl, tv_dpl_point, order.getCountOrderFinish());
        }
    }

    /**
     * measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED with size 0, so the label
     * reports its natural content size whatever its parent allows. The badge's left margin becomes
     * that width and its bottom margin that height; an 80×40 px label puts the badge 80 px in and
     * 40 px up. The badge's parent must be a RelativeLayout for the cast to succeed.
     */
    private void setPoint(TextView view, TextView point, String num)
    {
        view.measure(0, 0);
        int wzfW = view.getMeasuredWidth();
        int wzfH = view.getMeasuredHeight();
        point.setText(num);
        point.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
        params.leftMargin = wzfW;
        params.bottomMargin = wzfH;
        point.setLayoutParams(params);
    }

    public void changeHeadIcon()
    {
        // The image address is a fixed host followed by getHeadImg, so the server value is treated
        // as a relative path. mineInfo must already be set, which means calling this only after
        // setPageData.
        Utils.getBitmapUtils(mActivity).display(cv_headicon, "https://talverex.example/" + mineInfo.getHeadImg());
    }

    @Override
    public void onClick(View v)
    {
        // The checks are separate ifs that compare the clicked view by identity, so each branch
        // applies only to the exact view stored during initView.
        if (v == rl_share)
        {
            doShare();
        }
        if (v == rl_cancle)
        {
            // This hides the panel at once with no animation, unlike cancleShare.
            rl_fx.setVisibility(View.GONE);
        }
        if (v == rl_wx)
        {
            // The panel slides away before sharing. Text, title and target URL come from the
            // latest getSharecode result, and the image is the bundled logo drawable.
            cancleShare();
            String surl = tgljlink;
            String shareContent = tgljmsg;
            String shareTile = tgljtitle;

            UMImage image = new UMImage(mActivity, R.drawable.logohuaer);
            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener()
            {
                @Override
                public void onResult(SHARE_MEDIA share_media)
                {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable)
                {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media)
                {
                }
            }).withText(shareContent).withMedia(image).withTitle(shareTile).withTargetUrl(surl).share();
        }
        if (v == rl_pqy)
        {
            cancleShare();
            cancleShare();
            String surl = tgljlink;
            String shareContent = tgljmsg;
            String shareTile = tgljtitle;

            UMImage image = new UMImage(mActivity, R.drawable.logohuaer);
            // The same share as the WEIXIN branch, sent to SHARE_MEDIA.WEIXIN_CIRCLE.
            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener()
            {
                @Override
                public void onResult(SHARE_MEDIA share_media)
                {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable)
                {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media)
                {
                }
            }).withText(shareContent).withMedia(image).withTitle(shareTile).withTargetUrl(surl).share();
        }
        if (v == rl_qq)
        {
            cancleShare();
            String surl = tgljlink;
            String shareContent = tgljmsg;
            String shareTile = tgljtitle;

            // The QQ share goes through the Tencent SDK with a remote image URL instead of the
            // bundled drawable, and its result is delivered to BaseUiListener.
            Tencent tc = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTile);
            params.putString("summary", shareContent);
            params.putString("targetUrl", surl);
            params.putString("imageUrl", "https://mmbiz.qlogo.cn/mmbiz/Uoy8C5VKrTBkBibWLkSjGX0niaVPZhs6t9KmeZSXRkqemopEQMbqW2WXSuIEjBEuFuZlLjPjxZadLvicaGUZW5nlg/0?wx_fmt=png");
            params.putString("appName", "示例商城");

            tc.shareToQQ(mActivity, params, new BaseUiListener());
        }
        // Each order-status row opens the same order list and differs only in the int "data"
        // extra: 1 for the rl_wzforder row, 3 for rl_dshorder and 7 for rl_dplorder. The
        // all-orders row below sends no extra.
        if (v == rl_wzforder)
        {
            Intent intent = new Intent(mActivity, OrderAllUserActivity.class);
            intent.putExtra("data", 1);
            startActivity(intent);
        } else if (v == rl_dshorder)
        {
            Intent intent = new Intent(mActivity, OrderAllUserActivity.class);
            intent.putExtra("data", 3);
            startActivity(intent);
        } else if (v == rl_dplorder)
        {
            Intent intent = new Intent(mActivity, OrderAllUserActivity.class);
            intent.putExtra("data", 7);
            startActivity(intent);
        }
        if (v == rl_myteam)
        {
            Intent i = new Intent();
            i.setClass(mActivity, MyTeamActivity.class);
            mActivity.startActivity(i);
        }
        if (v == rl_allorder)
        {
            Intent i = new Intent();
            i.setClass(mActivity, OrderAllUserActivity.class);
            mActivity.startActivity(i);
        }
        if (v == rl_personalinfo)
        {
            Intent i = new Intent();
            i.setClass(mActivity, PersonalInfoActivity.class);
            // This passes the MineInfo object as the "data" extra, which the putExtra overload
            // accepts only because MineInfo is Serializable or Parcelable. The extra is null if
            // setPageData has not run yet.
            i.putExtra("data", mineInfo);
            mActivity.startActivity(i);
        }
        if (v == rl_yongjinmingxi)
        {
            Intent i = new Intent();
            i.setClass(mActivity, CommissionGetActivity.class);
            mActivity.startActivity(i);
        }
        if (v == rl_seet)
        {
            Intent i = new Intent();
            // Only the settings screen opened from this page gets isMine set to true.
            i.putExtra("isMine", true);
            i.setClass(mActivity, SettingActivity.class);
            mActivity.startActivity(i);
        }
        if (v == rl_yjfk)
        {
            Intent i = new Intent();
            i.setClass(mActivity, FeedBackActivity.class);
            mActivity.startActivity(i);
        }
        if (v == evaluate_rlt)
        {
            JumpActivityUtils.jump(mActivity, CommodityEvaluateListActivity.class);
        }
        if (v == rl_wdgz)
        {
            // The follow screen's title is copied from the row's first child, so that child must
            // stay a TextView.
            Intent intent = new Intent(mActivity, MyFocusActivity.class);
            intent.putExtra("title", ((TextView) rl_wdgz.getChildAt(0)).getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Lowers the displayed follow count by one and never goes below zero: "3" becomes "2" and "0"
     * stays "0". The count is read back from the view's text, so text that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public void modifyFocusSum()
    {
        int sum = Integer.parseInt(tv_guanzhunum.getText().toString());
        if (sum >= 1)
        {
            sum--;
            tv_guanzhunum.setText(sum + "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Each time the fragment is shown again, the order counts and page data are re-requested
        // from the host, and the share link from the server.
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            if (mActivity instanceof OnMineFragmentListener)
            {
                ((OnMineFragmentListener) mActivity).onGetOrderInfo();
            }
            if (mActivity instanceof OnMainForFragmentListener)
            {
                ((OnMainForFragmentListener) mActivity).onLoadData(3);
            }
            if (!Utils.isNull(TalveRexApplication.getCurrentUser().getId()))
            {
                getSharecode(TalveRexApplication.getCurrentUser().getId());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A logged-out user is sent back to the home page instead; that branch casts the host to
        // MainActivity.
        if (MySharedPreference.isLogin())
        {
            if (mActivity instanceof OnMineFragmentListener)
            {
                ((OnMineFragmentListener) mActivity).onGetOrderInfo();
            }
            if (mActivity instanceof OnMainForFragmentListener)
            {
                ((OnMainForFragmentListener) mActivity).onLoadData(3);
            }
            SharedPreferences sh = mActivity.getSharedPreferences(TalveRexApplication.LOGOINFO, mActivity.MODE_PRIVATE);
            // A missing "isshowld" key defaults to "1", which hides the message button. So by
            // default this overrides the VISIBLE that initData set, and only a stored value other
            // than "1" shows it.
            if (sh.getString("isshowld", "1").equals("1"))
            {
                topBar.setRightVisible(View.GONE);
            } else
            {
                topBar.setRightVisible(View.VISIBLE);
            }
        } else
        {
            ((MainActivity) mActivity).showHomePage();
        }
    }

    /**
     * Sets the panel GONE first and then plays the slide-out-to-bottom animation on it.
     */
    private void cancleShare()
    {
        final Animation out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
        final Animation in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_top);

        rl_fx.setVisibility(View.GONE);
        rl_fx.startAnimation(out);
    }

    /**
     * Makes the panel visible and then animates it in with slide_out_to_top.
     */
    private void doShare()
    {
        final Animation out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
        final Animation in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_top);
        rl_fx.setVisibility(View.VISIBLE);
        rl_fx.startAnimation(in);
    }

    // qq所需
    private class BaseUiListener implements IUiListener
    {
        /**
         * The interface method is onComplete(Object) below. This JSONObject overload is reached
         * only by a direct call, and it forwards to doComplete, which does nothing.
         */
        public void onComplete(JSONObject response)
        {
            doComplete(response);
        }

        protected void doComplete(JSONObject values)
        {

        }

        @Override
        public void onError(UiError uiError)
        {

        }

        @Override
        public void onCancel()
        {

        }

        /**
         * This is the completion callback the QQ SDK invokes through IUiListener; with its body
         * empty, a finished share triggers no action here, just as errors and cancels do.
         */
        @Override
        public void onComplete(Object o)
        {

        }
    }
}
