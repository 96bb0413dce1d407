/*
 * Drives the login screens under Robolectric against the test server. click clears the toast
 * record first, so each check sees only toasts raised after that click. await retries waitFor for
 * answers that arrive late. The tests cover skipping login when a token is stored, the privacy
 * dialog and its links, SMS login with its resend countdown and error toasts, password login with
 * the device fields in the request body, and which phone numbers pass the pattern check.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollevio.gowithme.passenger.activity.*;
import com.sollevio.gowithme.passenger.base.BaseApplication;
import com.sollevio.gowithme.passenger.bean.request.LoginRequestBean;
import com.sollevio.gowithme.passenger.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.network.ApiService;
import app.network.NetworkClient;

public class LoginTest extends AppTest {
    static final String PHONE = "13812345678", BAD_PHONE = "请输入正确的手机号码", AGREE = "请阅读并同意《乘客端用户协议》和《隐私政策》";

    /** Logs in over HTTP through the app's own client, which stores the token. */
    static ApiService login(server.ApiStandIn server) throws IOException {
        ApiService api = new NetworkClient().getApiService();
        api.sendSmsCode(PHONE).execute();
        LoginRequestBean bean = new LoginRequestBean();
        bean.setMobile(PHONE);
        // The test server records the code it sent, so the test logs in without reading an SMS.
        bean.setSmsCode(server.lastSmsCode(PHONE));
        api.loginBySms(bean).execute();
        return api;
    }

    /** waitFor, given longer: on a busy machine an answer can take more than its three seconds. */
    static void await(BooleanSupplier condition) {
        // Each waitFor round makes up to 300 looper pumps with 10 ms sleeps, about three seconds.
        // Ten rounds allow about thirty seconds, and only the tenth failure is rethrown.
        for (int i = 1; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 10) throw e;
            }
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the app goes on to once an answer has closed this one. */
    static Intent next(Activity a) {
        // Waits until the screen has finished itself, then returns the newest start intent without
        // removing it from the record.
        await(a::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    static void text(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void assertProtocol(Intent intent, String type, String url) {
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(url, intent.getStringExtra("Protocol"));
    }

    @Test
    public void startGoesOnWithStoredToken() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // There is no token yet, so the launch intent leaves the login screen open and starts
        // nothing.
        LoginActivity first = open(LoginActivity.class, launch);
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        login(server);
        // Now a token is stored, so the same launch goes straight to MainActivity and the login
        // screen finishes.
        LoginActivity second = open(LoginActivity.class, launch);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void privacyDialog() {
        // privacy_agreed is not set, so the consent dialog shows. Cancelling it closes both the
        // dialog and the screen.
        LoginActivity refused = open(LoginActivity.class, null);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_cancle).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(first.isShowing());

        LoginActivity a = open(LoginActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != first && dialog.isShowing());
        // Waits until the screen has received its protocol data from the test server before the
        // links are tried.
        await(() -> a.getPrivacyProtocol() != null);
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            String word = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // Maps the two link words to protocol types 1 and 2. Any other word is kept as the
            // type, so the assertion below fails and names it.
            String type = word.equals("《乘客端用户协议》") ? "1" : word.equals("《隐私政策》") ? "2" : word;
            span.onClick(content);
            // Each link opens ProtocolActivity with the server's page for its type, for example
            // baseUrl + "protocol/2.html".
            assertProtocol(shadowOf(a).getNextStartedActivity(), type, server.baseUrl() + "protocol/" + type + ".html");
        }
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        // After agreeing, a new login screen raises no new dialog, so the agreement was stored.
        open(LoginActivity.class, null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsLogin() throws IOException {
        SpUtils.INSTANCE.putBoolean("privacy_agreed", true);
        LoginActivity a = open(LoginActivity.class, null);
        TextView send = a.findViewById(R.id.tv_getverfycode);
        // The screen does not trim the number, so a leading space is enough to get the bad-number
        // toast.
        text(a, R.id.et_phone, " " + PHONE);
        click(a, R.id.tv_getverfycode);
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        text(a, R.id.et_phone, PHONE);
        // Pointing the client at a closed local port makes the code request fail. The
        // network-error toast must appear, and the button keeps its label.
        System.setProperty("api.baseUrl", "http://127.0.0.1:1/");
        click(a, R.id.tv_getverfycode);
        await(() -> "网络错误,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", send.getText().toString());
        System.setProperty("api.baseUrl", server.baseUrl());
        click(a, R.id.tv_getverfycode);
        // A successful send starts a countdown shown in seconds, and 59s is its first tick.
        await(() -> "59s".equals(send.getText().toString()));
        // Thirty simulated seconds leave the countdown running; sixty end it, and the button then
        // offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().matches("\\d+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取", send.getText().toString());

        String code = server.lastSmsCode(PHONE);
        // Picks a six-digit code that always differs from the one that was sent.
        text(a, R.id.et_verfycode, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.tv_next);
        // With the agreement box unchecked, the screen stops before making any request.
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cb_deal)).setChecked(true);
        click(a, R.id.tv_next);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        text(a, R.id.et_verfycode, code);
        click(a, R.id.tv_next);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Asks the server for the user's details with the stored token, which proves the token now
        // belongs to PHONE.
        assertEquals(PHONE, new NetworkClient().getApiService().getUserDetails().execute().body().getData().getMobile());
    }

    @Test
    public void passwordLogin() throws IOException {
        // Gives the account a password through an SMS login. The token is then cleared, so the
        // login screen stays open instead of moving on.
        login(server).setPassword("Abcdefg1").execute();
        SpUtils.INSTANCE.putString("token", "");
        SpUtils.INSTANCE.putBoolean("privacy_agreed", true);
        LoginActivity first = open(LoginActivity.class, null);
        await(() -> first.getPrivacyProtocol() != null);
        first.findViewById(R.id.tvToPwd).performClick();
        LoginPwdActivity a = open(LoginPwdActivity.class, shadowOf(first).getNextStartedActivity());
        click(a, R.id.tv_cooperationProtocol);
        assertProtocol(shadowOf(a).getNextStartedActivity(), "1", server.baseUrl() + "protocol/1.html");
        click(a, R.id.tv_privacyProtocol);
        assertProtocol(shadowOf(a).getNextStartedActivity(), "2", server.baseUrl() + "protocol/2.html");

        // Each step trips one local check, raising the toast at the same index: a ten-digit
        // number, a password the screen rejects, then a right password with the agreement
        // unchecked.
        String[][] steps = {{"1381234567", "Abc1234"}, {PHONE, " Abc1234 "}, {PHONE, "Abcdefg1"}};
        String[] toasts = {BAD_PHONE, "密码错误", AGREE};
        for (int i = 0; i < steps.length; i++) {
            text(a, R.id.editPhone, steps[i][0]);
            text(a, R.id.editPwd, steps[i][1]);
            click(a, R.id.tvLogin);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) a.findViewById(R.id.cb_deal)).setChecked(true);
        // Passes every local check but is not the account's password, so the toast comes from the
        // server's answer.
        text(a, R.id.editPwd, "Abcdefg2");
        click(a, R.id.tvLogin);
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLog.reset();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // logs the body
        // The surrounding spaces are accepted, so the screen trims the password before sending it.
        text(a, R.id.editPwd, " Abcdefg1 ");
        click(a, R.id.tvLogin);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(SpUtils.INSTANCE.decodeString("token").isEmpty());
        String body = ShadowLog.getLogsForTag("retrofit---------->").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("{")).findFirst().get();
        // The first JSON body logged after the reset is the login request. It must carry each
        // device field as a quoted string, even when the value is empty.
        for (String field : new String[] {"mobile", "password", "ipaddress", "ipport", "mac", "imsi", "imei", "cityname"}) {
            assertTrue(body, body.contains("\"" + field + "\":\""));
        }
    }

    @Test
    public void phonePattern() {
        SpUtils.INSTANCE.putBoolean("privacy_agreed", true);
        // Numbers starting 130, 145, 155, 166, 177, 188 and 199 pass. Numbers starting 120, 146,
        // 154, 165 and 174 fail, as do ten- and twelve-digit numbers and a leading 2.
        String[] ok = {"13012345678", "14512345678", "15512345678", "16612345678", "17712345678", "18812345678", "19912345678"};
        String[] bad = {"12012345678", "14612345678", "15412345678", "16512345678", "17412345678", "1381234567", "138123456789", "23812345678"};
        Activity sms = open(LoginActivity.class, null), pwd = open(LoginPwdActivity.class, null);
        for (String[] numbers : new String[][] {ok, bad}) {
            for (String phone : numbers) {
                text(sms, R.id.et_phone, phone);
                click(sms, R.id.tv_next);
                // A valid number gets past the phone check to the next toast: the agreement check
                // on the SMS screen and the password check on the password screen. Both screens
                // must accept and reject the same numbers.
                assertEquals(phone, numbers == ok ? AGREE : BAD_PHONE, ShadowToast.getTextOfLatestToast());
                text(pwd, R.id.editPhone, phone);
                click(pwd, R.id.tvLogin);
                assertEquals(phone, numbers == ok ? "密码错误" : BAD_PHONE, ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
