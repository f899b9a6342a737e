/*
 * Models a data-driven test case made of several runs, each a DefaultTestCase. Runs accumulate in
 * insertion order through addRun and addRuns, getRuns returns the live list, and the case's status
 * is derived from the runs on each call rather than stored.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.model.DataDrivenTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;

import java.util.ArrayList;
import java.util.List;

public class BulkUpdateDataDrivenCase extends DefaultTestCase  implements DataDrivenTestCase<DefaultTestStep, DefaultTestCase> {

    private final List<DefaultTestCase> runs = new ArrayList<>();

    public BulkUpdateDataDrivenCase(String name, String description) {
        super(name);
        setDescription(description);
    }

    @Override
    public void addRun(DefaultTestCase testCase) {
        this.runs.add(testCase);
    }

    @Override
    public void addRuns(List<DefaultTestCase> testCases) {
        this.runs.addAll(testCases);
    }

    @Override
    public List<DefaultTestCase> getRuns() {
        return runs;
    }

    /**
     * Scans runs in order: the first FAILED stops the loop and yields FAILED; otherwise NO_RUN
     * when every run is NO_RUN, else PASSED. For runs PASSED and NO_RUN, skipped is 1 of 2, so
     * PASSED.
     */
    @Override
    public Status getStatus() {
        boolean isFailed = false;
        int skipped = 0;
        for (DefaultTestCase caseModel : runs) {
            if (Status.FAILED == caseModel.getStatus()) {
                isFailed = true;
                break;
            } else if (Status.NO_RUN == caseModel.getStatus()) {
                skipped++;
            }
        }
        // With no runs at all, skipped 0 equals size 0, so the result is NO_RUN.
        if (skipped == runs.size()) {
            return Status.NO_RUN;
        }
        return isFailed ? Status.FAILED : Status.PASSED;
    }

}
