/*
 * Loads one category of the user's shares or favourites into a pull-to-refresh list, one page at a
 * time. The arguments from the hosting activity pick the category and the list kind. getData
 * requests the current page; its callbacks append to or replace the list, show or hide the no-data
 * and no-network panels, and advance pageNo. Scrolling to the end, tapping the no-data panel, or
 * the adapter's refresh callback each call getData again.
 */
package com.dravevel.android.panzhihua.mylist;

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
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class MyListFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private PullToRefreshListView mListView;
	/**
	 * Next page to request; starts at 1 and goes up by one after every successful reply.
	 */
	private int pageNo = 1;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private ShareAndCollAdapter mAdapter;
	private String typeInt="1";
	private String strType = "scenery";
	private TextView tvNoData;
	private LinearLayout llNoData;
	private LinearLayout llNoNetwork;
	private static String webUrl = InitMainApplication.getValbyKey("webwerverpath");
	private RefreshAdapter rIterface;
	private boolean loading = false;// 正在请求一页
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_onlylist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		Bundle bundle = getArguments();
		strType = bundle.getString("type");
		typeInt = bundle.getString("typeInt");
		tvNoData = (TextView) view.findViewById(R.id.include_tip_no_data);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_mylist);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				int size = listItems.size();
				// A full page is taken to be 10 rows, so more is requested only when the row count
				// is a positive multiple of 10. With 20 rows page 3 is loaded; with 15 rows the
				// end-of-data toast shows instead.
				if(size>=10&&size%10==0){
					if(!loading) getData();
				}else{
					ShowToast.showText("数据加载完毕");
				}
			}
		});
		llNoData = (LinearLayout)view.findViewById(R.id.ll_tip_no_data);
		llNoData.setOnClickListener(this);
		llNoNetwork = (LinearLayout)view.findViewById(R.id.ll_tip_no_network);
		llNoNetwork.setOnClickListener(this);
		
		//移除收藏监听
		rIterface = new RefreshAdapter() {
			@Override
			public void refreshList(String strType) {
				pageNo =1;
				listItems.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				getData();
			}
		};

		getData();
	}
	
	

	private void getData() {
		// Set before the request and cleared in both callbacks, so end-of-list scrolling cannot
		// start a second page request while one is in flight.
		loading = true;
		RequestData.getShareOrCollList(getActivity(), 
				typeInt, strType, pageNo+ "", new RequestData.RequestInterface() {

					@Override
					public void returnFailer(int codeId) {
						loading = false;
						// Code 2 is handled as no network and code 3 as no more data. Each shows a
						// full panel when nothing is loaded yet, or only a toast when rows are
						// already on screen.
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
							if(listItems.size()==0){
								llNoData.setVisibility(View.VISIBLE);
								tvNoData.setText("暂无此类" + (typeInt.equals("1")?"分享":"收藏") + "数据");
								llNoNetwork.setVisibility(View.GONE);
							}else{
								ShowToast.showText("数据加载完毕！");
							}
							break;
						default:
							break;
						}
					}
					
					@Override
					public void returnData(String data) {
						loading = false;
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>)JSONUtils.getListfromJsonStr(data);
						// Later pages are appended, while page 1 replaces the list with the parsed
						// one, which is what a refresh relies on.
						if(pageNo>1){
							listItems.addAll(listData);
						}else{
							listItems = listData;
						}
						if(listItems!=null&&listItems.size()>=1){
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							// A new adapter is built for page 1 or when none exists yet; otherwise
							// the existing adapter already holds this same list object, so
							// appended rows show once it is notified.
							if (pageNo == 1||mAdapter==null) {
								mAdapter = new ShareAndCollAdapter(getActivity(), typeInt, listItems, rIterface);
								mListView.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
								mAdapter.notifyDataSetInvalidated();
							}
						}
						// Advanced even when the reply had no rows, so the next request asks for
						// the following page.
						pageNo++;
					}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		if(listItems!= null ){
			// Positions reported by the pull-to-refresh list count its header row, so one is
			// subtracted to index listItems.
			HashMap<String, Object> map = listItems.get(position-1);
			if(map != null ){
				String dataid = map.get("dataid")+"";
				String dataname = map.get("dataname")+"";
				Bundle bundle = new Bundle();
				bundle.putString("resource_id_for_detail", dataid);
				bundle.putString("resource_name_for_detail", dataname);
				bundle.putString("resource_type_for_detail", strType);
				// Opens the detail screen with the row's id, the row's name and this page's
				// category.
				PhoneUtils.hrefActivity(getActivity(),new CommonDetailActivity(), bundle, 0);
			}
		}
	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tip_no_data:
			// Tapping the no-data panel retries from page 1 with an empty list.
			pageNo = 1;
			listItems.clear();
			getData();
			
			break;
		case R.id.ll_tip_no_network:
			// Tapping the no-network panel hands off to PhoneUtils.href2Setting rather than
			// retrying the request.
			PhoneUtils.href2Setting();
			break;
		}
	}
}
