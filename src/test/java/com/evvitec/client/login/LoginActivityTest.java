/*
 * Exercises LoginActivity against the test server: the phone check and code countdown, the
 * agreement link, and the login itself from its refusals to a stored token. The login test builds
 * MainActivity first so its drawer header can be checked for the nickname once login finishes. The
 * server's lastCode gives the code sent to a phone. Messages are checked through the latest toast,
 * so each assertion reads the toast left by the step just before it.
 */
package com.evvitec.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.MainActivity;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private static final String PHONE = "13840000001";

    @Test
    public void getCodeRefusesAWrongPhoneAndStartsTheCountdownForARightOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button getCode = login.findViewById(R.id.button_got_code);

        // A seven-digit number is refused before any request, so the toast is there at once.
        this.<EditText>view(login, R.id.edittext_phone).setText("1384000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        this.<EditText>view(login, R.id.edittext_phone).setText("13840000002");
        tap(getCode);
        waitUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button is disabled and counts down, its text ending in "s".
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        assertNotNull(server.lastCode("13840000002"));
    }

    @Test
    public void theAgreementOpensAsRichText() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        this.<TextView>view(login, R.id.textView_protocol).performClick();

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent shown = shadowOf(login).getNextStartedActivity();
        assertEquals(ShowRichTextActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("软件使用协议", shown.getStringExtra("title"));
        assertTrue(shown.getStringExtra("rich_text").contains("<"));
    }

    @Test
    public void loginRefusesWhatIsMissingOrWrongThenStoresTheTokenAndTheDrawerShowsTheNickname() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = view(login, R.id.edittext_phone);
        EditText code = view(login, R.id.edittext_code);
        Button submit = view(login, R.id.button_login);
        phone.setText(PHONE);
        waitUntil(() -> true);   // the location fix arrives

        // The agreement box is checked before the code: first the unchecked box is refused, then
        // the empty code.
        tap(submit);
        assertEquals("请先阅读软件相关使用协议！", ShadowToast.getTextOfLatestToast());
        this.<CheckBox>view(login, R.id.checkBox).setChecked(true);
        tap(submit);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());

        tap(view(login, R.id.button_got_code));
        waitUntil(() -> server.lastCode(PHONE) != null);
        String sent = server.lastCode(PHONE);
        // A wrong code is always one other than the sent one: "000000", or "111111" if the server
        // sent "000000". After it, is_login must stay false.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        tap(submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("is_login", false));

        code.setText(sent);
        tap(submit);
        waitUntil(login::isFinishing);
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals(PHONE, prefs().getString("phone", null));
        assertFalse(prefs().getString("token", "").isEmpty());
        // The nickname is read from the drawer header of the MainActivity built at the start, and
        // the test polls it until the logged-in user's name shows.
        TextView nickname = main.findViewById(com.google.android.material.R.id.navigation_header_container)
                .findViewById(R.id.textView_driver_name);
        waitUntil(() -> "用户0001".equals(nickname.getText().toString()));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * The cast is unchecked. A wrong T fails only where the view is used, with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends android.view.View> T view(LoginActivity login, int id) {
        return (T) login.findViewById(id);
    }
}
