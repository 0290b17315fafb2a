/*
 * Carries latitude, longitude, speed, orientation and fix time, with a getter and setter for each
 * and a toString that lists all five.
 */
package com.evvitec.client.gaodemap;

/**
 * One point of a driver track. Every field is boxed and null until set.
 */
public class UploadLoacetionRequestBean {

    private Double lat;
    private Double lon;
    private Double speed;
    private Double orientation;
    private Long createTime; //定位时间，毫秒

    /**
     * The getters return the boxed value, so assigning an unset one to a primitive double or long
     * unboxes null and throws NullPointerException.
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

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getOrientation() {
        return orientation;
    }

    public void setOrientation(Double orientation) {
        this.orientation = orientation;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the text null instead of failing.
        return "UploadLoacetionRequestBean{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", speed=" + speed +
                ", orientation=" + orientation +
                ", createTime=" + createTime +
                '}';
    }
}
