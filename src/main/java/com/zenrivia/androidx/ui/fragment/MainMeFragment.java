/*
 * Shows the signed-in member's profile page: the name, the join time, the avatar drawn blurred as
 * a backdrop and cropped round in front, and a strip of the member's saved schools. The member is
 * read from shared preferences during setup and again on every resume. If one is cached, setup
 * also posts two signed JSON requests; each reply is decoded with the callback's code, parsed with
 * Gson and drawn. The profile reply is written back to the cache, so later resumes show it.
 * Tapping a registered row opens another screen or a fixed web page, starts sharing, or clears
 * preferences and ends the process.
 */
package com.zenrivia.androidx.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenrivia.androidx.common.ScreenManager;
import com.zenrivia.androidx.customizedialog.SelectPictureBottomDialog;
import com.zenrivia.androidx.customizedialog.ShareBottomDialog;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.ui.activity.SchoolCollectActivity;
import com.zenrivia.androidx.ui.activity.SchoolFeedBackActivity;
import com.zenrivia.androidx.ui.activity.WebViewActivity;
import com.zenrivia.androidx.ui.activity.XccAboutActivity;
import com.zenrivia.androidx.ui.activity.XccAccountActivity;
import com.zenrivia.androidx.ui.activity.XccServicesActivity;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * Relies on the base fragment to inflate the layout given by getLayoutResId, call onInitView, and
 * send clicks on views registered through findView(id, true) to onClick.
 */
public class MainMeFragment  extends BaseFragment {
    private ImageView bg_apha, blurImageView, avatarImageView;
    private TextView user_time, user_name;
    private LinearLayout hot_context_ll;


