// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a WeChat that answers payments unpaid unless a test sets WXPayStandIn.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.WXPayStandIn;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "wxpay_standin_command";
	private static final String EXTRA_ERR_CODE = "wxpay_standin_err_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/**
	 * A payment request is answered at once, as WeChat would after the user left its pay screen: the
	 * app's own <package>.wxapi.WXPayEntryActivity is started with the answer, paid (0) only when a
	 * test set WXPayStandIn.answerPaid(true), else cancelled (-2).
	 */
	private static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			answer.putExtra(EXTRA_ERR_CODE, WXPayStandIn.answersPaid() ? 0 : -2);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
