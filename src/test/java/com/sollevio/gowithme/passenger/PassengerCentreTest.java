/*
 * Drives the passenger's account screens under Robolectric against the test server: personal
 * centre, trip history and its row adapter, bill detail, settings with logout and account removal,
 * password setting, about page and safety centre. Most tests log in, create orders with trip(),
 * load the home config with config() so the customer-service number is known, then build an
 * activity and wait for its network answer before checking views or the intent it started. Some
 * tests point the api.baseUrl system property at an unreachable port or at a local HttpServer, so
 * that later requests fail or get a chosen answer.
 */
package com.sollevio.gowithme.passenger;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.sollevio.gowithme.passenger.activity.*;
import com.sollevio.gowithme.passenger.adapter.OrderHistoryAdapter;
import com.sollevio.gowithme.passenger.bean.response.ListBean;
import com.sollevio.gowithme.passenger.util.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 13-19: personal centre, trip history, bill detail, settings, set password, about us, safety centre. */
public class PassengerCentreTest extends AppTest {
    /** Estimate, call and two polls, as the app makes them: returns the order number. */
    private String trip() throws Exception {
        // The estimate number returned here links the call request and both result polls that
        // follow.
        String e = data(call("POST", "estimate", "{\"startLat\":\"30.0\",\"startLon\":\"120.0\",\"endLat\":\"30.1\","
                + "\"endLon\":\"120.0\",\"startAddr\":\"A\",\"endAddr\":\"B\"}"), "estimateNo");
        call("POST", "car_call", "{\"estimateNo\":\"" + e + "\"}");
        // The first poll's answer is ignored, and the order number is read only from the second.
        call("GET", "car_call/" + e + "/result", null);
        return data(call("GET", "car_call/" + e + "/result", null), "orderNo");
    }

    /**
     * Reads data.key as a string, so an answer without a data object or without that key fails
     * here with an exception, not later in an assertion.
     */
    private static String data(JsonObject answer, String key) {
        return answer.getAsJsonObject("data").get(key).getAsString();
    }

