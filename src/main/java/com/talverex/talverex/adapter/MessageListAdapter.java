/*
 * Binds messages into list rows by copying each message's creation time, title and content into
 * three text views. No formatting is applied, so the time appears exactly as the bean returns it.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.Message;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<Message> {


	public MessageListAdapter(Context context, List<Message> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Message item, int position) {
		TextView time = helper.getView(R.id.tv_time);
		TextView title = helper.getView(R.id.tv_title);
		TextView content = helper.getView(R.id.tv_content);
		
		time.setText(item.getCreateTime());
		title.setText(item.getTitle());
		content.setText(item.getContent());
		
	}
	
}
