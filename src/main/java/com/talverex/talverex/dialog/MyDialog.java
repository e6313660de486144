/*
 * Wraps an Android Dialog around a layout with a title, a content text and two buttons. The
 * setters only record strings, resource ids and listeners in fields. Nothing reaches the views
 * until show(), which fills the buttons, title and content from those fields, attaches the layout
 * and shows the dialog, so all setters must be called before show(). dismiss() clears the Dialog,
 * after which show() does nothing, so a new instance is needed to show the dialog again.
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
import android.widget.TextView;

import com.talverex.talverex.R;

/**
 * 自定义dialog
 */
public class MyDialog {

	private Context context;
	/**
	 * Becomes null after dismiss(). show() checks for this, but getDialog returns null and the two
	 * cancel setters need it non-null.
	 */
	private Dialog dialog;
	/**
	 * The layout in which initView looks up the children. It is replaced by setView and attached
	 * to the dialog in show().
	 */
	private View view;
	private TextView title_tv;
	private TextView content_tv;
	private Button positive_btn;
	private Button negative_btn;
	// 文字的初始值
	private String positiveText = null;
	private String negativeText = null;
	/**
	 * An empty string means no text was given, so checkTitle and checkContent fall back to the
	 * resource ids.
	 */
	private String title = "";
	private String content = "";
	/**
	 * An id of 0 means no resource was given. The check methods use an id only when it is greater
	 * than 0.
	 */
	private int positiveTextId = 0;
	private int negativeTextId = 0;
	private int titleId;
	private int contentId;
	/**
	 * Used only when both content and contentId are unset.
	 */
	private Spanned contentSpanned;
	private View.OnClickListener positiveListener, negativeListener;

	/**
	 * Builds the dialog with the R.style.MyDialog theme and makes it close on an outside touch. It
	 * inflates the default layout and looks up its views at once, so a later setView replaces
	 * those views.
	 */
	public MyDialog(Context context) {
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
	 * Looks up the children in the field view, not in the argument. The field must already hold
	 * the target layout, which is why setView assigns it before calling this.
	 */
	public void initView(View v) {

		// findViewById gives null when the layout has no such id. Every check method skips a null
		// view, so a custom layout may leave any of these four out.
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
		positive_btn = (Button) view.findViewById(R.id.positive_btn);
		negative_btn = (Button) view.findViewById(R.id.negative_btn);
	}


	/**
	 * 获取自定义dialog的布局文件
	 */
	public View getDefaultView() {

		// Inflated with no parent. The dialog takes the layout in show() through setContentView.
		return LayoutInflater.from(context).inflate(R.layout.dialog_commom, null);
	}

	/**
	 * 设置自定义dialog的布局
	 *
	 * @param view
	 */
	public void setView(View view) {

		this.view = view;
		initView(view);
	}

	/**
	 * 设置标题和消息内容
	 *
	 * @param title
	 * @param content
	 */
	public void setTitleAndContent(String title, String content) {

		// Text set here takes priority over ids set with the int overloads when show() fills the
		// views.
		this.title = title;
		this.content = content;
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * 设置标题
	 *
	 * @param id
	 */
	public void setTitle(int id) {

		// Used only if the string title is empty. For example, after setTitle("A") and then
		// setTitle(someId), the title still shows "A".
		this.titleId = id;
	}

	/**
	 * 设置dialog的消息内容
	 *
	 * @param content
	 */
	public void setContent(String content) {

		this.content = content;
	}

	/**
	 * 设置dialog的消息内容
	 *
	 * @param id
	 */
	public void setContent(int id) {

		this.contentId = id;
	}

	/**
	 * 设置dialog的消息内容
	 *
	 * @param content
	 */
	public void setContent(Spanned content) {

		// This is the lowest choice: checkContent uses it only when the string content is empty
		// and contentId is not positive.
		this.contentSpanned = content;

	}

	/**
	 * 设置正确按钮文字和点击事件监听
	 *
	 * @param id
	 * @param positiveListener
	 */
	public void setPositiveButton(int id, View.OnClickListener positiveListener) {

		// The id is used only when no non-empty positiveText has been given. The listener is what
		// makes the button visible.
		this.positiveTextId = id;
		this.positiveListener = positiveListener;
	}

	/**
	 * 设置取消按钮文字和点击事件监听
	 *
	 * @param id
	 * @param negativeListener
	 */
	public void setNegativeButton(int id, View.OnClickListener negativeListener) {

		this.negativeTextId = id;
		this.negativeListener = negativeListener;
	}

	/**
	 * 设置正确按钮文字和点击事件监听
	 *
	 * @param positiveText
	 * @param positiveListener
	 */
	public void setPositiveButton(String positiveText,
								  View.OnClickListener positiveListener) {

		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
	}

	/**
	 * 设置取消按钮文字和点击事件监听
	 *
	 * @param negativeText
	 * @param negativeListener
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

		// Casting context to an Activity is required, and a dialog on a finishing activity, or
		// after dismiss(), is never shown.
		if (!isActivityFinished(context) && null != dialog) {

			// The buttons, title and content are filled before setContentView and show(), so their
			// values are in place when the dialog appears.
			checkPositiveBtn();
			checkNegativeBtn();
			checkTitle();
			checkContent();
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
			// Clearing the field makes every later show() a no-op.
			dialog = null;
		}
	}

	/**
	 * 刷新标题
	 */
	public void checkTitle() {
		if (null != title_tv) {
			// Priority is the string title, then the positive resource id. If neither is set, the
			// layout's own text stays.
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
			} else if (titleId > 0) {

				title_tv.setText(titleId);
			}
		}
	}

	/**
	 * 判断消息
	 */
	public void checkContent() {

		if (null != content_tv) {
			// Priority is the string, then a positive id, then the Spanned. If all are unset, the
			// layout's text stays.
			if (!TextUtils.isEmpty(content)) {

				content_tv.setText(content);
			} else if (contentId > 0) {

				content_tv.setText(contentId);
			} else if (contentSpanned != null) {
				content_tv.setText(contentSpanned);
			}
		}

	}

	/**
	 * 设置正确按钮
	 */
	public void checkPositiveBtn() {

		if (null != positive_btn) {

			// Only the presence of a listener keeps the button. For example,
			// setPositiveButton("OK", null) hides the button even though it has text.
			if (positiveListener != null) {

				if (!TextUtils.isEmpty(positiveText)) {

					positive_btn.setText(positiveText);
				} else if (positiveTextId > 0) {

					positive_btn.setText(positiveTextId);
				}
				positive_btn.setOnClickListener(positiveListener);
			} else {

				// Visibility is never set back to VISIBLE in this class, so a hidden button stays
				// hidden on a later show().
				positive_btn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 设置取消按钮
	 */
	public void checkNegativeBtn() {
		if (null != negative_btn) {
			// Same rule as the positive button: without a listener the button is hidden, and the
			// string text wins over the id.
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

		// Returns null once dismiss() has run.
		return this.dialog;
	}

	/**
	 * 用于设置dialog的点击dialog之外的部分，dialog是否消失
	 *
	 * @param isCanceledOnTouchOutside
	 */
	public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
		// Must be called before dismiss(), which sets dialog to null.
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	/**
	 * 设置对话框是否可以退回
	 *
	 * @param isCancleable
	 */
	public void setCanceled(boolean isCancleable) {
		dialog.setCancelable(isCancleable);
	}

	public static boolean isActivityFinished(Context context) {
		// Assumes the context is an Activity. Any other Context fails the cast with a
		// ClassCastException. MyDialogSelect also calls this method.
		return ((Activity)context).isFinishing();
	}

}
