// Stand-in for the Getui push SDK: a command result; the app only logs its toString().
package com.igexin.sdk.message;

public class GTCmdMessage {
}
