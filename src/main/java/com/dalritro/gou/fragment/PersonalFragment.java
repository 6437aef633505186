/*
 * Builds the personal-center screen. Once the view is created, the injected views get click
 * listeners that open the account, order, coupon, address, delivery, feedback, join, about and
 * contact screens, or share a message, dial customer service, check for a new version or log out.
 * On each resume, the stored user and service phone are read from preferences to fill the name,
 * phone and avatar views. The avatar comes from a head.png file on external storage if one exists.
 * Otherwise it is downloaded from headimg on a worker thread and handed to the UI thread through
 * the handler as message 331.
 */
package com.dalritro.gou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalritro.gou.R;
import com.dalritro.gou.activity.AboutMeActivity;
import com.dalritro.gou.activity.AccountAcitvity;
import com.dalritro.gou.activity.AddressActivity;
import com.dalritro.gou.activity.AppinfoActivity;
import com.dalritro.gou.activity.ContactActivity;
import com.dalritro.gou.activity.CouponsActivity;
import com.dalritro.gou.activity.DeliveryActivity;
import com.dalritro.gou.activity.JoinActivity;
import com.dalritro.gou.activity.MyOrderActivity;
import com.dalritro.gou.activity.OpinionActivity;
import com.dalritro.gou.bean.Appinfo;
import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.Common;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment {
	/**
	 * Set by ViewUtils.inject in onViewCreated from the matching layout ids, so this and every
	 * other annotated view field below stay null until then.
	 */
	@ViewInject(R.id.iv_user_head)
	RoundImageView iv_user_head;

	@ViewInject(R.id.iv_my_order)
	ImageView iv_my_order;

	@ViewInject(R.id.iv_my_coupons)
	ImageView iv_my_coupons;

	@ViewInject(R.id.iv_my_courier)
	ImageView iv_my_courier;

	@ViewInject(R.id.iv_my_address)
	ImageView iv_my_address;

	@ViewInject(R.id.rl_my_recommended)
	RelativeLayout rl_my_recommended;

	@ViewInject(R.id.rl_my_call_service)
	RelativeLayout rl_my_call_service;

	@ViewInject(R.id.rl_my_opinion)
	RelativeLayout rl_my_opinion;

	@ViewInject(R.id.rl_my_update)
	RelativeLayout rl_my_update;

	@ViewInject(R.id.rl_my_join)
	RelativeLayout rl_my_join;

	@ViewInject(R.id.rl_my_about)
	RelativeLayout rl_my_about;
	
	@ViewInject(R.id.rl_my_contact)
	RelativeLayout rl_my_contact;

	@ViewInject(R.id.tv_my_call_service)
	TextView tv_my_call_service;

	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;

	@ViewInject(R.id.tv_user_phone)
	TextView tv_user_phone;

	@ViewInject(R.id.rl_to_account)
	RelativeLayout rl_to_account;

	@ViewInject(R.id.tv_logout)
	TextView tv_logout;

	private static final int RESULT_LOAD_IMAGE = 1;

	protected static final int CAMERA_RESULT = 0;

	protected static final int RESULT = 3;

	LoginUser person = null;

	/**
	 * Serialized user string from the "userInfo" preference; when it is null the profile text
	 * views are left unchanged.
	 */
	private String userinfo;

	private LoginUser loginuser;

	/**
	 * Avatar URL from the stored user; initUserPIC only uses it when no local head.png exists.
	 */
	private String headimg;

	/**
	 * Written by the download thread and read by the handler after message 331 arrives, so the
	 * view is only touched on the handler's thread.
	 */
	private Bitmap bitmap;
	
	/**
	 * Service phone from the "kefuphone" preference; callDialog does nothing while it is null.
	 */
	private String phone;

	/**
	 * 分享文字
	 */
	private void showShare() {
		// The share SDK is initialised with the host activity each time, before the one-key share
		// panel is built and shown.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 文本
		oks.setText("我是宅家家");
		oks.setImageUrl("http://pica.nipic.com/2008-01-16/2008116155040332_2.jpg");
		// 启动分享GUI
		oks.show(getActivity());
	}

	@Override
	public void onStart() {

		// Appending "" turns the stored address name into a String for the title text.
		titleTv_address.setText(ConstantAll.getAddressName(getActivity())
				+ "");

		super.onStart();
	}

	@Override
	public void onResume() {
		// initUserInfo refreshes headimg from the stored user before initUserPIC reads it.
		initUserInfo();
		initUserPIC();
		super.onResume();
	}

	/**
	 * 初始化用户头像信息
	 */
	private void initUserPIC() {
		// A local head.png takes priority over the remote URL; its decoded bitmap is shown at once
		// on the UI thread.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/head.png");
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/head.png");
			iv_user_head.setImageBitmap(bm);
		} else if (!TextUtils.isEmpty(headimg)) {
			// The download is network I/O, so it runs off the UI thread and only signals the
			// handler when the bitmap field is set.
			new Thread() {
				public void run() {
					bitmap = Utils.returnBitmap(headimg);
					handler.sendEmptyMessage(331);
				}
			}.start();
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so setImageBitmap runs there;
	 * 331 is the only message it acts on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 331) {
				iv_user_head.setImageBitmap(bitmap);
			}
			super.handleMessage(msg);
		}
	};

	long startTime = 0;
	long endTime = 0;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Injection has to happen before any listener is attached, because the annotated fields
		// are assigned here.
		ViewUtils.inject(this, view);

		titleTv_title.setVisibility(View.GONE);

		rl_to_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes 3 under "toaddIdcart" before opening the screen; the same value is
				// written before the feedback, join, about and contact screens.
				SPUtil.put(getActivity(), "toaddIdcart", 3);
				Intent intent = new Intent(getActivity(), AccountAcitvity.class);
				startActivity(intent);
			}
		});

		/**
		 * 我的订单
		 */
		iv_my_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(getActivity(), MyOrderActivity.class);
			}
		});

		/**
		 * 我的优惠券
		 */
		iv_my_coupons.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CouponsActivity.class);
				startActivity(intent);
			}
		});

		/**
		 * 收货地址
		 */
		iv_my_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(getActivity(), AddressActivity.class);
			}
		});

		/**
		 * 找配送
		 */
		iv_my_courier.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(getActivity(), DeliveryActivity.class);
			}
		});

		/**
		 * 推荐赚钱
		 */
		rl_my_recommended.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "-1" under "tomarket" before the share panel opens.
				SPUtil.put(getActivity(),
						"tomarket", "-1");
				showShare();
			}

		});

		/**
		 * 呼叫客服
		 */
		rl_my_call_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog();
			}

		});

		/**
		 * 意见反馈
		 */
		rl_my_opinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(getActivity(), "toaddIdcart", 3);
				Utils.startActivity(getActivity(), OpinionActivity.class);
			}
		});

		/**
		 * 版本更新
		 */
		rl_my_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				outputInfo();
			}

		});

		/**
		 * 我要加盟
		 */
		rl_my_join.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(getActivity(), "toaddIdcart", 3);
				Utils.startActivity(getActivity(), JoinActivity.class);
			}

		});

		/**
		 * 关于我们
		 */
		rl_my_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(getActivity(), "toaddIdcart", 3);
				Utils.startActivity(getActivity(), AboutMeActivity.class);
			}
		});
		/**
		 * 联系我们
		 */
		rl_my_contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.put(getActivity(), "toaddIdcart", 3);
				Utils.startActivity(getActivity(), ContactActivity.class);
			}
		});
		
		/**
		 * 退出登陆
		 */
		tv_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出登录 重新登录 删除数据库
				CartDao.getInstance(getActivity()).removeDb();
				// The cart badge lives in the host activity's layout, so it is found through
				// getActivity() rather than this fragment's view.
				getActivity().findViewById(R.id.tv_cart_red).setVisibility(View.GONE);
				SPUtil.delete(getActivity(), "0");
				// With "userInfo" removed, the next initUserInfo reads null and skips loading the
				// profile.
				SPUtil.delete(getActivity(), "userInfo");
				// 将历史搜索数据清空回到首页
				SPUtil.put(getActivity(), "search_product_history", "");
				SPUtil.put(getActivity(), "et_address_phone",
						"");
				SPUtil.put(getActivity(), "et_address_detial",
						"");
				SPUtil.put(getActivity(), "address_receivename", "");
				SPUtil.put(getActivity(), "et_address_phone", "");
				((RadioButton) getActivity().findViewById(
						R.id.main_rb_home)).setChecked(true);
			}
		});

	}

	/**
	 * Rebuilds the LoginUser with Utils.deSerialization. An IOException or ClassNotFoundException
	 * is only printed, which leaves headimg and the text views as they were. An empty nickname or
	 * mobile also keeps the current text.
	 */
	private void initUserInfo() {
		userinfo = SPUtil.getString(getActivity(), "userInfo");
		phone=SPUtil.getString(getActivity(),"kefuphone");
		try {
			if (userinfo != null) {
				loginuser = Utils.deSerialization(userinfo);
				headimg = loginuser.getHeadurl();
				String username = loginuser.getNickname();
				String userphone = loginuser.getMobile();
				if (!TextUtils.isEmpty(username)) {
					tv_user_name.setText(username);
				}
				if (!TextUtils.isEmpty(userphone)) {
					tv_user_phone.setText(userphone);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The service label is set whenever a phone is stored, even if loading the user failed.
		if(phone != null){
			tv_my_call_service.setText("联系客服："+ phone);
		}
	}

	/**
	 * Shows a confirm dialog built from dialog_mydialog. The prompt shows the number with its
	 * dashes, while the tel: URI uses toPhone with every '-' removed, so "010-1234" dials
	 * "0101234".
	 */
	private void callDialog() {
		if(phone!=null){
			final String toPhone=phone.replace("-", "");
			// 获得LayoutInflater对象设置layout样式
			LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
			RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(
					R.layout.dialog_mydialog, null);
	
			TextView tv_mydialog_text = (TextView) layout
					.findViewById(R.id.tv_mydialog_text);
			// 取消
			Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			// 确定
			Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
			// 关闭
			ImageButton dialog_close = (ImageButton) layout
					.findViewById(R.id.dialog_close);
	
			tv_mydialog_text.setText("确定呼出 " + phone + " ?");
	
			final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
			// The dialog is shown first so its window exists and the standard AlertDialog content
			// is already installed; setContentView then replaces that content with the custom
			// layout.
			dialog.show();
			dialog.getWindow().setContentView(layout);
	
			dialog_ok.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + toPhone));
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					startActivity(intent);
				}
			});
	
			dialog_cancel.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Cancel and close both just dismiss the dialog without dialing.
					dialog.cancel();
				}
			});
	
			dialog_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
	
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_personal;
	}

	/**
	 * Posts typeid=1 to the app-section endpoint; a failure is only logged and no dialog appears.
	 */
	private void outputInfo() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "1");
		http.send(HttpRequest.HttpMethod.POST, NetContant.GETAPPSECTION, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						LogUtil.e("版本验证返回信息失败", msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						LogUtil.e("版本验证返回信息成功", json);
						// The response is parsed in two steps: "state" and "result" come from the
						// top-level JSON, and "lists" is then read from inside the result string.
						String state = JsonUtils.getJsonParam(
								responseInfo.result, "state");
						String result = JsonUtils.getJsonParam(json,
								"result");
						// Any state other than "1" ends the callback with no dialog.
						if ("1".equals(state)) {
							String info = JsonUtils.getJsonParam(result,
									"lists");
							Appinfo appinfo = JsonUtils.parse(info,
									Appinfo.class);
							LogUtil.e("APP信息", appinfo.toString());
							// 更新版本对比
							double versionServer = appinfo.getVersion();
							// The local version name is parsed as a double and compared with the
							// server value. For example, a server value of 1.3 against a local
							// "1.2" gives 1.3 > 1.2, so the update prompt appears. A server value
							// of 1.2 or lower gives the current-version message instead.
							double current = Double.valueOf(Common
									.getVerName(getActivity()));

							// 获得LayoutInflater对象设置layout样式
							LayoutInflater inflaterDl = LayoutInflater
									.from(getActivity());
							// One layout is inflated per response and reused by whichever branch
							// below runs.
							RelativeLayout layout = (RelativeLayout) inflaterDl
									.inflate(R.layout.dialog_mydialog,
											null);

							TextView tv_mydialog_text = (TextView) layout
									.findViewById(R.id.tv_mydialog_text);
							// 取消
							Button dialog_cancel = (Button) layout
									.findViewById(R.id.dialog_cancel);
							// 确定
							Button dialog_ok = (Button) layout
									.findViewById(R.id.dialog_ok);
							// 关闭
							ImageButton dialog_close = (ImageButton) layout
									.findViewById(R.id.dialog_close);

							if (versionServer > current) {
								LogUtil.e("进入升级", versionServer + "  "
										+ current);

								tv_mydialog_text.setText("现在更新?");

								final Dialog dialog = new AlertDialog.Builder(
										getActivity()).create();
								dialog.show();
								dialog.getWindow()
										.setContentView(layout);

								dialog_ok
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// OK opens AppinfoActivity and then closes the
												// prompt; cancel and close only close it.
												Utils.startActivity(
														getActivity(),
														AppinfoActivity.class);

												dialog.cancel();
											}
										});

								dialog_cancel
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});

								dialog_close
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});

							} else {
								// Shows the parsed local version, e.g. "1.2" appears as 1.2; in
								// this branch all three buttons just close the dialog.
								tv_mydialog_text.setText("当前版本号为："
										+ current + " ,已是最佳版本!");

								final Dialog dialog = new AlertDialog.Builder(
										context).create();
								dialog.show();
								dialog.getWindow()
										.setContentView(layout);

								dialog_ok
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});

								dialog_cancel
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});

								dialog_close
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});
							}
						}
					}
				});

	}

}
