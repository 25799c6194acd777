package com.zenrivia.androidx.model;

/**
 * 资讯文章
 */
public class XHomeArticleVo {
    public String articleTitle;
    public String articleImg;
    public String articleContext;
    public String schoolName;
}
