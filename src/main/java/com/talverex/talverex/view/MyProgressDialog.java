/*
 * Progress dialog with a preset title and message whose show, dismiss and cancel do nothing
 * whenever Utils.isActivityClosed(mContext) returns true.
 */
package com.talverex.talverex.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.talverex.talverex.utils.Utils;

public class MyProgressDialog extends ProgressDialog {
    public Context mContext;

    public MyProgressDialog(Context context) {
        super(context);
        mContext = context;
        setTitle("提示");
        setMessage("正在执行中。。。");
    }

    @Override
    public void cancel() {
        if (!Utils.isActivityClosed(mContext))
            super.cancel();
    }

    @Override
    public void dismiss() {
        if (!Utils.isActivityClosed(mContext))
            super.dismiss();
    }

    @Override
    public void show() {
        if (!Utils.isActivityClosed(mContext))
            super.show();
    }
}
