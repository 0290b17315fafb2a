// Stand-in for AMap search's RouteSearch: real work over the place list in stubs/data.
// A drive route is one path along the straight line from start to target: its distance is the
// great-circle distance in metres and its duration that distance at an average 30 km/h.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float distance = (float) PlaceList.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        long duration = Math.round(distance / (30 / 3.6));
        DriveStep step = new DriveStep(Arrays.asList(from, to));
        DrivePath path = new DrivePath(distance, duration, Collections.singletonList(step));
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(result, 1000));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
