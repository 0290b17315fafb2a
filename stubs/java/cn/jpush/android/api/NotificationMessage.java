// Stand-in for the JPush SDK: a notification handed to JPushMessageReceiver; the app reads no field of it.
package cn.jpush.android.api;

public class NotificationMessage {
}
