/*
 * Holds a city's code and name as plain strings with getters, setters and a toString; nothing is
 * validated, so both stay null until set.
 */
package com.evvitec.client.zhuanxian.order.bean;

/**
 * A city with intercity lines.
 */
public class OpenCityRes {

    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "OpenCityRes{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
