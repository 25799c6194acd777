/*
 * Starts navigation from the device's current position to a destination given as
 * "longitude,latitude" text. It starts the location client, registers a one-shot callback, and on
 * the first fix hands both points to MapUtils.startNavi and stops location updates.
 */
package com.zenrivia.androidx.lbsbaidu.locationlbs;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图导航
 */
public class MapNavi {

    private MapNavi() {
    }

    private static MapNavi instance;

    public static synchronized MapNavi getInstance() {
        if (instance == null) {
            instance = new MapNavi();
        }
        return instance;
    }

    public void goToNavi(final Activity context, final String coordinate, final String name) {

        // Empty or null text returns before any location work begins.
        if (TextUtils.isEmpty(coordinate)) {
            return;
        }
        //获取定位
        final MapLocations mapLocations = MapLocations.getInstance(context);
        mapLocations.BaiduStartLocation();
        //获取经纬度
        mapLocations.setMaplocations(new BaiduMapsLatLong() {
            @Override
            public void onMapLocation(MapLocations locations, LatLng latLng, String cityName) {
                if (latLng != null) {
                    // 第一个值作为经度，第二个值作为纬度
                    String[] coordinates = coordinate.split(",");
                    double longitude = Double.parseDouble(coordinates[0]);
                    double latitude = Double.parseDouble(coordinates[1]);
                    LatLng destination = new LatLng(latitude, longitude);
                    MapUtils.startNavi("我的位置", name, latLng, destination, context);
                    //百度地图定位一次停止减少耗电
                    mapLocations.BaiduStopLocation();

                }

            }


        });

    }


}
