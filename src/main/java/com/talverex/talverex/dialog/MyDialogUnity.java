/*
 * Wraps an Android Dialog around a layout with a title, a content text and two buttons. Setters
 * only store texts and click listeners; show then runs the check methods, which choose between
 * String, resource id and Spanned, hide any button without a listener, and set the view as the
 * dialog content before displaying it. show does nothing once the Activity is finishing or after
 * dismiss has cleared the dialog.
 */
package com.talverex.talverex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talverex.talverex.R;

/**
 * @类描述：美化Dialog
 */
public class MyDialogUnity {
    private TextView title_tv;
    private TextView content_tv;
    private TextView positive_btn;
    private TextView negative_btn;
    private String positiveText = null;
    private String negativeText = null;
    private Context context;
    private Dialog dialog;
    private View view;
    /**
     * Empty by default, so unless a String title is set, checkTitle falls back to titleId.
     */
    private String title = "";
    private String content = "";
    /**
     * Resource ids of zero or less count as unset, because the check methods only use ids greater
     * than zero.
     */
    private int positiveTextId = 0;
    private int negativeTextId = 0;
    private int titleId;
    private int contentId;
    private Spanned contentSpanned;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * The context must be an Activity, since show casts it in isActivityFinished. The
     * default layout is inflated here, so the text views exist before any setter runs, and setView
     * can replace it before show.
     */
    public MyDialogUnity(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);// 默认点击外部取消dialog
        view = getDefaultView();
        initView(view);
    }

    /**
     * Looks up the four text views in the view field, not in v, so the field must already point at
     * the new layout, as setView arranges. An id missing from that layout leaves its field null,
     * and the matching check step is then skipped.
     */
    public void initView(View v) {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        positive_btn = (TextView) view.findViewById(R.id.positive_btn);
        negative_btn = (TextView) view.findViewById(R.id.negative_btn);
    }

    /**
     * 得到默认的view
     */
    public View getDefaultView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_unity, null);
    }

    /**
     * 给dialog添加自定义的view
     *
     * @param view 自定义的view
     */
    public void setView(View view) {
        // Must run before show, which sets this view as the dialog content; a custom layout needs
        // the same view ids for its texts and buttons to be filled.
        this.view = view;
        initView(view);
    }

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(int contentId) {
        this.contentId = contentId;
    }

    public void setContent(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        this.negativeTextId = textId;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    /**
     * 显示dialog
     */
    public void show() {
        // The finishing check runs first and casts context to Activity.
        if (!isActivityFinished(context) && dialog != null) {
            checkPositiveBtn();
            checkNegativeBtn();
            checkTitle();
            checkContent();
            // The content is set only here, so the latest view from setView is used and every text
            // is filled before the dialog appears.
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * 销毁dialog
     */
    public void dismiss() {
        // Also while the activity is finishing, so its window is not left behind.
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that later show calls do nothing; a dismissed instance cannot be shown
            // again.
            dialog = null;
        }
    }

    /**
     * A non-empty String title beats titleId. With title "" and titleId set, the resource text is
     * shown; with neither set, the layout's own text stays.
     */
    public void checkTitle() {
        if (title_tv != null) {
            if (!TextUtils.isEmpty(title)) {
                title_tv.setText(title);
            } else if (titleId > 0) {
                title_tv.setText(titleId);
            }
        }
    }

    /**
     * The order is String, then resource id, then Spanned: setContent("a") plus
     * setContent(spanned) shows "a", so a Spanned is used only when both other sources are unset.
     */
    public void checkContent() {
        if (content_tv != null) {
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
     * A button is shown only if it has a listener; with none it is set GONE. Its text falls back
     * from String to resource id, and if neither is set the layout's text stays. The listener is
     * only attached, so closing the dialog on click is left to the listener calling dismiss.
     */
    public void checkPositiveBtn() {
        if (positive_btn != null) {
            if (positiveListener != null) {
                if (!TextUtils.isEmpty(positiveText)) {
                    positive_btn.setText(positiveText);
                } else if (positiveTextId > 0) {
                    positive_btn.setText(positiveTextId);
                }
                positive_btn.setOnClickListener(positiveListener);
            } else {
                positive_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rules as checkPositiveBtn, applied to the negative button.
     */
    public void checkNegativeBtn() {
        if (negative_btn != null) {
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

    /**
     * 获取Dialog
     */
    public Dialog getDialog() {
        // Returns null after dismiss.
        return dialog;
    }

    /**
     * 设置外部是否可取消
     */
    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    /**
     * 返回按钮是否可取消
     */
    public void setCanceled(boolean isCancleable) {
        dialog.setCancelable(isCancleable);
    }

    /**
     * 判断当前上下文中的Activity是否finished
     */
    public static boolean isActivityFinished(Context context) {
        return ((Activity) context).isFinishing();
    }
}
