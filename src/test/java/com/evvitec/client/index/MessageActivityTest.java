/*
 * Opens the message list for a logged-in user and waits for the server's three messages to be laid
 * out. It checks the first row's title, detail and time, and that the empty image is hidden. It
 * then taps the row and checks that it opens the web screen at the message's page on the test
 * server.
 */
package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.setting.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageActivityTest extends AppTest {

    @Test
    public void theMessagesShowAndATapOpensItsPage() throws Exception {
        loginAs("13840000021");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // The wait polls the laid-out child count, not the adapter count, so the row views exist
        // before they are read.
        waitUntil(() -> list.getChildCount() == 3);

        View first = list.getChildAt(0);
        assertEquals("欢迎使用出行服务", first.<TextView>findViewById(R.id.textView_message_title).getText().toString());
        assertEquals("快车、专线、代驾一站出行", first.<TextView>findViewById(R.id.textView_message_detail).getText().toString());
        assertEquals("2024-05-01 09:00:00", first.<TextView>findViewById(R.id.textView_message_time).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.imageView_empty).getVisibility());

        first.performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/files/news.html", page.getStringExtra("url"));
    }
}
