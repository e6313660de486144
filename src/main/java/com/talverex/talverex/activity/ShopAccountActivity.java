/*
 * Shows a merchant's account details from the MineInfo passed in the launching intent and lets the
 * merchant replace the head icon. Tapping the headline row opens a chooser. The camera or album
 * image goes to a square crop, and the cropped bitmap is compressed and written under the image
 * root. That file is uploaded as multipart, and the value the server returns is then posted to the
 * user-update endpoint. The uri field carries the chosen image from the picker result to the crop
 * step, and newphoto carries the cropped bitmap into the upload.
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
import com.talverex.talverex.bean.MineInfo;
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

/**
 * 商家信息
 *
 */
public class ShopAccountActivity extends BaseActivity
{
	private RelativeLayout rl_headline;
	/**
	 * The three request codes only need to differ from each other so onActivityResult can tell the
	 * results apart.
	 */
	private static final int IMAGE_FROM_CAMERA = 521, IMAGE_FROM_ALBUM = 522, IMAGE_TAILOR = 523;
	/**
	 * Subfolder appended to Utils.getImgRootPath(), used both for the camera's target file and for
	 * the compressed upload file.
	 */
	private static final String HEADPATH = "/head";

	/**
	 * Built on the first tap and reused afterwards, so the listener is attached only once.
	 */
	private AlertDialog.Builder mBuilder;

	/**
	 * Holds the file the camera writes into before capture starts, or the album's returned URI;
	 * startPhotoZoom reads it after either result.
	 */
	private Uri uri;

	private Bitmap newphoto;

	private CircleImageView cv_headicon;
	private TextView tv_shopname;
	private TextView tv_shoptype;
	private TextView tv_shopaddr;
	private TextView tv_shopjifen;
	private TextView tv_shopyongjin;

	private MineInfo mineInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_shopaccount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		rl_headline = (RelativeLayout) findViewById(R.id.rl_headline);
		rl_headline.setOnClickListener(this);
		cv_headicon = (CircleImageView) findViewById(R.id.cv_headicon);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shoptype = (TextView) findViewById(R.id.tv_shoptype);
		tv_shopaddr = (TextView) findViewById(R.id.tv_shopaddr);
		tv_shopjifen = (TextView) findViewById(R.id.tv_shopjifen);
		tv_shopyongjin = (TextView) findViewById(R.id.tv_shopyongjin);
		// loadData reads every shown field from this object, so the launcher must put a MineInfo
		// under the "data" extra.
		mineInfo = (MineInfo) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void loadData()
	{
		setTopBarCenterName(getResources().getString(R.string.account_title));
		// The stored head image value is a relative path appended to the fixed host prefix.
		Utils.getBitmapUtils(context).display(cv_headicon,"https://shop.example/"+mineInfo.getHeadImg());
		tv_shopname.setText(mineInfo.getRealName());
		tv_shoptype.setText(mineInfo.getMerchantType());
		tv_shopaddr.setText(mineInfo.getAddress());
		tv_shopjifen.setText(mineInfo.getJifen());
		tv_shopyongjin.setText(mineInfo.getMoney());
	}

