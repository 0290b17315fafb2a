/*
 * Describes one coupon the user holds: two ids, a name, the service it applies to, whether it
 * works as a fixed reduction or a rate, its threshold and cap, and the start and end of its
 * validity. Values stay exactly as received, and the class does no calculation. Since no
 * serialVersionUID is declared, Java derives one from the class shape, so any field change alters
 * it.
 */
package com.evvitec.client.index.selfcenter.coupon;

import java.io.Serializable;

/**
 * A coupon of the user. Serializable, because it travels in Intent extras. The amounts are text;
 * parse them before any arithmetic.
 */
public class UserCouponRes implements Serializable {

    /**
     * Two distinct ids of the same Long type, so swapping them compiles without complaint.
     */
    private Long userCouponId;
    private Long couponInfoId;
    private String couponName;
    /**
     * Boxed like couponType; unboxing a missing value into an int throws NullPointerException, so
     * compare with equals.
     */
    private Integer serviceTypeId; //1快车，2专线
    /**
     * Per the field comments, type 1 pairs with reductionAmount and type 2 with discount.
     */
    private Integer couponType; //1满减，2折扣
    private String reductionAmount; //减免金额
    /**
     * Text such as "0.8" parses with new BigDecimal or Double.parseDouble; null or empty text
     * throws on parse, so check it first.
     */
    private String discount; //折扣，如0.8
    private String maximumAmount; //最高优惠
    private String minimumAmount; //最低消费
    /**
     * Both validity times are strings in whatever form they arrive in; parse them with a matching
     * pattern before comparing them.
     */
    private String couponEnableTime;
    private String couponExpireTime;

    public Long getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(Long userCouponId) {
        this.userCouponId = userCouponId;
    }

    public Long getCouponInfoId() {
        return couponInfoId;
    }

    public void setCouponInfoId(Long couponInfoId) {
        this.couponInfoId = couponInfoId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public Integer getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(String reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public String getCouponEnableTime() {
        return couponEnableTime;
    }

    public void setCouponEnableTime(String couponEnableTime) {
        this.couponEnableTime = couponEnableTime;
    }

    public String getCouponExpireTime() {
        return couponExpireTime;
    }

    public void setCouponExpireTime(String couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
    }

    /**
     * Lists all eleven fields and quotes the string-typed ones.
     */
    @Override
    public String toString() {
        return "UserCouponRes{" +
                "userCouponId=" + userCouponId +
                ", couponInfoId=" + couponInfoId +
                ", couponName='" + couponName + '\'' +
                ", serviceTypeId=" + serviceTypeId +
                ", couponType=" + couponType +
                ", reductionAmount='" + reductionAmount + '\'' +
                ", discount='" + discount + '\'' +
                ", maximumAmount='" + maximumAmount + '\'' +
                ", minimumAmount='" + minimumAmount + '\'' +
                ", couponEnableTime='" + couponEnableTime + '\'' +
                ", couponExpireTime='" + couponExpireTime + '\'' +
                '}';
    }
}
