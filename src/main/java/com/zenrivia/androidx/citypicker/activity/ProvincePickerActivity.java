/*
 * Lets the user walk down the place hierarchy from the provinces and hands the final pick back to
 * its caller. onCreate builds an empty list and adapter, then calls getProvince, whose callback
 * turns each XccCity into a City with pinyin initials, sorts by them and refreshes the adapter. A
 * tap starts CityPickerActivity for REQUESTCODE; when that returns RESULT_OK, its "cityName" extra
 * is sent to getCityName, whose answer becomes an XAreaAll under "city" before the activity
 * finishes. Both requests build their bodies with createBody and check answers with decode, which
 * StreetPickerActivity also calls.
 */
package com.zenrivia.androidx.citypicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.adapter.CityListAdapter;
import com.zenrivia.androidx.citypicker.model.City;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.citypicker.model.XccCity;
import com.zenrivia.androidx.citypicker.utils.CityPickerCommon;
import com.zenrivia.androidx.citypicker.utils.PinyinUtils;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.TitleBaseActivity;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.ToastUtils;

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
 * 省选择页面：省 → 市 → 区 → 街道，选完后把所选城市作为 XAreaAll（extra "city"）交回调用方
 */
public class ProvincePickerActivity extends TitleBaseActivity {
    /**
     * Backing list for the adapter; the same object is filled and sorted in place once the
     * province request answers.
     */
    private List<City> mAllProvinces;
    private CityListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_picker);
        getTitleBar().setTitle("选择省");
        mAllProvinces = new ArrayList<City>();
        ListView listView = findViewById(R.id.listview_province);
        // The adapter starts with the still-empty list, so the screen shows no rows until
        // getProvince's callback calls setData.
        mAdapter = new CityListAdapter(this, mAllProvinces);
        mAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                // CityPickerActivity reads the parent code and name under these keys.
                Intent intent = new Intent(ProvincePickerActivity.this, CityPickerActivity.class);
                intent.putExtra("areaID", city.getId());
                intent.putExtra("area", city.getName());
                startActivityForResult(intent, CityPickerCommon.REQUESTCODE);
            }
        });
        listView.setAdapter(mAdapter);
        // The fetch starts after the adapter is attached, so its callback can refresh rows already
        // bound to the ListView.
        getProvince();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chain hands back ids and names only; the picked city's coordinates come from
        // getCityName, whose answer is the XAreaAll the caller reads.
        if (Activity.RESULT_OK == resultCode && requestCode == CityPickerCommon.REQUESTCODE) {
            // The name is looked up again on the server, and the result of this activity is set
            // only when that second request succeeds; on any error the activity stays open.
            getCityName(data.getStringExtra("cityName"));
        }
    }

    /**
     * getCity without a "code" answers the top level, the provinces.
     */
    private void getProvince() {
        // An empty map plus whatever createBody adds is the whole request, and that is what makes
        // getCity answer with the top level.
        NetworkRequest.getInstance(this).getCity(createBody(new HashMap<String, Object>()))
                .enqueue(new ProgressRequestCallback<Object>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // code is handed to decode from the callback's scope, together with the
                        // raw response.
                        JSONObject json = decode(code, response);
                        if (json == null) {
                            return;
                        }
                        // The list sits as a JSON string under "object" in the decoded answer.
                        List<XccCity> list = new Gson().fromJson(json.optString("object"),
                                new TypeToken<List<XccCity>>() {
                                }.getType());
                        for (XccCity xccCity : list) {
                            City province = new City();
                            province.setId(xccCity.cityCode);
                            province.setName(xccCity.cityName);
                            // The initials are never empty, and they drive both the sort below and
                            // the letter headings in CityListAdapter.
                            province.setPinyin(PinyinUtils.getPinYin(xccCity.cityName));
                            mAllProvinces.add(province);
                        }
                        // Sorting by the initials string keeps each first letter in one contiguous
                        // run, which the adapter's one-heading-per-group check relies on; for
                        // example "gds", "bj", "gx" become "bj", "gds", "gx".
                        Collections.sort(mAllProvinces, new Comparator<City>() {
                            @Override
                            public int compare(City lhs, City rhs) {
                                return lhs.getPinyin().compareTo(rhs.getPinyin());
                            }
                        });
                        mAdapter.setData(mAllProvinces);
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {

                    }
                });
    }

    private void getCityName(String cityName) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        NetworkRequest.getInstance(this).getCityName(createBody(params))
                .enqueue(new ProgressRequestCallback<Object>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        JSONObject json = decode(code, response);
                        if (json == null) {
                            return;
                        }
                        XAreaAll xAreaAll = new Gson().fromJson(json.optString("object"), XAreaAll.class);
                        Intent intent = new Intent();
                        intent.putExtra("city", xAreaAll);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {

                    }
                });
    }

    private RequestBody createBody(Map<String, Object> params) {
        //进行访问前对参数加密
        try {
            // The entries from createLinkString are merged into the same map, so they travel
            // alongside the original keys; if it throws, the trace is printed and the body carries
            // params alone.
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RetrofitUtil.createJsonRequest(params);
    }

    /**
     * The decoded answer when its code is "200"; otherwise shows why and gives null.
     */
    static JSONObject decode(String code, Response<Object> response) {
        // With no body there is nothing to decode, and no message is shown.
        if (response.body() == null) {
            return null;
        }
        // Without a code the body cannot be decoded, so the user is asked to leave and retry.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("参数异常，请退出重试");
            return null;
        }
        try {
            // Base64Utils turns the body text into JSON using code; a missing "code" key makes
            // getString throw, which lands in the catch and yields null.
            JSONObject json = new JSONObject(Base64Utils.getDecodeInfo(code, response.body().toString()));
            // Only the exact string "200" counts as success; for {"code":"500","message":"busy"}
            // the toast shows "busy" and null is returned.
            if (json.getString("code").equals("200")) {
                return json;
            }
            ToastUtils.showToast(json.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
