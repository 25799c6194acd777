package com.zenrivia.androidx.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrivia.androidx.common.ScreenManager;
import com.zenrivia.androidx.utils.KeybordUtil;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;
import com.zenrivia.androidx.utils.ToastUtils;

/**
 * Base of every screen. Registers the activity with ScreenManager while it lives and applies the
 * window mode the subclass asks for.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    /**
     * The data code that server answers are decoded with, read when the screen is created.
     */
    protected String code = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        code = SharedPreferenceUtil.getString(SharedPreferenceUtil.XCC_DATA_CODE);
        ScreenManager.getScreenManager().pushActivity(this);
        if (isFullScreen()) {
            // No status bar at all, e.g. for the splash screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (isUseFullScreenMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The status bar takes the page's white background with dark icons.
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * true hides the status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * true gives the status bar a white background with dark icons (API 23 and up).
     */
    protected boolean isUseFullScreenMode() {
        return false;
    }

    /**
     * Fetches the server's config; only screens that need it (SplashActivity) override this.
     */
    public void systemConfig() {
    }

    public void showToast(int resId) {
        ToastUtils.showToast(resId);
    }

    public void hideInputKeyboard() {
        KeybordUtil.closeKeybord(this);
    }
}
