// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Entity;
import com.ixtaren.alm.rest.dto.Requirement;
import com.ixtaren.alm.rest.dto.RequirementCoverage;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestFolder;
import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.repository.TestPlanRepository;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class TestPlanRepositoryImpl extends AbstractRepository implements TestPlanRepository {
    public TestPlanRepositoryImpl(AlmStore store, Supplier<String> session) {
        super(store, session);
    }

    @Override
    public TestFolder getSubjectFolder() {
        return first("test-folder", eq("parent-id", 0).and(eq("name", "Subject")), TestFolder::new)
                .orElseThrow(() -> new ClientException("No Subject folder", null));
    }

    @Override
    public Optional<TestFolder> getTestFolder(TestFolder parent, String name) {
        return first("test-folder", eq("parent-id", parent.getId()).and(eq("name", name)), TestFolder::new);
    }

    @Override
    public TestFolder createTestFolder(TestFolder parent, String name) {
        Entity folder = new Entity("test-folder");
        folder.setName(name);
        folder.set("parent-id", parent.getId());
        return new TestFolder(insert(folder));
    }

    @Override
    public List<TestFolder> getTestFolders(TestFolder parent) {
        return find("test-folder", eq("parent-id", parent.getId()), TestFolder::new);
    }

    @Override
    public List<Test> getTests(TestFolder folder) {
        return find("test", eq("parent-id", folder.getId()), Test::new);
    }

    @Override
    public Optional<Test> getTest(TestFolder folder, String name) {
        return first("test", eq("parent-id", folder.getId()).and(eq("name", name)), Test::new);
    }

    @Override
    public Optional<Test> getTest(long id) {
        return get("test", id, Test::new);
    }

    @Override
    public Test createTest(TestFolder folder, Test test) {
        Test row = new Test(test);
        row.set("parent-id", folder.getId());
        setDefault(row, "owner", user());
        setDefault(row, "status", "Design");
        setDefault(row, "creation-time", LocalDate.now());
        return new Test(insert(row));
    }

    @Override
    public void updateTest(Test test) {
        update(test);
    }

    @Override
    public void checkOut(Test test, String comment) {
        // The stored test's version status is not checked first, so checking out a test another
        // user already holds succeeds here, whereas ALM's version control refuses it.
        Entity changes = new Entity(test.getType());
        changes.set("vc-status", Test.CHECKED_OUT);
        changes.set("vc-user-name", user());
        changes.set("vc-checkout-comments", comment);
        applyVersionChange(test, changes);
    }

    @Override
    public void checkIn(Test test, String comment) {
        Entity changes = new Entity(test.getType());
        changes.set("vc-status", "Checked_In");
        changes.set("vc-user-name", null);
        changes.set("vc-checkin-comments", comment);
        changes.set("vc-version-number", getTest(test.getId()).map(t -> t.getLong("vc-version-number")).orElse(0L) + 1);
        applyVersionChange(test, changes);
    }

    /** Writes the change to the server and to the caller's test. */
    private void applyVersionChange(Test test, Entity changes) {
        store.update(test.getType(), test.getId(), changes);
        changes.getFields().forEach((name, values) -> test.addField(name, values.toArray(new String[0])));
    }

    @Override
    public List<DesignStep> getDesignSteps(Test test) {
        return find("design-step", eq("parent-id", test.getId()), DesignStep::new).stream()
                .sorted(Comparator.comparingLong(step -> step.getLong("step-order"))).collect(Collectors.toList());
    }

    @Override
    public DesignStep createDesignStep(Test test, DesignStep step) {
        DesignStep row = new DesignStep(step);
        row.set("parent-id", test.getId());
        row.set("step-order", getDesignSteps(test).stream().mapToLong(s -> s.getLong("step-order")).max().orElse(0) + 1);
        return new DesignStep(insert(row));
    }

    @Override
    public void updateDesignStep(DesignStep step) {
        update(step);
    }

    @Override
    public void deleteDesignStep(DesignStep step) {
        delete(step);
    }

    @Override
    public Optional<Requirement> getRequirement(long id) {
        return get("requirement", id, Requirement::new);
    }

    @Override
    public List<Requirement> getRequirements(Requirement parent) {
        return find("requirement", eq("parent-id", parent.getId()), Requirement::new);
    }

    @Override
    public List<RequirementCoverage> getRequirementCoverage(Test test) {
        return find("requirement-coverage", eq("test-id", test.getId()), RequirementCoverage::new);
    }

    @Override
    public void createRequirementCoverage(RequirementCoverage coverage) {
        insert(coverage);
    }

    @Override
    public void deleteRequirementCoverage(RequirementCoverage coverage) {
        delete(coverage);
    }
}
