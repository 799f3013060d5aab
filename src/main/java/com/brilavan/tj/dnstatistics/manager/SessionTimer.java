/*
 * A single self-reposting Runnable on ThreadUtils' delayed queue drains the event table through
 * DnEventStore. start() arms it at most once per process. Each run rereads the gap, so a changed
 * config applies from the next cycle.
 */
package com.brilavan.tj.dnstatistics.manager;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;

/**
 * Sends the stored events every "bd_gap" seconds of the whitelist config (60 when unset).
 */
public class SessionTimer {
    private static final SessionTimer INSTANCE = new SessionTimer();
    /**
     * Stops a second start() from posting a second tick, which would double the send rate; it is
     * never reset.
     */
    private boolean started = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            flush();
            // Reposts itself after each flush, so sends repeat until the process ends.
            ThreadUtils.postDelayed(this, gapMillis());
        }
    };

    public static SessionTimer getInstance() {
        return INSTANCE;
    }

    private static long gapMillis() {
        int gap = MmkvUtil.getInt("mmkv_bd_gap", 0);
        // Example: mmkv_bd_gap 15 gives 15000 ms; 0 or a negative value gives 60000 ms.
        return (gap > 0 ? gap : 60) * 1000L;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            ThreadUtils.postDelayed(tick, gapMillis());
        }
    }

    public void flush() {
        // Can also be called directly to send at once; the timed schedule is unaffected.
        DnEventStore.getInstance().queryAndSend();
    }
}
