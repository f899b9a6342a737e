/*
 * Builds a project model for an ALM bulk update from a UFT run results report. create parses the
 * first report file, builds the project with its field mappings and defect parameters, then adds
 * one suite holding a test case for each testrun node at the top level of the report. parseNode
 * walks each test run's nested container nodes depth first and turns Step and User nodes into test
 * steps. Snapshot and custom image files are attached to a step by matching their file names
 * against the uploaded attachments. A missing attachment adds an execution warning to the test
 * case instead of failing the request.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.uft;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.Data;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.Extension;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.ReportNode;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.Results;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.model.Snapshot;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link ModelCreator} interface for HP UFT builder
 */
public class UftModelCreator implements ModelCreator {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(UftModelCreator.class);
	/**
	 * Date format used in UFT report
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			// SimpleDateFormat keeps mutable parse state, so each thread gets its own instance
			// through the ThreadLocal instead of sharing one.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	/**
	 * Result node type denoting test runs
	 */
	private static final String TESTRUN_TYPE = "testrun";
	/**
	 * Result status denoting failed entries
	 */
	private static final String FAILED_STATUS = "Failed";
	/**
	 * Result node types that may have nested nodes
	 */
	private static final Set<String> CONTAINER_TYPES = Collections.unmodifiableSet(
			new HashSet<String>(Arrays.asList(new String[] { TESTRUN_TYPE, "Iteration", "Action", "Context" })));
	/**
	 * Result node types that denote test steps
	 */
	private static final Set<String> STEP_TYPES = Collections.unmodifiableSet(
			new HashSet<String>(Arrays.asList(new String[] { "Step", "User" })));

	/**
	 * Both factories are set once in the constructor. The fields provider factory is asked for a
	 * new provider on every create call, bound to that call's ALM client.
	 */
	private final AlmFieldsProviderFactory almFieldsProviderFactory;
	private final DefectParametersFactory defectParamsFactory;

	/**
	 * Uses the shared default factory instances.
	 */
	public UftModelCreator() {
		this(DefaultAlmFieldsProviderFactory.THE_INSTANCE, DefectParametersFactoryImpl.THE_INSTANCE);
	}

	/**
	 * Package-private, so other factory implementations can be passed in from within the same
	 * package.
	 */
	UftModelCreator(AlmFieldsProviderFactory almFieldsProviderFactory,
			DefectParametersFactory defectParamsFactory) {
		this.almFieldsProviderFactory = almFieldsProviderFactory;
		this.defectParamsFactory = defectParamsFactory;
	}

