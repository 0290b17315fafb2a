/*
 * Builds a complaint or feedback body from content, image addresses, phone, tags and, optionally,
 * an order number; the two constructors differ only in orderNo.
 */
package com.evvitec.client.kuaiche.order.bean;

/**
 * Request body for a complaint about a driver (with orderNo) or for general feedback (without).
 * fastjson leaves null fields out, so feedback carries no orderNo key.
 */
public class AgainstReq {

    private String content;
    private String imageUrls; //图片地址，以逗号分隔
    private String orderNo;
    private String phone;
    private String tag; //标签，以逗号分隔

    /**
     * All five parameters are Strings, so swapped arguments still compile; the order is content,
     * imageUrls, orderNo, phone, tag.
     */
    public AgainstReq(String content, String imageUrls, String orderNo, String phone, String tag) {
        this.content = content;
        this.imageUrls = imageUrls;
        this.orderNo = orderNo;
        this.phone = phone;
        this.tag = tag;
    }

    /**
     * Four arguments select this form, where phone takes the third slot that orderNo holds in the
     * five-argument form, and orderNo stays null.
     */
    public AgainstReq(String content, String imageUrls, String phone, String tag) {
        this.content = content;
        this.imageUrls = imageUrls;
        this.phone = phone;
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Joined tags are sent as given; nothing here trims them or removes duplicates.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * For feedback built without an order, orderNo prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "AgainstReq{" +
                "content='" + content + '\'' +
                ", imageUrls='" + imageUrls + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", phone='" + phone + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
