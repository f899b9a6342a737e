/*
 * Carries out the create policy. A failed test either gets a comment appended to its newest
 * matching defect or, when that defect is missing or closed, gets a new defect from the delegate
 * creator. The finder decides which defect is newest, and DefectsHandler supplies the set of
 * closed statuses.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateIfNotOpenDefectCreator implements DefectCreator {
  private static final Logger LOGGER = LoggerFactory.getLogger(CreateIfNotOpenDefectCreator.class);

  private final DefectCreator defectCreator;
  private final DefectsFinder defectsFinder;
  private final CommentsBuilder commentsBuilder;

  public CreateIfNotOpenDefectCreator() {
    this(new CreateDefectCreator(), DefaultDefectsFinder.THE_INSTANCE,
        DefaultCommentsBuilder.THE_INSTANCE);
  }

  CreateIfNotOpenDefectCreator(DefectCreator defectCreator, DefectsFinder defectsFinder,
      CommentsBuilder commentsBuilder) {
    this.defectCreator = defectCreator;
    this.defectsFinder = defectsFinder;
    this.commentsBuilder = commentsBuilder;
  }

  @Override
  public void create(DefectRepository defectRepo, TestCase<?> testCase, TestInstance test,
      String summaryPrefix) {
    // The finder returns only the first match, so older open defects for the same test are never
    // looked at.
    Defect bug = defectsFinder.findDefect(test, defectRepo, summaryPrefix);
    if (shouldCreateNewDefect(bug, testCase.getName())) {
      defectCreator.create(defectRepo, testCase, test, summaryPrefix);
    } else {
      LOGGER.debug("Updating an existing defect: {}, ID: {}", bug.getName(), bug.getId());
      // This branch runs only with a non-null defect that is not closed; the step summary is
      // appended to its comments and the defect is saved back.
      String existingComments = bug.getComments();
      bug.setComments(commentsBuilder.buildComment(summaryPrefix,
          existingComments, testCase));
      defectRepo.updateDefect(bug);
    }
  }
  
  private boolean shouldCreateNewDefect(Defect bug, String testCaseName) {
    // The null check must come first, because the status check below dereferences the defect.
    if (bug == null) {
      LOGGER.debug("There is no existing defect for test case: {}", testCaseName);
      return true;
    }
    
    // A closed defect is left as it is, and a separate new defect is filed.
    if (DefectsHandler.CLOSE_STATUSES.contains(bug.getStatus())) {
      LOGGER.debug("There is an existing defect for test case: {} with summary: {}, ID: {}, status: {}. Creating a new one since existing one is closed", testCaseName, bug.getName(), bug.getId(), bug.getStatus());
      return true;
    }
    
    return false;
  }
}
