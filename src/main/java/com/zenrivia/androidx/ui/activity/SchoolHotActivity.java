/*
 * Shows a paged list of schools marked hot, filtered by category tabs built from a category list
 * cached in shared preferences. Tab selection, pull-to-refresh and load-more each set pageNumber
 * and schoolCategory, then call getXSchool. getXSchool builds the request map and hands it to
 * XSchool, which posts it, decodes the reply with the inherited code value and merges the parsed
 * page into xHomeSchoolVoList. The adapter shares that list, so page 1 replaces its contents and
 * later pages append to them. Tapping a row opens a details screen for that school.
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

/**
 * Serves as its own item-click listener; it passes itself to the adapter in initView.
 */
public class SchoolHotActivity extends TitleBaseActivity implements XccSchoolAdapter.OnItemClickListener {
    private TabLayout tab_layout;
    private LRecyclerView lrv;
    private RelativeLayout empty_view;
    private XccSchoolAdapter adapter;
    private XMemberInfoVo xMemberInfoVo;

    /**
     * Replaced in onCreate by the cached list, which may be null; setTabView checks for that
     * before using it.
     */
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();
    /**
     * This one instance is handed to the adapter and passed back through setData, so it is only
     * cleared or appended to, never reassigned.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();

    /**
     * One-based page index: reset to 1 on tab change and refresh, raised by load-more, and lowered
     * again when a load-more fails.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Stays empty until setTabView or a tab selection sets it.
     */
    private String schoolCategory = "";
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcc_school_search);
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        // If nothing is cached, setTabView adds no tabs and sends no request, so the list stays
        // empty.
        xHomeCateGoryVoList = SharedPreferenceUtil.getList(SharedPreferenceUtil.KEY_CATE, XHomeCateGoryVo.class);
        initView();
    }

    private void initView() {
        getTitleBar().setTitle("热门学校");
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageNumber = 1;
                // The tab's visible text is sent as the category, so tab labels must be the
                // category values that setTabView adds.
                schoolCategory = tab.getText().toString();
                getXSchool();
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
        empty_view.setVisibility(View.GONE);

        adapter = new XccSchoolAdapter(this, xHomeSchoolVoList, this);
        // Wraps the school adapter so LRecyclerView can add its own refresh header and load-more
        // footer around the rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);

        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data),
                getResources().getString(R.string.uchat_no_network));

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                getXSchool();
            }
        });
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after pages 1 and 2 are loaded this asks for page 3.
                pageNumber = pageNumber + 1;
                getXSchool();
            }
        });
        // Called last because it can send a request whose callback uses lrv, adapter and
        // empty_view, which must already be set up.
        setTabView();
    }

    private void setTabView() {
        if (xHomeCateGoryVoList != null && xHomeCateGoryVoList.size() > 0) {
            for (XHomeCateGoryVo xHomeCateGoryVo : xHomeCateGoryVoList) {
                tab_layout.addTab(tab_layout.newTab().setText(xHomeCateGoryVo.value));
            }
            // The first cached category is the default filter for the first load.
            schoolCategory = xHomeCateGoryVoList.get(0).value;
            getXSchool();
        }
    }


    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    /**
     * For example, the third page of a category is sent as page 3 and row 10, with ishot fixed at
     * "1".
     */
    public void getXSchool() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("schoolCategory", schoolCategory);
        stringObjectHashMap.put("ishot", "1");
        stringObjectHashMap.put("page", pageNumber);
        stringObjectHashMap.put("row", pageSize);
        XSchool(stringObjectHashMap);
    }

    public void XSchool(HashMap<String, Object> parms) {
        try {
            // Adds the entries returned by ToolUtil to the same map; if that throws, the error is
            // only printed and the request still goes out without them.
            parms.putAll(ToolUtil.createLinkString(this, parms));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(parms);
        NetworkRequest.getInstance(this).XSchool(body).enqueue(new ProgressRequestCallback<Object>(this) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // With no body there is nothing to parse, so the list stays as it was and only the
                // spinner is stopped.
                if (response.body() == null) {
                    lrv.refreshComplete(xHomeSchoolVoList.size());
                    return;
                }
                // Decoding needs the code value inherited from the base activity; when it is empty
                // the reply is not parsed and only a toast is shown.
                if (!TextUtils.isEmpty(SchoolHotActivity.this.code)) {
                    String decodeInfo = Base64Utils.getDecodeInfo(SchoolHotActivity.this.code, response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(decodeInfo);
                        // A "200" code means the "object" field holds a JSON array of schools for
                        // this page; any other code shows the server's message and leaves the list
                        // unchanged.
                        if (jsonObject.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            List<XHomeSchoolVo> list = gson.fromJson(jsonObject.getString("object"), type);
                            if (list != null && list.size() > 0) {
                                // Page 1 replaces the old items, so a refresh or tab change does
                                // not stack results; for example, page 1 with 10 items gives 10,
                                // then page 2 with 4 gives 14.
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                }
                                // Cleared because a non-empty page came in, which turns load-more
                                // back on after an earlier empty page.
                                lrv.setNoMore(false);
                                xHomeSchoolVoList.addAll(list);
                                adapter.setData(xHomeSchoolVoList);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                // An empty page ends paging. An empty first page clears the old
                                // items and shows the empty view; a later one keeps them.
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
                // Runs for every response, including the error and toast paths,
                // and passes the total item count rather than the size of this page.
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

    @Override
    public void onItemClick(XHomeSchoolVo xHomeSchoolVo) {
        Intent intent = new Intent(this, SchoolDetailsActivity.class);
        // The whole school object goes along under the "object_intent" key, which
        // SchoolDetailsActivity reads back.
        intent.putExtra("object_intent", xHomeSchoolVo);
        startActivity(intent);
    }
}
