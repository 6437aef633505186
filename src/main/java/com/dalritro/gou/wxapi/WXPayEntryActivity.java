/*
 * Receives WeChat pay results. onCreate and onNewIntent pass each incoming intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. onResp acts only on pay responses: it closes
 * ChoosePayActivity through its static instance, then shows a success dialog or a toast. Each
 * button of the success dialog opens MyOrderActivity and ends this activity.
 */
package com.dalritro.gou.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.activity.ChoosePayActivity;
import com.dalritro.gou.activity.MyOrderActivity;
import com.dalritro.gou.utils.LogUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate and used again in onNewIntent.
	 */
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.e("WXPayEntryActivity", "onCreate");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		LogUtil.e("WXPayEntryActivity", "onNewIntent");
		// Keeps getIntent returning the newest intent rather than the one that started the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
		LogUtil.e("WXPayEntryActivity", "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		
		LogUtil.e("WXPayEntryActivity", "onResp"+resp.errCode);
    	// Responses of any other type are ignored and leave this activity open.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
    		// The payment-choice screen is closed on every pay outcome before the result is shown,
    		// unless the app was ended while WeChat was in front and the screen is gone.
    		if (ChoosePayActivity.instance != null) {
    			ChoosePayActivity.instance.finish();
    		}
            // As the messages show, 0 is taken as success and -2 as cancellation; every other code
            // counts as failure. Only success leaves the activity open, behind the dialog.
            switch (resp.errCode) {
		    case 0:
		    	openDialog();//成功
		        break;
		    case -2:
		    	Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
		    	finish();
		        break;
		    default:
		    	Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		    	finish();
		        break;
		    }
    	}
	}
	
	public void openDialog(){//支付成功后
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_mydialog, null);
		final TextView tv_mydialog_text = (TextView) view.findViewById(R.id.tv_mydialog_text);
		Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
		final ImageButton dialog_close = (ImageButton) view.findViewById(R.id.dialog_close);
		tv_mydialog_text.setText("支付成功!");
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		// The ok, cancel and close buttons all run the same steps. Each closes the payment-choice
		// screen if it is still there and opens the order list. The dialog is then dismissed
		// before finish so its window does not stay attached to an ending activity.
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//查看订单
				if (ChoosePayActivity.instance != null) {
					ChoosePayActivity.instance.finish();
				}
				Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//查看订单
				if (ChoosePayActivity.instance != null) {
					ChoosePayActivity.instance.finish();
				}
				Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//查看订单
				if (ChoosePayActivity.instance != null) {
					ChoosePayActivity.instance.finish();
				}
				Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
	}
}
