package com.zenrivia.androidx.model;

/**
 * 轮播图
 */
public class XHomeBannerVo {
    public String bannerUrl;
}
