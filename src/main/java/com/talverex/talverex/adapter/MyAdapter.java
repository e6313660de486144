/*
 * Base list adapter over a list of string-keyed maps. getView gets a ViewHolder2 for the row and
 * passes it, with the row's map, to the abstract convert that subclasses write. The list is held
 * by reference, so CleanList, remove and setmDatas change what getCount and getItem return. None
 * of these methods calls notifyDataSetChanged, so the caller has to.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public abstract class MyAdapter<T> extends BaseAdapter{
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Map<String, Object>> mDatas;
	protected final int mItemLayoutId;

	public MyAdapter(Context context, List<Map<String, Object>> its, int itemLayoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = its;
		mItemLayoutId = itemLayoutId;
		
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
	@Override
	public Map<String, Object> getItem(int position) {
		return mDatas.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes meaning once a row before it is removed.
		return position;
	}
    
    public void CleanList(){
    	mDatas.clear();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder,getItem(position));
		return viewHolder.getConvertView();

	}

	private ViewHolder2 getViewHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder2.get(mContext, convertView, parent, mItemLayoutId, position);
	}

	public abstract void convert(ViewHolder2 helper, Map<String, Object> item);
	public void convert(ViewHolder helper, String item) {
	}
	
	public void setmDatas(List<Map<String, Object>> mDatas) {
		this.mDatas = mDatas;
	}
	
	public void remove(int i){
		mDatas.remove(i);
	}
}
