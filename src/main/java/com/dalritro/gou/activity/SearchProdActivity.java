/*
 * Runs a product search screen made of a text box, a history list and a search button. The history
 * is kept as one comma-joined preference string under "search_product_history". Each text change
 * decides which list shows: with stored history and a blank box the history list appears, and
 * typing hides it. A search first rewrites the history with saveSearchHistory, then calls
 * initSearchHistory on the adapter, then opens the result screen with the trimmed query. Back, by
 * key or by the title button, sets "tomarket" to "1" when "search_import" equals "import", then
 * finishes.
 */
package com.dalritro.gou.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalritro.gou.R;
import com.dalritro.gou.adapter.SearchAutoAdapter;
import com.dalritro.gou.adapter.SearchAutoData;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchProdActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.etSearch)
	EditText etSearch;
	@ViewInject(R.id.auto_listview)
	ListView mAutoListView;
	@ViewInject(R.id.btnSearch)
	Button mSearchButton;
	@ViewInject(R.id.netauto_listview)
	ListView netauto_listview;

	private SearchAutoAdapter mSearchAutoAdapter;

	@ViewInject(R.id.ivDeleteText)
	ImageView ivDeleteText;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_searchprod);
		// Injection must come after the layout is set and before init, since init and the
		// listeners use the injected views.
		ViewUtils.inject(this);
		init();

		// Clearing the box fires the text watcher, which picks the list visibility again for an
		// empty query.
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
	}

	private void init() {
		// At start, visibility depends only on whether any history string is stored, not on its
		// contents.
		String history = SPUtil.getString(this, "search_product_history");

		if (TextUtils.isEmpty(history)) {
			mAutoListView.setVisibility(View.GONE);
		} else {
			mAutoListView.setVisibility(View.VISIBLE);
		}

		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mFooterView = inflater.inflate(
				R.layout.item_product_clearhistory, null);
		// The footer clears the stored history and empties the box; the watcher then finds no
		// history and hides both lists.
		mAutoListView.addFooterView(mFooterView);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SPUtil.put(SearchProdActivity.this, "search_product_history", "");
				etSearch.setText("");
			}
		});

		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Filling the box with the chosen entry makes the watcher see non-empty text,
				// which hides the history list.
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				etSearch.setText(data.getContent());
			}
		});
		mSearchButton.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {// 添加搜索文本改变监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// The text is trimmed here, so a box holding only spaces counts as empty.
						String searchtext = etSearch.getText().toString()
								.trim();
						String storedHistory = SPUtil.getString(
								SearchProdActivity.this,
								"search_product_history");
						// With no stored history, both lists stay hidden whatever the text is.
						if (TextUtils.isEmpty(storedHistory)) {
							mAutoListView.setVisibility(View.GONE);
							netauto_listview.setVisibility(View.GONE);
							if (TextUtils.isEmpty(searchtext)) {
							}
						} else {
							if (TextUtils.isEmpty(searchtext)) {
								// 如果编辑框的内容是空 只显示历史记录
								mSearchAutoAdapter.performFiltering(s);
								mAutoListView.setVisibility(View.VISIBLE);
								netauto_listview.setVisibility(View.GONE);
							} else {
							
								// Only the history list is hidden here; the other list's
								// visibility is left as it was.
								mAutoListView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// This tests the raw length, so spaces alone still show the delete icon.
						if (s.length() == 0)
							ivDeleteText.setVisibility(View.GONE);
						else
							ivDeleteText.setVisibility(View.VISIBLE);
					}
				});
	}

	private void initnetSearchlist() {
		netauto_listview.setVisibility(View.VISIBLE);
		netauto_listview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The count is fixed, so the list always shows twenty rows of the item_addresslv
				// layout.
				return 20;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// New rows get a ViewHolder, whose constructor tags the row, so getTag returns a
				// holder for both new and reused rows.
				if (null == convertView) {
					convertView = LayoutInflater.from(SearchProdActivity.this)
							.inflate(R.layout.item_addresslv, null);
					new ViewHolder(convertView);
				}
				ViewHolder tag = (ViewHolder) convertView.getTag();

				return convertView;
			}
		});

		netauto_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				etSearch.setText("日本");
				// The history is saved before the adapter reloads it, the same order the search
				// button uses.
				saveSearchHistory();
				mSearchAutoAdapter.initSearchHistory();
				String searchcontent = etSearch.getText().toString().trim();
				getSearchResult(searchcontent);
			}
		});
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("搜索");
		tv_title_right.setVisibility(View.GONE);

		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchImport = SPUtil.getString(
						SearchProdActivity.this, "search_import");
				// Only the exact value "import" sets the flag; a missing or any other value just
				// finishes.
				if ("import".equals(searchImport)) {
					SPUtil.put(getApplication(), "tomarket", "1");
				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The history is saved before the empty check, but saveSearchHistory returns early on
			// blank text, so nothing is stored for it.
			saveSearchHistory();
			mSearchAutoAdapter.initSearchHistory();
			String searchcontent = etSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(searchcontent)) {
				getSearchResult(searchcontent);
			} else {
				Utils.showToast(this, "请输入您要搜索的商品");
			}
			break;
		default:
			break;
		}
	}

	private void getSearchResult(String searchcontent) {
		Intent intent = new Intent(SearchProdActivity.this,
				SearchPrResultActicivy.class);
		// REORDER_TO_FRONT brings an existing result activity in the task forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("searchcontent", searchcontent);
		startActivity(intent);
	}

	/**
	 * Moves the query to the front of the history, keeping at most one copy of it, with no size
	 * limit. For example, stored "a,b,c," and text "b" split to [a,b,c]; b is removed and put
	 * first, and "b,a,c," is written. Text "d" would give "d,a,b,c,".
	 */
	private void saveSearchHistory() {
		String text = etSearch.getText().toString().trim();
		if (text.length() < 1)
			return;
		String longhistory = SPUtil.getString(this,
				"search_product_history");
		if (!TextUtils.isEmpty(longhistory)) {
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(
					Arrays.asList(tmpHistory));
			// A stored value made only of commas splits to an empty array, so this block is
			// skipped and the else branch below writes just the text.
			if (history.size() > 0) {
				int i = 0;
				// Only the first match is removed, so a history that already holds duplicates
				// keeps the later ones.
				for (; i < history.size(); i++) {
					if (text.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}

				history.add(0, text);
			}

			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				SPUtil.put(this, "search_product_history", sb.toString());
			} else {
				SPUtil.put(this, "search_product_history", text + ",");
			}
		} else {
			SPUtil.put(this, "search_product_history", text + ",");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断按下的是不是回退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			String searchImport = SPUtil.getString(this, "search_import");
			if ("import".equals(searchImport)) {
				SPUtil.put(getApplication(), "tomarket", "1");
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class ViewHolder {

		/**
		 * Injection binds any annotated fields of this holder to the row, and the tag lets getView
		 * find the holder again.
		 */
		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}

	}
}
