package com.dalritro.gou.http;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager for the image slides of a product page: one page per given view, as the guide's pager.
 */
public class MyViewPagerAdapter extends GuidePagerAdapter {

	public MyViewPagerAdapter(List<View> views, Context context) {
		super(views, context);
	}
}
