/*
 * Tests the invite screen for a seeded inviter and for a user with no invites. It checks the
 * summary counts, the two tabs that split invites into finished and unfinished, the empty image,
 * and the share dialog. Each test opens the screen through invites, which waits until the list
 * shows the expected number of rows and the coupon total reads something other than "0". The text
 * and background helpers then read back view texts and the resources of the tab buttons'
 * backgrounds.
 */
package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.activity.ActivityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ActivityActivityTest extends SelfCenterTest {
    /** The seeded inviter: two finished invites (10 元 each) and one unfinished. */
    private static final String INVITER = "13800138000";

    @Test
    public void theSummaryShowsTheCountsAndTheUnfinishedInvites() throws Exception {
        loginAs(INVITER);
        ActivityActivity invites = invites(1);

        assertEquals("3", text(invites, R.id.textView_invite_num));
        // Two finished invites at 10 元 each give 20.0, while the invite count covers all three
        // invites.
        assertEquals("20.0", text(invites, R.id.textView_got_conpons_num));
        // The list starts on the unfinished tab, so it shows only the one unfinished invite.
        assertEquals(List.of("尾号 4321用户", "已成功领取优惠券！"), texts(invites.findViewById(R.id.recyclerView)));
    }

    @Test
    public void theTwoTabsListInvitesByState() throws Exception {
        loginAs(INVITER);
        ActivityActivity invites = invites(1);
        RecyclerView list = invites.findViewById(R.id.recyclerView);

        invites.findViewById(R.id.button_done).performClick();
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(List.of("尾号 1234用户", "已成功领取优惠券！", "尾号 6789用户", "已成功领取优惠券！"), texts(list));
        // The selected tab's button switches to ac_4 and the other to ac_1; selecting the
        // unfinished tab swaps them to ac_3 and ac_2.
        assertEquals(R.drawable.ac_4, background(invites, R.id.button_done));
        assertEquals(R.drawable.ac_1, background(invites, R.id.button_undone));

        invites.findViewById(R.id.button_undone).performClick();
        // Waiting on the child count lets the list redraw before its texts are read.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(List.of("尾号 4321用户", "已成功领取优惠券！"), texts(list));
        assertEquals(R.drawable.ac_3, background(invites, R.id.button_done));
        assertEquals(R.drawable.ac_2, background(invites, R.id.button_undone));
    }

    @Test
    public void withoutInvitesATabShowsTheEmptyImage() throws Exception {
        loginAs("13870000021");
        ActivityActivity invites = invites(0);
        assertEquals("0", text(invites, R.id.textView_invite_num));

        invites.findViewById(R.id.button_undone).performClick();
        // isShown is polled because the empty image and the list swap visibility only when the
        // tab's answer arrives.
        waitUntil(() -> invites.findViewById(R.id.imageView_empty).isShown());
        assertFalse(invites.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void sharingHandsTheLinkToWeChatWhichIsNotOnThisDevice() throws Exception {
        loginAs(INVITER);
        ActivityActivity invites = invites(1);

        invites.findViewById(R.id.button_invite_now).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(texts(share.getWindow().getDecorView()).containsAll(List.of("微信好友", "朋友圈")));
        // Tapping the 朋友圈 target dismisses the dialog, and the share then ends with the version
        // toast, since WeChat is not on this device.
        share.findViewById(R.id.imageView_friends).performClick();
        assertFalse(share.isShowing());
        assertEquals("手机上微信版本不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
    }

    /** The invite screen as MainActivity starts it, once its summary shows with the given number of rows. */
    private static ActivityActivity invites(int rows) throws Exception {
        ActivityActivity invites = start(ActivityActivity.class);
        RecyclerView list = invites.findViewById(R.id.recyclerView);
        // Requiring both the adapter count and the laid-out children means rows can be read at
        // once, and the coupon total check waits for the summary to arrive.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows
                && !text(invites, R.id.textView_got_conpons_num).equals("0"));
        return invites;
    }

    private static String text(ActivityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(ActivityActivity activity, int id) {
        View view = activity.findViewById(id);
        // Returns the drawable resource the background was created from, so tab states compare as
        // resource ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
