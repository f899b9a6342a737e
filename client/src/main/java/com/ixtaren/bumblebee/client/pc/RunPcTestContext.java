/*
 * Serializable settings read by RunPcTestCallable: the service URL, timeout, connection and start
 * parameters, output directory, retry and polling settings, and whether self-signed certificates
 * are trusted.
 */
package com.ixtaren.bumblebee.client.pc;

import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import java.io.File;
import java.io.Serializable;

public interface RunPcTestContext extends Serializable{

    String getBumblebeeUrl();

    int getTimeout();

    PcConnectionParameters getConnectionParameters();

    StartRunParameters getStartRunParameters();

    File getOutputDir();

    RetrySettings getGenericRetrySettings();    
    
    RetrySettings getCollateAnalyzeRetrySettings();

    int getPollingInterval();
    
    boolean isTrustSelfSignedCerts();
}
