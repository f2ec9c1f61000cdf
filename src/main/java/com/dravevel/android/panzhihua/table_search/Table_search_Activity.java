/*
 * Builds a category navigation screen with a non-typing search box, a grid of tiles and an
 * optional advertising banner. onCreate sets the layout and title, stores the intent parameters,
 * then calls doInit. doInit locates s_season itself, then calls findviewByid before addclickfun,
 * because addclickfun attaches listeners to the fields that findviewByid fills. Tiles lead either
 * to an activity through PhoneUtils.hrefActivity or to a numbered destination through
 * HelpThis.goHref. The banner is shown only when InitMainApplication.STATICMAP holds a
 * "HAVA_BANER_AD" JSON entry with both topimages and adAddress, and clicking it does something
 * only once baner_url has been filled from that entry.
 */
package com.dravevel.android.panzhihua.table_search;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravevel.android.extend.zImageTextTexttext;
import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.MainActivity;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.commonList.CommonListActivity;
import com.dravevel.android.panzhihua.nowdata.Nowdata_Activity;
import com.dravevel.android.panzhihua.recommend.Recommend_new_Activity;
import com.dravevel.android.panzhihua.sceneryTicket.SceneryActivity;
import com.dravevel.android.panzhihua.season.Season_Activity;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.SetImage;

public class Table_search_Activity extends BaseActivity {
	/**
	 * onResume stores this identifier in InitMainApplication.nowactivity and passes its
	 * HelpUtils.getSfromI form to clearSocketcount.
	 */
	private String AID = "com.dravevel.android.panzhihua.table_search.Table_search_Activity";
	private static String activityname="底部导航分类页面";
	/**
	 * Static, so each instance created overwrites the same value in onCreate.
	 */
	private static String params="";
	zImageTextTexttext s_season,ticket,food,hotel,shopping,joy,nowdata,roat,howplay,s720,zx,tuijian,finddaoyou,myprivate,byself,search_treat;
	ImageView t_search_baner;
	/**
	 * Stays empty unless the banner JSON supplies adAddress, so the click listener's isnotNull
	 * check makes banner taps do nothing until then.
	 */
	String baner_url="";

	/**
	 * One bundle is shared by the tile listeners; food, hotel, shopping and joy each put "type"
	 * before navigating, but ticket passes it unchanged, so it carries whatever type the last of
	 * those taps left.
	 */
	private Bundle bundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.table_search_activity);
		this.setBaseInfo("", false, "", null);
		this.updateMiddleTitle(R.layout.div_search_title);

		params=PhoneUtils.getIntentParams(getIntent());

		this.doInit();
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
	private EditText top_editText_search;
	private void doInit() {
		t_search_baner=(ImageView) findViewById(R.id.t_search_baner);
		t_search_baner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HelpUtils.isnotNull(baner_url)){
					// Query parameters z_isheadback=true and z_pagetitle are appended directly to
					// the ad address.
					PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false, baner_url+"?z_isheadback=true"+"&z_pagetitle=第六届四川国际自驾游交易博览会");
				}
			}
		});
		top_editText_search = (EditText) findViewById(R.id.top_editText_search);
		top_editText_search.setHint("景点名称/酒店");
		// With TYPE_NULL no keyboard opens, so a tap only runs goHref(14) instead of starting text
		// entry.
		top_editText_search.setInputType(InputType.TYPE_NULL);
		top_editText_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HelpThis.goHref(14);
			}
		});

		s_season=(zImageTextTexttext)findViewById(R.id.search_season);

		findviewByid();
		addclickfun();

		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("HAVA_BANER_AD"))){
			try {
				// The stored object is turned into a string by concatenation before parsing; a
				// JSONException from here or from get below skips showing the banner.
				JSONObject sobj=new JSONObject(""+InitMainApplication.STATICMAP.get("HAVA_BANER_AD"));
				// JSONObject.get throws for a missing key, so an absent topimages or adAddress
				// ends in the catch block rather than failing this test.
				if(HelpUtils.isnotNull(sobj.get("topimages"))&&HelpUtils.isnotNull(sobj.get("adAddress"))){
					t_search_baner.setTag(Integer.valueOf(25));
					String picurl			=	""+sobj.get("topimages");
					// Only the first of a comma-separated list is used, e.g. "a.jpg,b.jpg" becomes
					// "a.jpg"; a comma at index 0 does not trigger the split.
					if(picurl.indexOf(",")>0){
						picurl=picurl.split(",")[0];
					}
					// The image path is relative and is prefixed with the configured serverpicpath
					// value.
					String path_head_pic 	= 	InitMainApplication.getValbyKey("serverpicpath")+picurl;
					SetImage.set2(t_search_baner, path_head_pic,825L);
					t_search_baner.setVisibility(View.VISIBLE);
					// Set after the image is shown, so banner clicks only work once an ad has been
					// fully read.
					baner_url=sobj.get("adAddress")+"";
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}
	private void findviewByid(){
		ticket=(zImageTextTexttext)findViewById(R.id.search_ticket);
		food=(zImageTextTexttext)findViewById(R.id.search_food);
		hotel=(zImageTextTexttext)findViewById(R.id.search_hotel);
		shopping=(zImageTextTexttext)findViewById(R.id.search_shopping);
		joy=(zImageTextTexttext)findViewById(R.id.search_joy);
		nowdata=(zImageTextTexttext)findViewById(R.id.search_nowdata);
		roat=(zImageTextTexttext)findViewById(R.id.search_roat);
		howplay=(zImageTextTexttext)findViewById(R.id.search_howplay);
		s720=(zImageTextTexttext)findViewById(R.id.search_720s);
		zx=(zImageTextTexttext)findViewById(R.id.search_zx);
		tuijian=(zImageTextTexttext)findViewById(R.id.search_tuijian);
		finddaoyou=(zImageTextTexttext)findViewById(R.id.search_find_daoyou);

		myprivate=(zImageTextTexttext)findViewById(R.id.search_private);
		byself=(zImageTextTexttext)findViewById(R.id.search_joy_byself);

		search_treat=(zImageTextTexttext)findViewById(R.id.search_treat);
	}

	private void addclickfun(){

		s_season.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Season_Activity(), 0);
			}
		});
		ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(Table_search_Activity.this, new SceneryActivity(), bundle,0);
			}
		});
		food.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each list tile selects the CommonListActivity type: food 1, hotel 2, joy 3,
				// shopping 4.
				bundle.putInt("type",1);
				PhoneUtils.hrefActivity(Table_search_Activity.this, new CommonListActivity(), bundle,0);
			}
		});
		hotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putInt("type",2);
				PhoneUtils.hrefActivity(Table_search_Activity.this, new CommonListActivity(), bundle,0);
			}
		});
		shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putInt("type",4);
				PhoneUtils.hrefActivity(Table_search_Activity.this, new CommonListActivity(), bundle,0);
			}
		});
		joy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putInt("type",3);
				PhoneUtils.hrefActivity(Table_search_Activity.this, new CommonListActivity(), bundle,0);
			}
		});
		nowdata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Nowdata_Activity(), 0);
			}
		});
		roat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(9);
			}
		});
		howplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(7);
			}
		});
		s720.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(10);
			}
		});
		zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(6);
			}
		});
		tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Recommend_new_Activity(), 0);
			}
		});
		finddaoyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(13);
			}
		});
		myprivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(16);
			}
		});
		byself.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(17);
			}
		});
		search_treat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpThis.goHref(21);
			}
		});
	}

}
