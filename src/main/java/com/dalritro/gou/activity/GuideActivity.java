/*
 * Walks a first-run guide of four inflated layouts in a ViewPager, with a row of dot images that
 * marks the current page. A button on the last page records that the guide has been seen. It then
 * opens the main screen if the islocation flag is set, or the location screen if not, and finishes
 * so Back does not return here.
 */
package com.dalritro.gou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalritro.gou.R;
import com.dalritro.gou.http.GuidePagerAdapter;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter vpAdapter;
	private ImageView tryNowButton;
	private List<View> listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
		initDots();
		// Marks page 0 as current at start; initDots must run after init because it sizes the dot
		// array from listView.
		dotsView[0].setImageResource(R.drawable.dot_bg_current);

	}

	private void init() {
		/* 布局文件转化为view */
		LayoutInflater inflater = LayoutInflater.from(this);

		/* 把每一个页面都转换成view */
		listView = new ArrayList<View>();
		View guide1 = inflater.inflate(R.layout.guide_1, null);
		View guide2 = inflater.inflate(R.layout.guide_2, null);
		View guide3 = inflater.inflate(R.layout.guide_3, null);
		View guide4 = inflater.inflate(R.layout.guide_4, null);
		listView.add(guide1);
		listView.add(guide2);
		listView.add(guide3);
		listView.add(guide4);

		vpAdapter = new GuidePagerAdapter(listView, this);

		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// 获取last那个引导也中的图片
		tryNowButton = (ImageView) guide4.findViewById(R.id.button);

		tryNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(GuideActivity.this, "isFirst", true);
				if(SPUtil.getBoolean(GuideActivity.this, "islocation")){
					Utils.startActivity(GuideActivity.this, MainActivity.class);
				}else{
					Utils.startActivity(GuideActivity.this, LocationActivity.class);
				}
				// Finishing removes the guide from the back stack after moving on.
				finish();
			}

		});
	}

	/** 将小圆点加入到ImageView数组中 */
	private void initDots() {
		dotsView = new ImageView[listView.size()];
		for (int i = 0; i < listView.size(); i++) {
			dotsView[i] = (ImageView) findViewById(dotsId[i]);
		}
	}

	// 加载小圆点ID，并定义ImageView,加载小圆点的图片资源，实现滑动一页面对应一个小圆点
	private int[] dotsId = { R.id.iv_dot_1, R.id.iv_dot_2, R.id.iv_dot_3, R.id.iv_dot_4, };
	private ImageView[] dotsView;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.e("pageSelect", position + "");
		// Lights only the dot whose index equals the selected page, for example position 2 lights
		// the third dot and dims the rest.
		for (int i = 0; i < dotsId.length; i++) {
			if (i == position) {
				dotsView[i].setImageResource(R.drawable.dot_bg_current);
			} else {
				dotsView[i].setImageResource(R.drawable.dot_bg_normal);
			}
		}
	}
}
