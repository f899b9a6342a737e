/*
 * The context every chained Action reads: the output directory, the logger and the API client.
 */
package com.ixtaren.bumblebee.client.utils.action;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;

public interface ActionToken {

    File getOutputDir();

    BuildLogger getBuildLogger();

    BumblebeeApi getBumblebeeApi();
}
