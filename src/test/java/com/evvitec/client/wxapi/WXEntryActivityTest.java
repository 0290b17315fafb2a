/*
 * Checks that the WeChat entry screen closes in onCreate when it receives a successful share
 * response, built by WeChat.answer and sent through the SDK channel.
 */
package com.evvitec.client.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvitec.client.AppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryActivityTest extends AppTest {

    @Test
    public void handlesTheShareAnswerAndCloses() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK marks the share as succeeded, and the test checks only that the screen then
        // closes.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // create only: a device takes an activity that finished in onCreate no further
        Activity shown = Robolectric.buildActivity(WXEntryActivity.class,
                WeChat.answer(".wxapi.WXEntryActivity", resp)).create().get();
        assertTrue(shown.isFinishing());
    }
}
