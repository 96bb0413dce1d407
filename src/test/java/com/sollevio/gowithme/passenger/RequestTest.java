/*
 * Tests the network layer. It checks the headers each request carries, that debuggable builds log
 * them without the token, how the stored token is sent and then rejected once replaced, and how
 * RealCallback turns server codes and transport failures into onSuccess or onError. Seen records
 * each callback as one string, so a whole sequence is compared in one assertion. answer() wraps a
 * BaseResponse in a successful Retrofit response and passes it straight to onResponse, with no
 * network traffic.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;

import com.sollevio.gowithme.passenger.bean.BaseResponse;
import com.sollevio.gowithme.passenger.bean.RealCallback;
import com.sollevio.gowithme.passenger.bean.response.ClientInfoBean;
import com.sollevio.gowithme.passenger.util.SpUtils;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.network.ApiService;
import app.network.NetworkClient;
import app.util.CryptoHelper;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class RequestTest extends AppTest {
    /** Records what RealCallback reports, one entry a call. */
    static class Seen<T> extends RealCallback<T> {
        /**
         * Entries in call order, formatted as "error code msg" or "success data isNull".
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onError(String msg, int code) { calls.add("error " + code + " " + msg); }

        @Override public void onSuccess(T data, boolean isNull) { calls.add("success " + data + " " + isNull); }
    }

    /** A call never made, for the callback's non-null parameter. */
    static Call call() {
        return new NetworkClient().getApiService().getUserDetails();
    }

    static <T> String answer(Integer code, String msg, T data) {
        BaseResponse<T> body = new BaseResponse<>();
        body.setCode(code);
        body.setMsg(msg);
        body.setData(data);
        Seen<T> seen = new Seen<>();
        // HTTP 200 with a body, so only the body's code decides which callback runs.
        seen.onResponse(call(), Response.success(body));
        return String.join("|", seen.calls);
    }

    @Test
    public void signedCallsAndTokenFromResponses() throws IOException {
        // The stored driver id is sent as the uid header checked below.
        SpUtils.INSTANCE.putString("driver_id", "a");
        ShadowLog.reset();
        new NetworkClient().getApiService().getHomeConfig("0571").execute();
        assertEquals(List.of(), ShadowLog.getLogsForTag("retrofit---------->")); // a release build logs no request
        // Marking the app debuggable turns on the request log that the checks below read.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ApiService api = LoginTest.login(server);
        String token = SpUtils.INSTANCE.decodeString("token");
        assertFalse(token.isEmpty());
        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("retrofit---------->").forEach(l -> log.add(l.msg));
        // Each header line is expected exactly twice, once for each of the two logged requests.
        // sign is a fixed digest because the uid is fixed.
        for (String header : new String[] {"appVersion: 1", "phoneType: A", "sign: 0cc175b9c0f1b6a831c399e269772661", "uid: a"}) {
            assertEquals(header, 2, log.stream().filter(header::equals).count());
        }
        // The timestamp is epoch milliseconds, 13 digits, and changes per call, so it is matched
        // by pattern.
        assertEquals(2, log.stream().filter(l -> l.matches("timestamp: \\d{13}")).count());
        // No logged line may contain the token.
        assertFalse(String.join("\n", log).contains(token));

        Seen<ClientInfoBean> seen = new Seen<ClientInfoBean>() {
            // Records only the phone, to show that the stored token identifies the logged-in user.
            @Override public void onSuccess(ClientInfoBean data, boolean isNull) { calls.add(data.getMobile()); }
        };
        api.getUserDetails().enqueue(seen);
        LoginTest.await(() -> !seen.calls.isEmpty());
        assertEquals(LoginTest.PHONE, seen.calls.get(0));
        // A successful answer leaves the stored token as it was.
        assertEquals(token, SpUtils.INSTANCE.decodeString("token"));
        SpUtils.INSTANCE.putString("token", "unknown");
        api.getUserDetails().enqueue(seen);
        LoginTest.await(() -> seen.calls.size() == 2);
        // The server rejects the unknown token with HTTP 401, reported like any HTTP error as 请求失败
        // plus the status.
        assertEquals("error 401 请求失败:401", seen.calls.get(1));
    }

    @Test
    public void callbackCodes() {
        // Code 0 is success whatever msg says, and isNull is true when data is null. Codes 400,
        // 401, 998 and 999 have fixed messages that ignore msg. Any other code uses msg, or
        // 请求失败:code when msg is null.
        assertEquals("success x false", answer(0, "ok", "x"));
        assertEquals("success null true", answer(0, null, null));
        assertEquals("error 400 请求格式不符合接口规范", answer(400, "m", "x"));
        assertEquals("error 401 参数签名校验失败", answer(401, "m", null));
        assertEquals("error 998 您的账号登录信息已过期，请重新登录。", answer(998, "m", null));
        assertEquals("error 999 您的账号在其他设备登录，如有疑问，请联系客服。", answer(999, "m", null));
        assertEquals("error 5 busy", answer(5, "busy", null));
        assertEquals("error 5 请求失败:5", answer(5, null, null));

        Seen<String> seen = new Seen<>();
        // HTTP errors report their status as the code. An empty success body and a null response
        // both report -1, with different messages, and a transport failure reports -2.
        seen.onResponse(call(), Response.error(500, ResponseBody.create(null, "")));
        seen.onResponse(call(), Response.success(null));
        seen.onResponse(call(), null);
        seen.onFailure(call(), new IOException());
        assertEquals(List.of("error 500 请求失败:500", "error -1 数据加载失败", "error -1 请求失败:null", "error -2 网络错误,请检查网络"), seen.calls);
    }

    /** With an 8-character driver id the DES step is tried, but its IV (from baseTimestamp 0) is too short. */
    @Test
    public void signIsMd5OfDriverId() {
        CryptoHelper crypto = CryptoHelper.Companion.getInstance();
        // buildSign still returns a 32-character hex digest here, so the failed DES step does not
        // throw out of it.
        SpUtils.INSTANCE.putString("driver_id", "12345678");
        assertEquals("25d55ad283aa400af464c76d713c07ad", crypto.buildSign());
    }
}
