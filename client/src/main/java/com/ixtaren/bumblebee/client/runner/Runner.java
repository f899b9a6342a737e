/*
 * Performs one run with prepared parameters and an installed environment, returning a result of
 * type R.
 */
package com.ixtaren.bumblebee.client.runner;

import com.ixtaren.bumblebee.client.api.BumblebeeParameters;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

public interface Runner<P extends BumblebeeParameters, R> {

    R run(P parameters, ExecutionEnvironment environment, BuildLogger buildLogger) throws Exception;

}
