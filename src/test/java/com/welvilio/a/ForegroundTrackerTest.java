package com.welvilio.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    @Test
    public void listenersHearForegroundAtOnceAndBackgroundAfterThirtySeconds() {
        a tracker = a.a();
        assertSame(tracker, a.a());
        List<b> heard = new ArrayList<>();
        d listener = heard::add;
        tracker.a(listener);
        String marker = "activity@1";

        tracker.a(marker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(b.IN_FOREGROUND), heard);

        tracker.b(marker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(b.IN_FOREGROUND, b.NOT_IN_FOREGROUND), heard);

        // back within 30 s: the pending change is dropped and nobody hears anything
        tracker.a(marker);
        shadowOf(Looper.getMainLooper()).idle();
        tracker.b(marker);
        tracker.a(marker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, heard.size());
        tracker.b(listener);
        tracker.b(marker);
    }
}
