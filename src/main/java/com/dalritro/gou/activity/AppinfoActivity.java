/*
 * Shows a download page in a WebView that loads a fixed address when the view is built. The title
 * bar hides its right button, and the back arrow opens MainActivity before finishing this screen.
 */
package com.dalritro.gou.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalritro.gou.R;
import com.dalritro.gou.utils.Utils;

public class AppinfoActivity extends BaseActivity  {
	private WebView wb_appinfo;
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_appinfo);
		wb_appinfo = (WebView) findViewById(R.id.wb_appinfo);
		WebSettings webSettings = wb_appinfo.getSettings();
		// WebView keeps JavaScript off by default, so the page's scripts would not run without
		// this.
		webSettings.setJavaScriptEnabled(true);
		wb_appinfo.loadUrl("http://www.pgyer.com/zaijiajiaAndroid");
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("下载界面");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(AppinfoActivity.this, MainActivity.class);
				AppinfoActivity.this.finish();
			}
		});

	}

}
