/*
 * Displays one tab's orders as list rows and runs the row's action button for that tab. The owning
 * fragment passes the state string, the shared list of order maps and a refresh callback. getView
 * binds each map to a recycled row and tags the action button with the row's position. The shared
 * click listener reads that position back and hands the order's fields to doOperate, which pays,
 * asks to refund or opens the comment page depending on the state. A confirmed refund calls the
 * callback so the fragment reloads the list.
 */
package com.dravevel.android.panzhihua.orderlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.common.AlipayHelper;
import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RefreshAdapter;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.MainActivity;
import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.IndexTextView;
import z.ui.extend.ShowDialog;

public class MyOrderAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<HashMap<String, Object>> mListItem;
	/**
	 * Tab state string, "0" to "3", given by the fragment; it picks the button text in getView and
	 * the branch taken in doOperate and showDialog.
	 */
	private String mState;
	/**
	 * Callback into the owning fragment; only a successful refund request calls refreshList on it.
	 */
	private RefreshAdapter mIterface;

	/**
	 * Created on the first getView and shared by every row's button; the row is found from the
	 * index stored on the clicked button, not from the listener.
	 */
	IOnClickListener onclickListener = null;
	private RequestManager glideRequest;
	private LayoutInflater inflater;

	public MyOrderAdapter(Activity activity, String state,
			ArrayList<HashMap<String, Object>> listItems, RefreshAdapter it) {
		this.mActivity = activity;
		this.mListItem = listItems;
		this.mState = state;
		this.mIterface = it;
		glideRequest = Glide.with(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mListItem != null ? mListItem.size() : 0;
	}

	@Override
	public String getItem(int arg0) {
		if (mListItem != null) {
			// Reads the entry at arg0 - 1, so arg0 of 1 gives the first order's id and 0 goes out
			// of range; a missing id comes back as the string "null".
			HashMap<String, Object> item = mListItem.get(arg0 - 1);
			if (item != null) {
				return item.get("id") + "";
			}
		}
		return "0";
	}

	public String getValueByKey(int position, String key) {
		if (mListItem != null) {
			// Same one-based lookup as getItem; a key absent from the map yields "null", because
			// null + "" is that string.
			HashMap<String, Object> item = mListItem.get(position - 1);
			if (item != null) {
				return item.get(key) + "";
			}
		}
		return "";
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (onclickListener == null)
			onclickListener = new IOnClickListener();
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered; its holder rides in the
		// tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_myorderlist, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (HelpUtils.isnotNull(mListItem)) {
			// Unlike getItem, getView reads position directly, so row 0 shows the first order.
			HashMap<String, Object> item = mListItem.get(position);
			if (HelpUtils.isnotNull(item)) {
				viewHolder.tvName.setText("" + item.get("name"));
				viewHolder.tvAddTime.setText("" + item.get("buyDate"));
				viewHolder.tvOrderNum.setText("订单号：" + item.get("orderCode"));
				viewHolder.tvPriceCount.setText("￥" + item.get("price") + "*"
						+ item.get("size"));
				// The stay dates appear only when both keys are set; INVISIBLE keeps the row
				// height the same when they are hidden.
				if (HelpUtils.isnotNull(item.get("hotelstarttime"))
						&& HelpUtils.isnotNull(item.get("holettuitime"))) {
					viewHolder.tvUseTime.setText(item.get("hotelstarttime")
							+ "~" + item.get("holettuitime"));
					viewHolder.tvUseTime.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvUseTime.setVisibility(View.INVISIBLE);
				}
				// Total is price times size parsed as floats, e.g. price "12.5" and size "2" give
				// "￥25.0"; a non-numeric value throws from parseFloat.
				viewHolder.tvTotal.setText("￥"
						+ (Float.parseFloat(item.get("price") + "") * Float
								.parseFloat("" + item.get("size"))));
				String icon = "";
				// The img value must be a JSON object whose "focusimage" array holds the picture;
				// the first element's filepath is used, and any parse error leaves icon empty so
				// only Constant.IMAGESURL is requested.
				try {
					JSONObject obj = new JSONObject(item.get("img") + "");
					if (obj != null) {
						JSONArray array = obj.getJSONArray("focusimage");
						if (array != null) {
							icon = array.getJSONObject(0).getString("filepath");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				glideRequest
						.load(Constant.IMAGESURL + icon)
						.transform(
								new GlideRoundTransform(mActivity, 10))
						.placeholder(R.drawable.tip_no_data_pic)
						.error(R.drawable.tip_no_data_pic)
						.into(viewHolder.ivIcon);
				// Every row in one adapter takes the same branch, since mState is fixed per tab; a
				// state outside "0" to "3" leaves the button as the recycled view had it.
				if (mState.equals("0")) {
					viewHolder.tvOprate.setText("付款");
					viewHolder.tvOprate.setVisibility(View.VISIBLE);
					viewHolder.tvOprate
							.setBackgroundResource(R.drawable.btn_orange_gray);
				} else if (mState.equals("1")) {
					viewHolder.tvOprate.setText("退款");
					viewHolder.tvOprate.setVisibility(View.VISIBLE);
					viewHolder.tvOprate
							.setBackgroundResource(R.drawable.btn_orange_gray);
				} else if (mState.equals("2")) {
					// The comment label is worked out, but the button is hidden for completed
					// orders.
					viewHolder.tvOprate.setText(""
							+ (item.get("isComment").toString()
									.equals("isComment") ? "已评价" : "评价"));
					viewHolder.tvOprate.setVisibility(View.GONE);
				} else if (mState.equals("3")) {
					// For refunds, an rsize of "0" shows the refunded label, and any other value
					// shows the under-review label.
					viewHolder.tvOprate.setText("" + (item.get("rsize").toString().equals("0") ? "已退" : "审核中"));
					viewHolder.tvOprate.setBackgroundResource(R.drawable.stroke_gray_round);
					viewHolder.tvOprate.setVisibility(View.VISIBLE);
				}
				// Stores the row position on the button so the shared listener can find the order
				// map again.
				viewHolder.tvOprate.setIndex(position);
				viewHolder.tvOprate.setOnClickListener(onclickListener);
			}
		}
		return convertView;
	}

	/**
	 * 执行订单操作
	 * 
	 * @param orderCode
	 */
	public void doOperate(String proName, String orderCode, String totalPrice,
			String oid, String pid, String refundSize) {
		// mState must parse as an int; a non-numeric state throws NumberFormatException here.
		if (HelpUtils.isnotNull(mState)) {
			int states = Integer.parseInt(mState);
			switch (states) {
			case 0:
				String url = "http://192.168.2.28:8080/wapAlipay.jkb?z_isheadback=true&paysource=app&paytype=alipay&orderCode="
						+ orderCode
						+ "&totalPrice="
						+ totalPrice
						+ "&memberid="
						+ FunJavaScriptfunction.getforeverMap("USER_MESSAGE_ID")
						+ "&z_pagetitle=支付";
				// Starts payment through AlipayHelper with the product name, the computed total
				// and the order code.
				AlipayHelper
						.goPay(
								2,
								proName,
								totalPrice,
								orderCode);
				break;
			case 1:
				// Passes oid, which showDialog receives as orderCode and sends to the refund
				// request.
				showDialog(oid);
				break;
			case 2:
				// Builds the comment page from the configured server base path plus the order's
				// oid and pid.
				String url1 = InitMainApplication.getValbyKey("webwerverpath")
						+ "pro_comment.aspx?z_isheadback=true&z_pagetitle=订单评价&oid="
						+ oid + "&pid=" + pid;
				PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, url1);
				break;
			default:
				break;
			}
		}
	}

	public void showDialog(final String orderCode) {
		// The success branch below acts only in state "1"; in any other state the dialog just
		// shows the second message.
		String msg = mState.equals("1") ? "您确定要执行退款操作吗？" : "您确定要执行取消退款操作吗？";
		ShowDialog.showDialog(mActivity, "温馨提示", msg, new CompleteFuncData() {
			@Override
			public void success(String result) {
				if (mState.equals("1")) {
					// On success the fragment reloads from page 1; on failure only a toast is
					// shown.
					RequestData.refundOrder(mActivity, orderCode,
							new RequestData.RequestInterface() {
								@Override
								public void returnFailer(int codeId) {
									ShowToast.showText("退款申请提交失败，请稍候再试！");
								}
								@Override
								public void returnData(String result) {
									mIterface.refreshList("");
								}
							});
				}
			}
		});
	}

	/**
	 * Reached from each row's button; it maps the button back to its order and calls doOperate.
	 */
	class IOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;

		private IOnClickListener() {}

		public IOnClickListener getInstance() {
			if (instance == null)
				instance = new IOnClickListener();
			return instance;
		}

		@Override
		public void onClick(View v) {
			// Writes the adapter's shared index field, then reads the map at that zero-based
			// position.
			index = ((IndexTextView) v).getIndex();
			HashMap<String, Object> map = mListItem != null ? mListItem
					.get(index) : null;
			if (map != null) {
				// Recomputes the total the same way getView shows it, e.g. 12.5 * 2 is passed as
				// "25.0".
				float total = Float.parseFloat("" + map.get("price"))
						* Float.parseFloat("" + map.get("size"));
				doOperate("" + map.get("name"), "" + map.get("orderCode"), total
						+ "", "" + map.get("oid"), "" + map.get("pid"), ""
						+ map.get("rsize"));
			}

		}
	}

	/**
	 * Caches the row's child views so recycled rows bind without another findViewById.
	 */
	static class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvOrderNum;
		private TextView tvPriceCount;
		private TextView tvAddTime;
		private TextView tvTotal;
		private TextView tvUseTime;
		private IndexTextView tvOprate;

		public ViewHolder(View v) {
			ivIcon = (ImageView) v.findViewById(R.id.item_order_iv_icon);
			tvOprate = (IndexTextView) v.findViewById(R.id.item_order_tv_oprate);
			tvName = (TextView) v.findViewById(R.id.item_order_tv_name);
			tvOrderNum = (TextView) v.findViewById(R.id.item_order_tv_num);
			tvAddTime = (TextView) v.findViewById(R.id.item_order_tv_date);
			tvPriceCount = (TextView) v
					.findViewById(R.id.item_order_tv_price_count);
			tvUseTime = (TextView) v.findViewById(R.id.item_order_tv_usetime);
			tvTotal = (TextView) v.findViewById(R.id.item_order_tv_total);
		}
	}

	/**
	 * Last clicked row position, set in IOnClickListener.onClick.
	 */
	private int index;
}
