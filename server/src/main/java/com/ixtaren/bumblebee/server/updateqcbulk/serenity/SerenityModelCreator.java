/*
 * Turns an upload request into a project model. It takes the first report file from the
 * attachments provider and builds the project and its field mappings from the request parameters
 * and the ALM client. It then parses the report as Serenity JSON and hands it to the suite
 * creator. A report with no steps yields a project without suites. Failures other than
 * BumblebeeException are wrapped in one that names the report file.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.serenity.json.SerenityJsonParser;
import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.serenity.json.TestStep;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerenityModelCreator implements ModelCreator {

	private static final Logger LOGGER = LoggerFactory.getLogger(SerenityModelCreator.class);
	
	private final AlmFieldsProviderFactory almFieldsProviderFactory;
	private final TestSuiteModelCreator suiteModelCreator;
	
	/**
	 * The default wiring uses the shared ALM fields provider factory and a new
	 * DefaultTestSuiteModelCreator; the package-private constructor lets both be replaced.
	 */
	public SerenityModelCreator() {
		this(DefaultAlmFieldsProviderFactory.THE_INSTANCE, new DefaultTestSuiteModelCreator());
	}
	
	SerenityModelCreator(AlmFieldsProviderFactory almFieldsProviderFactory,
			TestSuiteModelCreator suiteModelCreator) {
		this.almFieldsProviderFactory = almFieldsProviderFactory;
		this.suiteModelCreator = suiteModelCreator;
	}
	
	@Override
	public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider, AlmClient client,
			MappingEntriesProvider mappingEntriesProvider, File tempFolder) {
		//get list of reports to update in ALM
		List<File> reports = provider.getReports();
		// Both a null and an empty report list are rejected before any model is built.
		if (reports == null || reports.isEmpty()) {
			throw new BumblebeeException("Request does not contain any report files");
		}
		
		//we can process just single report now
		File reportFile = reports.get(0);
		LOGGER.info("Parsing: " + reportFile.getAbsolutePath());
		
		try {
			// create project model and mappings for ALM update
			DefaultProject project = new DefaultProject(
					parameters.getUrl(), parameters.getDomain(), parameters.getProject());
			
			// The remaining request parameters are passed as a single-value map, and the ALM
			// client supplies the available fields through the provider factory.
			ProjectMappings mappings = new ProjectMappings(project, parameters.getOtherParameters().toSingleValueMap(),
					new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));
			
			//parse input parameters and create model of test suite
			SerenityReport report = new SerenityJsonParser().parseSerenityReport(reportFile);
			List<TestStep> testSteps = report.getTestSteps();
			if (testSteps.isEmpty()) {
				LOGGER.warn("Serenity report does not have any step objects. Nothing to export to ALM");
				// The project is still returned, so the caller receives a valid project with no
				// suites.
				return project;
			}
			DefaultSuite testSuiteModel = suiteModelCreator.create(report, project, parameters, mappings, provider);
			project.addSuite(testSuiteModel);
			
			return project;
		} catch (BumblebeeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new BumblebeeException("Could not parse Serenity report: " + reportFile.getAbsolutePath()
					+ ", error: " + ex.getMessage(), ex);
		}
	}

}
