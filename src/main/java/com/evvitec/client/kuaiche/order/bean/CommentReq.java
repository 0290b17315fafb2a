/*
 * Carries an order number, a remark and a score, all set by the constructor, with setters for
 * later changes.
 */
package com.evvitec.client.kuaiche.order.bean;

/**
 * Request body for rating a driver. fastjson takes the keys from the getters.
 */
public class CommentReq {

    private String orderNo;
    private String remark; //评价内容
    /**
     * Primitive int, so a score is always present in the body, 0 included; no range is enforced
     * here.
     */
    private int score; //评分

    /**
     * The only constructor; there is no no-argument form.
     */
    public CommentReq(String orderNo, String remark, int score) {
        this.orderNo = orderNo;
        this.remark = remark;
        this.score = score;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "CommentReq{" +
                "orderNo='" + orderNo + '\'' +
                ", remark='" + remark + '\'' +
                ", score=" + score +
                '}';
    }
}
