// Stand-in for AMap location's AMapLocationClient: a device: reports a position set by a setting.
// The setting is the system property "amap.location" ("lat,lon"), read at each startLocation();
// without it the position is the first place of stubs/data/places.json; "off" (location off or not
// allowed) gives a failed fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private Runnable report;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    // Every caller asks for a single fix (setOnceLocation(true)), so one report per startLocation().
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        double lat, lon;
        String setting = System.getProperty("amap.location");
        if ("off".equals(setting)) {
            lat = 0;
            lon = 0;
        } else if (setting != null) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } else {
            PlaceList.Place first = PlaceList.all().get(0);
            lat = first.lat;
            lon = first.lon;
        }
        final AMapLocation location = new AMapLocation(lat, lon, "off".equals(setting) ? null : PlaceList.nearest(lat, lon));
        handler.removeCallbacks(report);
        report = () -> {
            report = null;
            listener.onLocationChanged(location);
        };
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
        report = null;
    }

    public void onDestroy() {
        stopLocation();
    }
}
