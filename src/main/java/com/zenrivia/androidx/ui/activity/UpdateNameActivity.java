/*
 * Lets the user change their nickname and sends it to the server. The title bar's right button
 * reads the trimmed text field: an empty name gets a toast and a shake, and any other name goes to
 * updateName. updateName builds a map of the stored member id and the new name, and userInfoUpdate
 * posts it. The member object is loaded from shared preferences in onCreate and shared with the
 * response handler. When the decoded reply carries code "200", the handler writes the name into
 * that object, saves it back and closes the screen.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.widget.ClearWriteEditText;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateNameActivity extends TitleBaseActivity {

    private ClearWriteEditText updateNameCet;
    private XMemberInfoVo xMemberInfoVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        // This object supplies the id sent by updateName and is the one overwritten and saved on
        // success, so it must already be stored before the save button is pressed.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        initView();
    }

    private void initView() {
        getTitleBar().setTitle(R.string.seal_update_name);
        // The listener is attached before updateNameCet is assigned below; this works because a
        // click can only arrive after initView has finished.
        getTitleBar().setOnBtnRightClickListener(getString(R.string.seal_update_name_save_update), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickName = updateNameCet.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty and never reaches
                // the network.
                if(!TextUtils.isEmpty(nickName)){
                    updateName(nickName);
                }else{
                    showToast(R.string.seal_update_name_toast_nick_name_can_not_empty);
                    updateNameCet.setShakeAnimation();
                }
            }
        });

        updateNameCet = findViewById(R.id.cet_update_name);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }


    public void userInfoUpdate(HashMap<String,Object> params){
        try {
            // Whatever createLinkString returns is merged into the same map, so the body carries
            // the profile fields plus those entries. If it throws, the error is only logged and
            // the request still goes out with the plain fields.
            params.putAll(ToolUtil.createLinkString(this,params));
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody json=RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(this).userInfoUpdate(json).enqueue(new ProgressRequestCallback<Object>(this,"加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if(response.body()==null){
                    return;
                }
                // With no decode value, nothing is parsed and only a generic "please exit and
                // retry" toast is shown.
                if (!TextUtils.isEmpty(code)){
                    String str = Base64Utils.getDecodeInfo(code,response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // If "code" or "message" is missing, getString throws JSONException, which
                        // is only logged, so the user sees nothing.
                        if(jsonObject.getString("code").equals("200")){
                            ToastUtils.showToast(jsonObject.getString("message"));
                            xMemberInfoVo.nickName=updateNameCet.getText().toString().trim();
                            SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_USER, xMemberInfoVo);
                            // Finishing returns to XccAccountActivity, whose onResume reloads the
                            // saved object and so shows the new nickname.
                            finish();
                        }else{
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToast("参数异常，请退出重试");
                }
            }

            // Failures get no handling in this callback.
            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }


    /**
     * 更新个人昵称
     *
     * @param nickName 新昵称
     */
    private void updateName(final String nickName) {
        HashMap<String,Object> userInfo=new HashMap<>();
        userInfo.put("id",xMemberInfoVo.id);
        userInfo.put("nickName",nickName);
        userInfoUpdate(userInfo);
    }
}
