/*
 * Pairs a destination point with a line id as one request. The id is an Integer here, while
 * AppLine and CreateLineOrderReq hold line ids as Long, so values taken from them must be
 * narrowed, and ids beyond Integer range cannot be held.
 */
package com.evvitec.client.zhuanxian.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

public class IsAddPriceReq {
    private GaoDePoint destination;
    private Integer lineId;

    public IsAddPriceReq(GaoDePoint destination, Integer lineId) {
        this.destination = destination;
        this.lineId = lineId;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }

    public Integer getLineId() {
        return lineId;
    }

    public void setLineId(Integer lineId) {
        this.lineId = lineId;
    }

    @Override
    public String toString() {
        return "IsAddPriceReq{" +
                "destination=" + destination +
                ", lineId=" + lineId +
                '}';
    }

}
