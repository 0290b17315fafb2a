/*
 * Draws a driving route on an AMap. The constructor converts start and end to map coordinates.
 * addToMap flattens start, each step's polyline points and end into routePoints, draws one
 * polyline, then adds step, via, start and end markers; removeFromMap takes them off again, and
 * zoomToSpan frames routePoints. Call addToMap before zoomToSpan, and call removeFromMap before a
 * second addToMap, because markers accumulate across calls while only the newest polyline is held.
 */
package com.evvitec.client.gaodemap.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、终点、途经点标记和沿各路段折线画出的路线。
 * Subclasses may override getStartBitmapDescriptor/getEndBitmapDescriptor for their own icons.
 */
public class DrivingRouteOverlay {

    private Context mContext;
    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    /**
     * Traffic colouring needs per-section traffic data, which this overlay does not read; the
     * flag is kept for callers, and the route is drawn in one colour either way.
     */
    private boolean isColorfulline = true;

    /**
     * Null before addToMap and after removeFromMap; removeFromMap checks it before removing.
     */
    private Polyline polyline;
    /**
     * Holds every marker that addToMap created, of all kinds, so one loop in removeFromMap removes
     * them all.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Filled by addToMap and read by zoomToSpan; removeFromMap leaves it intact, so zoomToSpan
     * still frames the last drawn route.
     */
    private List<LatLng> routePoints = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mContext = context;
        mAMap = aMap;
        drivePath = path;
        // toLatLng reads start and end at once, so a null start or end throws NullPointerException
        // here.
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    /**
     * Hook for subclasses; addToMap calls this method and getEndBitmapDescriptor when it adds the
     * start and end markers.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    //是否显示各路段起点标记
    public void setNodeIconVisibility(boolean visible) {
        // Read only inside addToMap, so set it before that call; changing it later alters no
        // markers already drawn.
        nodeIconVisible = visible;
    }

    //是否用颜色展示交通拥堵情况
    public void setIsColorfulline(boolean colorfulline) {
        isColorfulline = colorfulline;
    }

    public void addToMap() {
        // Cleared first, so a repeated addToMap does not append a second copy of the route points.
        routePoints.clear();
        routePoints.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> stepPoints = step.getPolyline();
            // Marks the first point of each step; an empty step polyline is skipped, so get(0)
            // never meets an empty list.
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(stepPoints.get(0)))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            for (LatLonPoint point : stepPoints) {
                routePoints.add(toLatLng(point));
            }
        }
        routePoints.add(endPoint);
        // The width is 6 scaled by screen density into pixels, for example 18 px at density 3.0.
        polyline = mAMap.addPolyline(new PolylineOptions().addAll(routePoints).width(6 * mContext.getResources().getDisplayMetrics().density).color(Color.parseColor("#537EDC")));
        // A null via-point list just means no via-point markers are added.
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))));
            }
        }
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).icon(getStartBitmapDescriptor())));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).icon(getEndBitmapDescriptor())));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    //移动镜头使整条路线可见
    public void zoomToSpan() {
        // Before any addToMap the list is empty, and the camera is left where it is.
        if (routePoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        // 100 is the padding kept around the bounding box, so points on its edge stay on screen.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
