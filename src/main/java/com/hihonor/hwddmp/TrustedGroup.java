/*
 * Pairs a group id with the ITrustEngine it came from. Both are fixed at construction, and the
 * class exposes neither of them.
 */
package com.hihonor.hwddmp;

import com.hihonor.hwddmp.trustengine.ITrustEngine;

/**
 * One trusted group, held with the trust engine it was read from.
 */
public class TrustedGroup {
    private final String groupId;

    private final ITrustEngine trustEngine;

    public TrustedGroup(String groupId, ITrustEngine trustEngine) {
        this.groupId = groupId;
        this.trustEngine = trustEngine;
    }
}
