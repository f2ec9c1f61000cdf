/*
 * Shows a scenic-area album as a multi-column image grid and opens a picture viewer when an image
 * is tapped. onCreate wires the views and loads the list once, and each later resume reloads it.
 * The list fetched by getData is kept in listItems, which both the grid adapter and onItemClick
 * read, so a tap refers to the same items the grid shows.
 */
package com.dravevel.android.panzhihua.album;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

@SuppressWarnings("unchecked")
public class AlbumActivity extends BaseActivity implements PLA_AdapterView.OnItemClickListener {
	private MultiColumnListView mAdapterView = null;
	private ImageGridAdapter adapter;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();;
	private LinearLayout llNoData, llNoNetwork;
	/**
	 * Lets onResume skip the reload on the first resume, since onCreate has already requested the
	 * data.
	 */
	private boolean isFirst = true;// 校验是否第一次进入这个页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_album);
		setBaseInfo("景区画册", true, "", null);
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		mAdapterView = (MultiColumnListView) findViewById(R.id.list);
		mAdapterView.setOnItemClickListener(this);
		getData();
	}

	/** 获取旅游画册 */
	private void getData() {
		RequestData.getAlbumList(AlbumActivity.this,
				new RequestData.RequestTwoInterface() {

					@Override
					public void returnFailer(int codeId) {
						// Codes 3 and 2 switch to the no-data or no-network panel only while
						// nothing is loaded; otherwise the grid stays and a toast is shown. Other
						// codes are ignored.
						switch (codeId) {
						case 3:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							break;
						case 2: // 您的网络不给力，请检查联网状态！
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void returnData(String result, int totalSize) {
						// Each success replaces listItems and builds a fresh adapter instead of
						// appending, so a reload shows only the latest result; on a null or empty
						// parse it returns early, leaving that null or empty value in listItems.
						listItems = (ArrayList<HashMap<String, Object>>) JSONUtils
								.getListfromJsonStr(result);
						if (listItems == null || listItems.size() < 1)
							return;
						llNoData.setVisibility(View.GONE);
						llNoNetwork.setVisibility(View.GONE);
						adapter = new ImageGridAdapter(AlbumActivity.this,
								listItems);
						mAdapterView.setAdapter(adapter);
					}
				});

	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view,
			int position, long id) {
		if (listItems == null)
			return;
		String hrefsall = "";
		String descall = "";
		String currentUrl = "";
		for (int i = 0, size = listItems.size(); i < size; i++) {
			HashMap<String, Object> item = listItems.get(i);
			// As in the grid, an item without lurl shows its url.
			String lurl = HelpUtils.isnotNull(item.get("lurl")) ? item.get("lurl") + "" : item.get("url") + "";
			if (i == 0) {
				hrefsall = Constant.ZXWIMAGESURL + lurl;
				descall = item.get("title") + "";
				if (position == 0) {
					currentUrl = hrefsall;
				}
			} else {
				hrefsall += "#" + Constant.ZXWIMAGESURL + lurl;
				descall += "#" + item.get("title");
				if (position == i) {
					currentUrl = Constant.ZXWIMAGESURL + lurl;
				}
			}
		}
		// Sends one string: all image URLs joined by '#', then '$', the tapped URL, '$', and all
		// titles joined by '#'. With three items and position 1 it is "U0#U1#U2$U1$T0#T1#T2", each
		// U carrying the ZXWIMAGESURL prefix.
		FunJavaScript.lookOfpics(hrefsall + '$' + currentUrl + '$' + descall);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	protected void onResume() {
		if (!isFirst) {
			getData();
		}
		isFirst = false;
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
