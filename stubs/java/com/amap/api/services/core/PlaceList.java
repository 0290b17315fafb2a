// Not an AMap class: the place list (stubs/data/places.json) that the AMap search stand-ins do
// real work over, and that the location stand-in takes its address from.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Loads places.json from the class path on the first all() call and keeps it as one shared
 * unmodifiable list. byDistance sorts a copy of that list, so nearest() throws
 * IndexOutOfBoundsException if the file holds no places. Malformed JSON is thrown as
 * IllegalStateException.
 */
public final class PlaceList {
    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("places.json");
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            List<Place> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The places sorted by distance from the point, nearest first. */
    public static List<Place> byDistance(final double lat, final double lon) {
        List<Place> sorted = new ArrayList<>(all());
        Collections.sort(sorted, (a, b) -> Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon)));
        return sorted;
    }

    public static Place nearest(double lat, double lon) {
        return byDistance(lat, lon).get(0);
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final double lat;
        public final double lon;
        /** District adcode, e.g. 340104. */
        public final String adCode;
        /** AMap city code (telephone area code), e.g. 0551. */
        public final String cityCode;
        public final String city;
        public final String province;
        /** AMap-style category, e.g. 交通设施服务;火车站. */
        public final String type;

        Place(JSONObject o) throws JSONException {
            name = o.getString("name");
            address = o.getString("address");
            lat = o.getDouble("lat");
            lon = o.getDouble("lon");
            adCode = o.getString("adcode");
            cityCode = o.getString("citycode");
            city = o.getString("city");
            province = o.getString("province");
            type = o.getString("type");
        }

        public PoiItem toPoiItem() {
            return new PoiItem(new LatLonPoint(lat, lon), name, address);
        }
    }
}
