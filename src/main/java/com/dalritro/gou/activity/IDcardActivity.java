/*
 * Takes an ID card number typed by the user and returns it to the calling screen. A non-empty
 * number is trimmed and returned under the extra "IDcard" with result code 11. Empty input only
 * shows a toast, and the screen closes in both cases.
 */
package com.dalritro.gou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 输入身份证号码并保存
 */
public class IDcardActivity extends BaseActivity {
	@ViewInject(R.id.tv_idcard_ok)
	TextView tv_idcard_ok;
	@ViewInject(R.id.et_idcard)
	EditText et_idcard;

	@Override
	public void initTitle() {
		tv_title_center.setText("身份证号码");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_input_idcard);
		ViewUtils.inject(this);
		tv_idcard_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idcard = et_idcard.getText().toString().trim();
				// Checked after trimming, so input made only of spaces counts as empty.
				if (idcard.isEmpty()) {
					Toast.makeText(IDcardActivity.this, "输入为空，修改失败", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("IDcard", idcard);
					setResult(11, intent);
				}
				// Runs on both branches, so the screen closes even after the empty-input toast.
				finish();
			}
		});
	}
}
