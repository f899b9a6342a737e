// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** Test subtypes; each maps to its ALM subtype-id. */
public enum TestType {
    MANUAL("MANUAL"), VAPI_XP_TEST("VAPI-XP-TEST"), QUICKTEST_TEST("QUICKTEST_TEST"), SYSTEM_TEST("SYSTEM-TEST"),
    BUSINESS_PROCESS("BUSINESS-PROCESS"), LEANFT_TEST("LEANFT-TEST"), SERVICE_TEST("SERVICE-TEST"), PERFORMANCE_TEST("PERFORMANCE-TEST");

    private final String subtypeId;

    TestType(String subtypeId) {
        this.subtypeId = subtypeId;
    }

    public String getSubtypeId() {
        return subtypeId;
    }
}
