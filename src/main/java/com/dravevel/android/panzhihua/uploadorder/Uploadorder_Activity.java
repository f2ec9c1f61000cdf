/*
 * Shows an order form for one product and submits it. doInit reads the extras pzh_price, pzh_name,
 * pzh_qixian, pzh_productID and optional type, prefills buyer fields from shared preferences, and
 * wires the quantity buttons, submit button and keyboard-hiding touch area. The quantity lives
 * only in txt_count's text; the plus and minus buttons read it, rewrite it and recompute
 * all_prices, and submit reads both back. pzh_price must be a number, since it is parsed with
 * Float.parseFloat in doInit and in both buttons. Submit validates name then phone and sends
 * either commitOrder for type "0" or commitGroupOrder for any other type.
 */
package com.dravevel.android.panzhihua.uploadorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

import z.com.basic.RegexUtils;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Uploadorder_Activity extends BaseActivity{

	TextView button_left,button_right;
	LinearLayout relative;
	String buy_product_ID,user_of_name,user_of_phone,ONE_PRICE;
	EditText buy_user_name,buy_user_card,buy_user_phone;
	TextView s_name,s_price,s_times,txt_count,submit,all_prices;
	private LinearLayout llCount;
	private String AID = "com.dravevel.android.panzhihua.uploadorder.Uploadorder_Activity";
	Bundle bundle_data=new Bundle();
	private int allcount=1;
	/**
	 * Stays "0" when no type extra is given; "1" hides the quantity row in doInit.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.uploadorder_activity);

		this.setBaseInfo("提交订单", true, "", null);
		this.doInit(getIntent());
	}
	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	String do_time; 
	private void doInit(Intent intent) {
		ONE_PRICE=intent.getStringExtra("pzh_price");

		if (intent.hasExtra("type")) type = intent.getStringExtra("type");
		llCount = (LinearLayout)findViewById(R.id.ll_order_count);
		if(type!=null){
			llCount.setVisibility(type.equals("1")?View.GONE:View.VISIBLE);
		}

		s_name=(TextView)findViewById(R.id.order_s_name);
		s_price=(TextView)findViewById(R.id.order_s_price);
		s_times=(TextView)findViewById(R.id.order_s_usetime);
		s_name.setText(intent.getStringExtra("pzh_name"));

		this.all_prices=(TextView) findViewById(R.id.buy_s_order_all_money);
		// The initial total uses Float's own formatting, e.g. "50" shows "50.0元", while the
		// buttons later format with two decimals as "50.00元".
		all_prices.setText(Float.parseFloat(ONE_PRICE)+"元");

		buy_user_name=(EditText) findViewById(R.id.buy_s_user_name);
		buy_user_card=(EditText) findViewById(R.id.buy_s_user_card);
		buy_user_phone=(EditText) findViewById(R.id.buy_s_user_phone);

		try {	
			// The mobile number is read from the root.member.mobile path of the USER_MESSAGE JSON;
			// a failure at any level is only printed and the phone field stays as laid out.
			String user_message = ""+PhoneUtils.sharepreDoget("USER_MESSAGE");
			JSONObject objroot=new JSONObject(user_message);	              
			JSONObject objmember=new JSONObject(""+objroot.get("root"));
			JSONObject obj=new JSONObject(""+objmember.get("member"));
			buy_user_phone.setText(""+obj.get("mobile"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(PhoneUtils.sharepreDoget("PZHBUY_USER_NAME")!=null){
			buy_user_name.setText(PhoneUtils.sharepreDoget("PZHBUY_USER_NAME"));
		}
		// Applied after the USER_MESSAGE mobile, so a saved PZHBUY_USER_PHONE replaces it.
		if(PhoneUtils.sharepreDoget("PZHBUY_USER_PHONE")!=null){
			buy_user_phone.setText(PhoneUtils.sharepreDoget("PZHBUY_USER_PHONE"));
		}
		do_time=intent.getStringExtra("pzh_qixian");
		// Only a value splitting into exactly two parts is shown, e.g. "a,b" becomes "a到b";
		// otherwise s_times keeps its layout text.
		if(HelpUtils.isnotNull(do_time)&&do_time.split(",").length==2&&!do_time.equals(",")){
			s_times.setText(do_time.split(",")[0]+"到"+do_time.split(",")[1]);
		}
		s_price.setText(ONE_PRICE+"元");

		buy_product_ID=intent.getStringExtra("pzh_productID");

		button_left=(TextView) findViewById(R.id.buy_delete_button);
		button_right=(TextView) findViewById(R.id.buy_add_button);

		txt_count=(TextView) findViewById(R.id.pzh_ticket_nowcount);
		submit=(TextView)findViewById(R.id.go_upload_jq_button);


		button_left.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {					
				int count=Integer.parseInt(""+txt_count.getText());		
				// Keeps the count at 1 or more; at 1 the minus button does nothing.
				if(count-1>0){
					txt_count.setText((count-1)+"");
					DecimalFormat df = new DecimalFormat("0.00");
					// E.g. count 3 with price "12.5": minus gives 2 * 12.5 = 25.0, shown as
					// "25.00元".
					float jq1=(count-1)*Float.parseFloat(ONE_PRICE);
					all_prices.setText(df.format(jq1)+"元");
				}
			}
		});
		button_right.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {					
				int count=Integer.parseInt(""+txt_count.getText());										
				txt_count.setText((count+1)+"");
				DecimalFormat df = new DecimalFormat("0.00");
				float jq1=(count+1)*Float.parseFloat(ONE_PRICE);
				all_prices.setText(df.format(jq1)+"元");
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				boolean isgo=true;
				String price=ONE_PRICE+"";
				String counts=txt_count.getText()+"";
				String user_name=""+buy_user_name.getText();
				String user_phone=""+buy_user_phone.getText();
				// The total is sent as a number by stripping the unit suffix the buttons append.
				String all_price=all_prices.getText().toString().trim().replace("元", "");
				String product_id=buy_product_ID;
				// the phone number is only checked once the name is valid
				if(HelpUtils.isnotNull(user_name)&&RegexUtils.checkChineseAndWord(user_name)&&user_name.length()>=2&&user_name.length()<=6){
					if(HelpUtils.isnotNull(user_phone)&&user_phone.length()==11&&RegexUtils.checkPhone(user_phone)){
						user_of_phone=user_phone;				
					}else{					
						PhoneUtils.alert("请输入11位正确的电话号码");
						isgo=false;
					}
					user_of_name=user_name;
				}else{					
					PhoneUtils.alert("请输入正确有效的姓名");
					isgo=false;
				}
				if(isgo){

					// Type "0" takes its dates from pzh_qixian "start,end"; missing ones are sent empty.
					if(type.equals("0")){
						// Appending "," and splitting with limit -1 always yields at least two
						// elements: null gives "," and ["",""], while "a,b" gives "a,b," and
						// ["a","b",""].
						String[] times=((HelpUtils.isnotNull(do_time)?do_time:"")+",").split(",",-1);
						RequestData.commitOrder(product_id,counts,price,user_name,user_phone,all_price
								,s_name.getText()+""
								,times[0]
								,times[1]
								,do_time
								,"SEANCE"
								,""
								,"");

					}else{

						// Group orders send neither the quantity, the total nor any dates.
						RequestData.commitGroupOrder (product_id,user_name,user_phone,s_name.getText()+"",price);
					}
				}
			}
		});	
		relative=(LinearLayout) findViewById(R.id.p_u_wai);
		// touching outside the inputs takes the focus and hides the soft keyboard
		relative.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				System.out.println("----------------------------------------------------------");
				InputMethodManager imm=(InputMethodManager) Uploadorder_Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The token comes from the current focus, which requestFocus has just moved to
				// relative, and the listener returns whether the keyboard was hidden.
				return imm.hideSoftInputFromWindow(Uploadorder_Activity.this.getCurrentFocus().getWindowToken(), 0);
			}
		});
	}	
}
