/*
 * Shows the member's collected schools as a paged list, with one tab per school category read from
 * shared preferences. A tab selection, a pull-to-refresh or a load-more each set pageNumber and
 * call getXSchoolCollectLists. That method builds the parameter map and hands it to
 * XSchoolCollectLists, which posts it as JSON, decodes the reply and merges the page into the one
 * list the adapter shows. The fields pageNumber and schoolCategory are read when a request is
 * built, so they must be set before each call. Tapping a row opens SchoolDetailsActivity for that
 * school.
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeCateGoryVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.adapter.XccSchoolAdapter;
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

public class SchoolCollectActivity extends TitleBaseActivity implements XccSchoolAdapter.OnItemClickListener {


    private XccSchoolAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout empty_view;
    private LRecyclerView lrv;
    private TabLayout tab_layout;
    private XMemberInfoVo xMemberInfoVo;
    /**
     * Filled in onCreate from shared preferences and may be null, which setTabView checks before
     * adding tabs.
     */
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();
    /**
     * The one list instance given to the adapter; a page-1 response replaces its contents and
     * later pages are appended.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();
    /**
     * pageNumber starts at 1 and is sent as "page"; pageSize is sent as "row".
     */
    private int pageNumber = 1, pageSize = 10;
    /**
     * Holds the text of the chosen tab, which is the category value, and is sent as
     * "schoolCategory".
     */
    private String schoolCategory = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcc_school_collect);
        // getXSchoolCollectLists reads this object's id for every request, so it must be present
        // before any tab or refresh triggers a load.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        xHomeCateGoryVoList = SharedPreferenceUtil.getList(SharedPreferenceUtil.KEY_CATE, XHomeCateGoryVo.class);
        initView();
    }

    private void initView() {
        getTitleBar().setTitle("我的收藏");
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Choosing a tab restarts at page 1, so the response handler replaces the rows
                // instead of appending to the previous category's list.
                pageNumber = 1;
                schoolCategory = tab.getText().toString();
                getXSchoolCollectLists();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lrv = findViewById(R.id.life_lrv);
        empty_view = findViewById(R.id.empty_view);
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);

        // Stays hidden until a page-1 response comes back with no rows.
        empty_view.setVisibility(View.GONE);
        // The activity is passed as the click listener, so row taps arrive in onItemClick.
        adapter = new XccSchoolAdapter(this, xHomeSchoolVoList, this);
        // The list view gets this wrapper, not XccSchoolAdapter itself; the wrapper holds the
        // inner adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        // The three footer texts are shown while loading more, when no more data is left, and when
        // there is no network.
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 of the current category, which makes the response
                // handler clear the old rows.
                pageNumber = 1;
                getXSchoolCollectLists();
            }
        });

        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent; onFailureCallback steps it back
                // if the request fails.
                pageNumber++;
                getXSchoolCollectLists();
            }
        });
        setTabView();
    }

    /**
     * With a null or empty category list no tabs are added and no request is made, so the list
     * stays empty and empty_view stays hidden.
     */
    private void setTabView() {
        if (xHomeCateGoryVoList != null && xHomeCateGoryVoList.size() > 0) {
            for (XHomeCateGoryVo xHomeCateGoryVo : xHomeCateGoryVoList) {
                tab_layout.addTab(tab_layout.newTab().setText(xHomeCateGoryVo.value));
            }
            schoolCategory = xHomeCateGoryVoList.get(0).value;
            getXSchoolCollectLists();
        }
    }

    /**
     * For example, after two load-more calls on the first category this sends that category's
     * value with page 3 and row 10.
     */
    public void getXSchoolCollectLists() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolCategory", schoolCategory);
        params.put("memberId", xMemberInfoVo.id);
        params.put("page", pageNumber);
        params.put("row", pageSize);
        XSchoolCollectLists(params);
    }

    public void XSchoolCollectLists(HashMap<String, Object> params) {
        try {
            // The entries returned by ToolUtil.createLinkString are merged into the same map
            // before it is serialized; if that call throws, the request is still sent without
            // them.
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(this).XSchoolCollectLists(requestBody).enqueue(new ProgressRequestCallback<Object>(this) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // An empty body leaves the list untouched and only stops the indicators, using the
                // current row count.
                if (response.body() == null) {
                    lrv.refreshComplete(xHomeSchoolVoList.size());
                    return;
                }
                // Without a decoding key in code the reply is not parsed, and a toast asks the
                // user to exit and retry.
                if (!TextUtils.isEmpty(code)) {
                    // The decoded text must be a JSON object with "code", "message" and "object"
                    // keys. A missing key throws JSONException, which is caught below.
                    String decodeInfo = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(decodeInfo);
                        // Only the string "200" counts as success; any other code shows the
                        // server's message and keeps the current rows.
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            // "object" holds a JSON array of schools, which Gson converts through
                            // the TypeToken into a typed list.
                            List<XHomeSchoolVo> list = gson.fromJson(jsonObject.getString("object"), listType);
                            if (list != null && list.size() > 0) {
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                }
                                // A non-empty page turns load-more back on, so a refresh after the
                                // end was reached can page again.
                                lrv.setNoMore(false);
                                xHomeSchoolVoList.addAll(list);
                                // The same list instance is passed back, so the adapter and this
                                // activity keep sharing one list.
                                adapter.setData(xHomeSchoolVoList);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                // An empty or null page ends load-more. An empty page 1 clears
                                // the old rows and shows the empty view; later pages keep them.
                                lrv.setNoMore(true);
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                    adapter.setData(xHomeSchoolVoList);
                                    empty_view.setVisibility(View.VISIBLE);
                                }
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
                // This runs after success, error and parse failure alike, so the refresh and
                // load-more indicators stop.
                lrv.refreshComplete(xHomeSchoolVoList.size());
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {
                // A failed load-more asks for the same page again next time.
                if (pageNumber > 1) {
                    // A failed tab load or refresh never incremented the page, so the guard keeps
                    // it at 1; a failed request for page 3 sets it back to 2.
                    pageNumber--;
                }
                lrv.refreshComplete(xHomeSchoolVoList.size());
                ToastUtils.showToast(R.string.uchat_no_network);
            }
        });
    }

    @Override
    public void onItemClick(XHomeSchoolVo xHomeSchoolVo) {
        Intent intent = new Intent(this, SchoolDetailsActivity.class);
        // The school is passed under the "object_intent" key, the same key SchoolDescActivity
        // reads its school from.
        intent.putExtra("object_intent", xHomeSchoolVo);
        startActivity(intent);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
