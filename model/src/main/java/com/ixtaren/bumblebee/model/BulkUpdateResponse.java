/*
 * JAXB-bound XML result of a bulk test update, written as a Response root element. It carries the
 * names of successful cases, success, error and total counts, per-case failures and an execution
 * time. Field access means the private fields, not the getters, are mapped to the named elements.
 * Nothing here derives the counts from the lists or checks that they agree; each value is whatever
 * its setter last received.
 */
package com.ixtaren.bumblebee.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BulkUpdateResponse extends BumblebeeResponse {

    /**
     * No wrapper element is declared, so each name is written as its own repeated
     * successCasesNames element. The field is null until set, so the getter can return null.
     */
    @XmlElement(name = "successCasesNames")
    private List<String> successCasesNames;

    /**
     * The three int counts default to 0 when never set or absent from the XML.
     */
    @XmlElement(name = "successCount")
    private int successCount;

    @XmlElement(name = "errorCount")
    private int errorCount;

    @XmlElement(name = "totalCount")
    private int totalCount;

    /**
     * Each entry becomes a separate failedCase element holding testcase and error children. The
     * field is null until set or unmarshalled with at least one entry.
     */
    @XmlElement(name = "failedCase")
    private List<FailureEntry> failures;

    /**
     * Written under the element name executionTime; the unit is whatever the caller supplies.
     */
    @XmlElement(name = "executionTime")
    private long execTime;

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class FailureEntry {

        @XmlElement(name = "testcase")
        private String testCaseName;

        @XmlElement(name = "error")
        private String errorMessage;

        public FailureEntry(final String testCaseName, final String errorMessage) {
            this.testCaseName = testCaseName;
            this.errorMessage = errorMessage;
        }

        /**
         * JAXB needs a no-argument constructor to create entries while unmarshalling failedCase
         * elements.
         */
        public FailureEntry() {
            // nothing to do, just for marshaling purposes
        }

        public String getTestCaseName() {
            return testCaseName;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setTestCaseName(String testCaseName) {
            this.testCaseName = testCaseName;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    public List<String> getSuccessCasesNames() {
        return successCasesNames;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<FailureEntry> getFailures() {
        return failures;
    }

    public long getExecTime() {
        return execTime;
    }

    public void setSuccessCasesNames(List<String> successCasesNames) {
        this.successCasesNames = successCasesNames;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setFailures(List<FailureEntry> failures) {
        this.failures = failures;
    }

    public void setExecTime(long execTime) {
        this.execTime = execTime;
    }

}
