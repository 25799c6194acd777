package com.zenrivia.androidx.model;

import java.io.Serializable;

/**
 * 学校分类
 */
public class XHomeCateGoryVo implements Serializable {
    public String value;
    public String categoryUrl;
    public int schoolNum;
}
