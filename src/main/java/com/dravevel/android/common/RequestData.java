/*
 * Builds parameter maps for two servers and posts them with AsynPost. The resource API gets
 * seccode plus method, sent to Constant.LISTROOTURL or a given URL. The universal API gets app id,
 * key, timestamp, method and member id. post classifies each reply by mode: "2" means no network,
 * anything that is not a JSON object or array fails with 3, and ROWS or STATE add a row-count or
 * success check. Order calls go on to AlipayHelper.goPay, and upload uses ProjectHelp.post on its
 * own thread.
 */
package com.dravevel.android.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dravevel.android.ProjectHelp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * Request side of every resource and member call. Callbacks arrive on the main thread; failure 2 = no
 * network, 3 = failed or no data.
 */
public class RequestData {

	/**
	 * A single-result callback: returnFailer gets 2 or 3, and returnData gets the raw reply text.
	 */
	public interface RequestInterface {
		void returnFailer(int codeId);

		void returnData(String result);
	}

	/**
	 * Like RequestInterface, but also given a row count; two() adapts it for post.
	 */
	public interface RequestTwoInterface {
		void returnFailer(int codeId);

		void returnData(String result, int totalSize);
	}

	/** Reply may be any JSON. */
	private static final int ANY = 0;
	/** Reply must hold at least one row (array, or object with "rows"). */
	private static final int ROWS = 1;
	/** Reply must carry "state":"success". */
	private static final int STATE = 2;

	/** Resource-API params with the method. */
	private static Map<String, String> res(String method) {
		// A new map for each call, so keys added for one request never carry over to another.
		Map<String, String> p = new HashMap<String, String>();
		p.put("seccode", InitMainApplication.getValbyKey("seccode"));
		p.put("method", method);
		return p;
	}

	/** Universal-API params with the method and the logged-in member id. */
	private static Map<String, String> uni(String method) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
		p.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
		// Milliseconds since the epoch, as a decimal string.
		p.put("TimeStamp", System.currentTimeMillis() + "");
		p.put("method", method);
		// Read at call time, so a login or logout takes effect on the next request.
		p.put("memberid", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
		return p;
	}

	private static String uniUrl() {
		return InitMainApplication.getValbyKey("universalServerUrl");
	}

