/*
 * Shows a paged, filterable list of schools and opens a detail screen when a row is tapped.
 * onCreate reads the city name and the cached categories, then builds the category and
 * public/private pickers. It also looks up the city by name; that reply triggers a second request
 * for the city's areas, from which the area picker is built. Each keyword search, picker choice,
 * pull-to-refresh or load-more updates the shared filter fields and pageNumber, then calls
 * getXSchool. The reply replaces the rows for page 1 or appends them for later pages. Every reply
 * is decoded before it is parsed as JSON.
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.model.XHomeCateGoryVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.adapter.XccSchoolAdapter;
import com.zenrivia.androidx.ui.widget.ClearWriteEditText;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.KeybordUtil;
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
 * Serves both as the adapter's row-click listener and as the click listener for the back, search
 * and three filter views.
 */
public class SchoolSearchActivity extends BaseActivity implements XccSchoolAdapter.OnItemClickListener,View.OnClickListener  {
    private TextView quyu_tv,category_tv,other_tv;  // 区域
    /**
     * Each picker is built once its option list exists; areaOptions stays null until the area
     * request returns a non-empty list.
     */
    private OptionsPickerView areaOptions, categoryOptions, otherOptions;
    /**
     * Read from preferences in onCreate; each entry's value becomes both a category picker option
     * and the filter text.
     */
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();
    /**
     * The same list object is shared with the adapter. It is cleared for page 1 and extended for
     * later pages, and its size is passed to refreshComplete.
     */
    private List<XHomeSchoolVo>  xHomeSchoolVoList = new ArrayList<>();
    private XccSchoolAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout empty_view;
    private LRecyclerView lrv;
    /**
     * 1-based page to request. Every new search or filter resets it to 1, load-more increments it,
     * and a failed load-more decrements it again.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Filters sent with every list request; each stays an empty string until the user picks or
     * types a value.
     */
    private String schoolCategory="";
    private String schoolType="";
    private String schoolKeyWord="";
    private String schoolArea="";
    private ClearWriteEditText search_keyword_ct;
    private XMemberInfoVo xMemberInfoVo;
    /**
     * The city name is used only to look up the city's areas.
     */
    private String city = "";
    @Override
     protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcc_school_searchz);
        // Null when the caller sets no type_intent extra; it is put into the lookup request as is.
        city = getIntent().getStringExtra("type_intent");
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        xHomeCateGoryVoList = SharedPreferenceUtil.getList(SharedPreferenceUtil.KEY_CATE, XHomeCateGoryVo.class);
        // initView must come first: it finds the text views the picker listeners write to, and it
        // also sends the first list request with empty filters.
        initView();
        initOtherOptionPicker();
        initCategoryOptionPicker(xHomeCateGoryVoList);
        // Starts the chain that builds the area picker: XCityName obtains the city's id, then
        // getArea fetches that city's areas.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("cityName",city);
        XCityName(parameter);
    }
    private void initView(){
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        quyu_tv = findViewById(R.id.quyu_tv);
        category_tv = findViewById(R.id.category_tv);
        other_tv  = findViewById(R.id.other_tv);
        quyu_tv.setOnClickListener(this);
        category_tv.setOnClickListener(this);
        other_tv.setOnClickListener(this);
        search_keyword_ct = findViewById(R.id.search_keyword_ct);
        search_keyword_ct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acts only on key release, so one Enter press sends one request; returning false
                // lets the edit text still handle the key itself.
                if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    //处理事件
                    schoolKeyWord = search_keyword_ct.getText().toString().trim();
                    // A new keyword restarts at page 1, so the reply replaces the rows instead of
                    // appending to them.
                    pageNumber = 1;
                    getXSchool();
                }
                return false;
            }
        });
        lrv = findViewById(R.id.life_lrv);
        empty_view = findViewById(R.id.empty_view);

        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);
        empty_view.setVisibility(View.GONE);
        // The adapter is given the list that the response handler fills, and setData is called on
        // it again after each change.
        adapter = new XccSchoolAdapter(this, xHomeSchoolVoList, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        // Footer texts for loading, for no more data and for a network failure.
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));
        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 with the current filters.
                pageNumber = 1;
                getXSchool();
            }
        });
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before asking; onFailureCallback steps it back if the request
                // fails.
                pageNumber++;
                getXSchool();
            }
        });
        // The initial load, sent while every filter is still empty.
        getXSchool();
    }
    /**
     * Builds the request from the current fields, so callers must set the filters and pageNumber
     * first. Example: after a search and two load-mores it sends page 3 with row 10.
     */
    public void getXSchool() {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("schoolCategory", schoolCategory);
        parameter.put("schoolKeyWord", schoolKeyWord);
        parameter.put("schoolArea", schoolArea);
        parameter.put("schoolType", schoolType);
        parameter.put("page", pageNumber);
        parameter.put("row", pageSize);
        XSchool(parameter);
    }
    /**
     * Merges the result of ToolUtil.createLinkString into the parameters and wraps them as a JSON
     * body. If that merge throws, the exception is only printed and the request goes out without
     * the extra entries. The call is sent asynchronously and the callback writes the result into
     * the list.
     */
    public void XSchool(final HashMap<String, Object> parameter) {
        try {
            parameter.putAll(ToolUtil.createLinkString(this, parameter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(parameter);
        Call<Object> call = NetworkRequest.getInstance(SchoolSearchActivity.this).XSchool(body);
        call.enqueue(new ProgressRequestCallback<Object>(SchoolSearchActivity.this) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // With no body, only the indicator is stopped; the rows and pageNumber stay as
                // they are.
                if (response.body() == null) {
                    lrv.refreshComplete(xHomeSchoolVoList.size());
                    return;
                }
                // The reply can be decoded only with code; if code is empty nothing is parsed and
                // a toast asks the user to leave and retry.
                if (!TextUtils.isEmpty(code)) {
                    String jsonString = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // Only "200" counts as success. Any other code shows the server's message
                        // and leaves the list unchanged. A missing field throws JSONException,
                        // which is printed.
                        if (json.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // XHomeSchoolVo objects instead of maps.
                            Type xSchoolType = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            List<XHomeSchoolVo> xHomeSchoolVoLists = gson.fromJson(json.getString("object"), xSchoolType);
                            if (xHomeSchoolVoLists != null && xHomeSchoolVoLists.size() > 0) {
                                // Example: a refresh that returns 10 rows leaves 10 rows; a
                                // following load-more that returns 4 leaves 14.
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                }
                                // A non-empty page turns load-more back on, in case an earlier
                                // empty page had switched it off.
                                lrv.setNoMore(false);
                                xHomeSchoolVoList.addAll(xHomeSchoolVoLists);
                                adapter.setData(xHomeSchoolVoList);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                // Stops further load-more. An empty page 1 clears the old results
                                // and shows the empty view; an empty later page keeps the rows.
                                lrv.setNoMore(true);
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                    adapter.setData(xHomeSchoolVoList);
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastUtils.showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
                // Ends the refresh or load-more indicator. It is reached after JSON errors too.
                lrv.refreshComplete(xHomeSchoolVoList.size());
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {
                // A failed load-more asks for the same page again next time.
                if (pageNumber > 1) {
                    // Example: a load-more from page 2 to page 3 fails, pageNumber goes back to 2,
                    // and the next load-more asks for page 3 again. A failed page 1 stays at 1.
                    pageNumber--;
                }
                lrv.refreshComplete(xHomeSchoolVoList.size());
                ToastUtils.showToast(R.string.uchat_no_network);
            }
        });
    }
    /**
     * Looks up the city by name and, on code 200, passes its id to getArea. A failed request is
     * dropped without a message.
     */
    public void XCityName(final HashMap<String, Object> parameter) {
        try {
            parameter.putAll(ToolUtil.createLinkString(this, parameter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(parameter);
        Call<Object> call = NetworkRequest.getInstance(SchoolSearchActivity.this).getCityName(body);
        call.enqueue(new ProgressRequestCallback<Object>(SchoolSearchActivity.this) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String jsonString = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (json.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            XAreaAll areaAll = gson.fromJson(json.getString("object"), XAreaAll.class);
                            // The city's id becomes the parent id for the area list request.
                            getArea(areaAll.id);
                        } else {
                            ToastUtils.showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
                // This also ends any running list indicator, using the current row count.
                lrv.refreshComplete(xHomeSchoolVoList.size());
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {
            }
        });
    }


    @Override
    public void onItemClick(XHomeSchoolVo xHomeSchoolVo) {
        Intent intent = new Intent(SchoolSearchActivity.this, SchoolDetailsActivity.class);
        intent.putExtra("object_intent",xHomeSchoolVo);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_tv:
                finish();
                break;
            case R.id.search_tv:
                // Closes the keyboard, then searches from page 1 the same way the Enter key does.
                KeybordUtil.closeKeybord(this);
                schoolKeyWord = search_keyword_ct.getText().toString().trim();
                pageNumber = 1;
                getXSchool();
                break;
            case R.id.quyu_tv:
                // the area picker exists only once the area list has loaded
                if (areaOptions != null) {
                    areaOptions.show();
                }
                break;
            case R.id.category_tv:
                // Unlike the area picker, these two pickers are built in onCreate, before any
                // click can arrive.
                categoryOptions.show();
                break;
            case R.id.other_tv:
                otherOptions.show();
                break;
        }
    }


    /**
     * Fetches the child areas of pid and builds the area picker from them. An empty list or any
     * failure leaves areaOptions null, and the area label then does nothing.
     */
    public void getArea(final Integer pid) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("pid", pid);
        try {
            parameter.putAll(ToolUtil.createLinkString(mContext, parameter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(parameter);
        Call<Object> call = NetworkRequest.getInstance(SchoolSearchActivity.this).getArea(body);
        // This request passes a loading text to its callback; the list requests do not.
        call.enqueue(new ProgressRequestCallback<Object>(SchoolSearchActivity.this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String jsonString = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (json.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type areaListType = new TypeToken<List<XAreaAll>>() {
                            }.getType();
                            List<XAreaAll> areaAllList = gson.fromJson(json.getString("object"), areaListType);
                            if (areaAllList != null && areaAllList.size() > 0) {
                                initAreaOptionPicker(areaAllList);
                            }
                        } else {
                            ToastUtils.showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) { }
        });
    }

    //条件选择器初始化，自定义布局
    private void initAreaOptionPicker(List<XAreaAll> areaList) {//条件选择器初始化，自定义布局
        // The picker shows area names, and the selected name itself, not an id, is sent as
        // schoolArea.
        final List<String> optionData = new ArrayList<>();
        for (XAreaAll area : areaList) {
            optionData.add(area.name);
        }
        // A selection updates the label and the filter, then reloads from page 1.
        areaOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                quyu_tv.setText(optionData.get(options1));
                schoolArea = optionData.get(options1);
                pageNumber = 1;
                getXSchool();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel positions to onOptionsSelect.
                        areaOptions.returnData();
                        areaOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaOptions.dismiss();
                    }
                });
            }
        }).build();

        // A single column, so the listener reads only options1.
        areaOptions.setPicker(optionData);
    }


    //条件选择器初始化，自定义布局
    private void initCategoryOptionPicker(List<XHomeCateGoryVo> xHomeCateGoryList) {//条件选择器初始化，自定义布局
        // Each category's value string is both the shown label and the schoolCategory filter sent
        // to the server.
        final List<String> optionData = new ArrayList<>();
        for (XHomeCateGoryVo category : xHomeCateGoryList) {
            optionData.add(category.value);
        }
        categoryOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                category_tv.setText(optionData.get(options1));
                schoolCategory = optionData.get(options1);
                pageNumber = 1;
                getXSchool();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryOptions.returnData();
                        categoryOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryOptions.dismiss();
                    }
                });
            }
        }).build();

        categoryOptions.setPicker(optionData);
    }

    //条件选择器初始化，自定义布局
    private void initOtherOptionPicker() {//条件选择器初始化，自定义布局

        final List<String> optionData = new ArrayList<>();
        // The two fixed labels, public and private, are sent unchanged as schoolType.
        optionData.add("公办");
        optionData.add("民办");

        // Follows the category picker's pattern, but writes to other_tv and schoolType.
        otherOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                other_tv.setText(optionData.get(options1));
                schoolType = optionData.get(options1);
                pageNumber = 1;
                getXSchool();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherOptions.returnData();
                        otherOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherOptions.dismiss();
                    }
                });
            }
        }).build();

        otherOptions.setPicker(optionData);
    }

}
