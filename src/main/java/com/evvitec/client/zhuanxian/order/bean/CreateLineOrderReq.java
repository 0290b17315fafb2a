/*
 * Carries the data for creating an order on a line: the line and time slot ids, departure date,
 * origin and destination points, contact name and phone, seat count, an extra price and a remark.
 * The only constructor takes all ten values, so each instance starts with every field chosen by
 * the caller, though any may be null; setters can change them later. Nothing is checked or copied,
 * and toString dumps all fields on one line.
 */
package com.evvitec.client.zhuanxian.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 创建专线订单请求
 */
public class CreateLineOrderReq {

    private Long lineId;
    private Long lineTimeId;
    private Date departureDate; //出车日期
    private GaoDePoint origin; //起点
    private GaoDePoint destination; //终点
    private String contactPerson; //联系人
    private String contactPhone; //联系人电话
    private Integer number; //坐位数
    /**
     * addPrice is a BigDecimal here, while AppLine keeps its prices as strings, so values passed
     * between the two need converting.
     */
    private BigDecimal addPrice; //加价
    private String remark; //备注

    /**
     * Arguments are stored in this order with no checks. Several neighbours share a type (lineId
     * and lineTimeId, origin and destination, contactPerson and contactPhone), so swapping two of
     * them still compiles and goes unnoticed.
     */
    public CreateLineOrderReq(Long lineId,
                              Long lineTimeId,
                              Date departureDate,
                              GaoDePoint origin,
                              GaoDePoint destination,
                              String
            contactPerson, String contactPhone, Integer number, BigDecimal addPrice, String remark) {
        this.lineId = lineId;
        this.lineTimeId = lineTimeId;
        // The Date is kept by reference, so a caller that later changes its own Date object also
        // changes this request.
        this.departureDate = departureDate;
        this.origin = origin;
        this.destination = destination;
        this.contactPerson = contactPerson;
        this.contactPhone = contactPhone;
        this.number = number;
        this.addPrice = addPrice;
        this.remark = remark;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public Long getLineTimeId() {
        return lineTimeId;
    }

    public void setLineTimeId(Long lineTimeId) {
        this.lineTimeId = lineTimeId;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Date departureDate) {
        this.departureDate = departureDate;
    }

    public GaoDePoint getOrigin() {
        return origin;
    }

    public void setOrigin(GaoDePoint origin) {
        this.origin = origin;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public BigDecimal getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(BigDecimal addPrice) {
        this.addPrice = addPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // The date prints through Date.toString, which uses the default time zone, and the two
        // points print through GaoDePoint's toString.
        return "CreateLineOrderReq{" +
                "lineId=" + lineId +
                ", lineTimeId=" + lineTimeId +
                ", departureDate=" + departureDate +
                ", origin=" + origin +
                ", destination=" + destination +
                ", contactPerson='" + contactPerson + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", number=" + number +
                ", addPrice=" + addPrice +
                ", remark='" + remark + '\'' +
                '}';
    }
}
