// Stand-in for AMap search's PoiSearch: real work over the place list in stubs/data.
// A place matches when its name, address or category contains the keyword; an empty keyword, or
// the city's own name as keyword, gives every place of the city. The category argument is not
// used as a filter. The city may be a name ("合肥市"/"合肥"), an adcode (its city is used) or an
// AMap city code ("0551").
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.all()) {
            if (inCity(place, query.city) && matches(place, query.keyword)) {
                found.add(place.toPoiItem());
            }
        }
        // Pages count from 1; the callers' page 0 is the first page too.
        int from = Math.min((Math.max(query.pageNum, 1) - 1) * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }

    private static boolean matches(PlaceList.Place place, String keyword) {
        if (keyword == null || keyword.isEmpty() || place.city.equals(keyword) || place.city.equals(keyword + "市")) {
            return true;
        }
        return place.name.contains(keyword) || place.address.contains(keyword) || place.type.contains(keyword);
    }

    private static boolean inCity(PlaceList.Place place, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        if (city.matches("[1-9]\\d{5}")) {
            return place.adCode.startsWith(city.substring(0, 4));
        }
        if (city.matches("\\d+")) {
            return place.cityCode.equals(city);
        }
        return place.city.equals(city) || place.city.equals(city + "市");
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.keyword = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
