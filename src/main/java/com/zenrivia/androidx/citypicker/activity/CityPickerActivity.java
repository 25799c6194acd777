/*
 * Lists the cities under the code passed in the "areaID" extra, indexed by pinyin initial, and
 * starts the area picker for the one the user taps. getCity posts the code, decodes the reply, and
 * a worker thread turns each returned entry into a City with pinyin, sorts them, and posts the
 * list to the main-thread handler that fills the adapter. When AreaPickerActivity returns OK, its
 * street and area extras are copied into a new result, the tapped city's id and name are added,
 * and this screen finishes with OK, so the caller gets all three levels in one intent.
 */
package com.zenrivia.androidx.citypicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.adapter.CityListAdapter;
import com.zenrivia.androidx.citypicker.model.City;
import com.zenrivia.androidx.citypicker.model.XccCity;
import com.zenrivia.androidx.citypicker.utils.CityPickerCommon;
import com.zenrivia.androidx.citypicker.utils.PinyinUtils;
import com.zenrivia.androidx.citypicker.view.SideLetterBar;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.TitleBaseActivity;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 城市选择页面
 */
public class CityPickerActivity extends TitleBaseActivity {
    private ListView mListView;
    private SideLetterBar mLetterBar;
    /**
     * List shared with the adapter from construction; only the handler adds to it.
     */
    private List<City> mAllCities;
    private CityListAdapter mCityAdapter;
    /**
     * Taken from the launch intent; areaID becomes the "code" parameter of the request.
     */
    private String areaID, area;
    /**
     * Last tapped city, used only to add cityId and cityName when the area picker returns.
     */
    private City city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");
        initView();
        getCity();
    }

    private void initView() {
        getTitleBar().setTitle("选择市");
        mAllCities = new ArrayList<City>();
        mListView = findViewById(R.id.listview_all_city);
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                // Assigned before the null check, so a null tap clears any earlier choice.
                CityPickerActivity.this.city = city;
                if (city != null) {
                    Intent areaIntent = new Intent(CityPickerActivity.this,
                            AreaPickerActivity.class);
                    areaIntent.putExtra("areaID", city.getId());
                    areaIntent.putExtra("area", city.getName());
                    // The area picker receives this city's id as its own "areaID", so each level
                    // queries with the code of the level above.
                    startActivityForResult(areaIntent, CityPickerCommon.REQUESTCODE);
                }
            }
        });

        mListView.setAdapter(mCityAdapter);

        TextView overlay = findViewById(R.id.tv_letter_overlay);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls to the first row the adapter reports for the chosen letter.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancellations and other request codes; the screen stays open for another choice.
        if (Activity.RESULT_OK == resultCode
                && requestCode == CityPickerCommon.REQUESTCODE) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("streetId", data.getStringExtra("streetId"));
            resultIntent.putExtra("streetName", data.getStringExtra("streetName"));
            // Area fields come from the returned data, because the area picker put them there from
            // its own tapped entry.
            resultIntent.putExtra("areaId", data.getStringExtra("areaId"));
            resultIntent.putExtra("areaName", data.getStringExtra("areaName"));
            if (city != null) {
                resultIntent.putExtra("cityId", city.getId());
                resultIntent.putExtra("cityName", city.getName());
            }
            // OK plus finish passes city, area and street upward in one intent.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Sends areaID as "code" together with whatever ToolUtil.createLinkString returns for that
     * map. An exception there is printed and the request is sent without the added values.
     */
    public void getCity() {
        Map<String, Object> params = new HashMap<>();
        params.put("code", areaID);
        //进行访问前对参数加密
        try {
            params.putAll(ToolUtil.createLinkString(mContext, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(params);
        // The callback is given this activity and a loading text; the reply is handled
        // asynchronously in onResponseCallback.
        NetworkRequest.getInstance(this).getCity(body)
                .enqueue(new ProgressRequestCallback<Object>(CityPickerActivity.this, getString(R.string.uchat_net_load)) {

                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        //解密
                        if (null != response.body()) {
                            // The code value in scope is the first argument to
                            // Base64Utils.getDecodeInfo with the body text. If it is empty, the
                            // reply is dropped and the user sees a retry toast.
                            if (!TextUtils.isEmpty(code)) {
                                String decodeInfo = Base64Utils.getDecodeInfo(code, response.body().toString());
                                try {
                                    final JSONObject json = new JSONObject(decodeInfo);
                                    // "200" in the decoded "code" means the "object" string holds
                                    // the city array. Any JSON error, including a missing key,
                                    // lands in the catch and is only printed.
                                    if (json.getString("code").equals("200")) {
                                        //解析json数组
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<XccCity>>() {
                                        }.getType();
                                        final List<XccCity> xccCityList = gson.fromJson(json.getString("object"), type);
                                        Log.e("TAG", "xccCityList->" + xccCityList.size());
                                        Log.e("TAG", "xccCityList->" + xccCityList.toString());
                                        // Converting names to pinyin and sorting happen on a new
                                        // thread; the result returns through handler with what 0.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<City> cities = new ArrayList<City>();
                                                City city = null;
                                                for (XccCity xccCity : xccCityList) {
                                                    city = new City();
                                                    city.setId(xccCity.cityCode);
                                                    city.setName(xccCity.cityName);
                                                    String pinyin = PinyinUtils.getPinYin(xccCity.cityName);
                                                    // Example: a pinyin result "zhongqing" is replaced
                                                    // with "chongqing", which moves that entry from the
                                                    // z group to the c group.
                                                    if (TextUtils.equals("zhongqing", pinyin)) {
                                                        pinyin = "chongqing";
                                                    }
                                                    city.setPinyin(pinyin);
                                                    cities.add(city);
                                                }
                                                // Only first letters are compared and
                                                // Collections.sort is stable, so cities with the
                                                // same initial stay in the order the server sent.
                                                Collections.sort(cities, new CityComparator());
                                                Message message = Message.obtain();
                                                message.obj = cities;
                                                message.what = 0;
                                                handler.sendMessage(message);
                                            }
                                        });
                                        thread.start();
                                    } else {
                                        //解析的不成功,获取message的值显示给用户，但是是否成功都有code字段
                                        ToastUtils.showToast(json.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast("参数异常，请退出重试");
                            }

                        }
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {

                    }
                });
    }

    /**
     * Returns the sign of comparing the first pinyin characters, e.g. "hangzhou" against
     * "guangzhou" compares "h" with "g" and is positive, so guangzhou comes first.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            String first = lhs.getPinyin().substring(0, 1);
            String second = rhs.getPinyin().substring(0, 1);
            return first.compareTo(second);
        }

    }

    /**
     * Created with the activity on the main thread, so adapter updates in handleMessage happen on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Adds to the existing list and then hands that same list to the adapter, so
                // repeated replies accumulate rather than replace.
                mAllCities.addAll((ArrayList<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
