/*
 * Builds the export model for a Cucumber run by taking the first report file from the attachments,
 * parsing it and wrapping the features in a project that holds a single suite. Mappings are
 * resolved through a ProjectMappings built from the request's other parameters and an ALM fields
 * provider created for the given client, then handed to the suite factory. An empty report yields
 * a project with no suites set. A failure during parsing or model building is rethrown as a
 * RuntimeException that names the report path.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CucumberModelCreator implements ModelCreator {

	private static final Logger LOGGER = LoggerFactory.getLogger(CucumberModelCreator.class);

	private final SuiteFactory suiteFactory;

	private final AlmFieldsProviderFactory almFieldsProviderFactory;

	public CucumberModelCreator() {
		this(new DefaultSuiteFactory(), DefaultAlmFieldsProviderFactory.THE_INSTANCE);
	}

	/**
	 * Package-private constructor that takes the factories directly. The public constructor passes
	 * the default suite factory and the shared fields-provider factory.
	 */
	CucumberModelCreator(final SuiteFactory suiteFactory, final AlmFieldsProviderFactory almFieldsProviderFactory) {
		this.suiteFactory = suiteFactory;
		this.almFieldsProviderFactory = almFieldsProviderFactory;
	}
	
	@Override
	public Project<?> create(final BulkUpdateParameters parameters, final AttachmentsProvider provider,
			final AlmClient client, final MappingEntriesProvider mappingEntriesProvider,
			final File tempFolder) {
		List<File> reports = provider.getReports();
		if(reports == null || reports.isEmpty()) {
			throw new BumblebeeException("Request does not contain any report files");
		}
		// Only the first report is used, and any further files in the list are ignored.
		File report = reports.get(0);
		CucumberJsonParser parser = new CucumberJsonParser(tempFolder);		
		try {
			DefaultProject project = new DefaultProject(parameters.getUrl(), parameters.getDomain(),
					parameters.getProject());
			List<Feature> features = parser.parseCucumberReport(report);
			// Returns before any mappings are created, so an empty report triggers no ALM fields
			// lookup.
			if (features == null || features.isEmpty()) {
				LOGGER.warn("Cucumber report does not have any feature objects. Nothing to export to ALM");
				return project;
			}
			ProjectMappings projectMappings = new ProjectMappings(project, parameters.getOtherParameters().toSingleValueMap(), 
					new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));
			DefaultSuite suite = suiteFactory.create(features, parameters, projectMappings);
			project.setSuites(Arrays.asList(suite));
			return project;
		} catch (Exception ex) {
			throw new RuntimeException("Could not parse cucumber report file: " + report.getAbsolutePath() + ", error: " + ex.getMessage(), ex);
		}
	}
}
