/*
 * Describes an order in progress: a status code, the order number, origin and destination as text
 * and as GaoDePoint coordinates, two price strings and the assigned driver. Code that reads it
 * should check each nested object for null before use.
 */
package com.evvitec.client.kuaiche.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

/**
 * An open order. Every field is null until set; driver stays null before a driver accepts.
 */
public class OrderRes {

    /**
     * Boxed; compare with equals against the status codes rather than unboxing, which throws on
     * null.
     */
    private Integer status; //订单状态，见OrderStatus
    private String orderNo;
    private String origin; //出发地
    private String destination; //目的地
    /**
     * Text and coordinates are stored separately; setting origin does not change originG, and
     * setting originG does not change origin.
     */
    private GaoDePoint originG;
    private GaoDePoint destinationG;
    /**
     * Two separate price strings; guard each against null or empty text and parse it before any
     * arithmetic.
     */
    private String price;
    private String totalPrice;
    /**
     * Read its fields only after a null check; toString below prints it as null in that case.
     */
    private DriverRes driver;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public GaoDePoint getDestinationG() {
        return destinationG;
    }

    public void setDestinationG(GaoDePoint destinationG) {
        this.destinationG = destinationG;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public DriverRes getDriver() {
        return driver;
    }

    public void setDriver(DriverRes driver) {
        this.driver = driver;
    }

    @Override
    public String toString() {
        // The nested points and the driver print through their own toString methods.
        return "OrderRes{" +
                "status=" + status +
                ", orderNo='" + orderNo + '\'' +
                ", origin='" + origin + '\'' +
                ", destination='" + destination + '\'' +
                ", originG=" + originG +
                ", destinationG=" + destinationG +
                ", price='" + price + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", driver=" + driver +
                '}';
    }
}
