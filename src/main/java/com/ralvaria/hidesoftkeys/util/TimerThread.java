/*
 * Background thread that runs a task once the delay has passed since the last start or reset,
 * optionally repeating. Other threads steer it through volatile flags: startTimer arms it,
 * resetTimer moves the deadline back, cancelTimer pauses it and stopTimer ends the loop. While
 * paused, the loop just sleeps delay ms at a time and rechecks.
 */
package com.ralvaria.hidesoftkeys.util;

public class TimerThread extends Thread {

    private Runnable task;

    private volatile long delay;
    private volatile boolean pause = true; // Start in "paused" state
    private volatile boolean repeat = false;
    private volatile long startTime;
    private volatile boolean stop;

    public TimerThread(long msDelay, Runnable task) {
        this.delay = msDelay;
        this.task = task;
    }

    // Main method
    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        while (!stop) {
            try {
                if (!pause) {
                    long oldStartTime = startTime;
                    // Example: started at t=1000 with a 500 ms delay and checked at t=1200, 300 ms
                    // remain to sleep.
                    long remainingSleep = (oldStartTime + delay) - System.currentTimeMillis();
                    if (remainingSleep > 0) {
                        sleep(remainingSleep);
                    }
                    if (!pause && (startTime == oldStartTime)) { // If the startTime changed, there is a new pending wait
                        try {
                            SLF.raw("Timer: runAction");
                            task.run();

                            if (!repeat) { // Stop if not repeating
                                pause = true;
                            } else {
                                // The next delay counts from when the task finished, so repeated
                                // runs drift by the task's duration.
                                startTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            SLF.e("TimerThread", e);
                        }
                    }
                } else {
                    sleep(delay);
                }
            } catch (InterruptedException e) {

            }
        }
    }

    public void resetTimer() {
        SLF.raw("Timer: reset");
        startTime = System.currentTimeMillis();
    }

    public void cancelTimer() {
        SLF.raw("Timer: cancel");
        pause = true;
    }

    public void stopTimer() {
        pause = true;
        stop = true;
    }

    public void startTimer() {
        SLF.raw("Timer: start");
        startTime = System.currentTimeMillis();
        pause = false;
    }

    public boolean isTimerStarted() {
        return !pause;
    }

    // Setters
    public void setDelay(int msDelay) {
        this.delay = msDelay;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
