/*
 * Tests the help centre: the hotline, the feedback list and its detail, the add-feedback form with
 * its field checks and photo picking, and the rule pages. Feedback and photos are created through
 * the app's HTTP calls in the form the add screen sends them. The stub server's state is then read
 * to confirm what was stored or uploaded. Photos are PNG files written into the app's cache
 * directory and fed into the form's slots, where each filled slot brings up the next. submit idles
 * the main looper for a second before every tap because the submit button accepts one tap a
 * second.
 */
package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.servicecenter.AddFeedbackActivity;
import com.evvitec.client.index.selfcenter.servicecenter.FeedbackDetailActivity;
import com.evvitec.client.index.selfcenter.servicecenter.FeedbackListActivity;
import com.evvitec.client.index.selfcenter.servicecenter.RuleListActivity;
import com.evvitec.client.index.selfcenter.servicecenter.ServiceCenterActivity;
import com.evvitec.client.index.selfcenter.setting.WebActivity;
import com.evvitec.client.kuaiche.order.ShowBigPicActivity;
import com.evvitec.client.kuaiche.order.bean.AgainstReq;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServiceCenterActivityTest extends SelfCenterTest {
    /** A 16x16 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAOElEQVR42mOYN28eAxb8"
            + "HwfGUEusRpwGkaMZxRByNcMNoYoB/ynBowZQyYCBTwdUScpUyUxkZWcAtNGpT8fDYgUAAAAASUVORK5CYII=");

    @Test
    public void theHotlineOpensTheDialer() {
        ServiceCenterActivity center = start(ServiceCenterActivity.class);
        // Tapping the hotline image starts the dialer rather than placing a call.
        center.findViewById(R.id.imageView_center).performClick();

        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into a tel: URI on a dial intent.
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void theFeedbackListMarksRepliedAndUnrepliedEntries() throws Exception {
        loginAs("13870000031");
        // Tags are joined with a trailing comma, as the form sends them.
        feedback("车内很脏", "", "其他,");
        // The reply is attached by the id that feedback returns.
        server.addFeedbackReply(feedback("司机绕路", "", "恶意绕路,"), "已处理");

        // Waits until both entries are laid out.
        FeedbackListActivity list = feedbackList(2);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // mark returns the resource the mark's background was created from, so each drawable
        // stands for replied or unreplied.
        assertEquals(R.drawable.icon_unresponsed, mark(row(rows, "车内很脏")));
        assertEquals(R.drawable.icon_responsed, mark(row(rows, "司机绕路")));
        assertTrue(texts(row(rows, "司机绕路")).contains("恶意绕路,"));
    }

    @Test
    public void aFeedbackShowsItsDetailWithPhotosAndReply() throws Exception {
        loginAs("13870000032");
        // Each upload returns the URL the server stored the photo under.
        String first = upload("a.png"), second = upload("b.png");
        // The photo URLs are joined with a trailing comma, like the tags.
        server.addFeedbackReply(feedback("司机态度差", first + "," + second + ",", "服务态度差,其他,"), "已联系司机");

        FeedbackListActivity list = feedbackList(1);
        row(list.findViewById(R.id.recyclerview), "司机态度差").performClick();
        FeedbackDetailActivity detail = follow(list, FeedbackDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail shows the tags with the final comma turned into a semicolon.
        assertTrue(shown.toString(), shown.containsAll(List.of("服务态度差,其他;", "司机态度差", "客服回复", "已联系司机")));
        assertTrue(detail.findViewById(R.id.imageView_1).isShown());
        assertTrue(detail.findViewById(R.id.imageView_2).isShown());
        // Two photos fill two image views; the third stays gone.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_3).getVisibility());

        detail.findViewById(R.id.imageView_2).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigPicActivity.class.getName(), big.getComponent().getClassName());
        // Tapping a photo opens it large by its own URL, here the second one.
        assertEquals(second, big.getStringExtra("url"));
    }

    @Test
    public void submittingFeedbackChecksEachFieldUploadsPhotosAndReloadsTheList() throws Exception {
        loginAs("13870000033");
        // Zero rows means waiting for the empty image.
        FeedbackListActivity list = feedbackList(0);
        list.findViewById(R.id.textView_add).performClick();
        AddFeedbackActivity add = follow(list, AddFeedbackActivity.class);
        EditText phone = add.findViewById(R.id.editText_phone);
        // The phone field starts with the logged-in number.
        assertEquals("13870000033", phone.getText().toString());

        // The checks run in order: type, then description, then phone.
        submitRefused(add, "请选择反馈类型！");
        add.findViewById(R.id.button_bad_attitude).performClick();
        add.findViewById(R.id.button_other).performClick();
        submitRefused(add, "请输入反馈描述！");
        ((EditText) add.findViewById(R.id.editText_say)).setText("司机一路打电话");
        // A seven-digit number is refused.
        phone.setText("1387000");
        submitRefused(add, "请输入正确的手机号！");
        phone.setText("13870000033");

        // the user allowed storage when the app asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each filled slot shows the next one.
        attach(add, R.id.imageView_upload1, R.id.imageView_upload2);
        attach(add, R.id.imageView_upload2, R.id.imageView_upload3);
        // The last slot has no next slot, so attach waits for the server's upload list to grow by
        // one instead.
        attach(add, R.id.imageView_upload3, 0);

        submit(add);
        // The screen closes itself once the submission succeeds.
        waitUntil(add::isFinishing);
        assertEquals("提交投诉成功！", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The list reloads and shows the new entry as its single row.
        waitUntil(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).containsAll(List.of("服务态度差,其他,", "司机一路打电话")));
        // The newest entry is the last one in the server's feedback list.
        JsonObject stored = server.state().getAsJsonArray("feedback").get(server.state().getAsJsonArray("feedback").size() - 1).getAsJsonObject();
        assertEquals("13870000033", stored.get("phone").getAsString());
        // All three photos were uploaded and stored as three comma-separated URLs.
        assertEquals(3, stored.get("imageUrls").getAsString().split(",").length);
    }

    @Test
    public void photosComeFromDownloadsAndFromTheCameraAcrossARestartAndAPathlessOneIsRefused() throws Exception {
        loginAs("13870000034");
        // Storage permission is granted up front so picking goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registers a documents provider under the Downloads authority so a lookup of document
        // providers finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // Built here rather than through start() so the test can recreate it and destroy it in
        // finally itself.
        ActivityController<AddFeedbackActivity> screen = Robolectric.buildActivity(AddFeedbackActivity.class).setup();
        try {
            AddFeedbackActivity add = screen.get();
            // a picture that a cloud provider holds has no file path
            pickPhoto(add, R.id.imageView_upload1, Uri.parse("content://com.example.cloud/photos/1"));
            assertEquals("获取相册图片失败", ShadowToast.getTextOfLatestToast());
            // After the failed pick, the photo dialog is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Downloads gives the file's path as the document id
            pickPhoto(add, R.id.imageView_upload1, DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + photo("d.png").getPath()));
            // A successful pick into slot one brings up slot two.
            waitUntil(() -> add.findViewById(R.id.imageView_upload2).isShown());

            // the system makes the screen anew while the camera app takes the photo
            add.findViewById(R.id.imageView_upload2).performClick();
            // Choosing the camera in the dialog starts the camera for a result.
            ShadowDialog.getLatestDialog().findViewById(R.id.textView_camera).performClick();
            // The output URI is the file the camera app would write into.
            Uri output = shadowOf(add).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes the PNG there, as the camera app would.
            Files.write(new File(output.getPath()).toPath(), PNG);
            AddFeedbackActivity again = screen.recreate().get();
            // The result reaches the recreated instance with request code 555 and no data, so the
            // photo can only come from the output file chosen before the restart.
            shadowOf(again).callOnActivityResult(555, Activity.RESULT_OK, null);
            waitUntil(() -> again.findViewById(R.id.imageView_upload3).isShown());
        } finally {
            // The screen is not in SelfCenterTest's started list, so it is destroyed here.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theRulePagesOpenTheirAddresses() throws Exception {
        ServiceCenterActivity center = start(ServiceCenterActivity.class);
        center.findViewById(R.id.imageView_rule).performClick();
        RuleListActivity rules = follow(center, RuleListActivity.class);
        RecyclerView list = rules.findViewById(R.id.recyclerview);
        assertEquals(List.of("计费规则", "退票规则", "优惠券规则", "购票问题", "乘车问题"),
                texts(list).stream().filter(t -> !t.equals(">")).collect(Collectors.toList()));

        // Paths are listed in the same order as the rows.
        String[] pages = {"/rule/rule.html", "/rule/refundRules.html", "/rule/couponRules.html", "/rule/ticketPurchaseProblem.html", "/rule/rideProblem.html"};
        for (int i = 0; i < pages.length; i++) {
            list.getChildAt(i).performClick();
            WebActivity web = follow(rules, WebActivity.class);
            // Each row opens its own page, and the server must serve it as HTML.
            assertServedPage(server.url() + pages[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    /** Feedback as AddFeedbackActivity sends it; returns its id. */
    private static long feedback(String content, String photoUrls, String tags) throws Exception {
        // The contact number differs from the logged-in one, so the list's rows are not tied to
        // it.
        AgainstReq req = new AgainstReq(content, photoUrls, "13870000030", tags);
        // Returns the id the server assigned in its response data.
        return api().addFeedback(headers(), body(req)).execute().body().getAsJsonObject("data").get("id").getAsLong();
    }

    /** A photo uploaded as AddFeedbackActivity uploads it; returns its URL. */
    private static String upload(String name) throws Exception {
        File file = photo(name);
        List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build().parts();
        // The server answers with the stored photo's URL in its message field.
        return api().uploadPhoto(headers(), parts, 7).execute().body().get("message").getAsString();
    }

    private static File photo(String name) throws Exception {
        // Written into the cache directory, overwriting any earlier file with the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), PNG);
        return file;
    }

    /** The help centre's feedback list, once it shows the given number of rows (or its empty image). */
    private static FeedbackListActivity feedbackList(int rows) throws Exception {
        // Reaches the list through the help centre, as a user would.
        ServiceCenterActivity center = start(ServiceCenterActivity.class);
        center.findViewById(R.id.imageView_feedback).performClick();
        FeedbackListActivity list = follow(center, FeedbackListActivity.class);
        RecyclerView view = list.findViewById(R.id.recyclerview);
        // For zero rows the list shows the empty image instead of rows.
        waitUntil(() -> rows == 0 ? list.findViewById(R.id.imageView_empty).isShown() : view.getChildCount() == rows);
        return list;
    }

    private static void submitRefused(AddFeedbackActivity add, String toast) {
        // Clears earlier toasts so only the toast from this tap can match.
        ShadowToast.reset();
        submit(add);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused submit neither closes the screen nor starts another one.
        assertTrue(!add.isFinishing() && shadowOf(add).getNextStartedActivity() == null);
    }

    /** Taps submit a second after the last tap (the button takes one tap a second). */
    private static void submit(AddFeedbackActivity add) {
        // Advancing the looper's clock by a second lets the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        add.findViewById(R.id.button_submit).performClick();
    }

    /** Picks a photo from the gallery into a slot and waits for the next slot to show (0: the last slot, for the upload). */
    private static void attach(AddFeedbackActivity add, int slot, int next) throws Exception {
        // The upload count before the pick, used when waiting on the last slot.
        int uploads = server.state().getAsJsonArray("uploads").size();
        // Each slot gets its own file, named after the slot id.
        pickPhoto(add, slot, Uri.fromFile(photo("slot" + slot + ".png")));
        waitUntil(() -> next == 0 ? server.state().getAsJsonArray("uploads").size() == uploads + 1 : add.findViewById(next).isShown());
    }

    private static int mark(View row) {
        // Robolectric's shadow records which drawable resource the background was created from.
        return shadowOf(row.findViewById(R.id.imageView_is_respones).getBackground()).getCreatedFromResId();
    }
}
