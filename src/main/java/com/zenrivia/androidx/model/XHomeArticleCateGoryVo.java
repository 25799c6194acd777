package com.zenrivia.androidx.model;

/**
 * 文章分类
 */
public class XHomeArticleCateGoryVo {
    public String value;
}
