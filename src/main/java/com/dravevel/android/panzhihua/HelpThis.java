/*
 * Static helpers for the menus and the login flow. reqSendAuth asks a shared server to text a
 * captcha to a phone number, after isMobile has screened it. InitServerData puts default colors
 * into STATICMAP and fetches a scenery list in the background. goHref turns a menu position into a
 * web page, a native screen or a login prompt. Requests are built as string maps and sent through
 * AsynPost, whose callback runs later, so results reach callers only through callbacks or
 * STATICMAP, never as return values.
 */
package com.dravevel.android.panzhihua;

import android.os.Bundle;

import cn.dravevel.ylh.frame.WebActivity;

import com.dravevel.android.map.MapFindGuideActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class HelpThis {
	/**
	 * Both base URLs are read once, when the class loads, so a later change to the stored keys is
	 * not seen. webUrl prefixes each web page opened by goHref.
	 */
	public static String webUrl = InitMainApplication.getValbyKey("webwerverpath");
	public static String reqUrl = InitMainApplication.getValbyKey("serverpath");
	/**
	 * Validates the phone number, then sends an asynchronous captcha request. func.success is
	 * called only when the reply parses and carries a capcha value; every other outcome ends in an
	 * alert.
	 */
	public static void reqSendAuth(final String phone,final CompleteFuncData func)
	{
		
		if(HelpUtils.isnotNull(phone)&&isMobile(phone))
		{
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("interfaceId", "32");
			paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
			paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
			paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
			paramsmap.put("method", "sendCaptcha");
			
			paramsmap.put("phone", phone);
			new AsynPost(InitMainApplication.getValbyKey("universalServerUrl"), paramsmap, 0, new CompleteFuncData() {
				@Override
				public void success(String result) {
					// The callback gets a plain "3" for a failed send and "2" for a network
					// problem. Anything else is parsed as JSON of the form {"root": {"capcha":
					// ...}}.
					if ("3".equals(result)) {
						PhoneUtils.alert("验证码发送失败！");
					} else if ("2".equals(result)) {
						PhoneUtils.alert("请检查网络是否连接，或者网络状态良好！");
					} else {
						JSONObject objroot;
						try {
							objroot = new JSONObject(result);
							// root is turned into a string and parsed again, so this works whether
							// the server sends it as a nested object or as an escaped JSON string.
							// A missing key throws and ends in the catch alert.
							JSONObject obj = new JSONObject(objroot.get("root")+"");
							if (obj.get("capcha")!=null) {
								PhoneUtils.alert("验证码已发送，请注意查收！");
								func.success(obj.get("capcha")+"");
							}else {
								PhoneUtils.alert((obj.getString("capcha")));
							}
						} catch (Exception e) {
							PhoneUtils.alert("验证码发送失败");
							e.printStackTrace();
						}
					}
				}
			}).execute();
		}
		else {
			PhoneUtils.alert("请正确输入手机号！");
		}
	}
	public static boolean isMobile(String str) {  
		  
        Pattern p = null;  
  
        Matcher m = null;  
  
        boolean b = false;  
  
        // Accepts exactly 11 characters: a 1, one character from the bracketed set, then nine
        // digits. For example, 13812345678 matches, while 12812345678 and 1381234567 do not.
        p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号  
  
        m = p.matcher(str);  
  
        b = m.matches();   
  
        return b;  
  
 }
	//默认色值加载
	public static void InitServerData(){
		// The color pair is stored before the request is sent, so it is present even when the
		// scenery call fails or has not returned yet.
		InitMainApplication.STATICMAP.put("PZH_LUBOCOLOR", new int[]{R.color.circle_default,R.color.circle_select});
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("method", "resoureList");
		paramsmap.put("type", "scenery");
		paramsmap.put("rows", "8");
		new AsynPost(reqUrl, paramsmap, 0, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				// The raw response is stored unparsed and replaces any earlier value. Readers of
				// this key must cope with it being absent until the reply arrives.
				InitMainApplication.STATICMAP.put("pzh_recommend_season_data", result);
			}
		}).execute();
	}
	/**
	 * Maps a menu position to a page. Positions outside 1 to 21 do nothing. Positions 16, 19 and
	 * 20 open only after login; otherwise checkLogin opens the login screen instead.
	 */
	public static void goHref(int position)
	{

		switch (position) {
		case 1://酒店预订
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_hotel.aspx?z_isheadback=true&setnew_head_search=true");
			break;
		case 2://餐饮预定
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_resource.aspx?z_isheadback=true&type=dining&setnew_head_search=true");
			break;
		case 3://娱乐预定
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_resource.aspx?z_isheadback=true&type=recreation&setnew_head_search_shangjia=true");
			
			break;
		case 4://景点门票
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_scence.aspx?z_isheadback=true&z_pagetitle=景区门票");
			break;
		case 5://购物预约
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_resource.aspx?z_isheadback=true&type=shopping&setnew_head_search_shangjiaandtechang=true");
			break;
		case 6://旅游资讯
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"list_news.aspx?z_isheadback=true&setnew_head_search_zx=true");
			break;
		case 7:
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"lygl.aspx?z_isheadback=true&z_pagetitle=旅游攻略");
			break;
		case 8://足迹
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"my_footprint.aspx?z_ishidhead=true");
			break;
		case 9://行程参考
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"trip.aspx?z_isheadback=true&z_pagetitle=行程参考");
			break;
		case 10://精彩
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"_720.aspx?z_isheadback=true&setnew_head_search_jqandjd=true");
			break;
		case 11://咨询服务
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"newsServ.aspx?z_isheadback=true&z_pagetitle=咨询服务");
			break;
		case 12:
			//一键报警
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"warning.aspx?z_isheadback=true&z_pagetitle=一键报警");
			break;
		case 13:
			//找导游
			PhoneUtils.hrefActivity(new MapFindGuideActivity(), 0);
			
			break;
		case 14:
			//全局搜索
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"serchResult.aspx?z_isheadback=true&setnew_head_search_all=true");
			break;
		case 15:
			PhoneUtils.alert("找导游");
			break;
		case 16:
			//定制服务
			if(checkLogin())
			{
				PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"s_customs.aspx?z_isheadback=true&z_pagetitle=私人定制");
			}
			break;
		case 17:
			//智慧
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"zjy/index.html?z_isheadback=true");
			break;
		case 18:
			//我的预约
			PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"s_booking.aspx?z_isheadback=true&z_pagetitle=我的预约");
			break;
		case 19:
			//自定义行程
			if(checkLogin())
			{
				PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"s_customsindex.aspx?z_isheadback=true&z_pagetitle=自定义行程");
			}
			break;
		case 20:
			//旅游季节
			if(checkLogin())
			{
				PhoneUtils.hrefActivityOfWeb(new MainActivity(),0, false, webUrl+"piclist.aspx?z_isheadback=true&z_pagetitle=旅游季节");
			}
			break;
		case 21:
			// Position 21 loads a page bundled in the app's assets rather than one from webUrl. It
			// passes the colors and title through the bundle and uses the stored running context
			// instead of a new MainActivity.
			Bundle bundle = new Bundle();
			
			bundle.putInt("textColor", R.color.main);
			bundle.putInt("backgroundColor",R.color.white );
			bundle.putString("htmlUrl", "file:///android_asset/web/pzh_desc.html");
			bundle.putString("title", "康养在攀枝花");
			PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new WebActivity(),bundle , 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Treats the user as logged in when the stored USER_MESSAGE_ID is non-empty. When it returns
	 * false it has already opened the login screen, so callers just skip their page.
	 */
	private static boolean checkLogin()
	{
		boolean resultboolean = false;
		if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_MESSAGE_ID"))) {
			resultboolean = true;
		}else {
			PhoneUtils.hrefActivity(new Mylogin_Activity(), 2);
		}
		return resultboolean;
	}
	
}
