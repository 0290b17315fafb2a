/*
 * Checks the two push receivers, JPush and Getui, through static deliver methods on their SDK
 * classes. For each, the registration id must be stored in UserData, an arrival must be spoken
 * through SpeechSynthesizer, and a tap must show a toast. Both tests share one pattern and differ
 * only in keys and texts.
 */
package com.evvitec.client.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvitec.client.AppTest;
import com.iflytek.cloud.SpeechSynthesizer;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushNotificationTest extends AppTest {

    /**
     * Set once for each test instance, since JUnit creates a new instance for every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void jpushStoresItsIdSpeaksAnArrivalAndToastsATap() {
        String id = JPushMessageReceiver.deliverRegister(app);
        assertEquals(id, userData("register_id"));

        JPushMessageReceiver.deliverNotificationArrived(app, new NotificationMessage());
        // Pending main-looper work runs first, so the spoken text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来极光通知啦!", SpeechSynthesizer.lastText());

        JPushMessageReceiver.deliverNotificationOpened(app, new NotificationMessage());
        assertEquals("点击极光通知", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getuiStoresItsClientIdSpeaksAnArrivalAndToastsAClick() {
        String cid = GTIntentService.deliverClientId(app);
        assertEquals(cid, userData("client_id"));

        GTIntentService.deliverNotificationArrived(app, new GTNotificationMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来个推通知啦!", SpeechSynthesizer.lastText());

        GTIntentService.deliverNotificationClicked(app, new GTNotificationMessage());
        assertEquals("点击个推通知", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a string from UserData, or null when the key was never stored.
     */
    private String userData(String key) {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString(key, null);
    }
}
