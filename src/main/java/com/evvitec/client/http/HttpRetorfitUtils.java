/*
 * Declares the Retrofit endpoints of the client backend, from login and photo upload through ride,
 * chauffeur and intercity line orders to messages, coupons and activities. Each method takes a
 * header map as its first argument, sent as request headers, and returns a Call<JsonObject> that
 * only sends when the caller executes or enqueues it. Request bodies are prebuilt RequestBody
 * objects, placeholders such as {adCode} or {lineId} are filled from @Path arguments, and Retrofit
 * leaves out any query argument passed as null. Every endpoint answers with a raw JsonObject, the
 * shape HttpResponse inspects for its code and message fields.
 */
package com.evvitec.client.http;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述：请求网络接口集合
 */

public interface HttpRetorfitUtils {
    /**
     * 获取登录验证码
     *
     * @return
     */
    @GET("/auth/code")
    Call<JsonObject> getCode(@HeaderMap Map<String, String> headerParams,
                             @Query("phone") String phone);

    /**
     * 登录授权
     *
     * @return
     */
    @POST("/auth/login")
    Call<JsonObject> loginAuthorization(@HeaderMap Map<String, String> headerParams,
                                        @Body RequestBody requestBody);

    /**
     * 退出登录
     *
     * @return
     */
    @DELETE("/auth/logout")
    Call<JsonObject> logout(@HeaderMap Map<String, String> headerParams);

    /**
     * 用户图片保存
     * @return
     */
    @Multipart
    @POST("/app/client/index/upload")
    Call<JsonObject> uploadPhoto(@HeaderMap Map<String, String> headerParams,
                                 @Part() List<MultipartBody.Part> parts,
                                 @Query("type") Integer type);

    /**
     * 获取虚拟号码
     * @param headerParams
     * @return
     */
    @POST("/app/client/order/call")
    Call<JsonObject> getVirtualNumber(@HeaderMap Map<String, String> headerParams);

    /**
     * 地图引导页ad数据
     *
     * @return
     */
    @GET("/app/client/activity/{adCode}")
    Call<JsonObject> checkAD(@HeaderMap Map<String, String> headerParams,
                             @Path("adCode") String adCode);


    /**
     * 微信支付回调调试
     *
     * @return
     */

    @GET("/app/pay/notify/wechat/debug/{orderNo}")
    Call<JsonObject> wechatDebug(@HeaderMap Map<String, String> headerParams,
                                 @Path("orderNo") String orderNo);

    /**
     * 按类型查询活动
     *
     * @return
     */

    @GET("/app/client/activity/type")
    Call<JsonObject> checkHaveAD(@HeaderMap Map<String, String> headerParams,
                                 @Query("activityType") Integer activityType,
                                 @Query("adCode") String adCode);

    /**
     * 获取当前活动
     *
     * @return
     */

    @GET("/app/client/index/get/ad")
    Call<JsonObject> getAD(@HeaderMap Map<String, String> headerParams,
                           @Query("adCode") String adCode,
                           @Query("type") Integer type);

    /**********************************
     * 代驾订单
     */

    /**
     * 创建代驾订单
     */
    @POST("/app/client/order/dj/create")
    Call<JsonObject> createOrderDJ(@HeaderMap Map<String, String> headerParams,
                                   @Body RequestBody requestBody);

    /**
     * 报警
     */
    @POST("/app/client/order/dj/alarm")
    Call<JsonObject> orderAlarmDJ(@HeaderMap Map<String, String> headerParams,
                                  @Body RequestBody requestBody);

    /**
     * 获取虚拟电话
     */
    @POST("/app/client/order/dj/call")
    Call<JsonObject> getVirtualNumberDJ(@HeaderMap Map<String, String> headerParams);

    /**
     * 查询未完单的代驾订单
     */
    @GET("/app/client/order/dj/existed")
    Call<JsonObject> getUndoneOrderDJ(@HeaderMap Map<String, String> headerParams);

    /**
     * 根据订单号获取代驾订单详情
     */
    @GET("/app/client/order/dj/get/no")
    Call<JsonObject> getDJOrderInfo(@HeaderMap Map<String, String> headerParams,
                                    @Query("orderNo") String orderNo);

    /**
     * 评价车主
     */
    @POST("/app/client/order/dj/appraisal")
    Call<JsonObject> commentDriverDJ(@HeaderMap Map<String, String> headerParams,
                                     @Body RequestBody requestBody);

    /**
     * 取消订单
     */
    @GET("/app/client/order/dj/cancel")
    Call<JsonObject> cancelOrderDJ(@HeaderMap Map<String, String> headerParams);

    /**
     * 代驾历史订单分页查询
     */
    @POST("/app/client/order/dj/history")
    Call<JsonObject> getDJHistoryOrder(@HeaderMap Map<String, String> headerParams
            , @Query("page") Integer page
            , @Query("size") Integer size);

