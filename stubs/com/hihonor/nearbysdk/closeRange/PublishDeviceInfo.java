// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers. What a phone publishes about itself.
package com.hihonor.nearbysdk.closeRange;

public final class PublishDeviceInfo {
    final String modelId;

    final String subModelId;

    private PublishDeviceInfo(String modelId, String subModelId) {
        this.modelId = modelId;
        this.subModelId = subModelId;
    }

    public static final class Builder {
        private String modelId;

        private String subModelId;

        public Builder withModelID(String modelId) {
            this.modelId = modelId;
            return this;
        }

        public Builder withSubModelID(String subModelId) {
            this.subModelId = subModelId;
            return this;
        }

        public PublishDeviceInfo build() {
            return new PublishDeviceInfo(modelId, subModelId);
        }
    }
}
