/*
 * Holds three QQ user fields, named exactly as the JSON keys in the comment below; each field is
 * null until its setter runs.
 */
package com.iot.angico.frame.entity;

/**
 * QQ 用户信息
 * <p>
 * "nickname": "昵称",
 * "figureurl_qq_2": "100x100 头像",
 * "gender": "男/女"
 */
public class QQInfo {

    private String nickname;

    /**
     * Kept as the key spells it, underscores included, so the getter and setter names follow that
     * spelling too.
     */
    private String figureurl_qq_2;

    private String gender;

    public QQInfo() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
