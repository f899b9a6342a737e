/*
 * Plain mutable holder for test set run settings, with connection and credential settings
 * inherited from BaseParametersImpl. Every setter stores its argument as given, with no validation
 * or copying. Checks happen later, when the values are turned into XML and command line arguments.
 */
package com.ixtaren.bumblebee.client.testrunner;

import com.ixtaren.bumblebee.client.api.AlmRunMode;
import com.ixtaren.bumblebee.client.api.BaseParametersImpl;
import com.ixtaren.bumblebee.tracking.ClientType;

import java.util.List;

public class TestSetRunnerParametersImpl extends BaseParametersImpl implements TestSetRunnerParameters {

    private static final long serialVersionUID = 2052838068537003480L;

    private AlmRunMode runMode;

    private String host;

    /**
     * The list reference is kept as given, so changes the caller makes to it later are seen here
     * and in the generated suites.
     */
    private List<String> testSets;

    /**
     * Stays 0 until set, and that 0 is then passed as the -timeout value.
     */
    private int timeOut;

    /**
     * Left null until set. It is handed to the output directory FileProvider unchanged.
     */
    private String outputDirPath;

    /**
     * Stored and returned as given. No shown code reads it while building the XML or command line.
     */
    private ClientType clientType;

    @Override
    public AlmRunMode getRunMode() {
        return runMode;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public List<String> getTestSets() {
        return testSets;
    }

    @Override
    public void setRunMode(AlmRunMode runMode) {
        this.runMode = runMode;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void setTestSets(List<String> testSets) {
        this.testSets = testSets;
    }

    @Override
    public int getTimeOut() {
        return timeOut;
    }

    @Override
    public void setTimeOut(final int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public String getOutputDirPath() {
        return outputDirPath;
    }

    @Override
    public void setOutputDirPath(final String outputDirPath) {
        this.outputDirPath = outputDirPath;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public void setClientType(final ClientType clientType) {
        this.clientType = clientType;
    }

}
