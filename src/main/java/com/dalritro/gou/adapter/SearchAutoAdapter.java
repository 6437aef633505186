package com.dalritro.gou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the search history kept in the "search_product_history" preference (comma-joined,
 * newest first). maxMatch limits the rows shown; -1 means no limit. A tap on a row reaches the
 * list's item click; onClickListener is not used by the rows.
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context context;
	private int maxMatch;
	/**
	 * The whole history, and the entries that match the last filter.
	 */
	private List<SearchAutoData> historyList = new ArrayList<SearchAutoData>();
	private List<SearchAutoData> showList = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		this.context = context;
		this.maxMatch = maxMatch;
		initSearchHistory();
	}

	/**
	 * Reads the stored history again and shows all of it.
	 */
	public void initSearchHistory() {
		historyList.clear();
		String history = SPUtil.getString(context, "search_product_history");
		if (!TextUtils.isEmpty(history)) {
			for (String content : history.split(",")) {
				if (content.length() > 0) {
					historyList.add(new SearchAutoData(content));
				}
			}
		}
		performFiltering(null);
	}

	/**
	 * Shows the history entries that contain prefix; an empty prefix shows them all.
	 */
	public void performFiltering(CharSequence prefix) {
		showList.clear();
		String text = prefix == null ? "" : prefix.toString().trim();
		for (SearchAutoData data : historyList) {
			if (maxMatch > 0 && showList.size() >= maxMatch) {
				break;
			}
			if (data.getContent().contains(text)) {
				showList.add(data);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.auto_seach_list_item, null);
		}
		SearchAutoData data = showList.get(position);
		TextView auto_content = (TextView) convertView.findViewById(R.id.auto_content);
		auto_content.setText(data.getContent());
		return convertView;
	}
}
