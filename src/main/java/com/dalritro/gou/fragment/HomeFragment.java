/*
 * Builds the home screen. On view creation and on each pull-to-refresh it reads the shop id and
 * fires five independent xUtils requests, for recommended goods, hot goods, carousel ads, notices
 * and floor ads, each carrying that shop id. Each response callback parses the JSON result and
 * fills only its own widgets, so the sections can arrive in any order. Notices are kept in
 * noteList and rotated into the marquee by a TimeCount timer, which shares its current position
 * with the notice dialog through noteIndex. Taps on the eight-item grid and on list rows open
 * other activities, several of them only when a stored login flag is set.
 */
package com.dalritro.gou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalritro.gou.R;
import com.dalritro.gou.activity.AppinfoActivity;
import com.dalritro.gou.activity.DgMarketActivity;
import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.LocationActivity;
import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.activity.MyDoorActivity;
import com.dalritro.gou.activity.OftenBuyActivity;
import com.dalritro.gou.activity.RobCouponsActivity;
import com.dalritro.gou.activity.ServiceActivity;
import com.dalritro.gou.activity.ServiceDetialActivity;
import com.dalritro.gou.activity.SignActivity;
import com.dalritro.gou.activity.SpecialPriceActivity;
import com.dalritro.gou.adapter.GvAdapter;
import com.dalritro.gou.adapter.HomeSaleAdapter;
import com.dalritro.gou.bean.Advertise;
import com.dalritro.gou.bean.Advertise.AdvertiseDetial;
import com.dalritro.gou.bean.Appinfo;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.bean.GetGoodslist.Goods;
import com.dalritro.gou.bean.Notes;
import com.dalritro.gou.bean.Notes.NoteDetial;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.http.AutoPagerAdapter;
import com.dalritro.gou.utils.Common;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.AutoScrollViewPager;
import com.dalritro.gou.widgets.AutoTextView;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 * 
 */
public class HomeFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener {

	/**
	 * Eight shortcut cells; the position of a tapped cell (0 to 7) selects the case in
	 * onItemClick.
	 */
	@ViewInject(R.id.gv_eight)
	GridView gv_eight;

	/**
	 * Carousel pager; the advertise callback makes it visible and starts its auto-scroll once the
	 * response yields at least one page.
	 */
	@ViewInject(R.id.home_arl)
	AutoScrollViewPager arl;

	@ViewInject(R.id.lv_recommend)
	ListView recommend;
	@ViewInject(R.id.lv_hotsale)
	ListView hotsale;

	/**
	 * Floor images, filled from the first two entries of the floor-ad response.
	 */
	@ViewInject(R.id.iv_floor1)
	ImageView iv_floor1;
	@ViewInject(R.id.iv_floor2)
	ImageView iv_floor2;

	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	@ViewInject(R.id.loadmore_view)
	RelativeLayout loadmore_view;
	@ViewInject(R.id.ll_hot)
	LinearLayout ll_hot;

	@ViewInject(R.id.ll_recommend)
	LinearLayout ll_recommend;

	/**
	 * Each successful goods response replaces these adapters and lists outright rather than
	 * appending to them.
	 */
	private HomeSaleAdapter recommendadapter;
	private List<Goods> recommendLists;
	private HomeSaleAdapter hotadapter;
	private List<Goods> hotsaleLists;
	/**
	 * Sent with every request as "shopid"; it is read again on each refresh, so a changed stored
	 * shop takes effect on the next pull.
	 */
	private String shopId;
	@ViewInject(R.id.tv_marquee)
	TextView marquee;
	/**
	 * Holds the last value read in onItemClick; only the value 1 lets the gated grid entries open
	 * their screen.
	 */
	private int isLogin;

	@ViewInject(R.id.auto_tv)
	AutoTextView auto_tv;

	private int count;

	/**
	 * Notice texts with trailing padding; the note callback writes them, and the timer and the
	 * notice dialog read them.
	 */
	private List<String> noteList = new ArrayList<String>();
	/**
	 * Position of the notice last put into the marquee, so the dialog opens on the same text.
	 */
	private int noteIndex = 0;
	/**
	 * Only one timer is kept here; the note callback cancels the old one before it stores a new
	 * one.
	 */
	private TimeCount timeCount;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must run before any @ViewInject field is touched, because every later step
		// uses those views.
		ViewUtils.inject(this, view);
		RadioGroup rg = (RadioGroup) getActivity().findViewById(R.id.main_rg);
		rg.setVisibility(View.VISIBLE);
		titleTv_title.setVisibility(View.GONE);

