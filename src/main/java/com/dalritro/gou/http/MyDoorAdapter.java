/*
 * Lists saved door QR codes: each row shows an address, a QR image loaded by BitmapUtils from the
 * record's qrcode value, and a delete action. getView stores the parent's Context and a fresh
 * BitmapUtils in fields that the click listeners read later, so a listener always uses the ones
 * from the most recent getView call. Tapping the image opens a dialog with a larger copy of the
 * code. Tapping delete posts the code id to the server and, when the reply's state is "1", drops
 * the record and refreshes the list.
 */
package com.dalritro.gou.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyDoors;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyDoorAdapter extends BasicAdapter<MyDoors> {
	/**
	 * Replaced on every getView call; the image dialog reuses whichever instance was created last.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Set from the parent in getView, so it is null until the first row is bound; the listeners
	 * need it to inflate layouts and build dialogs.
	 */
	public Context context;

	public MyDoorAdapter(List<MyDoors> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		context = parent.getContext();
		DoorHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydoor, null);
			viewHolder = new DoorHolder();
			viewHolder.tv_mydoor_address = (TextView) convertView.findViewById(R.id.tv_mydoor_address);
			viewHolder.iv_mydoor_img = (ImageView) convertView.findViewById(R.id.iv_mydoor_img);
			viewHolder.tv_mydoor_delete = (TextView) convertView.findViewById(R.id.tv_mydoor_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DoorHolder) convertView.getTag();
		}
		viewHolder.tv_mydoor_address.setText(list.get(position).getAddress());
		bitmapUtils = new BitmapUtils(parent.getContext());
		bitmapUtils.display(viewHolder.iv_mydoor_img, list.get(position).getQrcode());
		// New listeners are set on each bind and replace those from the row's previous position,
		// so a click acts on the position currently shown.
		viewHolder.tv_mydoor_delete.setOnClickListener(new MyOnClickListener(position));
		viewHolder.iv_mydoor_img.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	class DoorHolder {
		TextView tv_mydoor_address;
		ImageView iv_mydoor_img;
		TextView tv_mydoor_delete;
	}

	/**
	 * One class serves both the delete text and the QR image and tells them apart by view id; its
	 * position is fixed when the row is bound.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_mydoor_img:// 弹出二维码窗口
				View contentView = LayoutInflater.from(context).inflate(R.layout.popwindiow_mydoor, null);
				final Dialog dialog = new AlertDialog.Builder(context).create();
				// As in the pager adapter, show() precedes setContentView so the AlertDialog's own
				// layout does not replace the custom one.
				dialog.show();
				dialog.getWindow().setContentView(contentView);
				TextView tv_dialog_address = (TextView) contentView.findViewById(R.id.tv_dialog_address);
				ImageView iv_dialog_door = (ImageView) contentView.findViewById(R.id.iv_dialog_door);
				ImageView iv_door_closs = (ImageView) contentView.findViewById(R.id.iv_door_closs);
				tv_dialog_address.setText(list.get(position).getAddress());
				bitmapUtils.display(iv_dialog_door, list.get(position).getQrcode());
				iv_door_closs.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_mydoor_delete:// 删除
				// The record object is captured now, so the success callback can remove it by
				// identity even if positions shift before the reply arrives.
				final MyDoors door = list.get(position);
				String codeid = door.getCodeid();
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("qrcodeid", codeid);
				LogUtil.e("MyDoorAdapter", "开始发送删除二维码post");
				// The request is asynchronous and its callbacks run later; a failure only logs, so
				// the list stays unchanged.
				http.send(HttpRequest.HttpMethod.POST, NetContant.DELETEQRCODE, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("删除门禁二维码信息", "访问网络失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						LogUtil.e("删除门禁二维码信息", "访问网络成功:" + json);
						String state = JsonUtils.getJsonParam(json, "state");
						JsonUtils.getJsonParam(json, "message");
						// Any state other than "1" leaves the list as it is.
						if (state.equals("1")) {
							LogUtil.e("删除门禁二维码成功", "这是第" + position);
							// Removes the row deleted on the server, wherever it is now (an earlier
							// delete may have shifted it), then refreshes so the remaining rows
							// rebind with their new positions.
							list.remove(door);
							MyDoorAdapter.this.notifyDataSetChanged();
							return;
						}
					}

				});
				break;

			}
		}

	}

}
