// Stand-in for the WeChat SDK's WXAPIFactory: WeChat "authorizes" at once by opening the app's own WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * sendReq(SendAuth.Req) starts <package>.wxapi.WXEntryActivity with String extra "_wxapi_code" (a fresh random
 * code); handleIntent turns it into a SendAuth.Resp (errCode ERR_OK) for onResp. Other requests are refused.
 */
public class WXAPIFactory {
	/**
	 * checkSignature and appId are ignored, while the SDK checks the app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req))
					return false;
				// req.scope and req.state go unused, and state is not handed back, as WeChat does
				// in its answer.
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra("_wxapi_code", UUID.randomUUID().toString().replace("-", ""));
				if (!(context instanceof Activity))
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String code = intent == null ? null : intent.getStringExtra("_wxapi_code");
				if (code == null)
					return false;
				SendAuth.Resp r = new SendAuth.Resp();
				r.code = code;
				r.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(r);
				return true;
			}
		};
	}
}
