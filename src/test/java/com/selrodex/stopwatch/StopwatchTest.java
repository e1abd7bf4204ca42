/*
 * Checks Stopwatch's timekeeping, with each clock reading in nanoseconds passed in by the caller:
 * how elapsed seconds are formatted, the bounds of addSeconds, and how elapsed time sums the
 * running segments across pause, stop and unpause.
 */
package com.selrodex.stopwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StopwatchTest {
    private static final long SECOND = 1_000_000_000L;

    @Test
    void formatsMinutesHoursAndDaysAndNegativeAsZero() {
        assertEquals("01:05", Stopwatch.format(65));
        assertEquals("01:02:05", Stopwatch.format(3725));
        assertEquals("01:01:01:01", Stopwatch.format(90061));
        assertEquals("00:00", Stopwatch.format(-5));
    }

    @Test
    void addSecondsRefusesZeroNegativePastTheBoundAndOverflow() {
        Stopwatch stopwatch = Stopwatch.start(0);
        stopwatch.pause(0);
        // Long.MAX_VALUE / SECOND is 9223372036, the most whole seconds whose nanosecond value
        // still fits in a long.
        long bound = Long.MAX_VALUE / SECOND;
        assertFalse(stopwatch.addSeconds(0));
        assertFalse(stopwatch.addSeconds(-1));
        assertFalse(stopwatch.addSeconds(bound + 1));
        assertTrue(stopwatch.addSeconds(bound));
        assertFalse(stopwatch.addSeconds(1));
        assertEquals(bound, stopwatch.elapsedSeconds(0));
    }

    @Test
    void segmentsAddUpAcrossPauseStopAndUnpause() {
        Stopwatch stopwatch = Stopwatch.start(SECOND);
        stopwatch.pause(3 * SECOND);
        stopwatch.pause(10 * SECOND);
        // Only 1s to 3s ran, giving 2. The second pause at 10s changes nothing, and a paused clock
        // does not advance by 20s.
        assertEquals(2, stopwatch.elapsedSeconds(20 * SECOND));
        stopwatch.unpause(20 * SECOND);
        stopwatch.stop(25 * SECOND);
        assertEquals(StopwatchState.STOPPED, stopwatch.state());
        stopwatch.unpause(30 * SECOND);
        // 2 + 5 (20s to 25s) + 2 (30s to 32s) = 9, so the gap while stopped does not count.
        assertEquals(9, stopwatch.elapsedSeconds(32 * SECOND));
    }

    @Test
    void clockReadingBeforeTheStartCountsAsZero() {
        assertEquals(0, Stopwatch.start(10 * SECOND).elapsedSeconds(5 * SECOND));
    }
}
