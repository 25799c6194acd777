/*
 * Help and services screen whose content comes from its layout. Only the back header is wired, and
 * it finishes the activity.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.ui.BaseActivity;

/**
 * @类描述：帮助与服务 XccServicesActivity
 */
public class XccServicesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        initView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    private void initView() {
        findViewById(R.id.h_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is shared, so the view id decides the action; ids other than the back
        // header do nothing.
        int i = v.getId();
        if (i == R.id.h_back) {
            finish();

        }
    }
}
