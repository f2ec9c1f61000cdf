/*
 * Lets a logged-in user change their password. The submit view's click handler checks three text
 * fields, posts a modifyPwd request, and on a confirmed success saves the new password locally and
 * closes the screen. The checks use the password saved under USER_LOGIN_PASSWORD, and the request
 * uses the user id read from the JSON saved under USER_MESSAGE, so both must be stored before this
 * screen is used. The request runs through AsynPost, whose callback hides the loading indicator
 * shown just before sending.
 */
package com.dravevel.android.panzhihua.myeditpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.panzhihua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Myeditpassword_Activity extends BaseActivity{

	private static String activityname="修改密码";
	private static String params="";
	
	private String AID="com.dravevel.android.panzhihua.myeditpassword.Myeditpassword_Activity";
	
	EditText oldpass,newpass,newpass2;
	TextView submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.myeditpassword_activity);
		setBaseInfo("修改密码",true,"",null);
		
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
	}
	
	private void doInit()
	{
		oldpass=(EditText) findViewById(R.id.old_pass);
		newpass=(EditText) findViewById(R.id.new_pass);
		newpass2=(EditText) findViewById(R.id.new_pass2);
		submit=(TextView) findViewById(R.id.submit_edit_pass);
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean go=false;
				String str_old=oldpass.getText()+"";
				final String new_pass1=newpass.getText()+"";
				String new_pass2=newpass2.getText()+"";
				
				String had_oldpassword=PhoneUtils.sharepreDoget("USER_LOGIN_PASSWORD");
				// The checks run in order and only the first failure shows an alert, and go stays
				// false unless every check passes. For example, with the correct old password, new
				// values "abc12" and "abc12" fail the length check (5 < 6) and show the
				// six-character message. The values "abc123" and "abc124" pass the length check
				// but fail the equality check.
				if(HelpUtils.isnotNull(str_old) && had_oldpassword.equals(str_old))
				{
					//判断新输入密码的格式合法性
					if(HelpUtils.isnotNull(new_pass1) && HelpUtils.isnotNull(new_pass2) && new_pass1.length()>=6 && new_pass2.length()>=6)
					{
						if(new_pass1.equals(new_pass2))
						{
							go=true;
						}else{
							PhoneUtils.alert("请输入两次相同的密码");
						}
					}else{
						PhoneUtils.alert("请输入两次至少6位数的密码");
					}
				}else{
					PhoneUtils.alert("请正确输入原始密码");
				}
				
				if(go)
				{
					FunJavaScript.openAndroidLoading("");
					Map<String,String> paramsmap=new HashMap<String,String>();
					paramsmap.put("interfaceId", "24");
					paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
					paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
					paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
					paramsmap.put("password", new_pass1);
					paramsmap.put("method", "modifyPwd");
					try {
						// The id is read from the saved login reply at root.member.id. If that
						// text is missing or shaped differently, the exception is only printed and
						// the request is still sent without an id.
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
								JSONObject obj=new JSONObject(objroot.get("root")+"");
								// Success is recognised only when root.success holds the string
								// "true". Any other value shows the server's root.error text, and
								// a reply that cannot be parsed shows the generic failure alert.
								if(obj.get("success").equals("true"))
								{
									// This keeps the local copy in step, so the next change checks
									// the old password against this new value.
									PhoneUtils.sharepreDosave("USER_LOGIN_PASSWORD",new_pass1);
									PhoneUtils.alert("修改成功");
									finish();
								}else{
									PhoneUtils.alert(obj.get("error")+"");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								PhoneUtils.alert("密码修改失败！");
							}
						}});
					request.execute();
				}
			}
		
		});
	}

	private final class Onclickaction implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			
			
		}
		
	}

}
