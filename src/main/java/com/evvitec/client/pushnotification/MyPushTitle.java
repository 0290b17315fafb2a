/*
 * Payload codes matched as exact strings against the text of transparent push messages.
 */
package com.evvitec.client.pushnotification;

/**
 * app内部的推送标题
 */
public class MyPushTitle {
	public static final String TAKE_ORDER = "1";
	public static final String RECEIVE_MONEY = "2";
	public static final String NOTIFI_TEST = "3";
}
