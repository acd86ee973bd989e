package com.iot.angico.ui.property.pojo;

/**
 * One staff member of the cell as get_employ lists it: department 1 to 4, is_praise 0 while the
 * user has not praised them yet, praise the count.
 */
public class LikeInfo {

    public int eid;
    public String avatar;
    public String name;
    public int department;
    public int is_praise;
    /**
     * This is the total count, separate from whether this user has praised.
     */
    public int praise;

    public LikeInfo() {
    }
}
