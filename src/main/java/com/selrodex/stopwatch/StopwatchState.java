/*
 * The three stopwatch states: running, paused and stopped.
 */
package com.selrodex.stopwatch;

enum StopwatchState {
    RUNNING,
    PAUSED,
    STOPPED
}
