/*
 * Binds each comment in the list to a row of item_mseeagecontent, filling in the writer's name,
 * the creation date and the text. A row is inflated only when the list offers none to reuse. The
 * three text views are looked up again on every call.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MessageList;
import com.dalritro.gou.http.BasicAdapter;

import java.util.List;

/**
 * Comment rows of a product page: who wrote it, when, and the text.
 */
public class MessageContentsAdapter extends BasicAdapter<MessageList.Message> {

	private Context context;

	public MessageContentsAdapter(Context context, List<MessageList.Message> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mseeagecontent, null);
		}
		TextView tv_messesser = (TextView) convertView.findViewById(R.id.tv_messesser);
		TextView tv_messagetime = (TextView) convertView.findViewById(R.id.tv_messagetime);
		TextView tv_messagecontent = (TextView) convertView.findViewById(R.id.tv_messagecontent);
		// All three fields are set on every call, so a reused row keeps nothing from its previous
		// position.
		MessageList.Message message = list.get(position);
		tv_messesser.setText(message.getUsername());
		tv_messagetime.setText(message.getCreatedate());
		tv_messagecontent.setText(message.getContent());
		return convertView;
	}
}
