/*
 * Binds a new mobile number to the logged-in user in two steps. The get-code view checks the
 * number, starts a 60-second countdown on the Handler and requests a verification code, keeping
 * the result in getYZM. The submit view then checks the number and the code and posts a
 * modifyMember request. ISCANGETYZM blocks repeat code requests until the countdown runnable
 * clears it. On a confirmed reply the whole response replaces the saved USER_MESSAGE and the
 * screen closes, and onDestroy stops the countdown.
 */
package com.dravevel.android.panzhihua.myeditphone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.RegexUtils;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Myeditphone_Activity extends BaseActivity{

	private static String activityname="绑定手机";
	private static String params="";
	
	private String AID="com.dravevel.android.panzhihua.myeditphone.Myeditphone_Activity";
	
	EditText phone,yzm;
	TextView getyzm,submit;

	/**
	 * Shared by the get-code click handler and the countdown runnable; it is false while a
	 * countdown is running.
	 */
	boolean ISCANGETYZM=true;
	
	int NOWHAVESECOND=0;
	String getYZM="";
	
	/**
	 * Holds the number typed at the last get-code tap, even if it failed the mobile check, and
	 * submit requires the field to still match it.
	 */
	String staticphone="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.myeditphone_activity);
		setBaseInfo(activityname,true,"",null);
		
		params=PhoneUtils.getIntentParams(getIntent());
		
		doInit();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Without this, the runnable keeps rescheduling itself every second and updating getyzm
		// after the screen is gone.
		handler.removeCallbacks(runnable);
	}
	
	private void doInit()
	{
		getyzm= (TextView) findViewById(R.id.editphoe_getyzm);
		phone= (EditText) findViewById(R.id.ephone_phone);
		yzm= (EditText) findViewById(R.id.ephone_yzm);
		submit= (TextView) findViewById(R.id.ephone_submit);
		
		getyzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String user_phone=phone.getText()+"";
				staticphone=user_phone;
				if(HelpThis.isMobile(user_phone))
				{
					if(ISCANGETYZM)
					{
						ISCANGETYZM=false;
						
						NOWHAVESECOND=60;
						// The first tick runs after 100 ms and lowers 60 to 59, so the label shows
						// "59秒后重发" almost at once.
						handler.postDelayed(runnable, 100); 
						
						HelpThis.reqSendAuth(user_phone, new CompleteFuncData(){

							@Override
							public void success(String result) {
								getYZM=result;
							}});
					}
				}else{
					PhoneUtils.alert("请正确输入个人手机号码");
				}
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				final String user_phone=phone.getText()+"";
				String user_yzm=yzm.getText()+"";
				
				boolean go=false;
				
				// Changing the number after requesting a code fails here with the mismatch alert.
				// The entered code is compared exactly with getYZM, which stays empty until the
				// code callback has run.
				if(staticphone.equals(user_phone))
				{
					if(RegexUtils.checkPhone(user_phone))
					{
						if(HelpUtils.isnotNull(user_yzm) && getYZM.equals(user_yzm))
						{
							go=true;
						}else{
							PhoneUtils.alert("请正确输入验证码");
						}
					}else{
						PhoneUtils.alert("请正确输入个人手机号码");
					}
				}else{
					PhoneUtils.alert("电话号码和验证码不匹配");
				}
				
				/*
				 * 先修改信息数据
				 */
				if(go)
				{
					FunJavaScript.openAndroidLoading("");
					Map<String,String> paramsmap=new HashMap<String,String>();
					paramsmap.put("interfaceId", "25");
					paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
					paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
					paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
					paramsmap.put("method", "modifyMember");
					paramsmap.put("phone", user_phone);
					
					try {
						JSONObject objroot=new JSONObject(PhoneUtils.sharepreDoget("USER_MESSAGE")+"");
						JSONObject objmember=new JSONObject(objroot.get("root")+"");
						JSONObject obj=new JSONObject(objmember.get("member")+"");
						paramsmap.put("id", obj.get("id")+"");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					
					AsynPost request=new AsynPost((InitMainApplication.getValbyKey("universalServerUrl")+""), paramsmap, 0, new CompleteFuncData(){

						@Override
						public void success(String result) {
							FunJavaScript.closeofAndroidofLoading();
							try {
								JSONObject objroot=new JSONObject(result);

								// The top-level errmsg must equal "SUCCESS" before root is looked
								// at. If root or root.success is missing or cannot be parsed, the
								// inner catch shows the top-level errmsg instead.
								if(!"SUCCESS".equals(objroot.get("errmsg")))
								{
									PhoneUtils.alert(objroot.get("errmsg")+"");
								}else{
									try{
										JSONObject obj=new JSONObject(objroot.get("root")+"");
										
										if(obj.get("success").equals("true"))
										{
											PhoneUtils.alert("绑定成功");
											
											InitMainApplication.STATICMAP.put("bind_user_phone",user_phone);
											
											//必须修改用户信息
											PhoneUtils.sharepreDosave("USER_MESSAGE",result);
											
											finish();
										}else{
											PhoneUtils.alert(obj.get("errmsg")+"");
										}
									}catch(Exception ee)
									{
										ee.printStackTrace();
										PhoneUtils.alert(objroot.get("errmsg")+"");
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								PhoneUtils.alert("绑定失败！");
							}
						}});
					request.execute();
				}
			}
		
		});
		
	}
	

	
	private Handler handler = new Handler(); 
	@SuppressLint("ResourceAsColor")
	private Runnable runnable = new Runnable(){   
	    public void run() {   
	    	// Decrements and then reschedules itself one second later. While the count is positive
	    	// the label shows the remaining seconds, from 59 down to 1.
	    	NOWHAVESECOND--;
			handler.postDelayed(this, 1000); 
			if(NOWHAVESECOND>0)
			{
				getyzm.setBackgroundResource(R.drawable.f_small_gray_round);
				getyzm.setText(""+NOWHAVESECOND+"秒后重发");
			}else{
				ISCANGETYZM=true;
				NOWHAVESECOND=10;
				getyzm.setBackgroundResource(R.drawable.f_main_round_rect);
				getyzm.setText("重新获取");
				getyzm.setClickable(true);
				handler.removeCallbacks(runnable);
			}
	    }   
	};  
	


}
