// Stand-in for AMap location's AMapLocation: a device: reports a position set by a setting.
// Latitude/longitude are the setting's; address and adcode come from the nearest place of the list.
package com.amap.api.location;

import com.amap.api.services.core.PlaceList;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String adCode;

    AMapLocation(double latitude, double longitude, PlaceList.Place nearest) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = nearest.province + nearest.city + nearest.address;
        this.adCode = nearest.adCode;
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
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
