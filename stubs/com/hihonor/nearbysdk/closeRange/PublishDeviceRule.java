// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers. How a phone publishes itself; the type channel names the publication.
package com.hihonor.nearbysdk.closeRange;

import com.hihonor.nearbysdk.NearbyConfig;

public final class PublishDeviceRule {
    final int businessId;

    final NearbyConfig.BusinessTypeEnum businessType;

    final int typeChannel;

    private PublishDeviceRule(int businessId, NearbyConfig.BusinessTypeEnum businessType, int typeChannel) {
        this.businessId = businessId;
        this.businessType = businessType;
        this.typeChannel = typeChannel;
    }

    public static final class Builder {
        private int businessId;

        private NearbyConfig.BusinessTypeEnum businessType;

        private int typeChannel;

        public Builder withBusinessId(int businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder withBusinessType(NearbyConfig.BusinessTypeEnum businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder withTypeChannel(int typeChannel) {
            this.typeChannel = typeChannel;
            return this;
        }

        public PublishDeviceRule build() {
            return new PublishDeviceRule(businessId, businessType, typeChannel);
        }
    }
}
