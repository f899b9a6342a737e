/*
 * Maps test cases onto an ALM test plan through the TestPlanRepository taken from the AlmClient.
 * It resolves or creates folder chains, finds tests by ALM id or by folder and name, fills test
 * and design-step fields from a test case and its mappings, and matches design steps to test steps
 * by name. Folder resolution walks the backslash-separated effective path down from the subject
 * folder, creating missing folders only when asked, under a lock on TestFolder.class that every
 * instance shares. Requirement coverage is handed to a RequirementCoverageHandler. Check-out and
 * check-in make no repository call when the test is already in the wanted state.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestFolder;
import com.ixtaren.alm.rest.dto.TestFolderPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.alm.rest.dto.TestType;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.Pair;

public class DefaultTestPlanHelper implements TestPlanHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestPlanHelper.class);

    /**
     * A single backslash; StringTokenizer splits folder paths on it and parsePath splits at its
     * last occurrence.
     */
    private static final String ALM_PATH_DELIMITER = "\\";

    private final TestPlanRepository testPlan;
    private final RequirementCoverageHandler requirementsHandler;

    /**
     * The helper and its default coverage handler both work on this client's test plan repository.
     */
    public DefaultTestPlanHelper(AlmClient almClient) {
        this(Objects.requireNonNull(almClient), new DefaultRequirementCoverageHandler(almClient.getTestPlanRepository()));
    }

    /**
     * Package-private so that a different coverage handler can be supplied; neither argument is
     * null-checked here.
     */
    DefaultTestPlanHelper(AlmClient almClient, RequirementCoverageHandler requirementsHandler) {
        this.testPlan = almClient.getTestPlanRepository();
        this.requirementsHandler = requirementsHandler;
    }

    /**
     * A positive ALM id takes precedence, and a test missing under that id throws
     * BumblebeeException instead of returning empty. Without an id the folder path is required,
     * and the folders are created if absent, so even a lookup that finds nothing can leave new
     * folders behind.
     */
    public Optional<Test> find(TestPlanPath testPlanFolderPath, TestCase<?> testCase) {
        long almId = testCase.getAlmId();
        if (almId > 0) {
            return Optional.of(testPlan.getTest(almId)
                    .orElseThrow(() -> new BumblebeeException("Could not find test with id: " + almId)));
        }
        TestFolder folder = getOrCreateFolders(Objects.requireNonNull(testPlanFolderPath,
                "Either test plan folder or ALM id must be provided for test case: " + testCase.getName()));
        return testPlan.getTest(folder, testCase.getName());
    }

    public Test create(TestFolder folder, TestCase<?> testCase) {
        // MANUAL is only the starting subtype; populateTest replaces it from the test case type
        // before the test is created.
        Test test = new Test(testCase.getName(), TestType.MANUAL);
        populateTest(test, testCase);
        return testPlan.createTest(folder, test);
    }

    /**
     * Changes the given Test object in place, then persists it.
     */
    public void update(Test test, TestCase<?> testCase) {
        populateTest(test, testCase);
        testPlan.updateTest(test);
    }

    /**
     * Issues one delete call per design step currently stored for the test.
     */
    public void deleteTestSteps(Test test) {
        List<DesignStep> designSteps = testPlan.getDesignSteps(test);
        designSteps.forEach(ds -> {
            LOGGER.debug("Removing step: " + ds.getName());
            testPlan.deleteDesignStep(ds);
        });
    }

    public void checkoutTest(Test test) {
        if (test.isCheckedOut()) {
            LOGGER.debug("Test: " + test + " is already checked out by user: " + test.getVcUserName());
            return;
        }
        testPlan.checkOut(test, "Bumblebee: Adding new testcase because changes were detected in testcase.");
    }

    public void checkInTest(Test test) {
        if (!test.isCheckedOut()) {
            LOGGER.debug(test + " is not checked out");
            return;
        }
        testPlan.checkIn(test, "Bumblebee: checking test back in version control");
    }

    @Override
    public List<DesignStep> createOrUpdateTestSteps(Test test, TestCase<? extends TestStep> testCase) {
        // Both lists are copied: almSteps grows with newly created steps, and findStep removes
        // matched entries from testSteps without touching the test case's own list.
        List<DesignStep> almSteps = new ArrayList<>(testPlan.getDesignSteps(test));
        List<? extends TestStep> testSteps = new ArrayList<>(testCase.getTestSteps());
        for (DesignStep designStep : almSteps) {
            String name = designStep.getName();
            // Example: ALM steps A, B and test steps B, C. B is updated, C is left over and
            // created, and A stays untouched, so A, B, C is returned. With duplicate names, each
            // design step takes the first remaining test step of that name.
            TestStep stepModel = findStep(testSteps, name);
            if (stepModel != null) {
                updateDesignStepObject(designStep, stepModel);
                testPlan.updateDesignStep(designStep);
            }
        }
        // steps left here had no matching design step in ALM
        for (TestStep testStep : testSteps) {
            DesignStep newStep = new DesignStep(testStep.getName());
            updateDesignStepObject(newStep, testStep);
            // The repository's returned step replaces the local object, so the result holds what
            // the server created.
            newStep = testPlan.createDesignStep(test, newStep);
            almSteps.add(newStep);
        }
        return almSteps;
    }

    public TestFolder getOrCreateFolders(TestFolderPath testFolderPath) {
        return find(testFolderPath, true);
    }

    public List<DesignStep> getDesignSteps(Test test) {
        return testPlan.getDesignSteps(test);
    }

    /**
     * Never creates anything; empty as soon as one path segment is missing.
     */
    public Optional<TestFolder> find(TestFolderPath testFolderPath) {
        return Optional.ofNullable(find(testFolderPath, false));
    }

    /**
     * The path is first read as folder plus test name; if that test exists only it is returned, as
     * a fixed-size list. Otherwise the whole path is read as a folder and its direct tests are
     * returned, or an empty list when neither exists.
     */
    public List<Test> findTests(TestFolderPath testFolderPath) {
        Optional<Test> optionalTest = findTest(testFolderPath);
        if (optionalTest.isPresent()) {
            return Arrays.asList(optionalTest.get());
        }
        Optional<TestFolder> parentFolderOptional = find(testFolderPath);
        if (!parentFolderOptional.isPresent()) {
            return Collections.emptyList();
        }
        return testPlan.getTests(parentFolderOptional.get());
    }

    /**
     * Unlike findTests, the test named by the path and every test at any depth under the same path
     * read as a folder are both collected.
     */
    public List<Test> findAllTestsRecursively(TestFolderPath testFolderPath) {
        List<Test> tests = new ArrayList<>();
        Optional<Test> testOptional = findTest(testFolderPath);
        if (testOptional.isPresent()) {
            tests.add(testOptional.get());
        }
        Optional<TestFolder> parentFolderOptional = find(testFolderPath);
        if (!parentFolderOptional.isPresent()) {
            return tests;
        }
        collectTests(parentFolderOptional.get(), tests);
        return tests;
    }

    public void updateRequirements(Test test, TestCase<?> testCase) {
        requirementsHandler.handleRequirementCoverage(test, testCase);
    }

    /**
     * Copies the freshly fetched entity into the caller's object so existing references see server
     * state; a test missing by id throws.
     */
    public void refresh(Test test) {
        Test updTest = testPlan.getTest(test.getId()).orElseThrow(() -> new BumblebeeException("Could not find test with id: " + test.getId()));
        test.update(updTest.getEntity());
    }

    private Optional<Test> findTest(TestFolderPath testFolderPath) {
        // The raw path is split here rather than the effective path used by folder resolution.
        Pair<String, String> path = parsePath(testFolderPath.getPath());
        TestPlanPath folderPath = new TestPlanPath(path.getFirst());
        Optional<TestFolder> parentFolderOptional = find(folderPath);
        if (!parentFolderOptional.isPresent()) {
            return Optional.empty();
        }
        return testPlan.getTest(parentFolderOptional.get(), path.getSecond());

    }

    /**
     * Starts at the subject folder and descends one segment at a time. A missing folder ends the
     * walk with null when create is false, or is created and entered when it is true.
     * StringTokenizer skips empty tokens, so doubled, leading or trailing backslashes add no
     * levels. Example: for A\B with A present and B absent, false gives null and true creates B
     * under A and returns it.
     */
    private TestFolder find(TestFolderPath testFolderPath, boolean create) {
        TestFolder folder = testPlan.getSubjectFolder();
        String effectivePath = testFolderPath.getEffectivePath();
        StringTokenizer tokenizer = new StringTokenizer(effectivePath, ALM_PATH_DELIMITER);
        // serialize lookup/creation so concurrent uploads don't create duplicate folders
        synchronized (TestFolder.class) {
            while (tokenizer.hasMoreTokens()) {
                String folderName = tokenizer.nextToken();
                Optional<TestFolder> optionalFolder = testPlan.getTestFolder(folder, folderName);
                if (!optionalFolder.isPresent()) {
                    if (!create) {
                        return null;
                    }
                    folder = testPlan.createTestFolder(folder, folderName);
                } else {
                    folder = optionalFolder.get();
                }
            }
            return folder;
        }
    }

    // removes the matched step from the list
    private TestStep findStep(List<? extends TestStep> steps, String designStepName) {
        // Returns without iterating when nothing is left.
        if (steps.isEmpty()) {
            return null;
        }
        Iterator<? extends TestStep> it = steps.iterator();
        while (it.hasNext()) {
            TestStep step = it.next();
            if (step.getName().equals(designStepName)) {
                // Removing through the iterator avoids a ConcurrentModificationException; the list
                // must support removal, which the caller's ArrayList copy does.
                it.remove();
                return step;
            }
        }
        return null;
    }

    private void populateTest(Test test, TestCase<?> testCase) {
        try {
            // Example: "manual" becomes MANUAL. An unknown name or a null type throws, and the
            // catch falls back to VAPI_XP_TEST.
            test.setSubtype(TestType.valueOf(testCase.getType().toUpperCase()));
        } catch (Exception e) {
            LOGGER.debug("Invalid test type: " + testCase.getType() + ", defaulting to VAPI_XP_TEST");
            test.setSubtype(TestType.VAPI_XP_TEST);
        }
        String description = testCase.getDescription();
        test.setDescription(description);
        testCase.getMappings().forEach(mapping -> {
            // Only mappings whose upper-cased physical name starts with the TEST prefix become
            // test fields.
            if (mapping.getPhysicalName().toUpperCase().startsWith(AlmMappingType.TEST.getNamePrefix())) {
                test.addField(mapping.getName(), mapping.getValue());
            }
        });
    }

    private void updateDesignStepObject(DesignStep designStep, TestStep step) {
        // Description and expected are always overwritten, even with null; only mappings with the
        // DESIGN_STEP prefix are copied as fields.
        designStep.setDescription(step.getDescription());
        designStep.setExpected(step.getExpected());
        step.getMappings().forEach(mapping -> {
            if (mapping.getPhysicalName().toUpperCase().startsWith(AlmMappingType.DESIGN_STEP.getNamePrefix())) {
                designStep.addField(mapping.getName(), mapping.getValue());
            }
        });
    }

    /**
     * Splits at the last delimiter, e.g. A\B\T gives folder A\B and name T. A path without the
     * delimiter is a name in the root folder.
     */
    private Pair<String, String> parsePath(String path) {
        int idx = path.lastIndexOf(ALM_PATH_DELIMITER);
        String folderPath = idx < 0 ? "" : path.substring(0, idx);
        // A trailing delimiter, as in A\, gives folder A and an empty name.
        String name = idx >= path.length() ? "" : path.substring(idx + 1);
        return Pair.of(folderPath, name);
    }

    /**
     * Depth first: a folder's own tests are added before those of its subfolders, and recursion
     * depth equals folder depth.
     */
    private void collectTests(TestFolder parent, List<Test> allTests) {
        allTests.addAll(testPlan.getTests(parent));
        List<TestFolder> folders = testPlan.getTestFolders(parent);
        for (TestFolder testFolder : folders) {
            collectTests(testFolder, allTests);
        }
    }
}
