package com.evvitec.client.gaodemap;

import java.io.Serializable;

/**
 * A map point with its address text. Serializable, because it travels in Intent extras;
 * the no-argument constructor and the setters let fastjson fill it from JSON.
 */
public class GaoDePoint implements Serializable {

    private double latitude; //纬度
    private double longitude; //经度
    private String address; //地址

    public GaoDePoint() {
    }

    public GaoDePoint(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "GaoDePoint{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                '}';
    }
}
