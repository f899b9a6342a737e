/*
 * Contract for acting on the defects of a test instance and its test case, plus the status names
 * treated as closed and as open.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface DefectsHandler {

    /**
     * Both sets use exact, case-sensitive contains checks, so 'closed' is not in either set.
     */
    Set<String> CLOSE_STATUSES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("Closed", "Fixed", "Rejected")));
    Set<String> OPEN_STATUSES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("New", "Open", "Reopen")));


    void handle(TestInstance test, TestCase<?> testCase);

}
