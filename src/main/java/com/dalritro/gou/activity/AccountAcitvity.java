/*
 * Lets a signed-in user view and edit their profile (nickname, sex, ID number, avatar and ID card
 * photo) and send it to the server. initView loads the cached LoginUser through initUserPIC, then
 * wires each row to a dialog or a child activity, and those results come back through
 * onActivityResult into the text and image views. A picked photo is written to a PNG file and
 * uploaded as Base64 straight away, and the returned URL is kept in headimg or idcardimg so the
 * submit button's outputInfo can send it with the text fields. After a successful save, the
 * refreshed user is cached again and the "toaddIdcart" flag decides the "tomarket" value before
 * the screen closes; the back arrow and back key apply the same flag logic.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.bean.Results_User;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/* 用户的基本信息页面 */
public class AccountAcitvity extends BaseActivity {
	 // 用来标识请求照相功能的activity
    protected static final int CAMERA_RESULT = 9;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The gallery
     * pick for the avatar and startPhotoZoom both use RESULT, so both end in setPicToView.
     */
    protected static final int CAMERA_RESULT_IDCARD = 4;
    protected static final int REQUEST_NICKNAME = 10;
    protected static final int REQUEST_IDCARD = 11;
    protected static final int RESULT = 3;
    protected static final int RESULT_LOAD_IMAGE = 6;
    protected static final int RESULT_LOAD_IMAGE_IDCARD = 5;
	@ViewInject(R.id.rl_account_head)
	RelativeLayout rl_account_head;// 头像
	@ViewInject(R.id.rl_account_IDcardPIC)
	RelativeLayout rl_account_IDcardPIC;// 身份证照片
	@ViewInject(R.id.rl_account_name)
	RelativeLayout rl_account_name;// 姓名
	@ViewInject(R.id.rl_account_sex)
	RelativeLayout rl_account_sex;// 性别
	@ViewInject(R.id.rl_account_IDcard)
	RelativeLayout rl_account_IDcard;// 身份证
	@ViewInject(R.id.tv_account_submit)
	TextView tv_account_submit;// 提交按钮
	@ViewInject(R.id.tv_account_nickname)
	TextView tv_account_nickname;// 昵称
	@ViewInject(R.id.tv_account_sex)
	TextView tv_account_sex;// 性别
	@ViewInject(R.id.tv_account_IDcard)
	TextView tv_account_IDcard;// 身份证号
	@ViewInject(R.id.iv_account_IDcardPIC)
	ImageView iv_account_IDcardPIC;// 身份证照片

