package com.brilavan.game;

import java.util.Arrays;

/**
 * What the SDK posts to the game on EventBus: a code and its values, in the order of each post.
 */
public class GameEvent {
    public final int code;
    public final Object[] args;

    public GameEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    @Override
    public String toString() {
        return "GameEvent{code=" + code + ", args=" + Arrays.toString(args) + "}";
    }
}
