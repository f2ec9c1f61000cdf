// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, errCode 0 = ok.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
