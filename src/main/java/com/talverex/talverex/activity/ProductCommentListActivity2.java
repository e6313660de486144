/*
 * Lists the reviews of one product whose id arrives as the "pid" extra, fetched by a single signed
 * GET for the first page of up to 100 entries. The reply's total score fills the header text and
 * rating bar. Each comment is wrapped in a map under "data" and appended to the shared its list,
 * and then a new adapter is set on the list view. Each row shows the reviewer, text, time, score
 * and up to three pictures that open in a pager.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.adapter.MyAdapter;
import com.talverex.talverex.adapter.ViewHolder2;
import com.talverex.talverex.bean.ProductCommentListInfo;
import com.talverex.talverex.model.Comment;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCommentListActivity2 extends BaseActivity {
	ListView lst_coments;
	MyAdapter adapter;
	/**
	 * Product id from the intent extra "pid"; it is appended to the request path.
	 */
	String pid;
	TextView tx_zf;
	/**
	 * Header rating bar for the overall score; each row uses its own bar with the same id inside
	 * the item layout.
	 */
	RatingBar rab1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productcommentlist);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lst_coments = getView(R.id.lv_orderlist);
		tx_zf = getView(R.id.tx_ztpj);
		rab1 = getView(R.id.rab1);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("商品评价");
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		Out.out("用户ID="+TalveRexApplication.getCurrentUser().getId());
		getCommentList();
	}

	private void getCommentList() {
		final String id = pid;
		// Seconds since the epoch by integer division, so 12345 ms gives "12"; the token is built
		// from this value, the app id and the stored operation key.
		Long tsLong = System.currentTimeMillis() / 1000;
		final String timestamp = tsLong.toString();
		String appid = MySharedPreference.getAppId();
		String passowrd = MySharedPreference.getUserLoginPaw(); // 获取操作秘钥
		String tk = TokenUtils.getToken(appid, timestamp, passowrd); // 获取token
		String url =  URLS.GET_PRODUCT_ABOUTCOMMENT + "list-by-product/" + id +"?"
				+ "tk="+ tk
				+ "&pageSize=100&page=1";
		GsonRequest<ProductCommentListInfo> gr = new GsonRequest<ProductCommentListInfo>(
				Request.Method.GET,
				url,
				ProductCommentListInfo.class,
				null,
				new Response.Listener<ProductCommentListInfo>() {
					@Override
					public void onResponse(ProductCommentListInfo response) {
						if (response.getCode().equals("1")) {
							try {
								// An empty list resets the header to 0 and binds nothing; a total
								// score that does not parse leaves the header unchanged, but the
								// comments are still bound.
								if (response.getDatas().size() > 0) {
									final String zp = response.getTotalScore();
									try {
										final float zp2 = Float.parseFloat(zp);
										tx_zf.setText(zp2
												+ "分");
										rab1.setRating(zp2);
									} catch (Exception e) {
									}

									bindData(response.getDatas());
								}else{
									rab1.setRating(0);
									tx_zf.setText(0 + "分");
								}
							} catch (Exception e) {
							}
						} else {
							Out.Toast(ProductCommentListActivity2.this,
									response.getMsg());
						}
					}

					// Appends to its instead of replacing it, so the list also keeps every entry
					// added by earlier calls.
					private void bindData(ArrayList<Comment> datas) {
						for (int i = 0; i < datas.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("data", datas.get(i));
							its.add(map);
						}
						// convert runs for each row shown, so every view in the row must be set
						// again for that row's comment.
						adapter = new MyAdapter(ProductCommentListActivity2.this,
								its, R.layout.listitem_productcomments) {
							@Override
							public void convert(ViewHolder2 helper, Map map) {
								final Comment comment = (Comment) map.get("data");
								final RelativeLayout view = helper
										.getView(R.id.rl_ccc);
								final ImageView im_head = helper
										.getView(R.id.im_head);
								final ImageView im_pl1 = helper
										.getView(R.id.pl_im1);
								final ImageView im_pl2 = helper
										.getView(R.id.pl_im2);
								final ImageView im_pl3 = helper
										.getView(R.id.pl_im3);
								LinearLayout ll_pl_imgs = helper
										.getView(R.id.ll_pl_imgs);
								final TextView tx_name = helper
										.getView(R.id.tx_name);
								final TextView tx_content = helper
										.getView(R.id.tx_plcontent);
								final TextView tx_time = helper
										.getView(R.id.tx_pltime);
								RatingBar rab1 = helper
										.getView(R.id.rab1);
								CommonTool.getBitmapUtils(
										ProductCommentListActivity2.this).display(
										im_head,
										"https://shop.example/" + comment.getUserImg());
								tx_content.setText(comment.getDiscuss());
								tx_name.setText(comment.getUserName());
								tx_time.setText(comment.getTime());
								ImageView[] ivs = new ImageView[] { im_pl1,
										im_pl2, im_pl3 };
								try {
									// A score that does not parse leaves the row's bar as it was.
									String pf = comment.getScore();
									float pf2 = Float.parseFloat(pf);
									rab1.setRating(pf2);
								} catch (Exception e) {
								}
								final String[] imgs = comment.getImgs();
								// imgs2 holds the full picture addresses in the same order, so a
								// tap sends the whole set plus the tapped index; tapping the
								// second picture, for example, opens the pager at index 1.
								final String[] imgs2 = new String[imgs.length];
								if (imgs.length > 0) {
									ll_pl_imgs
											.setVisibility(android.view.View.VISIBLE);
									// A reused row drops the pictures and taps of image views this
									// comment leaves unused.
									for (int i = imgs.length; i < ivs.length; i++) {
										ivs[i].setImageDrawable(null);
										ivs[i].setOnClickListener(null);
									}
									try {
										for (int i = 0; i < imgs.length; i++) {
											final int num = i;
											CommonTool
													.getBitmapUtils(
															ProductCommentListActivity2.this)
													.display(ivs[i],
															"https://shop.example/"
																	+ imgs[i]);
											imgs2[i] = "https://shop.example/"
													+ imgs[i];

											ivs[i].setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															ProductCommentListActivity2.this,
															ImagePagerActivity.class);
													
													intent.putExtra(
															"image_urls",
															imgs2);
													intent.putExtra(
															"image_index",
															num);
													ProductCommentListActivity2.this.startActivity(intent);
												}
											});
										}
										
									} catch (Exception e) {
									}
								} else {
									// Rows without pictures hide the whole picture strip.
									ll_pl_imgs
											.setVisibility(android.view.View.GONE);
								}
							}
						};
						lst_coments.setAdapter(adapter);
						// A null divider removes the lines between rows.
						lst_coments.setCacheColorHint(Color.TRANSPARENT);
						lst_coments.setDivider(null);
					}

				}, errorListener());
		executeRequest(gr);
	}
	
	/**
	 * Declared here but used by bindData above; it starts empty and is filled only from the
	 * response.
	 */
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();

}
