/*
 * Runs the registration screen: the user enters a phone number, requests a verification code, and
 * then submits the phone, the code and a password typed twice. Tapping the code button checks the
 * number, locks the button and starts `runnable` on `handler`, which counts down once a second and
 * unlocks the button at zero. It also stores the number and the code returned by
 * `HelpThis.reqSendAuth`. Submit checks the fields against that stored pair, then posts a
 * registration request through `AsynPost`. On success it leaves the credentials in
 * `InitMainApplication`, opens `Mylogin_Activity` and finishes.
 */
package com.dravevel.android.panzhihua.myregist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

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

public class Myregist_Activity extends BaseActivity {

	/**
	 * onResume publishes this id as `InitMainApplication.nowactivity` and passes it through
	 * `HelpUtils.getSfromI` to `PhoneUtils.clearSocketcount`.
	 */
	private String	AID						= "com.dravevel.android.panzhihua.myregist.Myregist_Activity";

	private static String params = "";
	private static String activityname = "注册";
	
	TextView r_phone,r_yzm,r_password,r_password2,button_getyzm,button_submit;
	
	/**
	 * The code-request gate: a click clears it, and the countdown sets it again when the count
	 * reaches zero, so clicks in between do nothing.
	 */
	boolean ISCANGETYZM=true;
	int NOWHAVESECOND=0;
	//获取到的请求到的验证码数字
	String getYZM="";
	//验证码发往的手机号
	String yzmphone="";
	private Handler handler = new Handler();
	@SuppressLint("ResourceAsColor")
	private Runnable runnable = new Runnable() {  
	        public void run() {  

				// The count is decremented before it is tested. A click sets 60, so the first tick
				// (after 100 ms) shows 59 and the tick that reaches 0 takes the else branch. Each
				// run re-posts itself one second later; the removeCallbacks in the else branch
				// cancels that pending post.
				NOWHAVESECOND--;
				handler.postDelayed(this, 1000);
				if(NOWHAVESECOND>0){
					button_getyzm.setBackgroundResource(R.drawable.f_small_gray_round);
					button_getyzm.setText(NOWHAVESECOND+"秒后重发");
				}else{
					ISCANGETYZM=true;
					// This value never drives a countdown, because every click sets 60 before
					// posting the runnable.
					NOWHAVESECOND=10;
					button_getyzm.setBackgroundResource(R.drawable.f_main_round_rect);
					button_getyzm.setText("重新获取");
					button_getyzm.setClickable(true);
					handler.removeCallbacks(runnable);
				}
	        	
	        }  
	}; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContent(R.layout.myregist_activity);
		setBaseInfo(activityname, true, "", null);
		params = PhoneUtils.getIntentParams(this.getIntent());
		doInit();
	}


	

	@Override
	protected void onResume() {
		super.onResume();
		//记录当前activity 在计数控制中
		z.com.systemutils.PhoneUtils.clearSocketcount(
				z.com.systemutils.HelpUtils.getSfromI(AID));
		//当前activity的id
		InitMainApplication.nowactivity=AID;
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable stops updating the button once the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	/**
	 * 执行初始化活动
	 */
	private void doInit() {
		findViewById();

	}

	private final class Onclickaction implements OnClickListener{
		public void onClick(View v) {
		}
	}


	/**
	 * Takes no arguments, so the `this.findViewById(id)` calls below reach the framework method
	 * and not this one.
	 */
	private void findViewById() {
		r_phone=(TextView) this.findViewById(R.id.regist_phone);
		r_yzm=(TextView) this.findViewById(R.id.regist_yzm);
		r_password=(TextView) this.findViewById(R.id.regist_password);
		r_password2=(TextView) this.findViewById(R.id.regist_password2);
		button_getyzm=(TextView) this.findViewById(R.id.regist_getyzm);
		button_submit=(TextView) this.findViewById(R.id.regist_submit);
		// -------------------------------------去获取验证码---------------------------------------
		button_getyzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String user_phone =""+Myregist_Activity.this.r_phone.getText();
				if(HelpThis.isMobile(user_phone)){
					//可以去获取验证码按钮
					if(ISCANGETYZM){
						//不能再点击..和设置倒计时
						ISCANGETYZM=false;
						NOWHAVESECOND=60;//设置60秒的倒计时
						handler.postDelayed(runnable,100);
						// Records which number the code was sent to, so submit rejects a correct
						// code paired with a different phone.
						yzmphone=user_phone;
						// 去  后台执行
						HelpThis.reqSendAuth(user_phone, new CompleteFuncData() {
							@Override
							public void success(String result) {
								//接受验证码
								getYZM=result;
							}
						});
					}else{
						//获取验证码按钮不可点击
					}
				}else{
					PhoneUtils.alert("请正确输入个人手机号码");
				}
			}
		});

		button_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_phone= ""+r_phone.getText();
				String str_yzm= ""+r_yzm.getText();
				String str_p1=""+r_password.getText();
				String str_p2=""+r_password2.getText();
				// Only the innermost passing branch sets go. Each failed level shows a single
				// alert, so the user sees just the first problem.
				boolean go=false;
				///////////////////验证数据////////////////////////////////////

				if(HelpUtils.isnotNull(str_phone)
						&&RegexUtils.checkMobile(str_phone)

						){
					// The typed code must equal the one the server returned, and the phone must
					// not have changed since the request.
					if(HelpUtils.isnotNull(str_yzm) && getYZM.equals(str_yzm) && yzmphone.equals(str_phone)){
						// Both entries need at least 6 characters, e.g. "12345" fails here before
						// the equality check.
						if(HelpUtils.isnotNull(str_p1)
								&&HelpUtils.isnotNull(str_p2)
								&&str_p1.length()>=6
								&&str_p2.length()>=6
								){
							if(str_p1.equals(str_p2)){
								go =true;
							}else{
								PhoneUtils.alert("请输入两次一样的密码");
							}
						}else{
							PhoneUtils.alert("请输入两次大于6位数的密码");
						}
					}else{
						PhoneUtils.alert("请输入正确的验证码");
					}
				}else{
					PhoneUtils.alert("请正确输入手机号码");
				}
				if(go){
					/////////////////////////  开始提交数据  /////////////////////////
					//     str_phone   str_p1
					FunJavaScript.openAndroidLoading("");

					Map<String,String> paramsmap=new HashMap<String, String>();
					// interfaceId and method select the server operation; AppId and AppKey come
					// from application config, and TimeStamp is in milliseconds.
					paramsmap.put("interfaceId", "21");
					paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
					paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
					paramsmap.put("TimeStamp",""+System.currentTimeMillis());

					paramsmap.put("username", str_phone);
					paramsmap.put("password", str_p1);
					paramsmap.put("phone", str_phone);
					paramsmap.put("type", "huiyuan");
					paramsmap.put("method", "regist");


					new AsynPost(""+InitMainApplication.getValbyKey("universalServerUrl")
							,paramsmap
							,0L
							,new CompleteFuncData() {
						@Override
						public void success(String result) {
							FunJavaScript.closeofAndroidofLoading();
							try {
								JSONObject objroot = new JSONObject(result);
								// A valid response has errmsg "SUCCESS" and a root value that is
								// parsed again as JSON, whose success field must equal "true".
								// Otherwise the server's error text is shown.
								if("SUCCESS".equals(objroot.getString("errmsg"))){
									JSONObject obj = new JSONObject(""+objroot.get("root"));
									if(obj.get("success").equals("true")){
										// 1,修改状态,2,跳转登陆页面,3,缓存数据
										InitMainApplication.STATICMAP.put("R_regist_phone", str_phone);
										InitMainApplication.STATICMAP.put("R_regist_passrod", str_p1);
										PhoneUtils.alert("注册成功");
										InitMainApplication.setTmpMap("this_is_regist_to_login", "true");
										PhoneUtils.hrefActivity(new Mylogin_Activity(), 0);
										Myregist_Activity.this.finish();
									}else{
										PhoneUtils.alert(""+obj.get("error"));
									}
								}else{
									PhoneUtils.alert(objroot.getString("errmsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								PhoneUtils.alert("注册失败！");
							}
						}
					}).execute();

				}
			}
		});


	}

}
