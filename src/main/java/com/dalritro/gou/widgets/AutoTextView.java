package com.dalritro.gou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text line of the home screen; a plain TextView.
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
