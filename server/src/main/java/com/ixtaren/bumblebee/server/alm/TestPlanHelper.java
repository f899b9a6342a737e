/*
 * Test plan operations used by the uploaders: finding tests and folders, creating or updating
 * tests and their design steps, check-out and check-in, listing tests in a folder or a whole
 * subtree, requirement coverage and reloading a test from the server.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestFolder;
import com.ixtaren.alm.rest.dto.TestFolderPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;

import java.util.List;
import java.util.Optional;

public interface TestPlanHelper {

    Optional<Test> find(TestPlanPath testPlanFolderPath, TestCase<? extends TestStep> testCase);

    Test create(TestFolder folder, TestCase<? extends TestStep> testCase);

    void update(Test test, TestCase<? extends TestStep> testCase);

    void deleteTestSteps(Test test);

    void checkoutTest(Test test);

    void checkInTest(Test test);

    List<DesignStep> createOrUpdateTestSteps(Test test, TestCase<? extends TestStep> testCase);

    List<DesignStep> getDesignSteps(Test test);

    TestFolder getOrCreateFolders(TestFolderPath testFolderPath);

    Optional<TestFolder> find(TestFolderPath testFolderPath);

    List<Test> findTests(TestFolderPath testFolderPath);

    List<Test> findAllTestsRecursively(TestFolderPath testFolderPath);

    void updateRequirements(Test test, TestCase<?> testCase);

    void refresh(Test test);
}
