/*
 * Lists the supported test frameworks, each with a display name that fromName maps back to its
 * constant.
 */
package com.ixtaren.bumblebee.annotations;

public enum TestType {
    JUNIT("JUnit"),
    TESTNG("TestNG");

    public static final String BUMBLEBEE_TEST_TYPE_PROPERTY_NAME = "bumblebee.test.type";
    
    private String name;

    private TestType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the display name exactly and case-sensitively, so "TestNG" returns TESTNG while
     * "TESTNG" throws IllegalArgumentException; a null name throws NullPointerException from
     * contentEquals.
     */
    public static TestType fromName(final String name) {
        for (TestType type : values()) {
            if (type.name.contentEquals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find " + TestType.class.getSimpleName() + " instance for name: " + name);
    }
}
