/*
 * Describes one past intercity ticket: its number, time, start and end city names, total price as
 * text and a boxed status code, each with a getter and setter, plus a toString.
 */
package com.evvitec.client.index.selfcenter.selforder.bean;

/**
 * A past intercity ticket.
 */
public class HistoryTicketRes {

    private String detailNo;
    /**
     * A single time string; whether it holds a date, a clock time or both depends on the data
     * received.
     */
    private String time;
    private String startCityName;
    private String endCityName;
    /**
     * Text, not a number, so guard against null and empty text and parse it before any arithmetic.
     */
    private String totalPrice;
    /**
     * Boxed; compare with equals, so a missing status does not throw on unboxing.
     */
    private Integer status; //见TicketStatus

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "HistoryTicketRes{" +
                "detailNo='" + detailNo + '\'' +
                ", time='" + time + '\'' +
                ", startCityName='" + startCityName + '\'' +
                ", endCityName='" + endCityName + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", status=" + status +
                '}';
    }
}