	@Override
	public void onClick(View view)
	{
		if (view == rl_headline)
		{
			if (mBuilder == null)
			{
				mBuilder = new AlertDialog.Builder(this);
				// The item order fixes the indices: 0 is camera, 1 is album, and 2 (cancel) falls
				// to default and just lets the dialog close.
				mBuilder.setTitle("选择").setItems(new String[] { "拍照", "从相册选", "取消" }, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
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
		String sdRootPath = Utils.getImgRootPath();
		if (sdRootPath != null)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File tempFile = new File(sdRootPath + HEADPATH);
			if (!tempFile.exists())
			{
				tempFile.mkdirs();
			}
			// The name is the current time in milliseconds, so each capture gets a new file
			// instead of overwriting the last one.
			File file = new File(tempFile + "/" + new Date().getTime() + ".jpg");
			uri = Uri.fromFile(file);
			// Because EXTRA_OUTPUT is given, the camera writes to this file, and the
			// IMAGE_FROM_CAMERA case crops the saved uri rather than reading the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);
		}
		else
		{
			Out.Toast(this, "存储卡不可用");
		}
	}

	public void startPhotoZoom(Uri uri)
	{

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop属性表示该Intent可剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		/**
		 * return_data ： true是返回IntentCropExtras.EXTRA_RETURN_DATA ，这是个Bitmap
		 * ，要注意返回图片太大可能会出现异常如“Request failed，reply parcel
		 * size（Parcel data size is larger than 1MB.）every is：xxxK，的错误。 如果为false
		 * 则方便用MediaStore.EXTRA_OUTPUT指定输出路径，即写入到SD卡。
		 */
		intent.putExtra("return-data", true);

		startActivityForResult(intent, IMAGE_TAILOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed result skips every step, so nothing is cropped or uploaded. super
		// still receives every result.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case IMAGE_FROM_CAMERA:
					startPhotoZoom(uri);
					break;
				case IMAGE_FROM_ALBUM:
					// The album returns the picked image as the result's data URI, which is stored
					// so the crop works like the camera path.
					uri = data.getData();
					startPhotoZoom(uri);
					break;
				case IMAGE_TAILOR:
					newphoto = (Bitmap) data.getParcelableExtra("data");
					// The new icon is shown locally before the upload starts and stays even if the
					// upload fails.
					cv_headicon.setImageBitmap(newphoto);
					modifyHeadIcon();
					break;

				default:
					break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void modifyHeadIcon()
	{
		// The compressed bytes are written to a new timestamped file because the multipart request
		// takes a File under the "media" key.
		ByteArrayOutputStream baos = Utils.comp(newphoto);
		String sdRootPath = Utils.getImgRootPath();
		if (sdRootPath != null)
		{
			File tempFile = new File(sdRootPath + HEADPATH);
			if (!tempFile.exists())
			{
				tempFile.mkdirs();
			}
			File file = new File(tempFile + "/" + new Date().getTime() + ".jpg");
			try (FileOutputStream fos = new FileOutputStream(file))
			{
				fos.write(baos.toByteArray());
				fos.flush();
			} catch (Exception e)
			{
				// A file that could not be written is not sent.
				e.printStackTrace();
				Out.Toast(this, "存储卡不可用");
				return;
			}
			HashMap<Object, Object> para = new HashMap<Object, Object>();
			para.put("media", file);

			// The upload is the first of two chained requests; its String response is the head
			// icon value the second request saves.
			MultipartRequest<String> request = new MultipartRequest<String>(Request.Method.POST, URLS.POST_USER_HEADICON, errorListener(),
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(final String headIcon)
						{
							// For a user id of 42, this gives MODIFY_USER_INFO + "42/update".
							String url = URLS.MODIFY_USER_INFO + TalveRexApplication.getCurrentUser().getId() + "/update";
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("photoImg", headIcon);
							// 创建网络请求对象
							GsonRequest<BseRequestRetendInfo> request = new GsonRequest<BseRequestRetendInfo>(url, BseRequestRetendInfo.class, map,
									new Response.Listener<BseRequestRetendInfo>()
									{
										@Override
										public void onResponse(BseRequestRetendInfo bseRequestRetendInfo)
										{
											// A code of "1" means success. Any other code shows
											// the server's message, and the local user keeps the
											// old head image URL.
											if (bseRequestRetendInfo.getCode().equals("1"))
											{
												// 成功后，将头像地址保存
												Out.Toast(context, "修改成功");
												TalveRexApplication.getCurrentUser().setHeadimgurl(headIcon);
												// After a successful update, the current user object
												// carries the new value and is written back through
												// saveUserLogin.
												MySharedPreference.saveUserLogin(TalveRexApplication.getCurrentUser(), null);

											} else
											{
												Out.Toast(context, bseRequestRetendInfo.getMsg());
											}
										}
									}, errorListener());

							executeRequest(request);
						}
					}, para, String.class);

			executeRequest(request);

		}
		else
		{
			// Without an image root, nothing is written or uploaded, though the cropped bitmap is
			// already on screen.
			Out.Toast(this, "存储卡不可用");
		}
	}
}
