/*
 * Lists the streets under one area and returns the tapped one to AreaPickerActivity. onCreate
 * reads the area code from the "areaID" extra, builds an empty list and adapter, then getStreet
 * posts that code to getArea. The callback checks the answer with ProvincePickerActivity.decode,
 * turns each XccArea into a City carrying its pinyin initials, sorts by them and refreshes the
 * adapter. A tap sets RESULT_OK with "streetId" and "streetName" and finishes; leaving without a
 * tap returns no OK result.
 */
package com.zenrivia.androidx.citypicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.adapter.CityListAdapter;
import com.zenrivia.androidx.citypicker.model.City;
import com.zenrivia.androidx.citypicker.model.XccArea;
import com.zenrivia.androidx.citypicker.utils.PinyinUtils;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.TitleBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 街道选择页面
 */
public class StreetPickerActivity extends TitleBaseActivity {
    /**
     * Filled and sorted in place by the getArea callback; the adapter holds this same list.
     */
    private List<City> mAllStreets;
    private CityListAdapter mAdapter;
    /**
     * areaID is the area code whose streets are listed; it is sent as the "code" parameter.
     */
    private String areaID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_picker);
        // Read before getStreet runs, because the request needs it; a missing extra leaves it
        // null, and null is what goes into the "code" entry.
        areaID = getIntent().getStringExtra("areaID");
        getTitleBar().setTitle("选择街道");
        mAllStreets = new ArrayList<City>();
        ListView listView = findViewById(R.id.listview_street);
        mAdapter = new CityListAdapter(this, mAllStreets);
        mAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                // AreaPickerActivity copies these two keys into its own result.
                Intent intent = new Intent();
                intent.putExtra("streetId", city.getId());
                intent.putExtra("streetName", city.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        listView.setAdapter(mAdapter);
        getStreet();
    }

    private void getStreet() {
        Map<String, Object> params = new HashMap<>();
        params.put("code", areaID);
        //进行访问前对参数加密
        try {
            // The same step as ProvincePickerActivity.createBody, written inline: the extras are
            // merged into params, and on a failure the trace is printed and params are sent
            // without them.
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkRequest.getInstance(this).getArea(RetrofitUtil.createJsonRequest(params))
                .enqueue(new ProgressRequestCallback<Object>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // decode returns null on a missing body, an empty code or a non-"200"
                        // answer, after it has shown any message; nothing more happens then.
                        JSONObject json = ProvincePickerActivity.decode(code, response);
                        if (json == null) {
                            return;
                        }
                        // Rows arrive as a JSON string under "object".
                        List<XccArea> list = new Gson().fromJson(json.optString("object"),
                                new TypeToken<List<XccArea>>() {
                                }.getType());
                        for (XccArea xccArea : list) {
                            City street = new City();
                            street.setId(xccArea.areaCode);
                            street.setName(xccArea.areaName);
                            street.setPinyin(PinyinUtils.getPinYin(xccArea.areaName));
                            mAllStreets.add(street);
                        }
                        // Ordering by initials keeps each first letter together, which the
                        // adapter's headings need.
                        Collections.sort(mAllStreets, new Comparator<City>() {
                            @Override
                            public int compare(City lhs, City rhs) {
                                return lhs.getPinyin().compareTo(rhs.getPinyin());
                            }
                        });
                        mAdapter.setData(mAllStreets);
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {

                    }
                });
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
