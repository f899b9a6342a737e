/*
 * Adds to the general Bumblebee parameters the settings a UFT run needs, each as a getter and
 * setter pair; UftCommandLineBuilder reads the test path, output directory, batch-runner path,
 * timeout and report name from it.
 */
package com.ixtaren.bumblebee.client.uftrunner;

import com.ixtaren.bumblebee.client.api.BumblebeeParameters;
import com.ixtaren.bumblebee.tracking.ClientType;

public interface UftRunnerParameters extends BumblebeeParameters {
    String getTestPath();

    void setTestPath(String testPath);
    
    String getOutputDirName();
    
    void setOutputDirName(String outputDirName);
    
    String getUftBatchRunnerExePath();
    
    void setUftBatchRunnerExePath(String uftBatchRunnerExePath);
    
    int getTimeOut();
    
    void setTimeOut(int timeout);

    String getReportFileName();

    void setReportFileName(String fileName);

    ClientType getClientType();

    void setClientType(ClientType clientType);
}
