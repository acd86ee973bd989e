package com.iot.angico.ui.my.entity;

/**
 * The logged-in user's profile, parsed from "user_info" of get_user_info.
 * gender: 0 not set, 1 male, 2 female; level: the member level of the points club.
 */
public class UserInfo {

    public String mobile;
    public String nickname;
    public String avatar;
    /**
     * Held as the int code listed above, not as text; 0 means not set.
     */
    public int gender;
    public String sign;
    public int level;
    public String invite_code;

    public UserInfo() {
    }
}
