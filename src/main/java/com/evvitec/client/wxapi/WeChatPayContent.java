/*
 * Plain holder for six string payment fields; there is no constructor taking values, so every
 * field is null until its setter runs, and nothing is checked or converted, the timestamp
 * included, which stays a string.
 */
package com.evvitec.client.wxapi;

/**
 * WeChat pay parameters from the server, copied into the SDK's PayReq by WeChatPayUtils.
 */
public class WeChatPayContent {

    private String appId;
    private String partnerId; //商户号
    private String prepayId; //预支付交易会话ID
    private String packageValue; //扩展字段
    private String nonceStr; //随机字符串
    private String timeStamp; //时间戳

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Prints every field with its value in quotes; a field never set prints as 'null'.
        return "WeChatPayContent{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
