/*
 * Shows a pull-to-refresh list of dining, hotel, recreation or shopping places, chosen by the
 * "type" intent extra. Results come page by page from RequestData.getCommonListData. getData
 * builds the request from shared state: the page counter, the search key and the two filter ids.
 * showList merges each response into dataSource and toggles between the list, a no-data tip and a
 * no-network tip. A lazily built popup with one or two horizontal RecyclerViews sets the filter
 * ids. A connectivity receiver reloads when the network returns while the list is hidden.
 */
package com.dravevel.android.panzhihua.commonList;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;

/**
 * Serves as its own refresh, click, item-click, key and text listener, so setListener only has to
 * pass this to each view.
 */
public class CommonListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnKeyListener, TextWatcher {
    /**
     * Empty-result tip; clicking it retries with a fresh first-page load.
     */
    private LinearLayout noDataView;
    /**
     * No-network tip; clicking it opens the system network settings instead of retrying.
     */
    private LinearLayout noNetView;
    private LinearLayout ll_selectType;
    private PullToRefreshListView pull_refresh_list;
    //数据类型:1，美食；2，酒店；3，娱乐：：4，购物
    private int type = 1;
	/**
	 * Next page number to request; reset to 1 on refresh and advanced only after a non-empty
	 * response.
	 */
	private int page = 1;
	private String strResourceType; //资源类型：美食=DINING，酒店=HOTEL，娱乐=RECREATION，购物=SHOPPING
	/**
	 * Current search keyword sent with every request; empty means no keyword filter.
	 */
	private String strSearchKey = "";
	/**
	 * Filter ids taken from the second field of the chosen popup entry; empty until the user picks
	 * one.
	 */
	private String strTypeKey1 = "";
	private String strTypeKey2 = "";
	private ImageView iv_xl;//头部类型选择进入后的旋转箭头
	private TextView tv_include_tip_no_data;
	private TextView tv_selectedType1, tv_selectedType2;
	private AutoCompleteTextView et_search;
	//---弹出框----
	private LinearLayout ll_select_type2;
	private LinearLayout ll_select_view;
	private RecyclerView mRecyclerView1,mRecyclerView2;
	private TextView tv_type1,tv_type2;
	private Button ib_back;
	private List<List<String>> typeMapList1 = new ArrayList<List<String>>();//用于recyclerview显示的数据
	private List<List<String>> typeMapList2 = new ArrayList<List<String>>();//用于recyclerview显示的数据
	private String[] typeArray1;
	private String[] typeArray2;
	private TypeSelectsAdapter selectTypesRecycleAdapter1;
	private TypeSelectsAdapter selectTypesRecycleAdapter2;
	//数据加载：
	protected List<Map<String,Object>> dataSource = new ArrayList<Map<String,Object>>();
	/**
	 * Built on the first non-empty result and reused afterwards, because it wraps dataSource
	 * itself.
	 */
	private CommonAdapter<Map<String,Object>> commonAdapter;
	/**
	 * Created once in showSelectWindow and kept, so the filter lists are parsed only once per
	 * activity.
	 */
	private PopupWindow typeSelectWindow;
	private View popView;
	private RequestManager glideRequest;//图片加载请求
    /**
     * Kept so the receiver is registered at most once and can be unregistered in onDestroy.
     */
    private NetWorkReceiver netReceiver;
    private ConnectivityManager connectivityManager = null;
    private NetworkInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initDefData, which sets the hint on et_search. setListener also
		// needs the views, and the first load then requests page 1 without clearing anything.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonlist);
		glideRequest = Glide.with(this);
		type = getIntent().getIntExtra("type", 1);
		initView();
		initDefData();
		setListener();
		registReciver();
		getData(false);
	}

	private void initDefData() {
		// Any type other than 1 to 4 keeps this DINING default and the layout's own hint.
		strResourceType = Constant.DINING;
		switch (type) {
			case 1:
				strResourceType = Constant.DINING;
				et_search.setHint("商家名/地名");
				break;
			case 2:
				strResourceType = Constant.HOTEL;
				et_search.setHint("酒店名/地名");

				break;
			case 3:
				strResourceType = Constant.RECREATION;
				et_search.setHint("商家名/地名");

				break;
			case 4:
				strResourceType = Constant.SHOPPING;
				et_search.setHint("商家名/特产名");

				break;
		}
	}

	private void registReciver() {
		// The null check stops a second registration if this is called again.
		if (netReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			netReceiver = new NetWorkReceiver();
			registerReceiver(netReceiver, filter);
		}
	}	
	private void unRegistReceiver() {
		// netReceiver is not cleared here, so this is meant to run once, from onDestroy.
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
		}
	}

	private void initView() {
		tv_selectedType1 = (TextView) findViewById(R.id.tv_selectedType1);
		tv_selectedType2 = (TextView) findViewById(R.id.tv_selectedType2);

		ll_selectType = (LinearLayout) findViewById(R.id.ll_selectType);//类型选择按钮
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		iv_xl = (ImageView) findViewById(R.id.iv_xl);
		ib_back = (Button) findViewById(R.id.ib_back);
		et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
		noDataView = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		noNetView = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		tv_include_tip_no_data = (TextView) noDataView.findViewById(R.id.include_tip_no_data);
		// Sets the empty-list message shown by showTip(1).
		tv_include_tip_no_data.setText("无相关数据");
	}

	private void setListener() {
		// Pull down maps to onPullDownToRefresh and pull up to onPullUpToRefresh.
		pull_refresh_list.setOnRefreshListener(this);
		pull_refresh_list.setOnItemClickListener(this);

		ll_selectType.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		et_search.setOnKeyListener(this);
		et_search.addTextChangedListener(this);

		noNetView.setOnClickListener(this);
		noDataView.setOnClickListener(this);
	}

	/**
	 * @param isRefreash 刷新的类型：true为顶部刷新，false为底部加载
	 */
	private void getData(final boolean isRefreash) {
		// A refresh restarts at page 1; a load-more keeps the page already advanced by the last
		// successful showList.
		if (isRefreash) {
			page = 1;
		}
		// The request carries the type, resource type, keyword, both filter ids and the page as a
		// string, and answers through the callback below.
		RequestData.getCommonListData(this,type, Constant.LISTROOTURL,strResourceType, strSearchKey, strTypeKey1, strTypeKey2,strTypeKey1,page+"",
				new RequestData.RequestInterface() {
					@Override
					public void returnFailer(int codeId) {
						// Code 2 shows the no-network tip and code 3 the no-data tip; other codes
						// leave the views as they are and only stop the spinner and toast.
						switch (codeId) {
						case 2://网络断开的异常
							showTip(2);
							break;
						case 3://无数据
							showTip(1);
							break;
						}
						pull_refresh_list.onRefreshComplete();
						ShowToast.showText("暂未获取到相关数据");
					}

					@Override
					public void returnData(String result) {
						// The spinner is stopped before parsing, so it stops even if the parsing
						// below throws.
						pull_refresh_list.onRefreshComplete();
						// Only the "rows" array of the JSON reply is used, as a list of field
						// maps.
						List<Map<String, Object>> tempList = (List<Map<String, Object>>) JsonParseUtil.json2Map(result).get("rows");
						showList(tempList,isRefreash);
					}
				});
	}

	/**
	 * For example, a first load that returns 10 rows moves page from 1 to 2 and shows them. A
	 * later load-more that returns nothing only toasts and returns, keeping the list. A refresh
	 * that returns nothing clears dataSource and shows the no-data tip.
	 */
	protected void showList(List<Map<String,Object>> datas, boolean needRefreash){
		if(datas!=null&&datas.size()!=0){
			page++;
		}else{
			if(!needRefreash){
				ShowToast.showText("已无更多数据");
				return;
			}else{
				ShowToast.showText("无相关数据");
			}
		}
		if(needRefreash){
			dataSource.clear();
		}
		if(datas!=null){
			dataSource.addAll(datas);
		}

		// Checked after merging, so an empty refresh hides the list even if rows were shown
		// before.
		if(dataSource.size()==0){
			showTip(1);
		}else{
			showTip(0);
			// Later calls only notify, because the adapter already holds the same dataSource list
			// that was changed above.
			if (commonAdapter == null) {
				commonAdapter = new CommonAdapter<Map<String, Object>>(this, dataSource, R.layout.item_commonlist) {

					@Override
					public void convert(ViewHolder holder, Map<String, Object> t) {
						// Types 1 and 2 show a price with a unit label in tv_addr; types 3 and 4
						// show the address there instead.
						if (type == 1 || type == 2) {
							//1.酒店和餐饮数据显示价格，其它显示地址；
							//2.价格null判断；
							holder.setVisible(R.id.tv_price, true);
							if(type==2){
								holder.setText(R.id.tv_addr,"元起");
							}else {
								holder.setText(R.id.tv_addr,"人均");
							}
							// A price that fails to parse stays 0. A valid one is floored, so
							// "58.9" becomes 58.0 and is shown as "58".
							if (HelpUtils.isnotNull("" + t.get("price"))) {
								String prices = "";
								double price = 0;
								prices = HelpUtils.isnotNull(t.get("price")) ? t.get("price") + "" : "0";
								try {
									price = Double.parseDouble(prices);
								} catch (NumberFormatException e1) {
									e1.printStackTrace();
								}
								price = Math.floor(price);
								holder.setText(R.id.tv_price, (int) price + "");
								holder.setVisible(R.id.tv_price, true);
								holder.setVisible(R.id.tv_addr, true);
							} else {
								holder.setVisible(R.id.tv_price, false);
								holder.setVisible(R.id.tv_addr, true);
								// With no usable price, the label slot falls back to the address,
								// or to a default place name when the address is empty.
								holder.setText(R.id.tv_addr, HelpUtils.isnotNull(t.get("address")) ? t.get("address") + "" : "攀枝花市");
							}
						} else {
							holder.setVisible(R.id.tv_price, false);
							holder.setText(R.id.tv_addr, HelpUtils.isnotNull(t.get("address")) ? t.get("address") + "" : "攀枝花市");
						}
						holder.setText(R.id.tv_title, t.get("name") + "");
						// The score text and the rating bar below both use "exponent", each
						// defaulting to 4.
						holder.setText(R.id.tv_score, HelpUtils.isnotNull(t.get("exponent"))?t.get("exponent")+"分":"4分");

						GlideRoundTransform roundTransform = new GlideRoundTransform(CommonListActivity.this,10);
						// The image path in "logosmall" is appended to a fixed base URL. The
						// placeholder picture is shown while loading and on failure.
						glideRequest.load(Constant.ZXWIMAGESURL + t.get("logosmall"))
								.transform(roundTransform)
								.placeholder(R.drawable.tip_no_data_pic)
								.error(R.drawable.tip_no_data_pic)
								.into((ImageView) holder.getView(R.id.iv_pic));

						// Distance is shown only when the item has both coordinates and the last
						// stored location is neither "0.0,0.0" nor "1.0,1.0".
						if(HelpUtils.isnotNull(t.get("y"))&&HelpUtils.isnotNull(t.get("x"))
								&&!HelpMaps.getLastlatlng().equals("0.0,0.0")
								&&!HelpMaps.getLastlatlng().equals("1.0,1.0")){
							holder.setVisible(R.id.tv_distance, true);
							// "y" is used as latitude and "x" as longitude; the stored location
							// string is "lat,lng".
							LatLng sLatlng = new LatLng(Double.parseDouble(t.get("y")+""), Double.parseDouble(t.get("x")+""));
							String[] strLatlng = HelpMaps.getLastlatlng().split(",");
							LatLng eLatlng = new LatLng(Double.parseDouble(strLatlng[0]), Double.parseDouble(strLatlng[1]));

							// For example, 850 m gives 0.85 km, which is under 1, so "850.00m" is
							// shown. 2340 m gives "2.34km".
							double meterDistance = AMapUtils.calculateLineDistance(sLatlng, eLatlng);
							double kmDistance = meterDistance / 1000;//换算成km距离
							DecimalFormat decimalFormat = new DecimalFormat("0.00");
							if(kmDistance<1){
								holder.setText(R.id.tv_distance, decimalFormat.format(meterDistance) + "m");
							}else {
								holder.setText(R.id.tv_distance, decimalFormat.format(kmDistance) + "km");
							}
						}else {
							holder.setVisible(R.id.tv_distance, false);
						}
						float rate = 4f;
						if(HelpUtils.isnotNull(t.get("exponent"))){
							rate = Float.parseFloat(t.get("exponent") + "");
						}
						holder.setRating(R.id.rateBar, rate);
					}
				};
				pull_refresh_list.setAdapter(commonAdapter);
			}else{
				commonAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 角度旋转动画
	 */
	public void showRotateAnimation(View view, float startDeg, float endDeg){
		// Rotates around the view's centre. setFillAfter keeps the final angle, so the arrow stays
		// at 180 degrees until rotated back.
		Animation rotateAnim = new RotateAnimation(startDeg, endDeg,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(300);
		rotateAnim.setFillAfter(true);
		view.startAnimation(rotateAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back://返回
			finish();
			break;
		case R.id.ll_selectType://类型
			// The same header button opens or closes the popup depending on whether it is showing.
			if(typeSelectWindow!=null&&typeSelectWindow.isShowing()) {
				closeSelectWindow();
			} else {
				showSelectWindow();
			}
			break;

		case R.id.ll_tip_no_data://重试
			getData(true);
			break;
		case R.id.ll_tip_no_network:
			PhoneUtils.href2Setting();//进入系统的网络设置界面
            break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getData(true) also resets page, so the list is always reloaded from the first page.
		page = 1;
        getData(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last non-empty one and appends to the current rows.
        getData(false);
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The keyword is read on every key event, but a search only runs on the down event of
		// Enter.
		strSearchKey = et_search.getText().toString();
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
	         page = 1;
	         if (HelpUtils.isnotNull(strSearchKey)) {
				 HelpUtils.hideInputBoard(v);
				 getData(true);
			 } else {
				 ShowToast.showText("请先输入关键字再进行搜索");
			 }
		}
		 // Returning false lets the text field still handle the key normally.
		 return false;
	}
	/**
	 * 用于空页面的显示与否判断
	 * @param state 0表示显示有数据，1表示无数据，2代表网络断开
	 */
	private void showTip(int state){
		// Exactly one of the list, the no-data tip and the no-network tip is visible in each
		// handled state; other values change nothing.
		switch (state) {
		case 0:
			pull_refresh_list.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			break;
		case 1:
			pull_refresh_list.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			break;
		case 2:
			pull_refresh_list.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.VISIBLE);
			break;
		}
	}
	//用于输入框的监听
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the search box drops the keyword and reloads from page 1 without it.
		if(et_search.getText().toString().length() == 0){
			strSearchKey = "";
			HelpUtils.hideInputBoard(et_search);
			getData(true);
		}
	}

	/**
	 * 以下是筛选类型布局
	 */
	private void showSelectWindow(){
		if(typeSelectWindow!=null&&typeSelectWindow.isShowing()){

		}else {
			// The popup views are inflated once and then reused on every later opening.
			if(popView == null){
				popView = View.inflate(CommonListActivity.this, R.layout.popwindow_type_select, null);
				ll_select_view = (LinearLayout) popView.findViewById(R.id.ll_select_view);
				ll_select_type2 = (LinearLayout) popView.findViewById(R.id.ll_select_type2);
				tv_type1 = (TextView) popView.findViewById(R.id.tv_type1);
				tv_type2 = (TextView) popView.findViewById(R.id.tv_type2);
				mRecyclerView1 = (RecyclerView) popView.findViewById(R.id.rv_type_list1);
				mRecyclerView2 = (RecyclerView) popView.findViewById(R.id.rv_type_list2);
			}
			if(typeSelectWindow==null){
				typeSelectWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
				// initData appends to the filter lists, so it runs only here, when the window is
				// first created.
				initData(type);
				mRecyclerView2.setLayoutManager(new LinearLayoutManager(CommonListActivity.this, LinearLayoutManager.HORIZONTAL, false));
				if(type==1){
					// Entry 0 is read as the row heading before the TypeSelectsAdapter constructor
					// removes it from the list; this order must be kept.
					tv_type2.setText(typeMapList2.get(0).get(0));
					ll_select_type2.setVisibility(View.VISIBLE);
					mRecyclerView2.setAdapter(selectTypesRecycleAdapter2 = new TypeSelectsAdapter(typeMapList2));
					selectTypesRecycleAdapter2.setOnItemClickListener(new RecyclerItemListener() {
						@Override
						public void onItemLongClick(View view, int pos) {

						}
						@Override
						public void onItemClick(View view, int pos) {
							tv_selectedType2.setVisibility(View.VISIBLE);
							tv_selectedType2.setText(typeMapList2.get(pos).get(0));
							setSelectedColorInRecycler(selectTypesRecycleAdapter2, typeMapList2, pos);
							// Picking a sub-type marks it, stores its id, closes the popup and
							// reloads from page 1.
							strTypeKey2 = typeMapList2.get(pos).get(1);
							closeSelectWindow();
							getData(true);
						}
					});
				}else{
					ll_select_type2.setVisibility(View.GONE);
				}
				mRecyclerView1.setLayoutManager(new LinearLayoutManager(CommonListActivity.this, LinearLayoutManager.HORIZONTAL, false));
				// Same heading-then-remove order as for the second list.
				tv_type1.setText(typeMapList1.get(0).get(0));
				mRecyclerView1.setAdapter(selectTypesRecycleAdapter1 = new TypeSelectsAdapter(typeMapList1));
				selectTypesRecycleAdapter1.setOnItemClickListener(new RecyclerItemListener() {
					@Override
					public void onItemLongClick(View view, int pos) {

					}
					@Override
					public void onItemClick(View view, int pos) {
						tv_selectedType1.setVisibility(View.VISIBLE);
						tv_selectedType1.setText(typeMapList1.get(pos).get(0));
						setSelectedColorInRecycler(selectTypesRecycleAdapter1, typeMapList1, pos);
						strTypeKey1 = typeMapList1.get(pos).get(1);
						closeSelectWindow();
						getData(true);
					}
				});
				// Rotates the arrow back whenever the popup goes away, including dismissals not
				// made through closeSelectWindow.
				typeSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showRotateAnimation(iv_xl, 180, 0);
					}
				});
			}
			// Slides the panel down 80 dp while the arrow turns, then opens the popup under the
			// type button.
			ObjectAnimator.ofFloat(ll_select_view, "translationY", 0, PhoneUtils.dip2px(CommonListActivity.this, 80)).setDuration(400).start();
			showRotateAnimation(iv_xl, 0, 180);
			typeSelectWindow.showAsDropDown(ll_selectType);
		}
	}

	private void closeSelectWindow() {
		// Slides the panel back up, then dismisses after 400 ms so the 400 ms slide can finish
		// first.
		ObjectAnimator.ofFloat(ll_select_view, "translationY", PhoneUtils.dip2px(CommonListActivity.this, 80), 0).setDuration(400).start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked after the delay because the window may already have been dismissed by
				// then.
				if (typeSelectWindow!=null && typeSelectWindow.isShowing()) {
					showRotateAnimation(iv_xl, 180, 0);
					typeSelectWindow.dismiss();
				}
			}
		}, 400);
	}

	public interface RecyclerItemListener {
		void onItemClick(View view, int pos);
		void onItemLongClick(View view, int pos);
	}
	/**
	 * 类型选择适配器
	 */
	class TypeSelectsAdapter extends RecyclerView.Adapter<TypeSelectsAdapter.MyViewHolder> {
		private List<List<String>> mapList;
		/**
		 * Removes the first entry from the caller's own list and keeps that same list. Marks set
		 * by setSelectedColorInRecycler on the activity's list therefore show up here after a
		 * notify.
		 */
		public TypeSelectsAdapter(List<List<String>> mapList) {
			//去掉list第0位元素
			mapList.remove(0);
			this.mapList = mapList;
		}
		@Override
		public int getItemCount() {
			return mapList.size();
		}
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyViewHolder(LayoutInflater.from(CommonListActivity.this)
					.inflate(R.layout.item_recyclerview, parent, false));
		}
		//设置监听：需要为 holder.itemView设置监听，而不是为 holder.tv设置监听
		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			// Field 2 holds the selection flag as text; "true" draws the row in the main colour.
			if("true".equals(mapList.get(holder.getPosition()).get(2))){
				holder.tv.setTextColor(getResources().getColor(R.color.main));
			}else{
				holder.tv.setTextColor(getResources().getColor(R.color.gray_addr));
			}
			holder.tv.setText(mapList.get(holder.getPosition()).get(0));
			// Click handlers are attached only when a row is bound, so the listener has to be set
			// before the rows are first bound.
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the holder's position at click time, so the index matches the
						// current list.
						listener.onItemClick(v, holder.getPosition());
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.onItemLongClick(v, holder.getPosition());
						return false;
					}
				});
			}
		}
		private RecyclerItemListener listener;
		public void setOnItemClickListener(RecyclerItemListener listener) {
			this.listener = listener;
		}
		class MyViewHolder extends RecyclerView.ViewHolder {
			TextView tv;

			public MyViewHolder(View view) {
				super(view);
				tv = (TextView) view.findViewById(R.id.id_num);
			}
		}
	}

	/**
	 * Clears the first "true" flag found, marks pos and redraws. For example, going from entry 1
	 * to entry 3 leaves only entry 3 highlighted.
	 */
	private void setSelectedColorInRecycler(TypeSelectsAdapter selectTypesRecycleAdapter, List<List<String>> typeMapList, int pos){
		for (List<String> list : typeMapList) {
			if("true".equals(list.get(2))){
				list.set(2,"false");
				break;
			}
		}
		typeMapList.get(pos).set(2,"true");
		selectTypesRecycleAdapter.notifyDataSetChanged();
	}

	/**
	 * Each array item is split on the full-width comma. "name，id" gives [name, id, "false"], and
	 * an item without an id gives [name, "", "false"].
	 */
	protected void initData(int type) {//资源数组每项格式为：名称，id（全角逗号分隔）
		switch (type) {
			case 1:
				// Only food (type 1) has a second category list; the other types fill typeMapList1
				// alone.
				typeArray1 = getResources().getStringArray(com.dravevel.android.panzhihua.R.array.foodType1);
				typeArray2 = getResources().getStringArray(com.dravevel.android.panzhihua.R.array.foodType2);
				for(String str : typeArray2) {
					String[] temp = str.split("，");
					List<String> tempList = new ArrayList<String>();
					if(temp.length==1){
						tempList.add(temp[0]);
						tempList.add("");
					}else{
						tempList.add(temp[0]);
						tempList.add(temp[1]);
					}
					tempList.add("false");
					typeMapList2.add(tempList);
				}
				break;
			case 2:
				typeArray1 = getResources().getStringArray(com.dravevel.android.panzhihua.R.array.hotelType);
				break;
			case 3:
				typeArray1 = getResources().getStringArray(com.dravevel.android.panzhihua.R.array.joyType);
				break;
			case 4:
				typeArray1 = getResources().getStringArray(com.dravevel.android.panzhihua.R.array.shoppingType);
				break;
		}
		// Types outside 1 to 4 leave typeArray1 unset and reach this loop with it null.
		for(String str : typeArray1) {
			String[] temp = str.split("，");
			List<String> tempList = new ArrayList<String>();
			if(temp.length==1){
				tempList.add(temp[0]);
				tempList.add("");
			}else{
				tempList.add(temp[0]);
				tempList.add(temp[1]);
			}
			tempList.add("false");
			typeMapList1.add(tempList);
		}
	}

	/**
	 * 参数position是带着headerview的，所以需要position-1。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//美食，酒店，娱乐，购物 点击进入详情
		if (dataSource != null) {
			// dataSource indexes are one lower than the list positions.
			Map<String, Object> item = dataSource.get(position -1);
			if (item != null) {
				String dataid = item.get("id")+"";
				String dataname = item.get("name")+"";
				if(strResourceType.equals(Constant.SCENERY)||strResourceType.equals(Constant.HOTEL)){
					//暂时搁置
				}
				// The detail screen receives the id, name and resource type under these keys.
				Bundle bundle = new Bundle();
				bundle.putString("resource_id_for_detail",dataid);
				bundle.putString("resource_name_for_detail",dataname);
				bundle.putString("resource_type_for_detail",strResourceType);
				PhoneUtils.hrefActivity(CommonListActivity.this, new CommonDetailActivity(), bundle, 0);
			}
		}
	}

	/**
	 * 网络恢复时若列表被隐藏则重新加载，网络断开时给出提示
	 */
	public class NetWorkReceiver extends BroadcastReceiver {
        /** 
         * 接收广播的回调方法 
         */  
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化  
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {  
                // Asks for the active network each time a connectivity broadcast arrives.
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
                info = connectivityManager.getActiveNetworkInfo();  
                if (info != null && info.isAvailable()) {
                	// Reloads only when the list is hidden, meaning a tip is showing; a visible
                	// list is left as it is.
                	if(pull_refresh_list.getVisibility() == View.GONE){
                		getData(true);
                	}
                    info.getTypeName();  
                } else {
                	ShowToast.showText("网络已断开");
                }
            }  
        } 
    }
	@Override
	protected void onDestroy() {
		// Unregisters the receiver so no broadcast reaches the activity after it is destroyed.
		super.onDestroy();
		unRegistReceiver();
	}
}
