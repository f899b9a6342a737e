package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.util.CurrentTest;

import org.testng.annotations.Test;

/**
 * Sample TestNG class exported as one case with one step per method, run by TestNgExportTest.
 */
@Bumblebee(testplan = "Plan", testlab = "Lab", testset = "NG", hasSteps = BooleanValue.TRUE)
public class SampleNgStepsCases {

    @Test
    @BumblebeeTestStep(name = "login", description = "log in", expected = "logged in")
    public void login() {
        CurrentTest.log("logged");
    }

    @Test(dependsOnMethods = "login")
    @BumblebeeTestStep(name = "logout", description = "log out", expected = "logged out")
    public void logout() {
        throw new AssertionError("stuck");
    }
}
