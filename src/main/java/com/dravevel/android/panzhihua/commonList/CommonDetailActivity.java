/*
 * Shows the detail page for one resource (dining, shopping, recreation, hotel or scenery) whose
 * name, id and type come from the launching intent's extras. onCreate reads those extras and
 * registers a receiver for posted comments. initView then sets what is visible for the type,
 * setListener wires clicks, and getData sends three separate requests: detail, price list and
 * comments. setData fills the page from the detail map and stores musicUrl, which playMusic uses
 * to bind MusicService; service callbacks then drive the seek bar. The lifecycle methods resume,
 * pause and release that bound service.
 */
package com.dravevel.android.panzhihua.commonList;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import basic.amaputil.zRouteActivity;

import com.bumptech.glide.Glide;
import com.caldroid.ui.CaldroidActivity;
import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.common.Utils;
import com.dravevel.android.extend.MyListView;
import com.dravevel.android.map.MapActivity;
import com.dravevel.android.panzhihua.MyApplication;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.adapter.Adapters;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.share.Share_Activity;
import com.dravevel.android.service.MusicService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import z.com.basic.GlideCircleTransform;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.adapter.CommonAdapter;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

/**
 * 景点详情通用页
 */
public class CommonDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvPriceS,tvPriceE,tvType,tvTime,tv_addr,tvTip,tv_distance,tv_price,tv_introduce,tv_score,tv_troduce_title,tv_title_banner,
					 tv_score_banner;
	private TextView tv_include_tip_no_data,tv_date_in,tv_date_out,tv_total_nights;
	private ImageButton ib_edit_recommend;
	private RatingBar rateBar,rateBar_banner;
	private MyListView lv_comment;
	private ScrollView scv_main;//主滑动区

	private LinearLayout ll_price,ll_near_recommend,ll_until_hotel_price,ll_to_selectdate;
	private ListView lv_hotel_price;

	/**
	 * strResourceType picks the layout branch in initView and is sent with every request; id and
	 * title come from the intent, while phone, address and smallPicUrl stay null until setData
	 * runs and are then read by click handlers and the share button.
	 */
	private String strResourceType,id,title,phone,address,smallPicUrl;
	/**
	 * Holds the last parsed comment rows; a tap on the tip text reuses it to show the full list
	 * without a new request.
	 */
	private ArrayList<Map<String, Object>> commentList;

	private PicsandcirclePageView imageViews;

	private CommonAdapter<Map<String, Object>> priceAdapter;

	private String strLat,strLng;

	/**
	 * Number of nights as a string, "1" until the calendar result replaces it; it is passed
	 * through to the price list adapter.
	 */
	private String all_night = "1";

	private WebView mWebview;
	private ImageView iv_player_control,iv_player_bg;
	private RelativeLayout tl_music_main;
	private SeekBar seekbar;

	private Animation rotateAnim;
	
	protected List<Map<String, Object>> commentDataSource =  new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are expected to carry the three resource_*_for_detail keys read below.
		Bundle bundle = getIntent().getExtras();
		setContent(R.layout.activity_common_detail);
		title = bundle.getString("resource_name_for_detail");
		id = bundle.getString("resource_id_for_detail");
		strResourceType = bundle.getString("resource_type_for_detail");

		//注册接收评论发表成功的广播
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so each created instance listens exactly
		// for its own lifetime.
		registerReceiver(receiver, new IntentFilter("ACTION_COMMIT_COMMENT_SUCCESS"));


		setBaseInfo(title,true, "", null);
		initView();
		setListener();
		// Runs last because the request callbacks write into views that initView has just bound.
		getData();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		
		mWebview = (WebView)findViewById(R.id.include_introduce_webview);
		mWebview.requestFocus();
		// JavaScript is enabled and two bridge objects are exposed under the names "js" and
		// "phone" before setData loads the local article page.
		mWebview.getSettings().setJavaScriptEnabled(true);		
		mWebview.addJavascriptInterface(new FunJavaScript(), "js");	
		mWebview.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		

		tvPriceS = (TextView) findViewById(R.id.include_price_tv_s);
		tvPriceE = (TextView) findViewById(R.id.include_price_tv_e);
		imageViews = (PicsandcirclePageView) findViewById(R.id.resource_detail_images);
		tvType = (TextView) findViewById(R.id.include_introduce_tv_type);
		tvTime = (TextView) findViewById(R.id.include_introduce_tv_time);
		tv_addr = (TextView)findViewById(R.id.include_ap_tv_addr);
		tvTip = (TextView)findViewById(R.id.include_discuss_tv_tip);
		tv_distance = (TextView) findViewById(R.id.include_ap_tv_distance);
		tv_price = (TextView) findViewById(R.id.include_price_tv_price);
		tv_introduce = (TextView) findViewById(R.id.include_introduce_tv_content);
		tv_troduce_title = (TextView) findViewById(R.id.include_introduce_tv_title);
		tv_score = (TextView)findViewById(R.id.include_discuss_tv_score);
		tv_score_banner = (TextView) findViewById(R.id.tv_score_banner);
		tv_title_banner = (TextView) findViewById(R.id.tv_title_banner);
		ib_edit_recommend = (ImageButton) findViewById(R.id.include_discuss_ib_write);
		rateBar = (RatingBar)findViewById(R.id.include_discuss_ratingBar_score);
		rateBar_banner = (RatingBar)findViewById(R.id.rateBar_banner);
		lv_comment = (MyListView)findViewById(R.id.include_discuss_lv);
		scv_main = (ScrollView)findViewById(R.id.scv_main);


		ll_price = (LinearLayout)findViewById(R.id.include_price_ll);
		tl_music_main = (RelativeLayout)findViewById(R.id.tl_music_main);

		ll_near_recommend = (LinearLayout) findViewById(R.id.include_price_ll_near);
		ll_until_hotel_price = (LinearLayout)findViewById(R.id.include_price_ll_until_hotel);

		ll_to_selectdate = (LinearLayout) findViewById(R.id.include_price_ll_hotel);
		tv_date_in = (TextView) findViewById(R.id.include_price_tv_hotel_in);
		tv_date_out = (TextView) findViewById(R.id.include_price_tv_hotel_out);
		tv_total_nights = (TextView) findViewById(R.id.include_price_tv_hotel_total);

		lv_hotel_price = (ListView) findViewById(R.id.include_price_lv);

		iv_player_control = (ImageView)findViewById(R.id.iv_player_control);
		iv_player_bg = (ImageView)findViewById(R.id.iv_player_bg);
		seekbar = (SeekBar)findViewById(R.id.sb_music);
		// The thumb is a drawable showing a time label, starting at "00:00";
		// MySeekBarChangeListener redraws it on every progress change.
		seekbar.setThumb(Utils.convertLayoutToDrawable(this,"00:00",0));
		seekbar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
		//根据资源分类设置不同的显隐效果
		if(!"dining".equals(strResourceType)){
			ll_price.setVisibility(View.GONE);
		}

		if("dining".equals(strResourceType)){
			tv_troduce_title.setText("美食介绍");
		}else if("shopping".equals(strResourceType)){
			tv_troduce_title.setText("购物介绍");
			tvTime.setVisibility(View.GONE);
		}else if("recreation".equals(strResourceType)){
			tv_troduce_title.setText("娱乐介绍");
		}else if("hotel".equals(strResourceType)){
			ll_to_selectdate.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.VISIBLE);

			ll_until_hotel_price.setVisibility(View.GONE);
			ll_near_recommend.setVisibility(View.VISIBLE);
			lv_hotel_price.setVisibility(View.VISIBLE);
			tv_troduce_title.setText("酒店介绍");

			// Default stay is today to the date from getDateOfDistanceToday(1), both as yyyy-MM-dd
			// text; showHotelPriceList later joins these two labels.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			String inDate = sdf.format(new Date(cal.getTimeInMillis()));
			String outDate = HelpUtils.getDateOfDistanceToday(1);
			tv_date_in.setText(inDate);
			tv_date_out.setText(outDate);
		}else if(Constant.SCENERY.equals(strResourceType)){
			//门票显示位置
			tvPriceS.setText("门票价格");
			tvPriceE.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			ll_to_selectdate.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);

			ll_until_hotel_price.setVisibility(View.VISIBLE);
			ll_near_recommend.setVisibility(View.VISIBLE);
			lv_hotel_price.setVisibility(View.VISIBLE);
			tv_troduce_title.setText("景区介绍");
			//添加音乐相关控件
			tl_music_main.setVisibility(View.VISIBLE);
		}
		tv_title_banner.setText(title);
		// Kept hidden until the comment request decides whether a prompt is needed.
		tvTip.setVisibility(View.GONE);

		//设置头部右侧按钮
			setRights("1", new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					if (MyApplication.getMe() == null) {
						PhoneUtils.hrefActivity(new Mylogin_Activity(), 2);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("content", address);
						bundle.putString("id", id);
						bundle.putString("imageUrl", smallPicUrl);
						bundle.putString("type", strResourceType);
						PhoneUtils.hrefActivity(CommonDetailActivity.this, new Share_Activity(), bundle, 1);
					}
				}
				
			});
			setRightsSecondMenu("6", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					collect();
					
				}
				
			});

	}

	/**
	 * 收藏
	 */
	private void collect(){
		if (MyApplication.getMe() == null) {
			PhoneUtils.hrefActivity(new Mylogin_Activity(), 2);
		} else {
			// Collecting also needs a login; the resource type and id identify what is collected.
			RequestData.shareAndCollect("0",strResourceType ,id ,null);
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener(){
		ib_edit_recommend.setOnClickListener(this);

		ll_near_recommend.setOnClickListener(this);

		ll_to_selectdate.setOnClickListener(this);

		iv_player_control.setOnClickListener(this);
	}
	/**
	 * 显示数据异常信息
	 * @param sid sid==1,弹出提示；其他,显示提示文本
	 * @param type type==1,无数据；其他,无网络
	 */
	private void showTip(int sid, int type){
		// With sid 1 a toast shows the no-data text (type 1) or the no-network text (any other
		// type); otherwise tvTip is only made visible with its current text.
		if(sid==1){
			ShowToast.showText(getString(type==1?R.string.tip_for_no_data:R.string.tip_for_no_net));
		}else{
			tvTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求数据
	 */
	private void getData(){
		//获取详情页数据
		getDetailData();
		//加载房间信息
		getHotelPriceList();
		//获取评论数据
		getCommentData();
	}

	/**
	 * 获取详情页数据
	 */
	private void getDetailData(){
		RequestData.getCommonDetailData(this, id, strResourceType, new RequestData.RequestInterface() {
			
			@Override
			public void returnFailer(int codeId) {
				// Code 2 gives the no-network toast and code 3 the no-data toast; any other code
				// is ignored and the page stays empty.
				switch (codeId) {
				case 2:
					showTip(1, 2);
					break;
				case 3:
					showTip(1, 1);
					break;
				}
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void returnData(String result) {
				setData(JsonParseUtil.json2Map(result));
			}
		});
	}

	/**
	 * 获取房间信息、门票信息
	 */
	private void getHotelPriceList(){
		// Only hotels (room prices, "kefang") and scenery (tickets, "menpiao") have a price list;
		// other types send no request.
		if(Constant.HOTEL.equals(strResourceType) || Constant.SCENERY.equals(strResourceType)){
			String roomType = Constant.HOTEL.equals(strResourceType)?"kefang":"menpiao";
			RequestData.getHotelPriceList(this, id, roomType, new RequestData.RequestInterface() {
				@Override
				public void returnFailer(int codeId) {
					ll_to_selectdate.setVisibility(View.GONE);
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void returnData(String result) {
					Map<String,Object> map = JsonParseUtil.json2Map(result);
					Map<String,Object> dataSource = (Map<String,Object>)map.get("root");
					// errmsg is concatenated with "", so a missing key becomes "null", counts as
					// failure, and hides the date picker after the toast.
					if(!"SUCCESS".equals(map.get("errmsg") + "")){
						ShowToast.showText(map.get("errmsg") + "");
						ll_to_selectdate.setVisibility(View.GONE);
					}else{
						// The price rows sit under root.rows in the response.
						ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>)dataSource.get("rows");
						showHotelPriceList(datas);
					}
				}
			});
		}
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData(){
		RequestData.getCommentList(this, strResourceType, id, new RequestData.RequestTwoInterface() {
			
			@Override
			public void returnFailer(int codeId) {
				tvTip.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void returnData(String result, int totalSize) {
				//评论数大于2条，设置评论提示信息
				if(totalSize > 2){
					tvTip.setText(getString(R.string.tip_for_mor_comment));
					tvTip.setVisibility(View.VISIBLE);
				}else{
					tvTip.setVisibility(View.GONE);
				}
				// Replaced on every load, including the reload triggered by MyReceiver after a
				// comment is posted.
				commentList  = (ArrayList<Map<String, Object>>)JSONUtils.getListfromJsonRows(result);
					Adapters.setCommentList(CommonDetailActivity.this, commentList, lv_comment, false);
			}
		});
	}
	
	protected void showHotelPriceList(ArrayList<Map<String, Object>> datas) {
		// A null or empty list hides the date picker; otherwise it is shown only for hotels, so
		// scenery tickets are listed without dates.
		if(datas==null||datas.size()==0){
			ll_to_selectdate.setVisibility(View.GONE);
		}else{
			ll_to_selectdate.setVisibility(
					Constant.HOTEL.equals(strResourceType)?View.VISIBLE:View.GONE
			);
			if(priceAdapter==null){
				// Type 0 means hotel rooms and 1 scenery tickets; qixian is check-in and check-out
				// joined by a comma, e.g. "in,out", and is sent with the night count and id.
				int type = Constant.HOTEL.equals(strResourceType)?0:1;
				String qixian = tv_date_in.getText()+","+tv_date_out.getText();
				Adapters.setHotelList(type,CommonDetailActivity.this,datas,lv_hotel_price,qixian,title,all_night,id);
			}else{
				priceAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Fills every section from the detail map; runs only in the detail request's success callback.
	 */
	private void setData(Map<String,Object> _map) {

		phone = _map.get("phone")+"";
		// The score stays 4 when "exponent" is missing or not numeric: ""+null is "null" and
		// parsing fails. "4.5" gives 4.5, shown as "4.5分" below.
		float score = 4;
		try {
			score = Float.parseFloat(""+_map.get("exponent"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		//小图地址
		smallPicUrl = Constant.ZXWIMAGESURL + _map.get("logosmall");

		String content = "";
		if (HelpUtils.isnotNull(_map.get("info"))) {
			content = _map.get("info")+"";
		}else{
			content="暂无简介";
		}

		// The intro text is saved under "articleContent" before the local asset page is loaded;
		// loadUrl itself carries no text.
		SpFile.putString("articleContent",content);

		mWebview.loadUrl("file:///android_asset/web/ArticleDetail.html");

		try {
			//设置轮播图
			String[] images;
			// When pics is present and not "[]", each entry's value under key "2" gets the image
			// base URL prefixed, so three entries give three URLs and a null entry leaves a null
			// slot. Otherwise the banner shows only the small logo.
			if(HelpUtils.isnotNull(_map.get("pics")) && !_map.get("pics").toString().equals("[]")){
				List<Map<String, String>> pics = (List<Map<String, String>>)_map.get("pics");
				int size = pics.size();
				images=new String[size];
				for(int i=0;i<size;i++){
					if(pics.get(i)!=null){
						String pic = pics.get(i).get("2");
						images[i]=Constant.ZXWIMAGESURL + pic;
					}
				}
			}else{
				images = new String[]{smallPicUrl};
			}
			PhoneUtils.setImagesPageView2(imageViews, images, false, true,
					R.drawable.dot_normal, R.drawable.dot_select, 6, 6, 20, 0, new ViewpageLookfunClickinterface() {

						@Override
						public void returnclick(int position) {

						}

					}, HelpUtils.getIntOnlyOne());

		} catch (Exception e) {
			// A failed cast or banner setup only skips the banner; the rest of setData still runs.
			e.printStackTrace();
		}
		rateBar.setRating(score);
		rateBar_banner.setRating(score);
		// A record without an audio path hides the whole music panel; musicUrl is only set when a
		// path exists.
		if(HelpUtils.isnotNull(_map.get("path"))){
			// The circular cover is loaded only for scenery and is skipped once the activity is
			// finishing.
			if (!isFinishing()&&Constant.SCENERY.equals(strResourceType)) {
				Glide.with(this).load(Constant.ZXWIMAGESURL + _map.get("logosmall")).transform(new GlideCircleTransform(this)).placeholder(R.drawable.detail_head).error(R.drawable.detail_head).into(iv_player_bg);
			}
			// musicUrl is set only here; until then playMusic finds it empty and does nothing.
			musicUrl = Constant.ZXWIMAGESURL + _map.get("path").toString();
		}else{
			tl_music_main.setVisibility(View.GONE);
		}
		tv_score.setText(new StringBuilder(String.valueOf(score)).append("分").toString());
		tv_score_banner.setText(new StringBuilder(String.valueOf(score)).append("分").toString());
		// Falls back to "暂无地址" when the address check fails; this value is also the share content.
		address = HelpUtils.isnotNull(_map.get("address")+"")?_map.get("address")+"":"暂无地址";
		tv_addr.setText(address);
		//票价
		tv_price.setText(HelpUtils.isnotNull(_map.get("price"))?"￥"+_map.get("price"):"--");
		//纬度
		strLat = _map.get("y").toString();
		//经度
		strLng = _map.get("x").toString();

		//计算距离
		String distance = Utils.getDistance(false,strLat,strLng);

		tv_distance.setText(distance);
		// A distance of "0" hides the label instead of showing a zero.
		tv_distance.setVisibility(distance.equals("0")?View.GONE:View.VISIBLE);
		//类型
		String strType;
		if(HelpUtils.isnotNull(_map.get("resourcelevelName"))){
			strType = _map.get("resourcelevelName").toString();
		}else{
			strType = "其它";
		}
		tvType.setText(new StringBuilder("类型：").append(strType).toString());
		//开始营业时间
		String strTime;
		if(HelpUtils.isnotNull(_map.get("opentime"))){
			strTime = _map.get("opentime").toString();
		}else{
			strTime = "全天";
		}
		// Scenery gets the opening-time label and other types the business-hours label; a missing
		// opentime shows "全天".
		tvTime.setText(new StringBuilder(strResourceType.equals(Constant.SCENERY)?"开放时间：":"营业时间：").append(strTime).toString());
	}
	private MyServiceConnection sConnection = new MyServiceConnection();
	/**
	 * Null until onServiceConnected delivers the bound service.
	 */
	private MusicService musicService ;
	private String musicUrl = "";
	/**
	 * Records whether the user last chose play; onResume restarts playback only when it is true.
	 */
	public boolean resumeControlFlag;
	private MyReceiver receiver;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_player_control:
			playMusic();
			break;
		case R.id.include_ap_ll_addr://地址布局点击事件
			Bundle bundle = new Bundle();
			// Route end point is "lat,lng"; with y=30 and x=100 this gives "30,100".
			bundle.putString("endPoints", new StringBuilder(String.valueOf(strLat)).append(",").append(strLng).toString());
			bundle.putString("endAddr", title);
			PhoneUtils.hrefActivity(CommonDetailActivity.this,new zRouteActivity(),bundle,0);
			break;
		case R.id.include_ap_ib_call:
			PhoneUtils.justCall(CommonDetailActivity.this,phone);
			break;
		case R.id.include_discuss_ib_write:
			// The comment editor opens only when Utils.checkLogin() passes.
			if(Utils.checkLogin()){
				bundle = new Bundle();
				bundle.putString("resource_name",title);
				bundle.putString("resource_id",id);
				bundle.putString("resource_type",strResourceType);
				PhoneUtils.hrefActivity(this,new EditCommentActivity(),bundle,0);
			}
			break;
		case R.id.include_discuss_tv_tip:
			String strTip = tvTip.getText().toString().trim();
			// The tip text decides the action: the no-comment prompt opens the editor, and any
			// other text is the "more" prompt, which hides itself and redraws the full list.
			if(strTip.equals(getString(R.string.tip_for_no_comment))){
				if(Utils.checkLogin()){
					bundle = new Bundle();
					bundle.putString("resource_name",title);
					bundle.putString("resource_id",id);
					bundle.putString("resource_type",strResourceType);
					PhoneUtils.hrefActivity(this,new EditCommentActivity(),bundle,0);
				}
			}else{
				tvTip.setVisibility(View.GONE);
				Adapters.setCommentList(CommonDetailActivity.this,
						commentList, lv_comment, true);
			}
			break;
		case R.id.include_price_ll_hotel:
			Intent intent = new Intent(this, CaldroidActivity.class);
	        // The chosen dates come back through onActivityResult.
	        startActivityForResult(intent, 552140);
	        break;
		case R.id.include_price_ll_near:
			bundle = new Bundle();
			bundle.putString("nearType",strResourceType);
			// Nearby search gets "lng,lat", the reverse of the route order; with y=30 and x=100
			// this gives "100,30".
			bundle.putString("latlng",new StringBuilder(String.valueOf(strLng)).append(",").append(strLat).toString());


			PhoneUtils.hrefActivity(
					this,new MapActivity(),bundle,0);
			break;
			
		case R.id.ll_tip_no_data:
			// The no-data view reloads all three requests.
			getData();
			break;
		default:
			break;
		}
	}
	
	//播放音乐
	private void playMusic() {
		//第一次加载
		if(musicService == null && HelpUtils.isnotNull(musicUrl)){
			//启动Service
			Intent intent = new Intent(this,MusicService.class);
			intent.putExtra("MUSIC_URL", musicUrl);
			bindService(intent,sConnection,BIND_AUTO_CREATE);
			//开始旋转并改变按钮图片
			playerFaceControl(true);
		}else if(musicService != null){
			//播放中,暂停
			if(musicService.isPlaying()){
				musicService.pause();
				playerFaceControl(false);
			}else{
				//暂停后，继续播放
				musicService.play();
				playerFaceControl(true);
			}
		}
	}

	private void playerFaceControl(boolean isplay) {
		// Loaded once and reused; infinite repeats with a linear interpolator keep the cover
		// spinning at a steady speed.
		if(rotateAnim == null) {
			rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
			rotateAnim.setRepeatCount(Animation.INFINITE);
			rotateAnim.setInterpolator(new LinearInterpolator());
		}
		if(isplay) {
			iv_player_bg.startAnimation(rotateAnim);
			iv_player_control.setBackgroundResource(R.drawable.pause);
			resumeControlFlag = true;
		} else {
			iv_player_bg.clearAnimation();
			iv_player_control.setBackgroundResource(R.drawable.play);
			resumeControlFlag = false;
		}
	}
	/**
	 * 页面间传值回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The dates are applied only when resultCode equals 552140 (the value used to start the
		// calendar) and dayNum is non-empty; dayNum "3" shows "共3晚". The price list is then
		// requested again with the new dates.
		if(resultCode==552140){
			if(HelpUtils.isnotNull(data.getStringExtra("dayNum"))){
				String inDate = data.getStringExtra("startDate");
				String outDate = data.getStringExtra("endDate");
				tv_date_in.setText(inDate);
				tv_date_out.setText(outDate);
				String dayNum = data.getStringExtra("dayNum");
				all_night = HelpUtils.isnotNull(dayNum)?dayNum:"1";
				tv_total_nights.setText(new StringBuilder("共").append(all_night).append("晚"));
				getHotelPriceList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onStop pauses without clearing resumeControlFlag, so returning to the page continues
		// playback the user had left on.
		if(musicService != null &&resumeControlFlag) {
			musicService.play();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(musicService != null && musicService.isPlaying()){
			musicService.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The service is stopped, unbound and then stopSelf is called; with no bound service there
		// is nothing to release.
		if(musicService != null){
			musicService.stop();
			unbindService(sConnection);
			musicService.stopSelf();
		}
	}
	public class MyMusicStateChangeListener implements MusicService.MusicStateListener{
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Buffered percent is converted to the same millisecond scale as progress: 50 percent
			// of a 200000 ms track gives 100000.
			seekbar.setSecondaryProgress((int)(percent/100.0f*mp.getDuration()));
		}
		@Override
		public void onProgressUpdate(int position,int playingDuration) {
			seekbar.setProgress(position);
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The maximum is the track duration in milliseconds, so progress values are playback
			// positions.
			seekbar.setMax(mp.getDuration());
		}
	}
	
	
	public class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		private int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			this.progress = progress;
			// Progress is formatted as mm:ss, e.g. 75000 ms gives "01:15", and redrawn into the
			// thumb.
			seekbar.setThumb(Utils.convertLayoutToDrawable(CommonDetailActivity.this,
					DateFormat.format("mm:ss", this.progress).toString(),0));
			seekbar.invalidate();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the thumb before any service is bound starts playback instead of seeking.
			if(musicService == null){
				playMusic();
			}else{
				musicService.seekTo(progress);
			}
		}
	}

	public class MyServiceConnection implements ServiceConnection{
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this runs musicService is null, so playMusic and the lifecycle methods treat
			// playback as not started.
			musicService = ((MusicService.MyBinder)service).getService();
			musicService.setOnMusicStateListener(new MyMusicStateChangeListener());
		}
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收到评论发表成功的广播
			String action = intent.getAction();
			// Only the comment-posted action triggers a comment reload; other intents are ignored.
			if(action.equals("ACTION_COMMIT_COMMENT_SUCCESS")){
				//重新加载该热点推荐的评论数据
				getCommentData();
			}
		}
	}
}
