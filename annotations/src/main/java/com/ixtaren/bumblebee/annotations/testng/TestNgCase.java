package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.model.TestCase;

/**
 * A test case built from TestNG results; the enabled flag is only used before export.
 */
public class TestNgCase extends TestCase {

    private boolean enabled = true;

    public TestNgCase(String name) {
        setName(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
