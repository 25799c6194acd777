/*
 * Shows schools on a map inside a sliding panel whose list holds the same search results, with the
 * map moving between three levels: per-city counts, per-area counts and single schools. Four flags
 * record the wanted level and the drawn overlay; zoom changes, marker taps, category choices and
 * searches update them, and count data is fetched only when the two disagree. getXSchool sends the
 * category, keyword, area, city and page filters, and its reply refills the shared
 * xHomeSchoolVoList that feeds both the adapter and, at school level, the map markers. The working
 * city and position come from saved preferences, a one-off location lookup or the province picker;
 * they are stored in Constant and applied by initLbsData. Each request adds
 * ToolUtil.createLinkString output to its parameters and passes the reply through
 * Base64Utils.getDecodeInfo before reading a JSON "code" where "200" means success.
 */
package com.zenrivia.androidx.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.activity.ProvincePickerActivity;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.citypicker.utils.CityPickerCommon;
import com.zenrivia.androidx.common.Constant;
import com.zenrivia.androidx.lbsbaidu.locationlbs.BaiduMapsLatLong;
import com.zenrivia.androidx.lbsbaidu.locationlbs.MapLocations;
import com.zenrivia.androidx.model.XHomeCateGoryVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.model.XSchooTongJiVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.SchoolDetailsActivity;
import com.zenrivia.androidx.ui.adapter.XccSchoolAdapter;
import com.zenrivia.androidx.ui.widget.ClearWriteEditText;
import com.zenrivia.androidx.ui.widget.slidingup.SlidingUpPanelLayout;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the adapter's item listener so that tapping a list row can centre the map on that
 * school.
 */
public class MainDiTuFragment extends BaseFragment implements XccSchoolAdapter.OnItemClickListener {
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Created at field time so onInitView can register it; its own code stops the client after the
     * first fix.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private SlidingUpPanelLayout mLayout;
    private InfoWindow mInfoWindow;
    /**
     * Only the first fix recentres the map and stops the location client.
     */
    private boolean isFirstLoc = true;// 首次定位
    private ClearWriteEditText search_keyword_ct;
    private TextView city_tv;
    private LinearLayout category_ll;

    private LRecyclerView lrv;//列表添加刷新、加载控件
    private XccSchoolAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;//多布局、添加刷新、加载
    private RelativeLayout empty_view;//空数据页面
    /**
     * The same list object is handed to the adapter and is cleared and appended in place. Marker
     * titles at school level are indexes into it.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();//首页发现
    /**
     * Replaced as a whole by each city or area count reply. Marker titles at city and area level
     * are indexes into whichever list was loaded last.
     */
    private List<XSchooTongJiVo> xSchooTongJiVoList = new ArrayList<>();//首页发现地图
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();//学校类别
    /**
     * Reset to 1 by refresh, category choice, search and area taps, raised by load-more, and
     * lowered again when a load-more request fails.
     */
    private int pageNumber = 1;//页码
    /**
     * Sent as "row". With 10000 rows per request, the first page asks for up to 10000 schools at
     * once.
     */
    private int pageSize = 10000;//条数
    private String schoolCategory = "";
    /**
     * Taken from the search box only when search is tapped, and kept for every later list request.
     */
    private String schoolKeyWord = "";
    /**
     * Overwritten from Constant.city by initLbsData; until then the first list request uses this
     * default.
     */
    private String schoolCity = "成都市";//北京市、阿坝州
    /**
     * Set only from a tapped area marker, and then sent with every later list request.
     */
    private String schoolArea = "";//青羊区、金牛区

    /**
     * isCity and isArea name the level the map should show. When both are false the map is at
     * school level, where the list reply draws one marker per school. Startup is at area level.
     */
    private boolean isCity = false;//城市级别
    private boolean isArea = true;//区域级别
    /**
     * isCityNow and isAreaNow record which count overlay was last requested. A count request goes
     * out only when the wanted flag differs from its "Now" flag, so several zoom gestures that end
     * inside the same band cause no refetch.
     */
    private boolean isCityNow = false;
    private boolean isAreaNow = false;

