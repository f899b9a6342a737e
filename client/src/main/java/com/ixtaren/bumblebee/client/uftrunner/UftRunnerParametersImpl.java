/*
 * Holds UFT run settings as plain mutable fields behind the UftRunnerParameters getters and
 * setters, and inherits the common parameters from BumblebeeParametersImpl. Setters store values
 * unchanged with no checks, so a value read back is always the last one written.
 */
package com.ixtaren.bumblebee.client.uftrunner;

import com.ixtaren.bumblebee.client.api.BumblebeeParametersImpl;
import com.ixtaren.bumblebee.tracking.ClientType;

public class UftRunnerParametersImpl extends BumblebeeParametersImpl implements UftRunnerParameters {
    private static final long serialVersionUID = 8153953695000366042L;
    
    /**
     * Null until set; UftCommandLineBuilder resolves this and outputDirName through its file
     * providers in its constructor, so both should be set before that builder is created.
     */
    private String testPath;
    private String outputDirName;
    private String uftBatchRunnerExePath;
    /**
     * Stays 0 until setTimeOut is called; UftCommandLineBuilder passes it unchanged as the
     * -timeout value, e.g. "0".
     */
    private int timeout;
    private String reportFileName;

    private ClientType clientType;

    @Override
    public String getTestPath() {
        return testPath;
    }

    @Override
    public void setTestPath(String testPath) {
        this.testPath = testPath;
    }

    @Override
    public String getOutputDirName() {
        return outputDirName;
    }

    @Override
    public void setOutputDirName(String outputDirName) {
        this.outputDirName = outputDirName;
    }

    @Override
    public String getUftBatchRunnerExePath() {
        return uftBatchRunnerExePath;
    }

    @Override
    public void setUftBatchRunnerExePath(String uftBatchRunnerExePath) {
        this.uftBatchRunnerExePath = uftBatchRunnerExePath;
    }

    @Override
    public int getTimeOut() {
        return timeout;
    }

    @Override
    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getReportFileName() {
        return reportFileName;
    }

    @Override
    public void setReportFileName(String fileName) {
        this.reportFileName = fileName;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }
}
