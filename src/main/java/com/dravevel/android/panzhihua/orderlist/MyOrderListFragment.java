/*
 * Shows one tab of the order screen: it reads payStates from its arguments and loads that state's
 * orders page by page through RequestData.getOrderList. The first successful page replaces the
 * list and builds a MyOrderAdapter; later pages are appended and the adapter is notified.
 * Scrolling to the last row asks for the next page only while the list is a full multiple of ten.
 * Failure codes switch between a no-network panel, a no-data panel and toasts. Tapping the panels
 * either reloads page 1 or hands off to settings.
 */
package com.dravevel.android.panzhihua.orderlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.common.RefreshAdapter;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 我的订单Fragment
 * 
 */
public class MyOrderListFragment extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener{

	/**
	 * Reloads this fragment's own list; its adapter calls it after a refund.
	 */
	public RefreshAdapter rIterface;

	private PullToRefreshListView mListView;
	private MyOrderAdapter mAdapter;

	/**
	 * Holds the next page to ask for: set to the requested page, then raised by one after each
	 * successful result.
	 */
	private int pageNo = 1;// 当前的页数
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private static String webUrl = InitMainApplication.getValbyKey("webwerverpath");
	private String payStates = "0";// 默认显示未付款订单列表
	private LinearLayout llNoData;
	private LinearLayout llNoNetwork;

	private TextView tvNoData;
	/**
	 * Set for each request and cleared by both callbacks, so scrolling to the bottom cannot send a
	 * second request while one is in flight.
	 */
	private boolean loading = false;// 正在请求一页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orderlist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// Expects the arguments Bundle set by the activity's TabsAdapter; getArguments() is null
		// without it.
		payStates = getArguments().getString("payStates");
		tvNoData = (TextView)view.findViewById(R.id.include_tip_no_data);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_mylist);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				int size = listItems.size();
				// A list size that is a multiple of ten is taken as a full last page, e.g. 20
				// items asks for page 3 and 15 items shows the done toast; an empty list also
				// shows the toast.
				if (size >= 10 && size % 10 == 0) {
					if (!loading) getData(pageNo);
				} else {
					ShowToast.showText("数据加载完毕");
				}
			}
		});
		
		llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
		llNoData.setOnClickListener(this);
		llNoNetwork = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
		llNoNetwork.setOnClickListener(this);
		rIterface = new RefreshAdapter(){
			@Override
			public void refreshList(String type) {
				// Going back to page 1 makes returnData replace the list and rebuild the adapter; the
				// list is emptied first, so a tab left without orders shows its no-data text.
				pageNo = 1;
				listItems.clear();
				mAdapter.notifyDataSetChanged();
				getData(pageNo);
			}
		};
		// First load always starts from page 1.
		getData(1);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param pageNum
	 */
	private void getData(final int pageNum) {
		// Recorded before the call so returnData can tell a first page from an appended one.
		pageNo = pageNum;
		loading = true;
		RequestData
				.getOrderList(
						getActivity(),
						pageNum + "",
						payStates,
						new RequestData.RequestInterface() {
							@Override
							public void returnFailer(int codeId) {
								loading = false;
								// Code 2 is handled as no network and code 3 as no data; any other
								// code only clears loading.
								switch (codeId) {
								case 2:
									if (listItems.size() == 0) {
										llNoData.setVisibility(View.GONE);
										llNoNetwork.setVisibility(View.VISIBLE);
									} else {
										ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
									}
									break;
								case 3:
									if (listItems.size() == 0) {
										llNoData.setVisibility(View.VISIBLE);
										// The no-data text names this tab's state, with "3" and
										// any other value falling to the refund wording.
										tvNoData.setText("暂无"
												+ (payStates
														.equals("0") ? "未付款"
														: payStates
																.equals("1") ? "未消费"
																: payStates
																		.equals("2") ? "已完成"
																		: "退款")
												+ "的订单");
										llNoNetwork.setVisibility(View.GONE);
									} else {
										ShowToast.showText("数据加载完毕！");
									}
									break;
								}
								
							}

							@Override
							public void returnData(String result) {
								loading = false;
								ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils
										.getListfromJsonStr(result);
								// Page 1 replaces the field with a new list object, which is why
								// the adapter must be rebuilt below instead of notified.
								if (pageNo > 1) {
									listItems.addAll(items);
								} else {
									listItems = items;
								}
								if (listItems != null && listItems.size() >= 1) {
									llNoData.setVisibility(View.GONE);
									llNoNetwork.setVisibility(View.GONE);
									// An empty result adds nothing, and pageNo still goes up
									// below.
									if (pageNo != 1 && mAdapter != null) {
										mAdapter.notifyDataSetChanged();
										mAdapter.notifyDataSetInvalidated();
									} else {
										mAdapter = new MyOrderAdapter(
												getActivity(), payStates,
												listItems, rIterface);
										mListView.setAdapter(mAdapter);
									}
								}
								// Raised even for empty pages, so the next request asks for the
								// following page.
								pageNo++;
							}
						});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tip_no_data:
			// Tapping the no-data panel reloads from page 1.
			getData(1);
			break;
		case R.id.ll_tip_no_network:
			PhoneUtils.href2Setting();
			break;
		}
	}
}
