package com.brilavan.pay.bean;

import android.text.TextUtils;

/**
 * A paid order as a channel knows it: the SDK's trade id (orderId) and the channel's own order
 * number.
 */
public class OrderInfo {
    private String orderId;
    private String channelOrderId;

    public String getOrderId() {
        return orderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    /**
     * Two records of the same trade id and channel order number are one order.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderInfo)) {
            return false;
        }
        OrderInfo other = (OrderInfo) o;
        return TextUtils.equals(orderId, other.orderId) && TextUtils.equals(channelOrderId, other.channelOrderId);
    }

    @Override
    public int hashCode() {
        return (orderId + "#" + channelOrderId).hashCode();
    }

    public static class Builder {
        private final OrderInfo info = new OrderInfo();

        public Builder setOrderId(String orderId) {
            info.orderId = orderId;
            return this;
        }

        public Builder setChannelOrderId(String channelOrderId) {
            info.channelOrderId = channelOrderId;
            return this;
        }

        public OrderInfo build() {
            return info;
        }
    }
}
