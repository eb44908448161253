// Stand-in for the host framework's ad source parameter: it carries the vivo ad app id.
package com.norneVio;

public class ADSourceParam {

    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
