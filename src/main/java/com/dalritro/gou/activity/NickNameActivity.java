/*
 * Lets the user type a nickname and returns it to the caller under "nickName" with result code 10;
 * an empty entry only shows a toast.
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

public class NickNameActivity extends BaseActivity {
	
	@ViewInject(R.id.et_nickname)
	EditText	et_nickname;
	
	@ViewInject(R.id.tv_nickname_ok)
	TextView	tv_nickname_ok;
	
	@Override
	public void initTitle() {
		tv_title_center.setText("昵称");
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
		baseSetContentView(R.layout.activity_input_name);
		ViewUtils.inject(this);
		tv_nickname_ok.setOnClickListener(new View.OnClickListener() {
			//点击保存按钮时，将nickname作为结果返回
			@Override
			public void onClick(View v) {
				// Trimming makes input that is only whitespace count as empty.
				String nickNameStr = et_nickname.getText().toString().trim();
				if(nickNameStr.isEmpty()){//输入为空时，提示修改失败
					Toast.makeText(NickNameActivity.this, "输入为空，修改失败", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("nickName", nickNameStr);
					// The caller must check for result code 10 and the key "nickName" to pick up
					// the new name.
					setResult(10, intent);
				}
				// finish runs in both branches, so an empty entry also closes the screen, without
				// setting a result.
				finish();
			}
		});
	}

}
