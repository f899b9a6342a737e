package com.ixtaren.bumblebee.client.testrunner;

import com.ixtaren.bumblebee.client.api.AlmRunMode;
import com.ixtaren.bumblebee.client.api.BaseParameters;
import com.ixtaren.bumblebee.tracking.ClientType;

import java.util.List;

/**
 * Parameters for running test sets.
 * Contains parameters, used by Test Set Runner java code
 */
public interface TestSetRunnerParameters extends BaseParameters {

    /**
     * Copied into the project XML as its run mode.
     */
    AlmRunMode getRunMode();

    String getHost();

    /**
     * Each entry must be a backslash-separated path with a non-empty last segment, for example
     * Root\Release\Smoke, as enforced by TestSuiteElement.
     */
    List<String> getTestSets();

    void setRunMode(AlmRunMode runMode);

    void setHost(String host);

    void setTestSets (List<String> testSets);

    /**
     * Passed to the runner verbatim as the -timeout argument.
     */
    int getTimeOut();

    void setTimeOut(int timeOut);

    /**
     * Resolved by a FileProvider, so a relative path is taken against that provider's root.
     */
    String getOutputDirPath();

    void setOutputDirPath(String outputDirPath);


    ClientType getClientType();

    void setClientType(ClientType clientType);

}
