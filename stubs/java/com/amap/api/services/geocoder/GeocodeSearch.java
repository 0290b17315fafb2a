// Stand-in for AMap search's GeocodeSearch: real work over the place list in stubs/data.
// Reverse geocoding gives the places within the query radius, nearest first (at least the
// nearest one), and the adcode and city of the nearest place.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        double lat = query.point.getLatitude();
        double lon = query.point.getLongitude();
        List<PlaceList.Place> sorted = PlaceList.byDistance(lat, lon);
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceList.Place place : sorted) {
            if (!pois.isEmpty() && PlaceList.distance(lat, lon, place.lat, place.lon) > query.radius) {
                break;
            }
            pois.add(place.toPoiItem());
        }
        PlaceList.Place nearest = sorted.get(0);
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(pois, nearest.adCode, nearest.city));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
