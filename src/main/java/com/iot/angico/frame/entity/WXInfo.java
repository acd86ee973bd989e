/*
 * Holds four Weixin user fields under the same names as the JSON keys; the strings stay null until
 * set.
 */
package com.iot.angico.frame.entity;

/**
 * 微信用户信息
 * <p>
 * "openid": "用户标识",
 * "nickname": "昵称",
 * "headimgurl": "头像",
 * "sex": 1 男，2 女
 */
public class WXInfo {

    private String openid;

    private String nickname;

    private String headimgurl;

    /**
     * Zero while unset, which is a value outside the 1 and 2 listed above.
     */
    private int sex;

    public WXInfo() {
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
