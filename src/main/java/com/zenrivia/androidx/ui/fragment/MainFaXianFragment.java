/*
 * Shows a paged, searchable list of articles under category tabs, and opens a tapped article in
 * WebViewStringActivity. At startup the fragment fetches the category list first; its values
 * become tabs, and the first value becomes the current category before the first article request.
 * The fields articlecategory, articleKeyword and pageNumber hold the shared query state. Tab
 * selection, the enter key, the search button, pull-to-refresh and load-more each change that
 * state and then call getArticle, which sends it through XArticle. Both requests decode the
 * response body with the code value before parsing it as JSON with code, message and object
 * fields, and article pages are merged into one list that the adapter also holds.
 */
package com.zenrivia.androidx.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeArticleCateGoryVo;
import com.zenrivia.androidx.model.XHomeArticleVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.WebViewStringActivity;
import com.zenrivia.androidx.ui.adapter.XccFaXianAdapter;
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
 * Receives item taps from XccFaXianAdapter through onItemClick, so the adapter needs this fragment
 * passed as its listener.
 */
public class MainFaXianFragment extends BaseFragment implements XccFaXianAdapter.OnItemClickListener {

    private LRecyclerView lrv;
    private RelativeLayout empty_view;
    private XccFaXianAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * The 1-based page to request next; every new query resets it to 1, and load-more raises it by
     * one.
     */
    private int pageNumber = 1;
    /**
     * Rows per request, sent as "row"; with pageNumber 2 the request asks for page 2 of 10 rows.
     */
    private int pageSize = 10;

