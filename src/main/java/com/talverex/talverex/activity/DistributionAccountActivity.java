/*
 * Shows the distributor profile passed as the extra "dInfo" and lets the user replace the head
 * image. Tapping the header row offers camera, album or cancel, and both camera and album results
 * go to the crop action. Its 320x320 bitmap is shown, saved as a JPEG under the image root's
 * "/head" folder and uploaded. The upload response is then sent as photoImg in a user-update
 * request, and on success the current user's head image URL is updated and saved. The fields uri
 * and newphoto carry the chosen image from the launch methods through onActivityResult to
 * modifyHeadIcon.
 */
package com.talverex.talverex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.DistibutionInfo;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.MultipartRequest;
import com.talverex.talverex.utils.MySharedPreference;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public class DistributionAccountActivity extends BaseActivity{
	
	CircleImageView cv_headicon;
	TextView tv_name,tv_nic,tv_addr,tv_tel;
	DistibutionInfo mdInfo;
	private RelativeLayout rl_headline;
	/**
	 * Cropped bitmap taken from the crop result; modifyHeadIcon compresses and uploads it.
	 */
	private Bitmap newphoto;
	/**
	 * Image to be cropped: the camera's target file or the album's picked item, kept here so the
	 * camera case can crop it without reading the result intent.
	 */
	private Uri uri;
	private AlertDialog.Builder mBuilder;
	
	/** 从相册获取图像 */
	private static final int IMAGE_FROM_ALBUM = 522;
	/** 从相机获取图像 */
	private static final int IMAGE_FROM_CAMERA = 521;
	private static final int IMAGE_TAILOR = 523;
	private static final String HEADPATH = "/head";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_distributionaccount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Requires extras that hold "dInfo"; loadData reads every displayed field from this
		// object.
		mdInfo=(DistibutionInfo) getIntent().getExtras().get("dInfo");

		tv_name=getView(R.id.tv_name);
		tv_nic=getView(R.id.tv_nic);
		tv_addr=getView(R.id.tv_addr);
		tv_tel=getView(R.id.tv_tel);
		
		cv_headicon = getView(R.id.cv_headicon);
		rl_headline =  getViewWithClick(R.id.rl_headline);
	}

	@Override
	protected void loadData() {
		setTopBarCenterName(getResources().getString(R.string.mine_info));
		Utils.getBitmapUtils(context).display(cv_headicon, "https://shop.example/"+mdInfo.getHeadImg());
		tv_name.setText(mdInfo.getRealName());
		tv_addr.setText(mdInfo.getAddress());
		tv_nic.setText(mdInfo.getUserName());
		tv_tel.setText(mdInfo.getPhone());
	}


	@Override
	public void onClick(View arg0) {
		if(arg0==rl_headline){
			// The chooser is built on the first tap and reused; the third item, cancel, reaches
			// the default branch and does nothing more.
			if (mBuilder == null)
			{
				mBuilder = new AlertDialog.Builder(this);
				mBuilder.setTitle("选择")
					.setItems(new String[]
																{
																	"拍照",
																	"从相册选",
																	"取消" },
																	new DialogInterface.OnClickListener()
																	{
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which)
																		{
																			switch (which)
																			{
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
		}	
	}
	protected void getFromAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_FROM_ALBUM);
	}

	protected void getFromCamera()
	{
		String imgRootPath = Utils.getImgRootPath();
		// Without an image root path the camera is not launched and a storage-unavailable toast is
		// shown.
		if (imgRootPath != null)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File headPath = new File(imgRootPath + HEADPATH);
			if (!headPath.exists())
			{
				headPath.mkdirs();
			}
			File dataFile = new File(headPath + "/" + (new Date().getTime() + ".jpg"));

			/** 将照片保存到指定路径 */
			uri = Uri.fromFile(dataFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);
		}
		else
		{
			Out.Toast(this, "存储卡不可用");
		}
	}
	
	/** 裁剪图像方法实现 */
	public void startPhotoZoom(Uri uri)
	{
		// Asks for a square crop returned inline as a 320x320 bitmap in the "data" extra, which
		// the IMAGE_TAILOR case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_TAILOR);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored for all three request codes, and super is still
		// called for every code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case IMAGE_FROM_CAMERA:
				/** requestCode==IMAGE_FROM_CAMERA */
				startPhotoZoom(uri);
				break;
			case IMAGE_FROM_ALBUM:
				// The album result carries the picked image's uri in its data rather than in a
				// preset file.
				uri = data.getData();
				startPhotoZoom(uri);
				break;
			case IMAGE_TAILOR:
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
	 * 修改头像
	 */
	private void modifyHeadIcon()
	{
		// The compressed bytes are held in memory and then written to a file below, because the
		// upload request is given the file rather than the bytes.
		ByteArrayOutputStream baos = Utils.comp(newphoto);
		String imgRootPath = Utils.getImgRootPath();
		if (imgRootPath != null)
		{
			File phonePath = new File((imgRootPath + HEADPATH));
			if (!phonePath.exists())
			{
				phonePath.mkdirs();
			}

			// Each upload writes a new timestamped file. A write failure is shown and nothing is
			// sent.
			final File file = new File(phonePath + "/" + (new Date().getTime() + ".jpg"));
			try (FileOutputStream fos = new FileOutputStream(file))
			{
				fos.write(baos.toByteArray());
				fos.flush();
			} catch (Exception e)
			{
				e.printStackTrace();
				Out.Toast(this, "存储卡不可用");
				return;
			}

			// The saved file is passed to the upload as the "media" parameter.
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("media", file);
			MultipartRequest<String> request = new MultipartRequest<String>(Request.Method.POST, URLS.POST_USER_HEADICON,errorListener(),new Response.Listener<String>()
			{

				@Override
				public void onResponse(final String response)
				{
					// Runs only after the upload succeeds; the update URL is the user-info base
					// plus the current user's id and "/update".
					String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId()+"/update";
					HashMap<String,String> params = new HashMap<String,String>();
				
					// The upload's response string becomes the new image reference, both on the
					// server and, after success, in the cached user.
					params.put("photoImg",response);

					
					GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url, BseRequestRetendInfo.class, params, new Response.Listener<BseRequestRetendInfo>()
					{

						@Override
						public void onResponse(BseRequestRetendInfo info)
						{
							// Code "1" means success; any other code shows the server's message
							// and leaves the cached user unchanged.
							if (info.getCode().equals("1"))
							{
								Out.Toast(context, "修改成功");
								TalveRexApplication.getCurrentUser().setHeadimgurl(response);
								MySharedPreference.saveUserLogin(TalveRexApplication.getCurrentUser(),null);
							}
							else
							{
								Out.Toast(context, info.getMsg());
							}

						}
					}, errorListener());

					
					executeRequest(request);

				}
			}, params, String.class);
			// Errors from either request go to errorListener().
			executeRequest(request);
		}
		else
		{
			Out.Toast(this, "存储卡不可用");
		}

	}
}