    /** LoginActivity loads the home config (customer phone, protocol links) as the app starts. */
    private static void config() {
        // Clearing the phone first means the wait below can end only once a fresh config answer
        // has been stored, not on a value left by an earlier test.
        AppConfig.settings.setServicePhone("");
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> !AppConfig.settings.getServicePhone().isEmpty());
    }

    private static Intent next(Activity a) {
        // Removes the intent from Robolectric's record, so each call uses up one started activity;
        // it gives null when none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String dialed(Activity a) {
        // Checks that the intent is a dial action and returns its tel: URI for the caller to
        // compare.
        Intent i = next(a);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        return i.getDataString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the refresh layout calls when the list is pulled up. */
    private static void loadMore(SmartRefreshLayout smart) {
        // The layout has no public way to fire load-more without a gesture, so its private
        // listener field is read by name and called directly.
        ReflectionHelpers.<OnLoadMoreListener>getField(smart, "mLoadMoreListener").onLoadMore(smart);
    }

    /** Pulls the list down, as a finger does. */
    private static void pullToRefresh(SmartRefreshLayout smart) {
        // The assertion fails if the layout refuses to start a refresh; idling the main looper for
        // a second lets the delayed refresh run and its listener fire.
        assertTrue(smart.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean noMore(SmartRefreshLayout smart) {
        // True once the layout has been told there is no more data to load; read from a private
        // field by name.
        return ReflectionHelpers.getField(smart, "mFooterNoMoreData");
    }

    @Test
    public void personalCentreShowsMaskedPhoneAndOpensItsEntries() throws Exception {
        // Eleven digits, so the mask keeps the first three and the last four: 123 + **** + 8901.
        login("12345678901");
        config();
        Activity a = Robolectric.buildActivity(ClientInfoActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_phone).equals("123****8901"));
        a.findViewById(R.id.layout_kefu).performClick();
        // The customer-service row dials the number from the home config loaded above.
        assertEquals("tel:4000000000", dialed(a));
        a.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.layout_my_history).performClick();
        assertEquals(MyOrderHistoryActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void phoneShorterThanElevenDigitsIsNotShown() throws Exception {
        // Five digits are too few for the 3 + 4 mask.
        login("12345");
        // Marks the field once the request is out, before its answer can be handled.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // This runs right after onCreate, so the view holds "x". The wait below passes only if
            // the answer handler clears the text rather than leaving it alone.
            public void onActivityPostCreated(Activity a, Bundle b) { ((TextView) a.findViewById(R.id.tv_phone)).setText("x"); }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        Activity a = Robolectric.buildActivity(ClientInfoActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_phone).isEmpty());
    }

    @Test
    public void tripHistoryShowsRowsAndRefreshes() throws Exception {
        login("13900000001");
        // One order still in progress, so the history should have one row.
        trip();
        MyOrderHistoryActivity a = Robolectric.buildActivity(MyOrderHistoryActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Gives the RecyclerView time to lay out after the item count changes, so that a child
        // view exists to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getChildCount() == 1);
        List<String> row = texts(list.getChildAt(0));
        // Row texts in order: date label, time, status, start address, end address. The time at
        // index 1 depends on the clock, so it is matched by pattern below.
        assertEquals(Arrays.asList("今天", "行程中", "A", "B"), Arrays.asList(row.get(0), row.get(2), row.get(3), row.get(4)));
        assertTrue(row.get(1).matches("\\d\\d:\\d\\d"));
        SmartRefreshLayout smart = a.findViewById(R.id.smart);
        assertTrue(noMore(smart)); // one page: nothing more to load
        // A second order, which shows only after the refresh.
        trip();
        pullToRefresh(smart); // page 1 again, in place of the rows shown
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Port 1 on loopback does not answer, so the next refresh ends in a network error.
        System.setProperty("api.baseUrl", "http://127.0.0.1:1/");
        pullToRefresh(smart);
        waitFor(() -> "网络错误,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the failed refresh the layout must leave the refreshing state and keep the two
        // rows it had, not clear them.
        assertEquals(RefreshState.None, smart.getState());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void historyLoadsPagesOfTenUntilNoMoreData() throws Exception {
        login("13900000002");
        MyOrderHistoryActivity empty = Robolectric.buildActivity(MyOrderHistoryActivity.class).setup().get();
        SmartRefreshLayout none = empty.findViewById(R.id.smart);
        // With no orders the first page is empty, which also sets no-more-data.
        waitFor(() -> noMore(none));

        // Eleven orders make a full page of ten plus one, so exactly one load-more is needed.
        for (int i = 0; i < 11; i++) trip();
        MyOrderHistoryActivity a = Robolectric.buildActivity(MyOrderHistoryActivity.class).setup().get();
        SmartRefreshLayout smart = a.findViewById(R.id.smart);
        RecyclerView.Adapter<?> rows = ((RecyclerView) a.findViewById(R.id.recycleview)).getAdapter();
        waitFor(() -> rows.getItemCount() == 10);
        // Ten rows equal the page size, so more may follow.
        assertFalse(noMore(smart));
        loadMore(smart);
        waitFor(() -> rows.getItemCount() == 11);
        // Page two brings one row, fewer than ten, so the list marks the end.
        assertTrue(noMore(smart));
    }

    @Test
    public void historyRowsShowDateTimeStatusAndColour() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 14);
        today.set(Calendar.MINUTE, 5);
        // Today at 14:05 should show as the today label plus 14:05; a fixed past date should show
        // as yyyy-MM-dd plus its time.
        long past = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-04 09:07").getTime();
        // Each case is: status, publish time in epoch milliseconds, expected date, time, status
        // text and status colour.
        Object[][] cases = {{"WAIT_PAY", today.getTimeInMillis(), "今天", "14:05", "待支付", "#ff6d00"},
                {"PAID", past, "2021-03-04", "09:07", "已完成", "#222222"},
                {"CLOSED", past, "2021-03-04", "09:07", "已关闭", "#999999"},
                {"DURING", past, "2021-03-04", "09:07", "行程中", "#ff6d00"}};
        List<ListBean> beans = new ArrayList<>();
        for (Object[] c : cases) {
            ListBean b = new ListBean();
            b.setOrderStatus((String) c[0]);
            // The adapter gets the publish time as a decimal string of epoch milliseconds.
            b.setPublishOrderTime(String.valueOf(c[1]));
            beans.add(b);
        }
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(beans, RuntimeEnvironment.getApplication());
        adapter.replaceData(beans);
        // Only a parent for inflation: views are created and bound by hand, with no RecyclerView
        // involved.
        FrameLayout parent = new FrameLayout(adapter.getContext());
        for (int i = 0; i < cases.length; i++) {
            BaseViewHolder h = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(h, i);
            // subList(2, 5) takes date, time and status text; for PAID that is 2021-03-04, 09:07,
            // 已完成.
            assertEquals(Arrays.asList(cases[i]).subList(2, 5), texts(h.itemView));
            assertEquals(Color.parseColor((String) cases[i][5]), ((TextView) h.getView(R.id.tv_status)).getCurrentTextColor());
        }
    }

    @Test
    public void billDetailShowsFaresInYuanAndHidesZeroFees() throws Exception {
        login("13900000003");
        String order = trip();
        // The config is loaded after the trip, so the customer-service number is ready when the
        // dial button is pressed.
        config();
        Activity a = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent().putExtra("orderNo", order)).setup().get();
        waitFor(() -> !text(a, R.id.tv_total_money).isEmpty());
        // The first text on the page is skipped. The parts add up: 10.00 + 6.00 + 16.23 = 32.23.
        // Amounts arrive in hundredths, so 1623 would show as 16.23, as the next test shows with
        // 250 becoming 2.50.
        assertEquals(Arrays.asList("起步价（含3公里/10分钟）", "10.00", "时长费", "6.00", "里程费", "16.23", "合计", "32.23", "联系客服"),
                texts(a.findViewById(R.id.tv_start).getRootView()).subList(1, 10));
        a.findViewById(R.id.tv_call_server).performClick();
        assertEquals("tel:4000000000", dialed(a));
    }

    @Test
    public void eachZeroFeeHidesOnlyItsRow() throws Exception {
        // A one-slot array, so the handler lambda reads whatever fee JSON the test sets before
        // starting each activity.
        String[] fees = new String[1];
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            // Every request, whatever its path, gets this bill. Only the three extra fees change
            // between the two runs; startMile 3000 and startMinute 10 feed the start-fare label.
            byte[] b = ("{\"code\":0,\"data\":{\"startFare\":\"1000\",\"timeFare\":\"0\",\"mileageFare\":\"0\",\"totalAmount\":\"9999\","
                    + "\"startMile\":3000,\"startMinute\":10," + fees[0] + "}}").getBytes(UTF_8);
            // The length given must be the byte count of the UTF-8 body, which is why the bytes
            // are built before the headers are sent.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
        try {
            // Parking is the only non-zero extra, so only its row shows, 250 as 2.50, and the
            // total 9999 shows as 99.99.
            fees[0] = "\"highSpeedFare\":\"0\",\"parkingFare\":\"250\",\"roadFare\":\"0\"";
            Activity a = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("orderNo", "O1")).setup().get();
            waitFor(() -> !text(a, R.id.tv_total_money).isEmpty());
            assertEquals(Arrays.asList("其他费用", "停车费", "2.50", "合计", "99.99"),
                    texts(a.findViewById(R.id.tv_start).getRootView()).subList(7, 12));
            // Highway and road fees are non-zero and parking is zero, so two rows remain: highway
            // 1.50, then road 3.50.
            fees[0] = "\"highSpeedFare\":\"150\",\"parkingFare\":\"0\",\"roadFare\":\"350\"";
            Activity b = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("orderNo", "O1")).setup().get();
            waitFor(() -> !text(b, R.id.tv_total_money).isEmpty());
            assertEquals(Arrays.asList("其他费用", "高速费", "1.50", "路桥费", "3.50", "合计"),
                    texts(b.findViewById(R.id.tv_start).getRootView()).subList(7, 13));
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not outlive
            // the test.
            fake.stop(0);
        }
    }

    @Test
    public void settingsOpenTheirPagesAndLogOut() throws Exception {
        login("13900000004");
        config();
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.layout_pwd).performClick();
        assertEquals(SetPwdActivity.class.getName(), next(a).getComponent().getClassName());
        // The first two rows open the server's protocol pages; the last two take their URLs from
        // the config loaded above.
        String[] urls = {server.baseUrl() + "protocol/1.html", server.baseUrl() + "protocol/2.html",
                AppConfig.settings.getChildProtocolUrl(), AppConfig.settings.getProtocolUrl()};
        int[] rows = {R.id.layout_protocal, R.id.layout_private, R.id.layout_private_child, R.id.layout_third_sdk};
        for (int i = 0; i < 4; i++) {
            a.findViewById(rows[i]).performClick();
            Intent p = next(a);
            assertEquals(ProtocolActivity.class.getName(), p.getComponent().getClassName());
            // The type extra is the row's position plus one, 1 to 4, matching the header each type
            // gets in ProtocolActivity.
            assertEquals(String.valueOf(i + 1), p.getStringExtra("type"));
            assertEquals(urls[i], p.getStringExtra("Protocol"));
        }
        a.findViewById(R.id.layout_aboutus).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.layout_unregist).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("提示", "是否确认注销账号", "取消", "确认注销"), texts(d.getWindow().getDecorView()));
        // Cancel must close the dialog.
        d.findViewById(R.id.tv_cancle).performClick();
        assertFalse(d.isShowing());

        // Logout leaves an empty token, finishes the activity and opens login.
        a.findViewById(R.id.tv_logout).performClick();
        waitFor(a::isFinishing);
        assertEquals("", SpUtils.INSTANCE.decodeString("token"));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void accountEndsOnlyWhenTheServerAgrees() throws Exception {
        // The server does not know this token.
        SpUtils.INSTANCE.putString("token", "stale");
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the unknown token, both logout and account removal are refused by the server, so
        // the activity stays open and the token is kept.
        a.findViewById(R.id.tv_logout).performClick();
        a.findViewById(R.id.layout_unregist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        settle();
        assertFalse(a.isFinishing());
        assertEquals("stale", SpUtils.INSTANCE.decodeString("token"));

        // After a real login the same activity's removal succeeds, using the newly stored token.
        login("13900000005");
        a.findViewById(R.id.layout_unregist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(a::isFinishing);
        assertEquals("", SpUtils.INSTANCE.decodeString("token"));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /**
     * Fills both fields and presses next; the checks run on that click.
     */
    private static void setPwd(Activity a, String pwd, String confirm) {
        ((TextView) a.findViewById(R.id.editPwd)).setText(pwd);
        ((TextView) a.findViewById(R.id.editPwdConfirm)).setText(confirm);
        a.findViewById(R.id.tv_next).performClick();
    }

    @Test
    public void setPasswordSendsItAndCloses() throws Exception {
        login("13900000006");
        Activity a = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        // Upper case, lower case, a digit and 8 characters, so it passes every local check.
        setPwd(a, "Abcdefg1", "Abcdefg1");
        waitFor(a::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Builds the request without sending it, to show the password is not put in the URL query.
        assertNull(new app.network.NetworkClient().getApiService().setPassword("Abcdefg1").request().url().query());
        // Logging in with the new password proves the server stored it; code 0 means success.
        assertEquals(0, call("POST", "login/by_password", "{\"mobile\":\"13900000006\",\"password\":\"Abcdefg1\"}").get("code").getAsInt());
    }

    @Test
    public void setPasswordChecksInOrderAndStaysOnServerError() {
        SpUtils.INSTANCE.putString("token", "stale");
        Activity a = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        // The checks run in this order: a mismatch is reported first, even for short input like
        // ab1/ab2; then length under 8; then the required mix, which the all-lower-case abcdefg1
        // lacks.
        String[][] cases = {{"ab1", "ab2", "两次密码不一致"}, {"Ab1", "Ab1", "密码不能少于8位"},
                {"abcdefg1", "abcdefg1", "密码不符合规范，必须包含大小写英文字母和数字，长度8位及以上"}};
        for (String[] c : cases) {
            setPwd(a, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Valid input with the unknown token: the server's 401 is shown as a toast, and the page
        // stays open for another try.
        setPwd(a, "Abcdefg1", "Abcdefg1");
        waitFor(() -> "请求失败:401".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutUsShowsNameAndVersion() {
        Activity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("顺我行 v1.0", text(a, R.id.tv_app_info));
    }

    @Test
    public void safetyCentreDialsPoliceAndHotline() {
        config();
        Activity a = Robolectric.buildActivity(SafeActivity.class).setup().get();
        a.findViewById(R.id.call_110).performClick();
        // The police number is fixed, while the hotline comes from the loaded config.
        assertEquals("tel:110", dialed(a));
        a.findViewById(R.id.call_safe).performClick();
        assertEquals("tel:4000000000", dialed(a));
    }
}
