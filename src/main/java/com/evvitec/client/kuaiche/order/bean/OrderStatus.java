/*
 * Lists the order lifecycle states, each with an int code and a Chinese label. The codes run 1 to
 * 8, then 10 to 12, with no 9. getProcessingStatus returns codes 2 to 6, which covers
 * DRIVER_ACCEPT through ARRIVAL_DESTINATION.
 */
package com.evvitec.client.kuaiche.order.bean;

import java.util.ArrayList;
import java.util.List;

public enum OrderStatus {
    CREATE(1,"新订单"),
    DRIVER_ACCEPT(2,"司机接单"),
    GO_ORIGIN(3,"司机出发去起点"),
    WAIT(4,"司机到达上车地点 等待乘客"),
    START_TRIP(5,"接到乘客开始行程"),
    ARRIVAL_DESTINATION(6,"乘客到达目的地，推送支付信息给乘客"),
    PAY(7,"乘客支付订单，乘客已结账，待评价"),
    APPRAISAL(8,"乘客评价"),
    CANCEL_CLIENT(10,"乘客取消订单"),
    CANCEL_DRIVER(11,"司机取消订单"),
    CANCEL_SYS(12,"后台取消订单")
    ;

    private int status;
    private String str;

    OrderStatus(int status, String str) {
        this.status = status;
        this.str = str;
    }

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    /**
     * 获取处理中的订单状态
     */
    public static List<Integer> getProcessingStatus(){
        // A fresh ArrayList is built on each call, so callers may change the result without
        // affecting one another.
        List<Integer> list = new ArrayList<>();
        list.add(DRIVER_ACCEPT.getStatus());
        list.add(GO_ORIGIN.getStatus());
        list.add(WAIT.getStatus());
        list.add(START_TRIP.getStatus());
        list.add(ARRIVAL_DESTINATION.getStatus());
        return list;
    }


}
