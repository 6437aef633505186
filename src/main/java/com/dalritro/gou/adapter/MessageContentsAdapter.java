package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MessageList;

import java.util.List;

/**
 * Comment rows of a product page: who wrote it, when, and the text.
 */
public class MessageContentsAdapter extends BaseAdapter {

	private Context context;
	private List<MessageList.Message> list;

	public MessageContentsAdapter(Context context, List<MessageList.Message> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mseeagecontent, null);
		}
		TextView tv_messesser = (TextView) convertView.findViewById(R.id.tv_messesser);
		TextView tv_messagetime = (TextView) convertView.findViewById(R.id.tv_messagetime);
		TextView tv_messagecontent = (TextView) convertView.findViewById(R.id.tv_messagecontent);
		MessageList.Message message = list.get(position);
		tv_messesser.setText(message.getUsername());
		tv_messagetime.setText(message.getCreatedate());
		tv_messagecontent.setText(message.getContent());
		return convertView;
	}
}
