/*
 * Collects a feedback form (content, name, phone, city and one category) and submits it. onCreate
 * loads the stored member, binds the views and then requests the category list. That reply
 * replaces xFeedbackCategoryVoArrayList, and setCategoryView rebuilds one checkable row per
 * category with the first row preselected. Tapping a row calls selectCategory, which moves the
 * check mark and updates feedbackCategory, the one piece of state shared between the category rows
 * and the submit. Submit checks the text fields and builds the parameter map, then XFeedbackAdd
 * posts it and closes the screen on a 200 reply.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XFeedbackCategoryVo;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.view.WarpLinearLayout;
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
 * 功    能：添加院校反馈
 */
public class SchoolFeedBackActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Replaced as a whole by each category reply, and may become null then.
     */
    private List<XFeedbackCategoryVo> xFeedbackCategoryVoArrayList = new ArrayList<>();
    private WarpLinearLayout wrap_content;
    private XMemberInfoVo xMemberInfoVo;
    /**
     * Value of the chosen category, sent as "feedbackCategory". It stays "" if no categories
     * arrive, and it takes the first category's value when the rows are built.
     */
    private String feedbackCategory = "";
    private EditText feed_back_context,user_name,user_phone;
    private TextView city_tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // If this yields null, submissions carry no memberId.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER,XMemberInfoVo.class);
        initView();
        // initView must run first because the category reply fills wrap_content.
        XFeedbackCategory();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView(){
        findViewById(R.id.h_back).setOnClickListener(this);
        findViewById(R.id.feed_back_commit).setOnClickListener(this);
        user_name = findViewById(R.id.user_name);
        feed_back_context = findViewById(R.id.feed_back_context);
        user_phone = findViewById(R.id.user_phone);
        city_tv = findViewById(R.id.city_tv);
        wrap_content = findViewById(R.id.wrap_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.h_back:
                finish();
                break;

            case R.id.feed_back_commit:
                String userName = user_name.getText().toString().trim();
                String feedbackContext = feed_back_context.getText().toString().trim();
                String phone = user_phone.getText().toString().trim();
                // City is read from a TextView and is not checked, so it may be sent empty.
                String city = city_tv.getText().toString().trim();
                // Checks run in the order content, name, phone, and the first empty one shows a
                // toast and stops the submit. Phone is checked only for emptiness.
                if(TextUtils.isEmpty(feedbackContext)){
                    ToastUtils.showToast("内容不能为空");
                    return;
                }
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.showToast("如何称呼您");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast("为了更好的处理问题，请填写正确的联系方式");
                    return;
                }
                // 提交院校反馈：memberId 用户id，userPhone 手机号码，userName 用户名字，
                // feedbackCity 用户城市，feedbackContext 反馈内容，feedbackCategory 反馈内容分类
                HashMap<String, Object> map = new HashMap<>();
                // Without a member the map gets no memberId key at all, rather than a null value.
                if(xMemberInfoVo != null){
                    map.put("memberId",xMemberInfoVo.id);
                }
                map.put("userPhone",phone);
                map.put("userName",userName);
                map.put("feedbackCity",city);
                map.put("feedbackContext",feedbackContext);
                // If no row was tapped, this is the first category's value, or "" when none
                // loaded.
                map.put("feedbackCategory",feedbackCategory);
                XFeedbackAdd(map);
                break;
        }
    }

    /**
     * This clears the container first, so child positions match list indices. selectCategory
     * relies on that to map a tapped row back to its category.
     */
    private void setCategoryView(){
        wrap_content.removeAllViews();
        if(xFeedbackCategoryVoArrayList != null && xFeedbackCategoryVoArrayList.size()>0){

            for (int i=0; i < xFeedbackCategoryVoArrayList.size(); i++){
                // Copied to a final local so each listener keeps its own row index instead of the
                // changing loop variable.
                final int index = i;
                XFeedbackCategoryVo xFeedbackCategoryVo = xFeedbackCategoryVoArrayList.get(i);
                // Inflating with a null parent drops the row root's layout_ attributes, so addView
                // gives the row the container's default layout params.
                View itemView = LayoutInflater.from(this).inflate(R.layout.xcc_feedback_check, null);
                final ImageView check_iv = itemView.findViewById(R.id.check_iv);
                TextView value_tv = itemView.findViewById(R.id.value_tv);
                value_tv.setText(xFeedbackCategoryVo.value);
                // Preselects the first row and its value, so a submit with no tap still sends a
                // category.
                if (i == 0){
                    feedbackCategory = xFeedbackCategoryVoArrayList.get(0).value;
                    check_iv.setImageDrawable(getResources().getDrawable(R.drawable.xcc_feedback_yes));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectCategory(index);
                    }
                });
                wrap_content.addView(itemView);
            }
        }

    }

    private void selectCategory(int index){
        // Example: with three rows and index 1, row 1 gets the checked drawable, rows 0 and 2 get
        // the unchecked one, and feedbackCategory becomes entry 1's value.
        for (int i=0; i < wrap_content.getChildCount(); i++){
            View itemView = wrap_content.getChildAt(i);
            ImageView check_iv = itemView.findViewById(R.id.check_iv);
            if(i == index){
                feedbackCategory = xFeedbackCategoryVoArrayList.get(index).value;
                check_iv.setImageDrawable(getResources().getDrawable(R.drawable.xcc_feedback_yes));
            }else {
                check_iv.setImageDrawable(getResources().getDrawable(R.drawable.xcc_feedback_no));
            }
        }
    }

    /**
     * 获取院校反馈类别
     */
    public void XFeedbackCategory(){
        // The request carries only the entries that ToolUtil.createLinkString adds to this empty
        // map.
        HashMap<String, Object> map = new HashMap<>();

        try {
            // If this throws, the request is still sent with an empty map.
            map.putAll(ToolUtil.createLinkString(SchoolFeedBackActivity.this,map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(SchoolFeedBackActivity.this).
                XFeedbackCategory(requestBody).
                enqueue(new ProgressRequestCallback<Object>(this) {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        // A null body returns at once and leaves the category rows as they were.
                        if (response.body() == null){
                            return;
                        }
                        // The activity's data code; a bare code here would be the callback's own field.
                        if (!TextUtils.isEmpty(SchoolFeedBackActivity.this.code)){
                            String result = Base64Utils.getDecodeInfo(SchoolFeedBackActivity.this.code,response.body().toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("200")){
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<XFeedbackCategoryVo>>(){}.getType();
                                    // The whole list is replaced rather than appended. Gson
                                    // returns null when "object" is JSON null, and setCategoryView
                                    // then just clears the container.
                                    xFeedbackCategoryVoArrayList = gson.fromJson(jsonObject.getString("object"),type);
                                    setCategoryView();
                                }else {
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                    }
                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {
                    }
                });
    }

    /**
     * 提交院校反馈
     * @param map 反馈参数：memberId、userPhone、userName、feedbackCategory、feedbackCity、feedbackContext
     */
    public void XFeedbackAdd(HashMap<String, Object> map){
        try {
            // Entries from createLinkString are merged into the form map, replacing fields of the
            // same name.
            map.putAll(ToolUtil.createLinkString(SchoolFeedBackActivity.this,map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(SchoolFeedBackActivity.this).
                XFeedbackAdd(requestBody).
                enqueue(new ProgressRequestCallback<Object>(this,"加载中...") {
                    @Override
                    public void onResponseCallback(Call<Object> call, Response<Object> response) {
                        if (response.body() == null){
                            return;
                        }
                        if (!TextUtils.isEmpty(SchoolFeedBackActivity.this.code)){
                            String result = Base64Utils.getDecodeInfo(SchoolFeedBackActivity.this.code,response.body().toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // On 200 the server message is shown and the screen closes. Any
                                // other code shows the message and keeps the form filled, so the
                                // user can submit again.
                                if (jsonObject.getString("code").equals("200")){
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                    SchoolFeedBackActivity.this.finish();
                                }else {
                                    ToastUtils.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            ToastUtils.showToast("参数异常，请退出重试");
                        }
                    }
                    @Override
                    public void onFailureCallback(Call<Object> call, Throwable t) {
                    }
                });
    }
}
