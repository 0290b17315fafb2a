// Stand-in for the Getui push SDK: a status bar notification; the app reads no field of it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
