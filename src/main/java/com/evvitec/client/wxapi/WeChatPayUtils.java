/*
 * Builds a WeChat pay request from a PayRes, signs it and sends it to WeChat. Callers must call
 * registerWx first, because wxPay sends through the API instance that registerWx creates. The
 * signature comes from signNum, which hashes the request fields together with the merchant key.
 */
package com.evvitec.client.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvitec.client.R;

public class WeChatPayUtils {
    private IWXAPI wxapi;
    private Context context;
    private PayRes payRes;

    public WeChatPayUtils(Context context, PayRes payRes) {
        this.context = context;
        this.payRes = payRes;
    }

    public void registerWx(){
        // 通过WXAPIFactory工厂,获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
        // 将应用的appId注册到微信
        wxapi.registerApp(context.getResources().getString(R.string.WECHAT_APP_ID));
    }

    public void wxPay(){
        PayReq request = new PayReq();
        request.appId = payRes.getWeChatPayContent().getAppId();
        request.partnerId = payRes.getWeChatPayContent().getPartnerId();//商户号
        request.prepayId= payRes.getWeChatPayContent().getPrepayId();//预支付交易会话ID

        request.packageValue= payRes.getWeChatPayContent().getPackageValue();//扩展字段
        request.nonceStr= payRes.getWeChatPayContent().getNonceStr();//随机字符串
        request.timeStamp= payRes.getWeChatPayContent().getTimeStamp();//时间戳
        // Declares MD5, the algorithm that signNum uses to produce the sign value.
        request.signType = "MD5";                    //签名算法
        request.sign = signNum();  //签名
        wxapi.sendReq(request);
    }
    //签名生成算法
    public String signNum() {
        String string1;
        String firstStep;

        // The fields are joined as key=value pairs in ascending key order, for example
        // appid=A&noncestr=N&package=P&partnerid=M&prepayid=X&timestamp=T.
        string1 = "appid=" + payRes.getWeChatPayContent().getAppId()
                + "&noncestr=" + payRes.getWeChatPayContent().getNonceStr() + "&package=" + payRes.getWeChatPayContent().getPackageValue()+ "&partnerid=" + payRes.getWeChatPayContent().getPartnerId()
                + "&prepayid=" + payRes.getWeChatPayContent().getPrepayId() + "&timestamp=" + payRes.getWeChatPayContent().getTimeStamp();

        firstStep = string1 + "&key=" + payRes.getWeChatMchKey();
        // The merchant key goes last as "&key=K". The whole string is hashed with
        // MD5.getMessageDigest over its default-charset bytes, and the result is upper-cased, so a
        // digest such as ab12... becomes AB12....
        return MD5.getMessageDigest(firstStep.getBytes()).toUpperCase();
    }
}
