/*
 * Robolectric tests of complaining about a driver on a paid order. The first test goes from the
 * rating screen into the complaint form and through its validation messages and photo uploads. It
 * then checks the stored complaint, its detail screen before and after an operator reply, and the
 * full-screen picture. The second test checks that a camera photo still uploads when the form is
 * recreated while the camera is open. The Downloads provider is installed to act like the device's
 * downloads documents provider, whose rows give only a display name. Taps are preceded by a
 * one-second looper idle, and assertions read the latest toast, the latest dialog and the server's
 * stored state.
 */
package com.evvitec.client.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.client.R;
import com.evvitec.client.kuaiche.order.AgainstDetailActivity;
import com.evvitec.client.kuaiche.order.AgainstDriverActivity;
import com.evvitec.client.kuaiche.order.CommentDriverActivity;
import com.evvitec.client.kuaiche.order.ShowBigPicActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgainstDriverActivityTest extends OrderTest {
    /**
     * clientId and lastOrder look orders up by phone, so a phone used only by this class keeps its
     * orders apart from other tests' orders.
     */
    private static final String PHONE = "13850000008";

    @Test
    public void complaintWithPhotosIsStoredThenShownWithTheReply() throws Exception {
        // Service 1 at price 30, driven to the end and marked paid; the rating screen is then
        // expected to offer 投诉司机.
        String orderNo = paidOrder(PHONE, 1, 30);
        CommentDriverActivity rate = start(CommentDriverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDriverActivity.class).putExtra("order_number", orderNo));
        waitUntil(() -> text(rate, R.id.button_against).equals("投诉司机"));
        rate.findViewById(R.id.button_against).performClick();
        // The form starts from the intent the rating screen fired, so it gets the extras the app
        // passes, and the phone comes prefilled from the login.
        AgainstDriverActivity against = start(AgainstDriverActivity.class, shadowOf(rate).getNextStartedActivity());
        assertEquals(PHONE, text(against, R.id.editText_phone));

        // each part is asked for in turn
        submit(against, "请选择反馈类型！");
        // Two tags are chosen. They are stored as 故意绕路,其他, with a trailing comma, and the detail
        // screen shows them ending in a semicolon instead.
        against.findViewById(R.id.button_mean_over_road).performClick();
        against.findViewById(R.id.button_other).performClick();
        submit(against, "请输入反馈描述！");
        ((EditText) against.findViewById(R.id.editText_say)).setText("绕了很远的路");
        ((EditText) against.findViewById(R.id.editText_phone)).setText("1385000");
        // A seven-digit phone is refused. The right phone is put back before the photos so that
        // the final submit passes.
        submit(against, "请输入正确的手机号！");
        ((EditText) against.findViewById(R.id.editText_phone)).setText(PHONE);

        // a picture from Downloads whose row gives no file path: said so, and the screen is not left behind the loading dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider must be registered with the documents interface filter for the URI below to
        // count as a document of that authority.
        Downloads.install();
        // Neither this document id nor the provider's row gives a file path, so the form cannot
        // reach the file.
        pickPhoto(against, R.id.imageView_upload1, DocumentsContract.buildDocumentUri(Downloads.AUTHORITY, "msf:12"));
        assertEquals("获取相册图片失败", ShadowToast.getTextOfLatestToast());
        // On failure the loading dialog must be closed as well, not just the toast raised.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // three photos, the first from Downloads (its document id is the file path), each uploaded and shown, opening the next slot
        int[] slots = {R.id.imageView_upload1, R.id.imageView_upload2, R.id.imageView_upload3};
        // Each slot must be visible before it is used, and after an upload the next slot appears,
        // so the loop also proves that the slots open in order.
        for (int i = 0; i < 3; i++) {
            ImageView slot = against.findViewById(slots[i]);
            Drawable add = slot.getDrawable();
            assertTrue(slot.isShown());
            File photo = photo("photo" + i + ".png");
            // For the first photo the raw: document id carries the absolute cache path itself; the
            // other two are plain file URIs.
            pickPhoto(against, slots[i], i == 0 ? DocumentsContract.buildDocumentUri(Downloads.AUTHORITY, "raw:" + photo) : Uri.fromFile(photo));
            // Comparing against the captured placeholder drawable tells the uploaded picture apart
            // from the add icon.
            waitUntil(() -> slot.getDrawable() != null && slot.getDrawable() != add);
        }

        against.findViewById(R.id.button_submit).performClick();
        waitUntil(against::isFinishing);
        assertEquals("提交投诉成功！", ShadowToast.getTextOfLatestToast());
        // The newest complaint is taken as the last element, which assumes complaints are appended
        // in order.
        JsonObject complaint = server.state().getAsJsonArray("complaints").get(server.state().getAsJsonArray("complaints").size() - 1).getAsJsonObject();
        assertEquals(orderNo, complaint.get("orderNo").getAsString());
        assertEquals("故意绕路,其他,", complaint.get("tag").getAsString());
        assertEquals(PHONE, complaint.get("phone").getAsString());
        String[] urls = complaint.get("imageUrls").getAsString().split(",");
        // The URLs are comma-joined, one per slot; urls[1] is reused below to check the
        // full-screen picture.
        assertEquals(3, urls.length);

        // the rating screen now offers the complaint, with the reply once the operator gives one
        waitUntil(() -> text(rate, R.id.button_against).equals("查看投诉"));
        // The detail is opened from the rating screen's button, the same way a user reaches it.
        AgainstDetailActivity detail = detail(rate);
        assertEquals("故意绕路,其他;", text(detail, R.id.textView_tag));
        assertEquals("绕了很远的路", text(detail, R.id.textView_content));
        assertEquals(complaint.get("createTime").getAsString(), text(detail, R.id.textView_time_1));
        // The reply block stays hidden while the server holds no reply.
        assertFalse(detail.findViewById(R.id.cons).isShown());
        for (int id : new int[]{R.id.imageView_1, R.id.imageView_2, R.id.imageView_3}) {
            ImageView image = detail.findViewById(id);
            waitUntil(() -> image.isShown() && image.getDrawable() != null);
        }
        // The reply is added on the server side, and the screen sees it only on a fresh load, so
        // the detail is opened again.
        server.addComplaintReply(orderNo, "已核实，司机已被处理");
        AgainstDetailActivity replied = detail(rate);
        assertEquals("已核实，司机已被处理", text(replied, R.id.textView_reply_content));
        assertTrue(replied.findViewById(R.id.cons).isShown());

        // a photo full-screen; a tap closes it
        replied.findViewById(R.id.imageView_2).performClick();
        Intent big = shadowOf(replied).getNextStartedActivity();
        // The second thumbnail must open the second uploaded URL, which ties thumbnail order to
        // upload order.
        assertEquals(urls[1], big.getStringExtra("url"));
        ShowBigPicActivity picture = start(ShowBigPicActivity.class, big);
        ImageView shown = picture.findViewById(R.id.imageView_big);
        waitUntil(() -> shown.getDrawable() != null);
        shown.performClick();
        // A single tap on the full-screen image finishes the activity.
        assertTrue(picture.isFinishing());
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
        loginAs(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is built by hand rather than through start so that the controller can
        // recreate it later.
        ActivityController<AgainstDriverActivity> screen = Robolectric.buildActivity(AgainstDriverActivity.class).setup();
        screen.get().findViewById(R.id.imageView_upload1).performClick();
        // The camera option in the picker dialog starts a capture for result that carries an
        // output URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_camera).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The test acts as the camera app, writing the photo to the file named by the capture
        // intent's output extra.
        Files.copy(photo("taken.png").toPath(), Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // the system recreates the screen while the camera is in front
        AgainstDriverActivity recreated = screen.recreate().get();
        // The result reaches the recreated instance with an empty data intent, so the upload can
        // only work if the output file's location survives recreation.
        shadowOf(recreated).callOnActivityResult(555, Activity.RESULT_OK, new Intent());
        // The second slot appearing means the first photo was uploaded.
        waitUntil(() -> recreated.findViewById(R.id.imageView_upload2).isShown());
    }

    /** The Downloads document provider of recent Android: its rows carry no file path column. */
    public static class Downloads extends ContentProvider {
        /**
         * Used both to register the provider and to build the document URIs, so the two always
         * agree.
         */
        static final String AUTHORITY = "com.android.providers.downloads.documents";

        /** Installs it as the device has it, a documents provider. */
        static void install() {
            Context context = RuntimeEnvironment.getApplication();
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.name = Downloads.class.getName();
            info.packageName = context.getPackageName();
            // Creating the provider with this info binds it to the authority, so resolver queries
            // for that authority land here.
            Robolectric.buildContentProvider(Downloads.class).create(info);
            // The package manager also learns the provider and its documents filter, so lookups by
            // authority or by DocumentsContract.PROVIDER_INTERFACE find it.
            shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(context, Downloads.class),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or projection, returns one row with only a display
            // name, so no column offers a path.
            MatrixCursor rows = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            rows.addRow(new Object[]{"photo.png"});
            return rows;
        }
        /**
         * Every document reports the type image/png.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the complaint from the rating screen and waits until it has loaded. */
    private static AgainstDetailActivity detail(CommentDriverActivity rate) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a tap a moment after the last one
        rate.findViewById(R.id.button_against).performClick();
        AgainstDetailActivity detail = start(AgainstDetailActivity.class, shadowOf(rate).getNextStartedActivity());
        // Non-empty content text marks the complaint as loaded.
        waitUntil(() -> text(detail, R.id.textView_content).length() > 0);
        return detail;
    }

    private static void submit(AgainstDriverActivity against, String refusal) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a tap a moment after the last one
        against.findViewById(R.id.button_submit).performClick();
        // Only the latest toast is read, so each call checks the message raised by its own tap.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** A picture on the device (the server's own avatar image). */
    private static File photo(String name) throws Exception {
        // Files.write replaces any earlier file of the same name, so reusing names across tests is
        // harmless.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bytes are the server's stored avatar image, decoded from base64.
        Files.write(file.toPath(), Base64.getDecoder().decode(server.state().getAsJsonObject("files").get("avatar.png").getAsString()));
        return file;
    }

    private static String text(Activity activity, int id) {
        // The cast is unchecked, so id must name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
