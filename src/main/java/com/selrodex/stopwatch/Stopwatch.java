/*
 * Tracks one stopwatch's elapsed time from nanosecond timestamps that callers pass in; it reads no
 * clock itself. Finished runs add up in accumulatedNanos, and a running watch measures its current
 * run from startedAtNanos. Pause and stop fold the current run into the total, and unpause begins
 * a new run. The static format method turns whole seconds into a clock string.
 */
package com.selrodex.stopwatch;

import java.time.Duration;
import java.util.Locale;

/**
 * The state for one player's stopwatch.
 *
 * <p>Elapsed time is kept in nanoseconds, measured against the caller-supplied
 * monotonic clock value, so pause, resume, and action-bar updates stay exact.</p>
 */
final class Stopwatch {
    private static final long NANOS_PER_SECOND = 1_000_000_000L;

    /**
     * While paused or stopped this is the full elapsed time, including added seconds.
     */
    private long accumulatedNanos;
    /**
     * Start of the current run; it is read only while RUNNING.
     */
    private long startedAtNanos;
    private StopwatchState state;

    private Stopwatch(long nowNanos) {
        this.startedAtNanos = nowNanos;
        this.state = StopwatchState.RUNNING;
    }

    static Stopwatch start(long nowNanos) {
        return new Stopwatch(nowNanos);
    }

    StopwatchState state() {
        return state;
    }

    long elapsedSeconds(long nowNanos) {
        return elapsedNanos(nowNanos) / NANOS_PER_SECOND;
    }

    void pause(long nowNanos) {
        freeze(nowNanos, StopwatchState.PAUSED);
    }

    void stop(long nowNanos) {
        freeze(nowNanos, StopwatchState.STOPPED);
    }

    /**
     * A running watch is left alone so its current run is not lost; from PAUSED or STOPPED alike a
     * fresh run begins and the total is kept.
     */
    void unpause(long nowNanos) {
        if (state == StopwatchState.RUNNING) return;
        startedAtNanos = nowNanos;
        state = StopwatchState.RUNNING;
    }

    /**
     * Rejects zero, negatives and amounts whose nanosecond value would overflow, then any sum past
     * Long.MAX_VALUE, so false means nothing changed; 60 adds 60,000,000,000 nanoseconds in any
     * state.
     */
    boolean addSeconds(long seconds) {
        if (seconds <= 0 || seconds > Long.MAX_VALUE / NANOS_PER_SECOND) return false;
        long nanosToAdd = seconds * NANOS_PER_SECOND;
        if (Long.MAX_VALUE - accumulatedNanos < nanosToAdd) return false;
        accumulatedNanos += nanosToAdd;
        return true;
    }

    /**
     * Only a running watch folds in its current run, so stopping a paused watch keeps the paused
     * total.
     */
    private void freeze(long nowNanos, StopwatchState newState) {
        if (state == StopwatchState.RUNNING) {
            accumulatedNanos = elapsedNanos(nowNanos);
        }
        state = newState;
    }

    private long elapsedNanos(long nowNanos) {
        if (state != StopwatchState.RUNNING) return accumulatedNanos;

        // Clamped at zero if now is earlier than the run's start.
        long currentRunNanos = Math.max(0, nowNanos - startedAtNanos);
        // Saturates at Long.MAX_VALUE instead of wrapping to a negative value.
        if (Long.MAX_VALUE - accumulatedNanos < currentRunNanos) return Long.MAX_VALUE;
        return accumulatedNanos + currentRunNanos;
    }

    /** Formats the smallest useful clock representation without hiding multi-day times. */
    static String format(long totalSeconds) {
        // Negative input is shown as zero.
        Duration duration = Duration.ofSeconds(Math.max(0, totalSeconds));

        long days = duration.toDays();
        int hours = duration.toHoursPart();
        int minutes = duration.toMinutesPart();
        int seconds = duration.toSecondsPart();

        // For example, 90061 seconds gives 01:01:01:01, 3725 gives 01:02:05 and 125 gives 02:05;
        // %02d pads but never cuts, so larger counts widen their field.
        if (days > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d:%02d",
                    days, hours, minutes, seconds);
        }

        if (duration.toHours() > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d",
                    duration.toHours(), minutes, seconds);
        }

        return String.format(Locale.ROOT, "%02d:%02d",
                duration.toMinutes(), seconds);
    }
}
