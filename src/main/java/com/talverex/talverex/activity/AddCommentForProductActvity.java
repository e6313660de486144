/*
 * Lets a user rate a product, write a review and attach up to three pictures, each uploaded to the
 * server as soon as it is chosen. initView wires the add button to AddOnclickListener, which fills
 * the slot arrays and opens choosePic. The camera or gallery result arrives in onActivityResult,
 * which re-encodes the picture to a temp file, shrinks it with imageZoom and passes it to upload.
 * The upload response names the stored picture, which is recorded in listPic and shown in the
 * first free slot, while the delete buttons blank an entry in listPic and hide its slot. listPic,
 * num and the three view arrays are the state these steps share.
 */
package com.talverex.talverex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GetBitmapUsingOptions;
import com.talverex.talverex.utils.MultipartRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AddCommentForProductActvity extends BaseActivity {
	private RatingBar rating_rb;
	private TextView  confirm_evaluate_tv;
	private ImageView add_iv, add1_iv, add2_iv, add3_iv,
			delete1_iv, delete2_iv, delete3_iv;
	ImageView im_pic;
	private EditText evaluate_et;
	private RelativeLayout add1_rlt, add2_rlt, add3_rlt;
	private ImageView[] arrayDelete;
	private ImageView[] arrayPic;
	private RelativeLayout[] arrayRlt;
	/**
	 * Counter for temp picture names: each camera capture bumps it before the path is built, so
	 * the first capture writes temp1.jpg, and onActivityResult rebuilds the same name from it.
	 */
	int num = 0;
	/**
	 * Server paths of uploaded pictures, entry i belonging to slot i; a deleted picture leaves an
	 * empty string so the other entries keep their index.
	 */
	private ArrayList<String> listPic = new ArrayList<String>();
	public static final String TASK_PIC_PATH = Utils.getImgRootPath()
			+ "/task/temp";// 任务图片临时文件路径前缀
	public static final String TASK_PIC_DIRECTORY = Utils.getImgRootPath()
			+ "/task";// 任务图片存放目录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addcommentforproduct);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		im_pic = getView(R.id.commodity_iv);
		
		confirm_evaluate_tv = getViewWithClick(R.id.confirm_evaluate_tv);
		
		evaluate_et = getView(R.id.evaluate_et);
		add_iv = getView(R.id.add_iv);
		add1_iv = getViewWithClick(R.id.add1_iv);
		add2_iv = getViewWithClick(R.id.add2_iv);
		add3_iv = getViewWithClick(R.id.add3_iv);
		delete1_iv = getViewWithClick(R.id.delete1_iv);
		delete2_iv = getViewWithClick(R.id.delete2_iv);
		delete3_iv = getViewWithClick(R.id.delete3_iv);
		add1_rlt = getViewWithClick(R.id.add1_rlt);
		add2_rlt = getViewWithClick(R.id.add2_rlt);
		add3_rlt = getViewWithClick(R.id.add3_rlt);
		rating_rb=getView(R.id.rating_rb);
		// add_iv gets only the add listener; each delete button gets a listener with its 1-based
		// slot number, and setOnClickListener replaces any listener set earlier on that view.
		add_iv.setOnClickListener(new AddOnclickListener(0, add1_iv, add2_iv,
				add3_iv, delete1_iv, delete2_iv, delete3_iv, add1_rlt,
				add2_rlt, add3_rlt));
		delete1_iv.setOnClickListener(new DeleteOnCLickListener(1, 0, add1_iv,
				add2_iv, add3_iv, delete1_iv, delete2_iv, delete3_iv, add1_rlt,
				add2_rlt, add3_rlt));
		delete2_iv.setOnClickListener(new DeleteOnCLickListener(2, 0, add1_iv,
				add2_iv, add3_iv, delete1_iv, delete2_iv, delete3_iv, add1_rlt,
				add2_rlt, add3_rlt));
		delete3_iv.setOnClickListener(new DeleteOnCLickListener(3, 0, add1_iv,
				add2_iv, add3_iv, delete1_iv, delete2_iv, delete3_iv, add1_rlt,
				add2_rlt, add3_rlt));
	}
	/**
	 * Picture path from the launching intent, appended to the shop host in loadData to show the
	 * product image.
	 */
	String pic;

	@Override
	protected void loadData() {
		pic=getIntent().getStringExtra("pic");
		pid=getIntent().getStringExtra("pid");
		// Three slots, holding nulls until the add listener fills them; upload's response indexes
		// these arrays, which works because choosePic, and so any upload, is reached only after
		// that listener has run.
		arrayDelete = new ImageView[3];
		arrayPic = new ImageView[3];
		arrayRlt = new RelativeLayout[3];
		
		CommonTool.getBitmapUtils(this).display(im_pic, "https://shop.example/" + pic);
	}
	
	@Override
	public void onClick(View v) {
		//确定评价
		if (v == confirm_evaluate_tv) {
			// A rating of zero means the bar was left untouched; both checks must pass before
			// doUploadComment runs, and text that is blank after trim counts as empty.
			if (rating_rb.getRating() <= 0) {
				ToastContent("未评分不可以提交评价！");
			} else if (evaluate_et.getText().toString().trim().equals("")) {
				ToastContent("评价内容不能为空!");
			} else {
				doUploadComment();
			}
		}
	}
    String pid;
	private void doUploadComment() {
	}

	public void choosePic() {
		// Offers camera or gallery in a custom dialog; the camera choice starts a capture with
		// request code 1, the gallery choice opens getimage, and each dismisses the dialog after
		// starting.
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_pic, null);
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
		title_tv.setText("请选择");
		LinearLayout camera = (LinearLayout) v.findViewById(R.id.camera_ll);
		TextView camera_tv = (TextView) v.findViewById(R.id.camera_tv);
		camera_tv.setText("拍照");
		LinearLayout pic = (LinearLayout) v.findViewById(R.id.pic_ll);
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// onActivityResult rebuilds the output name from the same num, e.g. num 2 gives
				// temp2.jpg both here and there.
				num++;
				// The camera writes into the task directory, so it must exist before the capture.
				new File(TASK_PIC_DIRECTORY).mkdirs();
				// 指定存储路径，这样就可以保存原图了
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								(TASK_PIC_PATH) + num + ".jpg")));
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				getimage();

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void getimage() {

		// A one-item list, so any tap starts the gallery chooser with request code 2.
		String[] select_pic = { "相册" };

		// 弹出AlertDialog
		new AlertDialog.Builder(AddCommentForProductActvity.this)
				.setTitle("选择图片来源").setItems(select_pic, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(
								Intent.createChooser(intent, "选择图片"), 2);
					}
				}).create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera capture and 2 the gallery pick; other codes and cancelled
		// results do nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Out.Toast(context, "sd卡不可用");
					return;
				}
				// The capture already sits at this path because EXTRA_OUTPUT pointed the camera
				// there.
				Bitmap bitmap = GetBitmapUsingOptions.execute(TASK_PIC_PATH
						+ num + ".jpg");

				if (bitmap == null) {
					Out.Toast(context, "图片为空，请重试");

				} else {
					FileOutputStream b = null;
					File file = new File(TASK_PIC_DIRECTORY);
					if (!file.exists()) {
						file.mkdirs();// 创建文件夹
					}
					String fileName = TASK_PIC_PATH + num + ".jpg";
					File file2 = new File(fileName);
					// The file is deleted only after decoding, so the bitmap in memory is then the
					// sole copy until it is written back as a quality-100 JPEG.
					if (file2.exists()) {
						file2.delete();
					}
					try {
						b = new FileOutputStream(fileName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (b != null) {
								b.flush();
								b.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// imageZoom rewrites fileName in place, so filePic refers to the resized file
					// when upload receives it.
					File filePic = new File(fileName);
					imageZoom(filePic, bitmap, fileName);
					upload(filePic);
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The picked image comes as a Uri; querying its DATA column yields a file path
					// that GetBitmapUsingOptions can read.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor == null) {
						Out.Toast(context, "出现错误,请重试");
						return;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					Bitmap bmp = GetBitmapUsingOptions.execute(path);
					if(bmp!=null){
					FileOutputStream b = null;
					File file = new File(TASK_PIC_DIRECTORY);
					if (!file.exists()) {
						file.mkdirs();// 创建文件夹
					}
					// Gallery picks do not bump num, so this overwrites the temp file of the
					// latest capture, or temp0.jpg before any capture.
					String fileName = TASK_PIC_PATH + num + ".jpg";
					File file2 = new File(fileName);
					if (file2.exists()) {
						file2.delete();
					}
					try {
						b = new FileOutputStream(file2);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (b != null) {
								b.flush();
								b.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					File filePic = new File(fileName);
					imageZoom(filePic, bmp, fileName);
					upload(filePic);
				}
				}
			}
		}
	}

    /**
     * 上传图片。
     * 通过MultipartRequest上传，成功后按返回的图片路径显示到下一个图片位置。
     */

	private void upload(final File file) {
		// The file is sent under the form key "post"; the progress dialog opened here is closed in
		// the success listener, while failures go to errorListener().
		showProgressDialog();
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("post", file);
		MultipartRequest<String> request = new MultipartRequest<String>(
				Request.Method.POST, URLS.POST_USER_HEADICON, errorListener(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						closeProgressDialog();
						// A cleared entry is refilled first; otherwise the picture takes the next
						// slot.
						int slot = listPic.indexOf("");
						// E.g. listPic ["a", "", "c"] gives slot 1, so the new picture replaces
						// the cleared second one and its layout is made visible again; ["a"] gives
						// slot 1 by appending.
						if (slot < 0) {
							slot = listPic.size();
							listPic.add(str);
						} else {
							listPic.set(slot, str);
						}
						// Slots 0 and 1 map directly; every other index is shown in the third
						// slot.
						if (slot == 0) {
							arrayRlt[0].setVisibility(View.VISIBLE);
							CommonTool
									.getBitmapUtils(AddCommentForProductActvity.this.context)
									.display(arrayPic[0],
											"https://shop.example/" + str);
						} else if (slot == 1) {
							arrayRlt[1].setVisibility(View.VISIBLE);
							CommonTool
									.getBitmapUtils(AddCommentForProductActvity.this.context)
									.display(arrayPic[1],
											"https://shop.example/" + str);
						} else {
							arrayRlt[2].setVisibility(View.VISIBLE);
							CommonTool
									.getBitmapUtils(AddCommentForProductActvity.this.context)
									.display(arrayPic[2],
											"https://shop.example/" + str);
						}
					}
				}, params, String.class);
		executeRequest(request);
	}

	/**
	 * 文件超过1024KB时缩小图片，重新写入文件
	 */
	private void imageZoom(File filePic, Bitmap bitmap, String filename) {
		double maxSize = 1024.00;
		// Size in whole KB: the long division truncates before the conversion to double, e.g.
		// 1,500,000 bytes gives 1464.
		double fileSize = filePic.length() / 1024;
		if (fileSize > maxSize) {
			// Dividing each side by sqrt(i) divides the pixel count by i: a 4096 KB file gives i =
			// 4, so a 4000x3000 bitmap becomes 2000x1500.
			double i = fileSize / maxSize;
			bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i),
					bitmap.getHeight() / Math.sqrt(i));
			FileOutputStream b = null;
			try {
				// Overwrites the same file the caller then uploads; files at or under 1024 KB are
				// left as written.
				b = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales each axis by requested size over current size, e.g. width 4000 to 2000 gives 0.5;
	 * createBitmap applies the matrix with filtering to the whole bitmap and returns the scaled
	 * bitmap.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	private class AddOnclickListener implements View.OnClickListener {
		private ImageView add1_iv, add2_iv, add3_iv, delete1_iv, delete2_iv,
				delete3_iv;
		private RelativeLayout add1_rlt, add2_rlt, add3_rlt;

		public AddOnclickListener(int position, ImageView add1_iv,
				ImageView add2_iv, ImageView add3_iv, ImageView delete1_iv,
				ImageView delete2_iv, ImageView delete3_iv,
				RelativeLayout add1_rlt, RelativeLayout add2_rlt,
				RelativeLayout add3_rlt) {
			this.add1_iv = add1_iv;
			this.add2_iv = add2_iv;
			this.add3_iv = add3_iv;
			this.delete1_iv = delete1_iv;
			this.delete2_iv = delete2_iv;
			this.delete3_iv = delete3_iv;
			this.add1_rlt = add1_rlt;
			this.add2_rlt = add2_rlt;
			this.add3_rlt = add3_rlt;
		}

		public void onClick(View view) {
			// The limit counts the pictures still in listPic; a slot cleared by a delete button can
			// be filled again.
			if(listPic.size()>=3 && !listPic.contains("")){
				Out.Toast(context, "最多上传3张图片");
				return;
			}
			// Filled on every add press, before choosePic, so the later upload response can find
			// the slot views.
			arrayDelete[0] = delete1_iv;
			arrayDelete[1] = delete2_iv;
			arrayDelete[2] = delete3_iv;
			arrayPic[0] = add1_iv;
			arrayPic[1] = add2_iv;
			arrayPic[2] = add3_iv;
			arrayRlt[0] = add1_rlt;
			arrayRlt[1] = add2_rlt;
			arrayRlt[2] = add3_rlt;
			choosePic();
		}
	}

	private class DeleteOnCLickListener implements View.OnClickListener {
		private int index;
		private ImageView add1_iv, add2_iv, add3_iv, delete1_iv, delete2_iv,
				delete3_iv;
		private RelativeLayout add1_rlt, add2_rlt, add3_rlt;

		public DeleteOnCLickListener(int index, int position, ImageView add1_iv,
				ImageView add2_iv, ImageView add3_iv, ImageView delete1_iv,
				ImageView delete2_iv, ImageView delete3_iv,
				RelativeLayout add1_rlt, RelativeLayout add2_rlt,
				RelativeLayout add3_rlt) {
			this.index = index;
			this.add1_iv = add1_iv;
			this.add2_iv = add2_iv;
			this.add3_iv = add3_iv;
			this.delete1_iv = delete1_iv;
			this.delete2_iv = delete2_iv;
			this.delete3_iv = delete3_iv;
			this.add1_rlt = add1_rlt;
			this.add2_rlt = add2_rlt;
			this.add3_rlt = add3_rlt;
		}

		/**
		 * index is 1-based, so button N blanks entry N-1; blanking rather than removing keeps
		 * later pictures at their slot, and the next upload refills the blank entry first.
		 */
		public void onClick(View view) {
			switch (index) {
			case 1:
				listPic.set(0, "");
				add1_rlt.setVisibility(View.GONE);
				break;
			case 2:
				listPic.set(1, "");
				add2_rlt.setVisibility(View.GONE);
				break;
			case 3:
				listPic.set(2, "");
				add3_rlt.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

}
