/*
 * Starts the app-wide services in onCreate, exposes the running instance through a static getter,
 * and watches every activity's lifecycle to know whether the app is visible. The lifecycle
 * callbacks keep three values that the public getters report: a foreground flag, the simple class
 * name of the last resumed activity, and whether a MainActivity exists. An intent stored with
 * setOnAppForegroundStartIntent is started from the next activity resumed while the flag is false
 * and a MainActivity is alive, then cleared.
 */
package com.zenrivia.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.mob.MobSDK;
import com.zenrivia.androidx.contact.PhoneContactManager;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.wx.WXManager;

public class SealApp extends MultiDexApplication {

    /**
     * Assigned at the start of onCreate, so getApplication returns null until the platform has
     * created the application.
     */
    private static SealApp appInstance;

    private String lastVisibleActivityName;

    private boolean isAppInForeground;

    /**
     * Pending intent, consumed and cleared by onActivityResumed so one stored intent is started at
     * most once.
     */
    private Intent nextOnForegroundIntent;

    private boolean mainActivityCreated;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;

        MobSDK.init(this);

        SDKInitializer.initialize(this);
        //设置百度地图使用的坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 初始化微信管理器
        WXManager.getInstance().init(this);

        PhoneContactManager.getInstance().init(this);
        observeAppInBackground();
    }

    public static SealApp getApplication() {
        return appInstance;
    }

    private void observeAppInBackground() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    mainActivityCreated = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Checked before the flag is set to true below, so it only fires on a resume that
                // follows a background state, and only while a MainActivity instance exists.
                if (mainActivityCreated && !isAppInForeground && nextOnForegroundIntent != null) {
                    activity.startActivity(nextOnForegroundIntent);
                    nextOnForegroundIntent = null;
                }

                lastVisibleActivityName = activity.getClass().getSimpleName();
                isAppInForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Compares simple names, so only a pause of the last resumed activity clears the
                // flag. When activity A opens B, A's pause clears it and B's resume sets it again.
                if (activity.getClass().getSimpleName().equals(lastVisibleActivityName)) {
                    isAppInForeground = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    mainActivityCreated = false;
                }
            }
        });
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public String getLastVisibleActivityName() {
        return lastVisibleActivityName;
    }

    public void setOnAppForegroundStartIntent(Intent nextOnForegroundIntent) {
        this.nextOnForegroundIntent = nextOnForegroundIntent;
    }

    public Intent getLastOnAppForegroundStartIntent(){
        return nextOnForegroundIntent;
    }

    public boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

}
