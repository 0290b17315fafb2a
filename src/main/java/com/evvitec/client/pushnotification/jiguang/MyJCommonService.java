/*
 * Subclass of the JPush common service with no added behaviour.
 */
package com.evvitec.client.pushnotification.jiguang;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {

}
