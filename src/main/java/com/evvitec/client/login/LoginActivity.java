/*
 * Drives a phone-number login screen that uses SMS codes. One listener checks the number and asks
 * the server to text a code, starting the countdown once the server accepts. Another fetches the
 * service terms and opens the first entry in a rich-text screen. The login listener sends the
 * phone, code, location and device identifiers as JSON. On success it saves the token and login
 * state to "UserData", stops location, rebinds the push account to the phone number, posts
 * "update_client_info" and closes. Each request builds its own Retrofit client against API.ROOT
 * and runs asynchronously, so results arrive in callbacks after the click handler has returned.
 */
package com.evvitec.client.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.LocateUtils;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.selfcenter.setting.RichTextListRes;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextActivity;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.myview.CountdownButton;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用户登录界面
 */
public class LoginActivity extends AppCompatActivity {
    private EditText editTextPhone, editTextCode;      //手机号码界面、验证码界面
    private TextView textViewProtocol;       //使用协议界面
    private ImageView imageViewClose;        //退出登陆界面的关闭图标
    private CountdownButton countdownButton;        //验证码计时器
    private CheckBox checkBox;               //软件使用协议选择框
    private Button buttonLogin;              //登陆按钮
    /**
     * Taken once from sp in onCreate; only the login success path writes through it, ending with
     * commit.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;

    /**
     * The login handler reads its current location for the adcode and coordinates, and the success
     * path stops and destroys its client.
     */
    private LocateUtils locateUtils;
    /**
     * Filled from the terms reply on each click; only its first entry is ever shown.
     */
    private List<RichTextListRes> richTextList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Private file "UserData"; a successful login stores token, is_login, phone and adcode
        // here.
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();
        locateUtils = new LocateUtils(getApplicationContext());

        editTextPhone = findViewById(R.id.edittext_phone);                      //得到电话号码输入框控件
        editTextCode = findViewById(R.id.edittext_code);                        //得到验证码输入框控件
        textViewProtocol = findViewById(R.id.textView_protocol);                  //得到服务协议信息显示控件，用于跳转至服务协议信息显示界面
        imageViewClose = findViewById(R.id.imageView_close);                    //得到关闭登录界面图标
        countdownButton = findViewById(R.id.button_got_code);                   //得到请求验证码按钮
        checkBox = findViewById(R.id.checkBox);                                 //得到软件信息使用协议的匹配控件
        buttonLogin = findViewById(R.id.button_login);                          //得到登陆按钮

