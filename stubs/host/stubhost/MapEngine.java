package stubhost;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IAMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the AMap map engine's camera and projection, which its native renderer computes and
 * which cannot run in Robolectric (the served 3D map SDK itself stays). The camera moves when the app
 * moves it, and the engine's camera-change callbacks follow on the main looper, as on a device; info
 * windows are drawn through the map's adapter; the markers shown are those added and not removed; screen
 * points are Web Mercator pixels around the camera target at the map view's centre. The other map
 * calls go to the real SDK. Registered in src/test/resources/robolectric.properties.
 */
public class MapEngine {
    /** Projections and markers → the map that made them. */
    static final Map<Object, ShadowAMap> OWNERS = new WeakHashMap<>();

    @Implements(AMap.class)
    public static class ShadowAMap {
        @RealObject
        private AMap realMap;
        private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
        private AMap.OnCameraChangeListener listener;
        private AMap.InfoWindowAdapter infoWindowAdapter;
        private final List<Marker> markers = new ArrayList<>();

        @Implementation
        protected void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }

        @Implementation
        protected void setOnCameraChangeListener(AMap.OnCameraChangeListener cameraChangeListener) {
            listener = cameraChangeListener;
            // the map, once loaded, reports its first camera
            moved(camera);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            AbstractCameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
            LatLng target = camera.target;
            float zoom = camera.zoom;
            if (message.cameraPosition != null) {
                target = message.cameraPosition.target;
                zoom = message.cameraPosition.zoom;
            } else if (message.bounds != null) {
                LatLngBounds b = message.bounds;
                target = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                        (b.northeast.longitude + b.southwest.longitude) / 2);
            }
            // Tilt and bearing are always set back to 0 here, while AMap keeps them or takes the
            // ones in the update's CameraPosition.
            camera = new CameraPosition(target, zoom, 0, 0);
            moved(camera);
        }

        private void moved(final CameraPosition position) {
            final AMap.OnCameraChangeListener l = listener;
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    l.onCameraChange(position);
                    l.onCameraChangeFinish(position);
                });
            }
        }

        @Implementation
        protected Projection getProjection() {
            Projection projection = new Projection(null);
            OWNERS.put(projection, this);
            return projection;
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.directlyOn(realMap, AMap.class, "addMarker",
                    ReflectionHelpers.ClassParameter.from(MarkerOptions.class, options));
            OWNERS.put(marker, this);
            markers.add(marker);
            return marker;
        }

        /** The markers the engine shows (all that were added and not removed). */
        @Implementation
        protected List<Marker> getMapScreenMarkers() {
            return new ArrayList<>(markers);
        }

        @Implementation
        protected void clear() {
            markers.clear();
            Shadow.directlyOn(realMap, AMap.class, "clear");
        }

        private double scale() {
            return 256 * Math.pow(2, camera.zoom);
        }

        private View view() {
            try {
                return ((IAMap) ReflectionHelpers.getField(realMap, "mapDelegate")).getView();
            } catch (Exception e) {
                return null;
            }
        }

        Point toScreen(LatLng latLng) {
            View v = view();
            double x = (mercatorX(latLng) - mercatorX(camera.target)) * scale() + (v == null ? 0 : v.getWidth() / 2);
            double y = (mercatorY(latLng) - mercatorY(camera.target)) * scale() + (v == null ? 0 : v.getHeight() / 2);
            return new Point((int) Math.round(x), (int) Math.round(y));
        }

        LatLng fromScreen(Point point) {
            View v = view();
            double x = mercatorX(camera.target) + (point.x - (v == null ? 0 : v.getWidth() / 2)) / scale();
            double y = mercatorY(camera.target) + (point.y - (v == null ? 0 : v.getHeight() / 2)) / scale();
            double n = Math.PI - 2 * Math.PI * y;
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x * 360 - 180);
        }

        private static double mercatorX(LatLng latLng) {
            return (latLng.longitude + 180) / 360;
        }

        private static double mercatorY(LatLng latLng) {
            double sin = Math.sin(Math.toRadians(latLng.latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }

    @Implements(Projection.class)
    public static class ShadowProjection {
        @RealObject
        private Projection realProjection;

        @Implementation
        protected Point toScreenLocation(LatLng latLng) {
            return OWNERS.get(realProjection).toScreen(latLng);
        }

        @Implementation
        protected LatLng fromScreenLocation(Point point) {
            return OWNERS.get(realProjection).fromScreen(point);
        }
    }

    @Implements(Marker.class)
    public static class ShadowMarker {
        @RealObject
        private Marker realMarker;
        private Point pixels;

        @Implementation
        protected void setPositionByPixels(int x, int y) {
            pixels = new Point(x, y);
        }

        /** The engine draws the info window through the map's adapter. */
        @Implementation
        protected void showInfoWindow() {
            ShadowAMap map = OWNERS.get(realMarker);
            if (map != null && map.infoWindowAdapter != null) {
                // Only getInfoWindow is called, and the view it returns is dropped. With no
                // adapter, or a null view, nothing appears, whereas AMap falls back to its default
                // window.
                map.infoWindowAdapter.getInfoWindow(realMarker);
            }
        }

        @Implementation
        protected void remove() {
            ShadowAMap map = OWNERS.get(realMarker);
            if (map != null) {
                map.markers.remove(realMarker);
            }
            Shadow.directlyOn(realMarker, Marker.class, "remove");
        }

        @Implementation
        protected LatLng getPosition() {
            ShadowAMap map = OWNERS.get(realMarker);
            return pixels != null && map != null ? map.fromScreen(pixels)
                    : Shadow.directlyOn(realMarker, Marker.class, "getPosition");
        }
    }
}
