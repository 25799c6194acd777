/*
 * Entry screen that waits until the requested runtime permissions are in place, then opens the
 * login screen or the main screen depending on whether a member record is cached, and closes
 * itself. Below API 23, or when every permission is already granted, runApp is called at once.
 * Otherwise the helper asks for permissions and its listener calls runApp later, and this screen
 * forwards permission and activity results to the helper. Separately, systemConfig fetches a
 * configuration value and stores it in preferences when the reply's code is "200".
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.ProgressRequestCallback;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    /**
     * Checks and requests permissions; after a request, its listener is the only path to runApp.
     */
    private PermissionHelper mPermissionHelper;
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before systemConfig can run, which passes mContext to createLinkString.
        mContext = this;
        setContentView(R.layout.activity_splash);

        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                Log.i("zenrivia", "All of requested permissions has been granted, so run app logic.");
                runApp();
            }
        });

        // Runtime permission requests exist only from API 23 (M); on older systems the permissions
        // are granted at install, so the app starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("zenrivia", "The api level of system is lower than 23, so run app logic directly.");
            runApp();
        } else {
            if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                Log.d("zenrivia", "All of requested permissions has been granted, so run app logic directly.");
                runApp();
            } else {
                Log.i("zenrivia", "Some of requested permissions hasn't been granted, so apply permissions first.");
                // The outcome comes back through onRequestPermissionsResult or onActivityResult,
                // and both pass it to the helper.
                mPermissionHelper.applyPermissions();
            }
        }
        // An activity that finishes in onCreate is never resumed, so the config is asked for here.
        if (isFinishing()) {
            systemConfig();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper receives the permission outcome only through this call and decides whether to
        // fire onAfterApplyAllPermission.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void runApp() {
        // 正式的启动逻辑写在这里
        toLogin();
    }

    /**
     * A cached member record sends the user to the main screen, and no record sends them to login.
     * Either way finish removes the splash from the back stack.
     */
    private void toLogin(){
        XMemberInfoVo xMemberInfoVo = SharedPreferenceUtil.getObject(SharedPreferenceUtil.XCC_USER, XMemberInfoVo.class);
        if (xMemberInfoVo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, independently of the permission flow. When runApp has already
        // finished the activity in onCreate, onCreate asks instead.
        systemConfig();
    }
    @Override
    public void systemConfig() {
        HashMap<String, Object> parameter = new HashMap<>();
        try {
            parameter.putAll(ToolUtil.createLinkString(mContext, parameter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(parameter);
        Call<Object> call = NetworkRequest.getInstance(SplashActivity.this).systemConfig(body);
        call.enqueue(new ProgressRequestCallback<Object>(SplashActivity.this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    return;
                }
                // Decoded with a fixed key. On code "200" the object string is saved under
                // XCC_DATA_CODE; any other code or a parse error saves nothing.
                String jsonString = Base64Utils.getDecodeInfo("DECODE_KEY_PLACEHOLDER",response.body().toString());
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if (json.getString("code").equals("200")) {
                        SharedPreferenceUtil.saveString(SharedPreferenceUtil.XCC_DATA_CODE,json.getString("object"));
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
}
