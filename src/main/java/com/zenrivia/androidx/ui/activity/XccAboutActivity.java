/*
 * Shows an about screen with the app's version name in the version row. The back header finishes
 * the screen. Tapping the version row only shows a fixed "already the latest version" toast and
 * runs no check. The web row opens WebViewActivity at a fixed address, through toWeb.
 */
package com.zenrivia.androidx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.view.SettingItemView;
import com.zenrivia.androidx.utils.ToastUtils;

/**
 * @类描述：关于XccAboutActivity
 */
public class XccAboutActivity extends BaseActivity implements View.OnClickListener {

    private SettingItemView sealtalkVersionSiv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_sealtalk);
        initView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView() {
        findViewById(R.id.h_back).setOnClickListener(this);
        sealtalkVersionSiv = findViewById(R.id.siv_sealtalk_version);
        sealtalkVersionSiv.setOnClickListener(this);
        findViewById(R.id.siv_rongcloud_web).setOnClickListener(this);
        // getVersion returns null when the package lookup fails, and that null is passed straight
        // to the row.
        sealtalkVersionSiv.setValue(getVersion(this));
    }

    private String getVersion(Context context) {
        try {
            // Flags of 0 ask for no extra package details, since versionName comes back with the
            // basic PackageInfo.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view shares this one listener, so the branch is chosen by view id.
        int i = v.getId();
        if (i == R.id.h_back) {
            finish();

        } else if (i == R.id.siv_sealtalk_version) {
            // The message is fixed text, so it is shown whatever version is installed.
            ToastUtils.showToast("当前是最新版本");

        } else if (i == R.id.siv_rongcloud_web) {
            toWeb(getString(R.string.seal_mine_about_rongcloud_web), "http://www.studyapp.example/");

        }
    }

    /**
     * Opens WebViewActivity, passing the title and address under the "title" and "url" extra keys.
     */
    private void toWeb(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAMS_TITLE, title);
        intent.putExtra(WebViewActivity.PARAMS_URL, url);
        startActivity(intent);
    }
}
