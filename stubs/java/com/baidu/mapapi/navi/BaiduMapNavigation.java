// Stands in for the Baidu map SDK's navigation launcher; the map app it hands over to is never installed here.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    /** There is no web navigation to fall back on here. */
    public static void setSupportWebNavi(boolean support) {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("map app not installed");
    }
}
