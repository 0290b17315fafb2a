// Stand-in for AMap search's RegeocodeResult: real work over the place list in stubs/data.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
