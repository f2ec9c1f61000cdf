/*
 * Binds map-backed rows to ListViews for two screens: a comment list, and a price list whose order
 * button opens a login screen or one of two order forms. Each set method builds a CommonAdapter
 * whose convert fills one row from a map, attaches it to the given ListView, then calls
 * setListViewHeightBasedOnChildren so the list is tall enough for every row. Both set methods
 * store a Glide RequestManager for the passed activity in one static field. Both return early,
 * without touching the list, when the activity is null or finishing.
 */
package com.dravevel.android.panzhihua.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.panzhihua.MyApplication;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.uploadorder.Uploadorder_Activity;
import com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import z.com.basic.GlideCircleTransform;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

/** Adapter */
public class Adapters {
    /**
     * Set by both set methods but read only by the comment rows' convert, at bind time, so those
     * rows load images through the manager of whichever activity the latest set call passed.
     */
    private static   RequestManager requestManager;
    /**
     * @param arrayList
     *            评论
     */
    public static void setCommentList(final Activity activity,ArrayList<Map<String, Object>> arrayList, ListView mlv,boolean showAll) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        requestManager = Glide.with(activity);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // With showAll false the list is cut to at most two rows: 5 comments show 2, 1 comment shows 1.
        // At least one comment is expected here, since index 0 is always read.
        if(!showAll){//只显示前几条评论
            int showsize =2;
            if(arrayList.size()<2){
                showsize=1;
            }
            for(int i=0;i<showsize;i++){
                list.add(arrayList.get(i));
            }
        }else{

            list.addAll(arrayList);
        }
        CommonAdapter<Map<String, Object>> mAda = new CommonAdapter<Map<String, Object>>(activity, list, R.layout.item_comment_list) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> t) {
                // Concatenating with "" turns a null value into the text "null" rather than null;
                // the same happens for every map value read this way below.
                String pic = t.get("image") + "";
                requestManager.load(pic).transform(new GlideCircleTransform(activity)).placeholder(R.drawable.detail_head).error(R.drawable.detail_head).into(((ImageView) holder.getView(R.id.iv_userhead)));
                holder.setText(R.id.tv_uname, HelpUtils.isnotNull(t.get("name") + "") ? t.get("name") + "" : "游客");
                holder.setText(R.id.tv_content, HelpUtils.isnotNull(t.get("content") + "") ? t.get("content") + "" : "内容");
                try {
                    holder.setVisible(R.id.tv_date, true);
                    // addtime must be a decimal count of milliseconds; a null value becomes
                    // "null", fails parseLong and lands in the catch, which hides the date field
                    // instead of showing it.
                    Date date = new Date(Long.parseLong(t.get("addtime") + ""));
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    holder.setText(R.id.tv_date, sdf.format(date));
                } catch (NumberFormatException e) {
                    holder.setVisible(R.id.tv_date, false);
                    e.printStackTrace();
                }
                // score is parsed the same way but outside the try, so its value must be a float
                // string such as "4.5" for the rating bar.
                float rating = Float.parseFloat(t.get("score") + "");
                holder.setRating(R.id.rateBar, rating);
            }
        };
        mlv.setAdapter(mAda);
        // Called after setAdapter because the height helper reads rows back through
        // listView.getAdapter().
        setListViewHeightBasedOnChildren(mlv);
    }


    /** 价格表 */

    public static void setHotelList(final int type,final Activity activity, ArrayList<Map<String, Object>> lists, ListView mlv, final String time, final String title, final String allNight, final String id) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        requestManager = Glide.with(activity);
        CommonAdapter mAda = new CommonAdapter<Map<String, Object>>(activity, lists, R.layout.item_hotel_price) {
            @Override
            public void convert(ViewHolder holder, final Map<String, Object> t) {
                holder.setText(R.id.tv_title, HelpUtils.isnotNull(t.get("name") + "") ? t.get("name") + "" : "暂无");
                holder.setText(R.id.tv_price, HelpUtils.isnotNull(t.get("price") + "") ? t.get("price") + "" : "暂无");
                // Validity window sent as "start,end", joined from the row's validsdate and
                // validedate, so values A and B give "A,B", and a missing one appears as "null".
                final String strTime=t.get("validsdate")+","+t.get("validedate");
                holder.getView(R.id.btn_order).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        /** 未登录 */
                        if (MyApplication.getMe()==null){
                           PhoneUtils.hrefActivity(new Mylogin_Activity(),2);
                        }else {
                            if(type==1){
                                Bundle bundle=new Bundle();
                                bundle.putString("pzh_name", title);
                                bundle.putString("pzh_price", t.get("price")+"");
                                bundle.putString("type", "0");
                                bundle.putString("pzh_productID", t.get("id")+"");
                                bundle.putString("pzh_qixian", strTime);
                                PhoneUtils.hrefActivity(activity, new Uploadorder_Activity(), bundle, 0);
                            }else{
                                Bundle bundle=new Bundle();
                                bundle.putString("pzh_name", title);
                                bundle.putString("pzh_price", t.get("price")+"");
                                bundle.putString("pzh_qixian",time);
                                bundle.putString("pzh_usetime",allNight);
                                bundle.putString("pzh_whichroom",t.get("name")+"");
                                bundle.putString("pzh_productID", t.get("id")+"");
                                PhoneUtils.hrefActivity(activity, new Uploadorderhotel_Activity(), bundle, 0);
                            }
                        }
                    }
                });
            }
        };
        mlv.setAdapter(mAda);
        setListViewHeightBasedOnChildren(mlv);
    }
    /**
     * Sums each row's measured height, adds one divider per gap between rows and sets that as the
     * list's fixed height. measure(0, 0) passes an UNSPECIFIED spec in both directions, so each
     * row reports its natural size. For example, three rows of 120px with a 2px divider give 360 +
     * 2 × 2 = 364px. Nothing changes when the list has no adapter.
     */
    public static  void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }
}
