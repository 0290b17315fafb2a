/*
 * Unchanged Getui PushService subclass, giving the app its own service class.
 */
package com.evvitec.client.pushnotification.getui;

import com.igexin.sdk.PushService;

public class MyGeTuiPushService extends PushService{
}
