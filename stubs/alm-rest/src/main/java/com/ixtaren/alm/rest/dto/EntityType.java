// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** Entity types that have customization fields. */
public enum EntityType {
    TEST, DESIGN_STEP, TEST_SET, RUN, RUN_STEP, TEST_INSTANCE, DEFECT
}
