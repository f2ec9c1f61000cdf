/*
 * Shows a map screen that plots tourism resources in five categories around a location marker,
 * with checkboxes that filter the categories and a search box that reloads matching rows. Intent
 * extras pick one of three start-ups in initView: a coordinate for a single load with an empty
 * type, a type for one category with the checkbox bar hidden, or all five categories, loaded
 * plainly or by an incoming search key. Every server reply goes through setMarkerInfo, which turns
 * each row into a MarkerOptions whose comma-joined snippet render later splits to fill the info
 * window. Plain loads are cached per category so onCheckedChanged can redraw from the cache, while
 * search replies are kept apart in searchMarkers. Because aMap.clear removes every marker, each
 * redraw that clears the map draws the location marker again first.
 */
package com.dravevel.android.map;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import basic.amaputil.AMarkerUtils;
import basic.amaputil.zRouteActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.common.Constant;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.zPhoneBaseInfo;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.SetImage;

/**
 * The activity is itself the map's click, marker, info-window and adapter listener and the
 * checkbox and key listener, so setUpMap and initView register this for all of them.
 */
@SuppressWarnings("deprecation")
public class MapActivity extends BaseActivity implements
        AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        CompoundButton.OnCheckedChangeListener, android.view.View.OnKeyListener {

    private MapView mMapView;
    /**
     * Set once by setUpMap; every method that draws markers reads it, so nothing may draw before
     * initView has called setUpMap.
     */
    private AMap aMap;
    // 底部checkbox
    private LinearLayout llCheckBoxs;
    /**
     * Their checked states decide which categories are drawn; setMarkerInfo ticks them as rows
     * arrive, and in the all-category start-up each change re-enters onCheckedChanged.
     */
    private CheckBox cbScenery, cbDining, cbHotel, cbShopping, cbRecreation;
    // 定位到的当前位置
    private LatLng locateLatlng;
    /**
     * Current trimmed search word, refreshed in onKey and afterTextChanged; a non-empty value
     * sends onCheckedChanged down the search path.
     */
    private String strSearch = "";
    // 各分类的标记点
    private ArrayList<MarkerOptions> scenerys = new ArrayList<MarkerOptions>(),
            dinings = new ArrayList<MarkerOptions>(),
            hotels = new ArrayList<MarkerOptions>(),
            shoppings = new ArrayList<MarkerOptions>(),
            recreations = new ArrayList<MarkerOptions>(),
            searchMarkers = new ArrayList<MarkerOptions>();
    // 标记点图标
    private BitmapDescriptor markerIcon;
    // 搜索
    private AutoCompleteTextView actvSearch = null;
    /**
     * Shown after a search is submitted and hidden again by the clear handler in onClick.
     */
    private ImageButton ibClear = null;
    // 搜索存
    private String spField = "vedioScenicSearch", preSearch = "";
    /**
     * Intent extras: strPrePageKey is the incoming search key, cleared after the first checkbox
     * change; a non-empty strType limits the screen to one category; a non-empty strNearType
     * switches every request to the nearby-resource call.
     */
    private String strPrePageKey = "", strTitle = "", strType = "", strNearType = "";
    /**
     * This holds the markers of the latest unfiltered load's response.
     */
    private ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /**
     * Rebuilt on every checkbox change from the cached lists of the boxes that are ticked.
     */
    private ArrayList<MarkerOptions> showMarkers = new ArrayList<MarkerOptions>();

    /**
     * 初始化AMap对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView because showLocateMarker and the start-up branch there both depend
        // on it.
        havelnglat = getIntent().getStringExtra("latlng");
        setContentView(R.layout.activity_map);

        initView(savedInstanceState);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 初始化,获取控件
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        {
            strPrePageKey = HelpUtils.isnotNull(getIntent().getStringExtra("searchKey")) ? getIntent().getStringExtra("searchKey") : "";
            strTitle = HelpUtils.isnotNull(getIntent().getStringExtra("title")) ? getIntent().getStringExtra("title") : "地图查询";
            strType = HelpUtils.isnotNull(getIntent().getStringExtra("type")) ? getIntent().getStringExtra("type") : "";
            strNearType = HelpUtils.isnotNull(getIntent().getStringExtra("nearType")) ? getIntent().getStringExtra("nearType") : "";

            setBaseInfo(strTitle, true, "", null);
        }

        mMapView = (MapView) findViewById(R.id.mv_map);
        // The map view gets its create call before setUpMap asks it for its map.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        setUpMap();
        // 底部筛选checkbox
        llCheckBoxs = (LinearLayout) findViewById(R.id.ll_map_checkboxs);
        cbScenery = (CheckBox) findViewById(R.id.cb_item_map_scenic);// 景点
        cbDining = (CheckBox) findViewById(R.id.cb_item_map_food);// 美食
        cbHotel = (CheckBox) findViewById(R.id.cb_item_map_hotel);// 酒店
        cbShopping = (CheckBox) findViewById(R.id.cb_item_map_shopping);// 购物
        cbRecreation = (CheckBox) findViewById(R.id.cb_item_map_play);// 娱乐

        actvSearch = (AutoCompleteTextView) findViewById(R.id.actv_map_search);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);
        ibClear = (ImageButton) findViewById(R.id.ib_map_search_key_clear);

        setCheckBoxVisible();
        // Runs after setUpMap, since it draws onto aMap.
        showLocateMarker();

        // With a coordinate, one load is made and the checkbox listeners are never registered, so
        // toggling boxes then redraws nothing.
        if (HelpUtils.isnotNull(havelnglat)) {
            getData("");
        } else {
            if (HelpUtils.isnotNull(strType)) {
                // isPrePage true keeps setMarkerInfo from ticking boxes; the bar is hidden in this
                // single-category mode.
                getKeyData(strType, strPrePageKey, true);
                llCheckBoxs.setVisibility(View.GONE);
            } else {
                // Listeners are attached before the loads below, so boxes ticked by setMarkerInfo
                // as replies arrive already call onCheckedChanged.
                cbScenery.setOnCheckedChangeListener(this);
                cbDining.setOnCheckedChangeListener(this);
                cbHotel.setOnCheckedChangeListener(this);
                cbShopping.setOnCheckedChangeListener(this);
                cbRecreation.setOnCheckedChangeListener(this);
                // An incoming key searches all five categories without ticking boxes; otherwise
                // each category gets a plain load whose rows tick its box.
                if (HelpUtils.isnotNull(strPrePageKey)) {
                    String key = strPrePageKey;
                    getKeyData(Constant.SCENERY, key, true);
                    getKeyData(Constant.DINING, key, true);
                    getKeyData(Constant.HOTEL, key, true);
                    getKeyData(Constant.SHOPPING, key, true);
                    getKeyData(Constant.RECREATION, key, true);
                } else {
                    getData(Constant.SCENERY);
                    getData(Constant.DINING);
                    getData(Constant.HOTEL);
                    getData(Constant.SHOPPING);
                    getData(Constant.RECREATION);
                }
            }
        }
    }

    private void setCheckBoxVisible() {
        cbScenery.setVisibility(View.VISIBLE);
        cbDining.setVisibility(View.VISIBLE);
        cbHotel.setVisibility(View.VISIBLE);
        cbShopping.setVisibility(View.VISIBLE);
        cbRecreation.setVisibility(View.VISIBLE);
    }

    /**
     * Every path that clears the map calls this again so the location marker stays on screen.
     */
    private void showLocateMarker() {
        //定位到的
        String latlng = HelpMaps.getLastlatlng();
        // Without an incoming coordinate, the last located position ("latitude,longitude") is used;
        // the detail page sends its coordinate as "longitude,latitude".
        if (havelnglat == null) {
            // Example: a stored "30.5,104.0" gives latitude 30.5 and longitude 104.0.
            locateLatlng = new LatLng(Double.parseDouble(latlng.split(",")[0]),
                    Double.parseDouble(latlng.split(",")[1]));
        } else {
            // Example: an incoming "104.0,30.5" is swapped into latitude 30.5 and longitude 104.0.
            locateLatlng = new LatLng(Double.parseDouble(havelnglat.split(",")[1]),
                    Double.parseDouble(havelnglat.split(",")[0]));
        }
        // The empty text arguments pair with getInfoWindow, which shows the location pop for any
        // marker whose snippet is empty.
        AMarkerUtils.addCustomMarker(aMap, locateLatlng, "", "", R.drawable.imap_current_location);
    }

    /**
     * Loads one category without a search word; in nearby mode the type argument is not used and
     * the shared iterface handles the reply.
     */
    private void getData(String strType) {

        //获取所有当地数据网络请求
        if (HelpUtils.isnotNull(strNearType)) {
            RequestData.getNearByResource(strNearType, "", "", havelnglat, iterface);
        } else {
            // The callback reads the strType parameter, not the field, so each reply's markers
            // take the icon and category that were requested.
            RequestData.getResourceList(strType, "", "0", new RequestData.RequestInterface() {
                @Override
                public void returnFailer(int codeId) {
                }

                @Override
                public void returnData(String result) {
                    try {
                        // A reply that is not a JSON object throws here and is only logged,
                        // leaving the map unchanged; failures reported through returnFailer are
                        // ignored as well.
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
                            int size = listvaluesnet.size();
                            // Each response draws only its own rows; earlier ones are on the map.
                            markers = new ArrayList<MarkerOptions>();
                            for (int i = 0; i < size; i++) {
                                // isAdd true stores each marker in its category cache; isPrePage
                                // false ticks the category's box.
                                setMarkerInfo(strType, listvaluesnet, markers, i, true, false);
                            }
                            aMap.addMarkers(markers, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }


    }

    /**
     * Same as getData but with a search word; isPrePage chooses whether matches tick their
     * category boxes.
     */
    private void getKeyData(final String strType, String strKey, final boolean isPrePage) {
        //获取搜索数据网络请求
        if (HelpUtils.isnotNull(strNearType)) {
            RequestData.getNearByResource(strNearType, "", strKey, havelnglat, searchIterface);
        } else {
            RequestData.getResourceList(strType, strKey, "0", new RequestData.RequestInterface() {
                @Override
                public void returnFailer(int codeId) {
                }

                @Override
                public void returnData(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
                            int size = listvaluesnet.size();
                            // Each response draws only its own rows; earlier ones are on the map.
                            searchMarkers = new ArrayList<MarkerOptions>();
                            for (int i = 0; i < size; i++) {
                                // isAdd false keeps search matches out of the category caches, so
                                // a later plain toggle still shows unfiltered results.
                                setMarkerInfo(strType, listvaluesnet, searchMarkers, i, false, isPrePage);
                            }
                            aMap.addMarkers(searchMarkers, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Turns row i of mapList into a marker and appends it to the given list; the flags decide
     * whether it also joins its category cache and ticks that category's box.
     */
    protected void setMarkerInfo(String strType,
                                 ArrayList<HashMap<String, Object>> mapList,
                                 ArrayList<MarkerOptions> markers, int i, boolean isAdd, boolean isPrePage) {
        final HashMap<String, Object> item = mapList.get(i);
        // In nearby mode a row needs longitude and latitude, otherwise x and y; a row lacking its
        // pair is skipped without notice.
        if ((HelpUtils.isnotNull(strNearType) || (HelpUtils.isnotNull(item.get("x")) && HelpUtils.isnotNull(item.get("y"))))
                && (!HelpUtils.isnotNull(strNearType) || HelpUtils.isnotNull(item.get("longitude")) && HelpUtils.isnotNull(item.get("latitude")))) {
            LatLng latlng;
            if (HelpUtils.isnotNull(strNearType)) {
                latlng = new LatLng(Double.parseDouble(item.get("latitude").toString()),
                        Double.parseDouble(item.get("longitude").toString()));
            } else {
                // y is taken as latitude and x as longitude.
                latlng = new LatLng(Double.parseDouble(item.get("y").toString()),
                        Double.parseDouble(item.get("x").toString()));
            }
            MarkerOptions marker = new MarkerOptions();
            marker.position(latlng);
            String desc = "";
            if (HelpUtils.isnotNull(item.get("phone"))) {
                desc = "电话：" + item.get("phone");
            } else {
                desc = "暂无联系方式！";
            }

            String star = null;
            // A missing or empty exponent is shown as a rating of 4.
            if (item.get("exponent") == null || "".equals(item.get("exponent"))) {
                star = "4";
            } else {
                star = item.get("exponent") + "";
            }

            marker.title(item.get("name") + "");

            // In nearby mode the row's own type overrides the passed one and so chooses its icon
            // and category below.
            if (HelpUtils.isnotNull(strNearType) && HelpUtils.isnotNull(item.get("type"))) {
                strType = item.get("type") + "";
            }
            // render splits this on commas and reads fields by index: 0 rating, 1 logo path, 2
            // phone text, 4 address. Example: no exponent, logosmall a.png, phone 123, type hotel,
            // address X gives "4,a.png,电话：123,hotel,地址：X".
            marker.snippet(star + "," + item.get("logosmall") + "," + desc + "," + strType + ",地址：" + item.get("address"));
            // The icon is the drawable named imap_ plus the type, found by getDrawable4ResourceId,
            // which returns 0 when no such drawable exists.
            markerIcon = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            getDrawable4ResourceId("imap_" + strType)));
            marker.icon(markerIcon);

            marker.draggable(true);

            markers.add(marker);

            // These literals must match the type values that rows and callers use; any other type
            // draws the marker but caches it nowhere and ticks no box.
            if (strType.equals("scenery")) {
                if (isAdd) {
                    scenerys.add(marker);
                }
                // setChecked calls onCheckedChanged only when the state really changes and a
                // listener is registered, so an already ticked box causes no reload.
                if (!isPrePage) {
                    cbScenery.setChecked(true);
                }
            } else if (strType.equals("dining")) {
                if (isAdd) {
                    dinings.add(marker);
                }
                if (!isPrePage) {
                    cbDining.setChecked(true);
                }
            } else if (strType.equals("hotel")) {
                if (isAdd) {
                    hotels.add(marker);
                }
                if (!isPrePage) {
                    cbHotel.setChecked(true);
                }
            } else if (strType.equals("shopping")) {
                if (isAdd) {
                    shoppings.add(marker);
                }
                if (!isPrePage) {
                    cbShopping.setChecked(true);
                }
            } else if (strType.equals("recreation")) {
                if (isAdd) {
                    recreations.add(marker);
                }
                if (!isPrePage) {
                    cbRecreation.setChecked(true);
                }
            }

        }

    }


    /**
     * Handles nearby replies for getData: rows are appended to the shared markers list without
     * emptying it first, the whole list is then added to the map, and the type comes from the
     * strType field unless a row overrides it.
     */
    private RequestData.RequestInterface iterface = new RequestData.RequestInterface() {
        @Override
        public void returnFailer(int codeId) {
        }

        @Override
        public void returnData(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
                    int size = listvaluesnet.size();
                    for (int i = 0; i < size; i++) {
                        setMarkerInfo(strType, listvaluesnet, markers, i, true, false);
                    }
                    aMap.addMarkers(markers, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles nearby replies for getKeyData, appending to searchMarkers, ticking each row's
     * category box and keeping matches out of the category caches.
     */
    private RequestData.RequestInterface searchIterface = new RequestData.RequestInterface() {
        @Override
        public void returnFailer(int codeId) {
        }

        @Override
        public void returnData(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
                    int size = listvaluesnet.size();
                    for (int i = 0; i < size; i++) {
                        setMarkerInfo(strType, listvaluesnet, searchMarkers, i, false, false);
                    }
                    aMap.addMarkers(searchMarkers, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The null check installs the listeners only once even if this runs again.
        if (aMap == null) {
            // 显示地图
            aMap = mMapView.getMap();
            aMap.setOnMapClickListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(true);

            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);// 必须要写
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves the click to the map's default handling, which opens the window
        // built by getInfoWindow.
        return false;
    }


    @Override
    public View getInfoContents(Marker marker) {
        marker.hideInfoWindow();
        return null;
    }

    /**
     * 自定义infowindow窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow;
        // Markers from setMarkerInfo always carry a snippet, so an empty one marks the location
        // marker.
        if (HelpUtils.isnotNull(marker.getSnippet())) {
            infoWindow = getLayoutInflater().inflate(R.layout.pop_map, null);
            render(marker, infoWindow);
        } else {
            //弹出"我的位置"pop
            infoWindow = getLayoutInflater().inflate(R.layout.locate_pop_map, null);
            renderLocate(marker, infoWindow);
        }
        return infoWindow;
    }


    private void renderLocate(Marker marker, View locateView) {
        TextView tvState = (TextView) locateView.findViewById(R.id.tv_locate_pop_state);
        tvState.setText("我的位置：");
        TextView tvLocate = (TextView) locateView.findViewById(R.id.tv_locate_pop_addr);
        tvLocate.setVisibility(View.VISIBLE);
        tvLocate.setText(HelpMaps.getLastAddress());
    }

    /**
     * Set by the latest render; the button handlers read it when clicked, so they use the snippet
     * of the most recently rendered window.
     */
    private String[] popSnippets;

    /**
     * Fills the marker pop from the snippet fields and wires its navigation, call and dismiss
     * actions.
     */
    public void render(final Marker marker, View view) {
        ImageView imageView = ((ImageView) view.findViewById(R.id.iv_map_pop_icon));
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_item_map_pop);
        final String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.tv_map_pop_name));
        TextView tv_addr = ((TextView) view.findViewById(R.id.tv_map_pop_addr));
        TextView tv_phone = ((TextView) view.findViewById(R.id.tv_map_pop_phone));
        TextView tvScore = ((TextView) view.findViewById(R.id.map_pop_tv_score));
        titleUi.setText(HelpUtils.isnotNull(title) ? title : "");
        String snippet = marker.getSnippet();
        try {
            if (HelpUtils.isnotNull(snippet) && !snippet.equals(",")) {
                popSnippets = snippet.split(",");
                // Snippets built by setMarkerInfo end with the address label, so their split
                // yields at least five parts and indexes up to 4 exist.
                if (popSnippets.length > 1) {
                    tv_addr.setText(HelpUtils.isnotNull(popSnippets[4]) ? popSnippets[4] : "");
                    tv_phone.setText(HelpUtils.isnotNull(popSnippets[2]) ? popSnippets[2] : "");
                    // A non-numeric rating is caught here so the logo below still loads. Example:
                    // "4" sets four stars and the text "4分".
                    try {
                        if (HelpUtils.isnotNull(popSnippets[0])) {
                            ratingBar.setRating(Float.parseFloat(popSnippets[0]));
                            tvScore.setText(popSnippets[0] + "分");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The image address is the configured picture path followed by the logo field.
                    SetImage.set2withDefault(
                            imageView,
                            InitMainApplication.getValbyKey("resoursepicpath") + popSnippets[1],
                            30L, 20, R.drawable.logo);
                } else {
                    imageView.setImageResource(R.drawable.logo);
                }
            } else {
                imageView.setImageResource(R.drawable.logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button btnGo = (Button) view.findViewById(R.id.btn_map_pop_go);
        Button btnCall = (Button) view.findViewById(R.id.btn_map_pop_call);

        // The navigate button is hidden while the stored last position is exactly 0.0,0.0.
        if (HelpMaps.getLastlatlng().equals("0.0,0.0")) {
            btnGo.setVisibility(View.GONE);
        }

        final double lon = marker.getPosition().longitude;
        final double lat = marker.getPosition().latitude;
        //标记点导航功能
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InitMainApplication.gethaveNet(MapActivity.this)) {
                    ShowToast.showText("网络错误,无法进行导航操作！");
                } else {
                    Bundle bundle = new Bundle();
                    // The route screen gets the end point as latitude then longitude, plus the
                    // address field with its label, or the title when that field is empty.
                    bundle.putString("endPoints", lat + "," + lon);
                    bundle.putString("endAddr", HelpUtils.isnotNull(popSnippets[4]) ? popSnippets[4] : title);
                    // The city code is fixed rather than taken from the marker.
                    bundle.putString("cityCode", "0838");
                    PageHelper.startActivity(MapActivity.this, new zRouteActivity(), bundle);
                    marker.hideInfoWindow();
                }
            }
        });
        //标记点拨打电话
        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // substring(3) drops the three-character phone label, so "电话：123" gives "123"; the
                // no-contact text is caught by the check below before the result is used.
                String phone = popSnippets[2].substring(3);
                if (HelpUtils.isnotNull(popSnippets[2]) && !"暂无联系方式！".equals(popSnippets[2])) {
                    PhoneUtils.callphone(MapActivity.this, phone);
                } else {
                    ShowToast.showText("抱歉，暂无该商家电话");
                }

            }
        });

        // Tapping anywhere else on the pop closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }


    @Override
    public void onMapClick(LatLng latlng) {
        // A map tap only hides the keyboard, and only when it is open.
        if (zPhoneBaseInfo.isShowInputMethod()) {
            zPhoneBaseInfo.hideInputMethod(mMapView);
        }
    }


    /**
     * Recomputes the whole view from all five boxes, whichever one changed: with a search word or
     * an unused incoming key it reruns the search for the ticked boxes, otherwise it redraws from
     * the category caches.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        showMarkers = new ArrayList<MarkerOptions>();
        if (HelpUtils.isnotNull(strSearch) || HelpUtils.isnotNull(strPrePageKey)) {
            // Without a typed word the incoming key is the search word, so later toggles keep it.
            if (!HelpUtils.isnotNull(strSearch)) strSearch = strPrePageKey;
            getKeyDataAndShow();
            // Clearing the incoming key makes later toggles depend only on strSearch.
            strPrePageKey = "";
        } else {
            // A ticked category with an empty cache is requested and drawn when its reply arrives,
            // not in this redraw. Example: scenery cached with 3 markers and dining empty draws 3
            // markers now and dining later.
            if (cbScenery.isChecked()) {
                if (scenerys != null && scenerys.size() > 0) {
                    showMarkers.addAll(scenerys);
                } else {
                    getData(Constant.SCENERY);
                }
            }

            if (cbDining.isChecked()) {
                if (dinings != null && dinings.size() > 0) {
                    showMarkers.addAll(dinings);
                } else {
                    getData(Constant.DINING);
                }
            }
            if (cbHotel.isChecked()) {
                if (hotels != null && hotels.size() > 0) {
                    showMarkers.addAll(hotels);
                } else {
                    getData(Constant.HOTEL);
                }
            }
            if (cbShopping.isChecked()) {
                if (shoppings != null && shoppings.size() > 0) {
                    showMarkers.addAll(shoppings);
                } else {
                    getData(Constant.SHOPPING);
                }
            }
            if (cbRecreation.isChecked()) {
                if (recreations != null && recreations.size() > 0) {
                    showMarkers.addAll(recreations);
                } else {
                    getData(Constant.RECREATION);
                }
            }
            // Clearing removes every marker, so the location marker is drawn again before the
            // selection.
            aMap.clear();
            showLocateMarker();//重新绘制
            aMap.addMarkers(showMarkers, true);
        }
    }

    /**
     * 更改checkbox选中状态
     *
     * @param strType 搜索的分类
     * @param is      选中状态
     */
    private void setCheckBoxState(String strType, boolean is) {
        // Each setChecked that changes a box calls onCheckedChanged when listeners are registered,
        // so one call here can cause several redraws or requests. Example: type hotel with is true
        // ticks hotel and unticks the other four.
        if (HelpUtils.isnotNull(strType)) {
            cbDining.setChecked((strType.equals(Constant.DINING) ? is : !is));
            cbHotel.setChecked((strType.equals(Constant.HOTEL) ? is : !is));
            cbRecreation.setChecked((strType.equals(Constant.RECREATION) ? is : !is));
            cbScenery.setChecked((strType.equals(Constant.SCENERY) ? is : !is));
            cbShopping.setChecked((strType.equals(Constant.SHOPPING) ? is : !is));
        } else {
            cbDining.setChecked(is);
            cbHotel.setChecked(is);
            cbRecreation.setChecked(is);
            cbScenery.setChecked(is);
            cbShopping.setChecked(is);
        }
    }

    /**
     * Starts a fresh search with strSearch for every ticked category; replies tick their category
     * boxes because isPrePage is false.
     */
    protected void getKeyDataAndShow() {
        // The list is emptied and the map cleared before the requests, so this search's replies
        // land on a map holding only the location marker.
        searchMarkers = new ArrayList<MarkerOptions>();
        aMap.clear();
        showLocateMarker();
        if (cbScenery.isChecked()) {
            getKeyData(Constant.SCENERY, strSearch, false);
        }
        if (cbDining.isChecked()) {
            getKeyData(Constant.DINING, strSearch, false);
        }
        if (cbHotel.isChecked()) {
            getKeyData(Constant.HOTEL, strSearch, false);
        }
        if (cbShopping.isChecked()) {
            getKeyData(Constant.SHOPPING, strSearch, false);
        }
        if (cbRecreation.isChecked()) {
            getKeyData(Constant.RECREATION, strSearch, false);
        }
    }

    // 动态获取地图标记图片ID
    public static int getDrawable4ResourceId(String name) {
        // Finds a drawable id by field name through reflection on R.drawable; any failure, such as
        // an unknown name, is logged and gives 0.
        int index = 0;
        try {
            Field field = R.drawable.class.getField(name);
            index = Integer.parseInt(field.get(new R.drawable()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Emptying the text runs afterTextChanged, which resets the search state.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索栏的x
            case R.id.ib_map_search_key_clear:
                actvSearch.setText("");
                ibClear.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only this callback acts; empty text, from deleting or the clear button, ends search
            // mode.
            strSearch = actvSearch.getText().toString().trim();
            if (strSearch.length() == 0) {
                HelpUtils.hideInputBoard(actvSearch);
                preSearch = "";
                // Ticking every box, where a box really changes, sends onCheckedChanged down the
                // category path once strPrePageKey is empty.
                setCheckBoxState("", true);
            }
        }
    };

    /**
     * This holds an optional "longitude,latitude" from the intent. When set, it switches the
     * screen to nearby mode.
     */
    String havelnglat = null;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Read on every key event, not just Enter, so strSearch follows the box before submitting.
        strSearch = actvSearch.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(strSearch.length()>0 ){
                HelpUtils.hideInputBoard(v);
                ibClear.setVisibility(View.VISIBLE);
                // 存历史
                SpFile.saveHistory(strSearch, spField);
                // 载入历史
                SpFile.dropTextView(this, actvSearch, spField, strSearch);
                // In single-category mode the search reuses the intent type and leaves the hidden
                // boxes alone.
                if (HelpUtils.isnotNull(strType)) {
                    // A new search replaces the results of the last one.
                    aMap.clear();
                    showLocateMarker();
                    getKeyData(strType, strSearch, true);
                } else {
                    getKeyDataAndShow();
                    // With the box listeners registered, unticking every box reruns
                    // onCheckedChanged for each changed box, and later replies tick back only the
                    // categories that returned rows.
                    setCheckBoxState("", false);// 告知是搜索更改checkbox
                }
                preSearch = strSearch;
            }else{
                ShowToast.showText("请先输入关键字再进行搜索");
            }

        }
        // Returning false lets the view still handle the key itself.
        return false;
    }

}
