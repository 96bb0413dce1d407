package com.sollevio.gowithme.passenger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollevio.gowithme.passenger.util.SpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import server.ApiStandIn;

/** Runs the app under Robolectric against the API stand-in, started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiStandIn server;

    @Before
    public void startServer() {
        server = ApiStandIn.start(0);
        System.setProperty("api.baseUrl", server.baseUrl());
        // Retrofit answers on the main thread, as it does on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // Robolectric creates no content providers: this one of the manifest's starts the process lifecycle.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls the stand-in over HTTP with the stored token, as the app does; stores a token it answers with. */
    protected JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "v1/pax/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", SpUtils.INSTANCE.decodeString("token"));
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            if (c.getHeaderField("authorization") != null) SpUtils.INSTANCE.putString("token", c.getHeaderField("authorization"));
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in by SMS code through the stand-in; returns the token, stored as the app stores it. */
    protected String login(String mobile) throws Exception {
        call("GET", "login/send_sms_code?mobile=" + mobile, null);
        call("POST", "login/by_sms_code", "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.lastSmsCode(mobile) + "\"}");
        return SpUtils.INSTANCE.decodeString("token");
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) pump();
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Runs the main looper for a while, for answers that change nothing on screen. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) pump();
    }

    private static void pump() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
