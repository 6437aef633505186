/*
 * Lists the usable coupons passed in the "Results_Rob" extra and returns to the order screen with
 * the choice. A tap sends the chosen coupon to WritingOrderActivity, stores its list position
 * under "whichvalidcoupon" and finishes; the title back button clears that key first, while the
 * hardware back key returns without touching it.
 */
package com.dalritro.gou.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Results_Rob;
import com.dalritro.gou.bean.RobCoupons;
import com.dalritro.gou.http.MyCouponsAdapter_new;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ValidCouponActivity extends BaseActivity{
	@ViewInject(R.id.lv_coupons) ListView lv;
	private List<RobCoupons> lists;
	@Override
	public void initView() {
		baseSetContentView(R.layout.fragment_validcoupon);
		ViewUtils.inject(this);
		Results_Rob results_Rob = (Results_Rob) getIntent().getSerializableExtra("Results_Rob");
		// Without the extra, no adapter or click listener is set and the list stays empty.
		if(results_Rob!=null){
			lists = results_Rob.getLists();
			lv.setAdapter(new MyCouponsAdapter_new(lists));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RobCoupons robCoupons = lists.get(position);
					Intent intent = new Intent(ValidCouponActivity.this,WritingOrderActivity.class);
					intent.putExtra("robCoupons", robCoupons);
					// Stored as a string, e.g. "2" for the third row.
					SPUtil.put(ValidCouponActivity.this, "whichvalidcoupon", position+"");
					startActivity(intent);
					finish();
				}
			});
		}
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("可用优惠劵");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(ValidCouponActivity.this, "whichvalidcoupon", "");
				Utils.startActivity(ValidCouponActivity.this, WritingOrderActivity.class);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat check makes only the first key-down of a held back key act.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Utils.startActivity(this, WritingOrderActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
