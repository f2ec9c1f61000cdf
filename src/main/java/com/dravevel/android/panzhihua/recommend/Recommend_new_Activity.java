/*
 * Fetches up to eight scenery resources once per process and shows them as auto-scrolling pager
 * pages with a circle indicator. The raw JSON is cached in InitMainApplication.STATICMAP under
 * "pzh_recommend_season_data". getDATAS calls doInit directly when that entry is filled. Otherwise
 * it posts a request, and its success callback caches the reply and messages handlersetdatas,
 * which then calls doInit. doInit parses the rows and builds one clickable page per row; setdatas
 * attaches the pages to the pager. onResume and onPause start and stop auto-scroll only once
 * viewPager exists.
 */
package com.dravevel.android.panzhihua.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.common.Constant;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.help3utils4.AdvertImagePagerAdapter_views;
import z.com.help3utils4.AutoScrollViewPager_views;
import z.com.help3utils4.CirclePageIndicatorB;
import z.com.help3utils4.PageIndicator;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

public class Recommend_new_Activity extends BaseActivity{
	private static String activityname="季节";
	private static String params="";
	private ImageView back;
	private String AID="com.dravevel.android.panzhihua.season.Season_Activity";//这种结构是这个一个活动的ID
	
	
	private AutoScrollViewPager_views viewPager;
	private List<View> itemViews;
	PageIndicator mIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts the default and selected circle colours into the shared map under "PZH_LUBOCOLOR"
		// before the layout containing the indicator is inflated.
		InitMainApplication.STATICMAP.put("PZH_LUBOCOLOR",new int[]{R.color.circle_default,R.color.circle_select});
		setContentView(R.layout.recommend_new_activity);
		params=PhoneUtils.getIntentParams(getIntent());
		getDATAS();
	}
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));//增加一个 有负数 显示数 清除
		InitMainApplication.nowactivity=AID;//说明现在有一个活动 显示过
		// viewPager stays null until doInit runs, which can be after the network reply, so a
		// resume before data arrives is skipped here.
		if(viewPager!=null)
			viewPager.startAutoScroll();
	}
	protected void onDestroy() {
		super.onDestroy();
	};
	protected void onPause() {
		super.onPause();
		if(viewPager!=null)
			viewPager.stopAutoScroll();
	}
	// 数据加载完成后重新初始化界面
	private Handler handlersetdatas=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Appending "" turns a missing key into the text "null" instead of throwing; only the
			// exact marker string put by success triggers doInit.
			String msgkey=msg.getData().get("msg")+"";
			if(msgkey.trim().equals("989589841"))
				doInit();
		};
	};
	private void getDATAS(){
		// The cache counts as filled only when the entry is neither null nor empty; the catch in
		// doInit stores "", so a bad reply is requested again next time.
		if(!(InitMainApplication.STATICMAP.get("pzh_recommend_season_data")!=null&&!InitMainApplication.STATICMAP.get("pzh_recommend_season_data").equals("")))
		{
			FunJavaScript.openAndroidLoading("");
			Map<String,String> paramsmap=new HashMap<String,String>();
			paramsmap.put("seccode",InitMainApplication.getValbyKey("seccode"));
			paramsmap.put("method","resoureList");
			paramsmap.put("type","scenery");
			paramsmap.put("rows","8");
			// The UI is rebuilt by a message to handlersetdatas, whose Handler was created on the
			// main thread, so doInit runs on that thread's looper.
			new AsynPost(Constant.LISTROOTURL,paramsmap,0l,new CompleteFuncData(){

				@Override
				public void success(String result) {
					FunJavaScript.closeofAndroidofLoading();
					// The raw reply is cached before the rebuild, so later visits skip the
					// request.
					InitMainApplication.STATICMAP.put("pzh_recommend_season_data",result);
					//发送数据 重新初始化
					Message msg=new Message();
					Bundle b=new Bundle();
					b.putString("msg","989589841");
					msg.setData(b);
					if(handlersetdatas!=null)
						handlersetdatas.sendMessage(msg);
				}
			}).execute();
		}
		else
			doInit();
	}
	private void doInit(){
		viewPager=(AutoScrollViewPager_views)findViewById(R.id.view_pager_advert_recommend);
		mIndicator=(CirclePageIndicatorB)findViewById(R.id.indicator_recommend);
		itemViews=new ArrayList<View>();
		LayoutInflater inflater=(LayoutInflater)Recommend_new_Activity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		try {
			JSONObject obj=new JSONObject(InitMainApplication.STATICMAP.get("pzh_recommend_season_data")+"");
			// The "rows" value is turned into text and parsed again; a missing "rows" key throws
			// JSONException, which the catch below handles.
			JSONArray jarray=new JSONArray(obj.get("rows")+"");
			// With zero rows no pages are built and setdatas is skipped, so the pager gets no
			// adapter.
			if(jarray.length()>0)
			{
				for(int g=0;g<jarray.length();g++)
				{
					View view = inflater.inflate(R.layout.activity_index_gallery_item, (ViewGroup)findViewById(R.id.activity_index_layout_xml));
					JSONObject oneitem=(JSONObject) jarray.get(g);
					ImageView iv=(ImageView)view.findViewById(R.id.id_index_gallery_item_image);
					// A logosmall holding "http:" is used as given; any other non-null value is
					// prefixed with Constant.ZXWIMAGESURL. The last argument grows by 33 per page:
					// 33, 66, 99 and so on.
					if(HelpUtils.isnotNull(oneitem.get("logosmall"))&&(oneitem.get("logosmall")+"").indexOf("http:")>-1)
						SetImage.set2(iv, (oneitem.get("logosmall")+"").trim(),33*(g+1));
					else
						if(HelpUtils.isnotNull(oneitem.get("logosmall")))
							SetImage.set2(iv, Constant.ZXWIMAGESURL+(oneitem.get("logosmall")+"").trim(),33*(g+1));
					TextView tv=(TextView)view.findViewById(R.id.id_index_gallery_item_text);
					if(HelpUtils.isnotNull(oneitem.get("name")))
						tv.setText(oneitem.get("name")+"");
					else
						tv.setText("暂无...");
					itemViews.add(view);
					
					// JSONObject.get throws when a key is absent, so a row lacking id, name or
					// logosmall aborts the whole build into the catch. The copies are final so
					// each listener keeps its own row's values.
					final String one_id=oneitem.get("id")+"";
					final String one_ofname=oneitem.get("name")+"";
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("resource_id_for_detail",one_id);
							bundle.putString("resource_name_for_detail",one_ofname);
							bundle.putString("resource_type_for_detail",Constant.SCENERY);
							// The detail screen gets this row's id and name, with the type fixed
							// to Constant.SCENERY.
							PhoneUtils.hrefActivity(Recommend_new_Activity.this,new CommonDetailActivity(),bundle,0);
						}
					});
				}
				setdatas();
			}
		} catch (JSONException e) {
			// On a parse failure, the user is alerted and the cache is emptied so the next
			// getDATAS fetches again.
			e.printStackTrace();
			PhoneUtils.alert("数据请求失败！");
			InitMainApplication.STATICMAP.put("pzh_recommend_season_data","");
		}	
		
		// The back button is wired after the try, so it works even when parsing failed.
		back=(ImageView)findViewById(R.id.season_back_recommend);
		addclickfun();
	}
	private void addclickfun(){
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Recommend_new_Activity.this.finish();
			}
		});
	}
	private void setdatas(){
		viewPager.setAdapter(new AdvertImagePagerAdapter_views(Recommend_new_Activity.this,itemViews));
		mIndicator.setViewPager(viewPager);
		// Ten seconds between automatic page turns.
		viewPager.setInterval(10000);
		viewPager.startAutoScroll();
		// Starts near the middle of the int range at a multiple of the page count. With 8 pages,
		// MAX_VALUE / 2 = 1073741823 and its remainder by 8 is 7, so the start is 1073741816.
		// itemViews is non-empty here because setdatas runs only after at least one row added a
		// view.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % itemViews.size());
	}
}
