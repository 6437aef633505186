/*
 * Shows and hides a progress dialog. showDialog displays the given dialog, blocks cancelling by an
 * outside touch and puts the progress layout in its window. cancelDialog dismisses the dialog and
 * does nothing for null.
 */
package com.dalritro.gou.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalritro.gou.R;

/**
 * 显示对话框的2个公共方法
 *
 */
public class DialogUtils {

	/**
	 * show
	 * @param context	：上下文
	 * @param dialog
	 */
	public static void showDialog(Context context, Dialog dialog){
		View diaView = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// The window content is set after show(), so the progress layout replaces whatever the
		// dialog set up when shown.
		dialog.getWindow().setContentView(diaView);
	}
	
	/**
	 * cancel
	 * @param dialog
	 */
	public static void cancelDialog(Dialog dialog){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
