package com.zenrivia.androidx.model;

/**
 * 反馈类别
 */
public class XFeedbackCategoryVo {
    public String value;
}
