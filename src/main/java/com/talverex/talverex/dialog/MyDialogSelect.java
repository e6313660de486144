/*
 * Shows a list of strings in a dialog anchored at the bottom of the screen, built once in the
 * constructor. Each string becomes one row through a SimpleAdapter. A click listener given
 * beforehand is attached in show(), which then shows the dialog and resizes its window to full
 * width, with a height that depends on the number of rows. dismiss() clears the dialog, list view
 * and row data, so the instance cannot be shown again.
 */
package com.talverex.talverex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talverex.talverex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从列表中选择的dialog
 */
public class MyDialogSelect {

	Context context;
	Dialog dialog;
	ListView listView;
	AdapterView.OnItemClickListener listener;
	List<Map<String, String>> list;
	ArrayList<String> array;
	/**
	 * The context must be an Activity, as show() casts it for both the finishing check and the
	 * window manager. The array is read once here, so later changes to it do not reach the rows.
	 */
	public MyDialogSelect(Context context, ArrayList<String> array) {
		this.context = context;
		this.array = array;
		dialog = new Dialog(context, R.style.MyDialog);
		Window window = dialog.getWindow();
		// Places the window at the bottom and applies the enter and exit animation style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnimation);
		dialog.setCanceledOnTouchOutside(true);
		initDefaultView(array);
	}

	/**
	 *
	 * 初始化dialog
	 */
	public void initDefaultView(ArrayList<String> array) {
		SimpleAdapter adapter = null;
		// Wraps each string in its own map under "key", so the adapter can bind it to R.id.tv. An
		// empty array gives an empty list.
		list = new ArrayList<Map<String, String>>();
		int size = array.size();
		Map<String, String> map = null;
		for (int i = 0; i < size; i++) {
			map = new HashMap<String, String>();
			map.put("key",array.get(i));
			list.add(map);
		}
		// The "key" entry of each map goes into the R.id.tv view of a dialog_select row.
		adapter = new SimpleAdapter(context, list,
				R.layout.dialog_select,
				new String[] { "key" },
				new int[] { R.id.tv });
		listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(R.color.white));
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.gray)));
		// A 1-pixel divider in the gray color separates the rows.
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		dialog.setContentView(listView);
	}

	/**
	 * Only stores the listener. It takes effect at the next show().
	 */
	public void setOnItemClickListener( AdapterView.OnItemClickListener listener){
		this.listener = listener;
	}


	public void show() {

		if (!MyDialog.isActivityFinished(context) && null != dialog) {
			// The listener is attached before the dialog is shown. If none was set, rows do
			// nothing on click.
			initListener();
			dialog.show();
			//将高度随数组长度变化
			WindowManager wm = ((Activity) context).getWindowManager();
			Display display = wm.getDefaultDisplay();
			LayoutParams lp = null;
			lp = dialog.getWindow().getAttributes();
			// The width takes the full display width.
			lp.width = display.getWidth();
			// For example, 12 rows on a display 1920 pixels high give a height of 1280. With 11
			// rows or fewer the height wraps the list.
			if(list.size()>11){ //当有加入数量多于11个时，让一个dialog占据活动页面的2/3
				lp.height = display.getHeight()*2/3;
			}else{
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			// The attributes are applied after show(), so the window already exists when it is
			// resized.
			dialog.getWindow().setAttributes(lp);

		}
	}

	public void dismiss() {

		// Also while the activity is finishing, so its window is not left behind.
		if (null != dialog) {
			dialog.dismiss();
			// The list view and rows are also dropped. show() then skips, and initListener would
			// not reach the null list view.
			dialog = null;
			listView = null;
			list = null;
		}
	}

	public void initListener(){
		if(null!=listener){
			// Without a dialog there is no live list view to attach to.
			if(null !=dialog )
				listView.setOnItemClickListener(listener);
		}
	}

	/**
	 *
	 * 用于设置dialog的点击dialog之外的部分，dialog是否消失
	 */
	public void setCancledOutSide(boolean isCancled){

		// Must be called before dismiss(), which sets dialog to null.
		dialog.setCanceledOnTouchOutside(isCancled);
	}

	public Dialog getDialog(){
		// Returns null after dismiss().
		return this.dialog;
	}
}
