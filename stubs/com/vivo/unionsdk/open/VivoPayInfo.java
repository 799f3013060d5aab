// Stand-in for the vivo union SDK (vivo account sign-in and billing): the order that the game asks vivo to bill.
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    final Map<String, String> params = new HashMap<>();

    public Map<String, String> toMapParams() {
        return new HashMap<>(params);
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder put(String key, String value) {
            info.params.put(key, value);
            return this;
        }

        public Builder setProductName(String value) {
            return put("productName", value);
        }

        public Builder setProductDesc(String value) {
            return put("productDesc", value);
        }

        public Builder setCpOrderNo(String value) {
            return put("cpOrderNumber", value);
        }

        public Builder setNotifyUrl(String value) {
            return put("notifyUrl", value);
        }

        public Builder setOrderAmount(String value) {
            return put("orderAmount", value);
        }

        public Builder setVivoSignature(String value) {
            return put("vivoSignature", value);
        }

        public Builder setAppId(String value) {
            return put("appId", value);
        }

        public Builder setExtInfo(String value) {
            return put("extInfo", value);
        }

        public Builder setExtUid(String value) {
            return put("extUid", value);
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
