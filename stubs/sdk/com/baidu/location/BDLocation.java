/*
 * Stand-in for the Baidu location SDK (not served): one fix, with its result type, coordinates,
 * city and district.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double longitude;
    private final double latitude;
    private final String city;
    private final String district;

    BDLocation(int locType, double longitude, double latitude, String city, String district) {
        this.locType = locType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
