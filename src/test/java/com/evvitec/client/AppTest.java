package com.evvitec.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubhost.AppHost;
import stubserver.AppServer;

/** The app in its host (Robolectric) against one server stand-in for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = new AppServer().start();
            AppHost.hostSettings(server.url());
        }
    }

    /** Each test is a fresh start of the app: no subscribers nor image loader are left from an earlier one. */
    @After
    public void freshProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    /** Runs the main looper in step with the clock until done, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A tap past the click delay (OnClickEvent.DELAY_TIME) of the last one. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnClickEvent.DELAY_TIME));
        view.performClick();
    }

    /** Taps a photo slot and picks the image from the system's picker. */
    protected static void pickPhoto(Activity screen, int slot, Uri image) {
        screen.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_system).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Logs in through the server as LoginActivity does, and stores what it stores. */
    protected static void loginAs(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpRetorfitUtils api = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(HttpRetorfitUtils.class);
        api.getCode(OtherUtils.httpHeaders(context), phone).execute();
        String body = "{\"adCode\":340104,\"phone\":\"" + phone + "\",\"smsCode\":\"" + server.lastCode(phone) + "\"}";
        JsonObject login = api.loginAuthorization(OtherUtils.httpHeaders(context),
                RequestBody.create(body, MediaType.parse("application/json; charset=utf-8"))).execute().body();
        context.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit()
                .putString("token", login.getAsJsonObject("data").get("token").getAsString())
                .putBoolean("is_login", true).putString("phone", phone).putString("adcode", "340104").commit();
    }
}
