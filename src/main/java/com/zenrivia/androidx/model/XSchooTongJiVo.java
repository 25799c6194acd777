package com.zenrivia.androidx.model;

/**
 * 地图统计：城市或区域的学校数量
 */
public class XSchooTongJiVo {
    public String schoolCity;
    public String schoolArea;
    public int schoolNum;
    public String latitude;
    public String longitude;
}
