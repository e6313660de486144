/*
 * Shows the signed-in user's profile, passed in as a MineInfo extra, and lets the user change sex,
 * birthday and head picture, or open the address screen. Sex and birthday each go to the user
 * update endpoint as one form field, and the shown text changes only when the reply code is "1".
 * The head picture moves through chained activity results: camera or gallery, then a 1:1 crop,
 * then a compressed file upload. The upload's returned string is then saved as the profile image
 * by a second update request. The uri field carries the chosen picture between these steps and is
 * kept in the saved instance state when the screen is recreated.
 */
package com.talverex.talverex.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.MineInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.JumpActivityUtils;
import com.talverex.talverex.utils.MultipartRequest;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {
	private RelativeLayout rl_headline;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_birth;
	private RelativeLayout rl_get_addr;
	
	private CircleImageView cv_headicon;//头像
	private TextView tv_name;//名字
	private TextView tv_jifen;//积分
	private TextView tv_yongjin;//佣金
	private TextView tv_tel;//电话
	private TextView tv_sex;//性别
	private TextView tv_birth;//生日
	private TextView tv_get_addr;//收货地址
	
	private AlertDialog.Builder mBuilder;
	private AlertDialog.Builder mBuilder2;
	
	private static final int IMAGE_FROM_CAMERA=521;
	private static final int IMAGE_FROM_ALBUM=522;
	private static final int IMAGE_TAILOR=523;
	private static final String HEADPATH="/head";
	/**
	 * Target file of the camera, or the picture picked from the gallery; read when the camera
	 * result arrives so the crop can start.
	 */
	private Uri uri;
	
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Cropped bitmap returned by the crop screen; modifyHeadIcon compresses and uploads it.
	 */
	private Bitmap newphoto;
	/**
	 * Profile passed in under the extra "data"; loadData reads it, and saveSex compares against it
	 * and updates it.
	 */
	private MineInfo mineInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so its views already exist while that
		// call runs.
		setContentView(R.layout.activity_personal_info);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initView() {
		rl_headline = getViewWithClick(R.id.rl_headline);
		cv_headicon=getView(R.id.cv_headicon);
		tv_name=getView(R.id.tv_name);
		tv_jifen=getView(R.id.tv_jifen);
		tv_yongjin=getView(R.id.tv_yongjin);
		tv_tel=getView(R.id.tv_tel);
		tv_sex=getView(R.id.tv_sex);
		tv_birth=getView(R.id.tv_birth);
		tv_get_addr=getView(R.id.tv_get_addr);
		rl_sex = getViewWithClick(R.id.rl_sex);
		rl_birth = getViewWithClick(R.id.rl_birth);
		rl_get_addr = getViewWithClick(R.id.rl_get_addr);
		
		// The extra must be present: loadData dereferences mineInfo without a null check.
		mineInfo=(MineInfo) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void loadData() {
		topbar.setCenterText("个人信息");
			// The stored head image path is relative, so it is appended to a fixed host prefix
			// before loading.
			Utils.getBitmapUtils(context).display(cv_headicon,"https://shop.example/"+mineInfo.getHeadImg());
			tv_name.setText(mineInfo.getRealName());
			tv_jifen.setText(mineInfo.getJifen());
			tv_yongjin.setText(mineInfo.getAllMoney());
			tv_tel.setText(mineInfo.getPhone());
			tv_sex.setText(mineInfo.getSex());
			tv_birth.setText(mineInfo.getBirthday());
	}

	@Override
	public void onClick(View v) {
		if (v == rl_headline) {
			// Each dialog builder is built once and reused on later taps; the third item has no
			// case and only closes the list.
			if (mBuilder == null) {
				mBuilder = new AlertDialog.Builder(this);
				mBuilder.setTitle("选择")
						.setItems(new String[] { "拍照", "从相册选", "取消" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											getFromCamera();
											break;
										case 1:
											getFromAlbum();
											break;
										default:
											break;
										}
									}
								});
			}
			mBuilder.show();
		} else if (v == rl_sex) {
			if (mBuilder2 == null) {
				mBuilder2 = new AlertDialog.Builder(this);
				mBuilder2.setTitle("选择")
						.setItems(new String[] { "男", "女"},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											saveSex("男");
											break;
										case 1:
											saveSex("女");
											break;
										default:
											break;
										}
									}
								});
			}
			mBuilder2.show();
		}  else if (v == rl_birth) {
			Calendar calendar = Calendar.getInstance();
			// The dialog is created once, so its starting date is the date of the first tap; later
			// taps reopen the same dialog.
			if (mDatePickerDialog == null) {
				mDatePickerDialog = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							
							// Month and day are not zero-padded: picking day 5 of the month at
							// index 2 sends "year-3-5".
							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int dayOfMonth) {
								// month is zero-based
								saveBirth(year + "-" + (month + 1) + "-"
										+ dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
			}
			mDatePickerDialog.show();
		} else if (v == rl_get_addr) {
			JumpActivityUtils.jump(context, ShippingAddressActivity.class);
		}
	}


	/**
	 * Sends only the birthday field to the update URL built from the current user's id; on reply
	 * code "1" only the shown text changes, otherwise the server message is toasted.
	 */
	protected void saveBirth(final String birthday) {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("birthday", birthday);
		String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId() + "/update";
		GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url,BseRequestRetendInfo.class,params,new Response.Listener<BseRequestRetendInfo>() {
			@Override
			public void onResponse(BseRequestRetendInfo response) {
				// The progress dialog is closed before the code is checked, so it goes away on
				// both success and server-side failure; network errors go to the shared
				// errorListener.
				closeProgressDialog();
				if (response.getCode().equals("1")) {
					tv_birth.setText(birthday);
				} else {
					Out.Toast(context, response.getMsg());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	protected void saveSex(final String sex) {
		// Picking the sex already stored sends no request; mineInfo is updated on success so the
		// next comparison uses the new value.
		if (!mineInfo.getSex().equals(sex)) {
			showProgressDialog();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sex", sex);
			String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId() + "/update";
			GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url,BseRequestRetendInfo.class,params,new Response.Listener<BseRequestRetendInfo>() {

				@Override
				public void onResponse(BseRequestRetendInfo response) {
					closeProgressDialog();
					if (response.getCode().equals("1")) {
						tv_sex.setText(sex);
						mineInfo.setSex(sex);
					} else {
						Out.Toast(context, response.getMsg());
					}
				}
			}, errorListener());
			executeRequest(request);
		}
	}
	
	/**
	 * The result arrives in onActivityResult as IMAGE_FROM_ALBUM, with the picked content uri in
	 * the intent data.
	 */
	protected void getFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_FROM_ALBUM);
	}
	
	/**
	 * Asks the camera app to write the picture to a new file named by the current milliseconds
	 * under the image root's head folder. The uri is kept in the field because the result intent
	 * of this request is not read. Without an image root, only a toast is shown.
	 */
	protected void getFromCamera() {
		String imgRootPath = Utils.getImgRootPath();
		if (imgRootPath != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(imgRootPath+HEADPATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File headPath = new File(file+"/"+new Date().getTime()+".jpg");
			uri = Uri.fromFile(headPath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);
		} else {
			Out.Toast(this, "存储卡不可用");
		}
	}
	
	/**
	 * Launches the crop action on the given picture with a 1:1 aspect and a 320 by 320 output,
	 * asking for the bitmap itself in the result extra "data" rather than a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		//输出X方向的大小
		intent.putExtra("outputX",320);
		//输出Y方向的大小
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_TAILOR);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the camera target, so the IMAGE_FROM_CAMERA result can still start the crop
		// after recreation.
		uri = savedInstanceState.getParcelable("uri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera writes to uri while this screen may be recreated, so it is kept over that.
		outState.putParcelable("uri", uri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and leave the current picture unchanged; the
		// chain goes camera or album, then crop, then upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_FROM_CAMERA:
				startPhotoZoom(uri);
				break;
			case IMAGE_FROM_ALBUM:
				uri = data.getData();
				startPhotoZoom(uri);
				break;
			case IMAGE_TAILOR:
				// The cropped bitmap is shown at once, before the upload has succeeded.
				newphoto = data.getParcelableExtra("data");
				cv_headicon.setImageBitmap(newphoto);
				modifyHeadIcon();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses the cropped bitmap with Utils.comp, writes the bytes to a new timestamped file in
	 * the same head folder the camera uses, and posts that file as the multipart field "media".
	 * The upload's reply string is then sent as "photoImg" to the user update URL. Only on code
	 * "1" is the current user's head url replaced and the login record saved again, so the cached
	 * user matches the server.
	 */
	private void modifyHeadIcon() {
		ByteArrayOutputStream baos = Utils.comp(newphoto);
		String imgRootPath = Utils.getImgRootPath();
		if (imgRootPath != null) {
			File file = new File(imgRootPath+HEADPATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File headPath = new File(file+"/"+new Date().getTime()+".jpg");
			
			try (FileOutputStream fos=new FileOutputStream(headPath)) {
				fos.write(baos.toByteArray());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("media", headPath);
			MultipartRequest<String> request = new MultipartRequest<String>(Request.Method.POST, URLS.POST_USER_HEADICON, errorListener(), new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId() + "/update";
					HashMap<String, String> params = new HashMap<String, String>();
					final String final_headIcon = result;
					params.put("photoImg", final_headIcon);
					GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url,BseRequestRetendInfo.class,params,new Response.Listener<BseRequestRetendInfo>() {
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							if (response.getCode().equals("1")) {
								Out.Toast(context, "修改成功");
								//更新缓存中的头像
								TalveRexApplication.getCurrentUser().setHeadimgurl(final_headIcon);
								MySharedPreference.saveUserLogin(TalveRexApplication.getCurrentUser(), null);
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
					executeRequest(request);
				}
			}, params, String.class);
			executeRequest(request);
		} else {
			Out.Toast(this, "存储卡不可用");
		}
	}
}
