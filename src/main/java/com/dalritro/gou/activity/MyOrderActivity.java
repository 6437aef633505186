/*
 * Shows the current user's orders for the current shop, fetched by POST and filtered by a status
 * picked from a popup under the title's right-hand text. initView loads the list, each popup item
 * goes through onClick to initMyOrderList with a status code, and the shared callback builds a new
 * adapter and row-click handler on every successful response. The adapter binds each row and picks
 * the visible action buttons from the order status; those buttons open a confirm dialog whose OK
 * sends a finish, cancel or return request and, when the server state is "1", removes the row
 * locally. Leaving through the back key or the title back button stores "3" under "tomarket"
 * before finishing.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyOrderInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.MyListview;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/*
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements OnClickListener {

	/**
	 * A new popup is created on every tap of the title's right text, and onClick dismisses
	 * whichever one this field last received.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.lv_my_order)
	private MyListview my_order;
	/**
	 * Replaced on each successful fetch; the adapter keeps this same list object, so rows it
	 * removes after an action also disappear from this field.
	 */
	private List<MyOrderInfo.OrderList> orderList;
	/**
	 * A new adapter is built for every successful fetch; the row-click handler and the pay button
	 * read the current one through this field.
	 */
	private MyOrderAdapter adapter;

	/**
	 * 判断当前显示的是个人的所有订单状态
	 */
	private boolean isAllOrder = false;

	/**
	 * Holds the progress dialog of the latest list request; each request replaces it, and the
	 * callback closes whatever this field holds when a response arrives.
	 */
	private AlertDialog dialog;//对话框

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_myorder);
		// Injection has to run before the first load, because the response callback calls
		// setAdapter on my_order.
		ViewUtils.inject(this);
		initMyOrderList("");
		isAllOrder = true;
		/**
		 * 分类显示订单状态
		 */
		tv_title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup layout is inflated again on each tap; every filter row sends its
				// clicks to this activity's onClick.
				View popview = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_myorderclass, null);
				popupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout ll_all = (LinearLayout) popview.findViewById(R.id.ll_all);
				LinearLayout ll_not_pay = (LinearLayout) popview.findViewById(R.id.ll_not_pay);
				LinearLayout ll_have_pay = (LinearLayout) popview.findViewById(R.id.ll_have_pay);
				LinearLayout ll_deliverying = (LinearLayout) popview.findViewById(R.id.ll_deliverying);
				LinearLayout ll_backgoods = (LinearLayout) popview.findViewById(R.id.ll_backgoods);
				LinearLayout ll_backgoodsDone = (LinearLayout) popview.findViewById(R.id.ll_backgoodsDone);
				LinearLayout ll_done = (LinearLayout) popview.findViewById(R.id.ll_done);
				LinearLayout ll_cancel = (LinearLayout) popview.findViewById(R.id.ll_cancel);

				ll_all.setOnClickListener(MyOrderActivity.this);
				ll_not_pay.setOnClickListener(MyOrderActivity.this);
				ll_have_pay.setOnClickListener(MyOrderActivity.this);
				ll_deliverying.setOnClickListener(MyOrderActivity.this);
				ll_backgoods.setOnClickListener(MyOrderActivity.this);
				ll_done.setOnClickListener(MyOrderActivity.this);
				ll_cancel.setOnClickListener(MyOrderActivity.this);
				ll_backgoodsDone.setOnClickListener(MyOrderActivity.this);

				// A background drawable is set so that setOutsideTouchable can dismiss the popup
				// when the user taps outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
				popupWindow.setOutsideTouchable(true);//可以触摸外部关闭
				popupWindow.showAsDropDown(v, 0, 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each filter sets isAllOrder before it loads, because that flag decides whether Status is
		// sent; for example, "待付款" sends Status "1". The title text always shows the active
		// filter.
		switch (v.getId()) {
		case R.id.ll_all://全部
			isAllOrder = true;
			initMyOrderList("");
			tv_title_right.setText("全部");
			popupWindow.dismiss();
			break;
		case R.id.ll_not_pay://未付款1
			isAllOrder = false;
			tv_title_right.setText("待付款");
			initMyOrderList("1");
			popupWindow.dismiss();
			break;
		case R.id.ll_have_pay://已付款2
			isAllOrder = false;
			tv_title_right.setText("已付款");
			initMyOrderList("2");
			popupWindow.dismiss();
			break;
		case R.id.ll_deliverying:// 配送中3 
			isAllOrder = false;
			tv_title_right.setText("配送中");
			initMyOrderList("3");
			popupWindow.dismiss();
			break;
		case R.id.ll_backgoods: // 退货中5
			isAllOrder = false;
			tv_title_right.setText("退货中");
			initMyOrderList("5");
			popupWindow.dismiss();
			break;
		case R.id.ll_backgoodsDone: // 已退货6
			isAllOrder = false;
			tv_title_right.setText("已退货");
			initMyOrderList("6");
			popupWindow.dismiss();
			break;
		case R.id.ll_done: //已完成 4
			isAllOrder = false;
			tv_title_right.setText("已完成");
			initMyOrderList("4");
			popupWindow.dismiss();
			break;
		case R.id.ll_cancel://已取消0
			isAllOrder = false;
			tv_title_right.setText("已取消");
			initMyOrderList("0");
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("我的订单");
		tv_title_right.setText("全部");
		tv_title_right.setTextSize(15);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the same "tomarket" value that onKeyDown stores, so both ways of leaving
				// the screen behave alike.
				SPUtil.put(getApplication(), "tomarket", "3");
				finish();
			};
		});
	}

	/**
	 * 获取个人的订单列表
	 * 
	 */
	private void initMyOrderList(String state) {
		// A new progress dialog is created for each request and replaces the previous one in the
		// field.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Shop and user ids are read again on each request, so they reflect the current values.
		params.addBodyParameter("shopid", ConstantAll.getShopId(getApplication()));//商店id
		params.addBodyParameter("Userid", ConstantAll.getUid(getApplication()));//用户id
		if (!isAllOrder) {
			params.addBodyParameter("Status", state);
		}
		// The request runs asynchronously, and its result goes to the shared myOrderListCallBack.
		httpUtils.send(HttpMethod.POST, NetContant.ORDERLIST, params, myOrderListCallBack);
	}

	// 请求网络的回调接口
	private RequestCallBack<String> myOrderListCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			// The body is a JSON object whose string "state" marks success only when it is "1";
			// the order data sits under "result".
			JSONObject obj = JSON.parseObject(json);
			// 返回值
			String state = obj.getString("state");
			if ("1".equals(state)) {// 返回成功
				String data = obj.getString("result");
				// The "result" text is parsed as a MyOrderInfo, and its lists become the rows.
				MyOrderInfo parse = JsonUtils.parse(data, MyOrderInfo.class);
				orderList = parse.getLists();
				// The previous adapter is thrown away rather than updated, and the item listener
				// is attached again on each success.
				adapter = new MyOrderAdapter(MyOrderActivity.this, orderList);
				my_order.setAdapter(adapter);
				DialogUtils.cancelDialog(dialog);
				my_order.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The order is read through the activity's adapter field, so it comes from
						// the adapter built by the latest successful response.
						MyOrderInfo.OrderList orderList = adapter.getItem(position);
						Intent intent = new Intent(MyOrderActivity.this, MyOrderDetialActivity.class);
						// REORDER_TO_FRONT brings an existing detail activity forward instead of
						// stacking another one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("orderList", orderList);
						startActivity(intent);
					}
				});

			} else {
				// Any state other than "1" only closes the progress dialog and shows no message.
				DialogUtils.cancelDialog(dialog);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network failure the dialog is closed and the error is logged, and the current
			// list stays on screen.
			DialogUtils.cancelDialog(dialog);
			LogUtil.e("tag", "我的订单获取失败" + error);
		}
	};

	/**
	 * 订单列表适配器
	 * 
	 */
	public class MyOrderAdapter extends BaseAdapter {
		private Context context;
		private List<MyOrderInfo.OrderList> orderList;
		/**
		 * A new instance is created for every row that getView binds.
		 */
		private BitmapUtils bitmapUtils;

		public MyOrderAdapter(Context context, List<MyOrderInfo.OrderList> orderList) {
			this.context = context;
			this.orderList = orderList;
		}

		@Override
		public int getCount() {
			// Counts the shared list, which shrinks after a successful action because the row is
			// removed.
			return orderList.size();
		}

		@Override
		public MyOrderInfo.OrderList getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is only the position, so ids move when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A freshly inflated row gets a ViewHolder, which injects its views and stores itself
			// as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_myorderlv, null);
				viewHolder = new ViewHolder(convertView);
			}
			// Rows are filled only when the parent MyListview's isOnMeasure flag is false;
			// otherwise the view is returned as it is. The holder is always read back from the
			// tag, so recycled rows work as well. The cast expects the parent to be a MyListview.
			if (!((MyListview) parent).isOnMeasure) {
				viewHolder = (ViewHolder) convertView.getTag();

				// 所有按钮先隐藏
				viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);
				viewHolder.myOrder_returngoods.setVisibility(View.GONE);
				viewHolder.myOrder_actualPay.setText("");
				viewHolder.myOrder_ToPay.setVisibility(View.GONE);
				viewHolder.myOrder_trueOrder.setVisibility(View.GONE);
				viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);

				// 取出订单中的商品列表
				List<MyOrderInfo.Goodslist> goodslist = orderList.get(position).getGoodslist();
				MyOrderInfo.Goodsorder goodsorder = orderList.get(position).getGoodsorder();

				goodsorder.getGoodstypeid();
				// 是否货到付款
				boolean iscashondelivery = goodsorder.isCashondelivery();

				// 商品图片
				bitmapUtils = new BitmapUtils(context);
				// Only the first item's picture and name are shown; the count shows how many items
				// the order has, and it reads 0 for an empty list.
				if (goodslist.size() > 0) {
					MyOrderInfo.Goodslist firstgoods = goodslist.get(0);
					bitmapUtils.display(viewHolder.iv_myOrder_productimgOne, firstgoods.getGoodssmallpic());
					viewHolder.tv_myorder_productname.setText(firstgoods.getGoodsname());
				}
				viewHolder.tv_myorder_productcounts.setText(goodslist.size() + "");
				// 订单生成时间
				viewHolder.myOrderTime.setText(goodsorder.getOrdertime());
				// 实付款
				String realprice = goodsorder.getRealprice();
				// For "128.50" the row shows "128" and ".50"; a whole price such as "128" has no
				// dot and shows "128" and nothing.
				int point = realprice.contains(".") ? realprice.indexOf(".") : realprice.length();
				// 只获取第一个点之前的字符串
				String mallPricebefore = realprice.substring(0, point);
				String pointNumber = realprice.substring(point, realprice.length());
				viewHolder.myOrder_actualPay.setText(mallPricebefore);
				viewHolder.tv_myorder_pointNumber.setText(pointNumber);

				// 订单状态（0：已取消，1：待付款，2：已付款，3：配送中，4：已完成，5：退货中，6：已退货）
				int status = goodsorder.getStatus();
				// myOrder_cancelOrder is not part of the reset above, so every listed case sets
				// its visibility itself.
				switch (status) {
				case 0:
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrderState.setText("交易已关闭");
					viewHolder.myOrderState.setTextColor(Color.RED);
					break;
				case 1:
					// Listeners are attached again on each bind, with this row's position, so a
					// recycled view acts on the order it is currently showing.
					viewHolder.myOrder_cancelOrder.setOnClickListener(new MyOnClickListener(position));
					viewHolder.myOrder_ToPay.setOnClickListener(new MyOnClickListener(position));
					viewHolder.myOrder_trueOrder.setVisibility(View.GONE);
					viewHolder.myOrder_returngoods.setVisibility(View.GONE);
					viewHolder.myOrderState.setTextColor(Color.RED);
					// An unpaid cash-on-delivery order shows only its label and has no cancel or
					// pay buttons; other unpaid orders show both buttons.
					if (iscashondelivery) {
						viewHolder.myOrderState.setText("货到付款");
						viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
						viewHolder.myOrder_ToPay.setVisibility(View.GONE);
					} else {
						viewHolder.myOrderState.setText("待付款");
						viewHolder.myOrder_cancelOrder.setVisibility(View.VISIBLE);
						viewHolder.myOrder_ToPay.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					viewHolder.myOrderState.setText("已付款");
					viewHolder.myOrderState.setTextColor(Color.GREEN);
					viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrder_ToPay.setVisibility(View.GONE);

					viewHolder.myOrder_trueOrder.setVisibility(View.VISIBLE);
					viewHolder.myOrder_trueOrder.setOnClickListener(new MyOnClickListener(position));
					break;
				case 3:
					viewHolder.myOrderState.setText("配送中");
					viewHolder.myOrderState.setTextColor(Color.RED);
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrder_ToPay.setVisibility(View.GONE);
					viewHolder.myOrder_trueOrder.setVisibility(View.VISIBLE);
					viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);
					viewHolder.myOrder_trueOrder.setOnClickListener(new MyOnClickListener(position));
					break;
				case 4:
					viewHolder.myOrderState.setText("已完成");
					viewHolder.myOrderState.setTextColor(Color.GREEN);
					viewHolder.myOrder_ToPay.setVisibility(View.GONE);
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrder_trueOrder.setVisibility(View.GONE);
					viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);

					// A completed order shows only the return button; the assess button gets a
					// listener but stays hidden.
					viewHolder.myOrder_returngoods.setOnClickListener(new MyOnClickListener(position));
					viewHolder.myOrder_assessOrder.setOnClickListener(new MyOnClickListener(position));
					viewHolder.myOrder_returngoods.setVisibility(View.VISIBLE);
					viewHolder.myOrder_assessOrder.setVisibility(View.GONE);
					break;
				case 5:
					viewHolder.myOrderState.setText("退货中");
					viewHolder.myOrderState.setTextColor(Color.RED);
					// Returning and returned orders show no action buttons, because return-done
					// gets a listener but stays hidden.
					viewHolder.myOrder_returngoodsdone.setOnClickListener(new MyOnClickListener(position));
					viewHolder.myOrder_ToPay.setVisibility(View.GONE);
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrder_trueOrder.setVisibility(View.GONE);
					viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);
					break;
				case 6:
					viewHolder.myOrderState.setText("已退货");
					viewHolder.myOrderState.setTextColor(Color.RED);
					viewHolder.myOrder_ToPay.setVisibility(View.GONE);
					viewHolder.myOrder_cancelOrder.setVisibility(View.GONE);
					viewHolder.myOrder_trueOrder.setVisibility(View.GONE);
					viewHolder.myOrder_returngoodsdone.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			return convertView;
		}

		/**
		 * 显示选择对话框
		 * 
		 * @param what 要执行的操作
		 * @param position 订单位置
		 */
		private void warnDialog(final String what, final int position) {
			// The dialog body is custom; its text becomes "确定要<what>吗?" only when what is not
			// empty.
			RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_mydialog, null);
			TextView tv_mydialog_text = (TextView) dialogView.findViewById(R.id.tv_mydialog_text);
			Button dialog_cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
			Button dialog_ok = (Button) dialogView.findViewById(R.id.dialog_ok);
			ImageButton dialog_close = (ImageButton) dialogView.findViewById(R.id.dialog_close);

			if (!TextUtils.isEmpty(what)) {
				tv_mydialog_text.setText("确定要" + what + "吗?");
			}

			final Dialog dialog = new AlertDialog.Builder(MyOrderActivity.this).create();
			// show() comes before setContentView, because AlertDialog builds its own content when
			// shown and would replace a view set earlier.
			dialog.show();
			dialog.getWindow().setContentView(dialogView);

			dialog_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The action is chosen by the exact label text passed in, so these strings
					// must match the ones in MyOnClickListener; every branch then dismisses the
					// dialog.
					if ("确认订单".equals(what)) {
					trueOrder(position);
					}else if ("取消订单".equals(what)) {
						cancelPay(position);
						}
					else if ("退货".equals(what)) {
						backGoods(position);
						}
					else if ("完成退货".equals(what)) {
						}
					dialog.dismiss();
				}
			});
			dialog_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Cancel and close both cancel the dialog without sending any request.
					dialog.cancel();
				}
			});
			dialog_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.cancel();
				}
			});
		}

		/**
		 * 申请退货
		 * 
		 */
		private void backGoods(final int position) {
			// The order's codeid is sent as the "orderid" query parameter of a POST.
			MyOrderInfo.Goodsorder goodsorder = getItem(position).getGoodsorder();
			int codeid = goodsorder.getCodeid();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("orderid", codeid + "");
			httpUtils.send(HttpMethod.POST, NetContant.RETURNGOODSORDER, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					JSONObject obj = JSON.parseObject(json);
					// 返回值
					String state = obj.getString("state");
					// On state "1" a toast is shown and the order at the captured position is
					// removed, and the list redraws; any other state shows nothing.
					if ("1".equals(state)) {// 返回成功
						Utils.showToast(context, "申请退货成功");
						orderList.remove(position);
						MyOrderAdapter.this.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(context, "确认此订单错误" + error);
				}
			});
		};

		/**
		 * 确认完成订单
		 * 
		 */
		private void trueOrder(final int position) {
			// Works like backGoods but calls the finish-order endpoint.
			MyOrderInfo.Goodsorder goodsorder = getItem(position).getGoodsorder();
			int codeid = goodsorder.getCodeid();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("orderid", codeid + "");
			httpUtils.send(HttpMethod.POST, NetContant.FINISHORDER, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					JSONObject obj = JSON.parseObject(json);
					// 返回值
					String state = obj.getString("state");
					// On success a toast is shown and the confirmed order is removed from the
					// list, so the view shows it no more.
					if ("1".equals(state)) {// 返回成功
						Utils.showToast(context, "订单完成成功");
						orderList.remove(position);
						MyOrderAdapter.this.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(context, "确认此订单错误" + error);
				}
			});
		};

		/**
		 * 取消订单
		 * 
		 */
		private void cancelPay(final int position) {
			// 首先取消订单
			MyOrderInfo.Goodsorder goodsorder = getItem(position).getGoodsorder();
			int codeid = goodsorder.getCodeid();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("orderid", codeid + "");
			httpUtils.send(HttpMethod.POST, NetContant.CANCELORDER, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					JSONObject obj = JSON.parseObject(json);
					// 返回值
					String state = obj.getString("state");
					// A successful cancel removes the row with no toast; only a failure is
					// reported to the user.
					if ("1".equals(state)) {// 返回成功
						orderList.remove(position);
						MyOrderAdapter.this.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(context, "系统错误,取消订单失败" + error);
				}
			});
		}

		/**
		 * One listener class serves all row buttons and picks the action by view id; position is
		 * fixed when the row is bound.
		 */
		private class MyOnClickListener implements OnClickListener {
			private int position;

			public MyOnClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				/**
				 * 取消订单
				 */
				case R.id.tv_myOrder_cancelOrder:
					warnDialog("取消订单", position);
					break;

				/**
				 * 再次付款
				 * 
				 */
				case R.id.tv_myOrder_ToPay:
					// Paying skips the confirm dialog and opens the payment screen straight away.
					Intent intent = new Intent(MyOrderActivity.this, ChoosePayActivity.class);
					// The order is read through the activity's adapter field and not through this
					// adapter instance.
					MyOrderInfo.OrderList orderList = adapter.getItem(position);
					MyOrderInfo.Goodsorder goodsorder = orderList.getGoodsorder();
					// The Goodsorder goes in as the "toPay" extra, so it must be Serializable or
					// Parcelable for this putExtra to compile.
					intent.putExtra("toPay", goodsorder);
					startActivity(intent);
					break;

				/**
				 * 评价
				 * 
				 */
				case R.id.tv_myOrder_assessOrder:
					Utils.showToast(MyOrderActivity.this, "跳转评价订单+_+");

					break;

				/**
				 * 退货
				 * 
				 */
				case R.id.tv_myOrder_returngoods:
					// Return and confirm go through warnDialog, which sends the request only after
					// OK is pressed.
					warnDialog("退货", position);
					break;

				/**
				 * 确认订单
				 * 
				 */
				case R.id.tv_myOrder_trueOrder:
					warnDialog("确认订单", position);
					break;

				/**
				 * 完成退货
				 * 
				 */
				case R.id.tv_myOrder_returngoodsdone:
					Utils.showToast(context, "完成退货.." + position);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Holds one row's views, injected by id from the inflated row; the constructor stores the
	 * holder as the view's tag, and getView reads it back from there.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.iv_myOrder_productimgOne)
		ImageView iv_myOrder_productimgOne;
		@ViewInject(R.id.tv_myOrderState)
		TextView myOrderState;
		@ViewInject(R.id.tv_myOrderTime)
		TextView myOrderTime;
		@ViewInject(R.id.tv_myOrder_actualPay)
		TextView myOrder_actualPay;

		@ViewInject(R.id.tv_myOrder_cancelOrder)
		TextView myOrder_cancelOrder;
		@ViewInject(R.id.tv_myOrder_ToPay)
		TextView myOrder_ToPay;
		@ViewInject(R.id.tv_myOrder_trueOrder)
		TextView myOrder_trueOrder;
		@ViewInject(R.id.tv_myOrder_assessOrder)
		TextView myOrder_assessOrder;
		@ViewInject(R.id.tv_myOrder_returngoods)
		TextView myOrder_returngoods;
		@ViewInject(R.id.tv_myOrder_returngoodsdone)
		TextView myOrder_returngoodsdone;
		@ViewInject(R.id.tv_myorder_productcounts)
		TextView tv_myorder_productcounts;
		@ViewInject(R.id.tv_myorder_pointNumber)
		TextView tv_myorder_pointNumber;
		@ViewInject(R.id.tv_myorder_productname)
		TextView tv_myorder_productname;

		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}
	}

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, stores "tomarket" and finishes, and
		// that event is consumed; other keys and held-key repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SPUtil.put(getApplication(), "tomarket", "3");
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

}
