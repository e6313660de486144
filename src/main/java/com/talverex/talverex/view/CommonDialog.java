/*
 * Wraps an Android Dialog built from a fixed layout with a title, a message and confirm and cancel
 * buttons, and exposes setters for them. Text setters ignore null or empty strings and button
 * setters ignore null listeners, so whatever the layout or an earlier call set stays in place.
 * show, dismiss and cancel do nothing whenever Utils.isActivityClosed(mContext) returns true. The
 * cancelable flags go straight to the wrapped dialog.
 */
package com.talverex.talverex.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.utils.Utils;

public class CommonDialog {
    private Dialog dialog;
    private TextView title;
    private TextView message;
    private Button confirmBtn;
    private Button cancelBtn;
    public Context mContext;

    public CommonDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog_view);
        mContext = context;
        // Must follow setContentView, because findViewById on the dialog can only find the four
        // views once the layout has been set.
        initView(dialog);
    }

    private void initView(Dialog dialog) {
        title = (TextView) dialog.findViewById(R.id.tv_commondialog_title);
        message = (TextView) dialog.findViewById(R.id.tv_commondialog_msg);
        confirmBtn = (Button) dialog.findViewById(R.id.btn_commondialog_ok);
        cancelBtn = (Button) dialog.findViewById(R.id.btn_commondialog_cancel);
    }

    public void setTitle(String str) {
        // A null or empty string leaves the current title untouched, so it cannot be used to blank
        // the title.
        if (!TextUtils.isEmpty(str)) {
            title.setText(str);
        }
    }

    public void setMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            message.setText(str);
        }
    }

    public void setPositiveButton(String str, View.OnClickListener positiveListener) {
        if (!TextUtils.isEmpty(str)) {
            confirmBtn.setText(str);
        }
        // Text and listener are applied independently: passing null keeps any listener set before,
        // so a listener cannot be cleared here, while a new one replaces the old.
        if (positiveListener != null) {
            confirmBtn.setOnClickListener(positiveListener);
        }
    }

    public void setNegativeButton(String str, View.OnClickListener negativeListener) {
        if (!TextUtils.isEmpty(str)) {
            cancelBtn.setText(str);
        }
        if (negativeListener != null) {
            cancelBtn.setOnClickListener(negativeListener);
        }
    }

    public void cancel() {
        if (!Utils.isActivityClosed(mContext))
            dialog.cancel();
    }

    public void dismiss() {
        if (!Utils.isActivityClosed(mContext))
            dialog.dismiss();
    }

    public void show() {
        if (!Utils.isActivityClosed(mContext))
            dialog.show();
    }

    /**
     * Unlike show and dismiss, these two are passed on with no activity check.
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
    }
}
