package com.evvitec.client.http;

/**
 * 描述：请求地址接口
 */

public class API {
    /**
     * Paths in HttpRetorfitUtils begin with "/", so they resolve against this host root.
     */
    public static final String ROOT = "https://client.ridehail.example";
    public static final String ROOT_LOCATION = "https://location.ridehail.example";

}
