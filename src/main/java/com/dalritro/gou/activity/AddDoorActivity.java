/*
 * Lets the user attach a photo of a door access card and an address, then saves both to the
 * server. Tapping the picture area opens a camera-or-gallery dialog. onActivityResult takes the
 * returned Bitmap, and setPicToView_Door shows it, writes it to Door.png on external storage and
 * calls outputPIC. outputPIC uploads that file and, on success, stores the returned URL in imgUrl.
 * The title's save button runs outputPIC_Door, which needs both Door.png and imgUrl before it
 * posts userid, imgUrl and Address. The photo upload must therefore succeed before a save is
 * accepted.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddDoorActivity extends BaseActivity {

	/**
	 * Request codes that route each result in onActivityResult: 7 is the camera and 8 the gallery.
	 */
	protected static final int CAMERA_RESULT_DOOR = 7;
	protected static final int RESULT_DOOR = 9;
	protected static final int RESULT_LOAD_IMAGE_DOOR = 8;

	@ViewInject(R.id.rl_adddor_pic)
	RelativeLayout rl_adddor_pic;

	@ViewInject(R.id.ed_adddor_name)
	EditText ed_adddor_name;

	@ViewInject(R.id.iv_adddor_pic)
	ImageView iv_adddor_pic;

	@ViewInject(R.id.tv_adddor_pic)
	TextView tv_adddor_pic;

	/**
	 * Read from the edit text, trimmed, each time save is pressed.
	 */
	private String address;
	private String userid;
	/**
	 * Progress dialog created anew for each save and closed on every outcome of that save.
	 */
	private Dialog dialog;
	/**
	 * URL returned by outputPIC's upload; null means the current photo has no uploaded copy yet.
	 */
	private String imgUrl;

	@Override
	public void initTitle() {
		tv_title_center.setText("新增门禁卡");
		tv_title_right.setText("保存");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outputPIC_Door();
			}
		});
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back explicitly starts MyDoorActivity before finishing, instead of only
				// finishing.
				Utils.startActivity(AddDoorActivity.this, MyDoorActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_adddoor);
		// Injection must come after baseSetContentView so the @ViewInject fields resolve to the
		// inflated views before initinfo and the listener below use them.
		ViewUtils.inject(this);
		initinfo();
		rl_adddor_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDoorWay();
			}
		});
	}

	private void initinfo() {
		// Sent as the userid body parameter when the card is saved.
		userid = SPUtil.getString(this, "userId");
		// A Door.png left by an earlier visit is no photo of this card.
		new File(Environment.getExternalStorageDirectory() + File.separator + "Door.png").delete();
	}

	/**
	 * 展示获取门禁卡图片的方式
	 */
	private void showDoorWay() {
		LogUtil.e("showIDcardPICway", "进入选择图片方法");
		String[] ways = new String[] { "照相机", "从本地图库获取" };
		new AlertDialog.Builder(this)
				.setTitle("点击选择")
				.setIcon(R.drawable.ic_launcher)
				.setItems(ways, new DialogInterface.OnClickListener() {
					private Intent intent;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the camera and 1 the gallery, matching the order of ways.
						switch (which) {
						case 0:
							// Without EXTRA_OUTPUT the camera app returns only a small thumbnail
							// Bitmap in the "data" extra, which is what onActivityResult reads.
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent,
									CAMERA_RESULT_DOOR);
							break;
						case 1:
							// The crop extras ask for a 1:1 crop scaled to 80×80. It comes back
							// inline in the "data" extra, or, from a picker that does not crop, as
							// the picture's Uri alone.
							intent = new Intent(Intent.ACTION_GET_CONTENT);// 调用Android系统自带的一个图片剪裁页面,
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							intent.putExtra("crop", "true");// 进行剪裁
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 80);
							intent.putExtra("outputY", 80);// 输出的图片的规格
							intent.putExtra("return-data", true);
							startActivityForResult(intent,
									RESULT_LOAD_IMAGE_DOOR);
							break;

						default:
							break;
						}

					}
				}).setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle mBundle = null;
		putPickedPicture(data);
		// resultCode is not checked; each branch acts only when data and its extras are non-null.
		switch (requestCode) {

		case CAMERA_RESULT_DOOR:
			if (data != null) {
				mBundle = data.getExtras();
				if (mBundle != null) {
					Bitmap photo = (Bitmap) mBundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
					setPicToView_Door(photo);
				}
			}
			break;

		case RESULT_LOAD_IMAGE_DOOR:
			if (data != null) {
				mBundle = data.getExtras();
				if (mBundle != null) {
					// If the picker returned only a Uri, there is no "data" extra, get returns
					// null, and setPicToView_Door ignores it.
					Bitmap photo_data = (Bitmap) mBundle.get("data"); // 获取剪裁后返回的图片
					setPicToView_Door(photo_data);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片并保存到本地，然后上传
	 */
	private void setPicToView_Door(Bitmap photo) {
		LogUtil.e("setPicToView_CDcard", "进入保存图片方法");
		// A null Bitmap leaves the view, Door.png and imgUrl untouched.
		if (photo != null) {
			iv_adddor_pic.setVisibility(View.VISIBLE);
			tv_adddor_pic.setVisibility(View.GONE);
			iv_adddor_pic.setImageBitmap(photo);
			// The last photo's URL is no longer this card's; the upload of this one sets it anew.
			imgUrl = null;
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Door.png");
			// The old file is removed so only the newest photo is stored as Door.png.
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(f);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				// outputPIC decodes Door.png from disk and starts the asynchronous upload whose
				// success sets imgUrl.
				outputPIC();
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传门禁卡
	 */
	private void outputPIC_Door() {
		// trim makes an address of only spaces count as empty.
		address = ed_adddor_name.getText().toString().trim();
		
		// Shown before any check, so the user sees progress even on a branch that is rejected at
		// once.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		
		LogUtil.e("outputPIC_Door", "进入上传方法");
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Door.png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "Door.png");
			// The Base64 text is only checked for emptiness and logged; the save request itself
			// carries imgUrl, not the image data.
			String bitmap2StrByBase64 = Utils.Bitmap2StrByBase64(bm);
			LogUtil.e("门禁卡", bitmap2StrByBase64);

			// The address is checked only after the photo has been encoded. Every rejecting branch
			// closes the dialog opened above, so it never stays on screen. imgUrl is set only in
			// outputPIC's success callback: while that upload has not answered, or after it
			// failed, the photo counts as not set.
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
				DialogUtils.cancelDialog(dialog);
			} else if (TextUtils.isEmpty(bitmap2StrByBase64) || TextUtils.isEmpty(imgUrl)) {
				Toast.makeText(this, "请设置门禁照片", Toast.LENGTH_SHORT).show();
				DialogUtils.cancelDialog(dialog);
			} else {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				LogUtil.e("上传参数", userid + "   " + address);
				// Parameter names, including the capital A in Address, are the server's field
				// names.
				params.addBodyParameter("userid", userid);
				params.addBodyParameter("imgUrl", imgUrl);
				params.addBodyParameter("Address", address);
				http.send(HttpRequest.HttpMethod.POST, NetContant.EDITQRCODE,
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String message) {
								LogUtil.e("门禁返回信息失败", message);
								// On failure the dialog closes with no toast, and the form stays
								// as it was.
								DialogUtils.cancelDialog(dialog);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								LogUtil.e("门禁返回信息成功", response.result);
								String message = JsonUtils.getJsonParam(
										response.result, "message");
								DialogUtils.cancelDialog(dialog);
								Toast.makeText(AddDoorActivity.this, message, Toast.LENGTH_SHORT).show();
								// Only state "1" returns to MyDoorActivity; otherwise the form stays
								// with the server's message.
								if ("1".equals(JsonUtils.getJsonParam(response.result, "state"))) {
									Utils.startActivity(AddDoorActivity.this, MyDoorActivity.class);
									finish();
								}
							}
						});

			}
		} else {
			Toast.makeText(this, "请设置门禁照片", Toast.LENGTH_SHORT).show();
			DialogUtils.cancelDialog(dialog);
		}
	}

	/**
	 * 上传图片
	 */
	private void outputPIC() {
		// With no Door.png nothing is uploaded, and imgUrl keeps its value.
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Door.png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "Door.png");
			String bitmap2StrByBase64 = Utils.Bitmap2StrByBase64(bm);
			LogUtil.e("门禁卡", bitmap2StrByBase64);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("base64String", bitmap2StrByBase64);
			params.addBodyParameter("fileName", "Door.png");
			// The upload goes into the server folder named Qrcode under the fixed name Door.png.
			params.addBodyParameter("uploadfolder", "Qrcode");
			http.send(HttpRequest.HttpMethod.POST, NetContant.UPLOADIMG, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error,
								String message) {
							// On failure imgUrl stays null, so a later save is rejected with the
							// photo prompt.
							LogUtil.e("上传门禁失败", message);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String state = JsonUtils.getJsonParam(
									response.result, "state");
							String message = JsonUtils.getJsonParam(
									response.result, "message");
							// With state "1" the server's message field holds the image URL, which
							// is stored in imgUrl. Any other state shows the message as a toast
							// and leaves imgUrl null.
							if (state.equals("1")) {
								imgUrl = JsonUtils.getJsonParam(
										response.result, "message");
								LogUtil.e("上传门禁成功", imgUrl);
							} else {
								Toast.makeText(AddDoorActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

}
