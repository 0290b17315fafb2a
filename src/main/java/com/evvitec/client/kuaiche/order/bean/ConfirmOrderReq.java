/*
 * Carries the data for confirming a ride order: three GaoDePoint locations (createAddress,
 * destination, origin), a key, a phone number, a remark and an optional booking time. Every value
 * arrives through the single constructor and can be replaced later through the setters. Nothing is
 * checked, so nulls are stored and returned unchanged. toString wraps the string fields in quotes
 * and prints the points and startTime through their own string forms.
 */
package com.evvitec.client.kuaiche.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

public class ConfirmOrderReq {

    private GaoDePoint createAddress;
    private GaoDePoint destination;
    private GaoDePoint origin;
    private String key;
    private String phone;
    private String remark;

    //预约时间
    private Long startTime;

    /**
     * The arguments are createAddress, destination, origin, then key, phone, remark. Swapping two
     * points, or two strings, still compiles, so callers must follow this order.
     */
    public ConfirmOrderReq(GaoDePoint createAddress, GaoDePoint destination, GaoDePoint origin, String key, String phone, String remark, Long startTime) {
        this.createAddress = createAddress;
        this.destination = destination;
        this.origin = origin;
        this.key = key;
        this.phone = phone;
        this.remark = remark;
        this.startTime = startTime;
    }

    public GaoDePoint getCreateAddress() {
        return createAddress;
    }

    public void setCreateAddress(GaoDePoint createAddress) {
        this.createAddress = createAddress;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ConfirmOrderReq{" +
                "createAddress=" + createAddress +
                ", destination=" + destination +
                ", origin=" + origin +
                ", key='" + key + '\'' +
                ", phone='" + phone + '\'' +
                ", remark='" + remark + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
