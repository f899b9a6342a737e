/*
 * Records a test failure against an existing defect when a suitable one is found, and otherwise
 * hands off to another DefectCreator. It gets candidates from the DefectsFinder and picks one that
 * is open or whose description matches the one the CommentsBuilder builds. If the chosen defect is
 * not open, it is reopened. A comment is then added and the defect is saved through the
 * repository.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.util.AlmUtils;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReopenDefectCreator implements DefectCreator {

    private final static Logger LOGGER = LoggerFactory.getLogger(ReopenDefectCreator.class);

    private final DefectCreator newDefectCreator;
    private final DefectsFinder defectsFinder;
    private final CommentsBuilder commentsBuilder;


    /**
     * Default wiring: CreateDefectCreator files new defects, and the shared default instances do
     * the lookup and build the comment text.
     */
    public ReopenDefectCreator() {
        this(new CreateDefectCreator(), DefaultDefectsFinder.THE_INSTANCE, DefaultCommentsBuilder.THE_INSTANCE);
    }

    public ReopenDefectCreator(DefectCreator newDefectCreator, DefectsFinder defectsFinder, CommentsBuilder commentsBuilder) {
        this.newDefectCreator = newDefectCreator;
        this.defectsFinder = defectsFinder;
        this.commentsBuilder = commentsBuilder;
    }

    @Override
    public void create(final DefectRepository defectRepo, final TestCase<?> testCase, final TestInstance test, final String summaryPrefix) {
        // The description is built before the search so that findExisting can compare it with each
        // candidate's stored description.
        Defect bug = findExisting(test, defectRepo, summaryPrefix, commentsBuilder.buildDescription(testCase));

        if (bug == null) {
            newDefectCreator.create(defectRepo, testCase, test, summaryPrefix);
            return;
        }

        LOGGER.debug("Updating an existing defect: {}, ID: {}", bug.getName(), bug.getId());
        // Parameters are required only on the update path. A missing object throws
        // NullPointerException naming the test case before the defect is changed.
        DefectParameters updateParams = Objects.requireNonNull(testCase.getDefectParameters(), "Defect settings object is null for test case: " + testCase.getName());

        String reopenStatus = updateParams.getReopenStatus();
        if (StringUtils.isEmpty(reopenStatus)) {
            reopenStatus = DEFAULT_REOPEN_STATUS;
        }

        String currentStatus = bug.getStatus();
        // Any status outside the open set, including null, triggers a reopen. The reopen sets the
        // new status, clears the fix time and closing date, and applies the reopen mappings.
        if (!DefectsHandler.OPEN_STATUSES.contains(currentStatus)) {
            LOGGER.debug("Reopening defect: {}, ID: {}", bug.getName(), bug.getId());
            bug.setStatus(reopenStatus);
            bug.setActualFixTime(null);
            bug.setClosingDate(null);
            DefectUtils.setDefectMappings(bug, updateParams.getReopenMappings());
        }

        String currentComments = bug.getComments();
        bug.setComments(commentsBuilder.buildComment(summaryPrefix, currentComments, testCase));

        defectRepo.updateDefect(bug);

        LOGGER.info("Defect with id: {} has been updated", bug.getId());
    }

    private Defect findExisting(final TestInstance test, final DefectRepository defectRepo, final String summaryPrefix, final String testCaseDesc) {
        List<Defect> bugs = defectsFinder.findDefects(test, defectRepo, summaryPrefix);

        if (bugs.isEmpty()) {
            return null;
        }

        // Candidates are checked in the finder's order. The first open one wins even if its
        // description differs; a non-open one is reused only when its description matches as HTML.
        // Example: for [Closed with other text, Open], the Open defect is returned.
        for (Defect bug : bugs) {
            if (DefectsHandler.OPEN_STATUSES.contains(bug.getStatus())) {
                return bug;
            }
            // check test case description for equality
            if (AlmUtils.isHtmlDocEquals(testCaseDesc, bug.getDescription())) {
                return bug;
            }
        }
        return null;
    }
}
