// Stand-in for AMap search's RegeocodeQuery: real work over the place list in stubs/data.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    // Every caller asks for "all"; the POI list is always filled.
    public void setExtensions(String extensions) {
    }
}