    /**
     * Category sent with every article request; it is empty until a tab is selected or the
     * categories arrive.
     */
    private String articlecategory = "";
    /**
     * Search text, trimmed; an empty value is still sent as "articleKeyword".
     */
    private String articleKeyword = "";
    private ClearWriteEditText search_keyword_ct;
    private TabLayout tab_layout;

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_apply;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent mIntent) {
        search_keyword_ct = findView(R.id.search_keyword_ct);
        search_keyword_ct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP runs one search per enter press instead of one for
                // the down event and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    articleKeyword = search_keyword_ct.getText().toString().trim();
                    pageNumber = 1;
                    getArticle();
                }

                // Returning false leaves the key event unconsumed, so the edit text still gets it.
                return false;
            }
        });

        tab_layout = findView(R.id.tab_layout);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageNumber = 1;
                // The tab text is used as the category value, which works because setTabView
                // labels each tab with its category value.
                articlecategory = tab.getText().toString();
                getArticle();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lrv = findView(R.id.life_lrv);
        empty_view = findView(R.id.empty_view);
        // The style numbers and arrow drawable are handed to LRecyclerView unchanged.
        lrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);
        empty_view.setVisibility(View.GONE);
        // The adapter gets the same list instance that XArticle later clears and appends to.
        adapter = new XccFaXianAdapter(getActivity(), xHomeArticleVoList, this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        // 设置底部加载提示文字
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));
        // Pull-to-refresh starts the current query over from page 1, and XArticle replaces the
        // list on that page.
        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                getArticle();
            }

        });
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNumber is raised before the request; if the request fails, onFailureCallback
                // lowers it again.
                pageNumber++;
                getArticle();
            }
        });

        findView(R.id.search_tv, true);
        // Loads the categories first, because the tabs and the first article request come from
        // that reply.
        XArticleCategory();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_tv:
                KeybordUtil.closeKeybord(getActivity());
                // Same query reset as the enter key path, but the keyboard is closed first.
                articleKeyword = search_keyword_ct.getText().toString().trim();
                pageNumber = 1;
                getArticle();
                break;
        }
    }

    @Override
    public void onItemClick(XHomeArticleVo article) {
        // articleContext is passed as the URL extra and articleTitle as the title extra.
        toWeb(article.articleContext,article.articleTitle);
    }

    private void toWeb(String url , String title){
        Intent intent = new Intent(getActivity() , WebViewStringActivity.class);
        intent.putExtra(WebViewStringActivity.PARAMS_TITLE,title);
        intent.putExtra(WebViewStringActivity.PARAMS_URL,url);
        startActivity(intent);
    }


    /**
     * Replaced as a whole by each category reply, so it holds only the latest parsed list.
     */
    private List<XHomeArticleCateGoryVo> xHomeArticleCateGoryVoList = new ArrayList<>();
    private void setTabView(){
        // An empty or null category list adds no tabs and makes no article request.
        if (xHomeArticleCateGoryVoList != null && xHomeArticleCateGoryVoList.size() > 0){
            for (XHomeArticleCateGoryVo xHomeArticleCateGoryVo : xHomeArticleCateGoryVoList){
                tab_layout.addTab(tab_layout.newTab().setText(xHomeArticleCateGoryVo.value));
            }
            // The first category becomes the default query before the first article request is
            // sent.
            articlecategory = xHomeArticleCateGoryVoList.get(0).value;
            getArticle();
        }

    }

    /**
     * Builds the request from the current query state, so callers must set pageNumber and the
     * filters before calling it.
     */
    public void getArticle(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("articleCategory" , articlecategory);
        hashMap.put("articleKeyword" , articleKeyword);
        hashMap.put("page" , pageNumber);
        hashMap.put("row" , pageSize);
        XArticle(hashMap);
    }

    /**
     * The single list behind the adapter; XArticle clears it only on page 1 and appends later
     * pages to it.
     */
    private List<XHomeArticleVo> xHomeArticleVoList = new ArrayList<>();
    public void XArticleCategory(){
        HashMap<String , Object> hashMap = new HashMap<>();
        try {
            // Whatever ToolUtil.createLinkString returns is merged into the map; if it throws, the
            // trace is printed and the request is still sent without those entries.
            hashMap.putAll(ToolUtil.createLinkString(getActivity(), hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(getActivity())
                .XArticleCategory(requestBody)
                .enqueue(new ProgressRequestCallback<Object>(getActivity()) {

                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // A null body returns without a toast or any change to the view.
                        if (response.body() == null) return;
                        // Without a code value the body cannot be decoded, so only the toast is
                        // shown.
                        if(!TextUtils.isEmpty(code)){
                            String decodeInfo = Base64Utils.getDecodeInfo(code, response.body().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(decodeInfo);
                                // The decoded JSON's "code" must be the string "200"; any other
                                // value shows its "message".
                                if(jsonObject.getString("code").equals("200")){
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<XHomeArticleCateGoryVo>>() {}.getType();
                                    // "object" holds a JSON array string that Gson turns into the
                                    // category list.
                                    xHomeArticleCateGoryVoList = gson.fromJson(jsonObject.getString("object"),type);
                                    setTabView();
                                }
                                else {
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A decode or parse failure is only logged, so no tabs appear and
                                // no error is shown.
                                e.printStackTrace();
                            }
                        }
                        else{
                            ToastUtils.showToast("参数异常，请退出重试");
                        }

                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {
                        // Without categories there are no tabs and no articles to show.
                        empty_view.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(R.string.uchat_no_network);
                    }
                });
    }

    /**
     * The caller's map gets extra entries from ToolUtil.createLinkString before it is serialized
     * as the JSON body.
     */
    public void XArticle(HashMap<String , Object> hashMap){
        try {
            hashMap.putAll(ToolUtil.createLinkString(getActivity(), hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(getActivity())
                .XArticle(requestBody)
                .enqueue(new ProgressRequestCallback<Object>(getActivity()) {

                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        if (response.body() == null) {
                            // Even with no body, the refresh or load-more indicator must be
                            // stopped; the current list size is passed in.
                            lrv.refreshComplete(xHomeArticleVoList.size());
                            return;
                        }
                        if(!TextUtils.isEmpty(code)){
                            String decodeInfo = Base64Utils.getDecodeInfo(code, response.body().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(decodeInfo);
                                // Same envelope as the category call: the string "200" means
                                // success, and "object" carries the article array.
                                if(jsonObject.getString("code").equals("200")){
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<XHomeArticleVo>>() {}.getType();
                                    List<XHomeArticleVo> xHomeArticleVoList_new = gson.fromJson(jsonObject.getString("object"),type);
                                    // A non-empty page clears the list first only on page 1, then
                                    // appends. An empty page marks the end of the data, and on
                                    // page 1 it clears the list and shows the empty view.
                                    if(xHomeArticleVoList_new != null && xHomeArticleVoList_new.size() > 0){
                                        if(pageNumber == 1){
                                            xHomeArticleVoList.clear();
                                        }
                                        // Clearing the no-more flag lets load-more fire again
                                        // after a refresh or new query has ended a previous list.
                                        lrv.setNoMore(false);
                                        xHomeArticleVoList.addAll(xHomeArticleVoList_new);
                                        // The shared list is passed again so the adapter shows the
                                        // merged rows.
                                        adapter.setData(xHomeArticleVoList);
                                        empty_view.setVisibility(View.GONE);
                                    }
                                    else{
                                        // Example: page 3 returns an empty array, so load-more
                                        // stops while pages 1 and 2 stay on screen; only an empty
                                        // page 1 clears the list and shows the empty view.
                                        lrv.setNoMore(true);
                                        if(pageNumber == 1){
                                            xHomeArticleVoList.clear();
                                            adapter.setData(xHomeArticleVoList);
                                            empty_view.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                else {
                                    // A server error on page 1 shows the empty view but keeps the
                                    // old rows; on later pages only the toast appears.
                                    if(pageNumber == 1){
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            if(pageNumber == 1){
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                        // Reached after every decoded path, including a JSON parse failure, so the
                        // indicator always stops on a response.
                        lrv.refreshComplete(xHomeArticleVoList.size());
                    }

                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {
                        // A failed load-more asks for the same page again next time.
                        if (pageNumber > 1) {
                            // Example: load-more set pageNumber to 3 and the call failed, so it
                            // goes back to 2 and the next load-more asks for 3 again; a failed
                            // page 1 stays at 1.
                            pageNumber--;
                        }
                        // The indicator is stopped with the unchanged list size, so the rows
                        // already shown stay in place.
                        lrv.refreshComplete(xHomeArticleVoList.size());
                        ToastUtils.showToast(R.string.uchat_no_network);
                    }
                });
    }

}
