// Stand-in for AMap search's AMapException: real work over the place list in stubs/data.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
