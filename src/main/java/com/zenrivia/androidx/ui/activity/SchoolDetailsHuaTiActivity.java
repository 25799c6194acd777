/*
 * Shows a school's comment thread in a paged pull-to-refresh LRecyclerView and lets the logged-in
 * member post to it. onCreate reads the member from shared preferences and the school from the
 * "object_intent" extra. Loading follows one path: XSchoolComment() builds the schoolId, page and
 * row query, and XSchoolComment(map) merges ToolUtil's entries, posts JSON, decodes the reply with
 * the inherited code and parses a list of XSchoolCommentVo. Page 1 replaces the list and later
 * pages append. Tapping pinglun_tv checks the input and calls XSchoolCommentAdd. On success, that
 * call clears the input, resets pageNumber to 1 and reloads, so the same shared page counter
 * drives both flows.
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
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.model.XSchoolCommentVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.adapter.XccSchoolHuaTiAdapter;
import com.zenrivia.androidx.ui.widget.ClearWriteEditText;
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

public class SchoolDetailsHuaTiActivity extends TitleBaseActivity implements XccSchoolHuaTiAdapter.OnItemClickListener, View.OnClickListener {
    private LRecyclerView lrv;
    /**
     * One-based page index shared by refresh, load-more, the failure callback and the post-success
     * reload.
     */
    private int pageNumber = 1;
    /**
     * Sent as "row": the number of comments each page request asks for.
     */
    private int pageSize = 10;
    private XccSchoolHuaTiAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The adapter gets this same list object and receives it again through setData after each
     * change.
     */
    private List<XSchoolCommentVo> xSchoolCommentVoList = new ArrayList<>();
    private XHomeSchoolVo xHomeSchoolVo;
    private ImageView school_img;
    private TextView title_tv;
    private RelativeLayout empty_view;
    /**
     * The member stored under XCC_USER; while it is null, onClick refuses to post.
     */
    private XMemberInfoVo xMemberInfoVo;
    private ClearWriteEditText commont_context_ct;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_huati);

        // Read once here, so a login change made while this screen is open is not seen until it is
        // created again.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        xHomeSchoolVo = (XHomeSchoolVo) getIntent().getSerializableExtra("object_intent");

        initView();

    }

    private void initView() {
        title_tv = findViewById(R.id.title_tv);
        school_img = findViewById(R.id.school_img);
        commont_context_ct = findViewById(R.id.commont_context_ct);

        findViewById(R.id.pinglun_tv).setOnClickListener(this);

        if (xHomeSchoolVo != null) {
            getTitleBar().setTitle(xHomeSchoolVo.schoolName);
            Glide.with(this).load(xHomeSchoolVo.schoolLogo).into(school_img);
            title_tv.setText(xHomeSchoolVo.schoolName);

            // Sent before lrv and the adapter are assigned, so this relies on the response
            // callback running only after initView has returned.
            XSchoolComment();
        }

        lrv = findViewById(R.id.life_lrv);
        empty_view = findViewById(R.id.empty_view);
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);//下拉刷新箭头
        lrv.setLoadingMoreProgressStyle(22);
        // Stays hidden until page 1 comes back empty.
        empty_view.setVisibility(View.GONE);

        adapter = new XccSchoolHuaTiAdapter(this, xSchoolCommentVoList, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                XSchoolComment();
            }
        });


        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 1 has loaded, pulling up sends page 2 with row 10.
                pageNumber++;
                XSchoolComment();
            }
        });

    }

    /**
     * Builds the query for the current page; the school goes under "schoolId" here, not "id".
     */
    public void XSchoolComment() {
        // Without the school extra there is nothing to page through; a refresh or load-more ends.
        if (xHomeSchoolVo == null) {
            lrv.refreshComplete(xSchoolCommentVoList.size());
            ToastUtils.showToast("数据异常，退出重试");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();

        map.put("schoolId", xHomeSchoolVo.id);
        map.put("page", pageNumber);
        map.put("row", pageSize);

        XSchoolComment(map);
    }


    public void XSchoolComment(HashMap<String, Object> map) {
        try {
            // ToolUtil's entries, derived from the map, are merged into it before it becomes the
            // JSON body; if that throws, the request is sent without them.
            map.putAll(ToolUtil.createLinkString(this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);

        NetworkRequest.getInstance(this)
                .XSchoolComment(body)
                .enqueue(new ProgressRequestCallback<Object>(this) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // An empty body stops the indicator and changes nothing else.
                        if (null == response.body()) {
                            lrv.refreshComplete(xSchoolCommentVoList.size());
                            return;
                        }
                        // The body is read only when the inherited code is non-empty. The code and
                        // the body text both go to Base64Utils, and the result must be JSON
                        // holding "code", "message" and "object".
                        if (!TextUtils.isEmpty(SchoolDetailsHuaTiActivity.this.code)) {
                            String decodeInfo = Base64Utils.getDecodeInfo(SchoolDetailsHuaTiActivity.this.code, response.body().toString());
                            try {
                                JSONObject result = new JSONObject(decodeInfo);
                                // The status is compared as the string "200"; any other value
                                // shows the server message and leaves the list unchanged.
                                if (result.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<XSchoolCommentVo> type, so Gson builds elements of that
                                    // class.
                                    Type type = new TypeToken<List<XSchoolCommentVo>>() {
                                    }.getType();
                                    List<XSchoolCommentVo> list = gson.fromJson(result.getString("object"), type);
                                    // A null or empty page sets no-more. When page 1 returns nothing,
                                    // the list is cleared and the empty view appears.
                                    if (list != null && list.size() > 0) {
                                        // For example, a refresh returning 4 comments replaces the
                                        // list with those 4, while page 2 returning 10 on top of
                                        // 10 makes 20.
                                        if (pageNumber == 1) {
                                            xSchoolCommentVoList.clear();
                                        }
                                        lrv.setNoMore(false);
                                        xSchoolCommentVoList.addAll(list);
                                        adapter.setData(xSchoolCommentVoList);
                                        empty_view.setVisibility(View.GONE);
                                    } else {
                                        lrv.setNoMore(true);
                                        if (pageNumber == 1) {
                                            xSchoolCommentVoList.clear();
                                            adapter.setData(xSchoolCommentVoList);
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
                        // Runs on every path, stopping the indicator with the
                        // total count.
                        lrv.refreshComplete(xSchoolCommentVoList.size());
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable throwable) {
                        // A failed load-more asks for the same page again next time.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        lrv.refreshComplete(xSchoolCommentVoList.size());
                        ToastUtils.showToast(R.string.uchat_no_network);
                    }
                });
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void onItemClick(XSchoolCommentVo vo) {

    }

    @Override
    public void onClick(View view) {
        if (R.id.pinglun_tv == view.getId()) {
            // Posting needs both the school, for its id, and the stored member, for memberId.
            if (xHomeSchoolVo == null || xMemberInfoVo == null) {
                ToastUtils.showToast("数据异常，退出重试");
                return;
            }
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // rejected.
            String content = commont_context_ct.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("内容不能为空");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("schoolId", xHomeSchoolVo.id);
            map.put("memberId", xMemberInfoVo.id);
            map.put("commentContext", content);

            // The request map holds exactly schoolId, memberId and commentContext before
            // ToolUtil's entries are added.
            XSchoolCommentAdd(map);
        }
    }

    /**
     * Sends a new comment along the same path as the list request: ToolUtil entries are merged,
     * the map is posted as JSON and the reply is decoded with the inherited code. This callback
     * passes a progress text as well as the activity.
     */
    public void XSchoolCommentAdd(HashMap<String, Object> map) {
        try {
            map.putAll(ToolUtil.createLinkString(this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(map);

        NetworkRequest.getInstance(this)
                .XSchoolCommentAdd(body)
                .enqueue(new ProgressRequestCallback<Object>(this, "加载中...") {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // An empty body leaves the typed text in place, so the member can tap
                        // again.
                        if (null == response.body()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(SchoolDetailsHuaTiActivity.this.code)) {
                            String decodeInfo = Base64Utils.getDecodeInfo(SchoolDetailsHuaTiActivity.this.code, response.body().toString());
                            try {
                                JSONObject result = new JSONObject(decodeInfo);
                                if (result.getString("code").equals("200")) {
                                    // After a "200" reply, the input is cleared and the list is
                                    // rebuilt from page 1, which replaces every comment shown so
                                    // far.
                                    commont_context_ct.setText("");
                                    ToastUtils.showToast(result.getString("message"));
                                    pageNumber = 1;
                                    XSchoolComment();
                                } else {
                                    ToastUtils.showToast(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable throwable) {
                    }
                });
    }
}
