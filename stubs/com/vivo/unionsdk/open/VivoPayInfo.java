// Stand-in for the vivo union SDK's pay order: it keeps every value that the builder was given.
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class VivoPayInfo {

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setProductName(String value) { return put("productName", value); }
        public Builder setProductDes(String value) { return put("productDes", value); }
        public Builder setProductPrice(String value) { return put("productPrice", value); }
        public Builder setVivoSignature(String value) { return put("vivoSignature", value); }
        public Builder setAppId(String value) { return put("appId", value); }
        public Builder setTransNo(String value) { return put("transNo", value); }
        public Builder setUid(String value) { return put("uid", value); }
        public Builder setExtInfo(String value) { return put("extInfo", value); }

        public VivoPayInfo build() {
            return new VivoPayInfo(new LinkedHashMap<>(params));
        }
    }

    private final Map<String, String> params;

    private VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> toMapParams() {
        return params;
    }
}
