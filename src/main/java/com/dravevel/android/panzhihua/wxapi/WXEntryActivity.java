/*
 * Hands the intent it was started with to the WeChat API. The API is created with the first
 * comma-separated part of the "wechat_share" value as the app id. The API then calls onReq or
 * onResp, and both close the activity.
 */
package com.dravevel.android.panzhihua.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import z.com.systemutils.InitMainApplication;

/**
 * WeChat answers here: a granted login puts its auth code under STATICMAP "PZH_WX_CODE" and tells
 * Mylogin_Activity, which fetches the user with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, InitMainApplication.getValbyKey("wechat_share").split(",")[0], false)
				.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth response counts. A cancel, a denial or any other response
		// type reports false and stores no code.
		boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp;
		if (ok) {
			InitMainApplication.STATICMAP.put("PZH_WX_CODE", ((SendAuth.Resp) resp).code);
		}
		// Called in every outcome, so the login screen hears about failures as well as successes.
		Mylogin_Activity.iterface.returnData(ok);
		finish();
	}
}
