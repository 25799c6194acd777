package com.zenrivia.androidx.model;

/**
 * 学校评论
 */
public class XSchoolCommentVo {
    public String nickName;
    public String avatar;
    public String createTime;
    public String commentContext;
}