	public RoundImageView iv_user_pic;
	/**
	 * Filled by initUserPIC from the cached user, overwritten by the submit click and by the
	 * upload callbacks, and read by outputInfo as the request body.
	 */
	private String userid,nickname,IDcard,headimg,idcardimg,sexName;
	private LoginUser loginuser;
	/**
	 * Written by the worker thread in initUserPIC and read only when the handler gets message 333,
	 * which is sent after the write.
	 */
	private Bitmap bitmap;
	private String userinfo;
	/**
	 * Sex code sent as text in the "sex" parameter: 0 when unset, 1 for 男, 2 for 女.
	 */
	private int sex = 0;
	@Override
	public void initTitle() {
		tv_title_center.setText("用户信息");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flag values 1 and 3 set "tomarket" to "2" and "3"; 2 and any other value leave
				// it as it is. The flag is then reset to 0, so the next visit starts unflagged.
				// onSuccess and onKeyDown repeat this mapping.
				int toaddidcard = SPUtil.getInt(AccountAcitvity.this, "toaddIdcart");
				if (toaddidcard == 1) {
					SPUtil.put(AccountAcitvity.this, "tomarket", "2");
				} else if (toaddidcard == 2) {
					
				} else if (toaddidcard == 3) {
					SPUtil.put(AccountAcitvity.this, "tomarket", "3");
				}
				SPUtil.put(AccountAcitvity.this, "toaddIdcart", 0);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		// ViewUtils.inject resolves the @ViewInject ids against the current layout, so the content
		// view must be set first or the annotated fields stay null.
		baseSetContentView(R.layout.activity_account);
		ViewUtils.inject(this);
	
		iv_user_pic = (RoundImageView) findViewById(R.id.iv_user_pic);
		// Must run after injection and after iv_user_pic is assigned, because it writes into those
		// views.
		initUserPIC();
		
		tv_account_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read when the user clicks, so edits made through the dialogs and
				// child activities are picked up.
				userid = SPUtil.getString(AccountAcitvity.this, "userId");
				nickname = tv_account_nickname.getText().toString().trim();
				IDcard = tv_account_IDcard.getText().toString().trim();
				String usersex = tv_account_sex.getText().toString().trim();
				// The sex code comes from the displayed text. A cached sexName of "男" shows as "男"
				// and gives sex = 1. Any other non-empty text keeps the previous value of sex.
				if (usersex.equals("男")) {
					sex = 1;
				} else if (usersex.equals("女")) {
					sex = 2;
				}
				LogUtil.e("修改信息请求参数1", userid+"|"+nickname+"|"+usersex);
				// A blank nickname becomes a plain space and a blank ID becomes a full-width
				// space; onSuccess compares against that exact full-width string.
				if (TextUtils.isEmpty(nickname)) {
					nickname = " ";
				}
				if (TextUtils.isEmpty(IDcard)) {
					IDcard = "　";
				}
				if (TextUtils.isEmpty(usersex)) {
					sex=0;
				}
				// TextUtils.isEmpty is also true for null, so a missing URL is sent as an empty
				// string.
				if (TextUtils.isEmpty(headimg)) {
					headimg="";
				}
				if (TextUtils.isEmpty(idcardimg)) {
					idcardimg="";
				}
				outputInfo();
			}
		});
		rl_account_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPICway();
			}
		});
		rl_account_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountAcitvity.this, NickNameActivity.class);
				startActivityForResult(intent, REQUEST_NICKNAME);
			}
		});
		rl_account_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens with no item checked (-1). A choice only changes the label; the numeric
				// code is worked out at submit time.
				new AlertDialog.Builder(AccountAcitvity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "男", "女" }, -1,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										switch(which){
										case 0:
											tv_account_sex.setText("男");
											break;
										case 1:
											tv_account_sex.setText("女");
											break;
										}
										dialog.dismiss();
									}
								}).create().show();
			}
		});
		rl_account_IDcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountAcitvity.this, IDcardActivity.class);
				startActivityForResult(intent, REQUEST_IDCARD);
			}
		});
		rl_account_IDcardPIC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showIDcardPICway();
			}
		});
	
	}
