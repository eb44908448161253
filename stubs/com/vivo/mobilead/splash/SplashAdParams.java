// Stand-in for the vivo mobile-ad SDK's splash request.
package com.vivo.mobilead.splash;

public class SplashAdParams {

    public static class Builder {
        private final SplashAdParams params = new SplashAdParams();

        public Builder(String positionId) {
            params.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            params.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            params.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            params.appDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            params.splashOrientation = splashOrientation;
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }

    String positionId;
    int fetchTimeout;
    String appTitle;
    String appDesc;
    /** 1 portrait, 2 landscape. */
    int splashOrientation;

    @Override
    public String toString() {
        return "positionId=" + positionId + " fetchTimeout=" + fetchTimeout + " appTitle=" + appTitle
                + " appDesc=" + appDesc + " orientation=" + splashOrientation;
    }
}
