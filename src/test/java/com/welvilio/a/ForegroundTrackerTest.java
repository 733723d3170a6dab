/*
 * Exercises the singleton foreground tracker on Robolectric's paused main looper, whose clock is
 * advanced by hand. Entering the foreground is announced on the next looper pass. Leaving is
 * announced only after 30 seconds, and the announcement is cancelled if the same marker enters
 * again first. The listener receives ForegroundState values and is removed at the end.
 */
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
        ForegroundTracker tracker = ForegroundTracker.getInstance();
        assertSame(tracker, ForegroundTracker.getInstance());
        List<ForegroundState> heard = new ArrayList<>();
        // Records each state it hears, in order.
        ForegroundListener listener = heard::add;
        tracker.addListener(listener);
        String marker = "activity@1";

        tracker.enterForeground(marker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ForegroundState.IN_FOREGROUND), heard);

        tracker.leaveForeground(marker);
        // 29 seconds after leaving, nothing new has arrived; one more second, reaching 30,
        // delivers NOT_IN_FOREGROUND.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(ForegroundState.IN_FOREGROUND, ForegroundState.NOT_IN_FOREGROUND), heard);

        // back within 30 s: the pending change is dropped and nobody hears anything
        tracker.enterForeground(marker);
        shadowOf(Looper.getMainLooper()).idle();
        tracker.leaveForeground(marker);
        // Re-entering before the 30 seconds pass drops the pending change, so even after 60 more
        // seconds the list holds only three states, the third being the IN_FOREGROUND heard just
        // above.
        tracker.enterForeground(marker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, heard.size());
        tracker.removeListener(listener);
        // The listener is removed first, so the delayed change this leave schedules can no longer
        // reach the list.
        tracker.leaveForeground(marker);
    }
}
