package com.evvitec.client.pushnotification;

/**手机端的推送标题*/
public class PushTitle {
    /**新订单通知*/
    public static final int NEW_ORDER_TO_DRIVER = 100;
    /**司机接收订单*/
    public static final int DRIVER_ACCEPT = 102;

    /**司机到达出发地*/
    public static final int DRIVER_GO_ORIGIN = 103;

    /**司机等待*/
    public static final int WAIT = 104;

    /**开始旅程*/
    public static final int START_TRIP = 105;

    /**会员支付*/
    public static final int MEMBER_PAY = 200;

    /**新的可抢订单推送*/
    public static final int NEW_LINE_ORDER_TO_DRIVER = 300;
    /**管理员将客户端踢出车队*/
    public static final int ADMIN_REMOVE_CLIENT = 301;
    /**管理员让客户端加入车队*/
    public static final int ADMIN_JOIN_CLIENT = 302;
    /**客户自己取消*/
    public static final int CANCEL_CLIENT = 111;
    /**司机取消*/
    public static final int CANCEL_DRIVER = 112;

    //系统
    /**系统取消*/
    public static final int CANCEL_SYS = 113;
    /**主动推送*/
    public static final int ACTIVITY = 500;
    /**通知*/
    public static final int NOTICE = 501;
    /**测试推送*/
    public static final int TEST = 600;
}
