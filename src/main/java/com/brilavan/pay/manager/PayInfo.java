/*
 * Carries one order as typed fields and converts it to and from a string map. toMap writes the
 * same keys that the map constructor reads, so a round trip keeps every field except payMode,
 * payResult and reason, which the map never holds.
 */
package com.brilavan.pay.manager;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * One order on its way through a pay channel: what is bought, the trade id the order engine gave
 * it, and the result the channel reports (0 paid, 1 failed, 2 cancelled, -2 channel not ready or
 * left without an answer).
 */
public class PayInfo {
    private int payId;
    private int payPrice;
    private int payType;
    private int payMode;
    private int payResult;
    /**
     * Text fields start as empty strings rather than null, so toMap stores no null for them unless
     * a setter passes one.
     */
    private String payCode = "";
    private String payDesc = "";
    private String userdata = "";
    private String notify = "";
    private String tradeId;
    private String reason;

    public PayInfo() {
    }

    /**
     * From the keys that orderPay's parameter maps use ("id", "price", "payType", "payCode",
     * "payDesc", "userdata", "notify") and "tradeId". Missing numbers are 0.
     */
    public PayInfo(HashMap<String, String> map) {
        // A non-numeric value such as "3a" throws NumberFormatException; an absent or empty one
        // gives 0, e.g. {"id":"3"} yields payId 3 and payPrice 0.
        payId = toInt(map.get("id"));
        payPrice = toInt(map.get("price"));
        payType = toInt(map.get("payType"));
        payCode = text(map.get("payCode"));
        payDesc = text(map.get("payDesc"));
        userdata = text(map.get("userdata"));
        notify = text(map.get("notify"));
        // Stays null when the map has no "tradeId", unlike the text fields, which fall back to an
        // empty string.
        tradeId = map.get("tradeId");
    }

    public static HashMap<String, String> toMap(PayInfo info) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", info.payId + "");
        map.put("price", info.payPrice + "");
        map.put("payType", info.payType + "");
        map.put("payCode", info.payCode);
        map.put("payDesc", info.payDesc);
        map.put("userdata", info.userdata);
        map.put("notify", info.notify);
        // An order without a trade id gets no "tradeId" key, so reading the map back leaves
        // tradeId null again.
        if (info.tradeId != null) {
            map.put("tradeId", info.tradeId);
        }
        return map;
    }

    private static int toInt(String value) {
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Write-only here: no getter reads payMode, and toMap leaves it out.
     */
    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Prints the map form plus result and reason, e.g. "PayInfo{id=3, ...} result=0
        // reason=null"; key order follows the HashMap and is not fixed.
        return "PayInfo" + toMap(this) + " result=" + payResult + " reason=" + reason;
    }
}
