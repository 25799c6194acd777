/*
 * Shows one school's detail page. The school passed in the launching intent fills the header and
 * basic-info rows. A signed request then fetches related schools, articles and comments, which
 * setDataView renders as three inflated lists. The relation, collect and comment-add calls share
 * one pipeline: parameters are signed into the map, sent as JSON, and the reply body is decoded
 * with the base activity's code before it is parsed. A successful comment add re-runs the relation
 * request so the lists refresh, and clicks route to sibling screens, to these requests, or to a
 * share dialog whose choice picks the platform.
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.customizedialog.ShareBottomDialog;
import com.zenrivia.androidx.model.XHomeArticleVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.model.XSchoolCommentVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.widget.ClearWriteEditText;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;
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
 * The activity is both the screen host and the click listener for every wired view, and onClick
 * dispatches by view id.
 */
public class SchoolDetailsActivity extends TitleBaseActivity implements View.OnClickListener{

    /**
     * School being shown, taken from the "object_intent" extra. It may be null, in which case the
     * page keeps its layout defaults and no request is sent.
     */
    private XHomeSchoolVo xHomeSchoolVo;

    private ImageView school_img, school_collect_iv;

    private TextView title_tv, category_tv, address_tv, tel_tv;

    /**
     * Basic-info rows, filled in initView in this order: year, region, type, phone, address,
     * website, the schoolWxchat value and range.
     */
    private TextView basic_tv_01, basic_tv_02, basic_tv_03, basic_tv_04, basic_tv_05, basic_tv_06, basic_tv_07, basic_tv_08;

    //相关对口 资讯 话题 评论

   private LinearLayout school_ll,article_ll,school_context_ll,article_context_ll,comment_ll,comment_context_ll;

    /**
     * Comment input. Its trimmed text is sent as commentContext by the comment-add request, and it
     * is cleared after a successful add.
     */
    private ClearWriteEditText commont_context_ct;

    /**
     * Signed-in member read from shared preferences. Its id is required by collect and
     * comment-add, which refuse to run when it is null.
     */
    private XMemberInfoVo xMemberInfoVo;

