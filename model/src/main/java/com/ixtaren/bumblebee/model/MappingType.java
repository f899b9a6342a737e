/*
 * Links each mapping category to its hyphenated type name and parses that name back into a
 * constant.
 */
package com.ixtaren.bumblebee.model;

public enum MappingType {

    TEST("test"),
    TEST_SET("test-set"),
    RUN("run"),
    DESIGN_STEP("design-step"),
    STEP("run-step"),
    TEST_INSTANCE("test-instance");

    private final String typeName;

    MappingType(final String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Compares against typeName, not the constant name. For example, "Run-Step" gives STEP while
     * "STEP" throws. Null never matches, because equalsIgnoreCase(null) is false, so it reaches
     * the exception.
     */
    public static MappingType fromString(final String typeName) {
        for (final MappingType t : MappingType.values()) {
            if (t.typeName.equalsIgnoreCase(typeName)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Could not find mapping type for type: " + typeName + ". Allowed types: " + getAllowedTypes());
    }

    /**
     * Gives "test, test-set, run, design-step, run-step, test-instance" in declaration order.
     */
    private static String getAllowedTypes() {
        final StringBuilder sb = new StringBuilder();
        for (MappingType t : MappingType.values()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(t.getTypeName());
        }
        return sb.toString();
    }
}
