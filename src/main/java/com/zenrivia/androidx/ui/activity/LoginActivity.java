package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Stand-in sign-in: loads the member with the typed id through userInfo, caches it under
 * "xcc_user" and opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText memberIdEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        memberIdEt = findViewById(R.id.login_member_id);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String id = memberIdEt.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast("请输入会员ID");
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", id);
        userInfo(data);
    }

    public void userInfo(HashMap<String, Object> data) {
        try {
            data.putAll(ToolUtil.createLinkString(this, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(data);
        NetworkRequest.getInstance(this).userInfo(body).enqueue(new ProgressRequestCallback<Object>(this, "加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    ToastUtils.showToast("登录失败，请重试");
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    String str = Base64Utils.getDecodeInfo(code, response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        XMemberInfoVo xMemberInfoVo = null;
                        if (jsonObject.getString("code").equals("200")) {
                            xMemberInfoVo = new Gson().fromJson(jsonObject.optString("object"), XMemberInfoVo.class);
                        }
                        // Only a real member is cached; the readers take a missing "xcc_user" as
                        // signed out.
                        if (xMemberInfoVo != null) {
                            SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_USER, xMemberInfoVo);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(jsonObject.optString("message", "登录失败，请重试"));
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
                ToastUtils.showToast("网络异常，请重试");
            }
        });
    }
}
