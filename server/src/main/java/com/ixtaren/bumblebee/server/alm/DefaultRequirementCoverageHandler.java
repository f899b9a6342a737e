/*
 * Replaces a test's requirement coverage in ALM with the requirements listed on a test case. Old
 * coverage links are deleted first. Then a link is made for each listed requirement, and, when it
 * is marked recursive, for the requirements found under it. Failures become logged execution
 * warnings on the test case rather than exceptions, so one bad requirement does not stop the
 * others.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.Requirement;
import com.ixtaren.alm.rest.dto.RequirementCoverage;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.server.model.RequirementModel;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRequirementCoverageHandler implements RequirementCoverageHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRequirementCoverageHandler.class);

    private final TestPlanRepository testPlan;


    public DefaultRequirementCoverageHandler(final TestPlanRepository testPlan) {
        this.testPlan = Objects.requireNonNull(testPlan, "testPlan is null");
    }


    @Override
    public void handleRequirementCoverage(
            final Test test,
            final TestCase<?> testCase
    ) {
        List<RequirementModel> requirements = testCase.getRequirements();
        // With no requirements listed, existing coverage is left untouched; an empty list does not
        // clear it.
        if (requirements == null || requirements.isEmpty()) {
            return;
        }

        try {
            // Removal comes first so that only the listed requirements remain; a failed single
            // deletion still lets creation go ahead.
            removeExistingCoverage(test, testCase);
            createCoverage(test, requirements, testCase);
        } catch (Exception ex) {
            handleError("Could not handle requirements for test: " + test.getName(), ex, testCase);
        }
    }

    private void createCoverage(
            final Test test,
            final List<RequirementModel> requirements,
            final TestCase<?> testCase
    ) {
        // Each requirement has its own try, so a missing or failing ID only adds a warning for
        // that ID.
        requirements.forEach(model -> {
            try {
                Optional<Requirement> req = testPlan.getRequirement(model.getId());
                // An unknown ID is recorded as a warning, not an error.
                if(!req.isPresent()) {
                    testCase.addExecutionWarning("Requirement with ID: " + model.getId() + " does not exist in ALM");
                    return;
                }

                createCoverage(test, req.get(), model.isRecursive());
            }
            catch(Exception ex) {
                handleError("Could not attach test: " + test.getName() + " to requirement ID: " + model.getId() + ", recursive: " + model.isRecursive(), ex, testCase);
            }
        });
    }

    /**
     * Links the test to this requirement, then, if recursive, to each requirement getRequirements
     * returns for it, recursing with the same flag. For example, if two are returned and one of
     * those returns one more, four links are made.
     */
    private void createCoverage(final Test test, final Requirement requirement, final boolean recursive) {
        RequirementCoverage coverage = new RequirementCoverage();
        coverage.setTestId(test.getId());
        coverage.setRequirementId(requirement.getId());
        testPlan.createRequirementCoverage(coverage);

        if(recursive) {
            testPlan.getRequirements(requirement).forEach(r -> createCoverage(test, r, recursive));
        }
    }

    private void removeExistingCoverage(Test test, TestCase<?> testCase) {
        List<RequirementCoverage> coverage = testPlan.getRequirementCoverage(test);
        coverage.forEach(c -> {
            try {
                LOGGER.info("Removing requirement coverage for test: {}, requirement ID: {}", test.getName(), c.getRequirementId());
                testPlan.deleteRequirementCoverage(c);
            } catch (Exception ex) {
                handleError("Could not remove requirement coverage for test: " + test.getName() + ", requirement ID: " + c.getRequirementId(), ex, testCase);
            }
        });
    }

    /**
     * Appends the exception message to the text, logs it with the stack trace and records the same
     * text as a warning on the case.
     */
    private void handleError(final String error, final Exception ex, final TestCase<?> testCase) {
        String updatedError = error + ". Error: " + ex.getMessage();
        LOGGER.error(updatedError, ex);
        testCase.addExecutionWarning(updatedError);
    }
}