	@Override
	public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider,
			AlmClient client, MappingEntriesProvider mappingEntriesProvider, File tempFolder) {

		// Parsing UFT report
		List<File> reports = provider.getReports();
		// A null or empty report list is rejected before any model is built.
		if (reports == null || reports.isEmpty()) {
			throw new BumblebeeException("Request does not contain any report files");
		}
		// Only the first report file is read; any further report files in the request are ignored.
		File reportFile = reports.get(0);
		Results results = parseReport(reportFile);

		// Creating project
		DefaultProject project = new DefaultProject(parameters.getUrl(), parameters.getDomain(),
				parameters.getProject());

		// Retrieving mappings
		ProjectMappings projectMappings = new ProjectMappings(project,
				parameters.getOtherParameters().toSingleValueMap(),
				new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));

		// Creating defect parameters
		DefectParameters defectParameters = defectParamsFactory.create(parameters.getDefectsSettings(),
				projectMappings);

		// When the parsed report has no report nodes, the project is returned without any suite.
		List<ReportNode> reportNodes = results.getReportNode();
		if (reportNodes == null) {
			return project;
		}

		// Creating suite
		DefaultSuite suite = new DefaultSuite(new TestPlanPath(parameters.getTestPlanDirectory()),
				new TestLabPath(parameters.getTestLabDirectory()), parameters.getTestSet());
		// The suite takes its test plan path, test lab path and test set name directly from the
		// request parameters.
		suite.setMappings(projectMappings.getTestSetMappings());
		project.addSuite(suite);

		// Processing attachments
		Map<String, File> attachments = provider.getAttachments().parallelStream()
				.collect(Collectors.toMap(file -> file.getName(), file -> file));

		// Attachments are keyed by bare file name. Collectors.toMap throws IllegalStateException
		// if two uploaded files share a name.
		for (ReportNode node : reportNodes) {
			String nodeType = node.getType();
			// Only testrun nodes at this top level become test cases; other node types here are
			// skipped along with their children.
			if (TESTRUN_TYPE.equals(nodeType)) {

				// Node represents test run, so creating test case
				Data data = node.getData();

				DefaultTestCase testCase = new DefaultTestCase(data.getName());
				testCase.setMappings(projectMappings.getTestCaseMappings());
				testCase.setDefectParameters(defectParameters);
				// The status goes through getStatus, so any result other than exactly Failed, null
				// included, becomes PASSED.
				testCase.setStatus(getStatus(data.getResult()));
				// The execution time is null when the start date is missing or cannot be parsed.
				testCase.setExecutionTime(getStartDate(data));
				testCase.setDuration(data.getDuration());

				// Parsing test case nested items
				parseNode(testCase, node, projectMappings, attachments);
				// The test case is added only after parseNode has filled in its steps. Because
				// testrun is itself a container type, parseNode begins by descending into the
				// run's children.
				suite.addTestCase(testCase);
			}
		}

		return project;
	}

	/**
	 * Recurses depth first in report order, which flattens steps from iterations, actions and
	 * contexts into one list on the test case. For example, a testrun holding Iteration, then
	 * Action, then steps A and B yields steps A and B in that order. Node types that are neither
	 * containers nor steps are skipped with everything beneath them, and the children of a step
	 * node are never visited.
	 */
	private void parseNode(DefaultTestCase testCase, ReportNode node, ProjectMappings projectMappings,
			Map<String, File> attachments) {
		String nodeType = node.getType();
		if (CONTAINER_TYPES.contains(nodeType)) {

			// Node is a container of other nodes
			List<ReportNode> subNodes = node.getReportNodes();
			// A container with no child list adds nothing.
			if (subNodes != null) {
				for (ReportNode subNode : subNodes) {
					parseNode(testCase, subNode, projectMappings, attachments);
				}
			}

		} else if (STEP_TYPES.contains(nodeType)) {

			// Node represents test step
			Data data = node.getData();

			// Creating step
			DefaultTestStep step = new DefaultTestStep(data.getName());

			// Setting mappings
			step.setMappings(projectMappings.getTestStepMappings());

			// Setting actual text
			String description = data.getDescription();
			// A non-empty description becomes the actual text, wrapped in an html body. A null or
			// empty description leaves the actual text unset.
			if (StringUtils.isNotEmpty(description)) {
				step.setActual("<html><body>" + description + "</body></html>");
			}

			// Setting step status and execution time
			step.setStatus(getStatus(data.getResult()));
			step.setExecutionTime(getStartDate(data));

			// Extracting and setting snapshots
			Snapshot snapshot = data.getSnapshot();
			// A step can get up to two attachments: the snapshot reference and the custom step
			// image path, each resolved by file name through addAttachment.
			if (snapshot != null) {
				addAttachment(testCase, step, attachments, snapshot.getReference());
			}

			Extension extension = data.getExtension();
			if (extension != null) {
				addAttachment(testCase, step, attachments, extension.getStepCustomImagePath());
			}

			// Adding step to test case
			testCase.addTestStep(step);
		}
	}

	/**
	 * The comparison is exact and case-sensitive, so failed in lower case, or a null result, maps
	 * to PASSED.
	 */
	private Status getStatus(String uftResult) {

		// Converting UFT execution result to bumblebee status
		if (FAILED_STATUS.equals(uftResult)) {
			return Status.FAILED;
		}
		return Status.PASSED;
	}

	private void addAttachment(DefaultTestCase testCase, DefaultTestStep step, Map<String, File> attachments,
			String pathFromReport) {
		// A null path is ignored without a warning; only a non-null path with no matching upload
		// produces one.
		if (pathFromReport == null) {
			return;
		}

		// Extracting file name
		File file = new File(pathFromReport);
		// Only the last path segment is used, so a report path such as shots/img1.png is looked up
		// as img1.png.
		String name = file.getName();

		// Looking up attachment in the list of attachments
		File attach = attachments.get(name);
		if (attach != null) {
			step.getAttachments().add(new AttachmentFile(attach));
		} else {
			// Attachment not found, so adding warning
			String executionWarning = "HTTP request does not contain attachment file: " + pathFromReport;
			// The warning is both logged and recorded on the test case, so the missing file is
			// reported with the run instead of failing it.
			LOGGER.warn(executionWarning);
			testCase.addExecutionWarning(executionWarning);
		}
	}

	/**
	 * Any exception, whether an I/O error or an unmarshalling error, is wrapped in a
	 * BumblebeeException that carries the original message. The stream is closed by
	 * try-with-resources in either case.
	 */
	private Results parseReport(File reportFile) {
		// Parsing UFT report
		try (InputStream in = new FileInputStream(reportFile)) {
			return XmlUnmarshaller.THE_INSTANCE.parse(in, Results.class);
		} catch (Exception ex) {
			throw new BumblebeeException("Could not parse UFT report file: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Returns null when there is no data, no start date, or a date that cannot be parsed. A parse
	 * failure is logged as a warning rather than thrown.
	 */
	private Date getStartDate(Data data) {
		if (data == null) {
			return null;
		}
		String startDateStr = data.getStartDate();
		try {
			// DateFormat.parse reads from the start of the string, ignores any text after a match,
			// and interprets the time in the JVM's default time zone.
			return startDateStr != null ? DATE_FORMAT.get().parse(startDateStr) : null;
		} catch (ParseException ex) {
			LOGGER.warn("Could not parse start date: " + startDateStr, ex);
			return null;
		}
	}

}
