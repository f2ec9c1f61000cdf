/*
 * Shows a paged, pull-to-refresh list of scenery entries and opens a detail screen for a tapped
 * entry. Pulling down or tapping the no-data view reloads from page 1, and pulling up requests the
 * next page. Every response goes through getData's callbacks, which adjust page and dataSource,
 * switch between the list, no-data and no-network views via showTip, and hand rows to showList for
 * the shared adapter.
 */
package com.dravevel.android.panzhihua.sceneryTicket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;

public class SceneryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,View.OnClickListener{

	private PullToRefreshListView pull_refresh_list_scenery;
	private LinearLayout noDataView;//无数据视图
	private LinearLayout noNetView;//无网络视图

	private TextView tv_include_tip_no_data;
	/**
	 * Next page to request: 1 at start and after a refresh, incremented only when a response has
	 * rows, so an empty load-more asks for the same page again next time.
	 */
	private int page=1;
	private CommonAdapter commonAdapter;
	/**
	 * Rows from all pages loaded so far; the adapter is built on this same list, so changes here
	 * show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataSource = new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery_ticket);
		setBaseInfo("景区门票", true, "", null);
		initView();
		setListener();
		getData(false);
	}

	private void initView() {
		pull_refresh_list_scenery = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list_scenery);
		noDataView = (LinearLayout)findViewById(R.id.ll_tip_no_data);
		noNetView = (LinearLayout)findViewById(R.id.ll_tip_no_network);
		tv_include_tip_no_data = (TextView) noDataView.findViewById(R.id.include_tip_no_data);
		tv_include_tip_no_data.setText("无相关数据");
	}

	private void setListener() {
		pull_refresh_list_scenery.setOnRefreshListener(this);
		pull_refresh_list_scenery.setOnItemClickListener(this);
		noNetView.setOnClickListener(this);
		noDataView.setOnClickListener(this);
	}

	/**
	 * A refresh empties the list on screen before the request is sent; a load-more keeps the
	 * current rows and adds to them.
	 */
	private void getData(final boolean isRefreash) {
		if (isRefreash) {
			page=1;
			dataSource.clear();
			if (commonAdapter != null) commonAdapter.notifyDataSetChanged();
		}
		RequestData.getCommonListData(SceneryActivity.this, 5, 
				Constant.LISTROOTURL, Constant.SCENERY, "", "", "", "", page+"", 
				new RequestData.RequestInterface() {
					@Override
					public void returnFailer(int codeId) {
						// Code 2 shows the no-network view; code 3 and any other code show the
						// no-data view.
						switch (codeId) {
						case 2://请求数据失败
							showTip(2);
							break;
						case 3://无数据
							showTip(1);
							break;
						default:
							showTip(1);
						}
						// Both callbacks end the pull indicator, so the pull gesture finishes
						// whatever the outcome.
						pull_refresh_list_scenery.onRefreshComplete();
						ShowToast.showText("暂未获取到相关数据");
					}

					@Override
					public void returnData(String result) {
						pull_refresh_list_scenery.onRefreshComplete();
						Map<String, Object> map = JsonParseUtil.json2Map(result);
						List<Map<String, Object>> tempList = (List<Map<String, Object>>)map.get("rows");
						// A missing or empty "rows" array on refresh shows the no-data view, while
						// on load-more it only shows a toast and leaves the list as it is.
						if(tempList==null||tempList.size()==0){
							if (isRefreash) {
								showTip(1);
								ShowToast.showText("无相关数据");
								// Adds nothing, since tempList is null or empty, but still creates
								// the adapter or refreshes it over the already cleared dataSource.
								showList(tempList, isRefreash);
							}else { //加载更多的时候才去显示这个
								ShowToast.showText("已无更多数据");
							}
						}else {
							// For example, the first load asks for page 1, gets rows and sets page
							// to 2, so the next pull-up requests page 2.
							page++;
							showTip(0);
							showList(tempList, isRefreash);
						}
						
					}

				});
	}

	protected void showList(List<Map<String, Object>> tempList, boolean isRefreash) {
		if (tempList != null) {
			dataSource.addAll(tempList);
		}
		// The adapter is created once on the first result; later calls only notify it, because it
		// already wraps dataSource.
		if (commonAdapter==null) {
			commonAdapter = new CommonAdapter<Map<String,Object>> (SceneryActivity.this, dataSource,R.layout.item_scenic) {
				
				@Override
				public void convert(ViewHolder holder, Map<String, Object> t) {
					// Concatenating with an empty string turns each field into text, including a
					// null value.
					String logo = t.get("logosmall")+"";
					holder.setImageByUrl(R.id.iv_item_resource_icon,Constant.ZXWIMAGESURL+(HelpUtils.isnotNull(logo)?logo:""));
					holder.setText(R.id.tv_item_resource_name, t.get("name")+"");
					
					holder.setText(R.id.scenic_item_coll, t.get("collection")+"");
					holder.setText(R.id.scenic_item_share, t.get("sharecount")+"");
					// The comment count falls back to "0" when HelpUtils.isnotNull rejects the
					// value.
					holder.setText(R.id.scenic_item_msg, HelpUtils.isnotNull(t.get("commentcount"))?t.get("commentcount")+"":"0");
				}
			};
			pull_refresh_list_scenery.setAdapter(commonAdapter);
		}else {
			commonAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Types 0, 1 and 2 make exactly one of the three views visible; any other value leaves
	 * visibility unchanged.
	 */
	private void showTip(int type) {
		switch (type) {
		case 0://数据正常加载
			pull_refresh_list_scenery.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			break;
		case 1://无数据
			pull_refresh_list_scenery.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			break;
		case 2://无网络
			pull_refresh_list_scenery.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.VISIBLE);
			break;
		}
	}


	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	//加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (dataSource == null) {
			return;
		}
		// position is one higher than the matching dataSource index, so the row at list position 1
		// is dataSource entry 0.
		Map<String, Object> item = dataSource.get(position-1);
		if(item != null){
			String dataid = item.get("id")+"";
			String dataname = item.get("name") + "";
			Bundle bundle = new Bundle();
			bundle.putString("resource_id_for_detail",dataid);
			bundle.putString("resource_name_for_detail",dataname);
			bundle.putString("resource_type_for_detail",Constant.SCENERY);
			// The detail screen gets the row's id and name plus the scenery type under the
			// resource_*_for_detail keys.
			PhoneUtils.hrefActivity(SceneryActivity.this, new CommonDetailActivity(), bundle, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tip_no_network://无网络时的视图
			// Opens the settings screen rather than retrying the request.
			PhoneUtils.href2Setting();
			break;
		
		case R.id.ll_tip_no_data://无数据时的视图
			getData(true);
			break;

		default:
			break;
		}
	}
}
