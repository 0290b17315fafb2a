/*
 * Holds a payment response: the pay type, the WeChat pay parameters and the merchant key that
 * WeChatPayUtils reads to build and sign a pay request.
 */
package com.evvitec.client.wxapi;

public class PayRes {
    private Integer payType;
    private WeChatPayContent weChatPayContent;
    /**
     * Appended as the "&key=" part of the string that WeChatPayUtils.signNum hashes; it is never
     * set on the request itself.
     */
    private String weChatMchKey;

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public WeChatPayContent getWeChatPayContent() {
        return weChatPayContent;
    }

    public void setWeChatPayContent(WeChatPayContent weChatPayContent) {
        this.weChatPayContent = weChatPayContent;
    }

    public String getWeChatMchKey() {
        return weChatMchKey;
    }

    public void setWeChatMchKey(String weChatMchKey) {
        this.weChatMchKey = weChatMchKey;
    }

    @Override
    public String toString() {
        return "PayRes{" +
                "payType=" + payType +
                ", weChatPayContent=" + weChatPayContent +
                ", weChatMchKey='" + weChatMchKey + '\'' +
                '}';
    }
}
