/*
 * Binds a list of map-based records into rows showing name, score, address, star rating, a rounded
 * thumbnail and the distance from the last known map position, and lets the user delete any row
 * after a confirmation dialog. getView fills each recycled row through ViewHolder and stores the
 * row position on its delete view. One shared click listener copies that position into the
 * adapter's index field, shows the dialog and, on confirmation, sends a delete request using the
 * adapter's type string. When the request returns data, RefreshAdapter.refreshList is called with
 * the deleted record's type.
 */
package com.dravevel.android.panzhihua.mylist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RefreshAdapter;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.IndexTextView;
import z.ui.extend.ShowDialog;

public class ShareAndCollAdapter extends BaseAdapter{

    /**
     * Held by reference from the constructor, so the caller's later changes to this list are what
     * getCount and getView read.
     */
    private ArrayList<HashMap<String, Object>> mListItem;
    private Activity mActivity;
    /**
     * A string despite its name; it is passed unchanged as the first type argument of every delete
     * request.
     */
    private String mTypeInt;
    private RequestManager glideRequest;
    private RefreshAdapter  mIterface;
    /**
     * Position of the row whose delete view was tapped most recently; it is read only when the
     * dialog is confirmed, so it names whichever row was tapped last.
     */
    private int index;




    private LayoutInflater inflater;




    /**
     * 初始化
     */
    public ShareAndCollAdapter(Activity _activity, String _type,ArrayList<HashMap<String, Object>> _listItem, RefreshAdapter _interface) {

        mActivity = _activity;
        mListItem = _listItem;

        mTypeInt = _type;
        mIterface = _interface;
        // Glide tied to the activity, so image loads follow that activity's lifecycle.
        glideRequest = Glide.with(_activity);
        inflater = LayoutInflater.from(_activity);

    }







    @Override
    public int getCount() {

        return (null != mListItem) ? mListItem.size() : 0;
    }

    /**
     * Positions here are one-based, unlike getView: getItem(1) returns the id of the record at
     * list index 0, so _pos must be at least 1.
     */
    @Override
    public String getItem(int _pos) {

            if (null != mListItem) {

                HashMap<String, Object> map = mListItem.get(_pos -1);
                if (null != map) {
                    // A record without an "id" key yields the string "null", because null plus ""
                    // concatenates to that text.
                    return map.get("id") + "";
                }

            }

        return "0";
    }

    /**
     * Same one-based position as getItem; an absent key gives "null", while the empty string comes
     * back only when the list or the record is null.
     */
    public String getValueByKey(int _pos, String key) {

        if (null != mListItem) {

            HashMap<String, Object> map = mListItem.get(_pos -1);
            if (null != map) {
                return map.get(key) + "";
            }
        }

        return "";
    }