    /**
     * The three lists start empty and are replaced wholesale by Gson output on each successful
     * relation reply. Gson can yield null for a JSON null, which is why setDataView checks for
     * null as well as size.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();

    private List<XHomeArticleVo> xHomeArticleVoList = new ArrayList<>();

    private List<XSchoolCommentVo> xSchoolCommentVoArrayList= new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_school_details);

        // Read before initView, so the member is available to the click handlers registered there.
        xMemberInfoVo= SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);

        // The same extra key is used when this screen relaunches itself for a related school and
        // when it hands the school to the sibling screens.
        xHomeSchoolVo= (XHomeSchoolVo) getIntent().getSerializableExtra("object_intent");

        // Logs only the schoolDraw field, and guards against null so the log line cannot throw
        // before initView runs.
        Log.e("TAG","xHomeSchoolVo:"+(xHomeSchoolVo!=null?xHomeSchoolVo.schoolDraw:null));

        initView();
    }

    private void initView() {

        title_tv=findViewById(R.id.title_tv);
        commont_context_ct=findViewById(R.id.commont_context_ct);

        school_collect_iv=findViewById(R.id.school_collect_iv);
        category_tv=findViewById(R.id.category_tv);
        address_tv=findViewById(R.id.address_tv);
        school_img =findViewById(R.id.school_img);

        article_context_ll=findViewById(R.id.article_context_ll);
        article_ll=findViewById(R.id.article_ll);
        school_context_ll=findViewById(R.id.school_context_ll);
        school_ll=findViewById(R.id.school_ll);
        comment_context_ll=findViewById(R.id.comment_context_ll);
        comment_ll=findViewById(R.id.comment_ll);




        tel_tv=findViewById(R.id.tel_tv);
        basic_tv_01=findViewById(R.id.basic_tv_01);
        basic_tv_02=findViewById(R.id.basic_tv_02);
        basic_tv_03=findViewById(R.id.basic_tv_03);
        basic_tv_04=findViewById(R.id.basic_tv_04);
        basic_tv_05=findViewById(R.id.basic_tv_05);
        basic_tv_06=findViewById(R.id.basic_tv_06);
        basic_tv_07=findViewById(R.id.basic_tv_07);
        basic_tv_08=findViewById(R.id.basic_tv_08);

        // Every wired click is routed to onClick below, including the collect icon, which is
        // registered through its field.
        findViewById(R.id.school_desc).setOnClickListener(this);
        findViewById(R.id.duikou_school).setOnClickListener(this);
        findViewById(R.id.article_zixun).setOnClickListener(this);
        findViewById(R.id.school_huati).setOnClickListener(this);
        findViewById(R.id.feed_back_tv).setOnClickListener(this);
        findViewById(R.id.ditu_ll).setOnClickListener(this);
        findViewById(R.id.pinglun_tv).setOnClickListener(this);
        findViewById(R.id.school_share_iv).setOnClickListener(this);
        findViewById(R.id.school_share_iv2).setOnClickListener(this);
        school_collect_iv.setOnClickListener(this);


        // Without a school nothing is filled and no detail request is made, so the three list
        // sections keep whatever visibility the layout gives them.
        if(xHomeSchoolVo!=null){

            getTitleBar().setTitle(xHomeSchoolVo.schoolName);
            Glide.with(SchoolDetailsActivity.this).load(xHomeSchoolVo.schoolLogo).into(school_img);


            title_tv.setText(xHomeSchoolVo.schoolName);
            address_tv.setText(xHomeSchoolVo.schoolAddress);
            tel_tv.setText(xHomeSchoolVo.schoolPhone);
            category_tv.setText(xHomeSchoolVo.schoolCategory);


            basic_tv_01.setText(xHomeSchoolVo.schoolYear);
            basic_tv_02.setText(xHomeSchoolVo.schoolRegion);
            basic_tv_03.setText(xHomeSchoolVo.schoolType);
            // Phone and address appear both in the header and in the basic-info rows.
            basic_tv_04.setText(xHomeSchoolVo.schoolPhone);
            basic_tv_05.setText(xHomeSchoolVo.schoolAddress);
            basic_tv_06.setText(xHomeSchoolVo.schoolWebsite);
            basic_tv_07.setText(xHomeSchoolVo.schoolWxchat);
            basic_tv_08.setText(xHomeSchoolVo.schoolRange);

            //详情接口
            HashMap<String, Object> map = new HashMap<>();
            // Only the id is put here; XSchoolRelationData then adds the signature entries to this
            // same map.
            map.put("id", xHomeSchoolVo.id);
            XSchoolRelationData(map);

        }



    }


    /**
     * Rebuilds the three lower sections from the current lists. A null or empty list hides its
     * outer container. Otherwise the outer container is shown, the inner one is cleared and one
     * inflated row is appended per item, so a refresh after a comment add replaces rows instead of
     * duplicating them.
     */
    private void setDataView(){

        if(xHomeSchoolVoList!=null&&xHomeSchoolVoList.size()>0){

            school_ll.setVisibility(View.VISIBLE);
            school_context_ll.removeAllViews();
            for(XHomeSchoolVo xHomeSchoolVo:xHomeSchoolVoList){


                // Inflating with a null parent drops the item root's layout_ attributes, and
                // addView gives the row the LinearLayout's default layout params instead.
                View itemView = LayoutInflater.from(SchoolDetailsActivity.this).inflate(R.layout.xcc_school_details_context_item, null);
                SelectableRoundedImageView xcc_img_icon=itemView.findViewById(R.id.xcc_img_icon);

                TextView title_tv=itemView.findViewById(R.id.title_tv);
                TextView address_tv=itemView.findViewById(R.id.address_tv);


                title_tv.setText(xHomeSchoolVo.schoolName);
                address_tv.setText(xHomeSchoolVo.schoolAddress);
                Glide.with(SchoolDetailsActivity.this).load(xHomeSchoolVo.schoolLogo).into(xcc_img_icon);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens a fresh detail screen for the tapped related school and finishes
                        // this one, so moving between related schools does not pile up detail
                        // screens.
                        Intent detailsIntent=new Intent(SchoolDetailsActivity.this, SchoolDetailsActivity.class);
                        detailsIntent.putExtra("object_intent", xHomeSchoolVo);
                        startActivity(detailsIntent);
                        finish();

                    }
                });
                school_context_ll.addView(itemView);

            }


        }else {
            school_ll.setVisibility(View.GONE);
        }


        if(xHomeArticleVoList!=null&&xHomeArticleVoList.size()>0){

            article_ll.setVisibility(View.VISIBLE);
            article_context_ll.removeAllViews();


            for(XHomeArticleVo xHomeArticleVo:xHomeArticleVoList){

                View itemView = LayoutInflater.from(SchoolDetailsActivity.this).inflate(R.layout.xcc_faxian_item, null);
                SelectableRoundedImageView xcc_img_icon=itemView.findViewById(R.id.xcc_img_icon);
                TextView title_tv=itemView.findViewById(R.id.title_tv);
                TextView school_name=itemView.findViewById(R.id.school_name);
                Glide.with(SchoolDetailsActivity.this).load(xHomeArticleVo.articleImg).into(xcc_img_icon);
                title_tv.setText(xHomeArticleVo.articleTitle);
                school_name.setText(xHomeArticleVo.schoolName);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent articleIntent=new Intent(SchoolDetailsActivity.this, WebViewStringActivity.class);
                        articleIntent.putExtra(WebViewStringActivity.PARAMS_TITLE, xHomeArticleVo.articleTitle);
                        // The article's articleContext value is what goes in under the web view
                        // screen's URL parameter.
                        articleIntent.putExtra(WebViewStringActivity.PARAMS_URL, xHomeArticleVo.articleContext);
                        startActivity(articleIntent);

                    }
                });
                article_context_ll.addView(itemView);

            }


        }else {
            article_ll.setVisibility(View.GONE);
        }


        if(xSchoolCommentVoArrayList!=null&&xSchoolCommentVoArrayList.size()>0){
            comment_ll.setVisibility(View.VISIBLE);
            comment_context_ll.removeAllViews();
            for(XSchoolCommentVo xSchoolCommentVo:xSchoolCommentVoArrayList){


            View itemView = LayoutInflater.from(SchoolDetailsActivity.this).inflate(R.layout.xcc_comment_item, null);
            SelectableRoundedImageView xcc_img_icon=itemView.findViewById(R.id.xcc_img_icon);

            TextView title_tv=itemView.findViewById(R.id.title_tv);
            TextView time_tv=itemView.findViewById(R.id.time_tv);
            TextView school_type_tv=itemView.findViewById(R.id.school_type_tv);

                Glide.with(SchoolDetailsActivity.this).load(xSchoolCommentVo.avatar).into(xcc_img_icon);
                title_tv.setText(xSchoolCommentVo.nickName);
                time_tv.setText(xSchoolCommentVo.createTime);
                school_type_tv.setText(xSchoolCommentVo.commentContext);

            // Comment rows get a click listener whose body is empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            comment_context_ll.addView(itemView);
        }
        }else {

            comment_ll.setVisibility(View.GONE);
        }


    }

