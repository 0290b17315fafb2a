/*
 * Holds a coupon id, a pay type code and the spBillCreateIp string for a payment call, set through
 * the constructor and changeable by setters. Nothing is validated: payType is a raw Integer with
 * no constants defined for it here, and couponId may be null. It has the same fields as PayReqV1
 * except detailNo.
 */
package com.evvitec.client.zhuanxian.order.bean;

/**
 * 支付传入参数
 */
public class PayReqKC {

    private Long couponId;
    private Integer payType;
    private String spBillCreateIp;

    public PayReqKC(Long couponId, Integer payType, String spBillCreateIp) {
        this.couponId = couponId;
        this.payType = payType;
        this.spBillCreateIp = spBillCreateIp;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getSpBillCreateIp() {
        return spBillCreateIp;
    }

    public void setSpBillCreateIp(String spBillCreateIp) {
        this.spBillCreateIp = spBillCreateIp;
    }

    @Override
    public String toString() {
        return "PayReqKC{" +
                "couponId=" + couponId +
                ", payType=" + payType +
                ", spBillCreateIp='" + spBillCreateIp + '\'' +
                '}';
    }
}
