/*
 * Resolve policies for defects. fromString matches names case-insensitively, so 'close' gives
 * CLOSE, and it throws IllegalArgumentException for null or any unknown name.
 */
package com.ixtaren.bumblebee.server.alm.defect;

public enum ResolvePolicy {
    CLOSE;

    public static ResolvePolicy fromString(String resolvePolicyString) {

        for (ResolvePolicy policy : ResolvePolicy.values()) {
            if (policy.name().equalsIgnoreCase(resolvePolicyString)) {
                return policy;
            }
        }

        throw new IllegalArgumentException("There is no defect resolve policy with name: " + resolvePolicyString);
    }
}
