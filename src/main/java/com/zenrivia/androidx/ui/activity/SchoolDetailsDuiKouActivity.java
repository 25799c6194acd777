/*
 * Lists, in a paged pull-to-refresh LRecyclerView, the schools related to the one passed in the
 * "object_intent" extra, under a header with that school's logo and name. The fields pageNumber
 * and xHomeSchoolVoList are shared by every path: refresh resets the page to 1, load-more raises
 * it, and a failed request lowers it again. getXSchoolRelation builds the id, page and row query.
 * XSchoolRelation merges in ToolUtil's entries, posts the map as JSON, decodes the reply with the
 * inherited code and parses it as a list of XHomeSchoolVo. Page 1 replaces the shown list; later
 * pages append to it.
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
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.adapter.XccSchoolDuikouAdapter;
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

public class SchoolDetailsDuiKouActivity extends TitleBaseActivity implements XccSchoolDuikouAdapter.OnItemClickListener {
    private LRecyclerView lrv;
    /**
     * One-based page index, read by every request and changed only by refresh, load-more and the
     * failure callback.
     */
    private int pageNumber = 1;
    /**
     * Sent as "row": the number of items each page request asks for.
     */
    private int pageSize = 10;
    private XccSchoolDuikouAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The adapter gets this same list object and receives it again through setData after each
     * change.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();
    private XHomeSchoolVo xHomeSchoolVo;
    private ImageView school_img;
    private TextView title_tv;
    private RelativeLayout empty_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_duikou);

        xHomeSchoolVo = (XHomeSchoolVo) getIntent().getSerializableExtra("object_intent");

        initView();

    }

    private void initView() {
        title_tv = findViewById(R.id.title_tv);
        school_img = findViewById(R.id.school_img);

        // Without the extra the first load is skipped; any later refresh then hits the null check
        // in getXSchoolRelation.
        if (xHomeSchoolVo != null) {
            getTitleBar().setTitle(xHomeSchoolVo.schoolName);
            Glide.with(this).load(xHomeSchoolVo.schoolLogo).into(school_img);
            title_tv.setText(xHomeSchoolVo.schoolName);

            // Sent before lrv and the adapter are assigned, so this relies on the response
            // callback running only after initView has returned.
            getXSchoolRelation();
        }

        lrv = findViewById(R.id.life_lrv);
        empty_view = findViewById(R.id.empty_view);
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);//下拉刷新箭头
        lrv.setLoadingMoreProgressStyle(22);
        // Stays hidden until page 1 comes back empty.
        empty_view.setVisibility(View.GONE);

        adapter = new XccSchoolDuikouAdapter(this, xHomeSchoolVoList, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                getXSchoolRelation();
            }
        });


        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 1 has loaded, pulling up sends page 2 with row 10.
                pageNumber++;
                getXSchoolRelation();
            }
        });

    }

    /**
     * Builds the query for the current page from the school's id, pageNumber and pageSize.
     */
    public void getXSchoolRelation() {
        // Without the school extra there is nothing to page through; a refresh or load-more ends.
        if (xHomeSchoolVo == null) {
            lrv.refreshComplete(xHomeSchoolVoList.size());
            ToastUtils.showToast("数据异常，退出重试");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();

        map.put("id", xHomeSchoolVo.id);
        map.put("page", pageNumber);
        map.put("row", pageSize);

        XSchoolRelation(map);
    }


    public void XSchoolRelation(HashMap<String, Object> map) {
        try {
            // ToolUtil's entries, derived from the map, are merged into it before it becomes the
            // JSON body; if that throws, the request is sent without them.
            map.putAll(ToolUtil.createLinkString(this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);

        NetworkRequest.getInstance(this)
                .XSchoolRelation(body)
                .enqueue(new ProgressRequestCallback<Object>(this) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // An empty body stops the indicator and changes nothing else.
                        if (null == response.body()) {
                            lrv.refreshComplete(xHomeSchoolVoList.size());
                            return;
                        }
                        // The body is read only when the inherited code is non-empty. The code and
                        // the body text both go to Base64Utils, and the result must be JSON
                        // holding "code", "message" and "object".
                        if (!TextUtils.isEmpty(SchoolDetailsDuiKouActivity.this.code)) {
                            String decodeInfo = Base64Utils.getDecodeInfo(SchoolDetailsDuiKouActivity.this.code, response.body().toString());
                            try {
                                JSONObject result = new JSONObject(decodeInfo);
                                // The status is compared as the string "200"; any other value
                                // shows the server message and leaves the list unchanged.
                                if (result.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<XHomeSchoolVo> type, so Gson builds elements of that
                                    // class.
                                    Type type = new TypeToken<List<XHomeSchoolVo>>() {
                                    }.getType();
                                    List<XHomeSchoolVo> list = gson.fromJson(result.getString("object"), type);
                                    // A null or empty page stops further load-more. When page 1
                                    // itself had nothing, the list is cleared and the empty view shows.
                                    if (list != null && list.size() > 0) {
                                        // For example, a refresh returning 3 items replaces the
                                        // list with those 3, while page 2 returning 10 items on
                                        // top of a 10-item list makes 20.
                                        if (pageNumber == 1) {
                                            xHomeSchoolVoList.clear();
                                        }
                                        lrv.setNoMore(false);
                                        xHomeSchoolVoList.addAll(list);
                                        adapter.setData(xHomeSchoolVoList);
                                        empty_view.setVisibility(View.GONE);
                                    } else {
                                        lrv.setNoMore(true);
                                        if (pageNumber == 1) {
                                            xHomeSchoolVoList.clear();
                                            adapter.setData(xHomeSchoolVoList);
                                            empty_view.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                        // Reached on every path, so the refresh or load-more
                        // indicator stops with the total item count.
                        lrv.refreshComplete(xHomeSchoolVoList.size());
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable throwable) {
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
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void onItemClick(XHomeSchoolVo vo) {

    }
}
