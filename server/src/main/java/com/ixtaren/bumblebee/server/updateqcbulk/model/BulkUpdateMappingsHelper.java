/*
 * Caches the outcome of the inherited mapping checks. The first suite check and the first
 * test-case check each run the superclass logic once; a BumblebeeException raised there is
 * remembered and rethrown on every later call. Suite and case results are tracked separately, and
 * later arguments are not examined again, so the first suite or case checked decides the outcome
 * for this helper's lifetime.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsHelper;
import com.ixtaren.bumblebee.server.mappings.MappingsChecker;
import com.ixtaren.bumblebee.server.mappings.MappingsHelper;
import com.ixtaren.bumblebee.server.model.Suite;
import com.ixtaren.bumblebee.server.model.TestCase;

public class BulkUpdateMappingsHelper extends DefaultMappingsHelper implements MappingsHelper {

    private boolean testSuiteChecked;
    private BumblebeeException suiteException;
    private boolean testCaseChecked;
    private BumblebeeException caseException;

    public BulkUpdateMappingsHelper(AlmFieldsProvider almFieldsProvider) {
        super(almFieldsProvider);
    }

    public BulkUpdateMappingsHelper(AlmFieldsProvider almFieldsProvider, MappingsChecker mappingsChecker) {
        super(almFieldsProvider, mappingsChecker);
    }

    /**
     * The finally marks the check done whether or not it threw. An exception other than
     * BumblebeeException is not stored, so later calls then return without error.
     */
    @Override
    public void assertMappings(Suite<?> testSuite) {
        if (testSuiteChecked) {
            if (suiteException != null) {
                throw suiteException;
            }
        } else {
            try {
                super.assertMappings(testSuite);
            } catch (BumblebeeException ex) {
                suiteException = ex;
                throw ex;
            } finally {
                testSuiteChecked = true;
            }
        }
    }

    /**
     * Same caching scheme as the suite check, kept in its own flag and exception field.
     */
    @Override
    public void assertMappings(TestCase<?> testCase) {
        if (testCaseChecked) {
            if (caseException != null) {
                throw caseException;
            }
        } else {
            try {
                super.assertMappings(testCase);
            } catch (BumblebeeException ex) {
                caseException = ex;
                throw ex;
            } finally {
                testCaseChecked = true;
            }
        }
    }

}
