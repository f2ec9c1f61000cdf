/*
 * Builds the payment page address from the payUrl setting, the order code and total, the logged-in
 * member id and the URL-encoded subject, then opens it through PhoneUtils. A null subject is sent
 * as empty.
 */
package com.dravevel.android.common;

import com.dravevel.android.panzhihua.MainActivity;

import java.net.URLEncoder;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * Pays an existing order on the payment web page (setting payUrl), opened in MainActivity.
 */
public class AlipayHelper {

	/** source: where the payment was started (2 = order list), kept only for the caller's sake. */
	public static void goPay(int source, String subject, String totalPrice, String orderCode) {
		String s = subject == null ? "" : subject;
		try {
			// If encoding throws, the unencoded subject is sent.
			s = URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
		}
		String url = InitMainApplication.getValbyKey("payUrl")
				+ "?z_isheadback=true&paysource=app&paytype=alipay&orderCode=" + orderCode
				+ "&totalPrice=" + totalPrice
				+ "&memberid=" + FunJavaScriptfunction.getforeverMap("USER_MESSAGE_ID")
				+ "&subject=" + s + "&z_pagetitle=支付";
		PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, url);
	}
}
