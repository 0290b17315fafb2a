/*
 * Names int codes for ticket progress, 1 through 6 in order, plus two cancellation codes, 10 and
 * 12; no code is 0, so an int field never set matches none of them.
 */
package com.evvitec.client.zhuanxian.order.bean;

public class TicketStatus {

    /**
     * 新生成, 待支付
     */
    public static final int NEW = 1;

    /**
     * 待接单
     */
    public static final int WAIT = 2;

    /**
     * 已派单, 待上车
     */
    public static final int ASSIGNMENT = 3;

    /**
     * 已上车, 待到达
     */
    public static final int UP = 4;

    /**
     * 已经到达, 待评价
     */
    public static final int ARRIVALS = 5;

    /**
     * 已经评价
     */
    public static final int APPRAISAL = 6;


    /**
     * 客户取消订单
     */
    public static final int CANCEL_CLIENT = 10;

    /**
     * 系统取消订单
     */
    public static final int CANCEL_SYS = 12;

}
