/*
 * Base for list fragments whose adapter comes from a callback instead of from the subclass.
 * onCreate stores the activity and, if a callback was set, installs its adapter. onCreateView
 * inflates the subclass root and calls initView, and onActivityCreated calls initList once the
 * list view exists.
 */
package com.talverex.talverex.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talverex.talverex.adapter.CommonAdapter;

public abstract class BaseListFragment extends ListFragment implements View.OnClickListener {
    public FragmentActivity mActivity;
    /**
     * 根布局
     */
    public View rootView;

    public CommonAdapter<?> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // 设置列表适配器 (a fragment the system makes again has no callback and starts without one)
        if (onInitAdapter != null) {
            adapter = onInitAdapter.onInitAdapter();// 初始化列表适配器
            setListAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initRootView(inflater, container);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist, so subclasses can configure getListView here.
        initList();
    }

    /**
     * Works only after initRootView has set rootView.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract View initRootView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initList();

    private OnInitAdapter onInitAdapter;

    /**
     * Must be called before the fragment's onCreate, or no adapter is installed.
     */
    public void setOnInitAdapter(OnInitAdapter onInitAdapter) {
        this.onInitAdapter = onInitAdapter;
    }

    /**
     * Supplies the list adapter once, during onCreate, if it was set before then.
     */
    public interface OnInitAdapter {
        CommonAdapter<?> onInitAdapter();
    }
}
