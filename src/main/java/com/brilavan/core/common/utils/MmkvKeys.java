package com.brilavan.core.common.utils;

/**
 * MmkvUtil keys of the attribution ids the statistics server returns.
 */
public class MmkvKeys {
    /**
     * Changing a value leaves anything already stored under the old key unread.
     */
    public static final String GROUP_ID_KEY = "mmkv_group_id";
    public static final String PLAN_ID_KEY = "mmkv_plan_id";
    public static final String CREATIVE_ID_KEY = "mmkv_creative_id";
}