	/** Rows in a JSON array or in an object's "rows"; 0 for another object, -1 when not a JSON object/array. */
	private static int count(String r) {
		try {
			// nextValue reads the first JSON value. "[1,2]" gives 2, {"rows":[{}]} gives 1 and
			// {"a":1} gives 0. A bare number or string fails the cast below and gives -1, as do
			// empty or unparsable text.
			Object o = new JSONTokener(r).nextValue();
			if (o instanceof JSONArray)
				return ((JSONArray) o).length();
			JSONArray a = ((JSONObject) o).optJSONArray("rows");
			return a == null ? 0 : a.length();
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean ok(String r) {
		try {
			// optString gives empty when state is absent, so only an object whose state is exactly
			// "success" passes, and a non-object reply throws and gives false.
			return "success".equals(new JSONObject(r).optString("state"));
		} catch (Exception e) {
			return false;
		}
	}

	private static void post(String url, Map<String, String> p, final int mode, final RequestInterface cb) {
		new AsynPost(url.trim(), p, 0, new CompleteFuncData() {
			@Override
			public void success(String r) {
				// The count is taken for every reply. With ANY, a JSON reply passes even as
				// {"rows":[]}, ROWS turns that empty list into 3, and STATE turns {"state":"fail"}
				// into 3.
				int n = count(r);
				// "2" parses as a number and counts -1, so this test has to come before the n < 0
				// test, or a network failure would be reported as 3.
				if ("2".equals(r))
					cb.returnFailer(2);
				else if (n < 0 || mode == ROWS && n == 0 || mode == STATE && !ok(r))
					cb.returnFailer(3);
				else
					cb.returnData(r);
			}
		}).execute();
	}

	/** Adapts a RequestTwoInterface; the total is the row count of the reply. */
	private static RequestInterface two(final RequestTwoInterface cb) {
		// The total passed on is count(result), so an object without rows gives 0, and failures
		// pass through unchanged.
		return new RequestInterface() {
			@Override
			public void returnFailer(int codeId) {
				cb.returnFailer(codeId);
			}

			@Override
			public void returnData(String result) {
				cb.returnData(result, count(result));
			}
		};
	}

	/** A list page of one resource type, filtered by keyword and category ids; reply {"rows":[...]}. */
	public static void getCommonListData(Activity ctx, int listType, String url, String resourceType, String keyword,
			String typeKey1, String typeKey2, String typeKey3, String page, RequestInterface cb) {
		// The endpoint is the caller's url rather than Constant.LISTROOTURL, and the page size is
		// fixed at 10.
		Map<String, String> p = res("resoureList");
		p.put("type", resourceType);
		p.put("keyword", keyword);
		p.put("typeid1", typeKey1);
		p.put("typeid2", typeKey2);
		p.put("page", page);
		p.put("rows", "10");
		post(url, p, ANY, cb);
	}

	/** Every resource of a type (page "0" = all) for the map. */
	public static void getResourceList(String resourceType, String keyword, String page, RequestInterface cb) {
		// No rows parameter is sent, so the page size is left to the server.
		Map<String, String> p = res("resoureList");
		p.put("type", resourceType);
		p.put("keyword", keyword);
		p.put("page", page);
		post(Constant.LISTROOTURL, p, ANY, cb);
	}

	/** Resources of all types around "lng,lat", nearest first. */
	public static void getNearByResource(String nearType, String radius, String keyword, String lnglat,
			RequestInterface cb) {
		Map<String, String> p = res("nearbyResource");
		// A comma is appended before splitting so that a value without one still yields a
		// longitude. "101.7" gives longitude 101.7 and an empty latitude, while "101.7,26.5" gives
		// both.
		String[] ll = (lnglat + ",").split(",");
		p.put("type", nearType);
		p.put("radius", radius);
		p.put("keyword", keyword);
		p.put("longitude", ll[0]);
		p.put("latitude", ll.length > 1 ? ll[1] : "");
		post(Constant.LISTROOTURL, p, ANY, cb);
	}

	/** One resource as a flat object. */
	public static void getCommonDetailData(Activity ctx, String resourceId, String resourceType, RequestInterface cb) {
		Map<String, String> p = res("resourceInfo");
		p.put("id", resourceId);
		p.put("type", resourceType);
		post(Constant.LISTROOTURL, p, ANY, cb);
	}

	/** Rooms ("kefang") or tickets ("menpiao") of a resource in the universal envelope. */
	public static void getHotelPriceList(Activity ctx, String resourceId, String productType, RequestInterface cb) {
		// Goes to the universal server, so the member id and app credentials are sent too, and the
		// reply is only checked for being JSON.
		Map<String, String> p = uni("productList");
		p.put("resourceId", resourceId);
		p.put("productType", productType);
		post(uniUrl(), p, ANY, cb);
	}

	/** Comments of a resource, newest first; none gives failure 3. */
	public static void getCommentList(Activity ctx, String resourceType, String resourceId, RequestTwoInterface cb) {
		Map<String, String> p = res("commentList");
		p.put("type", resourceType);
		p.put("resourceId", resourceId);
		// ROWS turns an empty list into failure 3, and two() reports the row count as the total.
		post(Constant.LISTROOTURL, p, ROWS, two(cb));
	}

	/** Adds a comment; a refused one reaches returnData as the server's message text. */
	public static void commitComment(Activity ctx, String resourceType, String resourceId, String content,
			String score, final RequestInterface cb) {
		Map<String, String> p = res("addComment");
		// Added by hand because res() does not include the member id.
		p.put("memberid", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
		p.put("type", resourceType);
		p.put("resourceId", resourceId);
		p.put("content", content);
		p.put("score", score);
		post(Constant.LISTROOTURL, p, ANY, new RequestInterface() {
			@Override
			public void returnFailer(int codeId) {
				cb.returnFailer(codeId);
			}

			@Override
			public void returnData(String result) {
				// A reply whose state is success passes unchanged, and any other JSON reply is
				// replaced by its message text.
				cb.returnData(ok(result) ? result : msg(result));
			}
		});
	}

	private static String msg(String r) {
		try {
			// Falls back to the whole reply when msg is missing, and a reply that is not an object
			// is returned as it is.
			return new JSONObject(r).optString("msg", r);
		} catch (Exception e) {
			return r;
		}
	}

	/** The member's shares ("1") or collections ("0") of a type as a JSON array, 10 a page. */
	public static void getShareOrCollList(Activity ctx, String typeInt, String resourceType, String page,
			RequestInterface cb) {
		Map<String, String> p = uni("shareCollectList");
		p.put("action", typeInt);
		p.put("type", resourceType);
		p.put("page", page);
		p.put("rows", "10");
		// ROWS: an empty page, such as one past the last, gives failure 3 rather than empty data.
		post(uniUrl(), p, ROWS, cb);
	}

	public static void deleteShareOrColl(Activity ctx, String typeInt, String resourceType, String dataId,
			RequestInterface cb) {
		Map<String, String> p = uni("deleteShareCollect");
		p.put("action", typeInt);
		p.put("type", resourceType);
		p.put("dataid", dataId);
		// STATE: only a reply whose state is success reaches returnData, and every other JSON
		// reply gives 3.
		post(uniUrl(), p, STATE, cb);
	}

	/** Records a share ("1") or a collection ("0") and toasts the server's message (cb is unused). */
	public static void shareAndCollect(String action, String resourceType, String resourceId, RequestInterface cb) {
		Map<String, String> p = uni("shareCollect");
		p.put("action", action);
		p.put("type", resourceType);
		p.put("dataid", resourceId);
		// Failures 2 and 3 get fixed toast texts, and any JSON reply, successful or not, toasts
		// its message.
		post(uniUrl(), p, ANY, new RequestInterface() {
			@Override
			public void returnFailer(int codeId) {
				ShowToast.showText(codeId == 2 ? "网络不给力，请检查网络" : "操作失败，请稍后再试");
			}

			@Override
			public void returnData(String result) {
				ShowToast.showText(msg(result));
			}
		});
	}

	/** The member's orders in a pay state as a JSON array, 10 a page. */
	public static void getOrderList(Activity ctx, String page, String payState, RequestInterface cb) {
		Map<String, String> p = uni("orderList");
		p.put("payState", payState);
		p.put("page", page);
		p.put("rows", "10");
		// ROWS: a page with no orders gives failure 3.
		post(uniUrl(), p, ROWS, cb);
	}

	public static void refundOrder(Activity ctx, String orderId, RequestInterface cb) {
		Map<String, String> p = uni("refund");
		p.put("oid", orderId);
		// STATE: a refusal, meaning a JSON reply with any other state, arrives as failure 3.
		post(uniUrl(), p, STATE, cb);
	}

	/**
	 * Every value is sent as given, with no checks on dates, count or price, and order() adds the
	 * contact and starts the payment.
	 */
	public static void commitOrder(String productId, String count, String unitPrice, String contactName,
			String contactPhone, String totalPrice, String productName, String startDate, String endDate,
			String period, String orderType, String roomName, String nights) {
		Map<String, String> p = uni("createOrder");
		p.put("productId", productId);
		p.put("count", count);
		p.put("price", unitPrice);
		p.put("totalPrice", totalPrice);
		p.put("productName", productName);
		p.put("startDate", startDate);
		p.put("endDate", endDate);
		p.put("period", period);
		p.put("orderType", orderType);
		p.put("roomName", roomName);
		p.put("nights", nights);
		order(p, contactName, contactPhone, productName, totalPrice);
	}

	/** A fixed-quantity (group) product: one piece at the unit price. */
	public static void commitGroupOrder(String productId, String contactName, String contactPhone,
			String productName, String unitPrice) {
		Map<String, String> p = uni("createOrder");
		p.put("productId", productId);
		p.put("count", "1");
		p.put("price", unitPrice);
		// The total equals the unit price because the count is fixed at 1, and no dates or nights
		// are sent.
		p.put("totalPrice", unitPrice);
		p.put("productName", productName);
		p.put("orderType", "GROUP");
		order(p, contactName, contactPhone, productName, unitPrice);
	}

	/** Sends the order, keeps the contact for the next form and goes on to pay the new order. */
	private static void order(Map<String, String> p, String name, String phone, final String productName,
			final String total) {
		p.put("contactName", name);
		p.put("contactPhone", phone);
		// The contact is saved before sending, so it is kept even when the order fails.
		PhoneUtils.sharepreDosave("PZHBUY_USER_NAME", name);
		PhoneUtils.sharepreDosave("PZHBUY_USER_PHONE", phone);
		// Shown before the request and closed first thing in the callback, whatever the outcome.
		FunJavaScript.openAndroidLoading("");
		new AsynPost(uniUrl(), p, 0, new CompleteFuncData() {
			@Override
			public void success(String r) {
				FunJavaScript.closeofAndroidofLoading();
				// Only a reply whose state is success counts, and then the orderCode from that
				// same reply is paid with the product name as subject.
				if (ok(r)) {
					PhoneUtils.alert("下单成功");
					// A success reply without orderCode throws here, and then no payment page
					// opens.
					try {
						AlipayHelper.goPay(1, productName, total, new JSONObject(r).getString("orderCode"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The alert shows the no-network text for "2", a generic failure when the
					// reply is not JSON, and otherwise the server's msg, or the whole reply when
					// it has none.
					PhoneUtils.alert("2".equals(r) ? "网络不给力，请检查网络" : count(r) < 0 ? "下单失败，请稍后再试" : msg(r));
				}
			}
		}).execute();
	}

	/** Multipart upload of one picture (field "file", ProjectHelp.post); reply {"url":"path"}. */
	public static void upload(Activity ctx, final File file, final RequestInterface cb) {
		new Thread() {
			@Override
			public void run() {
				// A blocking call, so it runs on this new thread, and no extra form fields are
				// sent.
				final String r = ProjectHelp.post(InitMainApplication.getValbyKey("uploadUrl"), file, "file", null);
				boolean hasUrl;
				try {
					// Success needs a JSON object with a url key, so "2", "3" and other plain text
					// all fail the parse.
					hasUrl = new JSONObject(r).has("url");
				} catch (Exception e) {
					hasUrl = false;
				}
				final boolean ok = hasUrl;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// the caller's "uploading" overlay ends with the upload
						FunJavaScript.closeofAndroidofLoading();
						// A not-sent "2" maps to failure 2, and any other reply without url,
						// including "3", maps to 3.
						if (ok)
							cb.returnData(r);
						else
							cb.returnFailer("2".equals(r) ? 2 : 3);
					}
				});
			}
		}.start();
	}

	/** The scenic album as a JSON array [{lurl,url,title}]. */
	public static void getAlbumList(Activity ctx, RequestTwoInterface cb) {
		// ROWS: an empty album gives failure 3, and the total is the array's length.
		post(Constant.LISTROOTURL, res("album"), ROWS, two(cb));
	}
}