/*
 * 提交用户信息到服务器
 */
	private void outputInfo() {
		// POSTs the six form fields to EDITUSER. The JSON reply carries "state", "result" and
		// "message", and a state of "1" means the save worked.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("imgUrl", headimg);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("sex", sex+"");
		params.addBodyParameter("Useridcard", IDcard);
		params.addBodyParameter("Useridcardimg", idcardimg);
		
		LogUtil.e("这是上传的参数", userid+"  "+headimg+"  "+nickname+"  "+sex+"  "+IDcard);
		http.send(HttpMethod.POST, NetContant.EDITUSER, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtil.e("信息提交返回信息失败", msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String json = result.result;
						LogUtil.e("信息提交返回信息成功", json);
						String state = JsonUtils.getJsonParam(result.result, "state");
						String data = JsonUtils.getJsonParam(json, "result");
						String message = JsonUtils.getJsonParam(result.result, "message");
						if (state.equals("1")) {
							// "result" is parsed into Results_User and its LoginUser is serialized
							// back under "userInfo", so initUserPIC shows the saved values next
							// time.
							Results_User resultsUser = JsonUtils.parse(data, Results_User.class);
							LoginUser userinfo = resultsUser.getLists();
							LogUtil.e("用户信息", userinfo.toString());
							try {
								SPUtil.put(AccountAcitvity.this, "userInfo", Utils.serialize(userinfo));
							} catch (IOException e) {
								e.printStackTrace();
							}
							int toaddidcard = SPUtil.getInt(AccountAcitvity.this, "toaddIdcart");
							// The submit handler pads a blank IDcard, so the padding marks a missing
							// ID number here.
							if ("　".equals(IDcard) || TextUtils.isEmpty(idcardimg)) {
								// The profile is already saved at this point, but the screen stays
								// open and the flag is kept until both the ID number and the ID
								// photo are present.
								Utils.showToast(AccountAcitvity.this, "亲  海外代购必选项 要填完整喔~");
							} else {
								SPUtil.put(AccountAcitvity.this, "toaddIdcart", 0);
								if (toaddidcard == 1) {
									SPUtil.put(AccountAcitvity.this, "tomarket", "2");
								} else if (toaddidcard == 2) {
									
								} else if (toaddidcard == 3) {
									SPUtil.put(AccountAcitvity.this, "tomarket", "3");
								}
								SPUtil.put(AccountAcitvity.this, "toaddIdcart", 0);
								finish();
							}
						}else{
							// For any state other than "1", the server's message is shown to the
							// user.
							Toast.makeText(AccountAcitvity.this, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
/*
 * 解析保存在SP中的用户信息，初始化界面
 */
	private void initUserPIC() {
			// Expects "userInfo" to hold a serialized LoginUser; when it is missing or unreadable
			// the fields stay blank.
			userinfo = SPUtil.getString(this, "userInfo");
		// Deserialization errors are caught and logged, so loginuser stays null and the check
		// below ends initialization.
		try {
			if (userinfo != null) {
				loginuser = Utils.deSerialization(userinfo);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (loginuser == null) {
			return;
		}
		LogUtil.e("进入界面初始化", loginuser.toString());
		nickname = loginuser.getNickname();
		sexName = loginuser.getSex();
		IDcard = loginuser.getUseridcard();
		headimg = loginuser.getHeadurl();
		idcardimg = loginuser.getUseridcardimg();
		if (!TextUtils.isEmpty(nickname)) {
			tv_account_nickname.setText(nickname);
		}
		if (!TextUtils.isEmpty(sexName)) {
			tv_account_sex.setText(sexName);
		}
		if (!TextUtils.isEmpty(IDcard)) {
			tv_account_IDcard.setText(IDcard);
		}
		BitmapUtils bitmapUtils = new BitmapUtils(AccountAcitvity.this);
		// A local head.png, written by setPicToView, takes precedence over the cached head URL;
		// the remote image is fetched only when that file is missing.
		File f = new File(Environment.getExternalStorageDirectory()+"/head.png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/head.png");
			iv_user_pic.setImageBitmap(bm);
		}else{
			if (!TextUtils.isEmpty(headimg)) {
				// Android forbids network access on the main thread, so the image is fetched on a
				// worker thread and handed to the UI through the handler.
				new Thread(){
					@Override
					public void run() {
						bitmap = Utils.returnBitmap(headimg);    //根据图片网络路径获取Bitmap对象
						handler.sendEmptyMessage(333);
					}
				}.start();
			}
		}
		// xUtils BitmapUtils loads the ID card image from its URL into the view asynchronously.
		if (!TextUtils.isEmpty(idcardimg)) {
			bitmapUtils.display(iv_account_IDcardPIC, idcardimg);
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. Message 333 signals that bitmap has been fetched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 333) {
				iv_user_pic.setImageBitmap(bitmap);
			}
			super.handleMessage(msg);
		};
	};
/*
 * 上传用户头像到服务器
 */
	private void outputPIC() {
		// Reads head.png back, Base64-encodes it and posts it with folder "Headimg". Nothing
		// happens if the file is absent.
		File f = new File(Environment.getExternalStorageDirectory()+"/head.png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/head.png");
			String bitmap2StrByBase64 = Utils.Bitmap2StrByBase64(bm);
			LogUtil.e("头像", bitmap2StrByBase64);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("base64String", bitmap2StrByBase64);
			params.addBodyParameter("fileName", "head.png");
			params.addBodyParameter("uploadfolder", "Headimg");
			http.send(HttpMethod.POST, NetContant.UPLOADIMG, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msg) {
							LogUtil.e("返回信息失败", msg);
						}
						@Override
						public void onSuccess(ResponseInfo<String> result) {
							String state = JsonUtils.getJsonParam(result.result, "state");
							// On success the server returns the stored image URL in "message". It
							// goes into headimg for the next submit and into "userhead"; the
							// profile itself changes only when outputInfo runs.
							if (state.equals("1")) {
								String url = JsonUtils.getJsonParam(result.result, "message");
								headimg = url;
								LogUtil.e("更改头像成功", url);
								SPUtil.put(AccountAcitvity.this, "userhead", url);
							}
						}
					});
		}
	}
/*
 * 上传身份证照片到服务器
 */
	private void outputPIC_IDcard() {
		LogUtil.e("outputPIC_IDcard", "进入上传方法");
		// Same upload as outputPIC, but it takes IDcard.png from the app's private files
		// directory, posts to folder "IDCard", and stores the URL in idcardimg and "idcard".
		File f = new File(getFilesDir(), "IDcard.png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
			String bitmap2StrByBase64 = Utils.Bitmap2StrByBase64(bm);
			LogUtil.e("身份证", bitmap2StrByBase64);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("base64String", bitmap2StrByBase64);
			params.addBodyParameter("fileName", "IDcard.png");
			params.addBodyParameter("uploadfolder", "IDCard");
			http.send(HttpMethod.POST, NetContant.UPLOADIMG, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msg) {
							LogUtil.e("返回信息失败", msg);
						}
						@Override
						public void onSuccess(ResponseInfo<String> result) {
							String state = JsonUtils.getJsonParam(result.result, "state");
							if (state.equals("1")) {
								String url = JsonUtils.getJsonParam(result.result, "message");
								idcardimg = url;
								LogUtil.e("更改身份证照片", state);
								SPUtil.put(AccountAcitvity.this, "idcard", url);
							}
						}
					});
		}
	}
	private void showPICway() {
		// Item 0 starts the camera (CAMERA_RESULT), and its thumbnail is later cropped by
		// startPhotoZoom. Item 1 asks the gallery to crop 1:1 to 80×80 and return the bitmap
		// inline under RESULT, which goes straight to setPicToView.
		String[] ways = new String[] { "照相机", "从本地图库获取" };
		android.app.Dialog curDialog = new AlertDialog.Builder(this)
				.setTitle("点击选择")
				.setIcon(R.drawable.ic_launcher)
				.setItems(ways, new DialogInterface.OnClickListener() {
					// One Intent field is reused by both choices; each click replaces it before
					// use.
					private Intent intent;

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							intent = new Intent("android.media.action.IMAGE_CAPTURE");
							startActivityForResult(intent, CAMERA_RESULT);
							break;
						case 1:
							intent = new Intent(Intent.ACTION_GET_CONTENT);  
				            intent.addCategory(Intent.CATEGORY_OPENABLE);  
				            intent.setType("image/*");  
				            intent.putExtra("crop", "true");  
				            intent.putExtra("aspectX", 1);// 裁剪框比例  
				            intent.putExtra("aspectY", 1);  
				            intent.putExtra("outputX", 80);// 输出图片大小  
				            intent.putExtra("outputY", 80);  
				            intent.putExtra("return-data", true);  
							startActivityForResult(intent, RESULT);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		curDialog.show();
	}
	private void showIDcardPICway() {
		LogUtil.e("showIDcardPICway", "进入选择图片方法");
		// Same chooser for the ID photo, using CAMERA_RESULT_IDCARD and RESULT_LOAD_IMAGE_IDCARD.
		// Both branches pass the returned bitmap directly to setPicToView_CDcard with no separate
		// crop step.
		String[] ways = new String[] { "照相机", "从本地图库获取" };
		android.app.Dialog curDialog = new AlertDialog.Builder(this)
				.setTitle("点击选择")
				.setIcon(R.drawable.ic_launcher)
				.setItems(ways, new DialogInterface.OnClickListener() {
					private Intent intent;
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							intent = new Intent("android.media.action.IMAGE_CAPTURE");
							startActivityForResult(intent, CAMERA_RESULT_IDCARD);
							break;
						case 1:
							 intent = new Intent(Intent.ACTION_GET_CONTENT);  
				            intent.addCategory(Intent.CATEGORY_OPENABLE);  
				            intent.setType("image/*");  
				            intent.putExtra("crop", "true");  
				            intent.putExtra("aspectX", 1);// 裁剪框比例  
				            intent.putExtra("aspectY", 1);  
				            intent.putExtra("outputX", 80);// 输出图片大小  
				            intent.putExtra("outputY", 80);  
				            intent.putExtra("return-data", true);
							startActivityForResult(intent, RESULT_LOAD_IMAGE_IDCARD);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		curDialog.show();
	}
	/*
	 * 我是用来接收相机、相册返回的图片并且用来裁剪的 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; each branch only acts when data is non-null.
		Bitmap photo = null;
		LogUtil.e("onActivityResult", "data是不是空："+(data==null)+"requestCode："+requestCode+"resultCode:"+resultCode);
		putPickedPicture(data);
		// The request code decides the route: text results fill labels, avatar images go through
		// cropping to setPicToView, and ID images go to setPicToView_CDcard.
		switch (requestCode) {
		case REQUEST_NICKNAME:
			if (data != null) {   
				LogUtil.e("REQUEST_CODE", "进入昵称返回" + tv_account_IDcard.getText().toString());
				String value = data.getStringExtra("nickName");
				tv_account_nickname.setText(value);
			}
			break;
		case REQUEST_IDCARD:
			if (data != null) {   
				LogUtil.e("REQUEST_IDCARD", "进入身份证号码返回");
				String value = data.getStringExtra("IDcard");
				tv_account_IDcard.setText(value);
			}
			break;
			//本地图库
		case RESULT:
			if (data != null) {  
				LogUtil.e("RESULT", "进入RESULT");
				setPicToView(data);  
			}
			break;
		case CAMERA_RESULT:
			//照相机程序返回的,再次调用图片剪辑程序去修剪图片
			if (data != null) {
				LogUtil.e("AccountAcitvity","调用相机（头像）");
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The camera returns a thumbnail bitmap in the "data" extra, which is sent on
					// to the crop activity.
					photo = (Bitmap) extras.get("data");
					startPhotoZoom(photo);
				} else {
					// This early return, like the other returns on missing extras, skips the
					// super.onActivityResult call below.
					return;
				}
			}
			break;
		case RESULT_LOAD_IMAGE_IDCARD:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo2 = (Bitmap) extras.get("data");
					setPicToView_CDcard(photo2);
				} else {
					return;
				}
			} 
			break;
		case RESULT_LOAD_IMAGE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo2 = (Bitmap) extras.get("data");
					startPhotoZoom(photo2);
				} else {
					return;
				}
			} 
			break;
		case CAMERA_RESULT_IDCARD://请求码CAMERA_RESULT_IDCARD
			if(data != null){
				Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo2 = (Bitmap)extras.get("data");
                    setPicToView_CDcard(photo2);
                } else {
                    return;
                }
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void startPhotoZoom(Bitmap data) {
        // Passes the bitmap in "data" to the crop action with a 1:1 frame and a 150×150 output.
        // return-data makes the cropped bitmap come back in extras under "data", which the RESULT
        // case handles.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", data);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT);
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void setPicToView(Intent picdata) {
        // Shows the cropped bitmap, replaces head.png on external storage with it, and starts the
        // avatar upload, which reads that file.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            iv_user_pic.setImageBitmap(photo);
            File f = new File(Environment.getExternalStorageDirectory()+"/head.png");
            if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				// PNG is lossless, so Bitmap.compress ignores the quality value 80.
				photo.compress(Bitmap.CompressFormat.PNG, 80, out);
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
    private void setPicToView_CDcard(Bitmap photo) {
    	  LogUtil.e("setPicToView_CDcard", "进入保存图片方法");
        // A null bitmap is ignored. Otherwise the photo is shown, written to IDcard.png in the
        // private files directory, and uploaded by outputPIC_IDcard.
        if (photo != null) {
            iv_account_IDcardPIC.setImageBitmap(photo);
            File f = new File(getFilesDir(), "IDcard.png");
			if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				photo.compress(Bitmap.CompressFormat.PNG, 80, out);
				outputPIC_IDcard();
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) applies the flag logic and closes the screen.
		// Returning true stops the default back handling, and repeated key events go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) //不要忘记后边的条件判断
			{
		    int toaddidcard = SPUtil.getInt(this, "toaddIdcart");
			if (toaddidcard == 1) {
				SPUtil.put(this, "tomarket", "2");
			} else if (toaddidcard == 2) {
				
			} else if (toaddidcard == 3) {
				SPUtil.put(this, "tomarket", "3");
			}
			SPUtil.put(this, "toaddIdcart", 0);
			   finish();
				return true;//不执行父类点击事件
			}
		return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
	   }
	}
