/*
 * Shows the account screen: the avatar and nickname come from the member object in shared
 * preferences. That object is reloaded on every onResume, so a nickname saved by
 * UpdateNameActivity appears on return. Tapping the avatar opens a picture dialog, and the chosen
 * image is uploaded as multipart form data. On a "200" reply, the returned image address is shown,
 * saved into the stored object and then sent through userInfoUpdate. Tapping the nickname row
 * opens UpdateNameActivity.
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.customizedialog.SelectPictureBottomDialog;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.view.SettingItemView;
import com.zenrivia.androidx.ui.view.UserInfoItemView;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @类描述：我 - 账户与安全 XccAccountActivity
 * -个人资料
 */
public class XccAccountActivity extends BaseActivity implements View.OnClickListener {

    private UserInfoItemView userInfoUiv;
    private SettingItemView nicknameSiv;
    private XMemberInfoVo xMemberInfoVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the object here rather than in onCreate picks up edits other screens saved while
        // this one was in the background.
        xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        setDataView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView() {
        findViewById(R.id.h_back).setOnClickListener(this);
        userInfoUiv = findViewById(R.id.uiv_userinfo);
        userInfoUiv.setOnClickListener(this);
        nicknameSiv = findViewById(R.id.siv_nickname);
        nicknameSiv.setOnClickListener(this);
    }

    private void setDataView() {
        // With no stored member, the header and nickname keep their layout defaults.
        if(xMemberInfoVo!=null){
            Glide.with(this).load(xMemberInfoVo.avatar).into(userInfoUiv.getHeaderImageView());
            nicknameSiv.setValue(xMemberInfoVo.nickName);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.h_back) {
            finish();

        } else if (i == R.id.uiv_userinfo) {
            showSelectPictureDialog();

        } else if (i == R.id.siv_nickname) {
            startActivity(new Intent(this, UpdateNameActivity.class));

        }
    }

    public void showSelectPictureDialog() {
        final SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPictureBottomDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(Uri uri) {
                setUploadImage(uri);
            }
        });
        builder.build().show(getSupportFragmentManager(), "select_picture_dialog");
    }


    public void setUploadImage(Uri uri) {
        // For a file Uri, the path points at the image directly. When no file exists there, as
        // with a content Uri, the path is looked up through the content resolver instead.
        File file= new File(uri.getPath());
        if(!file.exists()){
            file = new File(getRealPathFromUri(uri));
        }
        // The whole file becomes the request body and is sent under the form field name "file",
        // with the file's own name.
        RequestBody imageBody =RequestBody.create(MediaType.parse("multipart/form-data"),file);
        MultipartBody.Part body =MultipartBody.Part.createFormData("file",file.getName(), imageBody);
        NetworkRequest.getInstance(this).uploadAvatar(body).enqueue(new ProgressRequestCallback<Object>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if(response.body()==null){
                    return;
                }
                // Unlike userInfoUpdate, this handler decodes without first checking that the
                // decode value is non-empty.
                String str = Base64Utils.getDecodeInfo(code,response.body().toString());
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Replies other than "200" are dropped without a message.
                    if(jsonObject.getString("code").equals("200")){
                        String avatarUrl=jsonObject.getString("object");
                        // The cached object and the header are updated as soon as the upload
                        // succeeds, before the profile update below has replied.
                        xMemberInfoVo.avatar=avatarUrl;
                        Glide.with(XccAccountActivity.this).load(avatarUrl).into(userInfoUiv.getHeaderImageView());
                        SharedPreferenceUtil.saveObject(SharedPreferenceUtil.XCC_USER, xMemberInfoVo);
                        HashMap<String,Object> userInfo=new HashMap<>();
                        userInfo.put("id",xMemberInfoVo.id);
                        userInfo.put("avatar",avatarUrl);
                        // A second request records the new address on the profile, reusing the id
                        // from the cached object.
                        userInfoUpdate(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    public void userInfoUpdate(HashMap<String,Object> params){
        try {
            // The extra entries from createLinkString are merged into the same map. A failure is
            // only logged and the request is still sent.
            params.putAll(ToolUtil.createLinkString(XccAccountActivity.this,params));
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody json=RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(XccAccountActivity.this).userInfoUpdate(json).enqueue(new ProgressRequestCallback<Object>(XccAccountActivity.this,"加载中...") {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if(response.body()==null){
                    return;
                }
                // An empty decode value skips parsing and shows a generic "please exit and retry"
                // toast.
                if (!TextUtils.isEmpty(code)){
                    String str = Base64Utils.getDecodeInfo(code,response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Both outcomes only show the server's message; the avatar was already
                        // cached before this call.
                        if(jsonObject.getString("code").equals("200")){
                            ToastUtils.showToast(jsonObject.getString("message"));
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

            @Override
            public void onFailureCallback(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * 从内容Uri 获取文件路径
     * @param contentUri 内容Uri
     * @return 文件路径
     */
    public String getRealPathFromUri( Uri contentUri){
        Cursor cursor = null;
        try {
            // In MediaStore-backed providers, the "_data" column holds the file's path on disk.
            String[] proj = { "_data" };
            cursor = getContentResolver().query(contentUri,  proj, null, null, null);
            // This throws IllegalArgumentException if the provider offers no "_data" column, and
            // query itself may return a null cursor.
            int column_index = cursor.getColumnIndexOrThrow("_data");
            // Only the first row is read, since a single-item Uri matches at most one record.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
