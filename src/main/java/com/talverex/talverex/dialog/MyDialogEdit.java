/*
 * Wraps an Android Dialog around a layout with one EditText and two buttons, which getEdit exposes
 * so callers can read or preset the input. As in the plain variant, the setters only record text,
 * ids and listeners. show() applies the buttons, attaches the layout and shows it. The title and
 * content setters store values, but checkTitle and checkContent have empty bodies, so those values
 * never reach the screen. After dismiss() the Dialog is null and show() does nothing.
 */
package com.talverex.talverex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talverex.talverex.R;

/**
 * 自定义dialog输入框
 */
public class MyDialogEdit {

	private Context context;
	/**
	 * Becomes null after dismiss(). getDialog then returns null, and the cancel setters need this
	 * to be non-null.
	 */
	private Dialog dialog;
	private View view;
	/**
	 * Set by initView. It is null if the layout has no ed_num view.
	 */
	private EditText ed_num;
	private Button positive_btn;
	private Button negative_btn;
	// 文字的初始值
	private String positiveText = null;
	private String negativeText = null;
	/**
	 * Stored by the title and content setters but not read by any method here.
	 */
	private String title = "";
	private String content = "";
	private int positiveTextId = 0;
	private int negativeTextId = 0;
	private int titleId;
	private int contentId;
	private Spanned contentSpanned;
	private View.OnClickListener positiveListener, negativeListener;

	public MyDialogEdit(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view =  getDefaultView();
		initView(view);
	}

	public boolean IsShow() {
		return dialog.isShowing();
	}


	/**
	 * Returns the field itself, so text typed by the user can be read after a button click. After
	 * setView it points into the new layout.
	 */
	public EditText getEdit(){
		return this.ed_num;
	}

	/**
	 * Looks up the children in the field view, not in the argument, so the field must be assigned
	 * first, as setView does.
	 */
	public void initView(View v) {

		ed_num = (EditText) view.findViewById(R.id.ed_num);
		positive_btn = (Button) view.findViewById(R.id.positive_btn);
		negative_btn = (Button) view.findViewById(R.id.negative_btn);
	}


	/**
	 * 获取自定义dialog的布局文件
	 */
	public View getDefaultView() {

		// Inflated with no parent and attached through setContentView in show().
		return LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
	}

	/**
	 * 设置自定义dialog的布局
	 */
	public void setView(View view) {

		this.view = view;
		initView(view);
	}

	/**
	 * 设置标题和消息内容
	 */
	public void setTitleAndContent(String title, String content) {

		this.title = title;
		this.content = content;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(int id) {

		this.titleId = id;
	}

	/**
	 * 设置dialog的消息内容
	 */
	public void setContent(String content) {

		this.content = content;
	}

	/**
	 * 设置dialog的消息内容
	 */
	public void setContent(int id) {

		this.contentId = id;
	}

	/**
	 * 设置dialog的消息内容
	 */
	public void setContent(Spanned content) {

		this.contentSpanned = content;

	}

	/**
	 * 设置正确按钮文字和点击事件监听
	 */
	public void setPositiveButton(int id, View.OnClickListener positiveListener) {

		// Used only when positiveText is empty and the id is greater than 0. A non-null listener
		// is what keeps the button.
		this.positiveTextId = id;
		this.positiveListener = positiveListener;
	}

	/**
	 * 设置取消按钮文字和点击事件监听
	 */
	public void setNegativeButton(int id, View.OnClickListener negativeListener) {

		this.negativeTextId = id;
		this.negativeListener = negativeListener;
	}

	/**
	 * 设置正确按钮文字和点击事件监听
	 */
	public void setPositiveButton(String positiveText,
								  View.OnClickListener positiveListener) {

		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
	}

	/**
	 * 设置取消按钮文字和点击事件监听
	 */
	public void setNegativeButton(String negativeText,
								  View.OnClickListener negativeListener) {

		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
	}

	/**
	 * 显示自定义dialog
	 */
	public void show() {

		// Requires an Activity context. A finishing activity, or a dismissed instance, skips
		// showing.
		if (!isActivityFinished(context) && null != dialog) {

			checkPositiveBtn();
			checkNegativeBtn();
			checkTitle();
			checkContent();
			// The buttons are set up before the layout is attached and shown.
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * 自定义dialog消失
	 */
	public void dismiss() {

		// Also while the activity is finishing, so its window is not left behind.
		if (null != dialog) {
			dialog.dismiss();
			// After this, show() is a no-op, and getDialog returns null.
			dialog = null;
		}
	}

	/**
	 * Empty body, so any title given to this class is ignored on show().
	 */
	public void checkTitle() {
	}

	/**
	 * Empty body, so content strings, ids or Spanned values are ignored on show().
	 */
	public void checkContent() {
	}

	/**
	 * 设置正确按钮
	 */
	public void checkPositiveBtn() {

		if (null != positive_btn) {

			// Without a listener the button is hidden regardless of its text. The string text wins
			// over the id.
			if (positiveListener != null) {

				if (!TextUtils.isEmpty(positiveText)) {

					positive_btn.setText(positiveText);
				} else if (positiveTextId > 0) {

					positive_btn.setText(positiveTextId);
				}
				positive_btn.setOnClickListener(positiveListener);
			} else {

				// This class never sets the button back to VISIBLE.
				positive_btn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 设置取消按钮
	 */
	public void checkNegativeBtn() {
		if (null != negative_btn) {
			// Same rules as the positive button.
			if (negativeListener != null) {
				if (!TextUtils.isEmpty(negativeText)) {
					negative_btn.setText(negativeText);
				} else if (negativeTextId > 0) {
					negative_btn.setText(negativeTextId);
				}
				negative_btn.setOnClickListener(negativeListener);
			} else {

				negative_btn.setVisibility(View.GONE);
			}
		}

	}

	public Dialog getDialog() {

		return this.dialog;
	}

	/**
	 * 用于设置dialog的点击dialog之外的部分，dialog是否消失
	 */
	public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
		// Must be called before dismiss(), which sets dialog to null.
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	/**
	 * 设置对话框是否可以退回
	 */
	public void setCanceled(boolean isCancleable) {
		dialog.setCancelable(isCancleable);
	}

	public static boolean isActivityFinished(Context context) {
		// Assumes the context is an Activity; any other Context fails the cast.
		return ((Activity)context).isFinishing();
	}

}
