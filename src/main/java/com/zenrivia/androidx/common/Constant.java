package com.zenrivia.androidx.common;

import com.baidu.mapapi.model.LatLng;

/**
 * The city in use and its position, shared by the home and map tabs and the school lists.
 */
public class Constant {

    /**
     * Never null, so callers can compare it directly.
     */
    public static String city = "";

    /**
     * null until a city has been located or picked.
     */
    public static LatLng latLng;
}
