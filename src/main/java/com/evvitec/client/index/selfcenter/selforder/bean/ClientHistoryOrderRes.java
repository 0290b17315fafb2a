/*
 * Describes one finished order for the history list: its number, time and status, origin and
 * destination text with origin coordinates, the car's plate, colour and model, the amounts, rating
 * and remark, and whether a complaint was made. Apart from one nested GaoDePoint, it holds
 * strings, boxed numbers and one primitive flag.
 */
package com.evvitec.client.index.selfcenter.selforder.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

/**
 * A past express or designated-driver order.
 */
public class ClientHistoryOrderRes {

    private String orderNo;
    private String createTime;
    /**
     * Boxed, so a missing status stays null; compare it with equals against the codes instead of
     * unboxing it.
     */
    private Integer status; //见OrderStatus
    private String origin;
    private String destination;
    /**
     * Only the origin carries coordinates; the destination is held here as text alone.
     */
    private GaoDePoint originG;
    /**
     * Plate, colour and model share their names with the CarRes fields, but sit flat in this class
     * rather than nested.
     */
    private String plateNo;
    private String color;
    private String modelType;
    /**
     * Money and discount are strings; check them for null or empty text and parse them before
     * doing any sums.
     */
    private String money;
    private String discountCost; //优惠金额
    /**
     * Boxed, so a missing score reads as null rather than 0.
     */
    private Integer score;
    private String remark;
    /**
     * Primitive, so a missing value reads as false; unlike score, this field cannot tell absent
     * apart from no.
     */
    private boolean complaint; //是否已投诉

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public GaoDePoint getOriginG() {
        return originG;
    }

    public void setOriginG(GaoDePoint originG) {
        this.originG = originG;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiscountCost() {
        return discountCost;
    }

    public void setDiscountCost(String discountCost) {
        this.discountCost = discountCost;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * An is-prefix getter is the bean form for a boolean, giving the property the name complaint.
     */
    public boolean isComplaint() {
        return complaint;
    }

    public void setComplaint(boolean complaint) {
        this.complaint = complaint;
    }

    /**
     * originG is printed through GaoDePoint.toString, or as null when it is unset.
     */
    @Override
    public String toString() {
        return "ClientHistoryOrderRes{" +
                "orderNo='" + orderNo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status=" + status +
                ", origin='" + origin + '\'' +
                ", destination='" + destination + '\'' +
                ", originG=" + originG +
                ", plateNo='" + plateNo + '\'' +
                ", color='" + color + '\'' +
                ", modelType='" + modelType + '\'' +
                ", money='" + money + '\'' +
                ", discountCost='" + discountCost + '\'' +
                ", score=" + score +
                ", remark='" + remark + '\'' +
                ", complaint=" + complaint +
                '}';
    }
}
