// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Requirement;
import com.ixtaren.alm.rest.dto.RequirementCoverage;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestFolder;

import java.util.List;
import java.util.Optional;

/** Test plan: folders, tests, design steps (in step order), requirements and their coverage. */
public interface TestPlanRepository {
    TestFolder getSubjectFolder();

    Optional<TestFolder> getTestFolder(TestFolder parent, String name);

    TestFolder createTestFolder(TestFolder parent, String name);

    List<TestFolder> getTestFolders(TestFolder parent);

    List<Test> getTests(TestFolder folder);

    Optional<Test> getTest(TestFolder folder, String name);

    Optional<Test> getTest(long id);

    Test createTest(TestFolder folder, Test test);

    void updateTest(Test test);

    void checkOut(Test test, String comment);

    void checkIn(Test test, String comment);

    List<DesignStep> getDesignSteps(Test test);

    DesignStep createDesignStep(Test test, DesignStep step);

    void updateDesignStep(DesignStep step);

    void deleteDesignStep(DesignStep step);

    Optional<Requirement> getRequirement(long id);

    /** The direct children of the requirement. */
    List<Requirement> getRequirements(Requirement parent);

    List<RequirementCoverage> getRequirementCoverage(Test test);

    void createRequirementCoverage(RequirementCoverage coverage);

    void deleteRequirementCoverage(RequirementCoverage coverage);
}
