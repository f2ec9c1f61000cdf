/*
 * Shows a hotel booking form filled from the launching intent's extras and from saved buyer
 * details. It keeps a room count and a total price in step and submits the order through
 * RequestData.commitOrder. The intent supplies the hotel name, unit price, stay dates as "in,out",
 * night count, room and product id. A date picker result can replace the dates and the night
 * count. setTotalPrice recomputes the total from the visible count text, so the text views hold
 * the values that get submitted.
 */
package com.dravevel.android.panzhihua.uploadorderhotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldroid.ui.CaldroidActivity;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;

import java.text.DecimalFormat;

import z.com.basic.RegexUtils;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/*
 * 说明:提交订单活动
 */
public class Uploadorderhotel_Activity extends BaseActivity {
	/**
	 * Key passed to PhoneUtils.clearSocketcount and stored as InitMainApplication.nowactivity on
	 * each resume.
	 */
	private String AID = "com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity";
	TextView hotel_name, hotel_price, qixian, hotel_time, hotel_user_name,
			hotel_user_phone, which_room, button_left, button_right, txt_count,
			txt_allprice, submit;
	LinearLayout relative;
	String buy_product_ID = "";
	String ONE_PRICE = "";
	String buy_user_name, buy_user_phone;
	Bundle bundle_data = new Bundle();
	// 预定时间段
	String useqixian = "", do_time = "";
	/**
	 * all_night holds the night count as text for display and submission, and allDay is its parsed
	 * value used in the price math.
	 */
	String all_night = "";
	private int allDay;

