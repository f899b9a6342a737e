/*
 * Files a brand-new ALM defect for a failed test case without looking for existing ones. It reads
 * the test case's defect parameters, falls back to the DefectCreator default severity and create
 * status, builds the HTML description through the CommentsBuilder, and passes the defect to the
 * repository together with the test instance.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.time.LocalDate;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateDefectCreator implements DefectCreator {
  private static final Logger LOGGER = LoggerFactory.getLogger(CreateDefectCreator.class);

  private final CommentsBuilder commentsBuilder;

  public CreateDefectCreator() {
    this(DefaultCommentsBuilder.THE_INSTANCE);
  }

  CreateDefectCreator(CommentsBuilder commentsBuilder) {
    this.commentsBuilder = commentsBuilder;
  }

  @Override
  public void create(DefectRepository defectRepo, TestCase<?> testCase, TestInstance test,
      String summaryPrefix) {
    LOGGER.debug("Creating defect for test: {}, test instance id: {}", testCase.getName(),
        test.getId());
    // Missing parameters fail at once with a NullPointerException that names the test case.
    DefectParameters defectSettings = Objects.requireNonNull(testCase.getDefectParameters(),
        "Defect settings object is null for test case: " + testCase.getName());
    String severity = defectSettings.getSeverity();
    // Both null and empty values fall back, so an empty severity becomes 2-Medium.
    if (StringUtils.isEmpty(severity)) severity = DEFAULT_SEVERITY;
    String status = defectSettings.getCreateStatus();
    if (StringUtils.isEmpty(status)) status = DEFAULT_CREATE_STATUS;

    Defect bug = new Defect();
    // For prefix Bumblebee and test Login the name is "Bumblebee: Login FAILED";
    // DefaultDefectsFinder matches defects by this leading prefix, so changing the format changes
    // what later lookups find.
    bug.setName(summaryPrefix + ": " + testCase.getName() + " FAILED");
    bug.setStatus(status);
    bug.setSeverity(severity);
    bug.setDescription(commentsBuilder.buildDescription(testCase));
    bug.setDetectionDate(LocalDate.now());
    DefectUtils.setDefectMappings(bug, defectSettings.getCreateMappings());

    bug = defectRepo.createDefect(test, bug);
    LOGGER.info("Defect with id: {} has been created", bug.getId());
  }
}
