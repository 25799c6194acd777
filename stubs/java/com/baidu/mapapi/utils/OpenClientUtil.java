// Stands in for the Baidu map SDK's client helper: opens the map app's download page.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {
    private static final String DOWNLOAD_PAGE = "https://map.baidu.com/zt/client/index/";

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_PAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
