package com.zenrivia.androidx.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class XMemberInfoVo implements Serializable {
    public String id;
    public String nickName;
    public String avatar;
    public String createTime;
}
