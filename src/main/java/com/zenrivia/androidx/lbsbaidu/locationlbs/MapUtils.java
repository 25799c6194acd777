/*
 * Opens turn-by-turn navigation between two named points in the Baidu Map app. Web navigation is
 * enabled as a fallback. If the SDK throws BaiduMapAppNotSupportNaviException, the user gets a
 * dialog offering to install the latest app.
 */
package com.zenrivia.androidx.lbsbaidu.locationlbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * 百度地图 Util
 */

public class MapUtils {

    /**
     * mContext must be able to host an AlertDialog, because the failure path shows one with it.
     */
    public static void startNavi(String startName, String endName, LatLng startPoint, LatLng endPoint, final Context mContext) {

        //启动调启度地图app自带的导航功能
        NaviParaOption mBaiduNaviParas = new NaviParaOption().startPoint(startPoint).endPoint(endPoint)
                .startName(startName).endName(endName);
        try {
            // Set before every open, so routes can also be shown in the browser.
            BaiduMapNavigation.setSupportWebNavi(true);
            BaiduMapNavigation.openBaiduMapNavi(mBaiduNaviParas, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showDialog(mContext);
        }
    }

    private static void showDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？")
                .setTitle("提示");
        //设置正面按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Takes the user to get the latest Baidu Map app.
                OpenClientUtil.getLatestBaiduMapApp(mContext);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only closes the dialog.
                return;
            }
        });
        builder.create().show();
    }


}
