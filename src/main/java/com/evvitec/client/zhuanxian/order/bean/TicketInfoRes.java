/*
 * Carries one ticket's route, pickup and drop-off, fare parts, status codes, rating text and
 * driver details as flat fields with getters and setters. Every field is a String or an Integer,
 * both Serializable, so the whole object can be written into an Intent extra. No field is computed
 * or checked here: the price parts and the total sit side by side as strings, and a missing number
 * stays null.
 */
package com.evvitec.client.zhuanxian.order.bean;

import java.io.Serializable;

/**
 * A ticket of an intercity order. Serializable, because it travels in an Intent extra.
 */
public class TicketInfoRes implements Serializable {

    private String detailNo; //票号
    private String startCityName;
    private String endCityName;
    private String upAddress; //上车地点
    private String downAddress; //下车地点
    /**
     * Kept as the text given, with no date parsing, so its format is whatever the source sends.
     */
    private String time; //上车时间
    /**
     * Price parts are strings, so any sum or format check must parse them first; totalPrice is
     * stored as given, not derived from basePrice and addPrice.
     */
    private String basePrice;
    /**
     * Integer rather than int, so an absent count reads as null; unboxing it into an int would
     * throw NullPointerException.
     */
    private Integer peopleNumber;
    private String addPrice;
    private String totalPrice;
    /**
     * Raw code that may be null, so compare it with equals or check for null before unboxing.
     */
    private Integer payStatus; //见PayStatus
    private Integer status; //见TicketStatus
    private String remark; //评价
    /**
     * Driver fields are plain strings; driverPhone is not validated.
     */
    private String driverName;
    private String plateNo;
    private String driverPhone;

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(String upAddress) {
        this.upAddress = upAddress;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(String downAddress) {
        this.downAddress = downAddress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public Integer getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(Integer peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order, quoting the strings but not the Integer
        // fields, and prints null for any unset one.
        return "TicketInfoRes{" +
                "detailNo='" + detailNo + '\'' +
                ", startCityName='" + startCityName + '\'' +
                ", endCityName='" + endCityName + '\'' +
                ", upAddress='" + upAddress + '\'' +
                ", downAddress='" + downAddress + '\'' +
                ", time='" + time + '\'' +
                ", basePrice='" + basePrice + '\'' +
                ", peopleNumber=" + peopleNumber +
                ", addPrice='" + addPrice + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", payStatus=" + payStatus +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", driverName='" + driverName + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", driverPhone='" + driverPhone + '\'' +
                '}';
    }
}
