/*
 * Robolectric test of the order rating screen. It rates a paid designated-driver order and checks
 * what the server stores, then reopens the order to see it shown as finished. Next it cancels a
 * new order and checks the cancelled state, and finally it removes the stored service type to
 * check the error path. open starts the screen with an order number and waits until that number
 * shows, and starsOn counts lit stars by their paint colour.
 */
package com.evvitec.client.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.kuaiche.order.CommentDriverActivity;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myview.RatingBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommentDriverActivityTest extends OrderTest {
    private static final String PHONE = "13850000007";

    @Test
    public void ratingIsStoredAndShownAsFinishedAndCancelledOrdersShowCancelled() throws Exception {
        // Service 2 at price 50, so the screen shows 50.00 and hides the car block.
        String orderNo = paidOrder(PHONE, 2, 50);   // a designated driver order
        CommentDriverActivity rate = open(orderNo);
        assertEquals("合肥南站", text(rate, R.id.textView_start));
        assertEquals("50.00", text(rate, R.id.textView_pay_price));
        assertFalse(rate.findViewById(R.id.constraintLayout5).isShown());   // no car for a designated driver
        ((RatingBar) rate.findViewById(R.id.star)).getChildAt(3).performClick();
        ((EditText) rate.findViewById(R.id.editText_comment)).setText("师傅很准时");
        // The counter is typed characters over 60; 师傅很准时 has five characters, giving 5/60.
        assertEquals("5/60", text(rate, R.id.textView_count));
        rate.findViewById(R.id.button_submit).performClick();
        waitUntil(rate::isFinishing);
        assertEquals("提交评价成功！", ShadowToast.getTextOfLatestToast());
        JsonObject order = lastOrder(PHONE);
        // Tapping child 3 gives score 4, and after the rating the server holds status 8 together
        // with the remark.
        assertEquals(8, order.get("status").getAsInt());
        assertEquals(4, order.get("score").getAsInt());
        assertEquals("师傅很准时", order.get("remark").getAsString());

        CommentDriverActivity finished = open(orderNo);
        assertEquals("已完成", text(finished, R.id.textView_title));
        assertEquals("订单已完成", text(finished, R.id.textView_status));
        // Reopened, the stars are drawn from the stored score, so exactly four carry the lit
        // colour.
        assertEquals(4, starsOn(finished.findViewById(R.id.star)));
        assertEquals("师傅很准时", text(finished, R.id.editText_comment));
        assertFalse(finished.findViewById(R.id.button_submit).isShown());

        // a cancelled order
        String cancelledNo = placeOrder(PHONE, 2);
        Context context = RuntimeEnvironment.getApplication();
        // The cancel call goes straight to the API with the client's headers; cancelOrderDJ takes
        // the headers and no order number.
        new Retrofit.Builder().baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpRetorfitUtils.class).cancelOrderDJ(OtherUtils.httpHeaders(context)).execute();
        CommentDriverActivity cancelled = open(cancelledNo);
        assertEquals("已取消", text(cancelled, R.id.textView_title));
        assertEquals("订单已取消", text(cancelled, R.id.textView_status));
        assertFalse(cancelled.findViewById(R.id.button_submit).isShown());
        assertFalse(cancelled.findViewById(R.id.button_against).isShown());
        // A cancelled order hides submit, the complaint button and the block in constraintLayout7.
        assertFalse(cancelled.findViewById(R.id.constraintLayout7).isShown());

        // no service stored: the screen says so and is not left behind its loading dialog
        context.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().remove("select_service_type").commit();
        // Without select_service_type the screen must show its generic error toast and close its
        // loading dialog.
        Robolectric.buildActivity(CommentDriverActivity.class, new Intent(context, CommentDriverActivity.class).putExtra("order_number", orderNo)).setup();
        assertEquals("好像有了问题，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen as payment or the order history opens it, once the order has loaded. */
    private static CommentDriverActivity open(String orderNo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDriverActivity.class).putExtra("order_number", orderNo);
        CommentDriverActivity rate = Robolectric.buildActivity(CommentDriverActivity.class, intent).setup().get();
        // The order number text is filled in only after the order loads, so waiting on it means
        // the other fields are ready to read.
        waitUntil(() -> text(rate, R.id.textView_order_number).equals(orderNo));
        return rate;
    }

    private static int starsOn(RatingBar bar) {
        int on = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A star counts as lit when its paint is 0xFFFFB400; any child that is not an
            // ImageView holding a ShapeDrawable throws ClassCastException.
            if (((ShapeDrawable) ((ImageView) bar.getChildAt(i)).getDrawable()).getPaint().getColor() == 0xFFFFB400) on++;
        }
        return on;
    }

    private static String text(Activity activity, int id) {
        // The cast is unchecked, so id must name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
