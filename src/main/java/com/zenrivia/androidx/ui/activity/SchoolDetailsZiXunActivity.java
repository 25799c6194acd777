/*
 * Shows one school's articles as a paged list with pull-to-refresh and load-more. onCreate reads
 * the school object from the intent extra, and initView fills the header, wraps the adapter in an
 * LRecyclerViewAdapter and sends the first request. Refresh and load-more both adjust pageNumber
 * and call getXArticle, which builds the query that XArticle signs, sends and decodes. Replies are
 * written into xHomeArticleVoList, the list instance the adapter was built with. Both callbacks
 * end by calling refreshComplete so the list's header or footer stops loading.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeArticleVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.adapter.XccFaXianAdapter;
import com.zenrivia.androidx.utils.Base64Utils;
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
 * 功    能：院校详情页面资讯
 */
public class SchoolDetailsZiXunActivity extends TitleBaseActivity implements XccFaXianAdapter.OnItemClickListener{
    /**
     * A 1-based page index sent as "page": reset to 1 on refresh and raised by one for each
     * load-more.
     */
    private int pageNumber = 1;
    /**
     * Sent as "row", the number of articles requested per page.
     */
    private int pageSize = 10;
    private XHomeSchoolVo xHomeSchoolVo;
    /**
     * This one instance is handed to the adapter and is cleared or extended in place by replies,
     * so its size is what refreshComplete reports.
     */
    private List<XHomeArticleVo> xHomeArticleVoList = new ArrayList<>();
    private XccFaXianAdapter adapter;
    private LRecyclerView lrv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout empty_view;//无数据时的占位页
    private TextView title_tv;
    private ImageView school_img;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_zixun);
        // The extra may be absent, leaving xHomeSchoolVo null; initView then skips the header and
        // the first load, and later refreshes fall into getXArticle's null branch.
        xHomeSchoolVo = (XHomeSchoolVo)getIntent().getSerializableExtra("object_intent");
        initView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView(){
        title_tv = findViewById(R.id.title_tv);
        school_img = findViewById(R.id.school_img);
        if(xHomeSchoolVo != null){
            getTitleBar().setTitle(xHomeSchoolVo.schoolName);
            Glide.with(this).load(xHomeSchoolVo.schoolLogo).into(school_img);
            title_tv.setText(xHomeSchoolVo.schoolName);
            getXArticle();
        }

        lrv = findViewById(R.id.life_lrv);
        empty_view = findViewById(R.id.empty_view);
        lrv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);

        // Stays hidden until a first page comes back with no articles.
        empty_view.setVisibility(View.GONE);
        adapter  = new XccFaXianAdapter(this,xHomeArticleVoList,this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);

        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data),getResources().getString(R.string.uchat_no_network));

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                getXArticle();
            }
        });
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request is sent, so the reply handler sees the page that was
                // just asked for.
                pageNumber++;
                getXArticle();
            }
        });
    }

    public void getXArticle(){
        // Without the school extra there is nothing to page through; a refresh or load-more ends.
        if (xHomeSchoolVo == null) {
            lrv.refreshComplete(xHomeArticleVoList.size());
            ToastUtils.showToast("数据异常，退出重试");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId",xHomeSchoolVo.id);
        map.put("page",pageNumber);
        map.put("row",pageSize);
        XArticle(map);
    }

    public void XArticle(HashMap<String, Object> map){
        try {
            // The entries returned by ToolUtil.createLinkString are merged into this same map,
            // replacing keys of the same name. If it throws, the request still goes out with only
            // the plain parameters.
            map.putAll(ToolUtil.createLinkString(SchoolDetailsZiXunActivity.this,map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(SchoolDetailsZiXunActivity.this).
                XArticle(requestBody).
                enqueue(new ProgressRequestCallback<Object>(this) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        if (response.body() == null){
                            lrv.refreshComplete(xHomeArticleVoList.size());
                            return;
                        }
                        // The activity's data code; a bare code here would be the callback's own field.
                        if (!TextUtils.isEmpty(SchoolDetailsZiXunActivity.this.code)){
                            // The body's string form is decoded with the activity's code, and the
                            // result must be a JSON object with "code", "message" and "object"
                            // fields.
                            String result = Base64Utils.getDecodeInfo(SchoolDetailsZiXunActivity.this.code,response.body().toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("200")){
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<XHomeArticleVo>>(){}.getType();
                                    // "object" is read as a string and parsed by Gson into
                                    // articles; a null or empty result is treated below as the end
                                    // of the data.
                                    List<XHomeArticleVo> list = gson.fromJson(jsonObject.getString("object"),type);
                                    if (list != null && list.size()>0){
                                        // The first page replaces earlier items.
                                        if(pageNumber == 1){
                                            xHomeArticleVoList.clear();
                                        }
                                        // A non-empty page keeps load-more on even when it has
                                        // fewer than pageSize items, so the end is found only when
                                        // a later page comes back empty.
                                        lrv.setNoMore(false);//还有更多数据
                                        xHomeArticleVoList.addAll(list);
                                        adapter.setData(xHomeArticleVoList);
                                        empty_view.setVisibility(View.GONE);
                                    }else {
                                        lrv.setNoMore(true);//没有更多了
                                        if(pageNumber == 1){
                                            xHomeArticleVoList.clear();
                                            adapter.setData(xHomeArticleVoList);
                                            empty_view.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else {
                                    // A non-200 code leaves the list and pageNumber unchanged and
                                    // shows the server's message.
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                        // This is reached for every body, including non-200 codes and JSON errors.
                        lrv.refreshComplete(xHomeArticleVoList.size());//刷新完成
                    }
                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {
                        // A failed load-more asks for the same page again next time.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        lrv.refreshComplete(xHomeArticleVoList.size());
                        ToastUtils.showToast(R.string.uchat_no_network);
                    }
                });
    }

    @Override
    public void onItemClick(XHomeArticleVo item) {

    }
}
