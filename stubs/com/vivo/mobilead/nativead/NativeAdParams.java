// Stand-in for the vivo mobile-ad SDK's native ad request: its position id.
package com.vivo.mobilead.nativead;

public class NativeAdParams {

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(positionId);
        }
    }

    final String positionId;

    private NativeAdParams(String positionId) {
        this.positionId = positionId;
    }
}
