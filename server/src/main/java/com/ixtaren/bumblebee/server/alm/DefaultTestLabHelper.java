/*
 * Records test results in an ALM test lab through the repository of the client it is given. It
 * resolves backslash-separated paths to test set folders, creating missing ones when asked, and
 * finds or creates test sets and test instances under per-key locks so that concurrent callers do
 * not create duplicates. createRun opens a run as not completed, lets the steps updater fill in
 * its steps, then writes the final status and comments, uploads attachments and, when the test
 * case carries one, sets the execution date and time. Mappings are routed by the prefix of their
 * physical name to runs, test sets or test instances.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Status;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.bumblebee.model.StepResultsMode;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.BumblebeeToAlmStatusConverter;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;
import com.ixtaren.bumblebee.server.util.LocksHelper;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.Pair;

public class DefaultTestLabHelper implements TestLabHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestLabHelper.class);

	private static final String ALM_PATH_DELIMITER = "\\";
	/**
	 * Kept thread-local because a MessageFormat instance is not safe for concurrent use; the
	 * execution time is its only argument.
	 */
	private static final ThreadLocalMessageFormat RUN_NAME_FORMAT = new ThreadLocalMessageFormat("Run: {0,time,dd-MMM-yyyy HH:mm:ss}", Locale.ENGLISH);

	private final TestLabRepository testLab;
	private final RunStepsUpdater stepsUpdater;

	public DefaultTestLabHelper(final AlmClient almClient) {
		this(almClient, new DefaultRunStepsUpdater(almClient.getTestLabRepository()));
	}

	/**
	 * Package-private so a different steps updater can be injected; the public constructor builds
	 * the default one from the same client's test lab repository.
	 */
	DefaultTestLabHelper(final AlmClient almClient, final RunStepsUpdater stepsUpdater) {
		this.testLab = almClient.getTestLabRepository();
		this.stepsUpdater = stepsUpdater;
	}

	@Override
	public Run createRun(final TestInstance parent, final List<DesignStep> designSteps, final TestCase<?> testCase) {
		LOGGER.debug("Creating run for test: {}", testCase.getName());

		String runName = testCase.getRunName();
		Date execTime = testCase.getExecutionTime();
		// With no execution time on the test case, the current time is used only to name the run,
		// and the later execution date and time update is skipped.
		boolean updateExecTime = true;
		if (execTime == null) {
			updateExecTime = false;
			execTime = new Date();
		}

		if (StringUtils.isEmpty(runName)) {
			runName = RUN_NAME_FORMAT.format(new Object[]{execTime});
		} else {
			// A custom run name is a MessageFormat pattern with the execution time as argument 0,
			// so "Nightly {0,date,yyyy-MM-dd}" becomes a dated name, and single quotes act as
			// MessageFormat escapes rather than literal text.
			runName = new MessageFormat(runName, Locale.ENGLISH).format(new Object[]{execTime});
		}

		final Run runTemplate = new Run(runName, parent.getSubtype());

		// Only mappings whose uppercased physical name starts with the run prefix become run
		// fields; the other mappings are used for test sets and test instances.
		testCase.getMappings().stream().forEach(mapping -> {
			if (mapping.getPhysicalName().toUpperCase()
					.startsWith(AlmMappingType.RUN.getNamePrefix())) {
				runTemplate.addField(mapping.getName(), new String[]{mapping.getValue()});
			}
		});

		final Status status = BumblebeeToAlmStatusConverter.THE_INSTANCE.convert(testCase.getStatus());

		// the run is created as not completed; its final status is set once the steps are updated
		runTemplate.setStatus(Status.NOT_COMPLETED);
		runTemplate.setDuration(testCase.getDuration());

		// The returned run supplies the ID that the later updates and attachment uploads address.
		final Run run = testLab.createRun(parent, runTemplate);

		final RunStepsUpdater.StepsUpdateResult stepsUpdateResult = stepsUpdater.update(run, designSteps, testCase);

		LOGGER.debug("Run: {}, ID: {} for test: {} has been created", run.getName(), run.getId(), testCase.getName());

		LOGGER.debug("Completing the run, setting status: {}", status.getValue());
		// The template is reused for the completing update, so the mapped run fields and the
		// duration are sent again together with the status and comments.
		runTemplate.setStatus(status);
		runTemplate.setId(run.getId());

		// The steps that the updater could not match to a design step feed into the comments.
		setRunComments(runTemplate, testCase, stepsUpdateResult.getNonExistingSteps());

		testLab.updateRun(runTemplate);

		addAttachments(testCase, run);
		if (updateExecTime) {
			LOGGER.debug("Updating run execution date and time to: {}", execTime);
			// Converted in the JVM's default time zone, so the date and time stored in ALM depend
			// on where this server runs.
			final ZonedDateTime zonedExecTime = execTime.toInstant().atZone(ZoneId.systemDefault());
			// A fresh run carrying only name, subtype, ID and execution date and time, so this
			// last update does not resend the other fields.
			final Run runUpdate = new Run(runTemplate.getName(), parent.getSubtype());
			runUpdate.setId(run.getId());
			runUpdate.setExecutionDate(zonedExecTime.toLocalDate());
			runUpdate.setExecutionTime(zonedExecTime.toLocalTime());
			testLab.updateRun(runUpdate);
		}
		return run;
	}

	@Override
	public TestSetFolder getFolders(final TestLabPath testLabPath) {
		// Optional.get throws NoSuchElementException when any folder on the path is missing.
		return findTestSetFolder(testLabPath, false).get();
	}

	@Override
	public TestSetFolder getOrCreateFolders(final TestLabPath testLabPath) {
		return findTestSetFolder(testLabPath, true).get();
	}

	@Override
	public TestSet getTestSet(final TestSetFolder testSetFolder, final String testSetName, final List<AlmMapping> mappings) {
		return LocksHelper.THE_INSTANCE.doSynchronized(testSetFolder, testSetName, () -> {
			final Optional<TestSet> optionalSet = testLab.getTestSet(testSetFolder, testSetName);
			final List<AlmMapping> testSetMappings = mappings == null ? Collections.emptyList() : mappings.stream()
					.filter(mapping -> mapping.getPhysicalName().toUpperCase()
							.startsWith(AlmMappingType.TEST_SET.getNamePrefix())).collect(Collectors.toList());
			final TestSet testSet;
			if (!optionalSet.isPresent()) {
				testSet = null;
				LOGGER.debug("Project is immutable, skipping test set creation: {}", testSetName);
			} else {
				testSet = optionalSet.get();
				LOGGER.debug("Project is immutable, skipping test set update: {}", testSetName);
			}
			return testSet;
		});
	}

	@Override
	public TestSet createOrUpdateTestSet(final TestSetFolder testSetFolder, final String testSetName, final List<AlmMapping> mappings) {
		// The lock is keyed by folder and set name, so two concurrent calls for the same set
		// cannot both find it absent and create it twice.
		return LocksHelper.THE_INSTANCE.doSynchronized(testSetFolder, testSetName, () -> {
			final Optional<TestSet> optionalSet = testLab.getTestSet(testSetFolder, testSetName);
			final List<AlmMapping> testSetMappings = mappings == null ? Collections.emptyList() : mappings.stream()
					.filter(mapping -> mapping.getPhysicalName().toUpperCase()
							.startsWith(AlmMappingType.TEST_SET.getNamePrefix())).collect(Collectors.toList());
			final TestSet testSet;
			if (!optionalSet.isPresent()) {
				LOGGER.debug("Creating a new test set: {}", testSetName);
				final TestSet testSetModel = new TestSet(testSetName);

				testSetMappings.forEach(mapping -> {
					testSetModel.addField(mapping.getName(), new String[]{mapping.getValue()});
				});

				testSet = testLab.createTestSet(testSetFolder, testSetModel);

			} else {
				testSet = optionalSet.get();
				LOGGER.debug("Updating test set: {}. ID: {}", testSetName, testSet.getId());

				// An existing set is written back only when there are test set mappings to add;
				// otherwise it is returned untouched.
				if (!testSetMappings.isEmpty()) {
					testSetMappings.forEach(mapping -> {
						testSet.addField(mapping.getName(), new String[]{mapping.getValue()});
					});
					testLab.updateTestSet(testSet);
				}
			}
			return testSet;
		});
	}

	@Override
	public TestInstance findOrCreateTestInstance(final TestLabPath testSetPath, final Test test, String setSubType, final List<AlmMapping> almMappings) {
		if (test == null) throw new NullPointerException("test is null");
		final long testId = test.getId();
		// Zero or a negative ID is rejected before any folder or test set is touched.
		if (testId <= 0) throw new IllegalArgumentException("Test ID must be a positive number");

		final Pair<String, String> path = parsePath(testSetPath.getPath());
		// All folders on the path are created if missing; the last path segment is treated as the
		// test set name, as in "A\B\Set1" giving folder "A\B" and set "Set1".
		final TestSetFolder testSetFolder = getOrCreateFolders(new TestLabPath(path.getFirst()));

		final TestSet testSet = LocksHelper.THE_INSTANCE.doSynchronized(testSetFolder, path.getSecond(), () -> {
			final Optional<TestSet> testSetOptional = testLab.getTestSet(testSetFolder, path.getSecond());
			return testSetOptional.orElseGet(() -> {
				final List<AlmMapping> testSetMappings = almMappings == null ? Collections.emptyList() : almMappings.stream()
						.filter(mapping -> mapping.getPhysicalName().toUpperCase()
								.startsWith(AlmMappingType.TEST_SET.getNamePrefix())).collect(Collectors.toList());

				LOGGER.debug("Creating new TestSet: " + path.getSecond() + " with type: " + setSubType);
				final TestSet newSet = new TestSet(path.getSecond());
				// The subtype is applied only to a newly created set; an existing set keeps its
				// own.
				if (setSubType != null) {
					newSet.setSubtypeId(setSubType);
				}

				testSetMappings.forEach(mapping -> newSet.addField(mapping.getName(), new String[]{mapping.getValue()}));

				return testLab.createTestSet(testSetFolder, newSet);
			});
		});
		return findOrCreateTestInstance(testSet, test, almMappings);
	}

	@Override
	public TestInstance findOrCreateTestInstance(final TestSet parentSet, final Test test, final List<AlmMapping> almMappings) {
		// Locking on the set and test pair keeps concurrent uploads of the same test from creating
		// two instances in one set.
		return LocksHelper.THE_INSTANCE.doSynchronized(parentSet, test, () -> {
			final Optional<TestInstance> instance = findTestInstance(parentSet, test);
			return instance.orElseGet(() -> createTestInstance(parentSet, test, almMappings));
		});
	}

	@Override
	public Optional<TestSet> findTestSet(final TestLabPath testSetPath) {
		final Pair<String, String> pathParts = parsePath(testSetPath.getPath());
		final Optional<TestSetFolder> folderOptional = findTestSetFolder(new TestLabPath(pathParts.getFirst()));
		if (!folderOptional.isPresent()) {
			return Optional.empty();
		}
		return testLab.getTestSet(folderOptional.get(), pathParts.getSecond());
	}

	@Override
	public List<TestSetWithPath> getTestSetsRecursively(final TestLabPath testSetPath) {
		final List<TestSetWithPath> testSets = new ArrayList<>();

		// The path is read two ways: its last segment as a test set inside the parent folder, and
		// the whole path as a folder whose sets and subfolder sets are all collected. "A\B" thus
		// yields set "B" in folder "A" plus every set under folder "A\B".
		final Optional<TestSet> testSet = findTestSet(testSetPath);
		if (testSet.isPresent()) {
			testSets.add(new TestSetWithPath(testSet.get(), new TestLabPath(testSetPath.getFolderPath())));
		}

		final Optional<TestSetFolder> folderOptional = findTestSetFolder(testSetPath);
		if (!folderOptional.isPresent()) {
			return testSets;
		}

		final TestSetFolder folder = folderOptional.get();
		collectTestSets(testSets, folder, new TestLabPath(testSetPath.getPath()));

		return testSets;
	}

	@Override
	public TestSetWithPath getParentTestSet(final TestInstance testInstance) {
		if (testInstance == null) throw new NullPointerException("testInstance is null");
		final long parentId = testInstance.getCycleId();
		if (parentId <= 0) throw new IllegalArgumentException("testInstance ID must be a positive number, but it is: " + parentId);

		final TestSet testSet = testLab.getTestSet(parentId).orElseThrow(() -> new BumblebeeException("Could not find test set with ID: " + parentId));

		long parentFolderId = testSet.getParentId();
		final LinkedList<String> pathParts = new LinkedList<>();
		// Walks up from the set's folder, prepending each folder name, until a parent ID is
		// negative; a folder that cannot be loaded aborts with a BumblebeeException.
		while (parentFolderId >= 0) {
			final long folderId = parentFolderId;
			final TestSetFolder folder = testLab.getTestSetFolder(folderId).orElseThrow(() -> new BumblebeeException("Could not find test set folder with ID: " + folderId));
			pathParts.addFirst(folder.getName());
			parentFolderId = folder.getParentId();
		}

		return new TestSetWithPath(testSet, new TestLabPath(StringUtils.join(pathParts, ALM_PATH_DELIMITER)));
	}

	protected Optional<TestSetFolder> findTestSetFolder(final TestLabPath labPath) {
		return findTestSetFolder(labPath, false);
	}

	protected Optional<TestInstance> findTestInstance(final TestSet parentSet, final Test test) {
		LOGGER.debug("Searching for existing test instance for: {}", test.getName());
		return testLab.getTestInstance(parentSet, test);
	}

	protected TestInstance createTestInstance(final TestSet parentSet, final Test test, final List<AlmMapping> almMappings) {
		LOGGER.debug("Creating test instance for: {}", test.getName());
		final TestInstance instanceTemplate = new TestInstance();

		if (almMappings != null) {
			almMappings.forEach(m -> {
				if (m.getPhysicalName().toUpperCase().startsWith(AlmMappingType.TEST_INSTANCE.getNamePrefix())) {
					instanceTemplate.addField(m.getName(), new String[]{m.getValue()});
				}
			});
		}

		return testLab.createTestInstance(parentSet, test, instanceTemplate);
	}

	private Optional<TestSetFolder> findTestSetFolder(final TestLabPath testLabPath, final boolean create) {
		// The walk starts at the root folder, so an empty effective path returns the root itself.
		TestSetFolder folder = testLab.getRootFolder();

		final String effectivePath = testLabPath.getEffectivePath();
		// StringTokenizer skips empty tokens, so leading, trailing or doubled backslashes do not
		// produce empty folder names.
		final StringTokenizer tokenizer = new StringTokenizer(effectivePath, ALM_PATH_DELIMITER);
		// One class-wide lock serialises every folder lookup and creation in this JVM, so two
		// threads cannot both create the same missing folder.
		synchronized (TestSetFolder.class) {
			while (tokenizer.hasMoreTokens()) {
				final String folderName = tokenizer.nextToken();
				final Optional<TestSetFolder> optionalFolder = testLab.getTestSetFolder(folder, folderName);
				if (!optionalFolder.isPresent()) {
					if (!create) {
						// In lookup-only mode the first missing segment ends the walk with no
						// result, and no folder is created.
						return Optional.empty();
					}

					folder = testLab.createTestSetFolder(folder, folderName);
				} else {
					folder = optionalFolder.get();
				}
			}
		}

		return Optional.of(folder);
	}

	private void collectTestSets(final List<TestSetWithPath> testSets, final TestSetFolder parent, final TestLabPath path) {
		// Sets directly in this folder are recorded with this folder's path before recursing
		// depth-first into each subfolder with the subfolder's name appended.
		testSets.addAll(testLab.getTestSets(parent).stream().map(m -> new TestSetWithPath(m, path)).collect(Collectors.toList()));

		final List<TestSetFolder> folders = testLab.getTestSetFolders(parent);
		for (final TestSetFolder folder : folders) {
			collectTestSets(testSets, folder, new TestLabPath(path + ALM_PATH_DELIMITER + folder.getName()));
		}
	}

	/**
	 * Splits at the last backslash: "A\B\Set1" gives ("A\B", "Set1") and "A\B\" gives ("A\B", "");
	 * "Set1" gives ("", "Set1").
	 */
	private Pair<String, String> parsePath(final String path) {
		final int idx = path.lastIndexOf(ALM_PATH_DELIMITER);
		final String folderPath = idx < 0 ? "" : path.substring(0, idx);
		final String name = idx >= path.length() ? "" : path.substring(idx + 1);
		return Pair.of(folderPath, name);
	}

	private void addAttachments(final TestCase<?> testCase, final Run run) {
		final List<AttachmentFile> attachments = testCase.getAttachments();
		if (attachments == null || attachments.isEmpty()) {
			return;
		}

		for (final AttachmentFile attachment : attachments) {
			// Each attachment is uploaded in its own call, in list order; a failing upload stops
			// the remaining ones.
			testLab.uploadAttachmentForRun(run, attachment.getName(), attachment.getAttachment());
		}
	}

	private void setRunComments(final Run run, final TestCase<?> testCase, final List<? extends TestStep> nonExistingSteps) {
		final RunCommentsBuilder builder = new RunCommentsBuilder(testCase.getRunDescription());
		// Step details go into the comments only for immutable test cases; otherwise the comments
		// hold just the run description.
		if (testCase.isImmutable()) {
			// In this mode only the steps that could not be matched are listed, under a header,
			// and nothing is added when all steps matched; any other mode lists every step of the
			// test case.
			if (testCase.getStepResultsMode() == StepResultsMode.RUN_COMMENTS_FOR_NON_EXISTING) {
				if (!nonExistingSteps.isEmpty()) {
					builder.stepsHeader();
					nonExistingSteps.forEach(st -> builder.step(st));
				}
			} else {
				testCase.getTestSteps().forEach(st -> builder.step(st));
			}
		}
		run.setComments(builder.build());
	}

}
