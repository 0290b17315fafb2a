/*
 * Drives the WeChat pay result screen with a success answer and a user-cancel answer built by
 * WeChat.answer. Before each answer, payResult writes the paid service type into the UserData
 * preferences. The screen uses that type to choose which String event to post on EventBus, and
 * this class subscribes itself so that posted records those events. The assertions check the icon,
 * the status and tip texts, that done closes the screen, and which events were posted.
 */
package com.evvitec.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class WXPayEntryActivityTest extends AppTest {

    /**
     * Holds the events received through onEvent, in posting order; JUnit makes a new instance for
     * each test, so each test starts with an empty list.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    /**
     * Registering before each test and unregistering after it stops an instance from an earlier
     * test from collecting events on the shared default bus.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void donePostsThePaidServiceEventAndCloses() {
        Activity shown = payResult(1, BaseResp.ErrCode.ERR_OK);
        assertEquals(R.drawable.pay_done, shadowOf(shown.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());
        assertEquals("支付成功", text(shown, R.id.textView_pay_status));
        assertEquals("订单已支付完成，感谢您的使用！", text(shown, R.id.textView_pay_tips));
        shown.findViewById(R.id.textView_done).performClick();
        assertTrue(shown.isFinishing());

        // After both done taps the bus has carried one event per type, in order: type 1 gives
        // kuaiche_pay and type 2 gives zhuanxian_pay.
        payResult(2, BaseResp.ErrCode.ERR_OK).findViewById(R.id.textView_done).performClick();
        assertEquals(List.of("kuaiche_pay", "zhuanxian_pay"), posted);
    }

    @Test
    public void failedPaymentShowsTheErrorAndDonePostsNothing() {
        Activity shown = payResult(1, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(R.drawable.pay_error, shadowOf(shown.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());
        assertEquals("支付失败", text(shown, R.id.textView_pay_status));
        assertEquals("支付未完成，请返回重新支付。", text(shown, R.id.textView_pay_tips));
        shown.findViewById(R.id.textView_done).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(posted.isEmpty());
    }

    /** The payment screen stores which service it paid for; WeChat then answers on the pay entry screen. */
    private static Activity payResult(int payServiceType, int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putInt("pay_service_type", payServiceType).commit();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // setup runs the full lifecycle to resumed because this screen stays open until done is
        // tapped, and assertFalse confirms it did not close by itself.
        Activity shown = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChat.answer(".wxapi.WXPayEntryActivity", resp)).setup().get();
        assertFalse(shown.isFinishing());
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
