/*
 * Supplies a ViewPager with a fixed list of prebuilt pages and gives each page a click action
 * chosen by its position. instantiateItem attaches the page from the list to the container and
 * returns that same View as the page key. isViewFromObject therefore compares by identity, and
 * destroyItem detaches the page again. Page 0 opens one of two activities depending on a stored
 * int, page 1 pops up a notice dialog, and the handler has no case for later pages.
 */
package com.dalritro.gou.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.activity.RobCouponsActivity;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

import java.util.List;

public class AutoPagerAdapter extends PagerAdapter{
	private List<View> views;
	private Context context;
	/**
	 * The list is kept as given, and getCount and every callback read it directly, so its size and
	 * order decide the pages.
	 */
	public AutoPagerAdapter(List<View> views,Context context){
		this.context = context;
		this.views = views;
	}
	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LogUtil.e("instantiateItem", "来了");
		View view=views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("instantiateItem", position+"长度"+views.size());
				// Only positions 0 and 1 have cases; a click on any later page just logs.
				switch(position){
				case 0:
					LogUtil.e("instantiateItem", "0");
					// A stored value of 1 opens RobCouponsActivity; any other value, including
					// whatever SPUtil returns when nothing is stored under this key, opens
					// LoginActivity.
					int isLogin=SPUtil.getInt(context, "0");
					if (isLogin==1) {
						Utils.startActivity(context, RobCouponsActivity.class);
					}else{
						Utils.startActivity(context, LoginActivity.class);
					}
					break;
				case 1:
					LogUtil.e("instantiateItem", "1");
					View contentView=LayoutInflater.from(context).inflate(R.layout.popwindow_gonggao, null);
					final Dialog dialog=new AlertDialog.Builder(context).create();
					// show() runs before setContentView because an AlertDialog installs its own
					// layout when first shown, which would replace content set earlier.
					dialog.show();
					dialog.getWindow().setContentView(contentView);
					TextView tv_gonggao=(TextView) contentView.findViewById(R.id.tv_gonggao);
					ImageView iv_gonggao_button=(ImageView)contentView.findViewById(R.id.iv_gonggao_button);
					iv_gonggao_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					tv_gonggao.setText("这是一段公告");
					break;
				}
			}
		});
		container.addView(view);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
