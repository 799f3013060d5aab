package com.brilavan.pay.bean;

/**
 * An order that the pay server reports as paid but not yet shipped (all fields as the server sends
 * them, as text).
 */
public class UnshippedOrder {
    private String orderId;
    private String expireTime;
    private String tradeState;
    private String payDesc;
    private String payId;
    private String payPrice;
    private String payType;

    public UnshippedOrder() {
    }

    public UnshippedOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "UnshippedOrder{orderId='" + orderId + "', expireTime='" + expireTime + "', tradeState='" + tradeState
                + "', payDesc='" + payDesc + "', payId='" + payId + "', payPrice='" + payPrice + "', payType='" + payType + "'}";
    }
}
