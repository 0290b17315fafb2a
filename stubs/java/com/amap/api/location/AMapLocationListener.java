// Stand-in for AMap location's AMapLocationListener: a device: reports a position set by a setting.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