//    首页学校相关关系

    public void XSchoolRelationData(HashMap<String, Object> map){

        // Signs the request: createLinkString receives the map, and its returned entries are
        // merged back into the same map, so the caller's map is changed. If signing throws, the
        // trace is printed and the request is still sent with only the original entries.
        try {
            //将所有参数排序拼接，获取签名
            map.putAll(ToolUtil.createLinkString(SchoolDetailsActivity.this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map, now including any signature entries, becomes the JSON request body.
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        // The progress callback is built with this activity and a loading message, and the reply
        // is handled in onResponseCallback.
        NetworkRequest.getInstance(SchoolDetailsActivity.this).XSchoolRelationData(body).enqueue(new ProgressRequestCallback<Object>(SchoolDetailsActivity.this,"加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {

                // An empty body ends handling silently, with no toast and no list update.
                if (response.body()==null){

                    return;
                }

                // The reply is decoded only when the activity's code field is non-empty. Otherwise
                // a toast tells the user the parameters are wrong.
                if (!TextUtils.isEmpty(SchoolDetailsActivity.this.code)){
                   // The text decoded here is the toString output of the body object, and the
                   // decoded result must parse as a JSON object.
                   String info= Base64Utils.getDecodeInfo(SchoolDetailsActivity.this.code,response.body().toString());
                    try {
                        JSONObject obj = new JSONObject(info);

                        // Status is compared as the string "200". Any other value shows the
                        // server's message instead.
                        if (obj.getString("code").equals("200")){

                            JSONObject datajson=obj.getJSONObject("object");

                            Gson gson=new Gson();

                            Type type1 = new TypeToken<List<XHomeSchoolVo>>(){}.getType();
                            // Each key holds a JSON array; getString returns its JSON text, which
                            // Gson parses into the typed list. A missing key throws JSONException,
                            // caught below. Lists assigned before the failure stay replaced, but
                            // the view is not refreshed: a reply lacking schoolArticle updates
                            // xHomeSchoolVoList only.
                            xHomeSchoolVoList= gson.fromJson( datajson.getString("schoolRelation"),type1);

                            Type type2 = new TypeToken<List<XHomeArticleVo>>(){}.getType();
                            xHomeArticleVoList= gson.fromJson( datajson.getString("schoolArticle"),type2);

                            Type type3 = new TypeToken<List<XSchoolCommentVo>>(){}.getType();
                            xSchoolCommentVoArrayList= gson.fromJson( datajson.getString("schoolComment"),type3);


                            // Rendering runs only after all three lists have parsed.
                            setDataView();

                        }else {
                            ToastUtils.showToast(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Unparseable decoded text or a missing field ends handling here with only
                        // a printed trace.
                        e.printStackTrace();
                    }
            }else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable e) {

            }
        });

    }



//    首页学校收藏

    public void XSchoolCollect(HashMap<String, Object> map){

        // Uses the same signing, body and decode steps as XSchoolRelationData.
        try {
            //将所有参数排序拼接，获取签名
            map.putAll(ToolUtil.createLinkString(SchoolDetailsActivity.this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(SchoolDetailsActivity.this).XSchoolCollect(body).enqueue(new ProgressRequestCallback<Object>(SchoolDetailsActivity.this,"加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {

                if (response.body()==null){

                    return;
                }

                if (!TextUtils.isEmpty(SchoolDetailsActivity.this.code)){
                   String info= Base64Utils.getDecodeInfo(SchoolDetailsActivity.this.code,response.body().toString());
                    try {
                        JSONObject obj = new JSONObject(info);

                        // Success and failure both just show the server's message; nothing on
                        // screen changes, including the collect icon.
                        if (obj.getString("code").equals("200")){


                                ToastUtils.showToast(obj.getString("message"));


                        }else {
                            ToastUtils.showToast(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable e) {

            }
        });

    }



//    首页学校评论

    public void XSchoolCommentAdd(HashMap<String, Object> map){

        try {
            //将所有参数排序拼接，获取签名
            map.putAll(ToolUtil.createLinkString(SchoolDetailsActivity.this, map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(SchoolDetailsActivity.this).XSchoolCommentAdd(body).enqueue(new ProgressRequestCallback<Object>(SchoolDetailsActivity.this,"加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {

                if (response.body()==null){

                    return;
                }

                if (!TextUtils.isEmpty(SchoolDetailsActivity.this.code)){
                   String info= Base64Utils.getDecodeInfo(SchoolDetailsActivity.this.code,response.body().toString());
                    try {
                        JSONObject obj = new JSONObject(info);

                        // After a successful add, the input is cleared and the detail request is
                        // sent again. The fresh map holds only the school id, so setDataView
                        // rebuilds all three sections from the server's latest data.
                        if (obj.getString("code").equals("200")){
                            commont_context_ct.setText("");
                            ToastUtils.showToast(obj.getString("message"));
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("id",xHomeSchoolVo.id);
                            XSchoolRelationData(map);

                        }else {
                            ToastUtils.showToast(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable e) {

            }
        });

    }


    /**
     * Answers true to the base class's full-screen hook.
     */
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }


    /**
     * Dispatches on view id. Collect and comment-add first require both the school and the
     * signed-in member. The navigation branches pass the school, possibly null, under
     * "object_intent".
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.school_collect_iv:

                if (xHomeSchoolVo==null||xMemberInfoVo==null){
                    ToastUtils.showToast("数据异常，退出重试");
                    return;
                }
                // Collect sends schoolId and memberId. Comment-add sends the same two plus
                // commentContext.
                HashMap<String, Object> map = new HashMap<>();
                map.put("schoolId", xHomeSchoolVo.id);
                map.put("memberId", xMemberInfoVo.id);
                XSchoolCollect(map);

                break;
            case R.id.pinglun_tv:

                if (xHomeSchoolVo==null||xMemberInfoVo==null){
                    ToastUtils.showToast("数据异常，退出重试");
                    return;
                }
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected before any request.
                String comment=commont_context_ct.getText().toString().trim();

                if(TextUtils.isEmpty(comment)){
                    ToastUtils.showToast("内容不能为空");
                    return;
                }
                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("schoolId", xHomeSchoolVo.id);
                map2.put("memberId", xMemberInfoVo.id);
                map2.put("commentContext",comment );

                XSchoolCommentAdd(map2);

                break;

            case R.id.school_desc:
                Intent descIntent=new Intent(SchoolDetailsActivity.this, SchoolDescActivity.class);
                descIntent.putExtra("object_intent", xHomeSchoolVo);
                startActivity(descIntent);
                break;

            case R.id.duikou_school:
                Intent duiKouIntent=new Intent(SchoolDetailsActivity.this, SchoolDetailsDuiKouActivity.class);
                duiKouIntent.putExtra("object_intent", xHomeSchoolVo);
                startActivity(duiKouIntent);
                break;

            case R.id.article_zixun:

                Intent ziXunIntent=new Intent(SchoolDetailsActivity.this, SchoolDetailsZiXunActivity.class);
                ziXunIntent.putExtra("object_intent", xHomeSchoolVo);
                startActivity(ziXunIntent);

                break;

            case R.id.school_huati:

                Intent huaTiIntent=new Intent(SchoolDetailsActivity.this, SchoolDetailsHuaTiActivity.class);
                huaTiIntent.putExtra("object_intent", xHomeSchoolVo);
                startActivity(huaTiIntent);

                break;

            case R.id.feed_back_tv:

                // Feedback is the only navigation branch that passes no school.
                Intent feedBackIntent=new Intent(SchoolDetailsActivity.this, SchoolFeedBackActivity.class);
                startActivity(feedBackIntent);
                break;

            case R.id.ditu_ll:

                Intent diTuIntent=new Intent(SchoolDetailsActivity.this, SchoolDetailsDiTuActivity.class);
                diTuIntent.putExtra("object_intent", xHomeSchoolVo);
                startActivity(diTuIntent);
                break;


            // Both share buttons open the same dialog.
            case R.id.school_share_iv:
            case R.id.school_share_iv2:

                showShareDialog();

                break;

        }
    }

    /**
     * Builds the bottom share dialog. Its listener maps action 1 to Wechat.NAME, 2 to QQ.NAME, 3
     * to WechatMoments.NAME and 4 to QZone.NAME; any other value does nothing.
     */
    private void showShareDialog() {
        ShareBottomDialog.Builder builder = new ShareBottomDialog.Builder();
        builder.setOnShareListener(new ShareBottomDialog.OnShareListener() {
            @Override
            public void onShare(int action) {

                if (action == 1) {
                    showShare(Wechat.NAME);
                } else if (action == 2) {
                    showShare(QQ.NAME);
                } else if (action == 3) {
                    showShare(WechatMoments.NAME);
                } else if (action == 4) {
                    showShare(QZone.NAME);
                }
            }
        });
        // The dialog is added through the support fragment manager under a fixed tag.
        builder.build().show(getSupportFragmentManager(), "select_picture_dialog");
    }


    /**
     * Configures a one-key share whose title, text, image and link are fixed and do not depend on
     * the school shown. A null platform leaves the platform unset; the only caller here passes one
     * of four platform names.
     */
    private void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();

        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDisappearShareToast(true);

        oks.setTitle("学查查");
        oks.setTitleUrl("http://www.schoolfinder.example/");
        oks.setText("学查查是一款教育学校查询软件，通过这款软件可以查询到所有学校的信息，学校位置，发展历史，教育质量等等，让孩子上好学。让教育机构精准施策。");
        oks.setImageUrl("http://203.0.113.10:86/static/app/img/service/seal_app_logo.png");//网络图片url
        oks.setUrl("http://www.schoolfinder.example/");
        // 启动分享GUI
        oks.show(MobSDK.getContext());

    }

}