    /**
     * 代驾预估价格
     */
    @POST("/app/client/order/dj/estimated/price")
    Call<JsonObject> getProspectPriceDJ(@HeaderMap Map<String, String> headerParams,
                                        @Body RequestBody requestBody);

    /**
     * 代驾支付
     */
    @POST("/app/client/order/dj/pay/info")
    Call<JsonObject> getDJPayInfo(@HeaderMap Map<String, String> headerParams,
                                  @Body RequestBody requestBody);

    /**********************************
     * 空车订单
     */

    /**
     * 创建空车订单
     */
    @POST("/app/client/order/create")
    Call<JsonObject> createOrder(@HeaderMap Map<String, String> headerParams,
                                 @Body RequestBody requestBody);

    /**
     * 报警
     */
    @POST("/app/client/order/alarm")
    Call<JsonObject> orderAlarm(@HeaderMap Map<String, String> headerParams,
                                @Body RequestBody requestBody);

    /**
     * 查询未完单的空车订单
     */
    @GET("/app/client/order/existed")
    Call<JsonObject> getUndoneOrder(@HeaderMap Map<String, String> headerParams);

    /**
     * 根据订单号获取空车订单详情
     */
    @GET("/app/client/order/get/no")
    Call<JsonObject> getKCOrderInfo(@HeaderMap Map<String, String> headerParams,
                                    @Query("orderNo") String orderNo);

    /**
     * 评价车主
     */
    @POST("/app/client/order/appraisal")
    Call<JsonObject> commentDriver(@HeaderMap Map<String, String> headerParams,
                                   @Body RequestBody requestBody);

    /**
     * 取消订单
     */
    @GET("/app/client/order/cancel")
    Call<JsonObject> cancelOrder(@HeaderMap Map<String, String> headerParams);

    /**
     * 空车订单分页查询
     */
    @POST("/app/client/order/history")
    Call<JsonObject> getKCHistoryOrder(@HeaderMap Map<String, String> headerParams
            , @Query("page") Integer page
            , @Query("size") Integer size);

    /**
     * 专线历史订单分页查询
     */
    @POST("/app/client/order/line/history")
    Call<JsonObject> getZXHistoryOrder(@HeaderMap Map<String, String> headerParams
            , @Query("page") Integer page
            , @Query("size") Integer size);

    /**
     * 空车预估价格
     */
    @POST("/app/client/order/estimated/price")
    Call<JsonObject> getProspectPrice(@HeaderMap Map<String, String> headerParams,
                                      @Body RequestBody requestBody);

    /**
     * 空车支付
     */
    @POST("/app/client/order/pay/info")
    Call<JsonObject> getKCPayInfo(@HeaderMap Map<String, String> headerParams,
                                  @Body RequestBody requestBody);

    /***********
     * 消息
     *
     */
    /**
     * 获取消息
     */
    @GET("/app/client/index/get/message")
    Call<JsonObject> getMessage(@HeaderMap Map<String, String> headerParams);

    /**
     * 获取反馈
     */
    @GET("/app/client/index/get/feedback")
    Call<JsonObject> getFeedback(@HeaderMap Map<String, String> headerParams);

    /**
     * 新增用户反馈
     *
     * @param headerParams
     * @param requestBody
     * @return
     */

    @POST("/app/client/index/add/feedback")
    Call<JsonObject> addFeedback(@HeaderMap Map<String, String> headerParams,
                                 @Body RequestBody requestBody);

    /**
     * 是否有未读消息
     */
    @GET("/app/client/index/get/message/unread")
    Call<JsonObject> getUnread(@HeaderMap Map<String, String> headerParams);

    /**
     * 获取协议
     */
    @GET("/app/client/index/get/clause")
    Call<JsonObject> getClause(@HeaderMap Map<String, String> headerParams,
                               @Query("type") Integer type);
    /*****************
     * 路线
     */
    /**
     * 获取常用路线
     */
    @GET("/app/client/line/popular")
    Call<JsonObject> getPopilarLine(@HeaderMap Map<String, String> headerParams);

    /**
     * 获取开通的城市
     */
    @GET("/app/client/line/open/city")
    Call<JsonObject> getOpenCity(@HeaderMap Map<String, String> headerParams);

    /**
     * 城际拼车路线列表
     * 获取城市路线列表
     */
    @GET("/app/client/line/list/{cityCode}")
    Call<JsonObject> getLineList(@HeaderMap Map<String, String> headerParams,
                                 @Path("cityCode") String cityCode);

    /**
     * 获取线路出发时间列表
     */
    @GET("/app/client/line/time/{lineId}")
    Call<JsonObject> getLineTime(@HeaderMap Map<String, String> headerParams,
                                 @Path("lineId") Integer lineId);

    /**
     * 获取线路协议列表
     */
    @GET("/app/client/line/clause")
    Call<JsonObject> getLineClause(@HeaderMap Map<String, String> headerParams);


