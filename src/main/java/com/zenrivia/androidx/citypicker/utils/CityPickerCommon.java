package com.zenrivia.androidx.citypicker.utils;

/**
 * 城市选择公共常量
 */
public class CityPickerCommon {
    /**
     * Request code of every picker in the province → city → area → street chain.
     */
    public static final int REQUESTCODE = 100;
}
