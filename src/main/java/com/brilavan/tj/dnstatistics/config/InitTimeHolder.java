package com.brilavan.tj.dnstatistics.config;

/**
 * When the statistics started in this process (ms); 0 before.
 */
public class InitTimeHolder {
    /**
     * One holder for the process; a value other than 0 is the start time in ms.
     */
    private static final InitTimeHolder INSTANCE = new InitTimeHolder();
    public long initTime = 0;

    public static InitTimeHolder getInstance() {
        return INSTANCE;
    }
}
