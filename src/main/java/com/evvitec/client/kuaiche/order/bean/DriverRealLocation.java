/*
 * Holds a boxed latitude and longitude, with getters, setters and a toString.
 */
package com.evvitec.client.kuaiche.order.bean;

/**
 * The driver's last reported position.
 */
public class DriverRealLocation {

    private Double lat;
    private Double lon;

    /**
     * Boxed; check both values for null before unboxing them into a map coordinate, or
     * NullPointerException follows.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "DriverRealLocation{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
