/*
 * Dispatches a Retrofit response carrying a JsonObject as soon as it is constructed. init first
 * checks the HTTP status, then, for status 200, the body's "code" field. A body code of 200 goes
 * to the abstract respoese200 that each subclass supplies. The listed error codes toast the server
 * message, unknown codes are only logged, HTTP 401 marks the user logged out in the "UserData"
 * preferences, and other statuses log the error body.
 */
package com.evvitec.client.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evvitec.client.login.LoginActivity;
import com.evvitec.client.myutil.ToastUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * 描述：集中处理返回值接口
 */

public abstract class HttpResponse {


    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Response<JsonObject> response;
    private Context context;

    /**
     * init runs inside the constructor, so respoese200 is called before any subclass constructor
     * body or field initializer has run; a subclass must not rely on its own fields there.
     */
    public HttpResponse(Response<JsonObject> response, Context context) {
        this.response = response;
        this.context = context;
        init();
    }

    public void init() {

        /**
         * 返回值处理
         *
         */
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);

        edit = sp.edit();
        if (response.code() == 200) {
            JsonElement code = response.body().get("code");
            // JsonElement.toString gives JSON text, so a numeric code 200 yields "200", while a
            // string-valued code would keep its quotes and fall through to the logging branch.
            String selfCode = code.toString();
            if (selfCode.equals("200")) {
                respoese200(response, context);
            } else if (selfCode.equals("501")) {
                respoeseErroerMessage(response, context, "501");
            } else if (selfCode.equals("5001")) {
                respoeseErroerMessage(response, context, "5001");
            } else if (selfCode.equals("7005")) {
                respoeseErroerMessage(response, context, "7005");
            } else if (selfCode.equals("7000")) {
                respoeseErroerMessage(response, context, "7000");
            } else if (selfCode.equals("7003")) {
                respoeseErroerMessage(response, context, "7003");
            } else if (selfCode.equals("7002")){
                respoeseErroerMessage(response, context, "7002");
            }else {
                Log.d("testest", "self code ------" + selfCode + ":" + response.body().get("message").toString().replace("\"",""));
            }
        } else if (response.code() == 401) {
            // Only the stored is_login flag is cleared here; no screen change happens.
            httpRespoeseErroerMessage401(response, context, "401");
        } else {
            httpError(response, context);
        }
    }

    public abstract void respoese200(Response<JsonObject> response, Context context);

    /**
     * The message's toString keeps its JSON quotes, which replace strips, so "\"Bad code\"" is
     * shown as Bad code.
     */
    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String code) {
        Log.d("testest", context.getClass().toString() + "------" + code + ":" + response.body().get("message").toString().replace("\"",""));
        ToastUtils.show(context, response.body().get("message").toString().replace("\"",""));
    }

    public void respoeseErroerMessage501(Response<JsonObject> response, Context context, String code) {
        edit.putBoolean("is_login", false);
        edit.commit();
        Log.d("testest", context.getClass().toString() + "------" + code + ":" + response.body().get("message").toString().replace("\"",""));

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        ToastUtils.show(context, response.body().get("message").toString().replace("\"",""));
    }

    public void httpRespoeseErroerMessage401(Response<JsonObject> response, Context context, String code) {
        edit.putBoolean("is_login", false);
        edit.commit();
        ToastUtils.show(context, "登录信息已过期！");
    }

    /**
     * The error body is read as a string; an IOException while reading it is printed rather than
     * passed on.
     */
    public void httpError(Response<JsonObject> response, Context context) {
        try {
            Log.d("testest", "http code ------" + response.code() + ":" + response.errorBody().string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
