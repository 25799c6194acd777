/*
 * Inflates main_fragment_apply and sets nothing up; every click that reaches onClick just shows a
 * "开发中" toast, because its switch on the view id has no cases.
 */
package com.zenrivia.androidx.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.utils.ToastUtils;

public class MainJiaPuFragment extends BaseFragment {


    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_apply;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onClick(View v, int id) {
        switch (v.getId()) {

        }
        ToastUtils.showToast("开发中");
    }

    @Override
    protected void onInitViewModel() {
        super.onInitViewModel();

    }
}