        // Each listener subclasses OnClickEvent with DELAY_TIME and puts its work in singleClick;
        // closing finishes without saving anything.
        imageViewClose.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        countdownButton.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                String phoneNum = editTextPhone.getText().toString();       //在点击验证码请求按钮获取手机号码
                // Only a number that passes isPhoneLegal is sent; otherwise a toast asks for a
                // correct number and no request is made.
                boolean phoneLegal = OtherUtils.isPhoneLegal(phoneNum);     //将得到的手机号码传至验证函数将手机号码验证
                if (phoneLegal) {
                    // A new Retrofit client with the Gson converter is built on every click, so
                    // replies arrive as Gson JsonObject trees.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(API.ROOT)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    HttpRetorfitUtils httpUtils = retrofit.create(HttpRetorfitUtils.class);
                    Call<JsonObject> call = httpUtils.getCode(OtherUtils.httpHeaders(getApplicationContext()), phoneNum);

                    // enqueue runs the call off the main thread, and Retrofit on Android delivers
                    // these callbacks on the main thread, so views and toasts are touched
                    // directly.
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response, getApplicationContext()) {
                                @Override
                                public void respoese200(Response<JsonObject> response, Context context) {
                                    // The countdown starts only inside the reply handler, so a
                                    // failed request never starts it.
                                    countdownButton.start();      //启动计时器,则表示验证码已经发送成功了
                                    // JsonElement.toString keeps the JSON quotes around a string,
                                    // so "sent" (quoted) is logged as sent.
                                    Log.d("testest", response.body().get("message").toString().replace("\"", ""));
                                    ToastUtils.show(getApplicationContext(), "验证码已发送！");
                                }
                            };
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Network or conversion failures go to the shared handler; the
                            // countdown stays idle.
                            OtherUtils.requestFailure(getApplicationContext(), t);
                        }
                    });
                } else {
                    ToastUtils.show(getApplicationContext(), "请输入正确的手机号码！");
                }
            }
        });

        textViewProtocol.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(API.ROOT)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpRetorfitUtils httpUtils = retrofit.create(HttpRetorfitUtils.class);
                Call<JsonObject> call = httpUtils.getClause(OtherUtils.httpHeaders(getApplicationContext()), 5);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, getApplicationContext()) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // The Gson tree is turned back into a JSON string so fastjson can
                                // map it onto RichTextListRes objects.
                                String data = response.body().get("data").toString();
                                richTextList = JSONObject.parseArray(data, RichTextListRes.class);

                                Intent intent = new Intent(getApplicationContext(), ShowRichTextActivity.class);
                                // Only the first entry's content and name are passed on; get(0)
                                // needs the reply to hold at least one entry.
                                intent.putExtra("rich_text", richTextList.get(0).getContent());
                                intent.putExtra("title", richTextList.get(0).getName());
                                startActivity(intent);
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(getApplicationContext(), t);
                    }
                });
            }
        });

        buttonLogin.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Checks run in order: terms ticked, code non-empty, phone legal. The first one
                // that fails shows its toast, and nothing is sent.
                if (checkBox.isChecked()) {                 //判断"服务协议"是否被勾选
                    String userPhone = editTextPhone.getText().toString();
                    String smsCode = editTextCode.getText().toString();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtils.show(getApplicationContext(), "验证码不能为空!");
                    } else {
                        boolean phoneLegal = OtherUtils.isPhoneLegal(userPhone);       //判断输入的手机号码是否合法
                        if (phoneLegal) {
                            // adcode is the location's string parsed with Integer.valueOf when it
                            // is non-null and non-empty, otherwise 340101. A non-numeric string
                            // would throw NumberFormatException. identifying "1" and port 0 are
                            // passed as given.
                            VerificationRequestBean verificationRequestBean =
                                    new VerificationRequestBean(
                                            userPhone,
                                            smsCode,
                                            locateUtils.getaMapLocation().getAdCode() != null && !locateUtils.getaMapLocation().getAdCode().equals("") ?
                                                    Integer.valueOf(locateUtils.getaMapLocation().getAdCode()) : 340101,
                                            SystemUtils.getLocalIpAddress(),
                                            SystemUtils.getIMSI(getApplicationContext()),  //这里应该填入IMSI
                                            SystemUtils.getIMEI(getApplicationContext()),  //这里是IMEI
                                            locateUtils.getaMapLocation().getLongitude(),
                                            locateUtils.getaMapLocation().getLatitude(),
                                            "1",
                                            SystemUtils.getMacAddress(getApplicationContext()),                    //这里应该填MAC地址
                                            0);
                            // fastjson reads the bean's getters, so the JSON keys are phone,
                            // smsCode, adCode and so on.
                            String json = JSONObject.toJSONString(verificationRequestBean);
                            // Sent as a raw UTF-8 JSON body, not through the Gson converter used
                            // for the replies.
                            RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(API.ROOT)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();
                            HttpRetorfitUtils retorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                            Call<JsonObject> call = retorfitUtils.loginAuthorization(OtherUtils.httpHeaders(getApplicationContext()), requestBody);

                            call.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    new HttpResponse(response, getApplicationContext()) {
                                        @Override
                                        public void respoese200(Response<JsonObject> response, Context context) {
                                            // The token is read from data.token, with the quotes
                                            // added by JsonElement.toString removed.
                                            String token = response.body().getAsJsonObject("data").get("token").toString().replace("\"", "");
                                            edit.putString("token", token);
                                            edit.putBoolean("is_login", true);      //"is_login"用来标记用户是否已登陆
                                            edit.putString("phone", userPhone);
                                            // Stores the location's raw adcode string, not the
                                            // 340101 fallback the request may have used.
                                            edit.putString("adcode", locateUtils.getaMapLocation().getAdCode());
                                            // commit writes synchronously, so the values are saved
                                            // before the event is posted and the screen finishes.
                                            edit.commit();

                                            // The location client is stopped and then destroyed,
                                            // so locateUtils cannot serve another login attempt
                                            // from this instance.
                                            locateUtils.getmLocationClient().stopLocation();
                                            locateUtils.getmLocationClient().onDestroy();

                                            // The account is unbound and then bound again under
                                            // the same phone number. Both calls are issued without
                                            // waiting and only log their outcome, so a push
                                            // failure never blocks login.
                                            XGPushManager.delAccount(getApplicationContext(), userPhone, new XGIOperateCallback() {   //删除之前绑定的账号
                                                @Override
                                                public void onSuccess(Object data, int flag) {
                                                    Log.d("testest", "账号解绑成功");
                                                }

                                                @Override
                                                public void onFail(Object data, int errCode, String msg) {
                                                    Log.d("testest", "绑定账号失败，错误码：" + errCode + ",错误信息：" + msg);
                                                }
                                            });
                                            XGPushManager.bindAccount(getApplicationContext(), userPhone, XGPushManager.AccountType.UNKNOWN.getValue(), new XGIOperateCallback() {
                                                @Override
                                                public void onSuccess(Object data, int flag) {
                                                    Log.d("testest", "绑定账号成功");
                                                }

                                                @Override
                                                public void onFail(Object data, int errCode, String msg) {
                                                    Log.d("testest", "绑定账号失败，错误码：" + errCode + ",错误信息：" + msg);
                                                }
                                            });

                                            // Posts the plain string "update_client_info" on the
                                            // default bus for any subscriber to String events.
                                            EventBus.getDefault().post("update_client_info");
                                            ToastUtils.show(getApplicationContext(), "登录成功！");
                                            // Runs after commit, so the saved login outlives this
                                            // screen.
                                            finish();
                                        }
                                    };
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    // On failure nothing is saved and the screen stays open for
                                    // another try.
                                    OtherUtils.requestFailure(getApplicationContext(), t);
                                }
                            });
                        } else {
                            ToastUtils.show(getApplicationContext(), "请输入正确的手机号码！");
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "请先阅读软件相关使用协议！");
                }
            }
        });
    }

}
