/*
 * Screen where the user rates and reviews each item of an order that has not been reviewed yet,
 * attaches up to three photos per item, and posts the review. loadData reads the items from the
 * intent, drops the ones already reviewed, and builds listPic, which holds one UploadAddress per
 * item at the same index as list. Each row's listeners record their row in positionNow before
 * acting, and the add listener also stores that row's photo views in the shared arrays. A camera
 * or gallery result is then written to a temp JPEG, shrunk when it is over 1024 KB, and uploaded.
 * The upload reply fills the first empty photo slot of the item at positionNow. evaluate posts the
 * score, the text and the comma-joined photo addresses, then removes the item from both lists, or
 * closes the screen when it was the last item.
 */
package com.talverex.talverex.activity;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.talverex.talverex.adapter.MyListViewAdapter;
import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.model.OrderSub;
import com.talverex.talverex.utils.CommonTool;
import com.talverex.talverex.utils.GetBitmapUsingOptions;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.MultipartRequest;
import com.talverex.talverex.utils.Out;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.TopBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CommodityEvaluateActivity extends BaseActivity {
	/**
	 * A filename prefix, not a directory: num and ".jpg" are appended to it, so num 2 gives
	 * "temp2.jpg" inside TASK_PIC_DIRECTORY.
	 */
	public static final String TASK_PIC_PATH = Utils.getImgRootPath()
			+ "/task/temp";
	public static final String TASK_PIC_DIRECTORY = Utils.getImgRootPath()
			+ "/task";

	private ListView my_lv;
	private ArrayList<OrderSub> list;
	private MyListViewAdapter<OrderSub> adapter;
	/**
	 * Kept at the same indexes as list, so every removal from list is matched by a removal here at
	 * the same index.
	 */
	private ArrayList<UploadAddress> listPic;
	/**
	 * Incremented just before each camera capture to name the output file. The gallery branch
	 * reuses the current value, so it writes to the name of the latest capture.
	 */
	private int num = 0;// 相机回调
	/**
	 * Holds the views of the row that last opened the picker, so the upload callback can show the
	 * new photo there. Three slots match the three-photo limit.
	 */
	private ImageView[] arrayDelete;
	private ImageView[] arrayPic;
	private RelativeLayout[] arrayRlt;
	/**
	 * Each row listener sets this before it acts, and evaluate and the upload callback read it
	 * instead of taking a position argument.
	 */
	private int positionNow = 0;// 当前选取图片的position

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for whatever the base
		// class does there.
		super.setContentView(R.layout.activity_evaluate_commodity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		my_lv=getView(R.id.my_lv);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restores only when list is still null, so a list already set in this instance is kept.
		if (list == null) {
			list = (ArrayList<OrderSub>) savedInstanceState
					.getSerializable("list");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (list != null) {
			outState.putSerializable("list", list);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		topbar.setCenterText(R.string.commodity_evaluate);
		// The "data" extra must be present as an ArrayList of OrderSub, because size() is called
		// on it right away.
		list = (ArrayList<OrderSub>) getIntent().getSerializableExtra("data");
		//去除已经评论的
		for(int i=0;i<list.size();i++){
			// Stepping i back after a removal makes the loop check the element that shifted into
			// slot i. For flags [1,1,0], both 1s go and one item is left.
			if (list.get(i).getIsDiscuss() == 1) {
				list.remove(i);
				i--;
			}
		}
		arrayDelete = new ImageView[3];
		arrayPic = new ImageView[3];
		arrayRlt = new RelativeLayout[3];
		listPic=new ArrayList<UploadAddress>();
		// Built after the filtering, so listPic gets exactly one holder per remaining item, at
		// matching indexes.
		for(int i=0;i<list.size();i++){
			UploadAddress adr=new UploadAddress();
			listPic.add(adr);
		}
		adapter=new MyListViewAdapter<OrderSub>(list, new MyGetViewAdapter());
		my_lv.setAdapter(adapter);
	}
	
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{
		/**
		 * loadLayout sets this for new views and getHolder sets it for recycled ones, and doView
		 * reads whichever was set last. It relies on one of them running just before doView for
		 * the same view.
		 */
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			// Inflated with no parent, then tagged with its holder so getHolder can get it back
			// when the view is reused.
			convertView=LayoutInflater.from(context).inflate(R.layout.listitem_evaluate_commodity, null);
			holder=new ViewHolder();
			holder.add1_iv=(ImageView) convertView.findViewById(R.id.add1_iv);
			holder.add2_iv=(ImageView) convertView.findViewById(R.id.add2_iv);
			holder.add3_iv=(ImageView) convertView.findViewById(R.id.add3_iv);
			holder.delete1_iv=(ImageView) convertView.findViewById(R.id.delete1_iv);
			holder.delete2_iv=(ImageView) convertView.findViewById(R.id.delete2_iv);
			holder.delete3_iv=(ImageView) convertView.findViewById(R.id.delete3_iv);
			
			holder.add1_rlt=(RelativeLayout) convertView.findViewById(R.id.add1_rlt);
			holder.add2_rlt=(RelativeLayout) convertView.findViewById(R.id.add2_rlt);
			holder.add3_rlt=(RelativeLayout) convertView.findViewById(R.id.add3_rlt);

			holder.commodity_iv=(ImageView) convertView.findViewById(R.id.commodity_iv);
			holder.add_iv=(ImageView) convertView.findViewById(R.id.add_iv);
			holder.confirm_evaluate_tv=(TextView) convertView.findViewById(R.id.confirm_evaluate_tv);
			holder.evaluate_et=(EditText) convertView.findViewById(R.id.evaluate_et);
			holder.rating_rb=(RatingBar) convertView.findViewById(R.id.rating_rb);
			holder.top_bar = (TopBar) convertView.findViewById(R.id.topbar);

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder=(ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the end of list return null instead of binding a row.
			if(position>=list.size()){
				convertView=null;
			}else{
				// The item layout contains a TopBar, and it is hidden in every row.
				holder.top_bar.setVisibility(View.GONE);
				OrderSub os =  list.get(position);
				//显示商品图片
				CommonTool.getBitmapUtils(context).display(holder.commodity_iv, "https://mall.example/"+os.getProductOrderDetail().getPicUrl());
				// The listeners are rebuilt on every bind so they capture this row's position and
				// views; a reused view would otherwise keep the ones from an earlier row.
				holder.add_iv.setOnClickListener(new AddOnclickListener(position, holder.add1_iv,holder.add2_iv,holder.add3_iv,
						holder.delete1_iv,holder.delete2_iv,holder.delete3_iv,holder.add1_rlt,holder.add2_rlt,holder.add3_rlt));
				holder.confirm_evaluate_tv.setOnClickListener(new EvaluateOnCLickListener(position, holder.rating_rb, holder.evaluate_et));
				holder.delete1_iv.setOnClickListener(new DeleteOnCLickListener(1, position,holder.add1_iv,holder.add2_iv,holder.add3_iv,
						holder.delete1_iv,holder.delete2_iv,holder.delete3_iv,holder.add1_rlt,holder.add2_rlt,holder.add3_rlt));
				holder.delete2_iv.setOnClickListener(new DeleteOnCLickListener(2, position,holder.add1_iv,holder.add2_iv,holder.add3_iv,
						holder.delete1_iv,holder.delete2_iv,holder.delete3_iv,holder.add1_rlt,holder.add2_rlt,holder.add3_rlt));
				holder.delete3_iv.setOnClickListener(new DeleteOnCLickListener(3, position,holder.add1_iv,holder.add2_iv,holder.add3_iv,
						holder.delete1_iv,holder.delete2_iv,holder.delete3_iv,holder.add1_rlt,holder.add2_rlt,holder.add3_rlt));
				// The photo slots show this item's uploaded photos, whatever row the view showed before.
				UploadAddress ua = listPic.get(position);
				// address3 is read directly because it has no getter. Empty strings and nulls both
				// count as no photo and hide the slot.
				String[] pics = {ua.getAddress1(), ua.getAddress2(), ua.address3};
				RelativeLayout[] rlts = {holder.add1_rlt, holder.add2_rlt, holder.add3_rlt};
				ImageView[] ivs = {holder.add1_iv, holder.add2_iv, holder.add3_iv};
				for (int i = 0; i < 3; i++) {
					rlts[i].setVisibility(TextUtils.isEmpty(pics[i]) ? View.GONE : View.VISIBLE);
					if (!TextUtils.isEmpty(pics[i])) {
						CommonTool.getBitmapUtils(context).display(ivs[i], "https://mall.example/"+pics[i]);
					}
				}
			}
			return convertView;
		}
		private class ViewHolder{
			private ImageView add1_iv,add2_iv, add3_iv;
			private ImageView delete1_iv,delete2_iv,delete3_iv;
			private ImageView commodity_iv,add_iv;
			private TextView confirm_evaluate_tv;
			private EditText evaluate_et;
			private RatingBar rating_rb;
			private TopBar top_bar;
			private RelativeLayout add1_rlt,add2_rlt,add3_rlt;
			
		}
		/**
		 * Clears photo slot p (1 to 3) of its row's UploadAddress and hides the matching frame.
		 * The cleared slot is the first one the next upload refills.
		 */
		private class DeleteOnCLickListener implements View.OnClickListener{
			private int position;
			private ImageView add1_iv,add2_iv, add3_iv;
			private ImageView delete1_iv,delete2_iv,delete3_iv;
			private RelativeLayout add1_rlt,add2_rlt,add3_rlt;
			private int p;
			/**
			 * 
			 * @param p 点击图片删除
			 * @param position  当前点击的listview的position
			 */
			public DeleteOnCLickListener(int p,int position,ImageView add1_iv,ImageView add2_iv, ImageView add3_iv,
					ImageView delete1_iv,ImageView delete2_iv,ImageView delete3_iv,RelativeLayout add1_rlt,RelativeLayout add2_rlt, RelativeLayout add3_rlt) {
				this.p=p;
				this.position=position;
				this.add1_iv = add1_iv;
				this.add2_iv = add2_iv;
				this.add3_iv = add3_iv;
				this.delete1_iv = delete1_iv;
				this.delete2_iv = delete2_iv;
				this.delete3_iv = delete3_iv;
				this.add1_rlt=add1_rlt;
				this.add2_rlt=add2_rlt;
				this.add3_rlt=add3_rlt;
			}
			@Override
			public void onClick(View v) {
				if(position<list.size()){
					positionNow=position;
					UploadAddress ua=listPic.get(position);
					switch (p) {
					case 1:
						ua.setAddress1("");
						add1_rlt.setVisibility(View.GONE);
						break;
					case 2:
						ua.setAddress2("");
						add2_rlt.setVisibility(View.GONE);
						break;
					case 3:
						ua.setAddress3("");
						add3_rlt.setVisibility(View.GONE);
						break;

					default:
						break;
					}
					// Adding the same object after position and then removing at position leaves
					// listPic as it was: [A,B,C] at position 1 becomes [A,B,B,C] and then [A,B,C].
					listPic.add(position+1, ua);
					listPic.remove(position);
				}	
			}
			
		}
		
		private class AddOnclickListener implements View.OnClickListener{
			private int position; 
			private ImageView add1_iv,add2_iv, add3_iv;
			private ImageView delete1_iv,delete2_iv,delete3_iv;
			private RelativeLayout add1_rlt,add2_rlt,add3_rlt;
			
			public AddOnclickListener(int position,ImageView add1_iv,ImageView add2_iv, ImageView add3_iv,
					ImageView delete1_iv,ImageView delete2_iv,ImageView delete3_iv,RelativeLayout add1_rlt,RelativeLayout add2_rlt, RelativeLayout add3_rlt) {
				super();
				this.position = position;
				this.add1_iv = add1_iv;
				this.add2_iv = add2_iv;
				this.add3_iv = add3_iv;
				this.delete1_iv = delete1_iv;
				this.delete2_iv = delete2_iv;
				this.delete3_iv = delete3_iv;
				this.add1_rlt=add1_rlt;
				this.add2_rlt=add2_rlt;
				this.add3_rlt=add3_rlt;
			}
	
			
			@Override
			public void onClick(View v) {
				if(position<list.size()){
					// getNum counts the non-empty slots, so 3 means every slot holds an uploaded
					// photo.
					if(listPic.get(position).getNum()>=3){
						Out.Toast(context, "最多上传3张图片");
					}else{
						positionNow=position;
						// These shared arrays are read later by the upload callback, after the
						// picker and the upload finish.
						arrayDelete[0]=delete1_iv;
						arrayDelete[1]=delete2_iv;
						arrayDelete[2]=delete3_iv;
						arrayPic[0]=add1_iv;
						arrayPic[1]=add2_iv;
						arrayPic[2]=add3_iv;
						arrayRlt[0]=add1_rlt;
						arrayRlt[1]=add2_rlt;
						arrayRlt[2]=add3_rlt;
						choosePic();
					}
				}
		
				
				
			}
			
		}
		
		private class EvaluateOnCLickListener implements View.OnClickListener{
			private int position;
			private RatingBar ratingBar;
			private EditText et;
			
			
			
			public EvaluateOnCLickListener(int position, RatingBar ratingBar, EditText et) {
				super();
				this.position = position;
				this.ratingBar = ratingBar;
				this.et = et;
			}


			@Override
			public void onClick(View v) {
				if(position<list.size()){
					positionNow=position;
					// The text is trimmed, so text made only of spaces becomes empty and check
					// rejects it.
					evaluate(ratingBar.getRating(), et.getText().toString().trim());
				}
				
				
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 点击评价
	 */
	private void evaluate(float sorce, String msg) {
		// check shows its own toast and returns false when the input is rejected, so no request is
		// sent.
		if (check(sorce, msg)) {
			showProgressDialog();
			String url = URLS.GET_EVALUATE + "/product";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", TalveRexApplication.getCurrentUser().getId());
			// The item comes from positionNow, which the confirm listener set just before calling
			// evaluate.
			map.put("productId", list.get(positionNow).getProductOrderDetail().getId());
			map.put("orderDetailId", list.get(positionNow).getId() + "");
			map.put("score", sorce + "");
			map.put("discuss", msg);
			// Comma-joined photo addresses in slot order, or an empty string when there are none.
			map.put("discussImgs",listPic.get(positionNow).getUploadAddress());
			
			GsonRequest<BseRequestRetendInfo> gq = new GsonRequest<BseRequestRetendInfo>(Request.Method.POST, url,
					BseRequestRetendInfo.class, map,new com.android.volley.Response.Listener<BseRequestRetendInfo>() {
						@Override
						public void onResponse(BseRequestRetendInfo response) {
							closeProgressDialog();
							// A code of "1" is success; any other code shows the server's message
							// and keeps the item.
							if (response.getCode().equals("1")) {
								Out.Toast(context, "评价成功");
								// When the last remaining item is reviewed, the refresh flags of
								// the two list screens are set and this screen closes.
								if(list.size()==1){//直接跳回
									CommodityEvaluateListActivity.IS_REFRESH=true;
									OrderAllUserActivity.IS_REFRESH=true;
									finish();
								}else{
									// Removing at the same index from both lists keeps them
									// aligned for the remaining rows.
									list.remove(positionNow);
									listPic.remove(positionNow);
									adapter.notifyDataSetChanged();	
								}
							} else {
								Out.Toast(context, response.getMsg());
							}
						}
					}, errorListener());
			executeRequest(gq);
		}

	}
	

	
	private boolean check(float sorce, String msg) {
		boolean flag = false;
		// A RatingBar with no stars reports 0, which blocks submission.
		if (sorce <= 0) {
			Out.Toast(context, "未评分不可以提交评价");
		} else if (TextUtils.isEmpty(msg)) {
			Out.Toast(context, "评价内容不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	public void choosePic() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_pic, null);
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView title_tv = (TextView) layout.findViewById(R.id.title_tv);
		title_tv.setText("请选择");
		LinearLayout camera_ll = (LinearLayout) layout.findViewById(R.id.camera_ll);
		TextView camera_tv = (TextView) layout.findViewById(R.id.camera_tv);
		camera_tv.setText("拍照");
		LinearLayout pic_ll = (LinearLayout) layout.findViewById(R.id.pic_ll);

		camera_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Request code 1 routes the result to the camera branch of onActivityResult.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes into the task directory, so it must exist before the capture.
				new File(TASK_PIC_DIRECTORY).mkdirs();
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(TASK_PIC_PATH + (++num) + ".jpg")));
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		pic_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getimage();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// 打开手机相册
	public void getimage() {
		CharSequence[] items = { "相册" };
		new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*"); 
						// Request code 2 routes the result to the gallery branch.
						startActivityForResult(
								Intent.createChooser(intent, "选择图片"), 2);
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {// 相机回调
			if (resultCode == Activity.RESULT_OK) {
				// Stops with a toast unless external storage is mounted, since the photo files
				// live there.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Out.Toast(context, "sd卡不可用");
					return;
				}
				Bitmap bit = GetBitmapUsingOptions.execute(TASK_PIC_PATH + num
						+ ".jpg");
				if (bit != null){
					FileOutputStream b = null;
					File file = new File(TASK_PIC_DIRECTORY);
					if (!file.exists()) {
						file.mkdirs();// 创建文件夹
					}
					// The decoded bitmap replaces the capture file as a quality-100 JPEG. The old
					// file is deleted first.
					String fileName = TASK_PIC_PATH + num + ".jpg";
					File f = new File(fileName);
					if (f.exists())
						f.delete();
					try {
						b = new FileOutputStream(fileName);
						bit.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (b != null) {
							try {
								b.flush();
								b.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					File f2 = new File(fileName);
					// imageZoom reads the size of the file just written, so it must run after the
					// stream is closed. upload runs after it so the shrunk file is the one sent.
					imageZoom(f2, bit, fileName);
					upload(f2);
					
				} else {
					Out.Toast(context, "图片为空，请重试");
				}
			}
		} else if (requestCode == 2) {// 相册回调
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// The DATA column of the picked image's MediaStore row gives its file path. A
					// null cursor ends with a toast.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor == null) {
						Out.Toast(context, "出现错误,请重试");
					} else {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						Bitmap bmp = GetBitmapUsingOptions.execute(path);
						if (bmp != null) {
							FileOutputStream b = null;
							File file = new File(TASK_PIC_DIRECTORY);
							if (!file.exists()) {
								file.mkdirs();
							}
							// Uses the current num without incrementing it, so the copy goes to
							// the latest capture name, or temp0.jpg before any capture.
							String fileName = TASK_PIC_PATH + num + ".jpg";
							File f = new File(fileName);
							if (f.exists()) {
								f.delete();
							}
							try {
								b = new FileOutputStream(f);
								bmp.compress(Bitmap.CompressFormat.JPEG, 100,
										b);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								if (b != null) {
									try {
										b.flush();
										b.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							File f2 = new File(fileName);
							imageZoom(f2, bmp, fileName);
							upload(f2);
						}
					}
				}
			}
		}
	}

	private void upload(File file) {
		showProgressDialog();
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("post", file);
		// The file is sent as part "post", and the reply string is stored as the photo's address.
		MultipartRequest<String> gq=new MultipartRequest<String>(Request.Method.POST, URLS.POST_USER_HEADICON, errorListener(), new Response.Listener<String>() {
			@Override
			public void onResponse(String address) {
				closeProgressDialog();
				Out.Zh("address:"+address+"position:"+positionNow);
				// Uses positionNow and the shared view arrays as they are when the reply arrives,
				// filling the first empty slot of that item.
				UploadAddress ua=listPic.get(positionNow);
				if(TextUtils.isEmpty(ua.getAddress1())){
					ua.setAddress1(address);
					arrayRlt[0].setVisibility(View.VISIBLE);
					CommonTool.getBitmapUtils(context).display(arrayPic[0], "https://mall.example/"+address);
				}else if (TextUtils.isEmpty(ua.getAddress2())) {
					ua.setAddress2(address);
					arrayRlt[1].setVisibility(View.VISIBLE);
					CommonTool.getBitmapUtils(context).display(arrayPic[1], "https://mall.example/"+address);
				}else {
					ua.setAddress3(address);
					arrayRlt[2].setVisibility(View.VISIBLE);
					CommonTool.getBitmapUtils(context).display(arrayPic[2], "https://mall.example/"+address);
				}
			}
		}, map, String.class);
		executeRequest(gq);
	}
	
	private void imageZoom(File f, Bitmap bitMap, String str) {
		// 判断文件大小，大于1M进行压缩
		double mid = 1024;
		// f.length() is a long, so the division truncates: a 1500-byte file counts as 1 KB.
		double fi = f.length() / 1024;
		if (fi > mid) {
			// Each side is divided by the square root of the ratio, so the pixel count drops by
			// that ratio. A 4096 KB file gives ratio 4 and factor 2, so 4000x3000 becomes
			// 2000x1500.
			double num = fi / mid;
			double w2 = bitMap.getWidth() / Math.sqrt(num);
			double h2 = bitMap.getHeight() / Math.sqrt(num);
			Bitmap bm = zoomImage(bitMap, w2, h2);
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(str);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Scales the whole bitmap with a matrix to about newWidth by newHeight, with filtering on. The
	 * result is a new bitmap.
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
	
	
	
	/**
	 * 已上传图片的地址
	 */
	private class UploadAddress {
		/**
		 * address1 starts as "" while the other two start null. TextUtils.isEmpty treats both the
		 * same, so all three start as empty slots.
		 */
		private String address1 = "";
		private String address2;

		private String address3;

		
		/**
		 * Returns 0 to 3, counting the slots that hold a non-empty address.
		 */
		public int getNum() {
			int num=0;
			if(!TextUtils.isEmpty(address1)){
				num++;
			}
			if(!TextUtils.isEmpty(address2)){
				num++;
			}
			if(!TextUtils.isEmpty(address3)){
				num++;
			}
			return num;
		}
		
		/**
		 * Joins the non-empty slots in order with commas and no comma at the start. Slots "a",
		 * empty and "c" give "a,c", and all empty gives "".
		 */
		public String getUploadAddress() {
			String str="";
			if(!TextUtils.isEmpty(address1)){
				str+=address1;
			}
			if(!TextUtils.isEmpty(address2)){
				if(!TextUtils.isEmpty(str)){
					str+=","+address2;
				}else{
					str+=address2;
				}
			}
			if(!TextUtils.isEmpty(address3)){
				if(!TextUtils.isEmpty(str)){
					str+=","+address3;
				}else{
					str+=address3;
				}
			}
			return str;
		}

		public String getAddress1() {
			return address1;
		}

		public void setAddress1(String address1) {
			this.address1 = address1;
		}

		public String getAddress2() {
			return address2;
		}

		public void setAddress2(String address2) {
			this.address2 = address2;
		}

		public void setAddress3(String address3) {
			this.address3 = address3;
		}

		
		

	}


}
