/*
 * Gets one high-accuracy location fix with address from the AMap SDK and keeps it for callers. The
 * constructor builds and configures the client in start(), opens the private "UserData"
 * preferences and an editor, then calls startLocation. The listener hands each result to
 * onLocationUpdated, which stores it for getaMapLocation. setGaoDe turns a result into a
 * GaoDePoint of latitude, longitude and address.
 */
package com.evvitec.client.gaodemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocateUtils {
    public Context context;
    private SharedPreferences.Editor edit;
    private AMapLocation aMapLocation = null;
    private Button buttonSubmit = null;
    private SharedPreferences sp = null;
    private AMapLocationClient mLocationClient = null;
    /**
     * Forwards every SDK callback to onLocationUpdated, which replaces the stored result.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            onLocationUpdated(aMapLocation);
        }
    };

    public LocateUtils(Context context) {
        this.context = context;
        // start() must run before startLocation because it creates the client; before that,
        // getmLocationClient returns null.
        start();
        getmLocationClient().startLocation();
    }

    private void start() {
        this.mLocationClient = new AMapLocationClient(this.context);
        this.mLocationClient.setLocationListener(this.mLocationListener);
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // With once-location on, each startLocation call delivers a single fix, so the stored
        // result is not refreshed unless startLocation is called again.
        aMapLocationClientOption.setOnceLocation(true);
        this.mLocationClient.setLocationOption(aMapLocationClientOption);
        this.sp = this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        this.edit = this.sp.edit();
    }

    private void onLocationUpdated(AMapLocation aMapLocation) {
        // The result is stored even when its error code is nonzero, so callers need to check
        // getErrorCode before trusting the coordinates.
        this.aMapLocation = aMapLocation;
        Log.d("testest", "当前位置已更新！------" + aMapLocation.getLatitude() + "--" + aMapLocation.getLongitude() + "--" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
    }

    public AMapLocation getaMapLocation() {
        // Stays null until the first callback arrives.
        return this.aMapLocation;
    }

    public AMapLocationClient getmLocationClient() {
        return this.mLocationClient;
    }

    /**
     * Calls methods on aMapLocation directly, so the caller must pass a non-null result.
     */
    public static GaoDePoint setGaoDe(AMapLocation aMapLocation) {
        return new GaoDePoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress());
    }
}
