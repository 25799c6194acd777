/*
 * Callback that receives each location fix from MapLocations, with its city name.
 */
package com.zenrivia.androidx.lbsbaidu.locationlbs;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图
 */
public interface BaiduMapsLatLong {

    void onMapLocation(MapLocations locations, LatLng latLng, String cityName);
}
