// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.Entity;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Status;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.repository.TestLabRepository;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/** Test lab. A test instance takes the status and execution date/time of its newest run. */
public class TestLabRepositoryImpl extends AbstractRepository implements TestLabRepository {
    public TestLabRepositoryImpl(AlmStore store, Supplier<String> session) {
        super(store, session);
    }

    @Override
    public TestSetFolder getRootFolder() {
        return getTestSetFolder(0).orElseThrow(() -> new ClientException("No Root folder", null));
    }

    @Override
    public Optional<TestSetFolder> getTestSetFolder(TestSetFolder parent, String name) {
        return first("test-set-folder", eq("parent-id", parent.getId()).and(eq("name", name)), TestSetFolder::new);
    }

    @Override
    public Optional<TestSetFolder> getTestSetFolder(long id) {
        return get("test-set-folder", id, TestSetFolder::new);
    }

    @Override
    public TestSetFolder createTestSetFolder(TestSetFolder parent, String name) {
        Entity folder = new Entity("test-set-folder");
        folder.setName(name);
        folder.set("parent-id", parent.getId());
        return new TestSetFolder(insert(folder));
    }

    @Override
    public List<TestSetFolder> getTestSetFolders(TestSetFolder parent) {
        return find("test-set-folder", eq("parent-id", parent.getId()), TestSetFolder::new);
    }

    @Override
    public List<TestSet> getTestSets(TestSetFolder folder) {
        return find("test-set", eq("parent-id", folder.getId()), TestSet::new);
    }

    @Override
    public Optional<TestSet> getTestSet(TestSetFolder folder, String name) {
        return first("test-set", eq("parent-id", folder.getId()).and(eq("name", name)), TestSet::new);
    }

    @Override
    public Optional<TestSet> getTestSet(long id) {
        return get("test-set", id, TestSet::new);
    }

    @Override
    public TestSet createTestSet(TestSetFolder folder, TestSet template) {
        TestSet row = new TestSet(template);
        row.set("parent-id", folder.getId());
        setDefault(row, "status", "Open");
        return new TestSet(insert(row));
    }

    @Override
    public void updateTestSet(TestSet testSet) {
        update(testSet);
    }

    @Override
    public Optional<TestInstance> getTestInstance(TestSet testSet, Test test) {
        return first("test-instance", eq("cycle-id", testSet.getId()).and(eq("test-id", test.getId())), TestInstance::new);
    }

    @Override
    public TestInstance createTestInstance(TestSet testSet, Test test, TestInstance template) {
        Test stored = getTest(test.getId());
        TestInstance row = new TestInstance(template);
        row.setName(stored.getName());
        row.set("cycle-id", testSet.getId());
        row.set("test-id", stored.getId());
        row.set("subtype-id", "hp.qc.test-instance." + stored.get("subtype-id"));
        row.set("status", Status.NO_RUN.getValue());
        setDefault(row, "owner", user());
        row.set("test-order", getTestInstances(testSet).size() + 1);
        return new TestInstance(insert(row));
    }

    @Override
    public List<TestInstance> getTestInstances(TestSet testSet) {
        return find("test-instance", eq("cycle-id", testSet.getId()), TestInstance::new);
    }

    @Override
    public List<TestInstance> getTestInstances(Test test) {
        return find("test-instance", eq("test-id", test.getId()), TestInstance::new);
    }

    /** A new run starts "Not Completed" and, unless given, executed now. */
    @Override
    public Run createRun(TestInstance testInstance, Run template) {
        TestInstance instance = get("test-instance", testInstance.getId(), TestInstance::new)
                .orElseThrow(() -> new ClientException("No test instance with id " + testInstance.getId(), null));
        Run row = new Run(template);
        row.set("testcycl-id", instance.getId());
        row.set("cycle-id", instance.getCycleId());
        row.set("test-id", instance.getTestId());
        setDefault(row, "owner", user());
        setDefault(row, "status", Status.NOT_COMPLETED.getValue());
        setDefault(row, "execution-date", LocalDate.now());
        if (row.getExecutionTime() == null) {
            row.setExecutionTime(LocalTime.now());
        }
        Run saved = new Run(insert(row));
        updateInstance(saved.getId());
        return saved;
    }

    @Override
    public void updateRun(Run run) {
        update(run);
        updateInstance(run.getId());
    }

    @Override
    public List<Run> getRuns(TestInstance testInstance) {
        List<Run> runs = find("run", eq("testcycl-id", testInstance.getId()), Run::new);
        Collections.reverse(runs);
        return runs;
    }

    @Override
    public Optional<Run> getLastRun(TestInstance testInstance) {
        return getRuns(testInstance).stream().findFirst();
    }

    @Override
    public List<RunStep> getRunSteps(Run run) {
        return find("run-step", eq("parent-id", run.getId()), RunStep::new);
    }

    @Override
    public RunStep createRunStep(Run run, RunStep step) {
        RunStep row = new RunStep(step);
        row.set("parent-id", run.getId());
        return new RunStep(insert(row));
    }

    @Override
    public void updateRunStep(Run run, RunStep step) {
        update(step);
    }

    @Override
    public void uploadAttachmentForRun(Run run, String fileName, File file) {
        attach(run, fileName, file);
    }

    @Override
    public void uploadAttachmentForRunStep(RunStep step, String fileName, File file) {
        attach(step, fileName, file);
    }

    private Test getTest(long id) {
        return get("test", id, Test::new).orElseThrow(() -> new ClientException("No test with id " + id, null));
    }

    /** Copies the run's status and execution date/time to its test instance when it is the newest run. */
    private void updateInstance(long runId) {
        Run run = get("run", runId, Run::new).orElseThrow(() -> new ClientException("No run with id " + runId, null));
        long instanceId = run.getLong("testcycl-id");
        List<Run> runs = find("run", eq("testcycl-id", instanceId), Run::new);
        if (runs.get(runs.size() - 1).getId() == runId) {
            Entity changes = new Entity("test-instance");
            changes.set("status", run.get("status"));
            changes.set("exec-date", run.get("execution-date"));
            changes.set("exec-time", run.get("execution-time"));
            store.update("test-instance", instanceId, changes);
        }
    }
}
