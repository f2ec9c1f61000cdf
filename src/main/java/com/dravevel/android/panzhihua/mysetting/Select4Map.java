/*
 * Lets the user pick a place on an AMap map and turns it into an address. At start it adds a
 * marker and starts device location through ALocation, which reports to mHandler as message 963 or
 * -963. A location fix or a map tap stores the point in the static mLatLng and in latLonPoint,
 * then starts an asynchronous reverse-geocode. onRegeocodeSearched accepts only the reply for the
 * point now in latLonPoint, moves the camera and marker there and stores the text in the static
 * addressName. getLatlon runs the opposite lookup, from a name to a point, answered in
 * onGeocodeSearched; each lookup shows the spinner, which the callbacks dismiss.
 */
package com.dravevel.android.panzhihua.mysetting;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import basic.amaputil.ALocation;
import basic.amaputil.AMapUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dravevel.android.panzhihua.R;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;

/**
 * 地图选点
 */
public class Select4Map extends BaseActivity implements AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private MapView mMapView = null;
    private AMap mAMap = null;
    /**
     * Static, so the last address outlives this activity instance. A reverse lookup writes plain
     * address text here, while a name lookup writes a coordinate-plus-address string.
     */
    public static String addressName;
    /**
     * Static. It is set by the device location and by each map tap, but never by a name lookup.
     */
    public static LatLng mLatLng = null;
    private Marker marker;
    private GeocodeSearch geocoderSearch;
    private ProgressDialog progDialog = null;
    private ALocation mALocation;
    /**
     * Holds the point of the latest reverse-geocode request; onRegeocodeSearched compares each
     * reply against this exact object.
     */
    private LatLonPoint latLonPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.select4map);
        setBaseInfo("选择地址", true, "", null);
        mMapView = (MapView) findViewById(R.id.mv_select4map);
        // The MapView must get the activity lifecycle calls, starting here with the saved state,
        // and again in onResume, onPause and onDestroy.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMapClickListener(Select4Map.this);
        marker = mAMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.m_d))));
        // 初始化Marker添加到地图
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        progDialog = new ProgressDialog(this);
        // Location starts last, so the geocoder and dialog already exist when a location message
        // leads to getAddress.
        mALocation=new ALocation(this, mMapView);
        mALocation.initLocation(mHandler);
    }

    // 定位结果：963 成功，-963 失败
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // so these cases run on the UI thread and may touch the map and toasts.
            switch (msg.what){
                case 963:
                    AMapLocation location= (AMapLocation) msg.obj;
                    Select4Map.mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    latLonPoint=AMapUtil.convertToLatLonPoint(mLatLng);
                    getAddress(latLonPoint);
                    break;
                case -963:
                    ShowToast.showText("定位失败，请稍后再试");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onMapClick(LatLng latLng) {
        // 点击地图后移动标记并查询该点地址
        marker.setPosition(latLng);
        mLatLng = latLng;
        // The point is kept in a field because onRegeocodeSearched moves the camera and marker to
        // this field, not to the result. If two lookups overlap, the answer for an earlier point
        // is dropped.
        latLonPoint=AMapUtil.convertToLatLonPoint(latLng);
        getAddress(latLonPoint);

    }

    public void getLatlon(String name) {
        showDialog();
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        showDialog();
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mALocation.deActivate();
    }

    public void showDialog() {
        // The one dialog created in onCreate is set up again and reused for every lookup; because
        // it is cancelable, the user can close it with back if no reply comes.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissDialog();
        // Code 0 is success, and 27 and 32 get their own messages; any other code is appended to a
        // generic error text, and onRegeocodeSearched uses the same mapping.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {

                // Only the first match is used and any others are ignored. Unlike the reverse
                // path, mLatLng and latLonPoint are left unchanged here.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                marker.setPosition(AMapUtil.convertToLatLng(address
                        .getLatLonPoint()));
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                 ShowToast.showText(this, addressName);
            } else {
                 ShowToast.showText(this, "没有搜索到相关信息！");
            }

        } else if (rCode == 27) {
             ShowToast.showText(this, "网络错误，请稍后再试");
        } else if (rCode == 32) {
             ShowToast.showText(this, "key错误");
        } else {
             ShowToast.showText(this, getString(R.string.error_other) + rCode);
        }
    }



    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // This is an identity check, not a coordinate comparison. A reply whose query point is not
        // the very object last stored in latLonPoint returns early and leaves the dialog up for
        // the newer request. A null result passes on to the error branches.
        if (result != null && result.getRegeocodeQuery().getPoint() != latLonPoint) return;
        dismissDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15));
                marker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                ShowToast.showText(this, addressName);


            } else {
                 ShowToast.showText(this, "没有搜索到相关信息！");
            }
        } else if (rCode == 27) {
             ShowToast.showText(this, "网络错误，请稍后再试");
        } else if (rCode == 32) {
             ShowToast.showText(this, "key错误");
        } else {
             ShowToast.showText(this, getString(R.string.error_other) + rCode);
        }
    }


}
