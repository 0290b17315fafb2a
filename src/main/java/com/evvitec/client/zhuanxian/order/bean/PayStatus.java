/*
 * Names the int codes 0 to 3 for payment state; since UNPAID is 0, an int field never set reads as
 * unpaid.
 */
package com.evvitec.client.zhuanxian.order.bean;

public class PayStatus {

    /**
     * 待支付
     */
    public static final int UNPAID = 0;

    /**
     * 已经支付
     */
    public static final int COMPLETED = 1;

    /**
     * 退款
     */
    public static final int REFUND = 2;

    /**
     * 退款成功
     */
    public static final int REFUND_SUCCESS = 3;

}
