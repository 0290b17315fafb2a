/*
 * Holds the same payment inputs as PayReqKC plus a detailNo string, all passed to the one
 * constructor and stored without checks.
 */
package com.evvitec.client.zhuanxian.order.bean;

/**
 * 支付传入参数
 */
public class PayReqV1 {

    private Long couponId;
    private String detailNo;
    private Integer payType;
    private String spBillCreateIp;

    /**
     * detailNo is the second argument, between couponId and payType, so a call written for
     * PayReqKC's constructor has to insert it there rather than append it.
     */
    public PayReqV1(Long couponId, String detailNo, Integer payType, String spBillCreateIp) {
        this.couponId = couponId;
        this.detailNo = detailNo;
        this.payType = payType;
        this.spBillCreateIp = spBillCreateIp;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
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
        // detailNo and spBillCreateIp are quoted and couponId and payType are not, so a null id
        // prints as bare null.
        return "PayReqV1{" +
                "couponId=" + couponId +
                ", detailNo='" + detailNo + '\'' +
                ", payType=" + payType +
                ", spBillCreateIp='" + spBillCreateIp + '\'' +
                '}';
    }
}
