/*
 * Inflates item_rule for each new row and writes the rule's content into its note view. A reused
 * row just has its text replaced.
 */
package com.dalritro.gou.http;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Rule;

import java.util.List;

/**
 * Rows of the coupon rules: one rule text per row.
 */
public class RuleAdapter extends BasicAdapter<Rule> {

	public RuleAdapter(List<Rule> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the parent's context, because this adapter keeps no context of its own.
			convertView = View.inflate(parent.getContext(), R.layout.item_rule, null);
		}
		TextView tv_item_rule_note = (TextView) convertView.findViewById(R.id.tv_item_rule_note);
		tv_item_rule_note.setText(list.get(position).getContent());
		return convertView;
	}
}
