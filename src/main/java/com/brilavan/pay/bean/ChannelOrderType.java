package com.brilavan.pay.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String that names a channel's order store, such as "channel_order_vivo_list" or
 * "channel_type_vivo".
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ChannelOrderType {
}
