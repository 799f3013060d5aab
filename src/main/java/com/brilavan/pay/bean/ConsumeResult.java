package com.brilavan.pay.bean;

/**
 * The pay server's answer to consuming an order. The one message is the error message of a
 * failure or the normal message of a success.
 */
public class ConsumeResult {
    private String orderId;
    private String message;
    private int code;
    private boolean success;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return success ? "" : message;
    }

    public String getNormalMsg() {
        return success ? message : "";
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "ConsumeResult{orderId='" + orderId + "', message='" + message + "', code=" + code + ", success=" + success + "}";
    }

    public static class Builder {
        private final ConsumeResult result = new ConsumeResult();

        public Builder setOrderId(String orderId) {
            result.orderId = orderId;
            return this;
        }

        public Builder setMessage(String message) {
            result.message = message;
            return this;
        }

        public Builder setCode(int code) {
            result.code = code;
            return this;
        }

        public Builder setSuccess(boolean success) {
            result.success = success;
            return this;
        }

        public ConsumeResult build() {
            return result;
        }
    }
}
