package com.zenrivia.androidx.model;

import java.io.Serializable;

/**
 * 学校
 */
public class XHomeSchoolVo implements Serializable {
    public String id;
    public String schoolName;
    public String schoolCategory;
    public String schoolType;
    public String schoolRange;
    public String schoolRegion;
    public String schoolAddress;
    public String schoolPhone;
    public String schoolLogo;
    public String schoolLatitude;
    public String schoolLongitude;
    public String schoolYear;
    public String schoolWebsite;
    public String schoolWxchat;
    public String schoolDesc;
    public String schoolDraw;
}
