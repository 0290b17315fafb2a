// Stand-in for AMap location's AMapLocationClientOption: a device: reports a position set by a setting.
// The stand-in client reports once per start whatever is set here.
package com.amap.api.location;

public class AMapLocationClientOption {

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
