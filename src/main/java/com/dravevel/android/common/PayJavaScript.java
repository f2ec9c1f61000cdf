package com.dravevel.android.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Web pages start a payment with window.pay.goPay(orderCode, totalPrice, subject).
 */
public class PayJavaScript {

	/**
	 * JavascriptInterface calls arrive off the main thread, so goPay posts to the main looper
	 * before opening the payment page with source 1.
	 */
	@JavascriptInterface
	public void goPay(final String orderCode, final String totalPrice, final String subject) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlipayHelper.goPay(1, subject, totalPrice, orderCode);
			}
		});
	}
}
