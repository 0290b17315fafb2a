/*
 * Runs the splash screen. onCreate reads the "UserData" preferences, builds the permission warning
 * dialog and the countdown task, registers for XG push, and requests an ad for the saved adcode.
 * If the ad response has data, the first image is shown, the skip button appears and the countdown
 * starts; any empty, error or failed response goes straight on instead. Every path ends in doNext,
 * which stops the timer and either opens MainActivity (when is_per is set) or asks for
 * permissions. The permission result either opens MainActivity or shows the dialog, whose OK
 * button tries again.
 */
package com.evvitec.client.launcher;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.MainActivity;
import com.evvitec.client.index.ad.AppAd;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.permission.PermissionHelper;
import com.evvitec.client.permission.PermissionInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LauncherActivity extends AppCompatActivity implements PermissionInterface {

    /**
     * A java.util.Timer cannot be rescheduled once cancelled, and doNext cancels it even when the
     * countdown never started.
     */
    private Timer timer = new Timer();
    /**
     * The timer first runs at 0 ms and then every 1000 ms, so count goes 2, 1, 0. doNext fires on
     * the third tick, about 2 s after scheduling, and cancels the timer.
     */
    private int count = 3;
    /**
     * Only the message's what value; handleMessage ignores it and checks count instead.
     */
    private int COUNT_TIME = 0;
    /**
     * Created on the main thread during construction, so doNext runs on the UI thread even though
     * the timer ticks run on the timer's own thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The ticks at count 2 and 1 do nothing; only the tick that reaches 0 moves on.
            if (count == 0){
                doNext();
            }
        }
    };

    private TimerTask timerTask;

    private ImageView imageView;
    private TextView textViewJump;

    private PermissionHelper mPermissionHelper;
    private AlertDialog dialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Read once in onCreate and never updated here; onRequestPermissionsResult rereads the
     * preference instead.
     */
    private boolean isPer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // This one preferences file also holds "adcode" and "xinge_token" besides "is_per".
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();

        isPer = sp.getBoolean("is_per", false);

        imageView = findViewById(R.id.imageView);
        textViewJump = findViewById(R.id.textView_jump);

        // OK either opens MainActivity or repeats the permission request, so a denial leads back
        // to the request until is_per is set.
        dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("若相关权限未授权，可能会导致软件使用体验不佳，建议设置权限授权后再使用。")
                .setIcon(R.drawable.ic_baseline_error_outline_24)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.cancel();
                        if (isPer){
                            init();
                        }else {
                            mPermissionHelper.requestPermissions();
                        }
                    }
                })
                .create();

        //设置定时器
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the message hands the check over to the main-thread
                // handler.
                count--;
                handler.sendEmptyMessage(COUNT_TIME);
            }
        };

        textViewJump.setOnClickListener(new OnClickEvent(1000) {
            @Override
            public void singleClick(View v) {
                // Stops further ticks so the countdown cannot call doNext again; the field is
                // nulled so a later tap skips the cancel.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                doNext();
            }
        });


        mPermissionHelper = new PermissionHelper(this, this);

        //初始化信鸽推送
        XGPushConfig.enableDebug(this, true);
        initJiGuangAndGetui(getApplicationContext());

        // adcode is null if it was never saved and is passed through as is; type is 1.
        getAD(getApplicationContext(),
                sp.getString("adcode",null),1);

    }


    /**
     * Ends the countdown's timer, then, unless the user has left the screen, goes on to init() or
     * the permission request. It is reached from the timer, the skip button and the ad callback alike.
     */
    private void doNext(){
        // Repeated cancel calls have no further effect, so the timer, the skip button and the ad
        // callback may each reach this.
        timer.cancel();
        // Once init has called finish(), later calls stop here, so MainActivity is not started a
        // second time.
        if (isFinishing()){
            return;
        }
        if (isPer){
            init();
        }else {
            mPermissionHelper.requestPermissions();
        }
    }

    /**
     * 信鸽
     */
    public void initJiGuangAndGetui(final Context mContext) {
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("testest", "注册成功，设备token为：" + data.toString());
                // commit writes the token synchronously under "xinge_token".
                edit.putString("xinge_token",data.toString());
                edit.commit();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("testest", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private void init() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the helper reports that it handled this request. It rereads the
        // preference because requestPermissionsSuccess updates only the preference, not isPer.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            if (sp.getBoolean("is_per",false)){
                init();
            }else {
                dialog.show();
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // All four permissions are asked for together; is_per records their outcome as a single
        // flag.
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        // A synchronous commit, so the next preference read sees true.
        edit.putBoolean("is_per",true);
        edit.commit();
    }

    @Override
    public void requestPermissionsFail() {
        dialog.show();
    }

    /**
     * 获取广告
     */
    public void getAD(final Context context, String adCode, Integer type) {
        // A new Retrofit instance with a Gson converter is built for each call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = request.getAD(OtherUtils.httpHeaders(context), adCode, type);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> mycall, Response<JsonObject> response) {

                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The data element is turned into a string and tested with checkIsNull;
                        // only then is it parsed as AppAd objects.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            List<AppAd> appAds = JSONObject.parseArray(response.body().get("data").toString(), AppAd.class);
                            List<String> list = new ArrayList<>();
                            for (int i=0;i<appAds.size();i++){
                                list.add(appAds.get(i).getImage());
                            }
                            // Every image URL is collected, but only the first is loaded. Disk
                            // caching is off, so the image is fetched again on each launch, and
                            // launcher_back shows until it arrives.
                            Glide.with(getApplicationContext())
                                    .load(list.get(0))
                                    .placeholder(R.drawable.launcher_back)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(imageView);
                            textViewJump.setVisibility(View.VISIBLE);
                            // Starts the countdown immediately with a 1000 ms period; ticks come
                            // when count is 2, 1 and 0, and the third tick moves on.
                            timer.schedule(timerTask,0,1000);
                        }else {
                            Log.d("testest","getAD------" + String.valueOf(type) + "------当前城市暂无活动");
                            doNext();
                        }
                    }
                    // The base error handling runs first, then the splash moves on, so a failed ad
                    // never stops startup.
                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String code) {
                        super.respoeseErroerMessage(response, context, code);
                        doNext();
                    }

                    @Override
                    public void httpRespoeseErroerMessage401(Response<JsonObject> response, Context context, String code) {
                        super.httpRespoeseErroerMessage401(response, context, code);
                        doNext();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                //初始化
                doNext();
            }
        });
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
