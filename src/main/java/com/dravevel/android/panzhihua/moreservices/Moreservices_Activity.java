/*
 * Shows a screen built from moreservices_activity with two tapped views, service_zy and
 * service_bj, which call HelpThis.goHref with 11 and 12. onCreate sets the layout and header,
 * reads the intent parameters into the static params, and wires both views. It then registers a
 * header action with setRights that calls FunJavaScriptfunction.toHome. On every resume it passes
 * AID to PhoneUtils.clearSocketcount and stores it in InitMainApplication.nowactivity.
 */
package com.dravevel.android.panzhihua.moreservices;

import android.os.Bundle;
import android.view.View;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.R;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Moreservices_Activity extends BaseActivity{

	private static String activityname="更多服务";
	private static String params="";
	
	private String AID="com.dravevel.android.panzhihua.moreservices.Moreservices_Activity";
	
	View go_call,go_zy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.moreservices_activity);
		setBaseInfo(activityname,true,"",null);
		
		params=PhoneUtils.getIntentParams(getIntent());
		doInit();
		setRights("4", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FunJavaScriptfunction.toHome("");
				
			}});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// This runs on resume rather than on create, so returning from another screen marks this
		// one as current again.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	private void doInit()
	{
		go_zy= findViewById(R.id.service_zy);
		go_call= findViewById(R.id.service_bj);


		
		go_zy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				HelpThis.goHref(11);
			}});
		
		go_call.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				HelpThis.goHref(12);
			}});
		
	
	}
	
	private final class Onclickaction implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			
			
		}
		
	}

}
