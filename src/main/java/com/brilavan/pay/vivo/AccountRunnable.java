package com.brilavan.pay.vivo;

import java.util.concurrent.ScheduledFuture;

/**
 * Polled by the vivo agent until the MM channel config has arrived (the login switch is in it);
 * then it stops polling and tells the login listener once.
 */
public class AccountRunnable implements Runnable {
    /**
     * volatile because the setters and the scheduled run may be on different threads.
     */
    private volatile boolean receiveMMCChanel;
    private volatile ScheduledFuture future;
    private volatile LoginListener loginListener;

    public interface LoginListener {
        void onResult();
    }

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setReceiveMMCChanel(boolean received) {
        this.receiveMMCChanel = received;
    }

    @Override
    public void run() {
        // Until the config flag, the future and the listener are all set, a run does nothing and
        // the poll simply fires again.
        if (!receiveMMCChanel || future == null || loginListener == null || future.isCancelled()) {
            return;
        }
        // Cancelled before the callback. The isCancelled check keeps a run that is already queued
        // from calling the listener a second time.
        future.cancel(false);
        loginListener.onResult();
    }
}
