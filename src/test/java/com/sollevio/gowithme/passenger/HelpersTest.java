/*
 * Checks the work that the application starts and two small helpers. startedByTheApplication opens
 * the protocol screen and checks three things: the screen scaling, that the resumed activity
 * becomes the current one, and that the process observer logged. objectTypesAndRandoms checks that
 * primitive Kotlin classes map to their boxed Java types and back, that String maps to itself, and
 * that RandomSource gives a new DefaultRandom on each call.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;

import android.content.Intent;
import android.util.DisplayMetrics;

import com.sollevio.gowithme.passenger.activity.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.random.RandomSource;
import app.random.impl.DefaultRandom;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.random.Random;
import lifecycle.CurrentActivityHolder;
import reflect.ClassConvertKt;

public class HelpersTest extends AppTest {
    static ActivityController<ProtocolActivity> screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", "1");
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup();
    }

    @Test
    public void startedByTheApplication() {
        ActivityController<ProtocolActivity> first = screen();
        DisplayMetrics metrics = first.get().getResources().getDisplayMetrics();
        // The density is set so that the screen is exactly 375 dp wide: 1080 pixels gives a
        // density of 2.88.
        assertEquals(metrics.widthPixels / 375f, metrics.density, 1e-5);
        // densityDpi follows the density at the 160 baseline: 2.88 gives 460.8, which truncates to
        // 460.
        assertEquals((int) (160 * metrics.density), metrics.densityDpi);
        assertSame(first.get(), CurrentActivityHolder.Companion.getInstance().getActivity());
        assertTrue(ShadowLog.getLogsForTag("ApplicationObserver").stream().anyMatch(l -> l.msg.equals("oncreaat")));

        // Only onActivityResumed updates the current activity. Pausing the first screen changes
        // nothing, while opening the second takes the slot and resuming the first takes it back.
        first.pause();
        ProtocolActivity second = screen().get();
        assertSame(second, CurrentActivityHolder.Companion.getInstance().getActivity());
        first.resume();
        assertSame(first.get(), CurrentActivityHolder.Companion.getInstance().getActivity());
    }

    @Test
    public void objectTypesAndRandoms() {
        Class<?>[][] pairs = {{int.class, Integer.class}, {double.class, Double.class}, {float.class, Float.class},
                {void.class, Void.class}, {long.class, Long.class}, {byte.class, Byte.class}, {short.class, Short.class},
                {char.class, Character.class}, {boolean.class, Boolean.class}, {String.class, String.class}};
        for (Class<?>[] pair : pairs) {
            assertEquals(pair[1], ClassConvertKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(pair[0])));
            assertEquals(pair[0], ClassConvertKt.getJavaClass(JvmClassMappingKt.getKotlinClass(pair[0])));
        }
        RandomSource source = new RandomSource();
        Random random = source.createRandom();
        assertTrue(random instanceof DefaultRandom);
        // Each call must build its own generator rather than hand out a shared one.
        assertNotSame(random, source.createRandom());
        for (int i = 0; i < 100; i++) {
            int n = random.nextInt(4);
            assertTrue(n >= 0 && n < 4);
        }
    }
}
