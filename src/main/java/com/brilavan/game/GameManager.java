package com.brilavan.game;

/**
 * The callbacks through which the SDK answers the game; the calls themselves are GameBridge's,
 * on GameApiImpl.getInstance().
 */
public class GameManager {
    public interface LoginCallback {
        void onSuccess(boolean success, String result);

        void onFail(boolean success, String result);
    }

    public interface ExitCallback {
        void onExit();
    }

    public interface ResultCallback {
        void onResult(boolean success, String result);
    }
}
