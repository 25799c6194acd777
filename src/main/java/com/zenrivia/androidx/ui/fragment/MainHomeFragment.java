/*
 * Builds a city-based home screen with a banner carousel, a four-column category menu, a row of
 * per-category school counts, a list of hot schools and a list of all schools, where each school
 * row opens its detail page. Category and banner requests are sent once from onInitView. The two
 * school requests need Constant.city, so they run from initLbsData only after a city is known:
 * from saved preferences, from a Baidu location fix, or from the province picker's result. City
 * and coordinates live in the static Constant.city and Constant.latLng and are also saved to
 * SharedPreferenceUtil, so a later launch can skip locating. Each request decodes its body with
 * Base64Utils, replaces one list field on a "200" answer, and then calls the matching set...View
 * method, which rebuilds the views from that list.
 */
package com.zenrivia.androidx.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.activity.ProvincePickerActivity;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.citypicker.utils.CityPickerCommon;
import com.zenrivia.androidx.common.Constant;
import com.zenrivia.androidx.lbsbaidu.locationlbs.BaiduMapsLatLong;
import com.zenrivia.androidx.lbsbaidu.locationlbs.MapLocations;
import com.zenrivia.androidx.model.XHomeBannerVo;
import com.zenrivia.androidx.model.XHomeCateGoryVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.SchoolAllActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsActivity;
import com.zenrivia.androidx.ui.activity.SchoolHotActivity;
import com.zenrivia.androidx.ui.activity.SchoolSearchActivity;
import com.zenrivia.androidx.ui.adapter.XccHomeMenuAdapter;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment itself serves as the banner's click listener and as the category grid's item
 * listener.
 */
public class MainHomeFragment extends BaseFragment implements OnBannerListener, XccHomeMenuAdapter.OnItemClickListener {

    private Banner banner_home;
    private RecyclerView xcc_menu_lrc;
    private XccHomeMenuAdapter xccHomeMenuAdapter;
    private LinearLayout xcc_num_ll;
    private LinearLayout hot_context_ll;
    private LinearLayout all_context_ll;
    private TextView city_tv;
    private TextView city_tv2;

    /**
     * Each successful response replaces these lists rather than filling them. The adapter is built
     * around this first empty instance, which is why XSchoolCategory hands the new list to
     * setData.
     */
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();
    private List<XHomeBannerVo> xHomeBannerVoList = new ArrayList<>();
    /**
     * The hot list and the all-schools list come from the same endpoint and are drawn into
     * separate containers, hot_context_ll and all_context_ll.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoListHot = new ArrayList<>();
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_home;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        banner_home = findView(R.id.banner_home);
        xcc_menu_lrc = findView(R.id.xcc_menu_lrc);
        // With four columns, categories fill rows of four; for example, six categories give one
        // full row and a row of two.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        xcc_menu_lrc.setLayoutManager(linearLayoutManager);
        xccHomeMenuAdapter = new XccHomeMenuAdapter(getActivity(), xHomeCateGoryVoList, this);
        xcc_menu_lrc.setAdapter(xccHomeMenuAdapter);

        city_tv = findView(R.id.city_tv);
        city_tv2 = findView(R.id.city_tv2);
        xcc_num_ll = findView(R.id.xcc_num_ll);
        hot_context_ll = findView(R.id.hot_context_ll);
        all_context_ll = findView(R.id.all_context_ll);

        // Clicks on these two views are handled by the school_search_ll and school_hot_rl cases in
        // onClick.
        findView(R.id.school_search_ll, true);
        findView(R.id.school_hot_rl, true);

        city_tv.setOnClickListener(this);

        // Category and banner requests carry no city, so they go out before the city is known.
        XSchoolCategory();
        XBanner();

        // A saved city means an earlier location fix or pick. Its saved coordinates are restored
        // with it, so distances can be shown without locating again.
        String city = SharedPreferenceUtil.getString(SharedPreferenceUtil.XCC_CITY);
        if (TextUtils.isEmpty(city)) {
            initLocaiton();
        } else {
            Constant.latLng = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_LATLNG, LatLng.class);
            Constant.city = city;
            initLbsData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Catches a city change made while this fragment was away, when Constant.city holds a new
        // value but the label still shows the old one. The school lists are then reloaded for the
        // new city.
        if (!Constant.city.equals(city_tv.getText().toString())) {
            initLbsData();
        }
    }

    private void initLocaiton() {

        // Location fixes with a null city are ignored and locating continues. The first non-null
        // city stops locating, is stored in Constant and in preferences, and triggers the school
        // load.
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
     * city_tv is set in onInitView, so a call made before the views exist does nothing. When
     * Constant.city is empty the labels are skipped, but both school requests still go out.
     */
    public void initLbsData() {
        if (city_tv != null) {
            // 设置城市
            if (!TextUtils.isEmpty(Constant.city)) {
                city_tv.setText(Constant.city);
                city_tv2.setText(Constant.city);
            }
            // 数据
            XSchool();
            XSchoolHot();
        }
    }

