/*
 * Request body that pairs an order number with a GaoDePoint location. toJson serializes it with
 * fastjson, which reads the getters, so location and orderNo become the JSON fields.
 */
package com.evvitec.client.gaodemap;

import com.alibaba.fastjson.JSON;

public class OrderAlarmReq {
    private GaoDePoint location;
    private String orderNo;

    public OrderAlarmReq(GaoDePoint location, String orderNo) {
        this.location = location;
        this.orderNo = orderNo;
    }

    public GaoDePoint getLocation() {
        return this.location;
    }

    public void setLocation(GaoDePoint location) {
        this.location = location;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        return "OrderAlarmReq{location=" + this.location + ", orderNo='" + this.orderNo + "'}";
    }

    /**
     * fastjson's default settings leave null fields out of the output.
     */
    public static String toJson(OrderAlarmReq orderAlarmReq) {
        return JSON.toJSONString(orderAlarmReq);
    }
}
