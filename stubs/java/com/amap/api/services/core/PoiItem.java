// Stand-in for AMap search's PoiItem: real work over the place list in stubs/data.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