    /**
     * 创建City-to-City订单
     */
    @POST("/app/client/order/line/create")
    Call<JsonObject> createLineOrder(@HeaderMap Map<String, String> headerParams,
                                     @Body RequestBody requestBody);

    /**
     * 取消City-to-City订单
     */
    @GET("/app/client/order/line/cancel")
    Call<JsonObject> cancelOrRefundOrder(@HeaderMap Map<String, String> headerParams,
                                         @Query("desc") String desc,
                                         @Query("detailNo") String detailNo);

    /**
     * 新版支付
     */
    @POST("/app/client/order/line/v2/pay/info")
    Call<JsonObject> getPayInfo(@HeaderMap Map<String, String> headerParams,
                                @Body RequestBody requestBody);

    /**
     * 旧版支付
     */
    @POST("/app/client/order/line/pay/info")
    Call<JsonObject> getPayInfoV1(@HeaderMap Map<String, String> headerParams,
                                  @Body RequestBody requestBody);

    /**
     * 获取空闲司机位置
     */
    @GET("/app/location/query/leisure/driver/track")
    Call<JsonObject> getDriverTrack(@HeaderMap Map<String, String> headerParams,
                                    @Query("lat") Double lat,
                                    @Query("lon") Double lon,
                                    @Query("maxDistance") Double maxDistance,
                                    @Query("serviceType") Integer serviceType);

    /**
     * 获取计价规则
     */
    @GET("/app/client/index/get/pricingRules/serviceTypeId")
    Call<JsonObject> getPriceRules(@HeaderMap Map<String, String> headerParams,
                                   @Query("adCode") String adCode,
                                   @Query("serviceTypeId") Integer serviceTypeId);

    /**
     * 订单投诉接口
     *
     * @param headerParams
     * @param requestBody
     * @return
     */

    @POST("/app/client/user/add/complaint")
    Call<JsonObject> addComplaint(@HeaderMap Map<String, String> headerParams,
                                  @Body RequestBody requestBody);

    /**
     * 获取订单投诉接口
     *
     * @param headerParams
     * @param orderNo
     * @return
     */

    @GET("/app/client/user/get/complaint")
    Call<JsonObject> getComplaint(@HeaderMap Map<String, String> headerParams,
                                  @Query("orderNo") String orderNo);

    /**
     * 添加拼车评价
     *
     * @param headerParams
     * @param requestBody
     * @return
     */

    @POST("/app/client/order/line/appraisal")
    Call<JsonObject> zhuanxianComment(@HeaderMap Map<String, String> headerParams,
                                      @Body RequestBody requestBody);

    /**
     * 判断该订单是否问进起跳费
     *
     * @param headerParams
     * @param requestBody
     * @return
     */

    @POST("/app/client/order/line/check/price")
    Call<JsonObject> isAddPrice(@HeaderMap Map<String, String> headerParams,
                                @Body RequestBody requestBody);

    /**
     * 获取用户信息
     *
     * @param headerParams
     * @return
     */

    @GET("/app/client/user/info")
    Call<JsonObject> getUserInfo(@HeaderMap Map<String, String> headerParams);

    /**
     * 获取邀请结果
     *
     * @param headerParams
     * @param status
     * @return
     */

    @GET("/app/client/activity/invite/result/{status}")
    Call<JsonObject> myInviteResult(@HeaderMap Map<String, String> headerParams,
                                    @Path("status") Integer status);

    /**
     * 获取可用优惠券
     *
     * @param headerParams
     * @param serviceTypeId
     * @return
     */

    @GET("/app/client/user/coupon/list")
    Call<JsonObject> getCanUseCoupon(@HeaderMap Map<String, String> headerParams,
                                     @Query("orderPrice") BigDecimal price,
                                     @Query("serviceTypeId") Integer serviceTypeId);

    /**
     * 获取优惠券可用城市
     *
     * @param headerParams
     * @param couponId
     * @return
     */

    @GET("/app/client/activity/coupon/use/city/{couponId}")
    Call<JsonObject> getCanUseCity(@HeaderMap Map<String, String> headerParams,
                                   @Path("couponId") Integer couponId);

    /**
     * 新人领取红包
     *
     * @param headerParams
     * @param activityId
     * @return
     */

    @GET("/app/client/activity/new/user/reward/get/{activityId}")
    Call<JsonObject> getRewardForNewUser(@HeaderMap Map<String, String> headerParams,
                                         @Path("activityId") Long activityId);

    Call<JsonObject> wechatRefundDebug(@HeaderMap Map<String, String> headerParams,
                                       @Path("orderNo") String orderNo);

    /**
     * 获取车票
     */

    @GET("/app/client/order/line/get/ticket")
    Call<JsonObject> getTicketInfo(@HeaderMap Map<String, String> headerParams,
                                   @Query("detailNo") String detailNo);
}
