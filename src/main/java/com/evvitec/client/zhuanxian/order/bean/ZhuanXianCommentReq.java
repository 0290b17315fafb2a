/*
 * Built once from ticket number, comment text and score and then serialized as the request body;
 * the setters still allow later changes.
 */
package com.evvitec.client.zhuanxian.order.bean;

/**
 * Request body for rating an intercity ticket. fastjson takes the keys from the getters.
 */
public class ZhuanXianCommentReq {

    private String detailNo;
    private String remark; //评价内容
    /**
     * Primitive int, so a score is always present in the body; no range is enforced here.
     */
    private int score; //评分

    public ZhuanXianCommentReq(String detailNo, String remark, int score) {
        // Values are stored as given: a null detailNo or remark is not rejected.
        this.detailNo = detailNo;
        this.remark = remark;
        this.score = score;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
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
        return "ZhuanXianCommentReq{" +
                "detailNo='" + detailNo + '\'' +
                ", remark='" + remark + '\'' +
                ", score=" + score +
                '}';
    }
}