	// 数量相关
	private int allcount = 1;
	/**
	 * Room count starts at 1, and the decrement button never lets it drop below 1; total is count
	 * × unit price × nights.
	 */
	private float total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.uploadorderhotel_activity);
		setBaseInfo("提交订单", true, "", null);
		doInit(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void doInit(Intent intent) {
		hotel_name = (TextView) findViewById(R.id.order_hotel_name);
		hotel_price = (TextView) findViewById(R.id.order_hotel_price);
		qixian = (TextView) findViewById(R.id.hotel_leave_day);
		hotel_time = (TextView) findViewById(R.id.order_s_hotel_usetime);
		hotel_user_name = (TextView) findViewById(R.id.buy_user_hotel_name);
		hotel_user_phone = (TextView) findViewById(R.id.buy_user_hotel_phone);
		which_room = (TextView) findViewById(R.id.which_room_name);
		// Buyer name and phone are prefilled from shared preferences only when a stored value
		// exists; otherwise the layout's text stays.
		if (PhoneUtils.sharepreDoget("PZHBUY_USER_NAME") != null)
			hotel_user_name.setText(PhoneUtils
					.sharepreDoget("PZHBUY_USER_NAME"));
		if (PhoneUtils.sharepreDoget("PZHBUY_USER_PHONE") != null)
			hotel_user_phone.setText(PhoneUtils
					.sharepreDoget("PZHBUY_USER_PHONE"));
		hotel_name.setText(intent.getStringExtra("pzh_name"));
		ONE_PRICE = intent.getStringExtra("pzh_price");
		hotel_price.setText(ONE_PRICE + "元");

		// pzh_qixian must hold two dates joined by a comma, such as "in,out", or the [1] index
		// throws; when the extra is absent, do_time and useqixian stay empty.
		if (!(intent.getStringExtra("pzh_qixian") == null)) {

			do_time = intent.getStringExtra("pzh_qixian");
			qixian.setText(do_time.split(",")[0] + "入住　" + do_time.split(",")[1]
					+ "离店");
			useqixian = intent.getStringExtra("pzh_qixian");
		}
		all_night = intent.getStringExtra("pzh_usetime");
		// parseInt throws NumberFormatException if pzh_usetime is missing or not a whole number,
		// so this extra is required.
		allDay = Integer.parseInt(all_night);
		hotel_time.setText("共" + all_night + "晚");
		which_room.setText(intent.getStringExtra("pzh_whichroom"));
		buy_product_ID = intent.getStringExtra("pzh_productID");
		button_left = (TextView) findViewById(R.id.buy_delete_hotel_button);
		button_right = (TextView) findViewById(R.id.buy_add_hotel_button);
		txt_count = (TextView) findViewById(R.id.nowcount_buyhotel);
		txt_allprice = (TextView) findViewById(R.id.buy_order_hotel_all_money);
		submit = (TextView) findViewById(R.id.go_upload_hotel_button);

		// The first total is plain float concatenation, e.g. 1 × 199.5 × 3 shows "598.5元"; later
		// updates go through setTotalPrice with two decimals.
		txt_allprice.setText(allcount
				* Float.parseFloat(ONE_PRICE)
				* allDay + "元");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String one_price, counts, user_name, user_phone, all_price, product_id;
				one_price = ONE_PRICE + "";
				counts = "" + txt_count.getText();
				user_name = "" + hotel_user_name.getText();
				user_phone = "" + hotel_user_phone.getText();
				// The amount sent is the displayed total with the 元 suffix stripped, e.g.
				// "1197.00元" becomes "1197.00".
				all_price = txt_allprice.getText().toString().trim()
						.replace("元", "");
				product_id = buy_product_ID;
				boolean go = true;
				// The name must be 2 to 6 characters and pass checkChineseAndWord. The phone is
				// checked only after the name passes, so at most one alert shows per tap.
				// buy_user_name is stored whenever the name passes, even if the phone then fails.
				if (HelpUtils.isnotNull(user_name)
						&& RegexUtils.checkChineseAndWord(user_name)
						&& user_name.length() >= 2 && user_name.length() <= 6) {
					if (HelpUtils.isnotNull(user_phone)
							&& user_phone.length() == 11
							&& RegexUtils.checkPhone(user_phone)) {
						buy_user_phone = user_phone;
					} else {
						PhoneUtils.alert("请输入" + 11 + "位正确的电话号码");
						go = false;
					}
					buy_user_name = user_name;
				} else {
					PhoneUtils.alert("请输入正确有效的姓名");
					go = false;
				}
				// do_time is split again here; dates it does not hold are sent empty.
				if (go) {
					// With do_time "" this yields two empty strings; with "a,b" it yields a, b and
					// a trailing empty entry, so times[1] always exists.
					String[] times = (do_time + ",").split(",", -1);
					// 提交信息
					RequestData.commitOrder(product_id, counts, one_price,
							user_name, user_phone, all_price,
							hotel_name.getText() + "", times[0],
							times[1], useqixian,
							"HOTEL", which_room.getText() + "",
							all_night);
				}

			}
		});
		relative = (LinearLayout) findViewById(R.id.p_u_wai_2);
		relative.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the outer layout moves focus onto it and hides the soft keyboard, so a
				// tap outside the name and phone fields dismisses input.
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				return imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
		});
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the date picker with request code 552140; its dates come back through
		// onActivityResult.
		case R.id.hotel_order_time:
			intent = new Intent(this, CaldroidActivity.class);
			startActivityForResult(intent, 552140);
			break;
		case R.id.buy_delete_hotel_button:
			// The new count is written to the text first because setTotalPrice reads the count
			// back from txt_count.
			if (allcount - 1 > 0) {
				txt_count.setText((allcount - 1) + "");
				setTotalPrice();
			}
			break;

		case R.id.buy_add_hotel_button:
			txt_count.setText((allcount + 1) + "");
			setTotalPrice();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 552140 applies the picked dates. Both dates replace do_time and
		// useqixian as "in,out", and the nights and total change only when a non-empty dayNum came
		// back.
		if (resultCode == 552140) {
			String inDate = data.getStringExtra("startDate");
			String outDate = data.getStringExtra("endDate");
			do_time = inDate + "," + outDate;
			useqixian = do_time;
			qixian.setText(inDate + "入住　" + outDate + "离店");
			String dayNum = data.getStringExtra("dayNum");
			if (HelpUtils.isnotNull(dayNum)) {
				all_night = (dayNum + "");
				hotel_time.setText("共" + (all_night + "晚"));
				setTotalPrice();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recomputes from the count text and all_night, e.g. count 2, price "199.5" and 3 nights give
	 * 1197.0, shown as "1197.00元"; the parse calls throw if these texts are not numbers.
	 */
	private void setTotalPrice() {
		allcount = Integer.parseInt(txt_count.getText() + "");
		allDay = Integer.parseInt(all_night);
		total = allcount * Float.parseFloat(ONE_PRICE)
				* allDay;
		HelpUtils.getFloatbyFloat(total, 2);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		txt_allprice.setText(decimalFormat.format(total) + "元");
	}

}
