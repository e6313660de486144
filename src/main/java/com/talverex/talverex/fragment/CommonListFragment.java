/*
 * A list fragment on the common list layout, whose list is an XListView with pull-to-refresh off
 * and load-more on. Its adapter comes from the BaseListFragment callback, and item clicks are
 * passed to an OnListItemClick callback.
 */
package com.talverex.talverex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talverex.talverex.R;
import com.talverex.talverex.view.XListView;

/**
 * @类描述：通用列表
 */
public class CommonListFragment extends BaseListFragment {

    public static CommonListFragment newInstance() {
        CommonListFragment fragment = new CommonListFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View initRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initList() {
        ((XListView) getListView()).setPullRefreshEnable(false);
        ((XListView) getListView()).setPullLoadEnable(true);
        ((XListView) getListView()).setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The callback receives position minus one, so a click at position 3 reports 2.
        // setOnListItemClick must have been called before any click.
        onListItemClick.onItemClick(position - 1);
    }

    private OnListItemClick onListItemClick;

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public interface OnListItemClick {
        void onItemClick(int position);
    }

}
