/*
 * Shows a paged, pull-to-refresh list of schools split into category tabs, and opens a detail page
 * when a row is tapped. Categories come from a list saved in shared preferences, and each tab's
 * text is sent as the category filter. Tab selection, pull-down refresh and load-more all set
 * pageNumber and call getXSchool, which builds the parameters and hands them to XSchool for the
 * JSON request. The response is decoded and parsed into rows that either replace the list (page 1)
 * or are appended. Each path through the callbacks ends with refreshComplete so the list leaves
 * its loading state.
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
 *   学校列表页
 **/
public class SchoolAllActivity extends TitleBaseActivity implements XccSchoolAdapter.OnItemClickListener {

    private TabLayout    tab_layout ;

    private LRecyclerView   lrv;
    private XccSchoolAdapter adapter;
    private RelativeLayout    empty_view;

    /**
     * Wraps adapter with header and footer support; adapter is given xHomeSchoolVoList at
     * construction and again through setData after each change.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter ; //加了头脚的adapter
    private List<XHomeCateGoryVo> xHomeCateGoryVoList = new ArrayList<>();
    private List<XHomeSchoolVo>   xHomeSchoolVoList = new ArrayList<>();
    /**
     * 1-based page sent as page; reset to 1 on refresh and tab change, raised by load-more, and
     * stepped back when a load-more request fails.
     */
    private int pageNumber = 1; //页码
    private int pageSize = 10; //每页数量

    /**
     * Text of the selected tab, sent as schoolCategory; empty until a tab or the first saved
     * category sets it.
     */
    private String   schoolCategory = "" ;

    /**
     * Index of the tab to select after setup, read from the type_intent extra with 0 as the
     * default.
     */
    private int iTab = 0 ;  // 跳转哪个 tab

    private XMemberInfoVo   xMemberInfoVo ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcc_school_search);
        iTab = getIntent().getIntExtra("type_intent",0);
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        // The saved list may be null or empty; then setTabView adds no tabs and makes no request
        // at start.
        xHomeCateGoryVoList = SharedPreferenceUtil.getList(SharedPreferenceUtil.KEY_CATE,XHomeCateGoryVo.class);
        initView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView() {
        getTitleBar().setTitle("");
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new category starts from page 1, so its response replaces the rows instead of
                // appending to them.
                pageNumber = 1 ;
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
        empty_view = findViewById(R.id.empty_view); // 没有啊东西界面
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23); //设置下拉刷新Progress的样式
        lrv.setArrowImageView(R.drawable.news_renovate); //刷新的时候显示的画面
        lrv.setLoadingMoreProgressStyle(22); //设置底部加载样式

        empty_view.setVisibility(View.GONE);
        adapter = new XccSchoolAdapter(this, xHomeSchoolVoList,this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));
        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1 ;
                getXSchool();
            }
        });

        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is appended; if the request fails, onFailureCallback undoes this
                // increment.
                pageNumber ++ ;
                getXSchool();
            }
        });
        setTabView();
    }

    private void setTabView() {
        if (xHomeCateGoryVoList!=null && xHomeCateGoryVoList.size()>0){
            for (XHomeCateGoryVo vo:xHomeCateGoryVoList) {
                // TabLayout selects the first tab added to an empty layout, which calls
                // onTabSelected.
                tab_layout.addTab(tab_layout.newTab().setText(vo.value));
            }
            // The first saved category becomes the filter before the delayed tab selection runs.
            schoolCategory = xHomeCateGoryVoList.get(0).value;
            getXSchool();
        }
        // After 100 ms selects tab iTab; an index past the last tab gives null and nothing
        // happens, and if that tab is already selected TabLayout calls onTabReselected, which does
        // nothing here.
        tab_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tab_layout.getTabAt(iTab);
                if (tab != null) {
                    tab.select();
                }
            }
        },100);
    }

    /**
     *  初始化 请求参数
     *  */
    public void getXSchool() {
        // Each call builds a new map, so parameters from an earlier request do not carry over;
        // page and row carry the page number and page size.
        final HashMap<String, Object> strMap = new HashMap<>();
        strMap.put("schoolCategory", schoolCategory);
        strMap.put("page",pageNumber) ;
        strMap.put("row",pageSize) ;
        XSchool(strMap);
    }

    public void XSchool(HashMap<String, Object> strMap){
        try {
            // Merges whatever createLinkString returns for these parameters into the same map; if
            // it throws, the error is printed and the request is still sent with only the plain
            // parameters.
            strMap.putAll(ToolUtil.createLinkString(SchoolAllActivity.this, strMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(strMap); //把参数转成RequestBody
        NetworkRequest.getInstance(this)
                .XSchool(requestBody).enqueue(new ProgressRequestCallback<Object>(this) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // A missing body ends the loading state and leaves the list as it was.
                if (response.body() == null) {
                    lrv.refreshComplete(xHomeSchoolVoList.size());
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    // The body is turned into a string and decoded with code before parsing; the
                    // result must be a JSON object with a string code and, on success, an object
                    // field holding the school array.
                    String decodeMsg = Base64Utils.getDecodeInfo(code,response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(decodeMsg);
                        // code is compared as the string 200; a JSONException from a missing field
                        // or bad JSON is caught below, and refreshComplete still runs afterwards.
                        if (jsonObject.getString("code").equals("200")){ //请求成功
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>(){}.getType();
                            List<XHomeSchoolVo> list = gson.fromJson(jsonObject.getString("object"), type);

                            if (list != null && list.size() > 0) {
                                // Page 1 replaces the rows and later pages append. Example: page 1
                                // returns 10 rows, then page 2 returns 4, leaving 14 rows in the
                                // list.
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                }
                                // A non-empty page turns load-more back on after an earlier empty
                                // page turned it off.
                                lrv.setNoMore(false);
                                xHomeSchoolVoList.addAll(list);
                                adapter.setData(xHomeSchoolVoList);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                // An empty page stops further load-more. An empty first page
                                // clears the old rows and shows the empty view; an empty later
                                // page keeps the existing rows.
                                lrv.setNoMore(true);
                                if (pageNumber == 1) {
                                    xHomeSchoolVoList.clear();
                                    adapter.setData(xHomeSchoolVoList);
                                    //展示空的shoeview
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            }
                        }else { //服务器请求异常
                            // Any other code shows the server's message and leaves the rows
                            // unchanged.
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Without code the response cannot be decoded, so only a notice is shown.
                    ToastUtils.showToast("参数异常，请退出重试");
                }

                // Reached after any response, failed parse or empty code. It is given the
                // total row count, not the page size.
                lrv.refreshComplete(xHomeSchoolVoList.size());
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {
                // A failed load-more asks for the same page again next time.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // Ends the refresh or load-more spinner with the current row count and keeps the
                // rows as they were.
                lrv.refreshComplete(xHomeSchoolVoList.size());
                ToastUtils.showToast(R.string.uchat_no_network);
            }
        });
    }

    /**
     *   点击去学校详情页
     *   */
    @Override
    public void onItemClick(XHomeSchoolVo xHomeSchoolVo) {
        // The putExtra overload used here requires XHomeSchoolVo to be Serializable or Parcelable;
        // the tapped row travels under the object_intent key.
        Intent  intent = new Intent(this,SchoolDetailsActivity.class);
        intent.putExtra("object_intent",xHomeSchoolVo);
        startActivity(intent);
    }
}
