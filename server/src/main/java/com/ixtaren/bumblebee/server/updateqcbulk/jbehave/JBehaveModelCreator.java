/*
 * Builds the project model for a JBehave bulk update. It parses the first report file and creates
 * a single suite under test plan and test lab folders named after the story title. The project
 * mappings and defect parameters are derived once. Each scenario is then handed to the case
 * creator, and the cases it returns are appended to the suite. Parse or conversion failures become
 * a BumblebeeException naming the report file.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBehaveModelCreator implements ModelCreator {
  private static final Logger LOGGER = LoggerFactory.getLogger(JBehaveModelCreator.class);

  private final JBehaveCaseModelCreator caseModelCreator;
  private final DefectParametersFactory defectParamsFactory;


  /**
   * Uses the default case creator and the shared defect factory instance. The package-private
   * constructor lets other collaborators be passed in instead.
   */
  public JBehaveModelCreator() {
    this(new JBehaveCaseModelCreatorImpl(), DefectParametersFactoryImpl.THE_INSTANCE);
  }

  JBehaveModelCreator(JBehaveCaseModelCreator caseModelCreator, DefectParametersFactory defectParamsFactory) {
    this.caseModelCreator = caseModelCreator;
    this.defectParamsFactory = defectParamsFactory;
  }

  @Override
  public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider, AlmClient almClient, MappingEntriesProvider mappingEntriesProvider, File tempFolder) {
    List<File> reports = provider.getReports();

    if (reports != null && !reports.isEmpty()) {
      // Only the first report is read, and any further files in the list are ignored.
      File reportFile = reports.get(0);
      try {
        DefaultProject project = new DefaultProject(parameters.getUrl(), parameters.getDomain(), parameters.getProject());
        JBehaveReport report = JBehaveReportParser.THE_INSTANCE.parse(reportFile);
        List<Scenario> scenarios = report.getScenarios();
        // A report without scenarios still returns the project, but with no suite added.
        if (scenarios != null && !scenarios.isEmpty()) {
          String storyTitle = report.getTitle();
          // Both folder paths go through createPath, so an empty or null story title places the
          // suite directly in the configured directories.
          DefaultSuite suite = new DefaultSuite(new TestPlanPath(createPath(parameters.getTestPlanDirectory(), storyTitle)), new TestLabPath(createPath(parameters.getTestLabDirectory(), storyTitle)), parameters.getTestSet());
          project.addSuite(suite);

          // One ProjectMappings instance is built here and shared by the suite, the defect
          // parameters and every case created below.
          ProjectMappings projectMappings = new ProjectMappings(project, parameters.getOtherParameters().toSingleValueMap(), new DefaultMappingsCreator(mappingEntriesProvider, new DefaultAlmFieldsProvider(almClient)));
          suite.setMappings(projectMappings.getTestSetMappings());
          DefectParameters defectParams = defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);

          for (Scenario scenario : scenarios) {
            suite.getTestCases().addAll(caseModelCreator.create(scenario, parameters, projectMappings, defectParams));
          }
        } else {
          LOGGER.warn("Report file: " + reportFile.getAbsolutePath() + " does not contain any scenarios");
        }

        return project;
      } catch (Exception ex) {
        throw new BumblebeeException("Could not parse incoming JSON report file: " + reportFile + ". Error: " + ex.getMessage(), ex);
      }
    } else {
      throw new BumblebeeException("Request does not contain any report files");
    }
  }

  /**
   * Joins the parts with a backslash: path Root\Plan with folder name Story gives Root\Plan\Story.
   * A null or empty folder name returns the path unchanged.
   */
  public static String createPath(String path, String folderName) {
    if (StringUtils.isEmpty(folderName)) {
      return path;
    }

    return path + '\\' + folderName;
  }

}