		// The shop id has to be read before the init calls below, since each of them puts it into
		// its request.
		shopId = ConstantAll.getShopId(getActivity());
		LogUtil.e("tag", "首页shopId=="+shopId);
		gv_eight.setAdapter(new GvAdapter(getActivity()));
		gv_eight.setOnItemClickListener(this);

		initRecommendListView();
		initListHotsaleView();
		// 获取实例
		CartDao.getInstance(getActivity());
		// 轮播图
		initArl();
		// 公告
		initNote();
		// 精品楼层
		initFloorAd();

		marquee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// 判断是否需要切换区域
		isNear();
		// The load-more footer is hidden; onLoadMore below only closes its spinner after 5000 ms
		// and loads nothing.
		loadmore_view.setVisibility(View.GONE);
		refresh_view.setOnRefreshListener(new OnRefreshListener() {

			// 下拉刷新
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// After a 4000 ms delay this re-reads the shop id and reissues every request. It
				// then reports success at once, because the requests are asynchronous and their
				// results are still on the way.
				new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						shopId = ConstantAll.getShopId(getActivity());

						// 推荐榜
						initRecommendListView();
						// 热销榜
						initListHotsaleView();
						// 轮播图
						initArl();
						// 公告
						initNote();
						// 精品楼层
						initFloorAd();
						
						isNear();
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					};
				}.sendEmptyMessageDelayed(0, 4000);
			}

			// 加载更多
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				new Handler() {
					public void handleMessage(android.os.Message msg) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					};
				}.sendEmptyMessageDelayed(0, 5000);
			}
		});

	}

	/**
	 * Shows a "switch area?" prompt only when the stored "noNear" flag is true, then clears the
	 * flag. The prompt therefore appears once for each time that flag is set to true.
	 */
	private void isNear() {
		boolean noNear = SPUtil.getBoolean(getActivity(), "noNear");
		if (noNear) {
			RelativeLayout dialogview = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.dialog_mydialog, null);
			// 弹出视图的内容提示语
			TextView tv_mydialog_text = (TextView) dialogview
					.findViewById(R.id.tv_mydialog_text);
			// 弹出视图的按钮
			Button dialog_cancel = (Button) dialogview
					.findViewById(R.id.dialog_cancel);
			Button dialog_ok = (Button) dialogview.findViewById(R.id.dialog_ok);
			ImageButton dialog_close = (ImageButton) dialogview
					.findViewById(R.id.dialog_close);
			tv_mydialog_text.setText("是否切换当前区域？");
			final Dialog dialog = new AlertDialog.Builder(context).create();// 创建对话框
			dialog.show();
			// The content view is set after show(), so the custom layout replaces the default
			// alert layout in the dialog's window.
			dialog.getWindow().setContentView(dialogview);
			// OK opens LocationActivity and dismisses the dialog; the cancel and close buttons
			// only cancel it.
			dialog_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LocationActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			// 取消按钮被单击后，对话框消失
			dialog_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// 关闭按钮被单击后，对话框消失
			dialog_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		// The flag is cleared whether or not the prompt was shown.
		SPUtil.put(getActivity(), "noNear", false);
	}

	/**
	 * 显示公告框
	 */
	private void showDialog() {
		// Builds the notice dialog; the close image dismisses it. The text is filled only when
		// notices exist, otherwise the layout's own text stays.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_gonggao, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();// 创建对话框
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		TextView tv_gonggao = (TextView) contentView
				.findViewById(R.id.tv_gonggao);
		ImageView iv_gonggao_button = (ImageView) contentView
				.findViewById(R.id.iv_gonggao_button);
		iv_gonggao_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (noteList != null && noteList.size() != 0) {
			// Uses noteIndex, so the dialog shows the notice currently in the marquee, indented by
			// four spaces.
			tv_gonggao.setText("    " + noteList.get(noteIndex));
		}
	}

	/**
	 * Floor ads use the same endpoint as the carousel but with Typeid "2" and query-string
	 * parameters, where the carousel sends Typeid "1" as body parameters.
	 */
	private void initFloorAd() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid",shopId);
		params.addQueryStringParameter("Typeid", "2");
		httpUtils.send(HttpMethod.POST, NetContant.ADVERTISE_GETLIST, params,
				GetIndexPicCallBack);
	}

	/**
	 * Hot and recommended goods hit the same goods-list endpoint and differ only by the "ishot" or
	 * "isrecommand" flag.
	 */
	private void initListHotsaleView() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("ishot", "1");
		httpUtils.send(HttpMethod.GET, NetContant.GETGOODSLIST, params,
				GetHotGoodsListCallBack);
	}

	private void initRecommendListView() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("isrecommand", "1");
		httpUtils.send(HttpMethod.GET, NetContant.GETGOODSLIST, params,
				GetRecommendGoodsListCallBack);
	}

	private void initNote() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		httpUtils.send(HttpMethod.GET, NetContant.NOTE_GETLIST, params,
				noteGetListCallback);
	}

	private void initArl() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", shopId);
		params.addBodyParameter("Typeid", "1");
		httpUtils.send(HttpMethod.POST, NetContant.ADVERTISE_GETLIST, params,
				advertiseCallback);
	}

	/**
	 * Floor-ad response: it needs at least two entries, one picture per floor.
	 */
	private RequestCallBack<String> GetIndexPicCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			
			if(checkJson(obj)){
				
				String data = obj.getString("result");
				Advertise advertise = JsonUtils.parse(data, Advertise.class);
				List<AdvertiseDetial> lists = advertise.getLists();
				
				// 两个楼层各需一张图
				if (lists.size() > 1) {
					String url1 = lists.get(0).getAdpic();
					String url2 = lists.get(1).getAdpic();
					BitmapUtils bitmapUtils = new BitmapUtils(context);
					// Both sections become visible only when both pictures exist; with zero or one
					// entry nothing changes.
					ll_hot.setVisibility(View.VISIBLE);
					ll_recommend.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_floor1, url1);
					bitmapUtils.display(iv_floor2, url2);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	/**
	 * 推荐榜
	 */
	private RequestCallBack<String> GetRecommendGoodsListCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			
			if(checkJson(obj)){
				
				String data = obj.getString("result");
				GetGoodslist goodSlistBean = JsonUtils.parse(data,GetGoodslist.class);
				recommendLists = goodSlistBean.getLists();
				// The adapter receives both list views, this list first; the hot callback passes
				// the same two in swapped order.
				recommendadapter = new HomeSaleAdapter(context,recommend,hotsale,recommendLists);
				recommend.setAdapter(recommendadapter);
				Utils.setListViewHeight(recommend);
				// The listener is attached again on each response and always reads from the
				// adapter just created, so taps match the current rows.
				recommend.setOnItemClickListener(new OnItemClickListener() {
					// Reassigned in every branch that reaches putExtra, so a value from an earlier
					// tap is never sent.
					private Intent intent;
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Goods item = recommendadapter.getItem(position);
						int fcategoryid = item.getGood().getFcategoryid();
						LogUtil.e("tag", fcategoryid+"类别");
						// The parent category decides the detail screen: 2 opens the imports
						// detail, 3 the ordering-market detail and 4 the service detail; any other
						// opens nothing. The tapped Goods travels as the "goods" extra.
						if (fcategoryid == 2) {
							intent = new Intent(getActivity(),ImportsMarketDetialActivity.class);
						}else if (fcategoryid == 3) {
							intent = new Intent(getActivity(),DgMarketDetialActivity.class);
						}else if (fcategoryid == 4) {
							intent = new Intent(getActivity(),ServiceDetialActivity.class);
						}else {
							return;
						}
						intent.putExtra("goods", item);
						startActivity(intent);
					}
				});

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	private RequestCallBack<String> GetHotGoodsListCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			
			if(checkJson(obj)){
				
				String data = obj.getString("result");
				GetGoodslist goodSlistBean = JsonUtils.parse(data,GetGoodslist.class);
				hotsaleLists = goodSlistBean.getLists();
				hotadapter = new HomeSaleAdapter(context,hotsale,recommend,hotsaleLists);
				hotsale.setAdapter(hotadapter);
				Utils.setListViewHeight(hotsale);
				hotsale.setOnItemClickListener(new OnItemClickListener() {
					private Intent intent;
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same routing as the recommend list: category 2, 3 or 4 opens a detail
						// screen with the Goods as the "goods" extra, and any other category opens
						// nothing.
						Goods item = hotadapter.getItem(position);
						int fcategoryid = item.getGood().getFcategoryid();
						LogUtil.e("tag", fcategoryid+"类别");
						if (fcategoryid == 2) {
							intent = new Intent(getActivity(),ImportsMarketDetialActivity.class);
						}else if (fcategoryid == 3) {
							intent = new Intent(getActivity(),DgMarketDetialActivity.class);
						}else if (fcategoryid == 4) {
							intent = new Intent(getActivity(),ServiceDetialActivity.class);
						}else {
							return;
						}
						intent.putExtra("goods", item);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	private RequestCallBack<String> noteGetListCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			
			if(checkJson(obj)){
				
				String data = obj.getString("result");
				Notes notesBean = JsonUtils.parse(data, Notes.class);
				List<NoteDetial> lists = notesBean.getLists();
				// Cleared before refilling, so a refresh replaces the notices instead of appending
				// duplicates.
				noteList.clear();
				for (int i = 0; i < lists.size(); i++) {
					String notecontent = lists.get(i).getNotecontent();
					// Trailing spaces pad each notice in the marquee.
					noteList.add(notecontent+"                 ");
					LogUtil.e("公告note", notecontent);
				}

				if (noteList.size() != 0 && noteList != null) {

					// Cancelling first keeps a single timer rotating; otherwise two timers would
					// both write to the marquee.
					if (timeCount != null) {
						timeCount.cancel();
					}
					// Total length is Integer.MAX_VALUE ms, about 24.8 days, with a tick every
					// 20000 ms. With three notices the marquee shows 0, 1, 2, 0 … each for 20
					// seconds.
					timeCount = new TimeCount(Integer.MAX_VALUE, 20000);// 构造CountDownTimer对象
					timeCount.start();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtil.e("tag", error.toString() + "公告");
		}
	};

	/**
	 * Carousel picture URLs, in response order; each new response rebuilds this list from scratch.
	 */
	private List<String> adUrls = new ArrayList<String>();

	// 轮播图
	private RequestCallBack<String> advertiseCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			// Cleared before checkJson runs, so a rejected response leaves the list empty.
			adUrls.clear();
			if(checkJson(obj)){
				List<View> listView = new ArrayList<View>();
				String data = obj.getString("result");
				Advertise advertise = JsonUtils.parse(data, Advertise.class);
				List<AdvertiseDetial> lists = advertise.getLists();
				
				for (int i = 0; i < lists.size(); i++) {
					String url = lists.get(i).getAdpic();
					adUrls.add(url);
				}

				// With no pictures the method returns early and the pager keeps whatever adapter
				// it already had.
				if (adUrls.size() == 0 || adUrls == null) {
					return;
				}
				LogUtil.e("轮播图url", adUrls.size() + "");
				LayoutInflater inflater = LayoutInflater.from(context);
				if (inflater == null) {
					return;
				}
				// Inflates one slideshow page per URL, and each page loads its picture through its
				// own BitmapUtils.
				for (int i = 0; i < adUrls.size(); i++) {
					if (inflater != null) {
						View autoPager = inflater.inflate(
								R.layout.layout_slideshow, null);
						ImageView iv_autoPager = (ImageView) autoPager
								.findViewById(R.id.iv_autoPager);
						BitmapUtils utils = new BitmapUtils(context);
						utils.display(iv_autoPager, adUrls.get(i));
						listView.add(autoPager);
				}
			}
			if (listView.size() == 0 || listView == null) {
				return;
			}
			LogUtil.e("listView---------------", listView.size()
					+ "");
			// The pages keep URL order, so the first ad is the first page.
			AutoPagerAdapter homePagerAdapter = new AutoPagerAdapter(
					listView, context);

			arl.setAdapter(homePagerAdapter);
			arl.setVisibility(View.VISIBLE);
			// Auto-scroll starts only after the new adapter is in place.
			arl.startAutoScroll();

		}
	}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtil.e("tag", error.toString() + msg + "轮播图");
		}
	};

	// 导航栏按钮点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions 0 to 7; entries 1 and 6 open without a login check, while 2, 3, 4, 5 and
		// 7 need the login flag.
		switch (position) {
		// 超值特卖
		case 0:
			// Instead of starting an activity, this checks the host activity's supermarket radio
			// button.
			RadioButton rb_supermarket = (RadioButton) getActivity()
					.findViewById(R.id.main_rb_supermarket);

			rb_supermarket.setChecked(true);
			break;
		// 订货市场
		case 1:
			Utils.startActivity(getActivity(), DgMarketActivity.class);
			break;
		// 我的商门
		case 2:
			// Reads the int stored under key "0". The value 1 opens the target screen; any other
			// value opens LoginActivity.
			isLogin = SPUtil.getInt(getActivity(), "0");
			if (isLogin == 1) {
				Utils.startActivity(getActivity(), MyDoorActivity.class);
			} else {
				Utils.startActivity(getActivity(), LoginActivity.class);
			}

			break;
		// 家庭服务
		case 3:
			isLogin = SPUtil.getInt(getActivity(), "0");
			if (isLogin == 1) {
				Utils.startActivity(getActivity(), ServiceActivity.class);
			} else {
				Utils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		// 抢优惠劵
		case 4:
			isLogin = SPUtil.getInt(getActivity(), "0");
			if (isLogin == 1) {
				Utils.startActivity(getActivity(), RobCouponsActivity.class);
			} else {
				Utils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		// 签到送礼
		case 5:
			isLogin = SPUtil.getInt(getActivity(), "0");
			if (isLogin == 1) {
				Utils.startActivity(getActivity(), SignActivity.class);
			} else {
				Utils.startActivity(getActivity(), LoginActivity.class);
			}
			
			break;
		// 特价专场
		case 6:
			Utils.startActivity(getActivity(), SpecialPriceActivity.class);
			break;
		// 常购清单
		case 7:
			isLogin = SPUtil.getInt(getActivity(), "0");
			if (isLogin == 1) {
				Utils.startActivity(getActivity(), OftenBuyActivity.class);
			} else {
				Utils.startActivity(getActivity(), LoginActivity.class);
			}
			break;

		default:
			break;
		}
	}

	// 各个控件事件处理
	@Override
	public void onClick(View v) {
		// No view ids are handled here, so clicks routed to this listener have no effect.
		switch (v.getId()) {

		}
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_home;
	}

	/**
	 * Fetches app information with its own HttpUtils and offers an update when the server version
	 * is higher.
	 */
	private void outputInfo() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "1");
		http.send(HttpMethod.POST, NetContant.GETAPPSECTION,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("版本验证返回信息失败", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						LogUtil.e("版本验证返回信息成功", json);
						String state = JsonUtils.getJsonParam(
								responseInfo.result, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						// Proceeds only when "state" is "1"; the app info is then parsed from
						// result.lists.
						if ("1".equals(state)) {
							String info = JsonUtils.getJsonParam(result,
									"lists");
							Appinfo appinfo = JsonUtils.parse(info, Appinfo.class);
							LogUtil.e("APP信息", appinfo.toString());
							double versionServer = appinfo.getVersion();
							// The local version name is parsed as a double for a numeric
							// comparison. For example, server 1.3 against local "1.2" gives 1.3 >
							// 1.2, so the dialog appears; an equal or lower server version shows
							// nothing.
							double current = Double.valueOf(Common
									.getVerName(getActivity()));

							if (versionServer > current) {
								LogUtil.e("进入升级", versionServer + "  " + current);
								new AlertDialog.Builder(getActivity())
										.setTitle("软件更新")
										.setMessage("现在更新?")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Confirming opens AppinfoActivity; both buttons
														// close the dialog.
														Utils.startActivity(
																getActivity(),
																AppinfoActivity.class);
														dialog.cancel();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												}).create().show();
							}
						}
					}
				});
	}

	@Override
	public void onStart() {
		// 标题栏中显示地址
		titleTv_address.setText(ConstantAll.getAddressName(getActivity())+"");
		super.onStart();
	}

	@Override
	public void onPause() {

		// Pausing stops the notice rotation; a new timer is created only when a later note
		// response succeeds.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onPause();
	}

	/**
	 * Rotates notices into the marquee, one per tick, using its own cursor into noteList.
	 */
	private class TimeCount extends CountDownTimer {

		/**
		 * Starts at 0 for every new timer, so a fresh timer begins again from the first notice.
		 */
		int index = 0;

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			LogUtil.e("TimeCount", "—————————————完毕—————————————");

			// Replaces the field with a new timer whose cursor starts at 0.
			this.cancel();
			timeCount = new TimeCount(Integer.MAX_VALUE, 20000);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中轮换公告
			LogUtil.e("TimeCount", "—————————————开始—————————————");

			// Recorded before the increment, so noteIndex names the notice just shown.
			noteIndex = index;
			marquee.setText(noteList.get(index++));

			// Wraps the cursor: with three notices, after index 2 is shown it becomes 3, which
			// equals the size, and resets to 0.
			if (index == noteList.size()) {
				index = 0;
			}
			LogUtil.e("TimeCount",noteIndex+"");
		}
	}

}
