// Stand-in for the Baidu location SDK's location.
package com.baidu.location;

public class BDLocation {
    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;

    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String coorType;
    int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }
}
