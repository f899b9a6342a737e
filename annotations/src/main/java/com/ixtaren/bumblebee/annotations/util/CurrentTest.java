package com.ixtaren.bumblebee.annotations.util;

import com.ixtaren.bumblebee.annotations.BumblebeeJUnitListener;
import com.ixtaren.bumblebee.annotations.TestType;
import com.ixtaren.bumblebee.annotations.testng.BumblebeeTestNGListener;

import java.io.File;

/**
 * Adds steps, log lines and attachments to the running test, from inside the test. The context is
 * the JUnit listener's or the TestNG listener's, by the test type the runner set.
 */
public final class CurrentTest {

    private CurrentTest() {
    }

    public static StepBuilder step(String name) {
        return new StepBuilder(name, context());
    }

    public static void log(String line) {
        context().log(line);
    }

    public static void attach(File file) {
        context().addAttachment(file);
    }

    private static TestContext context() {
        switch (TestType.fromName(System.getProperty(TestType.BUMBLEBEE_TEST_TYPE_PROPERTY_NAME))) {
        case TESTNG:
            return BumblebeeTestNGListener.getTestContext();
        default:
            return BumblebeeJUnitListener.getCurrentTestContext();
        }
    }
}
