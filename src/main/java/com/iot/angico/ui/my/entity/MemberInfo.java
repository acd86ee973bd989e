package com.iot.angico.ui.my.entity;

/**
 * The member's points record, parsed from "member_info" of get_member_info.
 * cs_exp: the points to spend; rank_percent: the share of members with less growth value;
 * upgrade_integral: the growth value still missing for next_level.
 */
public class MemberInfo {

    public int cs_exp;
    public String avatar;
    public String nickname;
    /**
     * Kept as sent by the server; nothing here scales or rounds it.
     */
    public float rank_percent;
    public int upgrade_integral;
    public int next_level;
    public int level;

    /**
     * Public fields and a no-argument constructor let the JSON parser fill the object by name.
     */
    public MemberInfo() {
    }
}
