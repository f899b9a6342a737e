/*
 * Resolves the newest defect that matches a passed test, unless there is none or it is already
 * closed. It sets the resolve status, appends a "Resolved automatically" comment through the
 * CommentsBuilder, applies the resolve field mappings and saves the defect through the repository.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDefectCloser implements DefectCloser {
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDefectCloser.class);

  /**
   * Used when the test case's resolve status is null.
   */
  private static final String DEFAULT_RESOLVED_STATUS = "Fixed";

  private final CommentsBuilder commentsBuilder;
  private final DefectsFinder defectsFinder;

  public DefaultDefectCloser() {
    this(DefaultDefectsFinder.THE_INSTANCE, DefaultCommentsBuilder.THE_INSTANCE);
  }

  DefaultDefectCloser(DefectsFinder defectsFinder, CommentsBuilder commentsBuilder) {
    this.defectsFinder = defectsFinder;
    this.commentsBuilder = commentsBuilder;
  }

  @Override
  public void closeDefect(DefectRepository defectRepo, TestCase<?> testCase, TestInstance test,
      String defectSummaryPrefix) {
    // This check runs before the lookup, so missing parameters throw even when the test has no
    // defect.
    DefectParameters defectHandlingParams = Objects.requireNonNull(testCase.getDefectParameters(),
        "Defect settings object is null for test case: " + testCase.getName());
    String status = defectHandlingParams.getResolveStatus();
    // Only null falls back; an empty resolve status is used as it is, whereas CreateDefectCreator
    // also replaces empty values.
    if (status == null) status = DEFAULT_RESOLVED_STATUS;

    Defect bug = defectsFinder.findDefect(test, defectRepo, defectSummaryPrefix);
    if (bug == null) {
      LOGGER.debug("Cannot find any related defects for test id: {}", test.getId());
      return;
    }
    LOGGER.debug("Closing defect: {}, id: {}", bug.getName(), bug.getId());
    String currentStatus = bug.getStatus();
    // A closed defect is only logged, so repeated passes change neither its comments nor its
    // status.
    if (DefectsHandler.CLOSE_STATUSES.contains(currentStatus)) {
      LOGGER.debug("Defect is already closed, status: {}", currentStatus);
    } else {
      bug.setStatus(status);

      String currentComments = bug.getComments();
      bug.setComments(commentsBuilder.buildComment(defectSummaryPrefix,
          currentComments,
          "Resolved automatically"));
      DefectUtils.setDefectMappings(bug, defectHandlingParams.getResolveMappings());
      defectRepo.updateDefect(bug);
      LOGGER.debug("Defect: {}, ID: {} has been closed", bug.getName(), bug.getId());
    }
  }
}
