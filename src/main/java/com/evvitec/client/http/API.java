package com.evvitec.client.http;

/**
 * 描述：请求地址接口
 */

public class API {
    /**
     * Paths in HttpRetorfitUtils begin with "/", so they resolve against this host root.
     * The system properties "api.root" and "api.root.location" set them at run time.
     */
    public static final String ROOT = System.getProperty("api.root", "https://client.ridehail.example");
    public static final String ROOT_LOCATION = System.getProperty("api.root.location", "https://location.ridehail.example");

}
