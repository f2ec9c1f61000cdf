/*
 * List screen that fills a ListView through Moreservice_forzx_Activity_adapter. doInit finds the
 * list and calls setStaData, which builds a two-entry JSON array in code, converts it with
 * JSONUtils.getListfromJsonStr and passes the result to setDataForListview. setNetData is the
 * network path: it posts a parameter map with AsynPost and sends the parsed reply into the same
 * setDataForListview. The header's right button goes to the home page, and each resume records
 * this activity's AID as current.
 */
package com.dravevel.android.panzhihua.moreservice_forzx;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Moreservice_forzx_Activity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	// 页面标头文字
	private static  String activityname="资讯服务";
	// 接受带参数的参数值
	private static  String params="";
	// 当前activity 名称标识
	private String AID="com.dravevel.android.panzhihua.moreservice_forzx.Moreservice_forzx_Activity";
	
	// 存储listview 内容
	ListView listview=null;
	// listview 数据
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	
	// 页码
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.moreservice_forzx_activity);
		setBaseInfo(activityname, true, "", null);
		// 上一页得到的参数
		params=PhoneUtils.getIntentParams(getIntent());
		// 本页数据初始化
		doInit();
		// 监听右侧点击（比如：分享，首页等）
		setRights("4",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FunJavaScriptfunction.toHome("");
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 每次都要走这里 用来更新当前页面是哪个对象
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化数据
	 */
	private void doInit(){
		// 找到listview 展示
		listview=(ListView) findViewById(R.id.moreservice_forzx_activity_listview);
		setStaData();
	}
	
	/**
	 * 步骤一，加载网络数据（联网方式）
	 */
	public void setNetData(){
		 // 参数
		 Map<String, String> paramsmap = new HashMap<String, String>();
		 // This single pair is the whole request body sent by AsynPost.
		 paramsmap.put("key", "value");
		 // 发送网络请求：URL,参数,CurThread,成功回调
		 new AsynPost("http://请求地址", paramsmap, 1,new CompleteFuncData() {
			 @Override
			 public void success(String result) {
				 // Runs with the raw reply text; the parsed list replaces whatever the ListView
				 // currently shows.
				 @SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> listvaluesnet=(ArrayList) JSONUtils.getListfromJsonStr(result);
				 // 把数据集合转交给 setDataForListview 显示
				 setDataForListview(listvaluesnet);
			 }
		 }).execute();
	}
	
	/**
	 * 步骤一，加载本地数据（本地数据方式）
	 */
	@SuppressWarnings("unchecked")
	public void setStaData(){
		// 模拟本地数据，用来显示 模拟内容
		 ArrayList<HashMap<String, Object>> listvalues=new ArrayList<HashMap<String,Object>>();
		 // JSONUtils.getListfromJsonStr 把 jsonstr 格式化成 ArrayList<HashMap<String, Object>>
		 String jsonstr="[{\"ItemImage\":"+R.drawable.defict_hot+",\"ItemTitle\":\"列表标题\",\"ItemText\":\"列表详细内容！！！！！！\"},{\"ItemImage\":"+R.drawable.defict_hot+",\"ItemTitle\":\"列表标题\",\"ItemText\":\"列表详细内容！！！！！！\"}]";
		 // The drawable id is joined in as a bare integer, so each ItemImage parses as a number,
		 // while ItemTitle and ItemText parse as strings.
		 ArrayList<HashMap<String, Object>> listItemData= (ArrayList) JSONUtils.getListfromJsonStr(jsonstr);
		 setDataForListview(listItemData);
	}
	
		  /**
		   * 方法二，显示listview
		   */
		  public void setDataForListview(ArrayList<HashMap<String, Object>> listvalues) {
			    // The field is replaced rather than extended, and a fresh adapter is set on every
			    // call, so a second load drops the rows of the first.
			    listItem=listvalues;
			    Moreservice_forzx_Activity_adapter adapter=new Moreservice_forzx_Activity_adapter(this, listItem);
		        listview.setAdapter(adapter);
		   }
		  
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,	long id) {
		// Returning false reports the long press as not consumed.
		return false;
	}
	@Override
	public void onClick(View v) {
	}

}
