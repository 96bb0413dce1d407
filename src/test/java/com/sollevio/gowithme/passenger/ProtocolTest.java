/*
 * Opens ProtocolActivity for each type from 1 to 4. For each type it checks the header chosen by
 * type, that the given URL is loaded, and that JavaScript is on. For type 4 it also checks how the
 * WebViewClient handles links: an http link returns false and becomes the loaded page, while a
 * tel: link returns true, starts a dial intent and leaves the page unchanged. Finally the back
 * arrow finishes the activity.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollevio.gowithme.passenger.activity.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class ProtocolTest extends AppTest {
    @Test
    public void headerByTypeAndPageLoaded() {
        // Indexed by type minus one.
        String[] heads = {"乘客端用户协议", "隐私政策", "儿童个人信息处理规则", "第三方信息共享清单"};
        for (int type = 1; type <= 4; type++) {
            // Each type loads its own page from the test server.
            String url = server.baseUrl() + "protocol/" + type + ".html";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class)
                    .putExtra("Protocol", url).putExtra("type", String.valueOf(type));
            ProtocolActivity a = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            assertEquals(heads[type - 1], ((TextView) a.findViewById(R.id.tv_head)).getText().toString());
            WebView web = a.findViewById(R.id.webview);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(url, shadow.getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            if (type == 4) {
                // Returning false leaves the link to the WebView, so the shadow records it as the
                // last loaded URL.
                assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "protocol/2.html"));
                assertEquals(server.baseUrl() + "protocol/2.html", shadow.getLastLoadedUrl());
                assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
                assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getDataString());
                // The page is still the http one, so the tel: link was handled only as a dial
                // intent.
                assertEquals(server.baseUrl() + "protocol/2.html", shadow.getLastLoadedUrl());
                a.findViewById(R.id.iv_head).performClick();
                assertTrue(a.isFinishing());
            }
        }
    }
}
