/*
 * Carries the parameters for a price estimate: an area code, origin and destination points, a
 * service type id and an optional booking time. Values come in through the constructor and can be
 * changed through setters, with no validation.
 */
package com.evvitec.client.kuaiche.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

public class ProspectPriceReq {

    private String adCode;
    private GaoDePoint destination;
    private GaoDePoint origin;
    /**
     * A boxed Integer, so it can be null; nothing here supplies a default.
     */
    private Integer serviceTypeId;
    //预约时间
    private Long startTime;

    /**
     * Here destination comes before origin. Both are GaoDePoint, so passing them in the wrong
     * order compiles silently and reverses the trip.
     */
    public ProspectPriceReq(String adCode, GaoDePoint destination, GaoDePoint origin, Integer serviceTypeId, Long startTime) {
        this.adCode = adCode;
        this.destination = destination;
        this.origin = origin;
        this.serviceTypeId = serviceTypeId;
        this.startTime = startTime;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }

    public GaoDePoint getOrigin() {
        return origin;
    }

    public void setOrigin(GaoDePoint origin) {
        this.origin = origin;
    }

    public Integer getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ProspectPriceReq{" +
                "adCode='" + adCode + '\'' +
                ", destination=" + destination +
                ", origin=" + origin +
                ", serviceTypeId=" + serviceTypeId +
                ", startTime=" + startTime +
                '}';
    }
}
