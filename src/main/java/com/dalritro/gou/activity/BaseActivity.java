package com.dalritro.gou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritro.gou.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens with the shared title bar. onCreate shows activity_base, then initTitle and
 * initView run; initView puts the screen's own layout under the title with baseSetContentView.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Every BaseActivity screen that is alive, so exit can close them all.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	protected TextView tv_title_center;
	protected TextView tv_title_right;
	protected RelativeLayout rl_title_back;
	private ViewGroup fl_base_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		setContentView(R.layout.activity_base);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
		fl_base_content = (ViewGroup) findViewById(R.id.fl_base_content);
		// Back closes the screen unless initTitle sets a listener of its own.
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTitle();
		initView();
	}

	/**
	 * Inflates the screen's layout into the content area, so findViewById and ViewUtils.inject
	 * find its views.
	 */
	public void baseSetContentView(int layoutResId) {
		fl_base_content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, fl_base_content, true);
	}

	/**
	 * Closes every open BaseActivity screen, this one included.
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** A gallery answers with the picture's Uri alone (图库只返回Uri): the picture goes into the "data" extra, as from the camera. */
	protected void putPickedPicture(Intent data) {
		if (data != null && data.getData() != null && !data.hasExtra("data")) {
			try {
				Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				if (picked != null) {
					data.putExtra("data", picked);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public abstract void initTitle();

	public abstract void initView();
}
