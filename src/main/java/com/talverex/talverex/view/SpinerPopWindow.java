/*
 * Drop-down list popup shown under an anchor view. setDataLayout must be called before show,
 * because it sets the content view, the ListView and an adapter whose rows ViewLisenter fills.
 * show sets the width to the anchor's current width, overriding the WRAP_CONTENT width from
 * setDataLayout, so it reads 0 if the anchor has not been laid out yet. A row click dismisses the
 * popup, which first calls ChangeViewLisenter, and then reports the position to
 * ItemSelectLisenter.
 */
package com.talverex.talverex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talverex.talverex.R;
import com.talverex.talverex.adapter.CommonAdapter;
import com.talverex.talverex.adapter.ViewHolder;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mListView;
    private CommonAdapter<T> mAdapter;
    private View mView;
    private ItemSelectLisenter itemSelectLisenter;
    private ViewLisenter viewLisenter;
    private LayoutInflater mInflater;
    private ChangeViewLisenter changeViewLisenter;

    public SpinerPopWindow(Context context, View anchor) {
        super(context);

        mContext = context;
        mView = anchor;
        mInflater = LayoutInflater.from(mContext);
    }

    public void show() {
        setWidth(mView.getWidth());
        showAsDropDown(mView);
    }

    public void setViewLisenter(ViewLisenter viewLisenter) {
        this.viewLisenter = viewLisenter;
    }

    public void setItemSelectLisenter(ItemSelectLisenter itemSelectLisenter) {
        this.itemSelectLisenter = itemSelectLisenter;
    }

    public void setChangeViewLisenter(ChangeViewLisenter changeViewLisenter) {
        this.changeViewLisenter = changeViewLisenter;
    }

    /**
     * With null items nothing changes. The layout ids are passed as Object and cast to Integer, so
     * null picks the default layout and a non-Integer value throws ClassCastException.
     */
    public void setDataLayout(List<T> items, Object parentLayoutId, Object itemLayoutId) {
        if (items != null) {
            parentLayoutId = parentLayoutId != null ? parentLayoutId : R.layout.spiner_window_layout;
            itemLayoutId = itemLayoutId != null ? itemLayoutId : R.layout.spiner_item_layout;
            View view = mInflater.inflate((Integer) parentLayoutId, null);
            setContentView(view);
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // A focusable popup takes key events, such as back, from the window beneath it.
            setFocusable(true);
            // Alpha byte 0x00 makes this background fully transparent.
            ColorDrawable dw = new ColorDrawable(0x00000fff);
            this.setBackgroundDrawable(dw);
            // Any custom parent layout must contain a ListView with id listview, or the listener
            // call below fails on null.
            mListView = (ListView) view.findViewById(R.id.listview);

            mAdapter = new CommonAdapter<T>(mContext, items, (Integer) itemLayoutId) {
                @Override
                public void convert(com.talverex.talverex.adapter.ViewHolder helper, T item,int position) {
                    // Without a ViewLisenter, rows show the item layout as inflated, unfilled.
                    if (SpinerPopWindow.this.viewLisenter != null) {
                        SpinerPopWindow.this.viewLisenter.onSetView(helper, item, position);
                    }
                }
            };
            mListView.setOnItemClickListener(this);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void dismiss() {
        // Runs on every dismiss call, including the one made by onItemClick.
        if (changeViewLisenter != null) {
            changeViewLisenter.onChangeView();
        }
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismissing first means onChangeView runs before onItemClick.
        dismiss();
        if (itemSelectLisenter != null) {
            itemSelectLisenter.onItemClick(pos);
        }
    }

    public interface ItemSelectLisenter {
        void onItemClick(int pos);
    }

    public interface ChangeViewLisenter {
        void onChangeView();

    }

    public interface ViewLisenter {
        /**
         * The item arrives typed as Object, not T, so implementations cast it themselves.
         */
        public void onSetView(com.talverex.talverex.adapter.ViewHolder helper, Object item, int position);
    }

}