    /**
     * Cached member, or null when nothing is stored; every request and every screen refresh here
     * is gated on it being non-null.
     */
    private XMemberInfoVo xMemberInfoVo;
    /**
     * Starts empty and is replaced wholesale by each parsed collection reply; Gson can yield null
     * for a null "object", which setSchoolCollectView guards against.
     */
    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_me;
    }


    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        // The cached member is loaded before any request.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        this.bg_apha = findView(R.id.bg_apha);
        // The overlay sits at 0.8 alpha over the blurred avatar, so the blur stays faintly visible
        // behind the text.
        this.bg_apha.setAlpha(0.8f);
        this.blurImageView = findView(R.id.h_back);
        this.avatarImageView = findView(R.id.h_head);

        user_name = findView(R.id.user_name);
        user_time = findView(R.id.user_time);
        hot_context_ll = findView(R.id.hot_context_ll);

        // Passing true registers the fragment as click handler for these ten rows; an id left out
        // here never reaches onClick.
        findView(R.id.xieyi_rl_01, true);
        findView(R.id.xieyi_rl_02, true);
        findView(R.id.xieyi_rl_03, true);
        findView(R.id.mine_exit, true);
        findView(R.id.about_rl, true);
        findView(R.id.feed_back_rl, true);
        findView(R.id.school_collect_rl, true);
        findView(R.id.tuijian_rl, true);
        findView(R.id.services_rl, true);
        findView(R.id.member_info_ll, true);

        // With no cached member, no request is sent and the page keeps its layout defaults until a
        // later resume finds one.
        if (xMemberInfoVo!=null){
            HashMap<String, Object> data = new HashMap<>();
            // The profile request carries only the member id; userInfo then adds the signing
            // fields to this same map.
            data.put("id", xMemberInfoVo.id);
            userInfo(data);
            // Must run after the null check, because XSchoolCollectLists reads xMemberInfoVo.id
            // directly.
            XSchoolCollectLists();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that changes saved elsewhere, such as on the account screen,
        // appear when the user returns.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        if (xMemberInfoVo!=null){
            user_name.setText(xMemberInfoVo.nickName);
            user_time.setText(xMemberInfoVo.createTime);
            if (!TextUtils.isEmpty(xMemberInfoVo.avatar)) {
                // BlurTransformation(20, 2) blurs with radius 20 after downsampling by 2, giving
                // the soft backdrop; the same source is then cropped to a circle for the head
                // view.
                Glide.with(getActivity()).load(xMemberInfoVo.avatar).apply(bitmapTransform(new BlurTransformation(20, 2))).into(blurImageView);
                Glide.with(getActivity()).load(xMemberInfoVo.avatar).apply(bitmapTransform(new CropCircleTransformation())).into(avatarImageView);
            } else {
                // Without an avatar address, the bundled head drawable fills both views, so
                // neither is left showing an old image.
                Glide.with(getActivity()).load(R.drawable.head).apply(bitmapTransform(new BlurTransformation(20, 2))).into(blurImageView);
                Glide.with(getActivity()).load(R.drawable.head).apply(bitmapTransform(new CropCircleTransformation())).into(avatarImageView);
            }
        }
    }

    public void userInfo(HashMap<String, Object> data) {
        try {
            // The signing result is merged into the same map before serialising; if signing
            // throws, the trace is printed and the request still goes out unsigned.
            data.putAll(ToolUtil.createLinkString(getActivity(), data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(data);
        // The callback is given a loading string, unlike the collection request, so this call is
        // the one that shows progress text.
        NetworkRequest.getInstance(getActivity()).userInfo(body).enqueue(new ProgressRequestCallback<Object>(getActivity(), getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                // An empty body ends handling silently, with no toast and no change to the cache.
                if (null == response.body()) {
                    return;
                }
                // code is a field inherited from the callback; when it is empty, nothing is
                // decoded and the user is told to leave and retry.
                if (!TextUtils.isEmpty(code)) {
                    // 用数据码解密返回内容
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject personal = new JSONObject(data);
                        // Only a decoded "code" of "200" counts as success; any other value shows
                        // the reply's "message". A missing key throws JSONException, which is
                        // printed and ignored.
                        if (personal.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            xMemberInfoVo = gson.fromJson(personal.getString("object"), XMemberInfoVo.class);
                            // Saving before drawing means the next onResume shows this fresh copy
                            // even if the view is rebuilt.
                            SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_USER, xMemberInfoVo);
                            user_name.setText(xMemberInfoVo.nickName);
                            user_time.setText(xMemberInfoVo.createTime);
                            if (!TextUtils.isEmpty(xMemberInfoVo.avatar)) {
                                Glide.with(getActivity()).load(xMemberInfoVo.avatar).apply(bitmapTransform(new BlurTransformation(20, 2))).into(blurImageView);
                                Glide.with(getActivity()).load(xMemberInfoVo.avatar).apply(bitmapTransform(new CropCircleTransformation())).into(avatarImageView);
                            } else {
                                Glide.with(getActivity()).load(R.drawable.head).apply(bitmapTransform(new BlurTransformation(20, 2))).into(blurImageView);
                                Glide.with(getActivity()).load(R.drawable.head).apply(bitmapTransform(new CropCircleTransformation())).into(avatarImageView);
                            }


                        } else {
                            ToastUtils.showToast(personal.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * Appends one inflated row per school to hot_context_ll; a null or empty list adds nothing.
     * Rows already in the container stay, so each call adds to them.
     */
    private void setSchoolCollectView() {
        if (xHomeSchoolVoList != null && xHomeSchoolVoList.size() > 0) {
            for (XHomeSchoolVo school : xHomeSchoolVoList
            ) {
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.xcc_home_hot_context_item, null);
                SelectableRoundedImageView xcc_img_icon = view
                        .findViewById(R.id.xcc_img_icon);
                TextView xcc_title_tv = view.findViewById(R.id.xcc_title_tv);
                ImageView xcc_title_icon = view
                        .findViewById(R.id.xcc_title_icon);
                // The item layout is shared with another list; its title icon is hidden here, so
                // only the logo and name show.
                xcc_title_icon.setVisibility(View.GONE);
                xcc_title_tv.setText(school.schoolName);
                Glide.with(getActivity()).load(school.schoolLogo)
                        .into(xcc_img_icon);
                hot_context_ll.addView(view);
            }
        }
    }


    /**
     * Precondition: xMemberInfoVo is non-null, since its id is read on the first line. The request
     * is fixed at page 1 and row 10, and no later page is fetched from here.
     */
    public void XSchoolCollectLists() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("memberId", xMemberInfoVo.id);
        data.put("page", 1);
        data.put("row", 10);
        try {
            data.putAll(ToolUtil.createLinkString(getActivity(), data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(data);
        // Built without a loading string, so it can run alongside the profile request started just
        // before it.
        NetworkRequest.getInstance(getActivity()).XSchoolCollectLists(body).enqueue(new ProgressRequestCallback<Object>(getActivity()) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (null == response.body()) {
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    // 用数据码解密返回内容
                    String data = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject personal = new JSONObject(data);
                        if (personal.getString("code").equals("200")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<XHomeSchoolVo>>() {
                            }.getType();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // XHomeSchoolVo objects rather than plain maps.
                            xHomeSchoolVoList = gson.fromJson(personal.getString("object"), type);
                            setSchoolCollectView();
                        } else {
                            ToastUtils.showToast(personal.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("参数异常，请退出重试");
                }


            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });

    }


    @Override
    protected void onClick(View v, int id) {
        // Switches on v.getId() and not the id argument; both name the clicked view.
        switch (v.getId()) {
            case R.id.mine_exit:
                // Logout clears every stored preference, closes all activities but MainActivity,
                // finishes this one, and then kills the process, so nothing after these steps
                // runs.
                SharedPreferenceUtil.cleanSharedPreference(getActivity());
                ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            case R.id.tuijian_rl:
               // Sharing goes through a bottom sheet whose choice is mapped to a platform in
               // showShareDialog.
               showShareDialog();
                break;
            case R.id.xieyi_rl_02:
                // Each of the three agreement rows opens WebViewActivity with a fixed title and
                // address through toWeb.
                toWeb("注册协议", "http://www.edu-portal.example/reg_agreement.html");
                break;
            case R.id.xieyi_rl_03:
                toWeb("隐私协议", "http://www.edu-portal.example/privacy_agreement.html");
                break;

            case R.id.xieyi_rl_01:
                toWeb("服务协议", "http://www.edu-portal.example/service_agreement.html");
                break;
            // The remaining rows open their screens with plain intents and pass no extras.
            case R.id.school_collect_rl:
                startActivity(new Intent(getActivity(), SchoolCollectActivity.class));
                break;
            case R.id.feed_back_rl:
                startActivity(new Intent(getActivity(), SchoolFeedBackActivity.class));
                break;
            case R.id.about_rl:
                startActivity(new Intent(getActivity(), XccAboutActivity.class));
                break;
            case R.id.services_rl:
                startActivity(new Intent(getActivity(), XccServicesActivity.class));
                break;
            case R.id.member_info_ll:
                startActivity(new Intent(getActivity(), XccAccountActivity.class));
                break;
        }
    }


    private void toWeb(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // WebViewActivity reads the title and the address back through these two keys.
        intent.putExtra(WebViewActivity.PARAMS_TITLE, title);
        intent.putExtra(WebViewActivity.PARAMS_URL, url);
        startActivity(intent);
    }

    private void showShareDialog() {
        ShareBottomDialog.Builder builder = new ShareBottomDialog.Builder();
        builder.setOnShareListener(new ShareBottomDialog.OnShareListener() {
            @Override
            public void onShare(int type) {
                // Choices 1 to 4 each map to one platform constant from the share library; any
                // other value is ignored and nothing is shared.
                if (type == 1){
                    //微信
                    showShare(Wechat.NAME);
                }else
                if (type == 2){
                    //QQ
                    showShare(QQ.NAME);
                }else
                if (type == 3){
                    //朋友圈
                    showShare(WechatMoments.NAME);
                }else
                if (type == 4){
                    //QQ空间
                    showShare(QZone.NAME);
                }
            }
        });
        ShareBottomDialog dialog = builder.build();
        // The sheet is attached to the host activity's fragment manager, so it stays tied to the
        // activity rather than to this fragment.
        dialog.show(getActivity().getSupportFragmentManager(), "select_picture_dialog");
    }

    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        // The platform is set only when one is given; with null it stays unset, leaving the choice
        // to the share UI.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // This turns off the share library's own result toast, so a finished share gives no
        // message.
        oks.setDisappearShareToast(true);
        oks.setTitle("学查查");
        oks.setTitleUrl("http://www.edu-portal.example/");
        oks.setText("学查查是一款教育学校查询软件，通过这款软件可以查询到所有学校的信息，学校位置，发展历史，教育质量等等，让孩子上好学。让教育机构精准施策。");
        oks.setImageUrl("http://203.0.113.10:86/static/app/img/service/seal_app_logo.png");
        oks.setUrl("http://www.edu-portal.example/");
        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }

    /**
     * Shows the picture-selection bottom sheet on the host activity, under the same tag that the
     * share sheet uses.
     */
    public  void showSelectPictureDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPictureBottomDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(Uri uri) {
            }
        });
        SelectPictureBottomDialog dialog = builder.build();
        dialog.show(getActivity().getSupportFragmentManager(), "select_picture_dialog");
    }

}
