// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository;

import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;

import java.io.File;
import java.util.List;
import java.util.Optional;

/** Test lab: folders, test sets, test instances, runs (newest first), run steps and attachments. */
public interface TestLabRepository {
    TestSetFolder getRootFolder();

    Optional<TestSetFolder> getTestSetFolder(TestSetFolder parent, String name);

    Optional<TestSetFolder> getTestSetFolder(long id);

    TestSetFolder createTestSetFolder(TestSetFolder parent, String name);

    List<TestSetFolder> getTestSetFolders(TestSetFolder parent);

    List<TestSet> getTestSets(TestSetFolder folder);

    Optional<TestSet> getTestSet(TestSetFolder folder, String name);

    Optional<TestSet> getTestSet(long id);

    TestSet createTestSet(TestSetFolder folder, TestSet template);

    void updateTestSet(TestSet testSet);

    Optional<TestInstance> getTestInstance(TestSet testSet, Test test);

    TestInstance createTestInstance(TestSet testSet, Test test, TestInstance template);

    List<TestInstance> getTestInstances(TestSet testSet);

    List<TestInstance> getTestInstances(Test test);

    Run createRun(TestInstance testInstance, Run template);

    /** Writes only the fields set on the given run. */
    void updateRun(Run run);

    /** Newest first. */
    List<Run> getRuns(TestInstance testInstance);

    Optional<Run> getLastRun(TestInstance testInstance);

    List<RunStep> getRunSteps(Run run);

    RunStep createRunStep(Run run, RunStep step);

    void updateRunStep(Run run, RunStep step);

    void uploadAttachmentForRun(Run run, String fileName, File file);

    void uploadAttachmentForRunStep(RunStep step, String fileName, File file);
}
