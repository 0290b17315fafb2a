// Stand-in for AMap search's RegeocodeAddress: real work over the place list in stubs/data.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> pois;
    private final String adCode;
    private final String city;

    RegeocodeAddress(List<PoiItem> pois, String adCode, String city) {
        this.pois = pois;
        this.adCode = adCode;
        this.city = city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    /** District adcode of the nearest place. */
    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }
}