    @Override
    protected void onClick(View v, int id) {
        switch (id) {
            case R.id.city_tv:
                startActivityForResult(new Intent(getActivity(), ProvincePickerActivity.class), CityPickerCommon.REQUESTCODE);
                break;
            case R.id.school_search_ll:
                // The search screen receives the label's current text as a String under
                // type_intent, while both category paths put an int under that same key.
                startActivity(new Intent(getActivity(), SchoolSearchActivity.class).putExtra("type_intent", city_tv.getText().toString()));
                break;
            case R.id.school_hot_rl:
                startActivity(new Intent(getActivity(), SchoolHotActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the province picker changes the city; a cancelled pick
        // leaves everything as it was.
        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == CityPickerCommon.REQUESTCODE) {
                //返回结果回调

                XAreaAll cityBean = (XAreaAll) data.getSerializableExtra("city");
                if (cityBean != null) {
                    // A picked area needs both coordinates because distances are measured from
                    // Constant.latLng. For example, lat "31.2" and lng "121.5" become LatLng(31.2,
                    // 121.5); if either is empty, the toast is shown and the previous city stays.
                    if (!TextUtils.isEmpty(cityBean.lat) && !TextUtils.isEmpty(cityBean.lng)) {
                        LatLng latLng = new LatLng(Double.parseDouble(cityBean.lat), Double.parseDouble(cityBean.lng));

                        // Saved before the reload so the choice survives a restart, just as a
                        // located city does.
                        SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_LATLNG, latLng);
                        SharedPreferenceUtil.saveString(SharedPreferenceUtil.XCC_CITY, cityBean.name);
                        Constant.latLng = latLng;
                        Constant.city = cityBean.name;
                        initLbsData();
                    } else {
                        ToastUtils.showToast("该区域经纬度为空");
                    }
                }
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void onItemClick(int position) {
        // position is the tapped menu item's index, passed to the all-schools screen as an int
        // under type_intent.
        startActivity(new Intent(getActivity(), SchoolAllActivity.class).putExtra("type_intent", position));
    }

    /**
     * Lets the banner load its images through Glide. path is cast to String because setBannerView
     * gives the banner only bannerUrl strings.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // FIT_XY stretches each image to the view's bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    private void setDataView() {

        // An answer that arrives after the fragment has left its activity draws nothing.
        if (getActivity() == null || xHomeCateGoryVoList == null || xHomeCateGoryVoList.size() <= 0) {
            return;
        }

        // Each category gets one inflated item appended to xcc_num_ll, showing its value as the
        // title and its count with the 所 suffix; for example, schoolNum 12 is shown as "12所".
        for (int i = 0; i < xHomeCateGoryVoList.size(); i++) {

            // Copied into a final local so the anonymous listener can use it. It is this
            // category's position in xHomeCateGoryVoList and is sent as type_intent.
            final int index = i;
            XHomeCateGoryVo xHomeCateGoryVo = xHomeCateGoryVoList.get(i);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xcc_home_num_item, null);
            final TextView xcc_num_tv = view.findViewById(R.id.xcc_num_tv);
            TextView xcc_title_tv = view.findViewById(R.id.xcc_title_tv);

            xcc_title_tv.setText(xHomeCateGoryVo.value);
            xcc_num_tv.setText(xHomeCateGoryVo.schoolNum + "所");

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SchoolAllActivity.class).putExtra("type_intent", index));
                }
            });
            xcc_num_ll.addView(view);
        }
    }

    private void setBannerView() {

        // A null or empty list, for example when Gson reads a JSON null, leaves the banner
        // unconfigured and unstarted.
        if (xHomeBannerVoList == null || xHomeBannerVoList.size() <= 0) {
            return;
        }

        List<String> images = new ArrayList<>();
        for (XHomeBannerVo xHomeBannerVo : xHomeBannerVoList) {
            images.add(xHomeBannerVo.bannerUrl);
        }

        banner_home.setBannerStyle(1);//设置样式
        banner_home.setImageLoader(new MyLoader());//设置图片加载器
        banner_home.setImages(images);//设置图片资源
        banner_home.setBannerAnimation(Transformer.Stack);//设置banner动画效果
        banner_home.setDelayTime(2000);//设置轮播时间
        banner_home.isAutoPlay(true);//设置是否自动轮播
        banner_home.setIndicatorGravity(6);//设置指示器位置
        banner_home.setOnBannerListener(this);//设置轮播图片监听
        banner_home.start();//开始调用的方法，启动轮播图。
    }

    private void setSchoolView() {

        // The container is cleared before the guard, so an empty answer for a new city removes the
        // previous city's schools instead of leaving them on screen.
        all_context_ll.removeAllViews();

        if (getActivity() == null || xHomeSchoolVoList == null || xHomeSchoolVoList.size() <= 0) {
            return;
        }

        for (final XHomeSchoolVo xHomeSchoolVo : xHomeSchoolVoList) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xcc_home_all_context_item, null);
            SelectableRoundedImageView xcc_img_icon = view.findViewById(R.id.xcc_img_icon);
            TextView category_tv = view.findViewById(R.id.category_tv);
            TextView title_tv = view.findViewById(R.id.title_tv);
            TextView school_type_tv = view.findViewById(R.id.school_type_tv);
            TextView range_tv = view.findViewById(R.id.range_tv);
            TextView address_tv = view.findViewById(R.id.address_tv);
            TextView tel_tv = view.findViewById(R.id.tel_tv);
            // Each of the four known categories gets its own tag background. Any other non-empty
            // category falls back to the 小学 tag, and an empty or null category keeps the layout's
            // default background.
            if (!TextUtils.isEmpty(xHomeSchoolVo.schoolCategory)) {
                if (xHomeSchoolVo.schoolCategory.equals("幼儿园")) {
                    category_tv.setBackgroundResource(R.drawable.xcc_tag_04);
                } else if (xHomeSchoolVo.schoolCategory.equals("小学")) {
                    category_tv.setBackgroundResource(R.drawable.xcc_tag_01);
                } else if (xHomeSchoolVo.schoolCategory.equals("初中")) {
                    category_tv.setBackgroundResource(R.drawable.xcc_tag_02);
                } else if (xHomeSchoolVo.schoolCategory.equals("高中")) {
                    category_tv.setBackgroundResource(R.drawable.xcc_tag_03);
                } else {
                    category_tv.setBackgroundResource(R.drawable.xcc_tag_01);
                }
            }

            category_tv.setText(xHomeSchoolVo.schoolCategory);
            title_tv.setText(xHomeSchoolVo.schoolName);
            school_type_tv.setText(xHomeSchoolVo.schoolType);
            range_tv.setText("区域：" + xHomeSchoolVo.schoolRange);
            address_tv.setText(xHomeSchoolVo.schoolAddress);
            tel_tv.setText(xHomeSchoolVo.schoolPhone);
            Glide.with(getActivity()).load(xHomeSchoolVo.schoolLogo).into(xcc_img_icon);

            // Distance is shown only when both the current point and the school's coordinates
            // exist; otherwise juli_tv keeps its layout text. DistanceUtil returns metres, so
            // 850.0 is shown as "距离850.0米", and 2500.0 becomes 2.5 and is shown as "距离2.50km".
            TextView juli_tv = view.findViewById(R.id.juli_tv);
            if (Constant.latLng != null) {
                if (!TextUtils.isEmpty(xHomeSchoolVo.schoolLatitude) && !TextUtils.isEmpty(xHomeSchoolVo.schoolLongitude)) {
                    LatLng latLng = new LatLng(Double.parseDouble(xHomeSchoolVo.schoolLatitude), Double.parseDouble(xHomeSchoolVo.schoolLongitude));
                    Log.e("TAG", "Constant.latLng：" + Constant.latLng.latitude);
                    Log.e("TAG", "Constant.latLng：" + Constant.latLng.longitude);
                    double distance = DistanceUtil.getDistance(Constant.latLng, latLng);
                    String toWhere = "距离";
                    toWhere = toWhere + (distance < 1000 ? distance + "米" : (String.format("%.2f", (distance / 1000))) + "km");
                    juli_tv.setText(toWhere);
                }
            }
            // The whole school object is put into the intent, which the compiler accepts only
            // because XHomeSchoolVo is Serializable or Parcelable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
                    intent.putExtra("object_intent", xHomeSchoolVo);
                    startActivity(intent);
                }
            });
            all_context_ll.addView(view);

        }
    }

    private void setSchoolViewHot() {

        // Uses the same clear-then-guard order as setSchoolView, but hot rows show only the
        // school's name and logo.
        hot_context_ll.removeAllViews();
        if (getActivity() == null || xHomeSchoolVoListHot == null || xHomeSchoolVoListHot.size() <= 0) {
            return;
        }
        for (final XHomeSchoolVo xHomeSchoolVo : xHomeSchoolVoListHot) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xcc_home_hot_context_item, null);
            SelectableRoundedImageView xcc_img_icon = view.findViewById(R.id.xcc_img_icon);
            TextView xcc_title_tv = view.findViewById(R.id.xcc_title_tv);

            xcc_title_tv.setText(xHomeSchoolVo.schoolName);

            Glide.with(getActivity()).load(xHomeSchoolVo.schoolLogo).into(xcc_img_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
                    intent.putExtra("object_intent", xHomeSchoolVo);
                    startActivity(intent);
                }
            });
            hot_context_ll.addView(view);
        }
    }

    /**
     * 获取学校分类（首页分类）
     */
    public void XSchoolCategory() {
        // createLinkString receives the map, and the entries it returns are merged into that map.
        // If it throws, the request still goes out with whatever the map already held, which here
        // is nothing.
        Map<String, Object> map = new HashMap<>();

        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity())
                .XSchoolCategory(requestBody).enqueue(new ProgressRequestCallback<Object>(getActivity(),
                getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // A null body ends the callback without a message or any view change.
                if (response.body() == null) {
                    return;
                }
                // code is not declared in this class. It keys the Base64Utils decode of the body,
                // and when it is empty nothing is decoded and the user is asked to exit and retry.
                if (!TextUtils.isEmpty(code)) {
                    String decode = Base64Utils.getDecodeInfo(code, response.body().toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(decode);
                        // Only the string "200" counts as success.
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeCateGoryVo>>() {
                            }.getType();
                            // Gson builds a new list instance, so setData is needed to give it to
                            // the adapter, which still holds the old list. The new list is also
                            // saved under KEY_CATE.
                            xHomeCateGoryVoList = gson.fromJson(jsonObject.getString("object"), type);
                            SharedPreferenceUtil.saveObject(SharedPreferenceUtil.KEY_CATE, xHomeCateGoryVoList);
                            xccHomeMenuAdapter.setData(xHomeCateGoryVoList);
                            setDataView();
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

            // A failed call changes nothing on screen, because this handler does nothing.
            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * 获取轮播图
     */
    public void XBanner() {
        Map<String, Object> map = new HashMap<>();

        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity())
                .XBanner(requestBody).enqueue(new ProgressRequestCallback<Object>(getActivity(),
                getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String decode = Base64Utils.getDecodeInfo(code, response.body().toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(decode);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeBannerVo>>() {
                            }.getType();
                            // setBannerView returns early on a null or empty list, so an empty
                            // answer leaves the banner as it was.
                            xHomeBannerVoList = gson.fromJson(jsonObject.getString("object"), type);
                            setBannerView();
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
     * 获取全部学校
     */
    public void XSchool() {

        Map<String, Object> map = new HashMap<>();

        // Scopes the list to the current city and asks for the first page of ten rows; no later
        // page is requested from this class.
        map.put("schoolCity", Constant.city);
        map.put("page", 1);
        map.put("row", 10);

        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity())
                .XSchool(requestBody).enqueue(new ProgressRequestCallback<Object>(getActivity()) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String decode = Base64Utils.getDecodeInfo(code, response.body().toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(decode);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            // Only the list field is replaced here; setSchoolView then rebuilds
                            // all_context_ll from it.
                            xHomeSchoolVoList = gson.fromJson(jsonObject.getString("object"), type);
                            setSchoolView();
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
     * 获取热门浏览学校
     */
    public void XSchoolHot() {

        Map<String, Object> map = new HashMap<>();

        // Uses the same endpoint, city and paging as XSchool. The ishot flag is the only
        // difference, and the result goes to the hot list and hot_context_ll.
        map.put("ishot", "1");
        map.put("schoolCity", Constant.city);
        map.put("page", 1);
        map.put("row", 10);

        try {
            map.putAll(ToolUtil.createLinkString(getActivity(), map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(getActivity())
                .XSchool(requestBody).enqueue(new ProgressRequestCallback<Object>(getActivity()) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String decode = Base64Utils.getDecodeInfo(code, response.body().toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(decode);
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            // The hot and all-schools answers can arrive in either order. Each
                            // writes only its own list and container, so neither overwrites the
                            // other.
                            xHomeSchoolVoListHot = gson.fromJson(jsonObject.getString("object"), type);
                            setSchoolViewHot();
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

    @Override
    protected void onInitViewModel() {

    }

}