    /**
     * Rebuilds the category strip from xHomeCateGoryVoList, one inflated item per category, with
     * its icon loaded by Glide. Nothing happens for a null or empty list, so the old strip stays.
     */
    private void setCateGoryView() {
        if (xHomeCateGoryVoList != null && xHomeCateGoryVoList.size() > 0) {
            category_ll.removeAllViews();
            for (XHomeCateGoryVo xHomeCateGoryVo : xHomeCateGoryVoList) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.xcc_home_menu_item, null);
                ImageView imageView = v.findViewById(R.id.xcc_menu_icon);
                TextView textView = v.findViewById(R.id.xcc_menu_tv);
                textView.setText(xHomeCateGoryVo.value);
                Glide.with(getActivity()).load(xHomeCateGoryVo.categoryUrl).into(imageView);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category's value text is both the shown label and the filter sent to
                        // the server.
                        schoolCategory = xHomeCateGoryVo.value;
                        // Choosing a category reloads the overlay of the current level, as the one
                        // drawn counts the old category, and the list from its first page.
                        pageNumber = 1;
                        // Clearing both "Now" flags makes the check below refetch the current
                        // level's counts even though the level has not changed.
                        isCityNow = false;
                        isAreaNow = false;
                        if (isCity) {
                            if (isCity != isCityNow) {
                                XSchoolPointCity();
                                isCityNow = true;
                                isAreaNow = false;
                            }
                        } else if (isArea) {
                            if (isArea != isAreaNow) {
                                XSchoolPointArea();
                                isCityNow = false;
                                isAreaNow = true;
                            }
                        }
                        // The list reloads at every level, but its markers are drawn only at
                        // school level; at city or area level the count overlay stays.
                        getXSchool();
                    }
                });
                category_ll.addView(v);
            }
        }
    }

    /**
     * Wires the map, the zoom listener, the location client, the panel, the categories and the
     * list in that order. Then it registers the marker handler, sends the first list request, and
     * finally resolves the city from preferences or by locating.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        search_keyword_ct = findView(R.id.search_keyword_ct);
        city_tv = findView(R.id.city_tv);
        category_ll = findView(R.id.category_ll);

        mMapView = findView(R.id.bmapView);// 获取地图控件引用
        mBaiduMap = mMapView.getMap();
        findView(R.id.search_tv, true);
        findView(R.id.city_tv, true);

        /**
         * 清除百度地图图标
         *
         */
        View child = mMapView.getChildAt(1);
        // Only a child of one of these two types is hidden; any other view at that position stays
        // visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        /**
         * 地图状态监听
         */
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变开始
             *
             * @param mapStatus  当前地图状态
             * @param reason     地图状态改变的原因
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            /**
             * 地图状态变化中
             *
             * @param mapStatus 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束，按缩放级别切换城市级别、区域级别
             *
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Logs each final zoom so the band limits below can be checked.
                Log.e("TAG", "mapStatus.zoom:" + mapStatus.zoom);
                // Zoom in [areaZoom, 12) selects area level and zoom in (cityZoom, areaZoom)
                // selects city level. For example, 10 gives area, 7.5 gives city, and 6 or 12 or
                // more leaves both flags as they were, so school level survives zooming in.
                if (mapStatus.zoom >= areaZoom && mapStatus.zoom < 12) {
                    isArea = true;
                    isCity = false;
                } else if (mapStatus.zoom < areaZoom && mapStatus.zoom > cityZoom) {
                    isArea = false;
                    isCity = true;
                }
                // This guard is repeated wherever the level may change: counts are requested only
                // when the wanted level differs from the one last requested. At school level
                // neither branch runs.
                if (isCity) {
                    if (isCity != isCityNow) {
                        XSchoolPointCity();
                        isCityNow = true;
                        isAreaNow = false;
                    }
                } else if (isArea) {
                    if (isArea != isAreaNow) {
                        XSchoolPointArea();
                        isCityNow = false;
                        isAreaNow = true;
                    }
                }
            }
        });
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes come in this coordinate type, so they can be placed on the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 3000 ms; the listener stops the client after the first one.
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        /**
         * 滑动面板
         */
        mLayout = findView(R.id.sliding_layout);
        // Height of the collapsed panel, which stays visible over the map.
        mLayout.setPanelHeight(480);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.e("TAG", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.e("TAG", "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area around an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        /**
         * 列表页面
         */
        xHomeCateGoryVoList = SharedPreferenceUtil.getList(SharedPreferenceUtil.KEY_CATE, XHomeCateGoryVo.class);
        // Categories cached by an earlier XSchoolCategory call are used as they are; the network
        // is asked only when the cache is null or empty.
        if (xHomeCateGoryVoList != null && xHomeCateGoryVoList.size() > 0) {
            setCateGoryView();
        } else {
            XSchoolCategory();
        }
        lrv = findView(R.id.life_lrv);
        // Lets the panel hand vertical scrolling over to the list once it is expanded.
        mLayout.setScrollableView(lrv);
        empty_view = findView(R.id.empty_view);
        lrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);

        // Hidden until a first page comes back empty.
        empty_view.setVisibility(View.GONE);
        adapter = new XccSchoolAdapter(getActivity(), xHomeSchoolVoList, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);

        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load),
                getResources().getString(R.string.uchat_no_more_data),
                getResources().getString(R.string.uchat_no_network));

        // Pull-to-refresh starts again from page 1, so the reply replaces the list instead of
        // extending it.
        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                getXSchool();
            }
        });
        // Load-more asks for the next page; the reply is appended to the list.
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNumber++;
                getXSchool();
            }
        });

        // Must run before any marker exists, so the first tap is already routed by level.
        initListener();
        // Goes out with the default schoolCity; initLbsData sends the request again once the real
        // city is known.
        getXSchool();
        String city = SharedPreferenceUtil.getString(SharedPreferenceUtil.XCC_CITY);
        // A saved city skips locating. The saved LatLng is restored with it, so both must have
        // been stored together, as initLocaiton and onActivityResult do.
        if (TextUtils.isEmpty(city)) {
            initLocaiton();
        } else {
            Constant.latLng = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_LATLNG, LatLng.class);
            Constant.city = city;
            initLbsData();
        }
    }

    /**
     * Starts the MapLocations helper and waits for a fix with a city. The first such fix is
     * written to Constant and preferences, location stops, and initLbsData applies it. Fixes
     * without a city are ignored and locating goes on.
     */
    private void initLocaiton() {
        final MapLocations mapLocations = MapLocations.getInstance(getActivity());
        mapLocations.BaiduStartLocation();
        mapLocations.setMaplocations(new BaiduMapsLatLong() {
            @Override
            public void onMapLocation(MapLocations locations, LatLng latLng, String city) {
                if (city != null) {
                    Constant.latLng = latLng;
                    Constant.city = city;
                    mapLocations.BaiduStopLocation();

                    SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_LATLNG, latLng);
                    SharedPreferenceUtil.saveString(SharedPreferenceUtil.XCC_CITY, city);
                    initLbsData();
                }
            }
        });
    }

    /**
     * Centres the map on Constant.latLng at areaZoom (9), which falls in the area band, so the
     * zoom listener keeps area level. It then adopts Constant.city as the city filter and label,
     * refreshes the overlay if the level changed, and reloads the list.
     */
    public void initLbsData() {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(Constant.latLng).zoom(areaZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        schoolCity = Constant.city;
        city_tv.setText(Constant.city);
        if (isCity) {
            if (isCity != isCityNow) {
                XSchoolPointCity();
                isCityNow = true;
                isAreaNow = false;
            }
        } else if (isArea) {
            if (isArea != isAreaNow) {
                XSchoolPointArea();
                isCityNow = false;
                isAreaNow = true;
            }
        }
        getXSchool();
    }

    /**
     * The city label opens the province picker, whose result arrives in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.city_tv:
                Intent city_intent = new Intent(getActivity(), ProvincePickerActivity.class);
                startActivityForResult(city_intent, CityPickerCommon.REQUESTCODE);
                break;
            case R.id.search_tv:
                schoolKeyWord = search_keyword_ct.getText().toString().trim();
                pageNumber = 1;
                // A search clears both level flags, moving to school level, so the list reply
                // draws one marker per found school.
                isCity = false;
                isArea = false;
                isCityNow = false;
                isAreaNow = false;
                getXSchool();
                break;
        }
    }

    /**
     * 学校添加
     */
    public void addMarkers() {
        // Clearing removes every overlay, count markers included. Each marker title is the
        // school's index as text; schools without coordinates are skipped but keep their index, so
        // titles still match list positions. The camera moves only for index 0, so if that school
        // lacks coordinates the map stays where it is.
        mBaiduMap.clear();
        if (xHomeSchoolVoList != null && xHomeSchoolVoList.size() > 0) {
            for (int i = 0; i < xHomeSchoolVoList.size(); i++) {
                final XHomeSchoolVo xHomeSchoolVo = xHomeSchoolVoList.get(i);
                if (!TextUtils.isEmpty(xHomeSchoolVo.schoolLatitude) && !TextUtils.isEmpty(xHomeSchoolVo.schoolLongitude)) {
                    // Non-numeric coordinate text makes Double.parseDouble throw
                    // NumberFormatException out of this loop.
                    LatLng geoPoint = new LatLng(Double.parseDouble(xHomeSchoolVo.schoolLatitude), Double.parseDouble(xHomeSchoolVo.schoolLongitude));
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.lbs_icon_gcoding_ls, null);
                    TextView title_tv = view.findViewById(R.id.title_tv);
                    title_tv.setText(xHomeSchoolVo.schoolName);
                    title_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(xHomeSchoolVo.schoolName);
                        }
                    });
                    // The inflated view is turned into a bitmap icon; zIndex 9 keeps these markers
                    // above the location layer drawing order used here.
                    MarkerOptions options = new MarkerOptions().title(i + "").position(geoPoint).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9);
                    mBaiduMap.addOverlay(options);
                    if (i == 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // detailsZoom (16) is at or above 12, outside both bands, so the zoom
                        // listener leaves school level in place.
                        builder.target(geoPoint).zoom(detailsZoom);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                } else {
                    Log.e("TAG", "经纬度为空：" + xHomeSchoolVo.toString());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == CityPickerCommon.REQUESTCODE) {
                XAreaAll xAreaAll = (XAreaAll) data.getSerializableExtra("city");
                if (xAreaAll != null) {
                    if (!TextUtils.isEmpty(xAreaAll.lat) && !TextUtils.isEmpty(xAreaAll.lng)) {
                        LatLng latLng = new LatLng(Double.parseDouble(xAreaAll.lat), Double.parseDouble(xAreaAll.lng));
                        SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_LATLNG, latLng);
                        SharedPreferenceUtil.saveString(SharedPreferenceUtil.XCC_CITY, xAreaAll.name);
                        Constant.latLng = latLng;
                        Constant.city = xAreaAll.name;
                        initLbsData();
                    } else {
                        ToastUtils.showToast("该区域经纬度为空");
                    }
                }
            }
        }
    }

    /**
     * 城市添加
     */
    public void addMarkersCity() {
        // Draws one marker per city count, labelled with the city name and its school count on two
        // lines. Titles are indexes into xSchooTongJiVoList, and the camera follows entry 0.
        mBaiduMap.clear();
        if (xSchooTongJiVoList != null && xSchooTongJiVoList.size() > 0) {
            for (int i = 0; i < xSchooTongJiVoList.size(); i++) {
                final XSchooTongJiVo xSchooTongJiVo = xSchooTongJiVoList.get(i);
                if (!TextUtils.isEmpty(xSchooTongJiVo.latitude) && !TextUtils.isEmpty(xSchooTongJiVo.longitude)) {
                    LatLng geoPoint = new LatLng(Double.parseDouble(xSchooTongJiVo.latitude), Double.parseDouble(xSchooTongJiVo.longitude));
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.lbs_icon_gcoding_city, null);
                    TextView title_tv = view.findViewById(R.id.title_tv);
                    title_tv.setText(xSchooTongJiVo.schoolCity + "\n" + xSchooTongJiVo.schoolNum);
                    MarkerOptions options = new MarkerOptions().title(i + "").position(geoPoint).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9);
                    mBaiduMap.addOverlay(options);
                    if (i == 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // cityZoom (6) lies outside both bands, so the city level stays drawn.
                        builder.target(geoPoint).zoom(cityZoom);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                } else {
                    Log.e("TAG", "经纬度为空：" + xSchooTongJiVo.toString());
                }
            }
        }
    }

    /**
     * 区域添加
     */
    public void addMarkersArea() {
        // Same as addMarkersCity but labels each marker with its area. The camera goes to
        // detailsZoom (16), which lies outside both bands, so the flags stay at area level.
        mBaiduMap.clear();
        if (xSchooTongJiVoList != null && xSchooTongJiVoList.size() > 0) {
            for (int i = 0; i < xSchooTongJiVoList.size(); i++) {
                final XSchooTongJiVo xSchooTongJiVo = xSchooTongJiVoList.get(i);
                if (!TextUtils.isEmpty(xSchooTongJiVo.latitude) && !TextUtils.isEmpty(xSchooTongJiVo.longitude)) {
                    LatLng geoPoint = new LatLng(Double.parseDouble(xSchooTongJiVo.latitude), Double.parseDouble(xSchooTongJiVo.longitude));
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.lbs_icon_gcoding_area, null);
                    TextView title_tv = view.findViewById(R.id.title_tv);
                    title_tv.setText(xSchooTongJiVo.schoolArea + "\n" + xSchooTongJiVo.schoolNum);
                    MarkerOptions options = new MarkerOptions().title(i + "").position(geoPoint).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9);
                    mBaiduMap.addOverlay(options);
                    if (i == 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(geoPoint).zoom(detailsZoom);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                } else {
                    Log.e("TAG", "经纬度为空：" + xSchooTongJiVo.toString());
                }
            }
        }
    }

    /**
     * The MapView must receive the fragment's resume and pause calls. The city is reapplied
     * whenever Constant.city differs from the label, for example after the location listener wrote
     * its own city into the label.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (!Constant.city.equals(city_tv.getText().toString())) {
            initLbsData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Location stops before the map is destroyed. Setting mMapView to null makes any late fix
     * return early in the listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onItemClick(XHomeSchoolVo xHomeSchoolVo) {
        if (!isCity && !isArea
                && !TextUtils.isEmpty(xHomeSchoolVo.schoolLatitude) && !TextUtils.isEmpty(xHomeSchoolVo.schoolLongitude)) {
            LatLng geoPoint = new LatLng(Double.parseDouble(xHomeSchoolVo.schoolLatitude), Double.parseDouble(xHomeSchoolVo.schoolLongitude));
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(geoPoint).zoom(18);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 地图缩放级别
     */
    private float cityZoom = 6;
    private float areaZoom = 9;
    private float detailsZoom = 16;

    /**
     * Marker taps move one level down: from city counts to area counts, from area counts to that
     * area's schools, and from a school to its details screen.
     */
    public void initListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                //城市级别，点击切换区域级别
                if (isCity) {
                    MapStatusUpdateFactory.zoomTo(12);
                    // The area request is built from schoolCity, so it lists the areas of the
                    // current city.
                    XSchoolPointArea();
                    isCity = false;
                    isArea = true;
                    isCityNow = false;
                    isAreaNow = true;
                }
                //区域级别，点击切换商圈级别
                else if (isArea) {
                    pageNumber = 1;
                    // The title is parsed back into an index. For example, title "2" reads the
                    // third count entry, so the count list must not change between drawing and
                    // tapping.
                    schoolArea = xSchooTongJiVoList.get(Integer.parseInt(marker.getTitle())).schoolArea;
                    getXSchool();

                    // The flags are cleared after the request is sent, but the reply arrives later
                    // and reads them then, so it still draws school markers.
                    isCity = false;
                    isArea = false;
                    isCityNow = false;
                    isAreaNow = false;
                }
                //商圈级别，点击跳转详情
                else {
                    Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
                    // At school level the title indexes xHomeSchoolVoList, the same list
                    // addMarkers drew from.
                    intent.putExtra("object_intent", xHomeSchoolVoList.get(Integer.parseInt(marker.getTitle())));
                    startActivity(intent);
                }
                // Returning true consumes the tap.
                return true;
            }
        });
    }

    //发现列表
    public void getXSchool() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolCategory", schoolCategory);
        map.put("schoolKeyWord", schoolKeyWord);
        map.put("schoolArea", schoolArea);
        map.put("schoolCity", schoolCity);
        map.put("page", pageNumber);
        map.put("row", pageSize);
        XSchool(map);
    }

    /**
     * If createLinkString throws, the error is only printed and the request goes out without its
     * extra entries.
     */
    public void XSchool(HashMap<String, Object> map) {
        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity()).XSchool(body).enqueue(new ProgressRequestCallback<Object>(getActivity()) {

            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // A null body still ends the refresh or load-more spinner, and the list is left
                // unchanged.
                if (response.body() == null) {
                    lrv.refreshComplete(xHomeSchoolVoList.size());
                    return;
                }
                // code is the field inherited from ProgressRequestCallback; when it is empty the
                // reply is not decoded and only a toast is shown.
                if (!TextUtils.isEmpty(code)) {
                    JSONObject jsonObject;
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            List<XHomeSchoolVo> list = gson.fromJson(jsonObject.getString("object"), type);
                            // On page 1 the list is cleared before anything is added. An empty
                            // first page therefore empties the list and shows the empty view,
                            // while an empty later page only sets "no more" and keeps the items
                            // already loaded.
                            if (pageNumber == 1) {
                                xHomeSchoolVoList.clear();
                            }
                            if (list != null && list.size() > 0) {
                                lrv.setNoMore(false);
                                xHomeSchoolVoList.addAll(list);
                                adapter.setData(xHomeSchoolVoList);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                lrv.setNoMore(true);
                                if (pageNumber == 1) {
                                    adapter.setData(xHomeSchoolVoList);
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            }
                            // The flags are read when the reply arrives, so markers follow the
                            // level in effect at that moment.
                            if (!isCity && !isArea) {
                                addMarkers();
                            }
                        } else {
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
                // Runs on every path that had a body, including failed JSON parsing, so the
                // spinner always ends.
                lrv.refreshComplete(xHomeSchoolVoList.size());
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {
                // A failed load-more asks for the same page again next time.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                lrv.refreshComplete(xHomeSchoolVoList.size());
                ToastUtils.showToast(R.string.uchat_no_network);
            }
        });
    }

    //城市地图
    public void XSchoolPointCity() {
        // Sends only the category, so the counts span every city. A reply with code "200" replaces
        // xSchooTongJiVoList and redraws. A failure changes nothing, while callers have already
        // set isCityNow, so the same level is not requested again until it changes.
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolCategory", schoolCategory);
        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity()).XSchoolPointCity(body).enqueue(new ProgressRequestCallback<Object>(getActivity(),"加载中") {

            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    JSONObject jsonObject;
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XSchooTongJiVo>>() {
                            }.getType();
                            xSchooTongJiVoList = gson.fromJson(jsonObject.getString("object"), type);
                            addMarkersCity();
                        } else {
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    //区域地图
    public void XSchoolPointArea() {
        // Sends the category and schoolCity, so the counts cover the areas of one city. The reply
        // replaces xSchooTongJiVoList and is drawn by addMarkersArea.
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolCategory", schoolCategory);
        map.put("schoolCity", schoolCity);
        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity()).XSchoolPointArea(body).enqueue(new ProgressRequestCallback<Object>(getActivity(),"加载中") {

            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    JSONObject jsonObject;
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XSchooTongJiVo>>() {
                            }.getType();
                            xSchooTongJiVoList = gson.fromJson(jsonObject.getString("object"), type);
                            addMarkersArea();
                        } else {
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    //加载小类别列表
    public void XSchoolCategory() {
        // The request carries only the createLinkString entries. A successful reply is saved under
        // KEY_CATE, so later starts build the strip from preferences without this call.
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity()).XSchoolCategory(body).enqueue(new ProgressRequestCallback<Object>(getActivity(),getString(R.string.uchat_net_load)) {

            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    JSONObject jsonObject;
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeCateGoryVo>>() {
                            }.getType();
                            xHomeCateGoryVoList = gson.fromJson(jsonObject.getString("object"), type);
                            SharedPreferenceUtil.saveObject(SharedPreferenceUtil.KEY_CATE, xHomeCateGoryVoList);
                            setCateGoryView();
                        } else {
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Draws the device position on the location layer, puts the located city into the label,
         * and on the first fix centres the map at areaZoom and stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            /**
             * 定位数据
             */
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // A fresh option that only asks for an address is set on each fix, replacing the one
            // built in onInitView.
            LocationClientOption mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);

            Log.e("TAG", "city - lbs :" + location.getCity());
            // The label now may differ from Constant.city, which makes the next onResume reapply
            // Constant.city.
            city_tv.setText(location.getCity());

            // 设置定位参数
            mLocClient.setLocOption(mOption);
            // Periodic fixes end here, so the position is drawn from the first fix only.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(areaZoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                if (mLocClient != null && mLocClient.isStarted()) {
                    // 停止当前的定位
                    mLocClient.stop();
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this fragment; it must contain every view looked up in onInitView.
        return R.layout.main_fragment_shop;
    }
}