    @Override
    public long getItemId(int _pos) {

        return _pos;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
           // Created once on the first bind and shared by every row; rows are told apart by the
           // index stored in each IndexTextView, not by separate listeners.
           if (onclickListener==null){
               onclickListener=new ShareAndCollAdapter.IOnClickListener();
           }
         ViewHolder holder;
         if (_convertView == null) {

             _convertView = inflater.inflate(R.layout.item_mylist, _parent, false);
             holder = new ViewHolder(_convertView);
             _convertView.setTag(holder);

        } else {

            holder = (ViewHolder) _convertView.getTag();
        }


        if (HelpUtils.isnotNull(mListItem)) {
              HashMap<String,Object> map = mListItem.get(_position);
            if (HelpUtils.isnotNull(map)) {
                holder.tvName.setText(map.get("dataname") + "");
                holder.tvScore.setText(map.get("exponent") +"分");
                holder.tvAddr.setText(map.get("address")+"");

                // Distance is shown only when the record has both "y" (used as latitude) and "x"
                // (used as longitude) and the last location is not the string "0.0,0.0".
                if (HelpUtils.isnotNull(map.get("y")) && HelpUtils.isnotNull(map.get("x")) && !HelpMaps.getLastlatlng().equals("0.0,0.0")) {
                    LatLng sLatlng = new LatLng(Double.parseDouble(map.get("y")+""),
                            Double.parseDouble(map.get("x") + ""));
                    // The last location is stored as "lat,lng", so element 0 is latitude and
                    // element 1 is longitude.
                    String[] lastll = HelpMaps.getLastlatlng().split(",");
                    LatLng eLatlng = new LatLng(Double.parseDouble(lastll[0]), Double.parseDouble(lastll[1]));
                    double mDisdistance = AMapUtils.calculateLineDistance(sLatlng, eLatlng);
                    double kmDistance = mDisdistance / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Under 1 km the metre value is shown: 850 m gives kmDistance 0.85 and the
                    // text "850.00m", while 2345.6 m gives 2.3456 and "2.35km".
                    if (kmDistance < 1) {
                        holder.tvDistance.setText(decimalFormat.format(mDisdistance) + "m");
                    }else {
                        holder.tvDistance.setText(decimalFormat.format(kmDistance) + "km");
                    }
                   holder.tvDistance.setVisibility(View.VISIBLE);
                }else {
                    holder.tvDistance.setVisibility(View.GONE);
                }
                if (HelpUtils.isnotNull(map.get("exponent"))){
                    // The "exponent" value drives both the score text and the stars; when it is
                    // absent the bar falls back to 3 stars.
                    holder.ratingBar.setRating(Float.parseFloat(map.get("exponent").toString()));
                }else {
                    holder.ratingBar.setRating(3);
                }
                // A missing small logo leaves an empty suffix, so the request URL is just the
                // image base URL.
                String imgdata = HelpUtils.isnotNull(map.get("logosmall"))?map.get("logosmall").toString():"";
                glideRequest.load(Constant.ZXWIMAGESURL+imgdata).transform(new BitmapTransformation[]{new GlideRoundTransform(mActivity, 10)}).placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic).into(holder.ivIcon);
                // Recycled views get the current position each bind, so the shared listener always
                // sees the row now shown.
                holder.tvDelete.setIndex(_position);
                holder.tvDelete.setOnClickListener(onclickListener);
            }

        }
        return _convertView;
    }


     IOnClickListener onclickListener=null;
    class IOnClickListener implements View.OnClickListener {
        private IOnClickListener instance = null;

        private IOnClickListener() {}

        public IOnClickListener getInstance() {
            if (instance == null) {
                instance = new IOnClickListener();
            }
            return instance;
        }


        @Override
        public void onClick(View view) {
            // The cast relies on this listener being attached only to IndexTextView instances.
            index = ((IndexTextView)view).getIndex();
            ShowDialog.showDialog(mActivity,"温馨提示","删除后将无法恢复，确定要删除吗？",new CompleteFuncData(){
                @Override
                public void success(String result) {
                    HashMap map =null;
                        if (mListItem != null) {
                             // The record is looked up by index when the user confirms, not when
                             // the row was tapped.
                             map = mListItem.get(index);
                        }

                    if (map != null) {
                        // Captured as final so the asynchronous success callback can pass the same
                        // type to refreshList.
                        final String type =  map.get("type") + "";
                        String tid = map.get("dataid") + "";
                       // On success the owner reloads the list for the deleted item's type; on
                       // failure the user is told and the item stays.
                       RequestData.deleteShareOrColl(mActivity, mTypeInt, type, tid, new RequestData.RequestInterface() {
                            @Override
                            public void returnData(String _result) {
                               mIterface.refreshList(type);
                            }
                           @Override
                           public void returnFailer(int codeId){
                               ShowToast.showText(codeId == 2 ? "网络不给力，请检查网络" : "删除失败，请稍后再试");
                           }
                        });
                    }

                }


            });

        }

        }



    /**
     * Caches the child views of one inflated row so rebinding a recycled row avoids repeated
     * findViewById lookups.
     */
    static  class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvAddr;
        private TextView tvScore;
        private TextView tvPrice;
        private TextView tvDistance;
        private IndexTextView tvDelete;
        private RatingBar ratingBar;
        public ViewHolder(View _v) {

            ivIcon = (ImageView) _v.findViewById(R.id.item_mylist_icon);
            tvName = (TextView)_v.findViewById(R.id.item_mylist_tv_name);
            tvAddr = (TextView)_v.findViewById(R.id.item_mylist_tv_addr);
            tvScore = (TextView)_v.findViewById(R.id.item_mylist_score);
            tvPrice = (TextView)_v.findViewById(R.id.item_mylist_tv_price);
            tvDistance = (TextView)_v.findViewById(R.id.item_mylist_tv_distance);
            tvDelete = (IndexTextView)_v.findViewById(R.id.item_mylist_tv_delete);
            ratingBar = (RatingBar)_v.findViewById(R.id.item_mylist_ratingbar);

        }
    }
}
