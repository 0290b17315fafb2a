// Stand-in for AMap location's AMapLocation: a device: reports a position set by a setting.
// Latitude/longitude are the setting's; address and adcode come from the nearest place of the list.
// A failed fix (location off) has AMap's error code, no address and 0, 0.
package com.amap.api.location;

import com.amap.api.services.core.PlaceList;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String adCode;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, PlaceList.Place nearest) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = nearest == null ? "" : nearest.province + nearest.city + nearest.address;
        this.adCode = nearest == null ? "" : nearest.adCode;
        this.errorCode = nearest == null ? 12 : 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorCode == 0 ? "success" : "缺少定位权限";
    }
}
