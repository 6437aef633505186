package com.dalritro.gou.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The order list's ListView: as tall as all its rows, with isOnMeasure, as NoScrollListview.
 */
public class MyListview extends NoScrollListview {

	public MyListview(Context context) {
		super(context);
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
