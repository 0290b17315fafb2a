// Stand-in for the JPush SDK: a custom (pass-through) message; the app reads its text from "message".
package cn.jpush.android.api;

public class CustomMessage {

    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}
