package com.iot.angico.ui.other.entity;

/**
 * 区信息
 * <p>
 * "area_id": "区id",
 * "area_name": "区名"
 */

public class AreaInfo {
    /**
     * Field names match the JSON keys listed above, so keep them unchanged.
     */
    public int area_id;
    public String area_name;

    public AreaInfo() {
    }
}
